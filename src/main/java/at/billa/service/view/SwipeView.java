/*
 * Shows an icon beside a sliding label panel that the user can drag wider or narrower, with a
 * badge on top, all filled from an ISwipeViewConfig. setConfig sets the icon, label, colors and
 * badge, registers bus receivers and arms a pre-draw listener. That listener measures the label,
 * records the widest panel and whole-view widths, shows the view and may start a delayed close
 * animation. Each move event resizes the panel and the view by the finger's horizontal delta, and
 * on release the last direction picks the open or close animation. A confirmed single tap opens
 * the configured route, or the login route first when the config needs login; the target route is
 * then kept until a login event arrives.
 */
package at.billa.service.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.config.ISwipeViewConfig;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.utils.RouterConfig;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.readystatesoftware.viewbadger.BadgeView;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.bus.EventBus;
import org.droidparts.bus.EventReceiver;

public class SwipeView extends FrameLayout {
    @InjectView(id = R.id.root_container)
    private LinearLayout rootContainer;

    @InjectView(id = R.id.image_container)
    private FrameLayout imageContainer;

    @InjectView(id = R.id.animation_container)
    private FrameLayout animationContainer;

    @InjectView(id = R.id.animation_image)
    private ImageView animationView;

    @InjectView(id = R.id.img)
    private ImageView icon;

    @InjectView(id = R.id.text)
    private TextView label;

    private BadgeView badgeView;

    private ISwipeViewConfig config;

    private GestureDetector gestureDetector;

    /**
     * Largest whole-view and panel widths recorded by the pre-draw listener, -1 until the first
     * measurement; maxWidth stops rightward drags and maxWidthAnimationContainer is the open
     * animation's target.
     */
    private int maxWidth = -1;
    private int maxWidthAnimationContainer = -1;

    /**
     * Direction of the latest move event, read on release to choose the finishing animation;
     * UNDEFINED, meaning no horizontal change, runs none.
     */
    private static enum DIRECTION {
        LEFT,
        RIGHT,
        UNDEFINED
    }

    private DIRECTION currentDirection = DIRECTION.UNDEFINED;

    /**
     * While true the login receiver keeps any pending route instead of opening or clearing it.
     */
    private boolean paused = false;

    /**
     * Routing URL saved when a login-only tap happened while logged out.
     */
    private String route;

    /**
     * Token handed to config.setBadge; setConfig swaps it out so only the newest badge request
     * holds an uncancelled token.
     */
    private CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();

    private Context context;

