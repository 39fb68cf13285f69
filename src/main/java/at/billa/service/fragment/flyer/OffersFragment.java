/*
 * Shows the list of offers in a RecyclerView, filtered by the activity's search bar, and sends the
 * selected offers to the shopping list. fetchOffers fills the list from this fragment, the
 * activity cache or the network, and always builds a fresh adapter. The activity toolbar, which
 * FlyerFragment shares, is switched to this fragment's state on every resume: the spinner is
 * hidden, search is shown, and the menu button adds the selection to the shopping list.
 */
package at.billa.service.fragment.flyer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.R;
import at.billa.service.activity.FlyerActivity;
import at.billa.service.cms.flyer.FlyerImportTask;
import at.billa.service.cms.flyer.model.Offer;
import at.billa.service.domain.shoppinglist.model.ShoppingListAddable;
import at.billa.service.fragment.TrackingFragment;
import at.billa.service.utils.RouterConfig;
import at.billa.service.utils.UIUtils;
import at.billa.service.view.SearchHandler;
import at.billa.service.view.adapter.DividerItemDecoration;
import at.billa.service.view.adapter.OffersItemAdapter;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

import org.droidparts.util.ui.ViewUtils;

public class OffersFragment extends TrackingFragment {

    private List<Offer> offers;
    private RecyclerView listView;
    private OffersItemAdapter adapter;
    /**
     * Set only when the host is a FlyerActivity. While null, loaded offers are not cached on the
     * activity.
     */
    private FlyerActivity activity;
    /**
     * Each text change re-filters the current adapter. Returning false on submit leaves the submit
     * event to the search view's default handling.
     */
    private SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Before the offers arrive there is no adapter, so typed text is ignored.
            if (adapter != null) {
                adapter.getFilter().filter(newText);
            }
            return true;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FlyerActivity) {
            this.activity = (FlyerActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list itself is the whole view, so onCreateView has to create it before fetchOffers
        // can attach an adapter to it.
        listView = new RecyclerView(getContext());
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        ColorDrawable dividerDrawable = new ColorDrawable(Color.BLUE);
        dividerDrawable.setBounds(0, UIUtils.dipToPxInt(getResources(), 1), 0, 0);
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider));
        fetchOffers();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    private void setupToolbar() {
        Activity currentActivity = getActivity();
        if (currentActivity instanceof FlyerActivity) {
            FlyerActivity activity = (FlyerActivity) currentActivity;
            TextView title = ViewUtils.findViewById(activity.getToolbar(), R.id.toolbar_title);
            title.setText(R.string.menu_offers);
            Spinner spinner = ViewUtils.findViewById(activity.getToolbar(), R.id.toolbar_spinner);
            spinner.setVisibility(View.GONE);
            ImageView iv = ViewUtils.findViewById(activity.getToolbar(), R.id.menu_button);
            iv.setImageResource(R.drawable.ic_add_shopping_cart_white_48dp);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToShoppingList();
                }
            });
            // Shows the search bar and routes its text to this fragment's filter. FlyerFragment
            // hides the bar again when it resumes.
            SearchHandler searchHandler = activity.getSearchHandler();
            if (searchHandler != null) {
                setupSearch(searchHandler);
            }
        }
    }

    private void setupSearch(SearchHandler searchHandler) {
        searchHandler.setBarVisibility(View.VISIBLE);
        searchHandler.setListener(listener);
    }

    /**
     * Does nothing until an adapter exists. With nothing selected it shows a centred toast asking
     * the user to pick products first. Otherwise it passes the selection on to the shopping-list
     * route.
     */
    private void addToShoppingList() {
        if (adapter != null) {
            List<ShoppingListAddable> selectedOffers = adapter.getSelectedOffers();
            if (CollectionUtils.isEmpty(selectedOffers)) {
                UIUtils.showToastCenter(getActivity(), "Bitte w\u00e4hlen Sie zuerst Produkte aus, die Sie in die Einkaufsliste \u00fcbernehmen wollen");
            } else {
                RouterConfig.getInstance().addToShoppingList(getActivity(), selectedOffers);
            }
        }
    }

    /**
     * Offers come from this fragment first, then from the activity cache, and only then from the
     * network. A failed fetch shows a message and leaves the list without an adapter.
     */
    private void fetchOffers() {
        if (offers != null) {
            setAdapter();
        } else if (activity != null && activity.getOffers() != null) {
            offers = activity.getOffers();
            setAdapter();
        } else {
            FlyerImportTask importTask = new FlyerImportTask(getContext());
            importTask.getOffers().continueWith(new Continuation<List<Offer>, Void>() {
                @Override
                public Void then(Task<List<Offer>> task) throws Exception {
                    // A failed or cancelled load shows a toast only while still attached, then
                    // leaves the list empty.
                    if (task.isFaulted() || task.isCancelled()) {
                        if (getActivity() != null) {
                            UIUtils.showToastCenter(getActivity(), getString(R.string.error_occured));
                        }
                        return null;
                    }
                    setOffers(task.getResult());
                    setAdapter();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * A new adapter is built on every call, so filter text and selections from an earlier adapter
     * are lost.
     */
    private void setAdapter() {
        adapter = new OffersItemAdapter(getContext(), offers);
        listView.setAdapter(adapter);
    }

    /**
     * Caches the offers on the activity so a later instance of this fragment can skip the network
     * load.
     */
    private void setOffers(List<Offer> offers) {
        this.offers = offers;
        if (activity != null) {
            activity.setOffers(offers);
        }
    }
}
