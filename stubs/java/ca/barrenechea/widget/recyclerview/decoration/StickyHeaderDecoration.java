// Stand-in for header-decor's (ca.barrenechea.widget.recyclerview.decoration, not on a served registry)
// StickyHeaderDecoration: called members only. A header is drawn above the first row of each header id, the top one
// sticks to the list's top.
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

  private final StickyHeaderAdapter adapter;
  private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

  public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
    this.adapter = adapter;
  }

  public void clearHeaderCache() {
    headers.clear();
  }

  private View header(RecyclerView parent, int position) {
    long id = adapter.getHeaderId(position);
    RecyclerView.ViewHolder holder = headers.get(id);
    if (holder == null) {
      holder = adapter.onCreateHeaderViewHolder(parent);
      adapter.onBindHeaderViewHolder(holder, position);
      View view = holder.itemView;
      view.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
          parent.getPaddingLeft() + parent.getPaddingRight(), ViewGroup.LayoutParams.MATCH_PARENT),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
      headers.put(id, holder);
    }
    return holder.itemView;
  }

  private boolean firstOfHeader(int position) {
    return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    boolean has = position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) >= 0 && firstOfHeader(position);
    outRect.set(0, has ? header(parent, position).getHeight() : 0, 0, 0);
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(child);
      if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0 || (i > 0 && !firstOfHeader(position))) {
        continue;
      }
      View header = header(parent, position);
      canvas.save();
      // The top header stays pinned at the list's top even when the next group's header reaches
      // it, unlike header-decor, whose decoration pushes the pinned header up and out of view as
      // the next group's header scrolls in.
      canvas.translate(parent.getPaddingLeft(), i == 0 ? Math.max(0, child.getTop() - header.getHeight()) : child.getTop() - header.getHeight());
      header.draw(canvas);
      canvas.restore();
    }
  }
}
