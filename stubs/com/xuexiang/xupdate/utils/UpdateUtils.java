// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): called members only.
package com.xuexiang.xupdate.utils;

import android.content.Context;

public final class UpdateUtils {
    private UpdateUtils() {
    }

    public static int dip2px(float dpValue, Context context) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
