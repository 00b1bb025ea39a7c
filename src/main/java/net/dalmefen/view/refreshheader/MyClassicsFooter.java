/*
 * Footer for SmartRefreshLayout that maps each refresh state to its arrow, title text and progress
 * view. It ignores every state change once loading more has finished.
 */
package net.dalmefen.view.refreshheader;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class MyClassicsFooter extends ClassicsFooter {
    public MyClassicsFooter(Context context) {
        super(context);
    }


    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Once loading more has finished, state changes leave the footer exactly as it was last
        // shown.
        if (mLoadmoreFinished) return;

        switch (newState) {
            // With no break, None runs on into PullToUpLoad, so a reset shows the arrow, sets the
            // pull-up text and rotates the arrow to 180.
            case None:
                mArrowView.setVisibility(VISIBLE);
            case PullToUpLoad:
                mTitleText.setText(REFRESH_FOOTER_PULLUP);
                mArrowView.animate().rotation(180);
                break;
            // Both loading states hide the arrow and show the loading text.
            case Loading:
            case LoadReleased:
                mArrowView.setVisibility(GONE);
                mTitleText.setText(REFRESH_FOOTER_LOADING);
                break;
            case ReleaseToLoad:
                mTitleText.setText(REFRESH_FOOTER_RELEASE);
                mArrowView.animate().rotation(0);
                break;
            // Hides both the progress view and the arrow, so only the title text remains.
            case Refreshing:
                mTitleText.setText(REFRESH_FOOTER_REFRESHING);
                mProgressView.setVisibility(GONE);
                mArrowView.setVisibility(GONE);
                break;
        }
    }
}
