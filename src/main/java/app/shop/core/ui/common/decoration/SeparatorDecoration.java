/*
 * An item decoration that reserves space below each separated row in getItemOffsets and paints a
 * rectangle into that space in onDraw. Both methods decide through the same separated check, so
 * space and line always agree.
 */
package app.shop.core.ui.common.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A separator of the given height and colour under each row, inset by insetStart and insetEnd pixels (-1: none),
 * under the last row too when lastToo.
 */
public class SeparatorDecoration extends RecyclerView.ItemDecoration {

  private final int insetStart;
  private final int insetEnd;
  private final boolean lastToo;
  private final int height;
  private final Paint paint = new Paint();

  public SeparatorDecoration(Context context, int insetStart, int insetEnd, boolean lastToo, int height, int colorRes) {
    // Clamping turns any negative inset into 0.
    this.insetStart = Math.max(insetStart, 0);
    this.insetEnd = Math.max(insetEnd, 0);
    this.lastToo = lastToo;
    this.height = height;
    paint.setColor(ContextCompat.getColor(context, colorRes));
  }

  private boolean separated(View view, RecyclerView parent) {
    // Unless lastToo is set, only the last adapter position goes without a separator; e.g. with 5
    // items, position 4 gets none. A view being removed reports NO_POSITION (-1), and that counts
    // as separated.
    return lastToo || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(0, 0, 0, separated(view, parent) ? height : 0);
  }

  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      if (separated(child, parent)) {
        // The line spans the list's width inside its padding and the insets, from the child's
        // bottom down by height pixels.
        canvas.drawRect(parent.getPaddingLeft() + insetStart, child.getBottom(),
            parent.getWidth() - parent.getPaddingRight() - insetEnd, child.getBottom() + height, paint);
      }
    }
  }
}
