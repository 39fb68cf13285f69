/*
 * Shows CMS news paragraphs as a list. Each resume requests the content for the news id from
 * BillaProperties. On success, the continuation runs on the UI thread and converts every paragraph
 * into a News item for a new NewsListAdapter. A tinted progress bar is the list's empty view, so
 * it stays visible until items arrive and also when the content has no paragraphs.
 */
package at.billa.service.fragment.vtc;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.R;
import at.billa.service.cms.getcmscontent.GetCmsContentTask;
import at.billa.service.cms.getcmscontent.model.GetCmsContent;
import at.billa.service.cms.getcmscontent.model.GetCmsContentImage;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.billa.service.importer.vtc.model.News;
import at.billa.service.view.adapter.NewsListAdapter;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.ui.ViewUtils;

public class VtcNewsFragment extends VtcFragment implements View.OnClickListener {
    @InjectView(id = R.id.fragment_vtc_news_list)
    private ListView mNewsListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vtc_news, container, false);
        Injector.inject(view, this);

        // The layout must contain a ProgressBar with android.R.id.empty; wrapping the
        // indeterminate drawable lets DrawableCompat apply the primary-color tint across Android
        // versions.
        ProgressBar progressBar = (ProgressBar) ViewUtils.findViewById(view, android.R.id.empty);
        Drawable wrappedDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        progressBar.setIndeterminateDrawable(wrappedDrawable);
        mNewsListView.setEmptyView(progressBar);
        return view;
    }

    /**
     * Starts a fresh request on every call; onSuccess skips the continuation when the task fails
     * or is cancelled, so errors leave the list unchanged.
     */
    private void updateActions() {
        BillaProperties billaProperties = BillaProperties.getInstance(getContext());
        // The news location is an int id from the properties, not a URL string, and it is passed
        // directly to getCmsContent.
        final int url = billaProperties.getNewsUrl();
        GetCmsContentTask getCmsContentTask = new GetCmsContentTask(getContext(), null);
        getCmsContentTask.getCmsContent(url).onSuccess(new Continuation<GetCmsContent, Void>() {
            @Override
            public Void then(Task<GetCmsContent> task) throws Exception {
                init(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActions();
    }

    /**
     * A null result leaves the current adapter in place, so on a first load the progress bar keeps
     * showing.
     */
    private void init(GetCmsContent getCmsContent) {
        if (getCmsContent != null) {
            Collection<GetCmsContentParagraph> paragraphs = getCmsContent.getParagraphs();

            News news;
            List<News> newsCollection = new ArrayList<>();
            // Assumes getParagraphs() is non-null; an empty collection yields an empty adapter,
            // which shows the progress bar again.
            for (GetCmsContentParagraph paragraph : paragraphs) {
                news = new News();

                // Only the first image in the collection's iteration order is used; paragraphs
                // without images get no image URL.
                if (!CollectionUtils.isEmpty(paragraph.getImages())) {
                    String imageURL = ((GetCmsContentImage) paragraph.getImages().iterator().next()).getUrl();
                    news.setImageUrl(imageURL);
                }

                news.setHeadline(paragraph.getHeadline());
                // Every item is created with type 2, whatever the paragraph contains.
                news.setType(2);
                news.setText(paragraph.getLongtext());
                news.setName(paragraph.getName());

                newsCollection.add(news);
            }

            // A new adapter replaces the previous one on each load instead of updating it.
            NewsListAdapter itemsAdapter = new NewsListAdapter(getContext(), newsCollection);
            mNewsListView.setAdapter(itemsAdapter);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected String getTitle() {
        return getString(R.string.vtc_overview_option_news);
    }
}
