/*
 * Shows delivery or pickup days with their time windows as one list with sticky day headers, and
 * passes the chosen window to DeliveryController. onResume calls loadDeliveryDays, which picks the
 * all-days fetch or the normal fetch from the showAll argument. The controller answers through the
 * listener callbacks, which flatten the days into DaySlotItem rows for the adapter.
 * ViewStateHelper switches between the loading, content and error views, and the status view's
 * button runs retrySelection, which reads loadingDays and selectedSlot to decide what to repeat.
 * Rows survive recreation through the saved-state bundle, and a saved marker makes the next
 * onResume skip one reload.
 */
package at.billa.shopping.components.dayslot.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.BaseFragment;
import at.billa.shopping.api.response.DeliveryDayVO;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.api.response.TimeSlotVO;
import at.billa.shopping.common.NoDeliveryAreaException;
import at.billa.shopping.components.dayslot.DaySlotAdapter;
import at.billa.shopping.components.general.helper.DeliveryDayFormatter;
import at.billa.shopping.components.general.helper.ViewStateHelper;
import at.billa.shopping.components.general.model.DaySlotItem;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;
import at.billa.shopping.controller.DeliveryController;
import at.billa.shopping.logger.Logger;
import at.billa.shopping.sharedprefs.UserSharedPreferences;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Zeigt alle Uhrzeiten in einem Array [Wochentag] -> [Zeitslot] und ermöglicht eine Auswahl. Falls
 * kein {@link at.billa.shopping.sharedprefs.UserSharedPreferences#getDistributor() Distributor}
 * gesetzt ist wird eine Fehlermeldung angezeigt.
 *
 * @see ViewStateHelper
 */
public class DaySlotFragment extends BaseFragment
    implements DaySlotAdapter.Listener,
        DeliveryController.DaysListener,
        DeliveryController.TimeSlotsListener {

  // ----- Injections -----

  @Inject public UserSharedPreferences prefs;
  @Inject public DeliveryController controller;

  @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;
  @BindView(R.id.loadingView) public BillaLoadingView mLoadingView;
  @BindView(R.id.statusView) public BillaStatusView mStatusView;

  // ----- Members -----

  public ViewStateHelper viewState;
  public DaySlotAdapter adapter;
  /**
   * Set to true once a day fetch starts; retrySelection checks it before anything else.
   */
  public boolean loadingDays;
  /**
   * True right after the view was rebuilt from saved state, so that onResume skips one reload;
   * onResume clears it again.
   */
  public boolean deviceRotated;
  /**
   * The last slot passed to onTimeSlotSelected, kept so that retrySelection can send the same slot
   * again.
   */
  public TimeSlotVO selectedSlot;
  /**
   * Held so that onDestroyView can unregister it. The adapter is created in onCreate and outlives
   * each view, so without this it would keep notifying the decoration of a destroyed view.
   */
  private RecyclerView.AdapterDataObserver headerObserver;

  // ----- Static members & Constants -----

  private static final String ARG_SHOW_ALL = "ARG_SHOW_ALL";
  private static final String BUNDLE_DELIVERY_DAYS = "BUNDLE_DELIVERY_DAYS";
  private static final String BUNDLE_DEVICE_ROTATED = "BUNDLE_DEVICE_ROTATED";

  // ----- Public API -----

  public static DaySlotFragment newInstance(boolean showAll) {
    Bundle arguments = new Bundle(1);
    arguments.putBoolean(ARG_SHOW_ALL, showAll);
    DaySlotFragment fragment = new DaySlotFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  // ----- BaseFragment Overrides -----

  @Override
  public void trackScreen() {
    getTracker().track(getTrackingName());
  }

  @Override
  public void closeScreen() {
    // After detachment getActivity() can return null, so finishing is skipped then.
    if (!isAdded()) return;
    getActivity().finish();
  }

  // ----- Listener Overrides -----

  @Override
  public void onDeliveryDaysLoaded(List<DeliveryDayVO> result) {
    Checks.checkNotNull(result);
    // Results can arrive after the fragment is detached; the views are not touched in that case.
    if (!isAdded()) return;

    // An empty day list only switches the view state and builds no rows.
    if (result.isEmpty()) {
      viewState.setState(8, null);
      return;
    }

    // Builds one row per time window, and every row of a day shares that day's index and formatted
    // weekday. Example: two days with 3 and 2 windows give five rows with indices 0,0,0,1,1.
    List<DaySlotItem> daySlots = new ArrayList<>();
    int index = 0;
    for (DeliveryDayVO deliveryDay : result) {
      List<TimeSlotVO> timeSlots = deliveryDay.getWindows();

      String weekday = DeliveryDayFormatter.format(deliveryDay.getDay(), false);
      for (TimeSlotVO timeSlot : timeSlots) {
        DaySlotItem daySlot = new DaySlotItem(index, weekday, timeSlot);
        daySlots.add(daySlot);
      }
      // The index counts days, not rows, so it also grows for a day that has no windows.
      index++;
    }

    adapter.setItems(daySlots);
    viewState.showContent();
  }

  @Override
  public void onDeliveryDaysError(Throwable throwable) {
    if (!isAdded()) return;

    viewState.showError(throwable, false);
  }

  @Override
  public void onTimeSlotsError(Throwable throwable) {
    if (!isAdded()) return;

    viewState.showError(throwable, false);
  }

  @Override
  public void onTimeSlotSelected(TimeSlotVO timeSlot) {
    Checks.checkNotNull(timeSlot);

    // Stored before the request so that retrySelection can resend it after onTimeSlotsError.
    selectedSlot = timeSlot;
    viewState.showLoading();
    controller.fetchTimeSlots(timeSlot, this, getTracker(), getSubscriptions());
  }

  // ----- Helper methods -----

  public final void updateSelectedSlot() {
    // Highlights the slot already stored in the preferences, if there is one, so a reopened screen
    // marks the current choice.
    if (prefs.getDeliverySlot() != null) {
      adapter.highlightSlot(prefs.getDeliverySlot().getTimeSlot());
    }
  }

  public String getTrackingName() {
    String trackingName;
    DistributorVO distributor = prefs.getDistributor();
    // Pickup types get their own screen names. A missing distributor, an empty type or any other
    // type falls back to the delivery name. Example: DRIVE_IN gives Drive_In:Abholzeit, and an
    // unknown type gives Lieferung:Lieferzeitfenster.
    if (distributor != null && !distributor.getDistributionType().isEmpty()) {
      switch (distributor.getDistributionType()) {
        case "ABHOLUNG":
        case "ABHOLUNG_EXTERN":
          trackingName = "Click&Collect:Abholzeit";
          break;
        case "DRIVE_IN":
          trackingName = "Drive_In:Abholzeit";
          break;
        default:
          trackingName = "Lieferung:Lieferzeitfenster";
          break;
      }
    } else trackingName = "Lieferung:Lieferzeitfenster";
    return trackingName;
  }

  public final boolean isShowAll() {
    // Missing arguments count as false, so the normal day fetch is used.
    return getArguments() != null && getArguments().getBoolean(ARG_SHOW_ALL, false);
  }

  public final void loadDeliveryDays() {
    // Without a distributor there is nothing to fetch, so the error view is shown at once and
    // loadingDays is left as it was.
    if (prefs.getDistributor() == null) {
      viewState.showError(new NoDeliveryAreaException(), false);
      Logger.log("Error to show delivery days. No delivery area selected.");
      return;
    }

    loadingDays = true;
    viewState.showLoading();
    if (isShowAll()) {
      controller.fetchAllDeliveryDays(this, getSubscriptions());
    } else {
      controller.fetchDeliveryDays(this, getSubscriptions());
    }
  }

  // ----- Lifecycle Methods -----

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to run before the adapter is built and before any later lifecycle method reads
    // prefs or controller.
    getComponent().injectDaySlot(this);
    adapter = new DaySlotAdapter(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_delivery_window, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mStatusView.setOnClickButtonListenerLegacy(this::retrySelection);
    viewState = new ViewStateHelper(mRecyclerView, mLoadingView, mStatusView);

    // The decoration caches header views. The observer below clears that cache on every full data
    // change so the headers match the new rows.
    ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration decorator =
        new ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration(adapter);

    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerView.addItemDecoration(decorator);
    mRecyclerView.setAdapter(adapter);

    headerObserver =
        new RecyclerView.AdapterDataObserver() {
          @Override
          public void onChanged() {
            decorator.clearHeaderCache();
          }
        };
    adapter.registerAdapterDataObserver(headerObserver);

    // Rows saved by onSaveInstanceState are put back without a network call. The cast is unchecked
    // and relies on that method having stored DaySlotItem objects.
    if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_DELIVERY_DAYS)) {
      Object deliveryDaysList = savedInstanceState.getParcelableArrayList(BUNDLE_DELIVERY_DAYS);
      if (deliveryDaysList != null) {
        List<DaySlotItem> list = (List<DaySlotItem>) deliveryDaysList;
        adapter.setItems(list);
      }
    }

    // This key is only present after a save, and in that case onResume skips its next reload.
    if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_DEVICE_ROTATED)) {
      deviceRotated = savedInstanceState.getBoolean(BUNDLE_DEVICE_ROTATED);
    }
  }

  @Override
  public void onDestroyView() {
    if (headerObserver != null) {
      adapter.unregisterAdapterDataObserver(headerObserver);
      // Nulling the field makes a repeated call skip the unregister.
      headerObserver = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    updateSelectedSlot();
    // After a restore the rows already came from the bundle, so one reload is skipped and the flag
    // is cleared; every later resume reloads the days.
    if (deviceRotated) {
      deviceRotated = false;
    } else {
      loadDeliveryDays();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The adapter rows are copied into an ArrayList because the bundle method needs that type.
    outState.putParcelableArrayList(BUNDLE_DELIVERY_DAYS, new ArrayList<>(adapter.getItems()));
    // Only the bundle gets the marker and the field is left as it is, so a resume without
    // recreation still reloads.
    outState.putBoolean(BUNDLE_DEVICE_ROTATED, true);
  }

  // Repeats the last failed step when the status view button is clicked.
  private void retrySelection(View clickedView) {
    // Order matters: a pending slot wins over a day reload, and the slot stored in the preferences
    // is only the last fallback. If none of these applies, the click does nothing.
    if (loadingDays && selectedSlot != null) {
      onTimeSlotSelected(selectedSlot);
    } else if (loadingDays) {
      loadDeliveryDays();
    } else if (prefs.getDeliverySlot() != null) {
      onTimeSlotSelected(prefs.getDeliverySlot().getTimeSlot());
    }
  }
}
