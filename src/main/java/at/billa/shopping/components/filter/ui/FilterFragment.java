/*
 * Lets the user pick an article group and facet values, then returns the choice to the calling
 * activity. Input comes from the fragment arguments and, after recreation, from saved state.
 * loadFilter sends the search term, group, sorting key and selected facets to FilterApi.
 * onFilterLoaded stores the returned groups, and the available facets the first time only, before
 * updateFilterUi pushes everything to FilterAdapter. Adapter clicks change selectedFacets or
 * selectedGroup, then either reload or only refresh the list. The filter button puts the selection
 * into a result intent and finishes the activity.
 */
package at.billa.shopping.components.filter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.BaseFragment;
import at.billa.shopping.api.FilterApi;
import at.billa.shopping.api.request.FilterVO;
import at.billa.shopping.api.response.ArticleFacetVO;
import at.billa.shopping.api.response.ArticleFacetValueVO;
import at.billa.shopping.api.response.ArticleGroupVO;
import at.billa.shopping.api.response.ArticleGroupsFacetsVO;
import at.billa.shopping.common.ApiError;
import at.billa.shopping.components.filter.FilterAdapter;
import at.billa.shopping.components.general.helper.ViewStateHelper;
import at.billa.shopping.components.general.itemdecoration.DividerItemDecoration;
import at.billa.shopping.components.general.model.AddressFlowModel;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;
import at.billa.shopping.sharedprefs.UserSharedPreferences;
import at.billa.shopping.utils.checks.Checks;
import at.billa.shopping.utils.optional.Optional;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

/**
 * Zeigt Filter-Optionen (Artikelgruppen und Facetten) für Artikel an.
 *
 * @see ViewStateHelper
 * @see FilterAdapter
 */
public class FilterFragment extends BaseFragment implements FilterAdapter.Listener {

  // ----- Injections -----

  @Inject public FilterApi filterApi;
  @Inject public UserSharedPreferences prefs;

  // ----- Views -----

  @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;
  @BindView(R.id.loadingView) public BillaLoadingView mLoadingView;
  @BindView(R.id.statusView) public BillaStatusView mStatusView;
  @BindView(R.id.remove_filter_button) public Button mRemoveFilterButton;

  // ----- Members -----

  public AddressFlowModel filterModel;
  public ViewStateHelper viewState;
  public FilterAdapter adapter;
  public String sortingKey;
  public String searchTerm;

  /**
   * Replaced by every successful response.
   */
  public List<ArticleGroupVO> articleGroups;
  /**
   * Comes from the arguments or from the first response and is never replaced by later responses,
   * so the facet list stays the same while selections change.
   */
  public List<ArticleFacetVO> availableFacets;
  /**
   * Changed in place by toggleFacetValue and cleared in place by the remove button; loadFilter
   * sends a copy.
   */
  public List<ArticleFacetVO> selectedFacets;

  /**
   * Empty means no group is chosen. It is only assigned from onViewCreated on, so it is null
   * before a view exists.
   */
  public Optional<ArticleGroupVO> selectedGroup;

  /**
   * When false, groups are left out of the logic: facet clicks only refresh locally, the remove
   * button ignores the group, and a group does not enable that button.
   */
  public boolean showArticleGroups;

  // ----- Constants -----

  private static final String BUNDLE_TITLE = "BUNDLE_TITLE";
  private static final String BUNDLE_ARTICLE_GROUPS = "BUNDLE_ARTICLE_GROUPS";
  private static final String BUNDLE_SORTING_KEY = "BUNDLE_SORTING_KEY";
  private static final String BUNDLE_SEARCH_TERM = "BUNDLE_SEARCH_TERM";
  private static final String BUNDLE_SHOW_ARTICLE_GROUPS = "BUNDLE_SHOW_ARTICLE_GROUPS";
  private static final String BUNDLE_SELECTED_ARTICLE_GROUP = "BUNDLE_SELECTED_ARTICLE_GROUP";
  private static final String BUNDLE_SELECTED_ARTICLE_FACETS = "BUNDLE_SELECTED_ARTICLE_FACETS";
  private static final String BUNDLE_AVAILABLE_ARTICLE_FACETS = "BUNDLE_AVAILABLE_ARTICLE_FACETS";

