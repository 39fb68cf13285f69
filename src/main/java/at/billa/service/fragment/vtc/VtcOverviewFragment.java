/*
 * Home grid of the VTC section. Grid items come from VtcGridViewItemBuilder on every resume and
 * again whenever a login-state or voucher-import event arrives. Each resume also applies the
 * configured VTC background to the container. When a logged-out user taps a login-only item, its
 * action is stored, LoginActivity is started for a result, and the action runs only after a
 * successful login.
 */
package at.billa.service.fragment.vtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import at.billa.service.R;
import at.billa.service.activity.LoginActivity;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.config.Config;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.model.VtcGridItem;
import at.billa.service.utils.VtcGridViewItemBuilder;
import at.billa.service.view.adapter.VtcGridViewAdapter;

import org.droidparts.annotation.bus.ReceiveEvents;

public class VtcOverviewFragment extends VtcFragment implements AdapterView.OnItemClickListener {

    /**
     * The inflated layout root; null until onCreateView, which is why the adapter methods check
     * it.
     */
    private GridView grid;

    /**
     * Action of a login-only item waiting for login to finish; it is replaced by the next such
     * click and cleared once run.
     */
    private Runnable afterLoginAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        grid = (GridView) inflater.inflate(R.layout.vtc_overview, container, false);
        grid.setOnItemClickListener(this);

        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();

        setAdapter();

        Activity activity = getActivity();
        if (activity instanceof NavigationContainer) {
            NavigationContainer navigationContainer = ((NavigationContainer) activity);
            String background = new Config(activity).getBackgroundVtc();
            navigationContainer.setBackground(background);
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.applicationTitle);
    }

    /**
     * Builds a new item list each time, so the visible items reflect the login state at that
     * moment.
     */
    private void setAdapter() {
        if (grid != null) {
            VtcGridViewAdapter vtcGridViewAdapter = new VtcGridViewAdapter(getContext(),
                    VtcGridViewItemBuilder.newInstance(getContext()).getList());
            grid.setAdapter(vtcGridViewAdapter);
        }
    }

    /**
     * Called only while the fragment is resumed, because the base class registers it in onResume
     * and unregisters it in onPause.
     */
    @ReceiveEvents(name = {"MESSAGE_LOGIN_STATE_CHANGED",
            "IMPORT_VOUCHER_DONE"})
    public void updateGrid() {
        if (grid != null) {
            VtcGridViewAdapter vtcGridViewAdapter = new VtcGridViewAdapter(getContext(),
                    VtcGridViewItemBuilder.newInstance(getContext()).getList());
            grid.setAdapter(vtcGridViewAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VtcGridItem gridItem = (VtcGridItem) parent.getItemAtPosition(position);
        // Only items flagged login-only need a logged-in user; all other items run immediately.
        if (gridItem.isLoginOnly() && !LoginHelper.getInstance(getActivity()).isLogIn()) {
            // Run the item's action once the user has logged in
            afterLoginAction = gridItem.getOnClickAction();
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            // Request code 100 must match the check in onActivityResult.
            startActivityForResult(loginIntent, 100);
        } else {
            gridItem.getOnClickAction().run();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or any other result keeps the stored action without running it.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (afterLoginAction != null) {
                afterLoginAction.run();
                // Cleared after running, so one login triggers the action only once.
                afterLoginAction = null;
            }
        }
    }
}
