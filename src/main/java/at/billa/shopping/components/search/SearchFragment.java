/*
 * Runs the product search screen: typed text is debounced and handed to the search loader, and the
 * loader's callbacks pick which panel is visible (popular terms, progress bar, no-result text,
 * result list or status view) and fill the article adapter. Sorting, the article group and facets
 * live in a FilterSortingState bound to the filter/sorting view. The sort and filter screens
 * report back through onActivityResult, which updates that state and searches again. Results and
 * filter choices are written to the saved state and read back in onViewCreated. The annotated view
 * fields are set by SearchFragment_ViewBinding and nulled by its unbind.
 */
package at.billa.shopping.components.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.api.response.ArticleFacetVO;
import at.billa.shopping.api.response.ArticleGroupVO;
import at.billa.shopping.api.response.ArticleVO;
import at.billa.shopping.api.response.CartVO;
import at.billa.shopping.components.filtersorting.FilterSortingView;
import at.billa.shopping.components.general.ui.BillaSearchView;
import at.billa.shopping.components.general.ui.BillaStatusView;

import butterknife.BindView;

import app.shop.core.injection.ApplicationComponent;
import app.shop.core.listener.CartChangeListener;
import app.shop.core.loader.SearchLoader;
import app.shop.core.loader.tracking.Tracker;
import app.shop.core.ui.common.animation.SimpleAnimationListener;
import app.shop.core.ui.common.base.ArticleAdapter;
import app.shop.core.ui.common.base.BaseFragment;
import app.shop.core.ui.common.decoration.SeparatorDecoration;
import app.shop.core.ui.common.model.SortingSelection;
import app.shop.core.ui.common.model.TrackingParams;
import app.shop.core.ui.filter.FilterSortingState;
import app.shop.core.ui.search.DelayedSearchRunnable;
import app.shop.core.ui.search.FilterClickListener;
import app.shop.core.ui.search.PopularTermClickListener;
import app.shop.core.ui.search.SearchCloseListener;
import app.shop.core.ui.search.SearchRetryListener;
import app.shop.core.ui.search.SortingClickListener;
import app.shop.core.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SearchFragment extends BaseFragment implements BillaSearchView.SearchViewListener, SearchLoader.Callback, CartChangeListener {

    /**
     * Position the result list is scrolled back to when the popular terms are shown, so the next
     * result list starts at the top.
     */
    public static final int INITIAL_VALUE = 0;

    @BindView(R.id.alpha_background)
    public View mAlphaBackground;
    @BindView(R.id.search_view)
    public BillaSearchView mSearchView;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.no_result_view)
    public TextView mNoResultView;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.filter_sorting_view)
    public FilterSortingView mFilterSortingView;
    @BindView(R.id.billa_status_view)
    public BillaStatusView mBillaStatusView;
    @BindView(R.id.popular_search_terms_container)
    public ViewGroup mPopularSearchTermsContainer;
    @BindView(R.id.popular_search_terms)
    public ViewGroup mPopularSearchTerms;
    @BindView(R.id.search_filter_container)
    public ViewGroup mFilterContainer;
    /**
     * Created in onViewCreated on the thread that builds the view; debounced searches are posted
     * to it.
     */
    public Handler handler;
    public ArticleAdapter articleAdapter;
    /**
     * Rebuilt on every view creation, so the text callbacks and performSearch can only rely on it
     * once onViewCreated has run.
     */
    public FilterSortingState filterState;
    public SearchLoader searchLoader;
    /**
     * Most recently posted delayed search; each further keystroke cancels it and posts a new one.
     */
    public Runnable pendingSearch;
    /**
     * The "no filter" group built in onCreate; it is the starting group and the one restored when
     * the search text is cleared.
     */
    public ArticleGroupVO selectedArticleGroup;

    /** The search screen, opened with the term (may be null) it searches at once. */
    public static SearchFragment newInstance(String searchTerm) {
        SearchFragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        // A null term is stored as empty, so onViewCreated can read it without a null check and
        // take the popular-terms branch.
        arguments.putString("BUNDLE_SEARCH_TERM", searchTerm == null ? "" : searchTerm);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** Back closes the search: the results go and the search bar closes, then the screen (onSearchClosed). */
    public void handleBackPress() {
        hideResults();
        mSearchView.close();
    }

    @Override
    public void onSearchClosed() {
        onNavigateBack();
    }

    @Override
    public String getScreenName() {
        return "Suche";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependencies are pulled from the application component by hand; searchLoader must be set
        // here because performSearch uses it without a check.
        ApplicationComponent injector = (ApplicationComponent) getComponent();

        // inject dependencies
        articleRepository = injector.articleRepositoryProvider.get();
        cartRepository = injector.cartRepositoryProvider.get();
        trackingService = injector.trackingServiceProvider.get();
        preferences = injector.preferencesProvider.get();
        userSession = injector.userSessionProvider.get();
        injector.initialize();
        shopService = injector.provideShopService();
        networkMonitor = injector.networkMonitorProvider.get();
        searchLoader = injector.provideSearchLoader();

        // Its title comes from the "no filter" string; onViewCreated and onSearchTextChanged apply
        // this same instance.
        selectedArticleGroup = new ArticleGroupVO("", getString(R.string.filter_sorting_no_filter), 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before the view exists so onViewCreated can attach it to the list and onResume can
        // hand it the cart.
        articleAdapter = new ArticleAdapter(this, getArticleClickHandler(),
                getCartButtonHandler(), disposables);
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is fetched again on every resume so the rows match the current cart after
        // returning from other screens.
        articleAdapter.cart = getCartManager().getCart();
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // list setup
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new SeparatorDecoration(getContext(), 0, -1, false,
                getResources().getDimensionPixelSize(R.dimen.separator_height), R.color.app_grey_medium));
        mRecyclerView.setAdapter(articleAdapter);

        handler = new Handler();
        // The dimming background starts fully transparent; onSearchOpened fades it in and
        // hideResults fades it out.
        mAlphaBackground.setAlpha(0f);
        // add listeners
        mSearchView.setOnSearchViewListener(this);
        mSearchView.setOnClickCloseListener(new SearchCloseListener(this));
        mBillaStatusView.setOnClickButtonListenerLegacy(new SearchRetryListener(this));
        mFilterSortingView.setOnSortingClickListener(new SortingClickListener(this));
        mFilterSortingView.setOnFilterClickListener(new FilterClickListener(this));

        // add popular search terms
        for (String searchTerm : getResources().getStringArray(R.array.search_popular_terms)) {
            // Inflated without attaching to the parent, then added explicitly; each term gets its
            // own listener instance.
            TextView view1 = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.include_popular_search_item, mPopularSearchTerms, false);
            view1.setText(searchTerm);
            view1.setOnClickListener(new PopularTermClickListener(this));
            mPopularSearchTerms.addView(view1);
        }

        String searchTerm = getArguments().getString("BUNDLE_SEARCH_TERM", "");
        // A term passed at creation is placed in the search view; with none, the popular terms are
        // shown instead.
        if (searchTerm.isEmpty()) {
            showPopularSearchTerms();
        } else {
            mSearchView.setSearchTerm(searchTerm);
        }

        // Starts with relevancy sorting and an empty list of offered facets; any saved values
        // override these below.
        filterState = new FilterSortingState();
        FilterSortingView sorter = mFilterSortingView;
        List<ArticleFacetVO> availableArticleFacets = new ArrayList<>();
        filterState.sortingSelection = new SortingSelection("Relevancy",
                sorter.getContext().getString(R.string.filter_sorting_relevancy));
        filterState.bind(sorter, availableArticleFacets);

        // restore state after recreation
        SortingSelection bundleSortingSelection = null;
        ArrayList<ArticleFacetVO> bundleSelectedArticleFacets = null;
        ArticleGroupVO bundleSelectedArticleGroup;
        // On first creation the default group is used. After recreation the saved articles refill
        // the adapter without a new search, and sorting, facets and group are read back; the group
        // can be missing, since onSaveInstanceState writes it only when present, and then null is
        // applied.
        if (savedInstanceState == null) {
            bundleSelectedArticleGroup = selectedArticleGroup;
        } else {
            List<ArticleVO> articles = savedInstanceState.getParcelableArrayList("BUNDLE_ARTICLES");
            if (articles.size() > 0) {
                setArticles(articleAdapter, articles);
            }

            bundleSortingSelection = savedInstanceState.getParcelable("BUNDLE_SORTING_SELECTION");
            bundleSelectedArticleGroup = savedInstanceState.getParcelable("BUNDLE_SELECTED_ARTICLE_GROUP");
            bundleSelectedArticleFacets = savedInstanceState.getParcelableArrayList("BUNDLE_SELECTED_ARTICLE_FACETS_FILTER");
        }
        // A null sorting or facet list keeps the defaults set above, while the group is always
        // applied, even when null.
        if (bundleSortingSelection != null) {
            filterState.setSortingSelection(bundleSortingSelection);
        }
        if (bundleSelectedArticleFacets != null) {
            filterState.setSelectedArticleFacets(bundleSelectedArticleFacets);
        }
        filterState.setSelectedArticleGroup(bundleSelectedArticleGroup);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Copied into ArrayLists because the bundle methods take that type; each key must match
        // the one read in onViewCreated.
        outState.putParcelableArrayList("BUNDLE_ARTICLES", new ArrayList<>(articleAdapter.articles));
        outState.putParcelable("BUNDLE_SORTING_SELECTION", filterState.sortingSelection);
        outState.putParcelableArrayList("BUNDLE_SELECTED_ARTICLE_FACETS_FILTER",
                new ArrayList<>(filterState.selectedArticleFacets));
        if (filterState.selectedArticleGroup.isPresent()) {
            outState.putParcelable("BUNDLE_SELECTED_ARTICLE_GROUP", filterState.selectedArticleGroup.get());
        }
    }

    @Override
    public void onNavigateBack() {
        // Once detached, getActivity() returns null, so finishing the screen is skipped.
        if (!isAdded()) {
            return;
        }
        getActivity().finish();
    }

    /**
     * Shows only the popular-terms panel and drops input focus; the scroll reset is done only when
     * the list has child views.
     */
    public final void showPopularSearchTerms() {
        mSearchView.clearInputFocus();
        mPopularSearchTermsContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mFilterContainer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        if (mRecyclerView.getChildCount() > 0) {
            mRecyclerView.getLayoutManager().scrollToPosition(INITIAL_VALUE);
        }
        mBillaStatusView.setVisibility(View.GONE);
    }

    /**
     * Hides every panel and resets the search view, then fades the background from opaque to
     * transparent over 300 ms. setFillAfter keeps it transparent afterwards, and the search view
     * collapses only when the fade ends.
     */
    public void hideResults() {
        ViewUtils.hideKeyboard(mBillaStatusView);
        mSearchView.reset();
        mProgressBar.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mFilterContainer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mBillaStatusView.setVisibility(View.GONE);
        mPopularSearchTermsContainer.setVisibility(View.GONE);
        Animation a = new AlphaAnimation(1.00f, 0.00f);
        a.setDuration(300);
        a.setFillAfter(true);
        a.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mSearchView.setExpanded(false);
            }
        });
        mAlphaBackground.startAnimation(a);
    }

    @Override
    public void onSearchOpened() {
        // Null when the view bindings have been cleared. Any running fade-out is cleared first so
        // the 300 ms fade-in starts from transparent, and fillAfter keeps the background opaque.
        if (mAlphaBackground != null) {
            mAlphaBackground.clearAnimation();
            mAlphaBackground.setAlpha(1.0f);
            mAlphaBackground.setVisibility(View.VISIBLE);
            Animation a = new AlphaAnimation(0.00f, 1.00f);
            a.setDuration(300);
            a.setFillAfter(true);
            mAlphaBackground.startAnimation(a);
        }
    }

    @Override
    public void onSearchTextChanged() { // onTextChanged
        // Empty text resets the facets, the group and the offered facets, and shows the popular
        // terms without searching. Otherwise each change cancels the pending search and posts a
        // new one 400 ms later: with keystrokes 100 ms apart, only the post from the last
        // keystroke is still waiting, and it runs 400 ms after it.
        if (mSearchView.getSearchTerm().length() == 0) {
            filterState.setSelectedArticleFacets(Collections.emptyList());
            filterState.setSelectedArticleGroup(selectedArticleGroup);
            filterState.availableArticleFacets = null;
            showPopularSearchTerms();
        } else if (pendingSearch != null) {
            // Repeated onTextChanged
            handler.removeCallbacks(pendingSearch);
            pendingSearch = new DelayedSearchRunnable(this);
            handler.postDelayed(pendingSearch, 400);
        } else { // first onTextChanged
            pendingSearch = new DelayedSearchRunnable(this);
            handler.postDelayed(pendingSearch, 400);
        }
    }

    @Override
    public void onArticlesLoaded(List<ArticleVO> articles) {
        // Loader callback, ignored once the fragment is detached; a null list throws
        // NullPointerException before anything is tracked.
        if (!isAdded()) {
            return;
        }
        // view visibility and fill data
        Objects.requireNonNull(articles);

        Tracker tracker = getTracker();

        TrackingParams tracking = new TrackingParams(null);
        tracking.setSearchTerm(mSearchView.getSearchTerm());
        // Each completed load is tracked as an event and a page view, carrying the current search
        // term.
        tracker.trackEvent("Suchergebnis", 5, tracking);
        getTracker().trackPage("Suchergebnis", null);

        // kein Suchwort eingegeben
        if (mSearchView.getSearchTerm().length() == 0) {
            setArticles(articleAdapter, Collections.emptyList());
            showPopularSearchTerms();
        } else {
            setArticles(articleAdapter, articles);
            // Both outcomes keep the filter bar visible, so filters can still be changed when
            // nothing matched.
            if (articles.size() == 0) {
                mSearchView.clearInputFocus();
                mFilterContainer.setVisibility(View.VISIBLE);
                mNoResultView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mBillaStatusView.setVisibility(View.GONE);
                mPopularSearchTermsContainer.setVisibility(View.GONE);
            } else {
                mSearchView.clearInputFocus();
                mFilterContainer.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mNoResultView.setVisibility(View.GONE);
                mBillaStatusView.setVisibility(View.GONE);
                mPopularSearchTermsContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onArticlesUpdated(List<ArticleVO> articles) {
        if (!isAdded()) {
            return;
        }
        // Only redraws the rows the adapter already holds.
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(int code, Throwable throwable) {
        if (!isAdded()) {
            return;
        }
        // Every other panel is hidden so the status view is the only content shown; its button was
        // wired to SearchRetryListener in onViewCreated.
        ViewUtils.hideKeyboard(mBillaStatusView);
        mSearchView.reset();
        mBillaStatusView.showStatus(code, throwable);
        mBillaStatusView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mFilterContainer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mPopularSearchTermsContainer.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 400 returns a sort choice; request 500 returns the chosen group, the selected
        // facets and the facets that were on offer. A cancelled result or one without data changes
        // nothing, but a new search still runs with the current state while the fragment is
        // attached.
        if (requestCode == 400 && resultCode == Activity.RESULT_OK && data != null) { // sort result
            SortingSelection sorting = data.getParcelableExtra("EXTRA_SORTING_SELECTION");
            filterState.setSortingSelection(sorting);
        } else if (requestCode == 500 && resultCode == Activity.RESULT_OK && data != null) { // filter result
            ArticleGroupVO selectedArticleGroup = data.getParcelableExtra("EXTRA_SELECTED_ARTICLE_GROUP");
            filterState.setSelectedArticleGroup(selectedArticleGroup);
            List<ArticleFacetVO> selectedArticleFacets = data.getParcelableArrayListExtra("EXTRA_SELECTED_ARTICLE_FACET");
            filterState.setSelectedArticleFacets(selectedArticleFacets);
            filterState.availableArticleFacets =
                    data.getParcelableArrayListExtra("EXTRA_AVAILABLE_ARTICLE_FACET");
        }
        if (isAdded()) {
            performSearch();
        }
    }

    @Override
    public void onCartChanged(CartVO cart, boolean success, int action) {
        // Untersucht ob die SearchFragment zu einer Activity gehört und ein Context übergeben wurde
        if (!isAdded() || getContext() == null) {
            return;
        }

        articleAdapter.notifyDataSetChanged();
        // For action 0 the max-weight message is shown with the amount reported by
        // cart.getMaxWeightExceededBy().
        if (action == 0) {
            BaseFragment.showMaxWeightExceeded(getContext(), cart.getMaxWeightExceededBy());
        }
    }

    public final void performSearch() {
        if (!isAdded()) {
            return;
        }

        String searchTerm = mSearchView.getSearchTerm();
        // An empty term empties the list and returns without calling the loader or changing the
        // visible panels.
        if (searchTerm.length() == 0) {
            setArticles(articleAdapter, Collections.emptyList());
            return;
        }

        // While the request runs, only the progress bar stays visible; onArticlesLoaded or
        // onLoadError replaces it.
        mSearchView.clearInputFocus();
        mProgressBar.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        mFilterContainer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mBillaStatusView.setVisibility(View.GONE);
        mPopularSearchTermsContainer.setVisibility(View.GONE);

        // No selected group is sent to the loader as a null id.
        String selectedArticleGroupId = filterState.selectedArticleGroup.isPresent()
                ? filterState.selectedArticleGroup.get().getId() : null;

        // The request is added to disposables, the fragment's subscription set.
        searchLoader.search(searchTerm, filterState.sortingSelection.getKey(), selectedArticleGroupId,
                filterState.selectedArticleFacets, this, this, disposables);
    }
}
