/*
 * Wraps a TextView inflated from a layout and uses it as a button, with setters for its text and
 * its click listener.
 */
package at.billa.shopping.components.general.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class WhiteBorderlessButton extends RelativeLayout {
  @BindView(R.id.button)
  public TextView mButton;

  public WhiteBorderlessButton(Context context) {
    this(context, null);
  }

  public WhiteBorderlessButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WhiteBorderlessButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.button_white_borderless, this);
    ButterKnife.bind(this);
  }

  public void setText(String text) {
    mButton.setText(text);
  }

  /**
   * The listener goes on the inner TextView, not on this layout, so taps outside the inner view's
   * bounds do not reach it.
   */
  public void setButtonOnClickListener(OnClickListener listener) {
    mButton.setOnClickListener(listener);
  }
}
