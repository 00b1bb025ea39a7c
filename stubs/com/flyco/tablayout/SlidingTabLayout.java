// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served by the registry): called members only.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of title tabs tied to a ViewPager: tapping a tab turns to its page, and the tab of the
 * current page is drawn in the selected colour with a bar beneath it.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Colours and sizes are fixed here, and the AttributeSet brings no tab styling, whereas the
     * library reads text colours, indicator colour, size and other styling from its tl_ XML
     * attributes.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#222222");
    private static final int UNSELECTED_COLOR = Color.parseColor("#767676");
    private static final int INDICATOR_COLOR = Color.parseColor("#41D058");

    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;
    private float offset;
    private float tabWidth;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    /**
     * No checks here: the library throws IllegalStateException when the pager or its adapter is
     * null, when titles is empty, or when the title count differs from the adapter's page count.
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        viewPager = vp;
        tabs.removeAllViews();
        int padding = dp(12);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> vp.setCurrentItem(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            applyTabWidth(tab);
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                current = position;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(vp.getCurrentItem());
    }

    /** The index of the selected tab; setting it turns the pager to that page. */
    public int getCurrentTab() {
        return current;
    }

    public void setCurrentTab(int currentTab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab, false);
        }
        select(currentTab);
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    public float getTabWidth() {
        return tabWidth;
    }

    /** Gives every tab this width in dp (0 shares the row out evenly). */
    public void setTabWidth(float tabWidthDp) {
        tabWidth = tabWidthDp;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            applyTabWidth(tabs.getChildAt(i));
        }
    }

    private void applyTabWidth(View tab) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
        if (tabWidth > 0) {
            lp.width = (int) (tabWidth * getResources().getDisplayMetrics().density + 0.5f);
            lp.weight = 0;
        } else {
            lp.width = 0;
            lp.weight = 1f;
        }
        tab.setLayoutParams(lp);
    }

    private void select(int position) {
        current = position;
        offset = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) smoothScrollTo(Math.max(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0), 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(current);
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(current + 1);
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        float width = Math.min(dp(20), right - left);
        float center = (left + right) / 2;
        canvas.drawRect(center - width / 2, getHeight() - dp(3), center + width / 2, getHeight(), indicatorPaint);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
