/*
 * A card with a header, two optional custom areas and a disabled overlay. The header has a left
 * icon and a right icon or switch. A filled state shows a headline and subheadline, and a
 * not-filled state shows a single prompt headline. The enabled state is read only from the
 * overlay's visibility, not from the View's own flag.
 */
package at.billa.shopping.components.checkout.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import at.billa.service.R;
import at.billa.shopping.CheckoutStyleable;
import at.billa.shopping.utils.checks.Checks;
import at.billa.shopping.utils.optional.Optional;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CheckoutInfoView extends CardView {

    @BindView(R.id.icon_left)
    public ImageView mIconLeft;

    @BindView(R.id.icon_right)
    public ImageView mIconRight;

    @BindView(R.id.switch_right)
    public SwitchCompat switchRight;

    @BindView(R.id.filled_headline)
    public TextView mFilledHeadline;

    @BindView(R.id.filled_sub_headline)
    public TextView mFilledSubHeadline;

    @BindView(R.id.not_filled_headline)
    public TextView mNotFilledHeadline;

    @BindView(R.id.headerContainer)
    public ViewGroup mHeaderContainer;

    @BindView(R.id.filled_container)
    public ViewGroup mFilledContainer;

    @BindView(R.id.custom_container_one)
    public ViewGroup mCustomContainerOne;

    @BindView(R.id.custom_container_two)
    public ViewGroup mCustomContainerTwo;

    @BindView(R.id.separator_one)
    public View mSeparatorOne;

    @BindView(R.id.separator_two)
    public View mSeparatorTwo;

    @BindView(R.id.disabled_view)
    public View mDisabled;

    /**
     * Hold the views added through setCustomViewOne and setCustomViewTwo, and stay null until
     * those are called.
     */
    public ViewGroup customViewOne;
    public ViewGroup customViewTwo;

    public CheckoutInfoView(Context context) {
        this(context, null);
    }

    public CheckoutInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckoutInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_checkout_info, this);
        ButterKnife.bind(this);

        // Attributes are read by index: 0 and 1 are the left and right icons, 2 is the filled flag
        // (default false), 3 is the not-filled headline, and 4 and 5 are the filled headline and
        // subheadline. recycle in finally releases the array even if one of the setters throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, CheckoutStyleable.CheckoutInfoView, 0, 0);
        try {
            mFilledHeadline.setText(ta.getString(4));
            mFilledSubHeadline.setText(ta.getString(5));
            mNotFilledHeadline.setText(ta.getString(3));
            setFilledState(ta.getBoolean(2, false));
            mIconLeft.setImageDrawable(ta.getDrawable(0));
            mIconRight.setImageDrawable(ta.getDrawable(1));
        } finally {
            ta.recycle();
        }
    }

    public void setLeftIcon(int icon) {
        mIconLeft.setImageResource(icon);
    }

    public void setRightIcon(int icon) {
        mIconRight.setImageResource(icon);
    }

    public void setSwitchVisible(boolean visible) {
        // The switch and the right icon take the same spot, so showing one hides the other.
        switchRight.setVisibility(visible ? VISIBLE : GONE);
        mIconRight.setVisibility(visible ? GONE : VISIBLE);
    }

    public void setFilledState(boolean filled) {
        mFilledContainer.setVisibility(filled ? VISIBLE : GONE);
        mNotFilledHeadline.setVisibility(filled ? GONE : VISIBLE);
    }

    public boolean isFilled() {
        // Both checks hold together only through setFilledState, which keeps the two views
        // opposite.
        return mFilledContainer.getVisibility() == VISIBLE && mNotFilledHeadline.getVisibility() == GONE;
    }

    public Optional<ViewGroup> getCustomViewOne() {
        // Empty until a custom view has been set.
        return Optional.ofNullable(customViewOne);
    }

    public Optional<ViewGroup> getCustomViewTwo() {
        return Optional.ofNullable(customViewTwo);
    }

    public void setCustomOneVisible(boolean visible) {
        mSeparatorOne.setVisibility(visible ? VISIBLE : GONE);
        mCustomContainerOne.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCustomTwoVisible(boolean visible) {
        mSeparatorTwo.setVisibility(visible ? VISIBLE : GONE);
        mCustomContainerTwo.setVisibility(visible ? VISIBLE : GONE);
    }

    // the view counts as enabled as long as the disabled overlay is hidden
    @Override
    public boolean isEnabled() {
        return mDisabled.getVisibility() == GONE;
    }

    public void setCustomViewOne(ViewGroup customViewOne) {
        // Each call adds the view to the container. The field keeps only the latest one, which the
        // getter returns.
        Checks.notNull(customViewOne);
        this.customViewOne = customViewOne;
        mCustomContainerOne.addView(customViewOne);
    }

    public void setCustomViewTwo(ViewGroup customViewTwo) {
        Checks.notNull(customViewTwo);
        this.customViewTwo = customViewTwo;
        mCustomContainerTwo.addView(customViewTwo);
    }

    /**
     * Only the overlay's visibility changes, and super is not called. For example,
     * setEnabled(false) shows the overlay, and isEnabled then returns false.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mDisabled.setVisibility(enabled ? GONE : VISIBLE);
    }

    public void setFilledHeadline(String headline) {
        mFilledHeadline.setText(headline);
    }

    public void setFilledSubHeadline(String subHeadline) {
        mFilledSubHeadline.setText(subHeadline);
    }

    public void  setHeaderClickListener(View.OnClickListener listener) {
        // The listener goes on the header container, so clicks anywhere in the header reach it.
        Checks.notNull(listener);
        mHeaderContainer.setOnClickListener(listener);
    }

    public void setNotFilledHeadline(String headline) {
        mNotFilledHeadline.setText(headline);
    }

    public void setRightChecked(boolean checked) {
        switchRight.setChecked(checked);
    }

    public void setRightCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        // The listener is placed on the right switch.
        switchRight.setOnCheckedChangeListener(listener);
    }


}
