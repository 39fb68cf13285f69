package app.shop.core.ui.common.list;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A divider line between a vertical list's rows. */
public class ListDividerDecoration extends DividerItemDecoration {

  public ListDividerDecoration(Context context) {
    super(context, VERTICAL);
  }
}
