/*
 * Abstract base activity that hosts fragments in a content frame under a toolbar and wraps the
 * screen in a sliding side menu. onCreate inflates the container layout, injects views and sizes
 * the fake_statusbar view. It also wires the toolbar button to toggle the menu and defers menu
 * creation until the root has a height. It then refreshes the CMS home screen config and, on
 * success, passes a fresh Config to the subclass's setBackground and sets the menu background.
 * Before the menu exists, the background URL and ignored views are kept in fields for initMenu;
 * afterwards touches are routed through the menu.
 */
package at.billa.service.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import at.billa.service.R;
import at.billa.service.cms.getcmscontent.GetCmsContentTask;
import at.billa.service.config.Config;
import at.billa.service.importer.login.CustomerTask;
import at.billa.service.sidemenu.ResideMenu;
import at.billa.service.utils.CmsImageLoader;
import at.billa.service.utils.PicassoSimpleTarget;
import at.billa.service.utils.Tracker;
import at.billa.service.utils.UIUtils;
import at.billa.service.utils.VersionUtils;

import bolts.Continuation;
import bolts.Task;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;
import org.droidparts.util.L;

public abstract class NavigationContainer extends AppCompatActivity {

	@InjectView(id = R.id.content)
	protected ViewGroup content;
	@InjectView(id = R.id.toolbar)
	private Toolbar toolbar;

	/**
	 * Null until initMenu runs from the first pre-draw with a non-zero root height. Members that
	 * use it check for null or hold their input until then.
	 */
	private ResideMenu resideMenu;

    private CustomerTask customerTask;

	/**
	 * Background URL received before the menu existed. initMenu applies it and resets it to null.
	 */
	private String menuBackground;

	private CmsImageLoader cmsImageLoader;

	private ViewGroup root;
	/**
	 * Views passed to addIgnoredView before the menu existed. initMenu forwards them and clears
	 * the list.
	 */
	private List<View> tmpIgnoredViews = new ArrayList<>();
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		root = (ViewGroup) findViewById(R.id.container);
		Injector.inject(this);

		customerTask = new CustomerTask();
		cmsImageLoader = new CmsImageLoader(getApplicationContext());

