package at.billa.service.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.config.Config;
import at.billa.service.config.ISwipeViewConfig;
import at.billa.service.importer.login.CustomerTask;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.vtc.task.VtcImportTask;
import at.billa.service.utils.InActiveMemberManager;
import at.billa.service.utils.NetworkUtils;
import at.billa.service.utils.OkHttp3Downloader;
import at.billa.service.utils.RouterConfig;
import at.billa.service.view.IconPromotionView;
import at.billa.service.view.SwipeView;
import at.billa.service.view.adapter.HomeScreenRecyclerAdapter;
import at.service.rewe.bizapi.model.Customer;

import bolts.Continuation;
import bolts.Task;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;

/**
 * Builds the home screen from Config: four SwipeView tiles from the top configs, a promotion view
 * from the promotion configs, and a horizontal list from the bottom configs. It fills these when
 * the view is created and again on each "CONFIG_UPDATE_FINISH" or "MESSAGE_LOGIN_STATE_CHANGED"
 * event, which arrive only while it is registered between onStart and onStop. On each resume with
 * a network connection it checks the login and member state, then either refreshes customer data
 * or logs out an inactive member. As the adapter's ClickReceiver it opens routing URLs, holding
 * back a login-only route until the user has logged in.
 */
public class HomeScreenFragment extends TrackingFragment implements HomeScreenRecyclerAdapter.ClickReceiver {

    @InjectView(id = R.id.homescreen_action_one)
    private SwipeView actionOne;

    @InjectView(id = R.id.homescreen_action_two)
    private SwipeView actionTwo;

    @InjectView(id = R.id.homescreen_action_three)
    private SwipeView actionThree;

    @InjectView(id = R.id.homescreen_action_four)
    private SwipeView actionFour;

    @InjectView(id = R.id.promotion_home_screen_item_summary_view_billa)
    private IconPromotionView billaPromotionView;

    @InjectView(id = R.id.homescreen_list)
    private RecyclerView bottomList;

    @InjectDependency
    private OkHttp3Downloader downloader;

    @InjectDependency
    private Picasso picasso;

    /**
     * Created in onCreateView from the activity, and used after a successful customer refresh to
     * update all VTC data with the injected picasso and downloader.
     */
    private VtcImportTask vtcImportTask;

    /**
     * Set in onAttach, which runs before onCreateView, so updateData can read it when the view is
     * first built.
     */
    private Config config;
    private AccountManagerWrapper accountManagerWrapper;

    /**
     * Holds the routing URL of a login-only tile that was tapped while logged out; updateList
     * opens and clears it once the user is logged in.
     */
    private String route;

