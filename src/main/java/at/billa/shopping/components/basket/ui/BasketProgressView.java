/*
 * Draws a bar whose width shows the basket value as a share of the minimum order value. The bar is
 * red while the minimum is not met and green once it is, and the labels for both values move or
 * hide as space allows. setValues sets the texts and posts animateProgress. animateProgress works
 * out the target width from the current widths, animates width and colour, and picks which labels
 * to show. currentColor carries the last applied colour between calls, so each colour animation
 * starts where the previous one stopped.
 */
package at.billa.shopping.components.basket.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.billa.service.R;
import at.billa.shopping.components.general.helper.CoinFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

public class BasketProgressView extends RelativeLayout {
    @BindView(R.id.progress_bar)
    public View mProgressBar;
    @BindView(R.id.current_basket_value_left)
    public TextView mCurrentBasketValueLeft;
    @BindView(R.id.current_basket_value_right)
    public TextView mCurrentBasketValueRight;
    @BindView(R.id.min_order_value)
    public TextView mMinOrderValue;
    @BindView(R.id.arrow)
    public ImageView mArrowIcon;

    public final int radius;
    public final int switchViewWidth;
    public final int greenColor;
    public final int redColor;
    /**
     * Starts red in the constructor and is updated on every colour animation frame.
     */
    public int currentColor;

    public BasketProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyAnimatedWidth(RelativeLayout.LayoutParams params, ValueAnimator animation) {
        params.width = (Integer) animation.getAnimatedValue();
        this.mProgressBar.setLayoutParams(params);
    }

    /**
     * The arrow follows the animated colour only when moving toward the reached state. Otherwise
     * it keeps the arrow image set in animateProgress.
     */
    private void applyAnimatedColor(boolean isReached, ValueAnimator animation) {
        this.currentColor = (Integer) animation.getAnimatedValue();
        this.mProgressBar.setBackgroundColor(this.currentColor);

        if (isReached) {
            this.mArrowIcon.setImageDrawable(new ColorDrawable(this.currentColor));
        }
    }

    /**
     * endValue is the minimum order value and startValue the basket value. The width is barWidth /
     * endValue × startValue, kept between radius and barWidth minus the arrow width. Example: bar
     * 300, arrow 20, radius 10, minimum 2000. A basket of 500 gives 75, a basket of 5000 gives 750
     * and is capped at 280, and a basket of 10 gives 2 and is raised to 10.
     */
    private void animateProgress(int endValue, int startValue) {
        // Skips the work when the views are not bound.
        if (this.mProgressBar == null) {
            return;
        }

        int blobOffset = this.radius;
        int barWidth = this.getWidth();
        int arrowWidth = this.mArrowIcon.getWidth();
        int possibleWidth = barWidth - arrowWidth;
        // Uses float division. A zero endValue gives infinity, which rounds to Integer.MAX_VALUE
        // and is capped, or NaN when startValue is also zero, which rounds to 0 and is raised to
        // the radius.
        int calculatedWidth = Math.round(((float) barWidth / endValue) * startValue);
        int requiredWidth = possibleWidth;

        if (calculatedWidth < blobOffset) {
            requiredWidth = blobOffset;
        } else {
            if (calculatedWidth <= possibleWidth) {
                requiredWidth = calculatedWidth;
            }
        }

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mProgressBar.getLayoutParams();
        // Animates from the bar's current layout width, so repeated calls continue from wherever
        // the previous animation left it.
        final ValueAnimator animator = ValueAnimator.ofInt(params.width, requiredWidth);
        animator.addUpdateListener(animation -> this.applyAnimatedWidth(params, animation));
        animator.setDuration(300);
        animator.start();

        // Reached means the basket value is at least the minimum.
        boolean isReached = endValue <= startValue ? true : false;
        int requiredBarColor;

        if (isReached) {
            requiredBarColor = this.greenColor;
            this.mArrowIcon.setImageDrawable(new ColorDrawable(this.greenColor));
        } else  {
            requiredBarColor = this.redColor;
            this.mArrowIcon.setImageResource(R.drawable.ic_basket_progress_arrow);
        }

        // A colour animation starts only when the target colour differs from the one last applied.
        if (this.currentColor != requiredBarColor) {
            ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), this.currentColor, requiredBarColor);
            colorAnimator.setDuration(300);
            colorAnimator.addUpdateListener(animation -> this.applyAnimatedColor(isReached, animation));
            colorAnimator.start();
        }

        // A bar narrower than switchViewWidth shows the right-hand value label, and a wider bar
        // shows the left one.
        if (requiredWidth < this.switchViewWidth) {
            this.mCurrentBasketValueLeft.setVisibility(View.GONE);
            this.mCurrentBasketValueRight.setVisibility(View.VISIBLE);
        } else {
            this.mCurrentBasketValueLeft.setVisibility(View.VISIBLE);
            this.mCurrentBasketValueRight.setVisibility(View.GONE);
        }

        int storedMinOrderWidth = this.mMinOrderValue.getWidth();
        int compareWidth = requiredWidth + storedMinOrderWidth;
        // The minimum label turns INVISIBLE, not GONE, when the bar plus its width would pass the
        // full width. This way it keeps its place in the layout.
        boolean enoughSpace = compareWidth <= barWidth;

        this.mMinOrderValue.setVisibility(enoughSpace == true ? View.VISIBLE : View.INVISIBLE);
    }

    public void setValues(int endValue, int startValue) {
        // min order value
        String endValueText = CoinFormatter.formatPrice(endValue);
        this.mMinOrderValue.setText(endValueText);

        // basket value
        String currentValueText = CoinFormatter.formatPrice(startValue);
        this.mCurrentBasketValueLeft.setText(currentValueText);
        this.mCurrentBasketValueRight.setText(currentValueText);

        // Perform animation
        this.mProgressBar.post(() -> this.animateProgress(endValue, startValue));
    }

    public BasketProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.view_basket_progress, this);
        ButterKnife.bind(this);

        this.setBackgroundResource(R.drawable.basket_progress_bar_background);
        this.radius = this.getResources().getDimensionPixelSize(R.dimen.basket_progress_bar_radius);
        this.switchViewWidth = this.getResources().getDimensionPixelSize(R.dimen.basket_progress_switch_view_width);

        this.greenColor = ContextCompat.getColor(context, R.color.app_green);
        this.redColor = ContextCompat.getColor(context, R.color.app_billa_red);
        // Starting red means the first reached state animates to green.
        this.currentColor = this.redColor;
    }
}
