// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): called members only.
package com.xuexiang.xupdate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.OnFileDownloadListener;
import com.xuexiang.xupdate.listener.OnInstallListener;
import com.xuexiang.xupdate.proxy.IUpdateChecker;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * One update run: asks the registered IUpdateHttpService for the check answer, lets the checker
 * judge it, hands a new version to the prompter, and downloads and installs on the prompter's
 * request.
 */
public class UpdateManager implements IUpdateProxy {
    private final Context context;
    private final String url;
    private final IUpdateChecker checker;
    private final IUpdatePrompter prompter;
    private String downloadingUrl;

    private UpdateManager(Builder builder) {
        context = builder.context;
        url = builder.url;
        checker = builder.checker;
        prompter = builder.prompter;
    }

    public void update() {
        IUpdateHttpService service = XUpdate.get().getIUpdateHttpService();
        if (service == null) {
            if (checker != null) {
                checker.noNewVersion(new IllegalStateException("no IUpdateHttpService set"));
            }
            return;
        }
        service.asyncGet(url, new HashMap<>(), new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                if (checker != null) {
                    checker.processCheckResult(result, UpdateManager.this);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (checker != null) {
                    checker.noNewVersion(throwable);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** Reads the fields that the app's http service writes; UpdateStatus 0 means no update. */
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        // A status of 2 counts here as a plain update. XUpdate's default parser reads 2 as a
        // forced update, and no force flag is set here.
        int status = o.optInt("UpdateStatus", 0);
        return new UpdateEntity()
                .setHasUpdate(status != 0)
                .setVersionCode(o.optInt("VersionCode"))
                .setVersionName(o.optString("VersionName"))
                .setUpdateContent(o.optString("ModifyContent"))
                .setDownloadUrl(o.optString("DownloadUrl"))
                .setSize(o.optLong("ApkSize"));
    }

    @Override
    public void findNewVersion(UpdateEntity updateEntity) {
        if (prompter != null) {
            prompter.showPrompt(updateEntity, this);
        }
    }

    @Override
    public void startDownload(UpdateEntity updateEntity, final OnFileDownloadListener listener) {
        IUpdateHttpService service = XUpdate.get().getIUpdateHttpService();
        String downloadUrl = updateEntity.getDownloadUrl();
        if (service == null || TextUtils.isEmpty(downloadUrl)) {
            listener.onError(new IllegalStateException("nothing to download"));
            return;
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String path = new File(dir, "xupdate").getAbsolutePath();
        new File(path).mkdirs();
        String name = Uri.parse(downloadUrl).getLastPathSegment();
        String fileName = TextUtils.isEmpty(name) ? "update.apk" : name;
        downloadingUrl = downloadUrl;
        service.download(downloadUrl, path, fileName, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                listener.onProgress(progress, total);
            }

            @Override
            public void onSuccess(File file) {
                downloadingUrl = null;
                File apk = file != null ? file : new File(path, fileName);
                if (listener.onCompleted(apk)) {
                    OnInstallListener installer = XUpdate.get().getOnInstallListener();
                    if (installer.onInstallApk(context, apk)) {
                        installer.onInstallApkSuccess();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                downloadingUrl = null;
                listener.onError(throwable);
            }
        });
    }

    @Override
    public void cancelDownload() {
        IUpdateHttpService service = XUpdate.get().getIUpdateHttpService();
        if (service != null && downloadingUrl != null) {
            service.cancelDownload(downloadingUrl);
            downloadingUrl = null;
        }
    }

    public static class Builder {
        private final Context context;
        private String url = "";
        private IUpdateChecker checker;
        private IUpdatePrompter prompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder updateChecker(IUpdateChecker checker) {
            this.checker = checker;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        public void update() {
            new UpdateManager(this).update();
        }
    }
}
