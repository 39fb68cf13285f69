/*
 * Shows one header text line inside a row that fills the parent's width and wraps its height, with
 * a setter for the text.
 */
package at.billa.shopping.components.general.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class StickyHeaderListView extends RelativeLayout {
  @BindView(R.id.header_text)
  public TextView mHeaderText;

  public StickyHeaderListView(Context context) {
    this(context, null);
  }

  public StickyHeaderListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StickyHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_sticky_header_list, this);
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    ButterKnife.bind(this);

    // Leaves the header not clickable, unlike the check box and radio rows in this package, which
    // set clickable to true.
    setClickable(false);
  }

  public void setHeaderText(String textContent) {
    mHeaderText.setText(textContent);
  }
}
