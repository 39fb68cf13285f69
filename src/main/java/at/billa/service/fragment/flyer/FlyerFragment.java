/*
 * Shows flyer pages in a swipeable pager, with up to two flyer groups as tabs and a province
 * chosen from a toolbar spinner. updateFlyer takes the flyer groups from this fragment, then from
 * the hosting activity's cache, or else loads them from the network. After a network load it asks
 * for a province if none is stored yet. setupUI then builds the tabs, the pager and the spinner in
 * that order. The tab listeners and the spinner share currentWrapper and the stored province, and
 * they rebuild the page list through getImages and setAdapter.
 */
package at.billa.service.fragment.flyer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.R;
import at.billa.service.activity.FlyerActivity;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.cms.flyer.FlyerImportTask;
import at.billa.service.cms.flyer.model.Flyer;
import at.billa.service.cms.flyer.model.FlyerImage;
import at.billa.service.cms.flyer.model.FlyerWrapper;
import android.preference.PreferenceManager;
import at.billa.service.fragment.TrackingFragment;
import at.billa.service.utils.StringUtils;
import at.billa.service.view.SearchHandler;
import at.billa.service.view.ToggleTabViewPageNavigator;
import at.billa.service.view.adapter.FlyerPagerAdapter;
import at.billa.service.view.adapter.ProvinceSpinnerAdapter;
import at.billa.service.view.animation.CustomViewPagerTransformer;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.ui.ViewUtils;

public class FlyerFragment extends TrackingFragment {