  /**
   * Result keys for the intent built in onUseFilterButtonClick.
   */
  private static final String EXTRA_SELECTED_ARTICLE_GROUP = "EXTRA_SELECTED_ARTICLE_GROUP";
  private static final String EXTRA_SELECTED_ARTICLE_FACET = "EXTRA_SELECTED_ARTICLE_FACET";
  private static final String EXTRA_AVAILABLE_ARTICLE_FACET = "EXTRA_AVAILABLE_ARTICLE_FACET";

  // ----- Public API -----

  public static Fragment newInstance(
      String title,
      String sortingKey,
      List<ArticleFacetVO> selectedArticleFacets,
      List<ArticleFacetVO> availableArticleFacets,
      ArticleGroupVO selectedArticleGroup,
      String searchTerm,
      boolean showArticleGroups) {
    // Same contract as FilterActivity.newIntent: only the title, sorting key and selected facets
    // are required. Null optional values leave their keys out, so onViewCreated can test for them
    // with containsKey.
    Checks.checkNotNull(title);
    Checks.checkNotNull(sortingKey);
    Checks.checkNotNull(selectedArticleFacets);

    Bundle arguments = new Bundle();
    arguments.putString(BUNDLE_TITLE, title);
    arguments.putString(BUNDLE_SORTING_KEY, sortingKey);
    arguments.putBoolean(BUNDLE_SHOW_ARTICLE_GROUPS, showArticleGroups);
    arguments.putParcelableArrayList(
        BUNDLE_SELECTED_ARTICLE_FACETS, new ArrayList<>(selectedArticleFacets));
    if (availableArticleFacets != null) {
      arguments.putParcelableArrayList(
          BUNDLE_AVAILABLE_ARTICLE_FACETS, new ArrayList<>(availableArticleFacets));
    }
    if (searchTerm != null) {
      arguments.putString(BUNDLE_SEARCH_TERM, searchTerm);
    }
    if (selectedArticleGroup != null) {
      arguments.putParcelable(BUNDLE_SELECTED_ARTICLE_GROUP, selectedArticleGroup);
    }

    FilterFragment fragment = new FilterFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Toggles one value of a named facet inside the given mutable list. An unknown facet name adds a
   * new facet holding just this value. A value already present is removed, and if it was the
   * facet's only value the whole facet is dropped. Any other value is appended. Example: with
   * Brand=[A,B], toggling Brand/A calls remove with the passed value, toggling Brand/C gives
   * [A,B,C], and toggling Origin/X adds Origin=[X].
   */
  public static void toggleFacetValue(
      List<ArticleFacetVO> facets, String name, ArticleFacetValueVO value) {
    boolean filterValueDeactivate = false;
    ArticleFacetVO correspondingFacet = null;
    for (ArticleFacetVO facet : facets) {
      // Facets are matched by name, and the first match wins.
      if (facet.getName().equals(name)) {
        correspondingFacet = facet;
        break;
      }
    }
    if (correspondingFacet != null) {
      for (ArticleFacetValueVO facetValue : correspondingFacet.getValues()) {
        // Values are compared by their getValue string, not by object identity.
        if (facetValue.getValue().equals(value.getValue())) {
          filterValueDeactivate = true;
          break;
        }
      }
      if (filterValueDeactivate) {
        // A facet is never left with zero values: removing its last value removes the facet
        // itself.
        if (correspondingFacet.getValues().size() > 1) {
          correspondingFacet.getValues().remove(value);
        } else {
          facets.remove(correspondingFacet);
        }
      } else {
        correspondingFacet.getValues().add(value);
      }
    } else {
      List<ArticleFacetValueVO> newFacetValues = new ArrayList<>();
      newFacetValues.add(value);
      facets.add(new ArticleFacetVO(name, newFacetValues));
    }
  }

  // ----- BaseFragment Overrides -----

  @Override
  public void trackScreen() {
    getTracker().track("Filter");
  }

  // ----- Listener Overrides -----

  @Override
  public void onFacetValueClick(String name, ArticleFacetValueVO value) {
    Checks.checkNotNull(name);
    Checks.checkNotNull(value);

    // selectedFacets is changed before the branch, so both paths see the new selection. With
    // groups shown the filter is fetched again; otherwise only the local list is redrawn from the
    // current fields.
    toggleFacetValue(selectedFacets, name, value);
    if (showArticleGroups) {
      loadFilter();
    } else {
      updateFilterUi();
    }
  }

  @Override
  public void onArticleGroupSelected(ArticleGroupVO group) {
    Checks.checkNotNull(group);

    // A group change always triggers a fetch. The previous group is replaced, not toggled.
    selectedGroup = Optional.of(group);
    loadFilter();
  }

  // ----- Helper methods -----

  public final void loadFilter() {
    // A missing distributor sends a null store id rather than failing.
    String distributorStoreId = prefs.getDistributor() != null ? prefs.getDistributor().getStoreId() : null;
    // The group id is sent as the group path; no group sends null.
    String selectedArticleGroupPath = selectedGroup.isPresent() ? selectedGroup.get().getId() : null;
    // The sort direction is fixed to Descending. The facet list is copied so that later toggles do
    // not change a request that was already built.
    FilterVO model =
        new FilterVO(
            searchTerm,
            selectedArticleGroupPath,
            sortingKey,
            "Descending",
            new ArrayList<>(selectedFacets),
            distributorStoreId);

    viewState.showLoading();
    // The call runs on the io scheduler and the result comes back on the main thread, where the
    // views can be touched. The subscription is added to getSubscriptions together with the
    // fragment's other work.
    getSubscriptions()
        .add(
            filterApi
                .filter(model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFilterLoaded, this::onFilterError));
  }

  public final void updateFilterUi() {
    // Example: with groups shown, a group whose id is empty and no facets, the remove button stays
    // disabled; any selected facet enables it whatever the group.
    boolean isFilterGroupSelected =
        showArticleGroups
            && selectedGroup.isPresent()
            && !selectedGroup.get().getId().equals("");
    boolean isSelectedFaceSelected = selectedFacets.size() > 0;
    mRemoveFilterButton.setEnabled(isFilterGroupSelected || isSelectedFaceSelected);

    adapter.update(articleGroups, availableFacets, selectedGroup, selectedFacets, showArticleGroups);
  }

  private void onFilterLoaded(Response response) throws Exception {
    if (!isAdded()) return;
    // A non-2xx HTTP answer is shown as an ApiError built from the response instead of being
    // parsed.
    if (!response.isSuccessful()) {
      viewState.showErrorState(new ApiError(response));
      return;
    }

    // The raw Response type needs a cast; the body is expected to be an ArticleGroupsFacetsVO.
    ArticleGroupsFacetsVO model = (ArticleGroupsFacetsVO) response.body();
    articleGroups = model.getGroups();
    // Facets given by the caller or restored from state win over the server's list.
    if (availableFacets == null) {
      availableFacets = model.getFacets();
    }

    updateFilterUi();
    viewState.showContent();
  }

  private void onFilterError(Throwable throwable) throws Exception {
    // Ignored after detachment, as in onFilterLoaded.
    if (!isAdded()) return;
    viewState.showErrorState(throwable);
  }

  // ----- Lifecycle Methods -----

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to run before onViewCreated uses filterApi or prefs.
    getComponent().injectFilter(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_filter, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle bundle = getArguments();
    // The arguments are read every time the view is created; selectedFacets is always present
    // because newInstance requires it.
    sortingKey = bundle.getString(BUNDLE_SORTING_KEY);
    selectedFacets = bundle.getParcelableArrayList(BUNDLE_SELECTED_ARTICLE_FACETS);
    showArticleGroups = bundle.getBoolean(BUNDLE_SHOW_ARTICLE_GROUPS);
    availableFacets = bundle.getParcelableArrayList(BUNDLE_AVAILABLE_ARTICLE_FACETS);
    // containsKey keeps searchTerm null when no term was passed.
    if (bundle.containsKey(BUNDLE_SEARCH_TERM)) {
      searchTerm = bundle.getString(BUNDLE_SEARCH_TERM);
    }
    if (bundle.containsKey(BUNDLE_SELECTED_ARTICLE_GROUP)) {
      // ofNullable turns a stored null group into an empty Optional.
      selectedGroup = Optional.ofNullable(bundle.getParcelable(BUNDLE_SELECTED_ARTICLE_GROUP));
    } else {
      selectedGroup = Optional.empty();
    }

    adapter = new FilterAdapter(this, getContext());
    ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration decorator =
        new ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration(adapter);
    // Clears the sticky header cache on each full data change so that headers are rebuilt for the
    // new rows.
    adapter.registerAdapterDataObserver(
        new RecyclerView.AdapterDataObserver() {
          @Override
          public void onChanged() {
            decorator.clearHeaderCache();
          }
        });

    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
    mRecyclerView.addItemDecoration(decorator);
    mRecyclerView.setAdapter(adapter);

    mStatusView.setOnClickButtonListenerLegacy(this::onRetryClick);
    viewState = new ViewStateHelper(mRecyclerView, mLoadingView, mStatusView);

    // Saved state overrides the arguments for the groups, the available facets and the group. A
    // group saved as null still replaces the argument value, with an empty Optional.
    if (savedInstanceState != null) {
      articleGroups = savedInstanceState.getParcelableArrayList(BUNDLE_ARTICLE_GROUPS);
      availableFacets = savedInstanceState.getParcelableArrayList(BUNDLE_AVAILABLE_ARTICLE_FACETS);
      if (savedInstanceState.containsKey(BUNDLE_SELECTED_ARTICLE_GROUP)) {
        selectedGroup =
            Optional.ofNullable(savedInstanceState.getParcelable(BUNDLE_SELECTED_ARTICLE_GROUP));
      }
    }

    // Both lists are needed to draw the screen; if either one is missing, the filter is fetched.
    // Example: a first launch with available facets passed but no groups still fetches.
    if (availableFacets == null || articleGroups == null) {
      loadFilter();
    } else {
      updateFilterUi();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Null lists are stored as null values, which read back as null and lead to a fetch in
    // onViewCreated.
    outState.putParcelableArrayList(
        BUNDLE_ARTICLE_GROUPS, articleGroups != null ? new ArrayList<>(articleGroups) : null);
    outState.putParcelableArrayList(
        BUNDLE_AVAILABLE_ARTICLE_FACETS,
        availableFacets != null ? new ArrayList<>(availableFacets) : null);
    // selectedGroup is first assigned in onViewCreated, so it can still be null if state is saved
    // before a view existed.
    if (selectedGroup != null) {
      outState.putParcelable(BUNDLE_SELECTED_ARTICLE_GROUP, selectedGroup.orNull());
    }
  }

  @OnClick(R.id.filter_button)
  public void onUseFilterButtonClick() {
    // The group can be null in the result, and the available facets are null if none were ever
    // known.
    Intent returnIntent = new Intent();
    returnIntent.putExtra(EXTRA_SELECTED_ARTICLE_GROUP, selectedGroup.orNull());
    returnIntent.putParcelableArrayListExtra(
        EXTRA_SELECTED_ARTICLE_FACET, new ArrayList<>(selectedFacets));
    returnIntent.putParcelableArrayListExtra(
        EXTRA_AVAILABLE_ARTICLE_FACET,
        availableFacets != null ? new ArrayList<>(availableFacets) : null);
    // RESULT_OK together with the extras hands the selection to the caller that started the
    // activity for a result.
    getActivity().setResult(Activity.RESULT_OK, returnIntent);
    getActivity().finish();
  }

  @OnClick(R.id.remove_filter_button)
  public void onRemoveAllFilterButtonClick() {
    // Facets are always cleared. The group is only reset when groups are shown, so a group set by
    // the caller survives when groups are hidden. In both cases the filter is fetched again.
    selectedFacets.clear();

    if (showArticleGroups) {
      selectedGroup = Optional.empty();
    }
    loadFilter();
  }

  private void onRetryClick(View clickedView) {
    // A retry repeats the whole fetch with the current selection.
    loadFilter();
  }
}
