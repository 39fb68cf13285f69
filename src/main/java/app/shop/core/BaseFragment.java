package app.shop.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.shop.core.injection.ApplicationComponent;
import app.shop.core.loader.tracking.Tracker;
import app.shop.core.manager.FavoritesManager;
import app.shop.core.manager.UserSession;
import at.billa.service.R;
import at.billa.shopping.BaseApplication;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the catalogue fragments: the catalogue component, the tracker (a page view on every resume), the
 * fragment's subscriptions (cleared when it is destroyed), its title (argument BUNDLE_TITLE, shown as the screen's
 * title) and the Butterknife binding of its view.
 */
public abstract class BaseFragment extends Fragment {

  public Tracker tracker;
  public UserSession userSession;
  public final CompositeDisposable disposables = new CompositeDisposable();
  private Unbinder unbinder;

  public ApplicationComponent getComponent() {
    return ((BaseApplication) requireActivity().getApplication()).getAppComponent().shopComponent();
  }

  public Tracker getTracker() {
    return tracker;
  }

  public String getTitle() {
    return getArguments() == null ? null : getArguments().getString("BUNDLE_TITLE");
  }

  public String getScreenName() {
    return getClass().getSimpleName();
  }

  public void trackScreenView() {
    if (getTracker() != null) {
      getTracker().trackPage(getScreenName(), null);
    }
  }

  /** A short notice that the cart weighs more than allowed, by how many kilograms. */
  public static void showMaxWeightExceeded(Context context, Double exceededBy) {
    Toast.makeText(context, context.getString(R.string.catalogue_max_weight_exceeded, exceededBy), Toast.LENGTH_LONG).show();
  }

  /** Tells of a failed call: logged out, offline, else a server error. */
  public void showError(Throwable error) {
    if (getContext() != null) {
      int code = FavoritesManager.errorCode(error);
      Toast.makeText(getContext(), code == FavoritesManager.ERROR_NOT_LOGGED_IN ? R.string.please_login_message
          : code == FavoritesManager.ERROR_OFFLINE ? R.string.error_offline_title : R.string.error_server_title,
          Toast.LENGTH_LONG).show();
    }
  }

  /** A cart change (CartChangeListener) failed: the cart stays as it was. */
  public void onCartError(int reason, Throwable error) {
    showError(error);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    if (getTitle() != null) {
      requireActivity().setTitle(getTitle());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    trackScreenView();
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
