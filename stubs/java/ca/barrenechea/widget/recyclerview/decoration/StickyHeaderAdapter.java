// Stand-in for header-decor's (ca.barrenechea.widget.recyclerview.decoration, not on a served registry)
// StickyHeaderAdapter: called members only.
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

  /** Rows with the same id share one header; a negative id: no header. */
  long getHeaderId(int position);

  T onCreateHeaderViewHolder(ViewGroup parent);

  void onBindHeaderViewHolder(T holder, int position);
}
