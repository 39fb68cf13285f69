/*
 * Renders a list of items into a WebView through a shared HTML template. getContentView reads the
 * asset infoTemplate.html, asks the subclass for the body markup via buildContent, substitutes it
 * into the template, and loads the result into the WebView returned by getWebView. Subclasses
 * build that markup with the appendHeadline and appendContent helpers.
 */
package at.billa.service.cms.general;

import android.content.Context;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * Superklasse für verschiedene CMS Elemente, die ein ähnliches Ausgangsverhalten haben.
 *
 */
public abstract class AbstractPageBuilder<T> {

  public final WebView getContentView(Context ctx, List<T> list) {
    String infoTemplate = "";
    BufferedSource buffer = null;
    try {
      InputStream io = ctx.getAssets().open("infoTemplate.html");
      buffer = Okio.buffer(Okio.source(io));
      // If reading fails, the template stays "", so the page ends up empty.
      infoTemplate = buffer.readString(Charset.defaultCharset());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (buffer != null) {
        try {
          buffer.close();
        } catch (IOException ignore) {
        }
      }
    }


    String content = buildContent(list);

    // The body is inserted through a format specifier in the template, so a literal percent sign
    // in the template must be written as %% or formatting throws.
    infoTemplate = String.format(infoTemplate, content);
    final WebView wv = getWebView(ctx);
    wv.loadDataWithBaseURL(null, infoTemplate, "text/html", "utf-8", null);
    return wv;
  }

  protected abstract WebView getWebView(Context ctx);

  protected abstract String buildContent(List<T> list);


  protected void appendContent(StringBuilder stringBuilder, String content) {
    stringBuilder.append("<div class='content'>");
    stringBuilder.append(content);
    stringBuilder.append("</div>");
  }

  protected void appendHeadline(StringBuilder stringBuilder, String headline) {
    stringBuilder.append("<h1>");
    stringBuilder.append(headline);
    stringBuilder.append("</h1>");
  }
}
