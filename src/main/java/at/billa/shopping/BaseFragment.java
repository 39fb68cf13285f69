package at.billa.shopping;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import at.billa.shopping.controller.tracking.ScreenTracker;
import at.billa.shopping.modules.AppComponent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the shop's fragments: the app component, the fragment's subscriptions (cleared when it is destroyed),
 * the screen tracker, a screen view on every resume, and the Butterknife binding of its view.
 */
public abstract class BaseFragment extends Fragment {

  private final CompositeDisposable disposables = new CompositeDisposable();
  private Unbinder unbinder;
  private int titleRes;

  public BaseFragment() {
  }

  /** A fragment whose view is the layout, under the screen title titleRes (0: the title stays as it is). */
  public BaseFragment(int layout, int titleRes) {
    super(layout);
    this.titleRes = titleRes;
  }

  public AppComponent getComponent() {
    return ((BaseApplication) requireActivity().getApplication()).getAppComponent();
  }

  public AppComponent component() {
    return getComponent();
  }

  public CompositeDisposable getDisposables() {
    return disposables;
  }

  public CompositeDisposable getSubscriptions() {
    return disposables;
  }

  public ScreenTracker getTracker() {
    return getComponent().screenTracker();
  }

  public ScreenTracker getScreenTracker() {
    return getTracker();
  }

  /** The screen view sent on every resume: by default trackScreenView(). */
  public void trackScreen() {
    trackScreenView();
  }

  public void trackScreenView() {
  }

  public String getScreenName() {
    return getClass().getSimpleName();
  }

  public String getTrackingContext() {
    return getScreenName();
  }

  /** The tag of this fragment's requests. */
  public Object requestTag() {
    return getClass().getName();
  }

  public void setScreenTitle(int titleRes) {
    requireActivity().setTitle(titleRes);
  }

  /** The screen's action bar, where a fragment sets its title (null without one). */
  public ActionBar getToolbarHelper() {
    return ((AppCompatActivity) requireActivity()).getSupportActionBar();
  }

  /** The hook where a fragment sets its screen's title, once its view exists; by default nothing. */
  public void setActionBarTitle() {
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    if (titleRes != 0) {
      setScreenTitle(titleRes);
    }
    setActionBarTitle();
  }

  @Override
  public void onResume() {
    super.onResume();
    trackScreen();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    disposables.clear();
  }
}
