/*
 * Holds a horizontal LinearLayout of tabs inside a HorizontalScrollView and draws the indicator
 * bar itself in onDraw. setViewPager builds the tabs and registers this view as the pager's
 * page-change listener. Scroll callbacks move the bar between tabs, and page selection recolours
 * the titles and scrolls the row to centre the chosen tab. currentTab and currentOffset are the
 * shared state: onPageScrolled sets both, updateTabSelection resets the offset, and onDraw reads
 * them. Each tab is a FrameLayout with the title as its first child and the dot as its second, and
 * the lookup methods rely on that order.
 */
package net.dalmefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's own title-tab row tied to a ViewPager (after FlycoTabLayout's SlidingTabLayout):
 * tapping a tab turns to its page, the current tab is drawn in the selected colour with a bar
 * beneath it, and each tab can carry a red dot. The home screen recolours the row as its header
 * turns from transparent to white.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentTab;
    /**
     * This is the fraction, from 0 to 1, of the way from currentTab to the next tab during a
     * swipe; onDraw slides the bar by it.
     */
    private float currentOffset;
    /**
     * The colour setters below repaint at once.
     */
    private int textSelectColor = Color.parseColor("#222222");
    private int textUnselectColor = Color.parseColor("#767676");
    private int indicatorColor = Color.parseColor("#41D058");
    /**
     * The width is in dp, and 0 or less shares the row equally by weight. It is read only while
     * tabs are built, so it must be set before setViewPager.
     */
    private float tabWidth = 0f;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Filling the viewport lets weighted tabs stretch across the full width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this, a ViewGroup skips its own onDraw, and the bar would never be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(indicatorColor);
    }

    /** Builds one tab for each of [titles] and follows [vp]'s page. */
    public void setViewPager(ViewPager vp, String[] titles) {
        // A null pager or null titles leave the existing tabs untouched.
        if (vp == null || titles == null) return;
        viewPager = vp;
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) addTab(i, titles[i]);
        // Removing the listener first keeps repeated calls from registering it twice.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        currentTab = vp.getCurrentItem();
        updateTabSelection(currentTab);
    }

    private void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setPadding(dp(12), 0, dp(12), 0);
        tab.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        View dot = new View(getContext());
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(Color.parseColor("#FF4D4F"));
        dot.setBackground(red);
        dot.setVisibility(View.GONE);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END);
        dotParams.topMargin = dp(8);
        dotParams.rightMargin = dp(6);
        tab.addView(dot, dotParams);
        tab.setOnClickListener(v -> {
            // With a pager, the selection is updated through the pager's own callbacks to this
            // listener.
            if (viewPager != null) viewPager.setCurrentItem(position);
            else setCurrentTab(position);
        });
        // For example, a tabWidth of 80 at density 2 gives 160-pixel tabs.
        LinearLayout.LayoutParams params = tabWidth > 0
                ? new LinearLayout.LayoutParams(dp(tabWidth), LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        tabsContainer.addView(tab, params);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // This avoids setting the pager to the page it already shows.
        if (viewPager != null && viewPager.getCurrentItem() != currentTab) viewPager.setCurrentItem(currentTab);
        updateTabSelection(currentTab);
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public float getTabWidth() {
        return tabWidth;
    }

    public void setTabWidth(float tabWidth) {
        this.tabWidth = tabWidth;
    }

    public int getTextSelectColor() {
        return textSelectColor;
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabSelection(currentTab);
    }

    public int getTextUnselectColor() {
        return textUnselectColor;
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabSelection(currentTab);
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public TextView getTitleView(int position) {
        View tab = tabsContainer.getChildAt(position);
        // Returns null for a position that has no tab.
        return tab instanceof FrameLayout ? (TextView) ((FrameLayout) tab).getChildAt(0) : null;
    }

    /** Shows the red dot on tab [position]. */
    public void showDot(int position) {
        setDotVisible(position, true);
    }

    /** Hides the red dot of tab [position]. */
    public void hideMsg(int position) {
        setDotVisible(position, false);
    }

    public boolean isDotShown(int position) {
        View tab = tabsContainer.getChildAt(position);
        // Returns false for a position that has no tab.
        return tab instanceof FrameLayout && ((FrameLayout) tab).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private void setDotVisible(int position, boolean visible) {
        View tab = tabsContainer.getChildAt(position);
        if (tab instanceof FrameLayout) ((FrameLayout) tab).getChildAt(1).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the first page shown, and the bar is drawn from its tab
        // toward the next one.
        currentTab = position;
        currentOffset = positionOffset;
        invalidate();
    }

    /** Marks [position] as the current tab (also called by screens to repaint after a colour change). */
    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        // This recolours the titles, centres the tab and clears the swipe offset.
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabSelection(int position) {
        // Resetting the offset leaves the bar fully under the chosen tab until the next
        // onPageScrolled.
        currentOffset = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView title = getTitleView(i);
            if (title == null) continue;
            boolean selected = i == position;
            title.setTextColor(selected ? textSelectColor : textUnselectColor);
            title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        View tab = tabsContainer.getChildAt(position);
        // Scrolls so the tab is centred, clamped at 0. For example, a 100-pixel tab at left 500 in
        // a 400-pixel row scrolls to 350.
        if (tab != null) smoothScrollTo(Math.max(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0), 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        // No bar is drawn until there is a tab at currentTab.
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        // For example, halfway (offset 0.5) from a tab spanning 0 to 200 to one spanning 200 to
        // 400, the span becomes 100 to 300.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The bar is at most 20dp wide and is narrower only if the span is. It is centred on the
        // span and is 3dp tall at the bottom edge.
        float width = Math.min(dp(20), right - left);
        float center = (left + right) / 2;
        canvas.drawRect(center - width / 2, getHeight() - dp(3), center + width / 2, getHeight(), indicatorPaint);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 15dp at density 1.5 is 22.5, which gives 23.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
