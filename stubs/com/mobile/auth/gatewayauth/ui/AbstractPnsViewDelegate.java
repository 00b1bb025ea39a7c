// Stand-in for the mobile auth gateway SDK (com.mobile.auth.gatewayauth, not served by the registry): the code behind a custom layout of the one-click login page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    /** Looks up a view of the page's custom layout; null until the page has been shown. */
    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
