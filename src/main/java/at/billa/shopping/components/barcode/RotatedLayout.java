/*
 * Shows its children turned on their side: the frame is rotated 90 degrees clockwise about its
 * top-left corner and measured with the width and height specs swapped. It is then shifted right
 * by its measured height, so the turned content lands back inside the parent.
 */
package at.billa.shopping.components.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotatedLayout extends FrameLayout {
    public RotatedLayout(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public RotatedLayout(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);

        setRotation(90);
        setPivotX(0f);
        setPivotY(0f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The width and height are reversed here, not a mistake
        setTranslationX(getMeasuredHeight());
        // Reports a square whose side is the width from the swapped measure pass, so the parent's
        // width and height both come from it.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
