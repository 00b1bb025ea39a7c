package net.dalmefen.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager page listener whose callbacks do nothing until overridden.
 */
public abstract class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
