package at.billa.shopping.components.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import at.billa.service.R;
import at.billa.shopping.utils.checks.Checks;

/**
 * Scanner area overlay rendered above the camera preview on the scanner screen
 */
public class PreviewOverlay extends View {

    /**
     * Rectangle for the borders of the controll
     */
    public final  Rect  fullRect;
    /**
     * Rectangle of the scanner (background transparent)
     */
    public        Rect  scannerArea;

    /**
     * Paint for drawing the backgound
     */
    public final Paint backgroundPaint = new Paint();
    /**
     * Paint for drawing the scanner area
     */
    public final Paint boxPaint;

    public PreviewOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(Checks.checkNotNull(context), attrs, defStyleAttr);

        backgroundPaint.setStyle(Paint.Style.FILL);
        // The background color is read from resources once, at construction.
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.search_background));

        boxPaint = new Paint();
        boxPaint.setColor(0xffffffff);
        // CLEAR erases the pixels under the scanner box instead of painting white, so the camera
        // preview below shows through the hole.
        boxPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        fullRect = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The view size is recomputed on every draw from the canvas, so size changes are followed
        // without allocating a new Rect.
        fullRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRect(fullRect, backgroundPaint);

        // Until a box is set, the whole view is covered by the background.
        if (scannerArea != null) {
            canvas.drawRect(scannerArea, boxPaint);
        }
    }

    /**
     * Set the box where a barcode can be detected in
     *
     * @param _scannerAreaBox the box
     */
    public void setScannerAreaBox(Rect _scannerAreaBox) {
        this.scannerArea = Checks.checkNotNull(_scannerAreaBox);
        // This schedules a redraw so the new hole appears.
        invalidate();
    }
}
