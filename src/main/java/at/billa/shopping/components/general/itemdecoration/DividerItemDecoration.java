package at.billa.shopping.components.general.itemdecoration;

import android.content.Context;

/** A divider line between a vertical list's rows. */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

  public DividerItemDecoration(Context context) {
    super(context, VERTICAL);
  }
}
