/*
 * Shows an info row on a grey background with two text lines, a change label, a selection marker,
 * an icon and a full-screen info text. Each text setter hides its view when given null or empty
 * text and shows it otherwise, so unused lines take no space. The icon takes 0 to mean none.
 * Making the row clickable also swaps the grey background for a ripple.
 */
package at.billa.shopping.components.general.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ListInfoView extends RelativeLayout {
  @BindView(R.id.line_one)
  public TextView mLineOneText;

  @BindView(R.id.line_two)
  public TextView mLineTwoText;

  @BindView(R.id.change_text)
  public TextView mChangeText;

  @BindView(R.id.selected_icon)
  public ImageView mSelectedIcon;

  @BindView(R.id.icon)
  public ImageView mIcon;

  @BindView(R.id.fullscreen_info_text)
  public TextView mFullscreenInfoText;

  public ListInfoView(Context context) {
    this(context, null);
  }

  public ListInfoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ListInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_list_info, this);
    ButterKnife.bind(this);
    setBackgroundColor(ContextCompat.getColor(context, R.color.app_billa_grey_bg));
  }

  public void setLineOneText(String text) {
    // GONE rather than INVISIBLE collapses the line; for example, an empty second line lets the
    // row shrink to one line.
    mLineOneText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    mLineOneText.setText(text);
  }

  public void setLineTwoText(String text) {
    mLineTwoText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    mLineTwoText.setText(text);
  }

  public void setChangeTextVisible(boolean visible) {
    mChangeText.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setSelectedIconVisible(boolean visible) {
    mSelectedIcon.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setIcon(int resId) {
    // A resource id of 0 never names a drawable, so it serves as the no-icon value and hides the
    // view.
    if (resId == 0) {
      mIcon.setVisibility(GONE);
    } else {
      mIcon.setBackground(getResources().getDrawable(resId, null));
      mIcon.setVisibility(VISIBLE);
    }
  }

  public void setFullscreenInfoText(String text) {
    mFullscreenInfoText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    mFullscreenInfoText.setText(text);
  }

  public void setOnClickBackgroundListener(OnClickListener listener) {
    // Replaces the grey color set in the constructor with a ripple drawable so the row gives touch
    // feedback.
    setBackground(getResources().getDrawable(R.drawable.button_ripple_billa_grey, null));
    setOnClickListener(listener);
  }
}
