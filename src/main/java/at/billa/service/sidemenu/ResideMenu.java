package at.billa.service.sidemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import at.billa.service.utils.CmsImageLoader;
import at.billa.service.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu in the manner of the "ResideMenu" library. It takes the activity's content out of the
 * decor view and holds it above a background image and a menu column. Opening the menu scales the
 * content down towards the right edge, which uncovers the menu on the left. A swipe to the right
 * opens it, a swipe to the left or a tap on the scaled content closes it.
 */
public class ResideMenu extends FrameLayout {

    public interface OnMenuListener {
        void openMenu(int mainViewWidth);

        void closeMenu();
    }

    private static final int PRESSED_DOWN = 0;
    private static final int PRESSED_MOVE_HORIZONTAL = 1;
    private static final int PRESSED_MOVE_VERTICAL = 2;
    private static final int PRESSED_DONE = 3;
    private static final int ANIMATION_DURATION = 250;
    /** The shadow is scaled a little less than the content so that it shows around it. */
    private static final float SHADOW_ADJUST_SCALE = 0.06f;

    private final Activity activity;
    private final ImageView imageViewBackground;
    private final View viewShadow;
    private final ScrollView scrollViewMenu;
    private final LinearLayout layoutMenu;
    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;
    private View viewActivity;
    private OnMenuListener menuListener;
    private ValueAnimator animator;
    private boolean isOpened;
    private boolean listenerOpened;
    private boolean shadowVisible;
    private float scaleValue = 0.5f;

    private int pressedState = PRESSED_DONE;
    private boolean isInIgnoredView;
    private boolean touchOnContent;
    private float lastActionDownX;
    private float lastActionDownY;
    private float lastRawX;

