/*
 * Builds a clickable list row from a layout with a label, a radio button and an extra text for a
 * special type. The constructors chain to the three-argument one, which inflates the layout, sets
 * full-width params and binds before any setter can be used. Setting the special type text also
 * makes it visible, while setSpecialTypeVisible hides or shows it without changing the text.
 */
package at.billa.shopping.components.general.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class RadioButtonItemView extends RelativeLayout {

  @BindView(R.id.label)
  public TextView mLabel;

  @BindView(R.id.radio_button)
  public RadioButton mRadioButton;

  @BindView(R.id.specialType)
  public TextView specialTypeView;

  public RadioButtonItemView(Context context) {
    this(context, null);
  }

  public RadioButtonItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RadioButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_radio_button_item, this);
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    ButterKnife.bind(this);

    setClickable(true);
    setBackground(getResources().getDrawable(R.drawable.button_ripple_white, null));
    // The minimum height comes from a dimension resource, so the row stays at least that tall even
    // when it holds only one short label.
    setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.min_button_size));
  }

  public void setLabel(String text) {
    mLabel.setText(text);
  }

  public void setSelection(boolean selection) {
    mRadioButton.setChecked(selection);
  }

  public void setSpecialType(String specialType) {
    specialTypeView.setVisibility(View.VISIBLE);
    specialTypeView.setText(specialType);
  }

  public void setSpecialTypeVisible(boolean visibility) {
    specialTypeView.setVisibility(visibility ? View.VISIBLE : View.GONE);
  }
}
