/*
 * Carries the filter screen's input through an intent and hands it to a FilterFragment. newIntent
 * requires the context, title, sorting key and selected facets, and writes the available facets,
 * group and search term only when they are non-null. onCreate reads the same keys back, builds the
 * screen title from a string resource and passes everything to FilterFragment.newInstance.
 */
package at.billa.shopping.components.filter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import at.billa.service.R;
import at.billa.shopping.BaseActivity;
import at.billa.shopping.api.response.ArticleFacetVO;
import at.billa.shopping.api.response.ArticleGroupVO;
import at.billa.shopping.utils.checks.Checks;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends BaseActivity {

  // ----- Constants -----

  private static final String BUNDLE_POST_TITLE = "BUNDLE_POST_TITLE";
  private static final String BUNDLE_SORTING_KEY = "BUNDLE_SORTING_KEY";
  private static final String BUNDLE_SEARCH_TERM = "BUNDLE_SEARCH_TERM";
  private static final String BUNDLE_SHOW_ARTICLE_GROUPS = "BUNDLE_SHOW_ARTICLE_GROUPS";
  private static final String BUNDLE_SELECTED_ARTICLE_GROUP = "BUNDLE_SELECTED_ARTICLE_GROUP";
  private static final String BUNDLE_SELECTED_ARTICLE_FACETS = "BUNDLE_SELECTED_ARTICLE_FACETS";
  private static final String BUNDLE_AVAILABLE_ARTICLE_FACETS = "BUNDLE_AVAILABLE_ARTICLE_FACETS";

  // ----- Static members -----

  public static Intent newIntent(
      Context context,
      String postTitle,
      String sortingKey,
      List<ArticleFacetVO> selectedArticleFacets,
      List<ArticleFacetVO> availableArticleFacets,
      ArticleGroupVO selectedArticleGroup,
      String searchTerm,
      boolean showArticleGroups) {
    Checks.checkNotNull(context);
    Checks.checkNotNull(postTitle);
    Checks.checkNotNull(sortingKey);
    Checks.checkNotNull(selectedArticleFacets);

    Intent intent = new Intent(context, FilterActivity.class);
    intent.putExtra(BUNDLE_POST_TITLE, postTitle);
    intent.putExtra(BUNDLE_SORTING_KEY, sortingKey);
    intent.putExtra(BUNDLE_SHOW_ARTICLE_GROUPS, showArticleGroups);
    // The lists are copied into ArrayLists because the parcelable list extra needs that type; an
    // empty selection is still written.
    intent.putParcelableArrayListExtra(
        BUNDLE_SELECTED_ARTICLE_FACETS, new ArrayList<>(selectedArticleFacets));
    // Skipped when null, so onCreate reads null back for this key.
    if (availableArticleFacets != null) {
      intent.putParcelableArrayListExtra(
          BUNDLE_AVAILABLE_ARTICLE_FACETS, new ArrayList<>(availableArticleFacets));
    }
    if (selectedArticleGroup != null) {
      intent.putExtra(BUNDLE_SELECTED_ARTICLE_GROUP, selectedArticleGroup);
    }
    if (searchTerm != null) {
      intent.putExtra(BUNDLE_SEARCH_TERM, searchTerm);
    }
    return intent;
  }

  // ----- Lifecycle Methods -----

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();

    // These are null when newIntent skipped them. FilterFragment.newInstance accepts null for
    // them, but not for the selected facets.
    ArrayList<ArticleFacetVO> selectedFacets =
        intent.getParcelableArrayListExtra(BUNDLE_SELECTED_ARTICLE_FACETS);
    ArrayList<ArticleFacetVO> availableFacets =
        intent.getParcelableArrayListExtra(BUNDLE_AVAILABLE_ARTICLE_FACETS);
    ArticleGroupVO selectedGroup = intent.getParcelableExtra(BUNDLE_SELECTED_ARTICLE_GROUP);

    Fragment fragment =
        FilterFragment.newInstance(
            getString(R.string.filter_sorting_title, intent.getStringExtra(BUNDLE_POST_TITLE)),
            intent.getStringExtra(BUNDLE_SORTING_KEY),
            selectedFacets,
            availableFacets,
            selectedGroup,
            intent.getStringExtra(BUNDLE_SEARCH_TERM),
            intent.getBooleanExtra(BUNDLE_SHOW_ARTICLE_GROUPS, true));
    showFragment(fragment, false, FilterFragment.class.getName());
  }
}
