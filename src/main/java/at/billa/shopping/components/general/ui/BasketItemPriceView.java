/*
 * Right-aligned vertical stack of price labels: a headline, an old price with strikethrough, a
 * reduction, and the current price. setPriceInfo decides which of the first three are shown. The
 * other setters only change text or colour.
 */
package at.billa.shopping.components.general.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class BasketItemPriceView extends LinearLayout {

  @BindView(R.id.headline_price)
  public TextView mHeadlinePrice;

  @BindView(R.id.item_old_price)
  public TextView mItemOldPrice;

  @BindView(R.id.item_price_reduction)
  public TextView mItemPriceReduction;

  @BindView(R.id.item_price)
  public TextView mItemPrice;

  public BasketItemPriceView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BasketItemPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflate(context, R.layout.view_basket_item_price, this);
    ButterKnife.bind(this);

    // The view sets its own wrap-content size, end gravity and vertical orientation here rather
    // than relying on layout attributes.
    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));
    setGravity(Gravity.END);
    setOrientation(VERTICAL);

    // OR-ing the flag keeps the existing paint flags and adds strikethrough.
    mItemOldPrice.setPaintFlags(mItemOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
  }

  /**
   * Blank or whitespace-only strings count as absent. The headline is shown only when both the old
   * price and the reduction are absent. Example: oldPrice "2,99" with priceReduction "  " hides
   * the headline, shows the old price and hides the reduction.
   */
  public void setPriceInfo(String oldPrice, String priceReduction) {
    boolean showOldPrice = oldPrice != null && oldPrice.trim().length() > 0;
    boolean showPriceReduction = priceReduction != null && priceReduction.trim().length() > 0;

    mItemOldPrice.setText(oldPrice);
    mItemPriceReduction.setText(priceReduction);

    mHeadlinePrice.setVisibility(showOldPrice || showPriceReduction ? GONE : VISIBLE);
    mItemOldPrice.setVisibility(showOldPrice ? VISIBLE : GONE);
    mItemPriceReduction.setVisibility(showPriceReduction ? VISIBLE : GONE);
  }

  public void setHeadline(String headline) {
    mHeadlinePrice.setText(headline);
  }

  /**
   * Switches the price text between the highlight colour and dark grey.
   */
  public void setHighlightEnabled(boolean enabled) {
    mItemPrice.setTextColor(ContextCompat.getColor(getContext(),
        enabled ? R.color.app_billa_red : R.color.app_grey_dark));
  }

  public void setPrice(String price) {
    mItemPrice.setText(price);
  }
}
