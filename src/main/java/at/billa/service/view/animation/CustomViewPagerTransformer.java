package at.billa.service.view.animation;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

/**
 * Page transition for a ViewPager, chosen by TransformType.
 */
public class CustomViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        /** The leaving page fades out and shrinks behind the page that slides in over it. */
        DEPTH
    }

    private static final float MIN_SCALE_DEPTH = 0.75f;

    private final TransformType transformType;

    public CustomViewPagerTransformer(TransformType transformType) {
        this.transformType = transformType;
    }

    /**
     * @param position the page's offset from the centre: 0 shown, -1 one page to the left, 1 one
     *                 page to the right
     */
    @Override
    public void transformPage(View page, float position) {
        switch (transformType) {
            case DEPTH:
                if (position <= -1f || position >= 1f) {
                    // off screen
                    page.setAlpha(0f);
                } else if (position <= 0f) {
                    // the page moving out to the left, or the centred page: default slide
                    page.setAlpha(1f);
                    page.setTranslationX(0f);
                    page.setScaleX(1f);
                    page.setScaleY(1f);
                } else {
                    // the page on the right stays in place (against the slide) while it grows and fades in
                    page.setAlpha(1f - position);
                    page.setTranslationX(page.getWidth() * -position);
                    float scale = MIN_SCALE_DEPTH + (1f - MIN_SCALE_DEPTH) * (1f - position);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                break;
        }
    }
}
