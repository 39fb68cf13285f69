/*
 * Shows the basket total in a single text view, sized by a big or small flag. The flag is read
 * only inside setBasketValue, so setBigView and setSmallView take effect on the next value set. A
 * new view starts in big mode.
 */
package at.billa.shopping.components.basket.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class BasketMenuValueView extends RelativeLayout {
    @BindView(R.id.basket_value)
    public TextView mBasketValue;
    private boolean mIsBigView;


    public BasketMenuValueView(Context context) {
        this(context, null);
    }

    /**
     * A null value clears the text. Any other value gets one size span over its whole length, with
     * the size taken from the big or small dimension.
     */
    public void setBasketValue(String coinValueText) {
        if (coinValueText != null) {
            int size = mIsBigView ? this.getResources().getDimensionPixelSize(R.dimen.basket_total_price_text_size_big) : this.getResources().getDimensionPixelSize(R.dimen.basket_total_price_text_size_small);
            SpannableString coloredText = new SpannableString(coinValueText);
            coloredText.setSpan(new AbsoluteSizeSpan(size), 0, coinValueText.length(), 0);

            mBasketValue.setText(coloredText);
        } else {
            mBasketValue.setText("");
        }
    }

    public void setBigView() {
        mIsBigView = true;
    }

    public void setSmallView() {
        mIsBigView = false;
    }

    public BasketMenuValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasketMenuValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        RelativeLayout.inflate(context, R.layout.view_basket_value, this);
        ButterKnife.bind(this);

        // Big is the default until setSmallView is called.
        mIsBigView = true;
    }
}
