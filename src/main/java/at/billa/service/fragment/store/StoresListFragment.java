/*
 * Shows a list of stores in a RecyclerView. The first list comes from the arguments set by
 * newInstance, and later lists arrive through update(). The adapter is set to null when the view
 * is destroyed, so update() does nothing while no view exists.
 */
package at.billa.service.fragment.store;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.billa.service.R;
import at.billa.service.fragment.TrackingFragment;
import at.billa.service.fragment.UpdateableFragment;
import at.billa.service.importer.store.model.Store;
import at.billa.service.view.adapter.DividerItemDecoration;
import at.billa.service.view.adapter.StoresRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;

public class StoresListFragment extends TrackingFragment implements UpdateableFragment<Store> {


    @InjectView(id = R.id.stores_list)
    private RecyclerView mStoresListView;
    private StoresRecycleAdapter mAdapter;
    /**
     * Once onCreateView has read the arguments, this is the list taken from them, and update()
     * clears and refills that same list object.
     */
    private List<Store> mStores = new ArrayList<>();


    @Override
    public void update(List<Store> data, Object... attr) {
        // A null adapter means the view is not created yet or is already destroyed, so the data is
        // dropped.
        if (mAdapter==null) {
            return;
        }
        if (mStores == null){
            mStores = new ArrayList<>();
        }
        // The list is replaced rather than appended to; the attr arguments are ignored.
        mStores.clear();
        mStores.addAll(data);
        mAdapter.setData(mStores);
        mAdapter.notifyDataSetChanged();
    }

    public static Fragment newInstance(List<Store> stores) {
        Fragment fragment = new StoresListFragment();
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because the bundle needs one; stores must be
        // non-null, and Store must be Parcelable.
        arguments.putParcelableArrayList("STORES_LIST_KEY", new ArrayList<>(stores));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stores_list, container, false);
        // Injection fills mStoresListView, which init() needs right away.
        Injector.inject(v, this);
        // Without the key, mStores keeps its current contents.
        if (getArguments().containsKey("STORES_LIST_KEY")) {
            mStores = getArguments().getParcelableArrayList("STORES_LIST_KEY");
        }
        init();
        // init() must run first so that mAdapter exists here.
        mAdapter.setData(mStores);

        return v;
    }

    public void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mStoresListView.setLayoutManager(layoutManager);
        mAdapter = new StoresRecycleAdapter(getActivity());
        mStoresListView.setAdapter(mAdapter);
        // Declares that item changes do not change the RecyclerView's own size, which lets it skip
        // some layout work.
        mStoresListView.setHasFixedSize(true);
        mStoresListView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider));
        mStoresListView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter = null;
    }
}
