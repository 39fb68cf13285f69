/*
 * Switches a toolbar between a title-and-search-button state and an expanded search view, and
 * fires optional callbacks on these changes. The constructor looks up the search view, its close
 * button, its text field and the search button inside the given toolbar and wires their listeners,
 * so the toolbar must already hold those ids. showSearch and hideSearch swap the visibility of
 * title, button and bar, and runAction skips callbacks that were never set. The query listener is
 * kept in a field and forwarded to the search view, so it can be supplied after construction.
 */
package at.billa.service.view;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import at.billa.service.R;

import org.droidparts.util.ui.ViewUtils;

/**
 * Class to handle the search view
 *
 */
public class SearchHandler {

    private SearchView searchBar;
    private ImageView searchButton;
    private ImageView closeButton;

    private Runnable closeAction;
    private Runnable searchButtonAction;
    private Runnable searchAutoCompleteAction;
    private Runnable openAction;

    private SearchView.OnQueryTextListener listener;

    private Toolbar toolbar;
    private View title;

    public SearchHandler(Toolbar toolbar, View title) {
        this.toolbar = toolbar;
        this.title = title;

        setupSearchBar();
    }

    private void setupSearchBar() {
        //get view and make it focusable
        searchBar = (SearchView) ViewUtils.findViewById(toolbar, at.billa.service.R.id.search_view);
        searchBar.setFocusable(true);
        closeButton = (ImageView) searchBar.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is collapsed here and again inside hideSearch; the close callback runs
                // because true is passed.
                searchBar.onActionViewCollapsed();
                hideSearch(true);
            }
        });
        // At construction the listener field is still null, so this installs null until
        // setListener replaces it.
        searchBar.setOnQueryTextListener(listener);
        final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchBar.findViewById(R.id.search_src_text);
        searchAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with an empty query hides the bar and runs the close callback. Any
                // other focus change opens the bar only if it is not already visible, so focus
                // events on a visible bar do nothing.
                if (!hasFocus && TextUtils.isEmpty(searchBar.getQuery())) {
                    hideSearch(true);
                } else {
                    if(searchBar.getVisibility() != View.VISIBLE) {
                        showSearch();
                        searchAutoComplete.requestFocus();
                        runAction(searchAutoCompleteAction);
                    }
                }
            }
        });
        //add listener to search-button to open and focus searchbar
        searchButton = (ImageView) ViewUtils.findViewById(toolbar, at.billa.service.R.id.search_button);
        // The search button starts visible so the bar can be opened.
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearch();
                searchAutoComplete.requestFocus();
                runAction(searchButtonAction);
            }
        });
    }

    public void setBarVisibility(int visibility) {
        if (toolbar != null) {
            View v = toolbar.findViewById(at.billa.service.R.id.search_layout);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public String getQuery() {
        return searchBar.getQuery().toString();
    }

    public void setQuery(String query) {
        // A null or empty query is ignored. Otherwise the bar is opened, the query set with
        // submit, and the stored listener's change method called directly, so setListener must
        // have run first.
        if (!TextUtils.isEmpty(query)) {
            showSearch();
            searchBar.setQuery(query, true);
            listener.onQueryTextChange(query);
        }
    }

    public void showSearch() {
        if (title != null) {
            title.setVisibility(View.GONE);
        }
        searchButton.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        // Focus is requested before expanding so the text field is ready for input once the bar
        // opens.
        searchBar.requestFocusFromTouch();
        searchBar.requestFocus();
        searchBar.onActionViewExpanded();
        closeButton.setVisibility(View.VISIBLE);
        runAction(openAction);
    }

    public void hideSearch(boolean runCloseAction) {
        if (title != null) {
            title.setVisibility(View.VISIBLE);
        }
        searchBar.onActionViewCollapsed();
        searchBar.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        // Passing false lets a caller hide the bar without triggering the close callback.
        if (runCloseAction) {
            runAction(closeAction);
        }
    }

    public void setListener(SearchView.OnQueryTextListener listener) {
        this.listener = listener;
        // Guards the window before setupSearchBar has assigned the bar; the field still keeps the
        // listener.
        if (searchBar != null) {
            searchBar.setOnQueryTextListener(listener);
        }
    }

    public void setSearchAutoCompleteAction(Runnable searchAutoCompleteAction) {
        this.searchAutoCompleteAction = searchAutoCompleteAction;
    }

    public void setSearchButtonAction(Runnable searchButtonAction) {
        this.searchButtonAction = searchButtonAction;
    }

    public void setCloseAction(Runnable closeAction) {
        this.closeAction = closeAction;
    }

    private void runAction(Runnable action) {
        if (action != null) {
            action.run();
        }
    }
}
