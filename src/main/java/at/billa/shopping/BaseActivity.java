/*
 * Base screen for the app's activities. onCreate sets the shared activity_base layout, installs
 * its toolbar as the action bar with the up arrow, and binds the toolbar container, tab layout and
 * custom-view container. Subclasses put content into fragment_container through showFragment,
 * which clears any tabs first. They can link a ViewPager to the tab strip through
 * setupTabsDeferred. Tab state lives in viewPager and the two listener fields, which clearTabs
 * resets. Work added to disposables, including the account refresh started on every resume, is
 * disposed in onDestroy.
 */
package at.billa.shopping;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import at.billa.service.R;
import at.billa.shopping.controller.AccountController;
import at.billa.shopping.controller.tracking.ScreenTracker;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Disposed once in onDestroy; after that, RxJava disposes anything added to it immediately.
   */
  public final CompositeDisposable disposables = new CompositeDisposable();
  public TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
  public TabLayout.OnTabSelectedListener tabSelectedListener;
  public ViewPager viewPager;
  /**
   * Must be set before the first onResume, which dereferences it.
   */
  public AccountController accountController;
  public ScreenTracker tracker;

  @BindView(R.id.toolbar_container)
  public ViewGroup mToolbarContainer;

  @BindView(R.id.tab_layout)
  public TabLayout mTabLayout;

  @BindView(R.id.custom_view_container)
  public FrameLayout mCustomViewContainer;
  public Unbinder unbinder;

  //region Tabs

  public final void clearTabs() {

    // With no tabs or listeners set up, only removeAllTabs has any effect, so repeated calls do no
    // harm.
    mTabLayout.removeAllTabs();

    if (tabSelectedListener != null) {
      mTabLayout.removeOnTabSelectedListener(tabSelectedListener);
      tabSelectedListener = null;
    }

    // The pager is unlinked only when both it and its listener are set, and setupTabs always sets
    // them together.
    if (viewPager != null && pageChangeListener != null) {
      viewPager.removeOnPageChangeListener(pageChangeListener);
      pageChangeListener = null;
      viewPager = null;
    }
  }

  /**
   * Must run on the main thread after mTabLayout is bound; setupTabsDeferred posts it there.
   */
  private void setupTabs(List<String> tabTitles, final ViewPager viewPager) {

    Checks.checkNotNull(tabTitles);
    Checks.checkNotNull(viewPager);

    // remove old tabs
    clearTabs();

    // create new tabs
    for (int i = 0; i < tabTitles.size(); i++) {
      String tabTitle = tabTitles.get(i);
      // Tabs are added unselected, so no selection event fires before the listener exists and
      // before the tab matching the pager is chosen below.
      mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle), false);
    }

    // configure pager
    pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
    // The tab listener reads the pager back through this field, so it follows whatever pager is
    // linked when a tab is selected.
    this.viewPager = viewPager;
    viewPager.addOnPageChangeListener(pageChangeListener);
    tabSelectedListener = new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        getViewPager(BaseActivity.this).setCurrentItem(tab.getPosition());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        // do nothing
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        // do nothing
      }
    };
    mTabLayout.addOnTabSelectedListener(tabSelectedListener);

    // select correct tab
    TabLayout.Tab tab = mTabLayout.getTabAt(viewPager.getCurrentItem());
    // getTabAt returns null when the pager's item is past the tab count. For example, with three
    // titles and the pager on item 2, the third tab is selected, which fires onTabSelected and
    // sets the pager to item 2 again.
    if (tab != null) {
      tab.select();
    }
  }

  public static ViewPager getViewPager(BaseActivity activity) {
    return activity.viewPager;
  }

  // posted to the tab layout, so the tabs are set up after the pending view work
  public Runnable pendingTabSetup;

  public void setupTabsDeferred(final List<String> tabTitles, final ViewPager viewPager) {

    // Only the latest posted runnable is stored, and that is the one onDestroy removes.
    pendingTabSetup = () -> setupTabs(tabTitles, viewPager);
    mTabLayout.post(pendingTabSetup);
  }

  public void showTabLayout() {
    mTabLayout.setVisibility(View.VISIBLE);
  }

  public void hideTabLayout() {
    mTabLayout.setVisibility(View.GONE);
  }

  //endregion

  //region Fragments

  public void showFragment(Fragment fragment, boolean addToBackStack, String fragmentTag) {

    Checks.checkNotNull(fragment);

    // remove old tabs
    clearTabs();

    if (findViewById(R.id.fragment_container) == null) {
      throw new IllegalArgumentException("Implement a layout with an 'R.id.fragment_container' id.");
    }

    // Skip if the fragment is already visible
    if (fragment.isVisible()) {
      // A visible fragment returns here without a transaction, after the tabs have already been
      // cleared above.
      return;
    }

    // Put the fragment into the 'fragment_container'
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (addToBackStack) {
      // The back-stack entry has a null name; pressing back undoes this replace before leaving the
      // screen.
      transaction.addToBackStack(null);
    }
    transaction.replace(R.id.fragment_container, fragment, fragmentTag);
    // commit schedules the transaction asynchronously, and it throws if called after the activity
    // state has been saved.
    transaction.commit();
  }

  public Fragment findFragment2(String fragmentTag) {

    Checks.checkNotNull(fragmentTag);
    return getSupportFragmentManager().findFragmentByTag(fragmentTag);
  }

  /** The screens' other name for findFragment2. */
  public Fragment findFragment(String fragmentTag) {
    return findFragment2(fragmentTag);
  }

  /** The detail screens' name for showFragment. */
  public void showDetail(Fragment fragment, boolean addToBackStack, String fragmentTag) {
    showFragment(fragment, addToBackStack, fragmentTag);
  }

  //endregion

  //region Custom Views in Toolbar

  public void addCustomView(ViewGroup v) {

    Checks.checkNotNull(v);
    mCustomViewContainer.setVisibility(View.VISIBLE);
    mCustomViewContainer.addView(v);
  }

  //endregion

  //region Action Bar

  public void setActionBarTitle(String title) {

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(title);
    }
  }

  public void setActionBarTitleRes(int resId) {

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(resId);
    }
  }

  public String getToolbarTitle() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      CharSequence chars = actionBar.getTitle();
      if (chars != null) {
        return chars.toString();
      }
    }
    // Null when there is no action bar or it has no title.
    return null;
  }

  public void hideToolbarContainer() {
    mToolbarContainer.setVisibility(View.GONE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    ((BaseApplication) getApplication()).getAppComponent().inject(this);

    // set the basic 'master' layout
    setContentView(R.layout.activity_base);

    // Looked up after setContentView, so the base layout must contain R.id.toolbar.
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // Binding after setContentView fills the @BindView fields, which are null until then, so the
    // tab and container methods need onCreate to have run.
    unbinder = ButterKnife.bind(this);
  }

  @Override
  public void onDestroy() {

    // prevent memory leaks
    mTabLayout.removeCallbacks(pendingTabSetup);

    super.onDestroy();

    // dispose disposables on destroyed screens
    disposables.dispose();

    // Unbinding comes last because it nulls mTabLayout, which the callback removal above still
    // uses.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void onResume() {

    super.onResume();

    // Starts on every resume with false as the second argument; the result is ignored, and the
    // subscription is disposed with the screen.
    disposables.add(accountController.refreshAccount(this, false)
      .subscribeOn(Schedulers.io())
      .subscribe());
  }

  //endregion

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The home item is the up arrow enabled in onCreate, and it acts like back.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
