/*
 * Shows a titled section whose content collapses and expands when the whole view is clicked.
 * Callers add child views with addContent and set the title. A click toggles the expandable
 * layout, then rotates the arrow button and, once the rotation ends, shows the down or up triangle
 * to match the new state. Listeners for the expand state are handed straight to the expandable
 * layout.
 */
package at.billa.shopping.components.general.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.shopping.components.general.adapter.AnimationListenerAdapter;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

public class ExpandableView extends RelativeLayout {

  @BindView(R.id.title)
  public TextView mTitle;

  @BindView(R.id.content_container)
  public ViewGroup mContentContainer;

  @BindView(R.id.expandable_layout)
  public ExpandableLinearLayout mExpandableLayout;

  @BindView(R.id.button)
  public ViewGroup mCollapseExpandButton;

  @BindView(R.id.triangle_down)
  public View mTriangleDown;

  @BindView(R.id.triangle_up)
  public View mTriangleUp;

  public ExpandableView(Context context) {
    this(context, null);
  }

  public ExpandableView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ExpandableView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflate(getContext(), R.layout.view_expandable, this);
    ButterKnife.bind(this);

    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    // A click anywhere on this view, not only on the arrow button, toggles the section.
    setOnClickListener(this::toggleExpansion);
  }

  public void setExpandableLayoutListener(ExpandableLayoutListener listener) {
    mExpandableLayout.setListener(listener);
  }

  public void setTitleStyle(int style) {
    // Keeps the current typeface and applies only the style flag, such as Typeface.BOLD.
    mTitle.setTypeface(mTitle.getTypeface(), style);
  }

  private void toggleExpansion(View view) {
    mExpandableLayout.toggle();

    // Turns from 0 to 180 degrees about the button's top-left corner, since this constructor takes
    // no pivot point.
    RotateAnimation rotate = new RotateAnimation(0, 180);
    rotate.setAnimationListener(
        new AnimationListenerAdapter() {
          @Override
          public void onAnimationEnd(Animation animation) {
            // Reads the state after toggle has changed it, so an expanded section shows the down
            // triangle and a collapsed one shows the up triangle.
            if (mExpandableLayout.isExpanded()) {
              mTriangleDown.setVisibility(View.VISIBLE);
              mTriangleUp.setVisibility(View.GONE);
            } else {
              mTriangleDown.setVisibility(View.GONE);
              mTriangleUp.setVisibility(View.VISIBLE);
            }
          }
        });

    mCollapseExpandButton.startAnimation(rotate);
  }

  public void setTitle(String title) {
    mTitle.setText(title);
  }

  public void addContent(View view) {
    Checks.checkNotNull(view);
    mContentContainer.addView(view);
  }
}
