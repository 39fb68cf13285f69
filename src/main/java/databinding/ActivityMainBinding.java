/*
 * Holds typed references to the views of layout activity_main, each found once by id. inflate
 * inflates the layout with no parent and passes the root to bind. bind casts the root to
 * LinearLayout and looks up the navigation bar, search view, status view, toolbar and view pager
 * beneath it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import at.billa.service.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import digital.riag.appsolution.common.view.StatusView;

/** The view binding of layout activity_main. */
public final class ActivityMainBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final View searchView;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The constructor is private, so bindings come only from inflate or bind.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull BottomNavigationView navView,
      @NonNull View searchView, @NonNull StatusView statusView, @NonNull Toolbar toolbar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.navView = navView;
    this.searchView = searchView;
    this.statusView = statusView;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is not attached to any parent, so the caller has to set getRoot as its content view
    // itself.
    return bind(inflater.inflate(R.layout.activity_main, null, false));
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The layout's root must be a LinearLayout, or this cast throws ClassCastException. Each view
    // is looked up under that root by its id.
    return new ActivityMainBinding((LinearLayout) rootView, rootView.findViewById(R.id.navView),
        rootView.findViewById(R.id.searchView), rootView.findViewById(R.id.statusView),
        rootView.findViewById(R.id.toolbar), rootView.findViewById(R.id.viewPager));
  }
}
