/*
 * Shows how far the basket is from its minimum order value. It has a coloured headline with the
 * remaining amount, a progress bar and a "minimum reached" text. When the minimum is reached,
 * updateState swaps to the reached text after 1.5 s and collapses the whole view to zero height.
 * Dropping below the minimum again cancels both and restores the full height. The runnable and
 * animator fields carry that pending work between calls.
 */
package at.billa.shopping.components.basket.ui;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.billa.service.R;
import at.billa.shopping.components.general.helper.CoinFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

public class BasketMinOrderValueView extends RelativeLayout {
    @BindView(R.id.filled_headline)
    public TextView mHeadline;
    @BindView(R.id.basket_progress_view)
    public BasketProgressView mBasketProgressView;
    @BindView(R.id.basket_minimum_reached_text)
    public TextView mMinOrderReached;

    /**
     * The current collapse animation, kept so the next updateState can cancel it.
     */
    public ValueAnimator animator;

    /**
     * Kept as one instance so removeCallbacks can find the same runnable that postDelayed queued.
     * A new method reference on each call would not match.
     */
    private final Runnable showMinOrderReached = this::showMinOrderReached;

    public final int redColor;
    public final int greyColor;

    public BasketMinOrderValueView(Context context) {
        this(context, null);
    }

    private void showMinOrderReached() {
        this.mMinOrderReached.setVisibility(View.VISIBLE);
        this.mBasketProgressView.setVisibility(View.GONE);
        this.mHeadline.setVisibility(View.GONE);
    }

    /**
     * Writes each animated height back through setLayoutParams, so the view is laid out again on
     * every frame.
     */
    private void applyAnimatedHeight(ValueAnimator animation) {
        ViewGroup.LayoutParams layout = this.getLayoutParams();
        layout.height = (Integer) animation.getAnimatedValue();
        this.setLayoutParams(layout);
    }

    /**
     * A negative amount is shown as 0. Part one and the rest are grey, and only the amount is red.
     * For example, with part one 5 chars and the amount 6 chars, grey covers 0–5, the space at 5
     * is skipped, red covers 6–12, and grey runs from 12, the space before part two, to the end.
     */
    public final SpannableString buildTitle(int minOrderValue) {
        int validMinOrderValue = minOrderValue >= 0 ? minOrderValue : 0;

        String part1 = this.getContext().getString(R.string.basket_minimum_order_title_part_1);
        String part2 = this.getContext().getString(R.string.basket_minimum_order_title_part_2);
        String amountText = CoinFormatter.formatPrice(validMinOrderValue);
        SpannableString headline = new SpannableString(part1 + " " + amountText + " " + part2);

        headline.setSpan(new ForegroundColorSpan(this.greyColor), 0, part1.length(), 0);
        headline.setSpan(new ForegroundColorSpan(this.redColor), part1.length() + 1, part1.length() + amountText.length() + 1, 0);
        headline.setSpan(new ForegroundColorSpan(this.greyColor), part1.length() + amountText.length() + 1, headline.length(), 0);
        return headline;
    }

    /**
     * The headline shows diff, not minOrderValue. The reached text and the progress bar get the
     * minimum and the basket value.
     */
    public void updateState(int minOrderValue, int basketValue, int diff) {
        this.mHeadline.setText(buildTitle(diff));
        this.mMinOrderReached.setText(this.getContext().getString(R.string.basket_reached_minimum, CoinFormatter.formatPriceLabel(minOrderValue)));
        this.mBasketProgressView.setValues(minOrderValue, basketValue);

        if (minOrderValue <= basketValue) {
            // The reached text appears 1.5 s after this call. The height then collapses from its
            // current value to 0 over 300 ms, starting 5 s later.
            this.mMinOrderReached.postDelayed(this.showMinOrderReached, 1500);
            // Cancels an earlier collapse so that two animators do not write the height at once.
            if (this.animator != null) {
                this.animator.cancel();
            }
            this.animator = ValueAnimator.ofInt(this.getLayoutParams().height, 0);
            this.animator.addUpdateListener(this::applyAnimatedHeight);
            this.animator.setStartDelay(5000);
            this.animator.setDuration(300);
            this.animator.start();
        } else {
            // Cancels a pending swap and a pending or running collapse when the basket drops below
            // the minimum again.
            this.mMinOrderReached.removeCallbacks(this.showMinOrderReached);
            if (this.animator != null) {
                this.animator.cancel();
            }

            this.mMinOrderReached.setVisibility(View.GONE);
            this.mBasketProgressView.setVisibility(View.VISIBLE);
            this.mHeadline.setVisibility(View.VISIBLE);
            // Resets the height from the toolbar dimension. This undoes a started or finished
            // collapse.
            this.getLayoutParams().height = (int) this.getResources().getDimension(R.dimen.basket_min_order_toolbar_height);
        }
    }

    public BasketMinOrderValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasketMinOrderValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        RelativeLayout.inflate(context, R.layout.view_basket_min_order_value, this);
        ButterKnife.bind(this);

        this.setBackgroundResource(R.color.white);
        this.greyColor = ContextCompat.getColor(context, R.color.app_grey_dark);
        this.redColor = ContextCompat.getColor(context, R.color.app_billa_red);

        // Animates the visibility swaps between the headline, the progress bar and the reached
        // text.
        this.setLayoutTransition(new LayoutTransition());
        // Gives the view layout params from the start, so the getLayoutParams().height read in
        // updateState has a value.
        this.setLayoutParams(
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) this.getResources().getDimension(R.dimen.basket_min_order_toolbar_height)));
    }
}