    public ResideMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        imageViewBackground = new ImageView(activity);
        imageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageViewBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        viewShadow = new View(activity);
        viewShadow.setBackgroundColor(Color.argb(0x40, 0, 0, 0));
        viewShadow.setVisibility(GONE);
        addView(viewShadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        scrollViewMenu = new ScrollView(activity);
        scrollViewMenu.setFillViewport(true);
        scrollViewMenu.setVerticalScrollBarEnabled(false);
        scrollViewMenu.setVisibility(GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // the container lays the window out under the status bar
            scrollViewMenu.setPadding(0, UIUtils.getStatusBarHeight(activity), 0, 0);
        }
        layoutMenu = new LinearLayout(activity);
        layoutMenu.setOrientation(LinearLayout.VERTICAL);
        scrollViewMenu.addView(layoutMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollViewMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /**
     * Moves the activity's decor content into this view and puts this view in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = viewDecor.getChildAt(0);
        viewDecor.removeViewAt(0);
        addView(viewActivity);
        viewDecor.addView(this, 0);
    }

    public void setBackground(int imageResource) {
        imageViewBackground.setImageResource(imageResource);
    }

    /**
     * Loads a CMS image into the background; an empty url keeps the current one.
     */
    public void setBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            new CmsImageLoader(activity).getRequest(url)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageViewBackground);
        }
    }

    public void setShadowVisible(boolean isVisible) {
        shadowVisible = isVisible;
        viewShadow.setVisibility(isVisible && viewActivity != null && viewActivity.getScaleX() < 1f ? VISIBLE : GONE);
    }

    /**
     * @param scaleValue the content's scale while the menu is open, 0 to 1
     */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void addMenu(int layoutRes) {
        LayoutInflater.from(activity).inflate(layoutRes, layoutMenu, true);
    }

    /**
     * Swipes that start on an ignored view (pagers, lists) do not move the menu.
     */
    public void addIgnoredView(View v) {
        ignoredViews.add(v);
    }

    public void removeIgnoredView(View v) {
        ignoredViews.remove(v);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void openMenu() {
        isOpened = true;
        showMenu();
        if (!listenerOpened) {
            listenerOpened = true;
            if (menuListener != null) {
                menuListener.openMenu(viewActivity.getWidth());
            }
        }
        animateScale(scaleValue);
    }

    public void closeMenu() {
        isOpened = false;
        animateScale(1f);
    }

    /**
     * Brings the views in line with the current size and open state, ending a running animation.
     */
    public void setupViews() {
        if (viewActivity == null) {
            return;
        }
        if (animator != null) {
            animator.end();
        }
        updatePivots();
        applyScale(isOpened ? scaleValue : 1f);
        scrollViewMenu.setVisibility(isOpened ? VISIBLE : GONE);
    }

    /**
     * The content scales around a point right of the screen, so it ends up at the right edge. The
     * menu column takes the width the scaled content leaves free.
     */
    private void updatePivots() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        float pivotX = width * 1.5f;
        viewActivity.setPivotX(pivotX);
        viewActivity.setPivotY(height / 2f);
        viewShadow.setPivotX(pivotX);
        viewShadow.setPivotY(height / 2f);
        int menuWidth = Math.min(width, (int) (pivotX * (1f - scaleValue)));
        ViewGroup.LayoutParams lp = scrollViewMenu.getLayoutParams();
        if (lp.width != menuWidth) {
            lp.width = menuWidth;
            scrollViewMenu.setLayoutParams(lp);
        }
    }

    private void showMenu() {
        if (scrollViewMenu.getVisibility() != VISIBLE) {
            updatePivots();
            scrollViewMenu.setVisibility(VISIBLE);
        }
    }

    private void applyScale(float scale) {
        viewActivity.setScaleX(scale);
        viewActivity.setScaleY(scale);
        float shadowScale = Math.min(1f, scale + SHADOW_ADJUST_SCALE);
        viewShadow.setScaleX(shadowScale);
        viewShadow.setScaleY(shadowScale);
        viewShadow.setVisibility(shadowVisible && scale < 1f ? VISIBLE : GONE);
        scrollViewMenu.setAlpha(Math.min(1f, (1f - scale) / (1f - scaleValue)));
    }

    private void animateScale(float target) {
        if (viewActivity == null) {
            return;
        }
        stopAnimation();
        ValueAnimator anim = ValueAnimator.ofFloat(viewActivity.getScaleX(), target);
        anim.setDuration(ANIMATION_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(a -> applyScale((Float) a.getAnimatedValue()));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // a cancelled animation has been replaced by a newer one
                if (animation != animator) {
                    return;
                }
                animator = null;
                if (!isOpened) {
                    scrollViewMenu.setVisibility(GONE);
                    if (listenerOpened) {
                        listenerOpened = false;
                        if (menuListener != null) {
                            menuListener.closeMenu();
                        }
                    }
                }
            }
        });
        animator = anim;
        anim.start();
    }

    /**
     * Cancels a running animation without its end handling; the caller takes over the state.
     */
    private void stopAnimation() {
        ValueAnimator old = animator;
        animator = null;
        if (old != null) {
            old.cancel();
        }
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        int[] location = new int[2];
        for (View v : ignoredViews) {
            if (!v.isShown()) {
                continue;
            }
            v.getLocationOnScreen(location);
            if (ev.getRawX() >= location[0] && ev.getRawX() < location[0] + v.getWidth()
                    && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + v.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the point lies on the scaled content, in this view's coordinates.
     */
    private boolean isOnContent(float x, float y) {
        float scale = viewActivity.getScaleX();
        float px = viewActivity.getPivotX();
        float py = viewActivity.getPivotY();
        float left = viewActivity.getLeft() + px * (1f - scale);
        float top = viewActivity.getTop() + py * (1f - scale);
        return x >= left && x < left + viewActivity.getWidth() * scale
                && y >= top && y < top + viewActivity.getHeight() * scale;
    }

    /**
     * The scale after a horizontal move from lastRawX to rawX: moving right shrinks the content.
     */
    private float getTargetScale(float rawX) {
        float delta = (rawX - lastRawX) / getWidth() * 0.75f;
        float target = viewActivity.getScaleX() - delta;
        return Math.max(scaleValue, Math.min(1f, target));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewActivity == null) {
            return super.dispatchTouchEvent(ev);
        }
        float currentScale = viewActivity.getScaleX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastActionDownX = ev.getX();
                lastActionDownY = ev.getY();
                isInIgnoredView = !isOpened && isInIgnoredView(ev);
                touchOnContent = isOpened && isOnContent(ev.getX(), ev.getY());
                pressedState = PRESSED_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isInIgnoredView || (pressedState != PRESSED_DOWN && pressedState != PRESSED_MOVE_HORIZONTAL)) {
                    break;
                }
                float xOffset = ev.getX() - lastActionDownX;
                float yOffset = ev.getY() - lastActionDownY;
                if (pressedState == PRESSED_DOWN) {
                    if (Math.abs(yOffset) > touchSlop) {
                        pressedState = PRESSED_MOVE_VERTICAL;
                    } else if (Math.abs(xOffset) > 2 * touchSlop && (isOpened || xOffset > 0)) {
                        // a closed menu only opens with a swipe to the right
                        pressedState = PRESSED_MOVE_HORIZONTAL;
                        stopAnimation();
                        showMenu();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                } else {
                    applyScale(getTargetScale(ev.getRawX()));
                    lastRawX = ev.getRawX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedState == PRESSED_MOVE_HORIZONTAL) {
                    pressedState = PRESSED_DONE;
                    float range = 1f - scaleValue;
                    if (isOpened ? currentScale < scaleValue + range * 0.12f : currentScale < 1f - range * 0.12f) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                } else if (touchOnContent && pressedState == PRESSED_DOWN
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    closeMenu();
                }
                break;
            default:
                break;
        }
        lastRawX = ev.getRawX();
        // while the menu is open the scaled content takes no touches
        if (touchOnContent) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
