// Stand-in for Hummer's HummerLayout (com.didi.hummer, not served by the registry): the view that
// holds a rendered Hummer page; here a plain FrameLayout.
package com.didi.hummer.render.style;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HummerLayout extends FrameLayout {
    public HummerLayout(Context context) {
        super(context);
    }

    public HummerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
