// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): called members only.
package com.xuexiang.xupdate.listener;

import java.io.File;

/** Follows a package download. */
public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    /** Return true to have the package installed. */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
