/*
 * Banner saying a delivery pass is already active. It inflates its layout, binds the hint label,
 * and fills the label through setExpireDate.
 */
package at.billa.shopping.components.general.listarticle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.shopping.extensions.StringExtensions;

import butterknife.BindView;
import butterknife.ButterKnife;

public class DeliveryPassAlreadyBoughtView extends RelativeLayout {
  @BindView(R.id.text1)
  public TextView mExpireHint;

  public DeliveryPassAlreadyBoughtView(Context context) {
    this(context, null);
  }

  public DeliveryPassAlreadyBoughtView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DeliveryPassAlreadyBoughtView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_deliverypass_already_bought, this);
    ButterKnife.bind(this);
  }

  /**
   * The given date is inserted into the formatted active-pass string resource.
   */
  public void setExpireDate(String expireDate) {
    final String text = getResources().getString(R.string.delivery_pass_active_text, expireDate);
    StringExtensions.setText(mExpireHint, text);
  }
}
