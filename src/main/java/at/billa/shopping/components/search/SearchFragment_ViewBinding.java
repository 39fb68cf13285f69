/*
 * Connects the search fragment's annotated view fields to its inflated layout and wires the scan
 * button to open the barcode capture screen. The constructor looks up each required view by id and
 * casts it to the field's type; Utils throws an error naming the field if a view is missing or has
 * the wrong type. unbind reverses this by nulling every field and the scan listener, and a second
 * call throws because the target is already cleared.
 */
package at.billa.shopping.components.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.components.filtersorting.FilterSortingView;
import at.billa.shopping.components.general.ui.BillaSearchView;
import at.billa.shopping.components.general.ui.BillaStatusView;
import at.billa.shopping.components.scanner.BarcodeCaptureActivity;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchFragment_ViewBinding implements Unbinder {
    public SearchFragment target;

    /**
     * Kept so that unbind can remove its click listener.
     */
    public View scanButton;

    public SearchFragment_ViewBinding(final SearchFragment target, View view) {
        this.target = target;

        // This field is a plain View, so only the lookup is needed and no cast.
        target.mAlphaBackground = Utils.findRequiredView(view, R.id.alpha_background, "field 'mAlphaBackground'");
        target.mSearchView = Utils.castView(Utils.findRequiredView(view, R.id.search_view, "field 'mSearchView'"),
                R.id.search_view, "field 'mSearchView'", BillaSearchView.class);
        target.mProgressBar = Utils.castView(Utils.findRequiredView(view, R.id.progress_bar, "field 'mProgressBar'"),
                R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mNoResultView = Utils.castView(Utils.findRequiredView(view, R.id.no_result_view, "field 'mNoResultView'"),
                R.id.no_result_view, "field 'mNoResultView'", TextView.class);
        target.mRecyclerView = Utils.castView(Utils.findRequiredView(view, R.id.recycler_view, "field 'mRecyclerView'"),
                R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mFilterSortingView = Utils.castView(Utils.findRequiredView(view, R.id.filter_sorting_view, "field 'mFilterSortingView'"),
                R.id.filter_sorting_view, "field 'mFilterSortingView'", FilterSortingView.class);
        target.mBillaStatusView = Utils.castView(Utils.findRequiredView(view, R.id.billa_status_view, "field 'mBillaStatusView'"),
                R.id.billa_status_view, "field 'mBillaStatusView'", BillaStatusView.class);
        target.mPopularSearchTermsContainer = Utils.castView(Utils.findRequiredView(view, R.id.popular_search_terms_container, "field 'mPopularSearchTermsContainer'"),
                R.id.popular_search_terms_container, "field 'mPopularSearchTermsContainer'", ViewGroup.class);
        target.mPopularSearchTerms = Utils.castView(Utils.findRequiredView(view, R.id.popular_search_terms, "field 'mPopularSearchTerms'"),
                R.id.popular_search_terms, "field 'mPopularSearchTerms'", ViewGroup.class);
        target.mFilterContainer = Utils.castView(Utils.findRequiredView(view, R.id.search_filter_container, "field 'mFilterContainer'"),
                R.id.search_filter_container, "field 'mFilterContainer'", ViewGroup.class);

        // OnClickListeners
        scanButton = Utils.findRequiredView(view, R.id.scan, "method 'onScanClick'");
        // Butter Knife's debouncing listener ignores further clicks until the current one has been
        // handled.
        scanButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The intent is built from the fragment's context and started from its activity.
                target.getActivity().startActivity(BarcodeCaptureActivity.createIntent(target.getContext()));
            }
        });
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // The first call nulls target, so this check turns a repeated unbind into an exception
        // rather than a silent second pass.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAlphaBackground = null;
        target.mSearchView = null;
        target.mProgressBar = null;
        target.mNoResultView = null;
        target.mRecyclerView = null;
        target.mFilterSortingView = null;
        target.mBillaStatusView = null;
        target.mPopularSearchTermsContainer = null;
        target.mPopularSearchTerms = null;
        target.mFilterContainer = null;

        // The anonymous listener holds the fragment, so removing it keeps the scan view from
        // holding the fragment after unbind.
        scanButton.setOnClickListener(null);
        scanButton = null;
    }
}
