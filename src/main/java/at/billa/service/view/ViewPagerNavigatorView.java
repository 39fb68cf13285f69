/*
 * A page counter bar with previous and next arrows that tracks a ViewPager. Construction inflates
 * the layout into this frame, injects the child views and wires the arrows to move the pager by
 * one page. setViewPager must then be called to bind the pager, show the total and the 1-based
 * current page, and register a scroll listener. On every scroll update that listener refreshes the
 * counter text, its styling and which arrows are enabled. The style constructors also read the
 * arrow color and a text appearance from XML; the plain constructors leave both fields at 0.
 */
package at.billa.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.utils.VersionUtils;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;

public class ViewPagerNavigatorView extends FrameLayout {

    /**
     * Null until setViewPager runs, so both arrow click handlers check it before use.
     */
    private ViewPager mViewPager;

    @InjectView(id = R.id.current_page)
    private TextView mCurrentPage;

    @InjectView(id = R.id.pager_divide)
    private TextView mPagerDivide;

    @InjectView(id = R.id.pager_size)
    private TextView mPagerSize;

    @InjectView(id = R.id.next_view)
    private LinearLayout mNext;
    @InjectView(id = R.id.previous_view)
    private LinearLayout mPrevious;
    @InjectView(id = R.id.previous_arrow)
    private ImageView mPreviousImage;
    @InjectView(id = R.id.next_arrow)
    private ImageView mNextImage;

    /**
     * Used both as the tint for enabled arrows and as the text color of the counter; disabled
     * arrows are tinted Color.GRAY instead.
     */
    private int mColorArrowAvailable;
    /**
     * Holds a style resource id, not a size; it is passed to VersionUtils.setTextAppearance for
     * all three counter TextViews.
     */
    private int mViewPagerFontSize;

    public ViewPagerNavigatorView(Context context, ViewPager viewPager) {
        super(context);
        init();
    }

    public ViewPagerNavigatorView(Context context) {
        super(context);
        init();
    }

    public ViewPagerNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrsValues(context, attrs);
        init();
    }

    /**
     * Reads attribute index 1 as a color, defaulting to black, and attribute index 0 as a resource
     * id with a fixed fallback id.
     */
    private void initAttrsValues(Context context, AttributeSet attrs) {
        TypedArray a;
        a = context.obtainStyledAttributes(attrs, R.styleable.PagerNavigator);
        mColorArrowAvailable = a.getColor(1, Color.BLACK);
        mViewPagerFontSize = a.getResourceId(0, 2131820836);
        // The TypedArray has to be recycled once its values are copied into the fields.
        a.recycle();
    }

    public ViewPagerNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrsValues(context, attrs);
        init();
    }

    /**
     * Throws if the pager has no adapter yet. currentPage is 0-based and shown plus one, so
     * currentPage 0 displays "1" out of itemsCount. The arrow states are first set on the first
     * scroll callback, not here.
     */
    public void setViewPager(ViewPager viewPager, final int itemsCount, int currentPage) {
        this.mViewPager = viewPager;
        if (this.mViewPager.getAdapter() == null) {
            throw new RuntimeException("ViewPager must have Adapter before use this component");
        }

        this.mPagerSize.setText(String.valueOf(itemsCount));
        this.mCurrentPage.setText(String.valueOf(currentPage + 1));
        
        // Each call adds one more listener to the pager. Only onPageScrolled does work; the other
        // two callbacks are empty.
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the scroll, so during a swipe from page 2 to page 3
                // the counter still reads 3 until the pager settles.
                mCurrentPage.setText(String.valueOf(position + 1));

                // With itemsCount 0 or less, only the counter number changes; the styling and
                // arrow states are left as they were.
                if (itemsCount > 0){

                    VersionUtils.setTextAppearance(mPagerSize, mViewPagerFontSize);
                    mPagerSize.setTextColor(mColorArrowAvailable);

                    VersionUtils.setTextAppearance(mPagerDivide, mViewPagerFontSize);
                    mPagerDivide.setTextColor(mColorArrowAvailable);

                    VersionUtils.setTextAppearance(mCurrentPage, mViewPagerFontSize);
                    mCurrentPage.setTextColor(mColorArrowAvailable);


                    // These checks overlap and their order matters. With a single page, position 0
                    // is also itemsCount - 1, so the last block runs after the first: both
                    // arrows end up disabled.
                    if (position == 0){
                        mPreviousImage.setColorFilter(Color.GRAY);
                        mPrevious.setClickable(false);

                        mNextImage.setColorFilter(mColorArrowAvailable);
                        mNext.setClickable(true);
                    }
                    // Example with itemsCount 5: position 2 enables both arrows. Position 4 also
                    // passes this check, but the block below then turns next off again.
                    if (position > 0 && position < itemsCount){
                        mPreviousImage.setColorFilter(mColorArrowAvailable);
                        mPrevious.setClickable(true);

                        mNextImage.setColorFilter(mColorArrowAvailable);
                        mNext.setClickable(true);
                    }
                    if (position == itemsCount - 1){
                        mNextImage.setColorFilter(Color.GRAY);
                        mNext.setClickable(false);

                        // Previous stays enabled on the last page unless that page is also page 0,
                        // which happens when there is a single page.
                        mPreviousImage.setColorFilter(position > 0 ? mColorArrowAvailable : Color.GRAY);
                        mPrevious.setClickable(position > 0);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    private void init() {
        // FrameLayout skips drawing by default; this makes the view run its own draw pass.
        this.setWillNotDraw(false);
        // attachToRoot is true, so the inflated children become children of this frame. They must
        // exist before Injector.inject looks them up by id.
        LayoutInflater.from(getContext()).inflate(2131427463, this, true);
        // Fills the @InjectView fields. It must run before the listeners below are attached, or
        // mNext and mPrevious would still be null.
        Injector.inject(this, this);

        this.mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewPager != null){
                    // Moves exactly one page forward from the pager's current item; previous does
                    // the same with minus one.
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        });

        this.mPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewPager != null){
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                }
            }
        });
    }
}
