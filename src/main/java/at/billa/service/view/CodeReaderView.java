/*
 * A ZXing barcode scanner view whose viewfinder draws a styled border with no mask. The framing
 * rectangle is recomputed to a fixed share of the screen size, centred in the view. Exceptions
 * thrown while handling a preview frame are caught and dropped.
 */
package at.billa.service.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;

import at.billa.service.utils.UIUtils;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class CodeReaderView extends ZXingScannerView {

    public CodeReaderView(Context context) {
        super(context);
    }

    public CodeReaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new ViewFinder(context);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Any exception from frame handling stops here and is not passed on to the camera
        // callback.
        try {
            super.onPreviewFrame(data, camera);
        } catch (Exception e) {
        }
    }

    private static final class ViewFinder extends ViewFinderView {
        public ViewFinder(Context context) {
            super(context);
        }

        public ViewFinder(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Called after every framing-rect update, so the styling is applied again each time.
         */
        public void updateCustomView() {
            setBorderColor(ContextCompat.getColor(getContext(), 2131099696));
            setMaskColor(Color.TRANSPARENT);
            setBorderStrokeWidth(7);
            setBorderLineLength(150);
        }

        @Override
        public synchronized void updateFramingRect() {
            super.updateFramingRect();
            updateCustomView();

            Point viewResolution = new Point(getWidth(), getHeight());
            int width = findDesiredDimensionInRange(1f, viewResolution.x,
                    (int) (UIUtils.getScreenWidth(getContext()) * 0.95),
                    (int) (UIUtils.getScreenWidth(getContext()) * 0.95));

            int height = findDesiredDimensionInRange(1f, viewResolution.y,
                    (int) (UIUtils.getScreenHeight(getContext()) * 0.85),
                    (int) (UIUtils.getScreenHeight(getContext()) * 0.85));

            int leftOffset = (viewResolution.x - width) / 2;
            int topOffset = (viewResolution.y - height) / 2;
            Rect r = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            // Edits the existing rectangle in place, so callers holding it from getFramingRect see
            // the new bounds.
            Rect framingRect = getFramingRect();
            framingRect.bottom = r.bottom;
            framingRect.top = r.top;
            framingRect.left = r.left;
            framingRect.right = r.right;
        }

        private static int findDesiredDimensionInRange(float ratio, int resolution,
                                                       int hardMin, int hardMax) {
            // Scales the resolution by ratio, then clamps it into [hardMin, hardMax].
            int dim = (int) (ratio * resolution);
            if (dim < hardMin) {
                return hardMin;
            }
            if (dim > hardMax) {
                return hardMax;
            }
            return dim;
        }
    }

}
