/*
 * Draws two rings of seven copies of one bitmap around the centre of the view, driven by a
 * progress value from 0 to 1. An animator can set that value through ICON_LEAFS_PROGRESS. Each
 * progress change recomputes both ring radii and one shared alpha, then schedules a redraw. The
 * largest radii come from the view width in onSizeChanged. Progress set before the first size
 * change therefore gives radii of 0.
 */
package at.billa.service.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

public class IconLeafsView extends View {

    /**
     * Setting progress by this property goes through setCurrentProgress, so radii, alpha and
     * redraw all follow.
     */
    public static final Property<IconLeafsView, Float> ICON_LEAFS_PROGRESS =
            new Property<IconLeafsView, Float>(Float.class, "leafsProgress") {
                @Override
                public Float get(IconLeafsView object) {
                    return object.getCurrentProgress();
                }

                @Override
                public void set(IconLeafsView object, Float value) {
                    object.setCurrentProgress(value);
                }
            };
    /**
     * All four paints are given the same alpha; the draw loops pick one by index modulo 4.
     */
    private final Paint[] circlePaints = new Paint[4];
    /**
     * Progress is the value of the linear animation that is used to draw
     * this icon. It goes from 0 to 1.0.
     */
    private float currentProgress = 0;
    private int centerX;
    private int centerY;

    private float currentRadius1 = 0;
    private float currentRadius2 = 0;
    private float maxOuterIconLeafsRadius;
    private float maxInnerIconLeafsRadius;
    private float maxIconLeafSize;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private Context context;
    private Bitmap bitmap;

    public IconLeafsView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public IconLeafsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public IconLeafsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        Resources res = context.getResources();
        bitmap = BitmapFactory.decodeResource(res, 2131230925);
        for (int i = 0; i < circlePaints.length; i++) {
            circlePaints[i] = new Paint();
            circlePaints[i].setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        maxIconLeafSize = 20;
        // For a width of 200: centre 100, outer radius 100 − 40 = 60, inner radius 0.8 × 60 = 48.
        // The w/2 step is integer division.
        maxOuterIconLeafsRadius = (float) (w / 2 - 2 * maxIconLeafSize);
        maxInnerIconLeafsRadius = (float) (0.8f * maxOuterIconLeafsRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawOuterLeafsFrame(canvas);
        drawInnerLeafsFrame(canvas);
    }

    private void drawOuterLeafsFrame(Canvas canvas) {
        // Seven positions at 51° steps (0° to 306°). The bitmap's top-left corner is placed at
        // each point, not its centre.
        for (int i = 0; i < 7; i++) {
            int cX = (int) (centerX + currentRadius1 * Math.cos(i * 51 * Math.PI / 180));
            int cY = (int) (centerY + currentRadius1 * Math.sin(i * 51 * Math.PI / 180));
            canvas.drawBitmap(bitmap, cX, cY, circlePaints[i % circlePaints.length]);
        }
    }

    private void drawInnerLeafsFrame(Canvas canvas) {
        for (int i = 0; i < 7; i++) {
            // The inner ring uses the same angles shifted back by 10°, and paint indices offset by
            // one.
            int cX = (int) (centerX + currentRadius2 * Math.cos((i * 51 - 10) * Math.PI / 180));
            int cY = (int) (centerY + currentRadius2 * Math.sin((i * 51 - 10) * Math.PI / 180));
            canvas.drawBitmap(bitmap, cX, cY, circlePaints[(i + 1) % circlePaints.length]);
        }
    }

    public void setCurrentProgress(float progress) {
        // Radii and alpha are updated before postInvalidate, which may be called from any thread.
        currentProgress = progress;
        updateInnerLeafsPosition();
        updateOuterLeafsPosition();
        updateLeafsAlpha();
        postInvalidate();
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    private void updateInnerLeafsPosition() {
        // The inner radius grows linearly to its maximum over the first 30% of progress, then
        // stays there. At 0.15 it is half the maximum.
        if (currentProgress < 0.3f) {
            currentRadius2 = (float) mapValueFromRangeToRange(currentProgress, 0, 0.3f, 0, maxInnerIconLeafsRadius);
        } else {
            currentRadius2 = maxInnerIconLeafsRadius;
        }
    }

    private void updateOuterLeafsPosition() {
        // The outer radius reaches 80% of its maximum at 0.3, then grows to 100% by 1.0. With a
        // maximum of 60 and progress 0.65: 48 + (0.35/0.7)·12 = 54.
        if (currentProgress < 0.3f) {
            currentRadius1 = (float) mapValueFromRangeToRange(currentProgress, 0, 0.3f, 0, maxOuterIconLeafsRadius * 0.8f);
        } else {
            currentRadius1 = (float) mapValueFromRangeToRange(currentProgress, 0.3f, 1f, maxOuterIconLeafsRadius * 0.8f, maxOuterIconLeafsRadius);
        }
    }

    private void updateLeafsAlpha() {
        // Alpha stays 0 up to progress 0.6, then rises linearly to 255 at 1.0. At 0.8 it is 127
        // after truncation. Progress above 1 is capped at 255.
        float alphaProgress = (float) clamp(currentProgress, 0.6f, 1f);
        int alpha = (int) mapValueFromRangeToRange(alphaProgress, 0.6f, 1, 0, 255);

        circlePaints[0].setAlpha(alpha);
        circlePaints[1].setAlpha(alpha);
        circlePaints[2].setAlpha(alpha);
        circlePaints[3].setAlpha(alpha);
    }

    double mapValueFromRangeToRange(
            double value, double fromLow, double fromHigh, double toLow, double toHigh) {
        // Plain linear interpolation with no clamping, so values outside the source range
        // extrapolate.
        return toLow + ((value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow));
    }

    double clamp(double value, double low, double high) {
        return Math.min(Math.max(value, low), high);
    }
}
