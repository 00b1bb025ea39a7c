// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): called members only.
package com.xuexiang.xupdate.proxy;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.OnFileDownloadListener;

/** What one update run offers its checker and prompter. */
public interface IUpdateProxy {
    Context getContext();

    /** Reads the check answer (CheckVersionResult JSON) into an UpdateEntity. */
    UpdateEntity parseJson(String json) throws Exception;

    /** Hands a new version to the prompter. */
    void findNewVersion(UpdateEntity updateEntity);

    /** Downloads the package; a completed download that the listener accepts is installed. */
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);

    void cancelDownload();
}
