// Stand-in for Hummer's HummerActivity (com.didi.hummer, not served by the registry): a plain host
// Activity for one Hummer page. It shows an empty HummerLayout, runs the subclass's registrations
// (initHummerRegister) and asks for the page; the page's JS cannot run here, so it is not rendered.
package com.didi.hummer;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.style.HummerLayout;

public class HummerActivity extends AppCompatActivity {
    public static final String EXTRA_PAGE = "PAGE_MODEL";
    private static final String TAG = "HummerActivity";

    protected HummerLayout hmContainer;
    protected HummerRender hmRender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hmContainer = new HummerLayout(this);
        setContentView(hmContainer);
        hmRender = new HummerRender(hmContainer, getNamespace());
        initHummerRegister(hmRender.getHummerContext());
        NavPage page = getPageInfo();
        hmRender.setJsPageInfo(page);
        hmRender.setRenderCallback(new HummerRender.HummerRenderCallback() {
            @Override
            public void onSucceed(HummerContext hmContext, JSValue jsPage) {
                onPageRenderSucceed(hmContext, jsPage);
            }

            @Override
            public void onFailed(Exception e) {
                Log.w(TAG, "page not rendered: " + e.getMessage());
            }
        });
        hmRender.renderWithUrl(page == null ? null : page.url);
    }

    protected String getNamespace() {
        return null;
    }

    /** The page this Activity was started for, as DefaultIntentCreator put it into the Intent. */
    protected NavPage getPageInfo() {
        Object page = getIntent().getSerializableExtra(EXTRA_PAGE);
        return page instanceof NavPage ? (NavPage) page : null;
    }

    protected void initHummerRegister(HummerContext context) {
    }

    protected void onPageRenderSucceed(HummerContext hmContext, JSValue jsPage) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        hmRender.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hmRender.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hmRender.onDestroy();
    }
}
