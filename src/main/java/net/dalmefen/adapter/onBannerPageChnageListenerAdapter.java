package net.dalmefen.adapter;

import com.youth.banner.listener.OnPageChangeListener;

/**
 * A banner page listener whose callbacks do nothing until overridden.
 */
public abstract class onBannerPageChnageListenerAdapter implements OnPageChangeListener {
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
