/*
 * A single cart detail row that shows quantity, title and price as text. The constructor inflates
 * the layout, binds the three text views and applies its own size, background and padding.
 */
package at.billa.shopping.components.checkout.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

public class CheckoutCartDetailViewItem extends RelativeLayout {

    @BindView(R.id.quantity)
    public TextView mQuantity;

    @BindView(R.id.title)
    public TextView mTitle;

    @BindView(R.id.price)
    public TextView mPrice;

    public CheckoutCartDetailViewItem(Context context) {
        this(context, null);
    }


    public CheckoutCartDetailViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckoutCartDetailViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_checkout_cart_detail_item, this);
        // The row fills its parent's width and wraps its height, unless a parent replaces these
        // params when adding it.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ButterKnife.bind(this);
        // Minimum height, white background and equal padding on all four sides are set in code
        // rather than taken from attributes.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.two_row_list_item_height));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.android_default_gap);
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
    }

    public void setQuantity(String quantity) {
        mQuantity.setText(quantity);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setPrice(String price) {
        mPrice.setText(price);
    }
}
