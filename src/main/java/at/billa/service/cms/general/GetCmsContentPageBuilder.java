/*
 * Supplies the WebView and body markup for CMS content pages through one shared instance. For each
 * paragraph of each content item, buildContent emits the headline as an h1 followed by the long
 * text in a content div, in collection order.
 */
package at.billa.service.cms.general;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import at.billa.service.cms.getcmscontent.model.GetCmsContent;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;

import java.util.Collection;
import java.util.List;

/**
 * Builds a WebView from contents.
 *
 */
public class GetCmsContentPageBuilder extends AbstractPageBuilder<GetCmsContent> {

  private static GetCmsContentPageBuilder INSTANCE;

  private GetCmsContentPageBuilder() {
  }

  /**
   * Created on the first call; synchronized so that concurrent first calls share one instance.
   */
  public static synchronized GetCmsContentPageBuilder getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new GetCmsContentPageBuilder();
    }
    return INSTANCE;
  }

  protected WebView getWebView(Context ctx) {
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(WebView.LayoutParams.MATCH_PARENT, WebView.LayoutParams.MATCH_PARENT); //TODO need to check layout params!!!
    // Each call creates a new WebView that fills its parent.
    final WebView wv = new WebView(ctx);
    wv.setLayoutParams(lp);
    return wv;
  }

  protected String buildContent(List<GetCmsContent> list) {
    StringBuilder sb = new StringBuilder();
    // Expects a non-null list, and each item's paragraphs are iterated without a null check.
    for (GetCmsContent gcc : list) {
      Collection<GetCmsContentParagraph> paragraphs = gcc.getParagraphs();
      for (GetCmsContentParagraph gmcp : paragraphs) {
        appendHeadline(sb, gmcp.getHeadline());
        appendContent(sb, gmcp.getLongtext());
      }
    }
    return sb.toString();
  }


}
