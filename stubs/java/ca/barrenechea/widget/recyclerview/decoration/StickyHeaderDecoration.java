// Stand-in for header-decor 0.2.8 (ca.barrenechea.widget.recyclerview.decoration, not served by a registry): draws
// each header group's header above its first item, the top one sticking to the list's top edge.
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

  public static final long NO_HEADER_ID = -1L;

  private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();
  @SuppressWarnings("rawtypes")
  private final StickyHeaderAdapter adapter;

  @SuppressWarnings("rawtypes")
  public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
    this.adapter = adapter;
  }

  public void clearHeaderCache() {
    headerCache.clear();
  }

  private boolean startsGroup(int position) {
    long id = adapter.getHeaderId(position);
    return id != NO_HEADER_ID && (position == 0 || adapter.getHeaderId(position - 1) != id);
  }

  @SuppressWarnings("unchecked")
  private View header(RecyclerView parent, int position) {
    long id = adapter.getHeaderId(position);
    RecyclerView.ViewHolder holder = headerCache.get(id);
    if (holder == null) {
      holder = adapter.onCreateHeaderViewHolder(parent);
      adapter.onBindHeaderViewHolder(holder, position);
      View view = holder.itemView;
      view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(),
        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
      headerCache.put(id, holder);
    }
    return holder.itemView;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    outRect.set(0, position != RecyclerView.NO_POSITION && startsGroup(position) ? header(parent, position).getHeight() : 0, 0, 0);
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(child);
      // the first visible item always draws its group's header (sticky), later ones only where a group starts
      if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) == NO_HEADER_ID || (i > 0 && !startsGroup(position))) {
        continue;
      }
      View header = header(parent, position);
      int top = (int) child.getY() - header.getHeight();
      canvas.save();
      canvas.translate(parent.getPaddingLeft(), i == 0 ? Math.max(0, top) : top);
      header.draw(canvas);
      canvas.restore();
    }
  }
}
