// Stand-in for Hummer's HummerRender (com.didi.hummer, not served by the registry): renders a Hummer
// JS page into a HummerLayout. There is no JS engine here, so every render reports failure through
// the render callback and the layout stays empty.
package com.didi.hummer;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.style.HummerLayout;

public class HummerRender {

    public interface HummerRenderCallback {
        void onSucceed(HummerContext hmContext, JSValue jsPage);

        void onFailed(Exception e);
    }

    private final HummerContext hummerContext;
    private HummerRenderCallback renderCallback;
    private NavPage jsPageInfo;

    public HummerRender(HummerLayout container, String namespace) {
        hummerContext = new HummerContext(container, namespace);
    }

    public HummerContext getHummerContext() {
        return hummerContext;
    }

    public void setRenderCallback(HummerRenderCallback callback) {
        renderCallback = callback;
    }

    public void setJsPageInfo(NavPage page) {
        jsPageInfo = page;
    }

    public void renderWithUrl(String url) {
        if (renderCallback != null) {
            renderCallback.onFailed(new UnsupportedOperationException("no Hummer JS engine in this build: " + url));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        renderCallback = null;
    }
}
