/*
 * Inflates a layout holding a single RecyclerView and hands that list to callers through
 * getRecyclerView.
 */
package at.billa.shopping.components.general.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class FooterListClickView extends RelativeLayout {

  @BindView(R.id.recycler_view)
  public RecyclerView mRecyclerView;

  /**
   * There is no context-only constructor, so code that creates this view must pass an
   * AttributeSet, which may be null.
   */
  public FooterListClickView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FooterListClickView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_footer_list_click, this);
    ButterKnife.bind(this);
  }

  public RecyclerView getRecyclerView() {
    return mRecyclerView;
  }
}