        if(VersionUtils.isKitkatOrNewer()) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView()
                    .setSystemUiVisibility(flags);
        }

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		setFakeStatusbar(root);
		setupToolbar(toolbar);
		setupMenu(root);

		// The Runnable given to the task deletes every stored Config row and logs the count. The
		// success continuation runs on the UI thread and reads a new Config to apply the
		// backgrounds.
		new GetCmsContentTask(this, new Runnable() {
			@Override
			public void run() {
				int deletedRows = new Config(NavigationContainer.this).deleteAll();
				L.i("delete rows: " + deletedRows);
			}
		}).updateHomeScreenConfig().onSuccess(new Continuation<Void, Void>() {
			@Override
			public Void then(Task<Void> task) throws Exception {
				Config c = new Config(NavigationContainer.this);
				setBackground(c);
				setMenuBackground(c.getBackgroundNavi());
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker.getInstance(this).trackActivityStart(this);
        EventBus.registerAnnotatedReceiver(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		if(resideMenu != null) {
			// Rebuilds and redraws the menu views 100 ms after resume, only if the menu already
			// exists.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					resideMenu.setupViews();
					resideMenu.invalidate();
				}
			}, 100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(resideMenu != null && resideMenu.isOpened()){
			resideMenu.closeMenu();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Tracker.getInstance(this).trackActivityStop(this);
        EventBus.unregisterAnnotatedReceiver(this);
	}

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

	protected ViewGroup getRoot() {
		return root;
	}

	/**
	 * popBackStack only enqueues a pop, so the count does not change while looping. A stack of 3
	 * entries gets 3 queued pops and ends up empty.
	 */
	protected void clearFragments() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
			fragmentManager.popBackStack();
		}
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent closes an open menu and empties the back stack.
		if(resideMenu != null && resideMenu.isOpened()){
			resideMenu.closeMenu();
		}
		clearFragments();
	}

	/**
	 * Passes the URL straight to the menu once it exists; otherwise keeps it for initMenu.
	 */
	protected void setMenuBackground(String url){
		if (resideMenu != null) {
			resideMenu.setBackground(url);
		} else {
			menuBackground = url;
		}
	}

    public void setBackgroundResource(int drawable){
        root.setBackgroundResource(drawable);
    }

	public abstract void setBackground(Config c);

	public void setBackground(String url){
		// A null or empty URL leaves the background as it is. RGB_565 stores 2 bytes per pixel
		// instead of 4, and bg_light is the error drawable.
		if (!TextUtils.isEmpty(url)){
			cmsImageLoader.getRequest(url)
					.config(Bitmap.Config.RGB_565)
					.error(R.drawable.bg_light)
					.into(backgroundSetter);
		}
	}

	public void setBackgroundColor(int color){
		if(root != null) {
			root.setBackgroundColor(color);
		}
	}

	/**
	 * Replaces the content without adding it to the back stack
	 *
	 * @param f
	 */
	public void replaceContent(Fragment f) {
		replaceContent(f, false);
	}

	/**
	 * commit can throw IllegalStateException, for example once the activity state is saved. Here
	 * it is logged and the replacement is dropped, while setContent and addContent let it
	 * propagate.
	 */
	public void replaceContent(Fragment f, boolean useBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(content.getId(), f);
		if (useBackStack)
			transaction.addToBackStack("");
		try{
			transaction.commit();
		} catch(IllegalStateException e){
			L.w(e);
		}
	}


	/**
	 * Sets the content. Note that this does not use .addToBackStack
	 *
	 * @param f for the main content
	 * @param tag
	 */
	public void setContent(Fragment f, String tag) {
		setContent(f, false, tag);
	}

	/**
	 * Sets the content
	 *
	 * @param f
	 * @param useBackStack
	 * @param tag
	 */
	public void setContent(Fragment f, boolean useBackStack, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(content.getId(), f, tag);
		if (useBackStack)
			transaction.addToBackStack("");
		transaction.commit();
	}

	/**
	 * Adds the content
	 *
	 * @param f
	 * @param useBackStack
	 */
	public void addContent(Fragment f, boolean useBackStack) {
		// add keeps the fragments already in the content frame and places this one over them,
		// unlike replace.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction().add(content.getId(), f);
		if (useBackStack)
			ft.addToBackStack("");
		ft.commit();
	}

	private void setupMenu(final View root) {
		if(VersionUtils.isKitkatOrNewer()) {
			// Returning false cancels each draw pass until the root has a non-zero height. Then
			// the menu is built and the listener removes itself if the observer is still alive.
			root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (root.getHeight() != 0) {
                        initMenu();
                        if (root.getViewTreeObserver().isAlive()) {
                            root.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                    }
                    return false;
                }
            });
		} else {
			initMenu();
		}
	}

	private void setFakeStatusbar(View root) {
		if(VersionUtils.isKitkatOrNewer()) {
			// The fake_statusbar view gets the status bar height so content starts below it;
			// before KitKat it is hidden.
			root.findViewById(R.id.fake_statusbar)
					.getLayoutParams().height = UIUtils.getStatusBarHeight(this);
		}
        else{
			root.findViewById(R.id.fake_statusbar)
					.setVisibility(View.GONE);
        }
	}

	protected void setupToolbar(Toolbar tb) {
		tb.setNavigationIcon(R.drawable.adv_btn_back);
		tb.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the menu; initMenu must already have set resideMenu.
				if (resideMenu.isOpened()) {
					resideMenu.closeMenu();
				} else {
					resideMenu.openMenu();
				}
			}
		});
		tb.setNavigationContentDescription(R.string.main_nav_content_desc);
	}

	public FrameLayout getToolbarCustomContent(){
		return (FrameLayout) toolbar.findViewById(R.id.toolbar_custom_content);
	}

	public void addIgnoredView(View v) {
		if (resideMenu != null) {
			resideMenu.addIgnoredView(v);
		} else {
			tmpIgnoredViews.add(v);
		}
	}

	public  void removeIgnoredView(View v) {
		if (resideMenu != null) {
			resideMenu.removeIgnoredView(v);
		} else {
			tmpIgnoredViews.remove(v);
		}
	}

	/**
	 * Builds the menu over this activity at scale 0.45 with the navi layout. It then applies any
	 * queued ignored views and background URL. Its listener forwards to the onOpenMenu and
	 * onCloseMenu hooks.
	 */
	private void initMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.bg_light);
		resideMenu.setShadowVisible(true);
		resideMenu.attachToActivity(this);
		resideMenu.setScaleValue(0.45f);
		resideMenu.addMenu(R.layout.navi);

		if(tmpIgnoredViews.size() != 0){
			for(View v: tmpIgnoredViews){
				resideMenu.addIgnoredView(v);
			}
			tmpIgnoredViews.clear();
		}

		if (menuBackground != null) {
			resideMenu.setBackground(menuBackground);
			menuBackground = null;
		}
		resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
			@Override
			public void openMenu(int mainViewWidth) {
				NavigationContainer.this.onOpenMenu();
				resideMenu.requestFocusFromTouch();
			}

			@Override
			public void closeMenu() {
				NavigationContainer.this.onCloseMenu();
			}
		});
	}

	/* called when menu is opened */
	protected void onOpenMenu() {
	}

	/* called when menu is closed */
	public void onCloseMenu() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Once the menu exists, every touch goes through it first; before that the default
		// dispatch is used.
		return resideMenu != null ?
				resideMenu.dispatchTouchEvent(ev) :
				super.dispatchTouchEvent(ev);
	}

	/**
	 * Held in a field so the Picasso target stays strongly referenced during the load. A loaded
	 * bitmap becomes the root background.
	 */
	private PicassoSimpleTarget backgroundSetter = new PicassoSimpleTarget() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			super.onBitmapLoaded(bitmap, from);
			root.setBackground(new BitmapDrawable(getResources(), bitmap));
		}
	};

	/**
	 * Received only between onStart and onStop, while this activity is registered on the bus.
	 */
	@ReceiveEvents(name = "MESSAGE_NETWORK_ERROR")
	protected void showNetworkError(){
		UIUtils.showToastCenter(this, R.string.network_err);
	}
}
