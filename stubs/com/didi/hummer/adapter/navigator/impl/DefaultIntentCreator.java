// Stand-in for Hummer's DefaultIntentCreator (com.didi.hummer, not served by the registry): builds
// the Intents that open Hummer, web and custom pages; subclasses pick the Activities.
package com.didi.hummer.adapter.navigator.impl;

import android.content.Context;
import android.content.Intent;

import com.didi.hummer.HummerActivity;
import com.didi.hummer.adapter.navigator.NavPage;

public class DefaultIntentCreator {

    public Intent createHummerIntent(Context context, NavPage page) {
        Intent intent = new Intent(context, HummerActivity.class);
        appendBaseIntentParams(intent, page);
        return intent;
    }

    public Intent createWebIntent(Context context, NavPage page) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (page != null && page.url != null) {
            intent.setData(android.net.Uri.parse(page.url));
        }
        return intent;
    }

    public Intent createCustomIntent(Context context, NavPage page) {
        return createHummerIntent(context, page);
    }

    /** Puts the page into the Intent, where HummerActivity.getPageInfo finds it. */
    protected void appendBaseIntentParams(Intent intent, NavPage page) {
        if (page != null) {
            intent.putExtra(HummerActivity.EXTRA_PAGE, page);
        }
    }
}