    @InjectView(id = R.id.flyer_list)
    private ViewPager pager;
    @InjectView(id = R.id.flyer_tab_view)
    private ToggleTabViewPageNavigator toggleTabViewPageNavigator;
    /**
     * Created once and reused when the tab or province changes; cleared in onDestroyView so the
     * next view gets a new one.
     */
    private FlyerPagerAdapter flyerPagerAdapter;
    /**
     * Flyer groups. Index 0 feeds the first tab and the province dialog, and index 1 feeds the
     * second tab when present.
     */
    private List<FlyerWrapper> flyerWrappers;
    private Spinner provinceSpinner;
    /**
     * Index into flyerWrappers for the group now shown. The tab listeners set it to 0 or 1, and
     * configureViewPager resets it to 0.
     */
    private int currentWrapper = 0;
    /**
     * Set only when the host is a FlyerActivity and cleared on detach. While null, loaded flyers
     * are neither read from nor written to the activity cache.
     */
    private FlyerActivity activity;
    private View.OnClickListener firstTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentWrapper = 0;
            setAdapter(getImages(currentWrapper));
        }
    };
    private View.OnClickListener secondTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentWrapper = 1;
            setAdapter(getImages(currentWrapper));
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts of any other type leave activity null, so updateFlyer always loads from the
        // network.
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
        View view = inflater.inflate(R.layout.flyer_pager, container, false);
        // Fills the @InjectView fields pager and toggleTabViewPageNavigator. It must run before
        // updateFlyer, which may use both right away when flyers are cached.
        Injector.inject(view, this);
        setupToolbar();
        updateFlyer();

        // Registered here and removed in onDestroyView before pager is nulled, so the container
        // never keeps a reference to a destroyed view.
        if (getActivity() instanceof NavigationContainer) {
            ((NavigationContainer) getActivity()).addIgnoredView(pager);
        }

        pager.setPageTransformer(false, new CustomViewPagerTransformer(CustomViewPagerTransformer.TransformType.DEPTH));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity toolbar is shared with OffersFragment, which hides the spinner and shows
        // search. So this fragment restores its own toolbar state every time it resumes.
        setupToolbar();
    }

    private void setupToolbar() {
        Activity currentActivity = getActivity();
        if (currentActivity instanceof FlyerActivity) {
            FlyerActivity activity = (FlyerActivity) currentActivity;
            TextView title = ViewUtils.findViewById(activity.getToolbar(), R.id.toolbar_title);
            title.setText(R.string.menu_flyer);
            // The spinner belongs to the activity toolbar, not to this fragment's layout.
            // setupSpinner needs this lookup to have run first.
            provinceSpinner = ViewUtils.findViewById(activity.getToolbar(), R.id.toolbar_spinner);
            provinceSpinner.setVisibility(View.VISIBLE);
            ImageView iv = ViewUtils.findViewById(activity.getToolbar(), R.id.menu_button);
            iv.setImageResource(R.drawable.ic_local_offer_white_48dp);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NavigationContainer) getActivity()).replaceContent(new OffersFragment(), true);
                }
            });
            SearchHandler searchHandler = activity.getSearchHandler();
            if (searchHandler != null) {
                searchHandler.setBarVisibility(View.GONE);
            }
        }
    }

    /**
     * The province list comes from the group at currentWrapper. When called from setupUI that
     * group is always index 0, because configureViewPager resets the index first.
     */
    private void setupSpinner() {
        if (!CollectionUtils.isEmpty(flyerWrappers)) {
            final List<String> availableProvinces = flyerWrappers.get(currentWrapper).getAvailableProvinces();
            ProvinceSpinnerAdapter provinceSpinnerAdapter = new ProvinceSpinnerAdapter(getActivity(), availableProvinces);
            provinceSpinner.setAdapter(provinceSpinnerAdapter);
            // If the stored province is not offered, or none is stored yet, the spinner keeps its
            // default position.
            int positionForItem = provinceSpinnerAdapter.getPositionForItem(getProvinceSetting());
            if (positionForItem >= 0) {
                provinceSpinner.setSelection(positionForItem);
            }
            // Choosing a province stores it and rebuilds the pages of the current group. The
            // listener is attached after setSelection, but Android spinners may still report the
            // initial selection once they are laid out.
            provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ProvinceSpinnerAdapter adapter = (ProvinceSpinnerAdapter) parent.getAdapter();
                    setProvinceSetting(adapter.getItem(position));
                    setAdapter(getImages(currentWrapper));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void updateFlyer() {
        if (flyerWrappers != null) {
            setupUI();

        } else if (activity != null && activity.getFlyerWrappers() != null) {
            flyerWrappers = activity.getFlyerWrappers();
            setupUI();
        } else {
            BillaProperties billaProperties = BillaProperties.getInstance(getContext());
            FlyerImportTask importTask = new FlyerImportTask(getContext());
            // The first step runs on the UI thread and may wait for the province dialog. The
            // second step runs only if that wait succeeds. A cancelled task or a dialog error
            // skips setupUI.
            importTask.getFlyer(billaProperties.getFlyerUrl(), billaProperties.getFlyerSecondaryUrl()).continueWithTask(new Continuation<List<FlyerWrapper>, Task<Void>>() {
                @Override
                public Task<Void> then(Task<List<FlyerWrapper>> task) throws Exception {
                    // Caches the result on the activity before the view check, so a later view can
                    // reuse it even if this one is already gone.
                    setFlyerWrappers(task.getResult());
                    // pager is null once onDestroyView has run. Cancelling here stops the
                    // onSuccess step from touching a dead view.
                    if (pager == null) {
                        return Task.cancelled();
                    }
                    TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
                    if (isProvinceSet()) {
                        taskCompletionSource.setResult(null);
                    } else {
                        showProvinceDialog(taskCompletionSource);
                    }
                    return taskCompletionSource.getTask();
                }
            }, Task.UI_THREAD_EXECUTOR).onSuccess(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    // Checked again because the view may be destroyed while the province dialog is
                    // open.
                    if (pager != null) {
                        setupUI();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    private void setFlyerWrappers(List<FlyerWrapper> flyerWrappers) {
        this.flyerWrappers = flyerWrappers;
        if (activity != null) {
            activity.setFlyerWrappers(flyerWrappers);
        }
    }

    private void setupUI() {
        configureTabs();
        configureViewPager();
        setupSpinner();
    }

    /**
     * Always returns to the first group, whichever tab was active before.
     */
    private void configureViewPager() {
        currentWrapper = 0;
        setAdapter(getImages(currentWrapper));
    }

    /**
     * The dialog cannot be cancelled, so it closes only after an item is picked. Its dismiss
     * listener then completes the task, and it errors if no province was stored.
     */
    private void showProvinceDialog(final TaskCompletionSource<Void> taskCompletionSource) {
        if (flyerWrappers == null) {
            taskCompletionSource.setError(new IllegalArgumentException());
        } else {
            // Offers the provinces of the first group only, even when a second group exists.
            final List<String> availableProvinces = flyerWrappers.get(0).getAvailableProvinces();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(availableProvinces.toArray(new String[availableProvinces.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setProvinceSetting(availableProvinces.get(which));
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isProvinceSet()) {
                        taskCompletionSource.setResult(null);
                    } else {
                        taskCompletionSource.setError(new IllegalArgumentException());
                    }
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * With one group the second tab is hidden. With an empty or null list the navigator is left
     * untouched.
     */
    private void configureTabs() {
        if (!CollectionUtils.isEmpty(flyerWrappers)) {
            FlyerWrapper flyerWrapper1 = flyerWrappers.get(0);
            toggleTabViewPageNavigator.setFirstTitle(flyerWrapper1.getHeading());
            toggleTabViewPageNavigator.setFirstTabContentDescription(StringUtils.getTabsContentDescription(flyerWrapper1.getHeading(), getActivity()));
            toggleTabViewPageNavigator.setFirstTabClickListener(firstTabListener);

            if (flyerWrappers.size() > 1) {
                FlyerWrapper flyerWrapper2 = flyerWrappers.get(1);
                toggleTabViewPageNavigator.setSecondTitle(flyerWrapper2.getHeading());
                toggleTabViewPageNavigator.setSecondTabClickListener(secondTabListener);
                toggleTabViewPageNavigator.setSecondTabContentDescription(StringUtils.getTabsContentDescription(flyerWrapper2.getHeading(), getActivity()));
            } else {
                toggleTabViewPageNavigator.hideSecondTab();
            }
        }
    }

    /**
     * Checks only that the key exists, so any stored value, including an empty string, counts as
     * set.
     */
    private boolean isProvinceSet() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).contains("PROVINCE_SETTING");
    }

    private void setProvinceSetting(String province) {
        // commit writes synchronously, so the value is stored before getImages reads it right
        // after a spinner selection.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("PROVINCE_SETTING", province).commit();
    }

    private String getProvinceSetting() {
        // Returns an empty string when no province is stored. That value is then passed to the
        // group lookup.
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString("PROVINCE_SETTING", "");
    }

    /**
     * data may be null when getImages finds no matching flyer. Setting the adapter on the pager
     * again makes the pager drop pages built from the old data.
     */
    private void setAdapter(List<FlyerImage> data) {
        if (flyerPagerAdapter == null) {
            flyerPagerAdapter = new FlyerPagerAdapter(getContext(), data);
        } else {
            flyerPagerAdapter.setData(data);
        }
        pager.setAdapter(flyerPagerAdapter);
        flyerPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Releases image memory held by the adapter before the view goes away.
        if (flyerPagerAdapter != null) {
            flyerPagerAdapter.clearMemory();
        }

        if (getActivity() instanceof NavigationContainer) {
            ((NavigationContainer) getActivity()).removeIgnoredView(pager);
        }
        // A null pager is the signal the async flyer load checks to know the view is gone.
        pager = null;
        flyerPagerAdapter = null;
        super.onDestroyView();
    }

    /**
     * Returns null if the list is empty, the group is null, or the group has no flyer for the
     * stored province.
     */
    private List<FlyerImage> getImages(int index) {
        if (flyerWrappers != null && !CollectionUtils.isEmpty(flyerWrappers)) {
            FlyerWrapper currentWrapper = flyerWrappers.get(index);
            if (currentWrapper != null) {
                Flyer flyer = currentWrapper.getByProvince(getProvinceSetting());
                if (flyer != null) {
                    return flyer.getImages();
                }
            }
        }
        return null;
    }
}
