/*
 * Exposes the FileManager component's static methods to Hummer script callers by method name. Each
 * call converts the raw argument array into the Java parameter types and then forwards to the
 * matching FileManager method. The instance created here is never used by the forwarded calls,
 * because every target is static.
 */
package net.dalmefen.activity.mynetdisk;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class FileManager$$Invoker extends BaseInvoker<FileManager> {

    @Override
    protected FileManager createInstance(JSValue jsValue, Object[] args) {
        return new FileManager();
    }

    @Override
    protected Object invoke(FileManager instance, String methodName, Object[] args) {
        // Dispatch is by exact, case-sensitive name, and the case labels match the @JsMethod names
        // in FileManager. An unknown name matches no case and falls through to the final return
        // null.
        switch (methodName) {
            case "addDownloadFiles":
                // Shared conversion rule: a missing or null argument becomes null, and anything
                // else goes through String.valueOf. A number 42 therefore arrives as "42".
                FileManager.addDownloadFiles(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "loadDownloadingFiles":
                // Only the two download list queries return a value, which is a JSON array string;
                // other methods report back through a JSCallback or notification events.
                return FileManager.loadDownloadingFiles();
            case "loadDownloadFinishFiles":
                return FileManager.loadDownloadFinishFiles();
            case "clearAllDownLoadFinished":
                FileManager.clearAllDownLoadFinished();
                break;
            case "deleteDownloadFinishedFiles":
                // Callback arguments are cast without a type check, so a non-null value that is
                // not a JSCallback throws ClassCastException here.
                FileManager.deleteDownloadFinishedFiles(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,(JSCallback) (args.length > 1 && args[1] != null ? args[1] : null));
                break;
            case "pauseAllDownload":
                FileManager.pauseAllDownload((JSCallback) (args.length > 0 && args[0] != null ? args[0] : null));
                break;
            case "resumeAllDownload":
                FileManager.resumeAllDownload();
                break;
            case "pauseDownloadFile":
                FileManager.pauseDownloadFile(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "resumeDownloadFile":
                FileManager.resumeDownloadFile(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "retryDownloadFile":
                FileManager.retryDownloadFile(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "cancelDownloadFile":
                FileManager.cancelDownloadFile(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,(JSCallback) (args.length > 1 && args[1] != null ? args[1] : null));
                break;
            case "checkDownLoadPauseStatus":
                FileManager.checkDownLoadPauseStatus();
                break;
            case "checkUploadFilesPauseStatus":
                FileManager.checkUploadFilesPauseStatus();
                break;
            case "pickFiles":
                // A missing first argument defaults to 0, and a present one must be a Number.
                // intValue truncates, so 1.9 becomes 1; the outer (int) cast is a no-op.
                FileManager.pickFiles((int) (args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0),args.length > 1 && args[1] != null ? String.valueOf(args[1]) : null,args.length > 2 && args[2] != null ? String.valueOf(args[2]) : null);
                break;
            case "loadAllUploadingFiles":
                FileManager.loadAllUploadingFiles((JSCallback) (args.length > 0 && args[0] != null ? args[0] : null));
                break;
            case "loadAllUploadFinishFiles":
                FileManager.loadAllUploadFinishFiles((JSCallback) (args.length > 0 && args[0] != null ? args[0] : null));
                break;
            case "clearAllUploadFinished":
                FileManager.clearAllUploadFinished((JSCallback) (args.length > 0 && args[0] != null ? args[0] : null));
                break;
            case "removeUploadFinishedFiles":
                FileManager.removeUploadFinishedFiles(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,(JSCallback) (args.length > 1 && args[1] != null ? args[1] : null));
                break;
            case "pauseUploadFile":
                FileManager.pauseUploadFile(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "resumeUploadFile":
                FileManager.resumeUploadFile(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "resumeAllUpload":
                FileManager.resumeAllUpload();
                break;
            case "pauseAllUpload":
                FileManager.pauseAllUpload();
                break;
            case "cancelUploadFile":
                FileManager.cancelUploadFile(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,(JSCallback) (args.length > 1 && args[1] != null ? args[1] : null));
                break;
            case "retryUploadFile":
                FileManager.retryUploadFile(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
        }
        // All void targets, and any unknown method name, return null to the script side.
        return null;
    }

    @Override
    public String getName() {
        // Must equal the name in FileManager's @Component annotation so scripts reach this
        // invoker.
        return "FileManager";
    }

}
