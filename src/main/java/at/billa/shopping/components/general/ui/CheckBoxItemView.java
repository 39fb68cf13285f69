/*
 * Builds a clickable list row from a layout holding a label and a check box, with setters for the
 * label text and the checked state. The constructors chain down to the three-argument one, which
 * inflates the layout into this view before binding, so the bound fields are set by the time any
 * setter runs.
 */
package at.billa.shopping.components.general.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CheckBoxItemView extends RelativeLayout {

  @BindView(R.id.label)
  public TextView mLabel;

  @BindView(R.id.check_box)
  public CheckBox mCheckBox;

  public CheckBoxItemView(Context context) {
    this(context, null);
  }

  public CheckBoxItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CheckBoxItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_check_box_item, this);
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    // Must follow inflate, since binding looks up the ids among the children inflated just above.
    ButterKnife.bind(this);

    setClickable(true);
    setBackground(getResources().getDrawable(R.drawable.button_ripple_white, null));
    setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.min_button_size));
  }

  public void setLabel(String text) {
    mLabel.setText(text);
  }

  public void setSelection(boolean selection) {
    mCheckBox.setChecked(selection);
  }
}