    /**
     * Non-null only between onAttach and onDetach, and only when the host context implements
     * NavigationContainer.
     */
    private NavigationContainer navigationContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NavigationContainer) {
            navigationContainer = (NavigationContainer) context;
        }
        config = new Config(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.registerAnnotatedReceiver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregisterAnnotatedReceiver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigationContainer = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_screen, container, false);
        Injector.inject(root, this);

        vtcImportTask = new VtcImportTask(getActivity());
        accountManagerWrapper = new AccountManagerWrapper(getActivity());

        if (navigationContainer != null) {
            navigationContainer.addIgnoredView(actionOne);
            navigationContainer.addIgnoredView(actionTwo);
            navigationContainer.addIgnoredView(actionThree);
            navigationContainer.addIgnoredView(actionFour);
            navigationContainer.addIgnoredView(bottomList);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        bottomList.setLayoutManager(layoutManager);
        // Fills the tiles and the list once from the current config; updateData ignores its
        // argument.
        updateData(null);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        actionOne.onPause();
        actionTwo.onPause();
        actionThree.onPause();
        actionFour.onPause();

    }

    /**
     * Stays false until the first onResume reaches its end, so the close animation is skipped on
     * the first resume and runs on later ones.
     */
    private boolean runAnimation = false;

    @Override
    public void onResume() {
        super.onResume();

        actionOne.onResume();
        actionTwo.onResume();
        actionThree.onResume();
        actionFour.onResume();

        // A logged-in but inactive member is logged out and shown the inactive dialog, and the
        // method returns before the animation step and before runAnimation is set. An active
        // member gets a customer refresh first.
        if (NetworkUtils.isConnected(getContext())) {
            if (LoginHelper.getInstance(getActivity()).isLogIn()) {
                if (!LoginHelper.getInstance(getContext()).isActivatedMember()) {
                    LoginHelper.getInstance(getContext()).logout();
                    Dialog inactivDialog = new InActiveMemberManager(getContext()).getInactivDialog();
                    inactivDialog.show();
                    return;
                } else {
                    new CustomerTask().updateAndGetCustomer(getActivity()).continueWith((Continuation<Customer, Void>) task -> {
                        // Runs on the UI thread after the refresh. A null customer does nothing;
                        // otherwise activation is checked again with the fresh data, and either
                        // the inactive dialog is shown or VTC data is updated.
                        if (task.getResult() != null) {
                            if (!LoginHelper.getInstance(getContext()).isActivatedMember()) {
                                LoginHelper.getInstance(getContext()).logout();
                                Dialog inactivDialog = new InActiveMemberManager(getContext()).getInactivDialog();
                                inactivDialog.show();
                            } else {
                                vtcImportTask.updateAllVtcData(picasso, downloader);
                            }
                        }
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                }
            } else if (accountManagerWrapper.peekAuthToken() != null && accountManagerWrapper.isExistAccount()) {
                // Not logged in, but an account with a cached auth token exists: the customer is
                // refreshed with that token right away.
                new CustomerTask().updateCustomerAsyncWithExistingAuthToken(getContext());
            } else if (accountManagerWrapper.isExistAccount() ) {
                // An account exists but no cached token: the token is fetched asynchronously and
                // the customer refresh starts in its callback.
                accountManagerWrapper.peekAuthTokenAsync(customerTokenTask -> {
                    new CustomerTask().updateCustomerAsyncWithExistingAuthToken(getContext());
                    return null;
                });
            }
        }


        if (runAnimation) {
            actionTwo.getCloseAnimation(1000).start();
            actionThree.getCloseAnimation(1000).start();
            actionFour.getCloseAnimation(1000).start();
        }

        runAnimation = true;
    }


    @ReceiveEvents(name = {"CONFIG_UPDATE_FINISH", "MESSAGE_LOGIN_STATE_CHANGED"})
    @SuppressWarnings("unused")
    private void updateData(String messageId) {
        // Both events run the same refresh: tiles first, then the list and any pending route.
        updateActions();
        updateList();
    }


    private void updateList() {
        List<ISwipeViewConfig> configs = config.getHomeScreenConfigBottom(getContext());


        // With a null or empty bottom config the previous adapter stays; otherwise a new adapter
        // replaces it.
        if (!CollectionUtils.isEmpty(configs)) {
            bottomList.setAdapter(new HomeScreenRecyclerAdapter(this, config.getHomeScreenConfigBottom(getContext())));
        }

        List<ISwipeViewConfig> promotionConfig = config.getHomeScreenConfigPromotion(getContext());

        if (!CollectionUtils.isEmpty(promotionConfig)) {
            // Only the first promotion config is shown; later entries are not read.
            billaPromotionView.setConfig(promotionConfig.get(0));
        }

        // A route deferred by openRoute is opened on the next update while logged in, such as the
        // login-state event, and then cleared so it opens once.
        if (route != null && LoginHelper.getInstance(getContext()).isLogIn()) {
            RouterConfig.getInstance().open(getActivity(), route);
            route = null;
        }
    }

    private void updateActions() {

        List<ISwipeViewConfig> configTop = config.getHomeScreenConfigTop(getContext());

        // Fewer than four top configs leave all tiles unchanged, and with six only the first four
        // are used, in order.
        if (!CollectionUtils.isEmpty(configTop) && configTop.size() >= 4) {
            actionOne.setConfig(configTop.get(0));
            actionTwo.setConfig(configTop.get(1));
            actionThree.setConfig(configTop.get(2));
            actionFour.setConfig(configTop.get(3));
        }
    }

    @Override
    public void openRoute(ISwipeViewConfig config) {
        // A login-only tile tapped while logged out stores its URL and opens "inapp/login". The
        // later login-state event calls updateList, which opens the stored URL. If that event
        // fires while the fragment is stopped, the URL stays stored until a later update runs
        // while the user is logged in.
        if (config.isLoginOnly() && !LoginHelper.getInstance(getContext()).isLogIn()) {
            route = config.getRoutingUrl();
            RouterConfig.getInstance().open(getActivity(), "inapp/login");
        } else {
            RouterConfig.getInstance().open(getActivity(), config.getRoutingUrl());
        }
    }
}
