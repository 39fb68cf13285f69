// Stand-in for header-decor 0.2.8 (ca.barrenechea.widget.recyclerview.decoration, not served by a registry): the
// adapter side of the sticky headers.
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

  /** The header of the item at the position; items with the same id share one header; NO_HEADER_ID: none. */
  long getHeaderId(int position);

  T onCreateHeaderViewHolder(ViewGroup parent);

  void onBindHeaderViewHolder(T holder, int position);
}
