/*
 * Two-tab header that shows a selector line under the active tab, with colors and titles read from
 * the ToggleTab styleable. Clicks either reach caller listeners, wrapped so the selector line
 * moves to the clicked tab first, or, after setViewPager, page the ViewPager. The ViewPager's page
 * changes in turn move the selector line. setViewPager replaces listeners set through the click
 * setters, since a view holds a single click listener.
 */
package at.billa.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;

public class ToggleTabViewPageNavigator extends LinearLayout{

    @InjectView(id = R.id.first_tab_wrapper)
    private RelativeLayout firstTab;

    @InjectView(id = R.id.first_tab_selector_line)
    private View firstTabSelector;

    @InjectView(id = R.id.first_tab_title)
    private TextView firstTabTitleView;

    @InjectView(id = R.id.second_tab_wrapper)
    private RelativeLayout secondTab;

    @InjectView(id = R.id.second_tab_selector_line)
    private View secondTabSelector;

    @InjectView(id = R.id.second_tab_title)
    private TextView secondTabTitleView;

    private String firstTitleTab;

    private String secondTitleTab;

    private ViewPager mViewPager;

    /**
     * Colors stay -1, opaque white as an ARGB int, when the context-only constructor skips
     * attributes; an absent attribute yields 0.
     */
    private int mTabsColor = -1;

    private int mSeparatorColor = -1;

    public ToggleTabViewPageNavigator(final Context context) {
        super(context);
        init();
    }

    public ToggleTabViewPageNavigator(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before init because init applies them: indices 3 and 2 give tab and
     * separator colors, 0 and 1 the two titles.
     */
    public ToggleTabViewPageNavigator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleTab, defStyle, 0);
        mTabsColor = typedArray.getColor(3, 0);
        mSeparatorColor = typedArray.getColor(2, 0);

        firstTitleTab = typedArray.getString(0);
        secondTitleTab = typedArray.getString(1);
        typedArray.recycle();

        init();

    }

    /**
     * inflate with a parent returns that parent, so root is this view and the tab color covers the
     * whole navigator.
     */
    private void init() {
        setWillNotDraw(false);
        final View root = inflate(getContext(), R.layout.view_toggle_tab, this);
        Injector.inject(this, this);

        root.setBackgroundColor(mTabsColor);
        firstTabSelector.setBackgroundColor(mSeparatorColor);
        secondTabSelector.setBackgroundColor(mSeparatorColor);

        firstTabTitleView.setText(firstTitleTab);
        secondTabTitleView.setText(secondTitleTab);

    }

    /**
     * GONE rather than INVISIBLE, so the hidden tab takes no space.
     */
    public void hideSecondTab() {
        if (secondTab == null) {
            return;
        }

        secondTab.setVisibility(View.GONE);
    }

    public void setFirstTitle(final String title) {
        setTitel(firstTabTitleView, title);
    }

    public void setSecondTitle(final String title) {
        setTitel(secondTabTitleView, title);
    }

    public void setFirstTabClickListener(final OnClickListener listener) {
        setClickListener(firstTab, listener);
    }

    public void setSecondTabClickListener(final OnClickListener listener) {
        setClickListener(secondTab, listener);
    }

    private void setTitel(final TextView view, final String title) {
        if (view == null) {
            return;
        }

        view.setText(title);
    }

    private void setClickListener(final View view, final OnClickListener listener) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(new OnClickWrapper(listener));
    }

    /**
     * Moves the selector line to the clicked tab before handing the click to the caller's
     * listener.
     */
    private final class OnClickWrapper implements View.OnClickListener {

        private OnClickListener listener;

        OnClickWrapper(final OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(final View v) {
            if (v == firstTab) {
                firstTabSelector.setVisibility(View.VISIBLE);
                secondTabSelector.setVisibility(View.GONE);
            } else if (v == secondTab) {
                firstTabSelector.setVisibility(View.GONE);
                secondTabSelector.setVisibility(View.VISIBLE);
            }

            listener.onClick(v);
        }

    }

    public void setFirstTabContentDescription(final String first) {
        firstTabTitleView.setContentDescription(first);
    }

    public void setSecondTabContentDescription(final String second) {
        secondTabTitleView.setContentDescription(second);
    }

    /**
     * Requires an adapter with exactly 2 pages and throws RuntimeException otherwise; mViewPager
     * is assigned before these checks.
     */
    public void setViewPager(final ViewPager viewPager) {
        mViewPager = viewPager;
        if (mViewPager.getAdapter() == null) {
            throw new RuntimeException("ViewPager must have Adapter before use this component");
        }

        if (viewPager.getAdapter().getCount() != 2) {
            throw new RuntimeException("ViewPager must to contain 2 elements");
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Positions other than 0 and 1 leave the selector lines unchanged.
                switch (position) {
                    case 0:
                        firstTabSelector.setVisibility(View.VISIBLE);
                        secondTabSelector.setVisibility(View.GONE);
                        break;
                    case 1:
                        firstTabSelector.setVisibility(View.GONE);
                        secondTabSelector.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });


        // These replace any listeners set through setFirstTabClickListener or
        // setSecondTabClickListener.
        firstTab.setOnClickListener(viewPagerFirstTabListener);
        secondTab.setOnClickListener(viewPagerSecondTabListener);
    }

    /**
     * Steps back one page, which with two pages moves from page 1 to page 0. The selector line is
     * moved by onPageSelected, not here.
     */
    private View.OnClickListener viewPagerFirstTabListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        }
    };
    /**
     * Steps forward one page, from page 0 to page 1.
     */
    private View.OnClickListener viewPagerSecondTabListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        }
    };


}