    /**
     * Reapplies the current config whenever the config's task message is posted on the bus.
     */
    private EventReceiver<?> eventReceiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String s, Object o) {
            setConfig(config);
        }
    };

    /**
     * Widths go back to wrap content before the config is reapplied, so the pre-draw listener
     * measures fresh. A stored route opens only if the user is now logged in, and it is cleared
     * either way, so a later login event can't open a stale route.
     */
    private EventReceiver<?> loginReceiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String s, Object o) {
            restoreDefaults();
            setConfig(config);
            if (route != null && !paused) {
                if (LoginHelper.getInstance(getContext()).isLogIn())
                    RouterConfig.getInstance().open(context, route);
                route = null;
            }
        }
    };

    /**
     * Grows the panel from its measured width to the widest recorded panel width over 500 ms; each
     * frame goes through setWidth, so the whole view grows with it.
     */
    private ValueAnimator getOpenAnimation(long startDelay) {
        ValueAnimator va = ValueAnimator.ofInt(animationContainer.getMeasuredWidth(), maxWidthAnimationContainer);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setWidth((Integer) valueAnimator.getAnimatedValue());
            }
        });
        va.setDuration(500);
        va.setStartDelay(startDelay);
        return va;
    }

    /**
     * View width is the panel width plus the icon container, e.g. 120 + 48 = 168. The view's own
     * params are changed in place; the panel's setLayoutParams call requests the layout that
     * applies both.
     */
    private void setWidth(Integer animatedValue) {
        ViewGroup.LayoutParams layoutParams = animationContainer.getLayoutParams();
        layoutParams.width = animatedValue;
        animationContainer.setLayoutParams(layoutParams);

        getLayoutParams().width = layoutParams.width + imageContainer.getWidth();
    }

    /**
     * Resets panel, label and view to WRAP_CONTENT so the next measurement starts from natural
     * sizes rather than dragged widths.
     */
    private void restoreDefaults() {
        animationContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        label.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Like the open animation but runs down to 0, leaving only the icon; the pre-draw listener
     * starts it with a 1000 ms delay.
     */
    public ValueAnimator getCloseAnimation(long startDelay) {
        ValueAnimator va = ValueAnimator.ofInt(animationContainer.getMeasuredWidth(), 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setWidth((Integer) valueAnimator.getAnimatedValue());
            }
        });
        va.setDuration(500);
        va.setStartDelay(startDelay);
        return va;
    }

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        postInit(attrs);
    }

    public SwipeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setVisibility(View.INVISIBLE);
        init();
        postInit(attrs);
    }

    /**
     * Inflation must come before injection so the ids resolve, and the badge must come after
     * because it attaches to rootContainer. The view stays invisible until the pre-draw listener
     * has set its widths.
     */
    private void init() {
        setWillNotDraw(false);
        inflate(getContext(), R.layout.swipe_view, this);
        Injector.inject(this, this);
        CharSequence contentDescription = getContentDescription();
        imageContainer.setContentDescription(contentDescription);

        addBadge();
        setVisibility(View.INVISIBLE);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                openRoute();
                return true;
            }
        });
    }

    /**
     * Reads config directly, so setConfig must have run before the first tap.
     */
    private void openRoute() {
        if (config.isLoginOnly() && !LoginHelper.getInstance(getContext()).isLogIn()) {
            // remembered so the login receiver can open it after a successful login
            route = config.getRoutingUrl();

            RouterConfig.getInstance().open(context, "inapp/login");
        } else {
            RouterConfig.getInstance().open(context, config.getRoutingUrl());
        }
    }

    /**
     * Takes two drawables from the SwipeView styleable by index: 1 for the icon container, 0 for
     * the animation image. A RED or WHITE config color later replaces both.
     */
    private void postInit(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SwipeView);
            // drawables

            Drawable drawable = typedArray.getDrawable(1);
            imageContainer.setBackground(drawable);

            drawable = typedArray.getDrawable(0);
            animationView.setBackground(drawable);
            typedArray.recycle();
        }
    }

    /**
     * Badge hangs on rootContainer and is non-focusable so it doesn't take focus from the tappable
     * view.
     */
    private void addBadge() {
        badgeView = new BadgeView(getContext(), rootContainer);
        badgeView.setFocusable(false);
        badgeView.setFocusableInTouchMode(false);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBadgeBackgroundColor(Color.RED);
        badgeView.setBadgePosition(4);
    }

    public void setConfig(final ISwipeViewConfig config) {
        this.config = config;

        // Login-only entries show a lock icon while logged out; clearing background and text first
        // leaves the lock alone on the badge.
        if (config.isLoginOnly() && !LoginHelper.getInstance(getContext()).isLogIn()) {
            badgeView.setBackground(null);
            badgeView.setText(null);
            badgeView.setBackgroundResource(R.drawable.ic_lock_icon);
            badgeView.show();
        }

        // Cancels the token given to the previous setBadge call and creates a fresh one for this
        // call.
        if (!cancellationTokenSource.isCancellationRequested()) {
            cancellationTokenSource.cancel();
            cancellationTokenSource = new CancellationTokenSource();
        }

        // On success the content description becomes label plus badge text, e.g. "Coupons 3".
        config.setBadge(cancellationTokenSource.getToken(), badgeView).onSuccess(new Continuation<BadgeView, Void>() {
            @Override
            public Void then(Task<BadgeView> task) throws Exception {
                if (task != null) {
                    setContentDescription(task, config);
                }
                return null;
            }
        });

        // Unregistering before registering keeps one registration, since setConfig also runs from
        // onAttachedToWindow and both receivers.
        EventBus.unregisterReceiver(loginReceiver);
        EventBus.registerReceiver(loginReceiver, "MESSAGE_LOGIN_STATE_CHANGED");

        // Only RED and WHITE change the backgrounds; any other value keeps the current ones.
        switch (config.getBackgroundColor()) {
            case RED:
                setRed();
                break;
            case WHITE:
                setWhite();
                break;
        }
        config.setIcon(icon);
        label.setText(config.getLabel());
        label.setTextColor(config.getTextColor());
        // The task-message receiver is registered only when the config names a message.
        if (!TextUtils.isEmpty(config.getTaskMessage())) {
            EventBus.unregisterReceiver(eventReceiver);
            EventBus.registerReceiver(eventReceiver, config.getTaskMessage());
        }
        requestLayout();

        // Label goes back to wrap content so the pre-draw listener measures its natural width.
        label.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        label.requestLayout();
        label.invalidate();

        setupViewTreeObserver();

    }

    private void setContentDescription(Task<BadgeView> task, ISwipeViewConfig config) {
        String textToShow = task.getResult().getText().toString();
        imageContainer.setContentDescription(config.getLabel() + " " + textToShow);
    }

    /**
     * Until label, panel and view all have nonzero width it returns true and stays registered.
     * Then the panel takes the larger of the label's laid-out and unconstrained widths, and the
     * view adds icon and badge widths: laid-out 80, unconstrained 110, icon 48 and badge 20 give
     * panel 110 and view 178. Both maxima only grow.
     */
    private ViewTreeObserver.OnPreDrawListener viewTreeSetup = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (label.getWidth() == 0 || animationContainer.getWidth() == 0 || getWidth() == 0) {
                return true;
            }
            label.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            animationContainer.getLayoutParams().width = label.getWidth() > label.getMeasuredWidth() ? label.getWidth() : label.getMeasuredWidth();
            maxWidthAnimationContainer = animationContainer.getLayoutParams().width > maxWidthAnimationContainer ?  animationContainer.getLayoutParams().width : maxWidthAnimationContainer;
            getLayoutParams().width = animationContainer.getLayoutParams().width + imageContainer.getWidth() + badgeView.getWidth();
            maxWidth = getLayoutParams().width > maxWidth ? getLayoutParams().width : maxWidth;
            getViewTreeObserver().removeOnPreDrawListener(this);
            // runAnimation lets the delayed close animation run at most once per instance, and
            // only when the config asks to animate in.
            if (runAnimation && config != null && config.isAnimatIn()) {
                runAnimation = false;
                getCloseAnimation(1000).start();
            }
            // The view is made visible only here, after its widths are set.
            setVisibility(View.VISIBLE);
            invalidate();

            return true;
        }
    };

    private boolean runAnimation = true;

    private void setupViewTreeObserver() {
        getViewTreeObserver().addOnPreDrawListener(viewTreeSetup);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /**
     * Reapplying on reattach restores the receivers removed in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (config != null) {
            setConfig(config);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregisterReceiver(loginReceiver);
        EventBus.unregisterReceiver(eventReceiver);
        super.onDetachedFromWindow();
    }

    private void setWhite() {
        imageContainer.setBackgroundResource(R.drawable.swipe_white_background_shape);
        animationView.setBackgroundResource(R.drawable.swipe_white_animation_shape);
    }

    private void setRed() {
        imageContainer.setBackgroundResource(R.drawable.swipe_red_background_shape);
        animationView.setBackgroundResource(R.drawable.swipe_red_animation_shape);
    }

    private float mLastTouchX;

    private int mActivePointerId;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Let the GestureDetector inspect all events.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }

        int pointerIndex;

        // Touches the gesture detector didn't consume are handled here as a horizontal drag.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                pointerIndex = MotionEventCompat.getActionIndex(event);
                final float x = MotionEventCompat.getX(event, pointerIndex);

                // Remember where we started (for dragging)
                mLastTouchX = x;
                // Save the ID of this pointer (in case of dragging)
                mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Find the index of the active pointer and fetch its position
                final int pointerIndex2 = MotionEventCompat.findPointerIndex(event, mActivePointerId);
                final float x = MotionEventCompat.getX(event, pointerIndex2);
                // dx is the move since the last event; its sign sets the direction used on
                // release.
                float dx = x - mLastTouchX;
                if (dx > 0) {
                    currentDirection = DIRECTION.RIGHT;
                } else if (dx < 0) {
                    currentDirection = DIRECTION.LEFT;
                } else {
                    currentDirection = DIRECTION.UNDEFINED;
                }

                // Once the view has reached maxWidth, rightward moves are dropped, while leftward
                // moves still shrink it.
                if (getWidth() >= maxWidth) {
                    if(dx > 0){
                        dx = 0;
                    }
                }
                // Panel 100 with dx -30 gives panel 70 and view 178 to 148; a panel at or below 0
                // is pinned to 0 and the view width is left as is.
                animationContainer.getLayoutParams().width += (int) dx;
                if(animationContainer.getLayoutParams().width <= 0){
                    animationContainer.getLayoutParams().width = 0;
                } else {
                    getLayoutParams().width += (int) dx;
                }
                requestLayout();
                /*
                We set the last Touch.
                It works properly when the user drags across the screen.
                */
                mLastTouchX = x;
                break;
            }

            // Finger lifted: the last move's direction decides whether the panel animates open or
            // shut.
            case MotionEvent.ACTION_UP: {
                mActivePointerId = -1;
                runFinishAnimation();
                break;
            }

            // A cancelled gesture finishes the same way as a release.
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = -1;
                runFinishAnimation();
                break;
            }

            // When the tracked pointer lifts, the other of the first two pointers takes over and
            // the last X resets to its position, so the next move gives no jump.
            case MotionEvent.ACTION_POINTER_UP: {
                pointerIndex = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = MotionEventCompat.getX(event, newPointerIndex);
                    mActivePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                }
                break;
            }
            // Other actions are not consumed.
            default:
                return false;
        }
        return true;
    }

    /**
     * UNDEFINED starts no animation, leaving the panel at its dragged width.
     */
    private void runFinishAnimation() {
        switch (currentDirection) {
            case LEFT:
                getCloseAnimation(0).start();
                break;
            case RIGHT:
                getOpenAnimation(0).start();
                break;
        }
    }
}
