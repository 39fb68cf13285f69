// Stand-in for ViewBadger (com.readystatesoftware.viewbadger, not served by any Maven registry): a
// small TextView badge drawn over a corner of a target view. On first show() the target is wrapped
// in a FrameLayout that takes its place (and layout params) in the parent; later badges for the same
// target reuse that FrameLayout.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;
    private int badgeColor = DEFAULT_BADGE_COLOR;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        badgeMarginH = badgeMarginV = dipToPixels(DEFAULT_MARGIN_DIP);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = dipToPixels(5);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }

    public View getTarget() {
        return target;
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    /** One of the POSITION_* constants. */
    public void setBadgePosition(int layoutPosition) {
        badgePosition = layoutPosition;
        applyLayoutParams();
    }

    /** Margin in pixels from the target's edges, both horizontal and vertical. */
    public void setBadgeMargin(int badgeMargin) {
        badgeMarginH = badgeMarginV = badgeMargin;
        applyLayoutParams();
    }

    public int getBadgeBackgroundColor() {
        return badgeColor;
    }

    /** Uses a rounded badge of this colour as the background, replacing any other background. */
    public void setBadgeBackgroundColor(int badgeColor) {
        this.badgeColor = badgeColor;
        setBackground(roundedBackground());
    }

    /** Attaches the badge to its target if needed and makes it visible. */
    public void show() {
        if (getBackground() == null) {
            setBackground(roundedBackground());
        }
        attach();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    private void attach() {
        if (getParent() != null || target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        FrameLayout container;
        if (parent instanceof BadgeContainer) {
            container = (BadgeContainer) parent;
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeViewAt(index);
            container = new BadgeContainer(getContext());
            group.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // A target without a parent cannot be wrapped; show() will try again later.
            return;
        }
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        setLayoutParams(lp);
    }

    private ShapeDrawable roundedBackground() {
        float[] radii = new float[8];
        Arrays.fill(radii, dipToPixels(DEFAULT_CORNER_RADIUS_DIP));
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(badgeColor);
        return drawable;
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    /** The FrameLayout that replaces a badged target in its parent. */
    private static final class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
