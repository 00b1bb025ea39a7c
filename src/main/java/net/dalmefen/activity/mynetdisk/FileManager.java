/*
 * Tracks file downloads and uploads for the current company and reports their state to scripts
 * through NotifyCenter events. Downloads run as OkDownload tasks tagged companyId+"_"+id. The
 * shared listener moves entries between the static downloading and finished maps and sets statuses
 * (1 started, 3 paused, 4 failed; 2 is set locally on resume or retry). Uploads run as
 * UploadFileThread instances that register themselves by uuid and post messages to a main-thread
 * Handler; their persisted records come through FileDaoProxy. init must run with a non-empty
 * companyId before the script methods have any tasks to act on.
 */
package net.dalmefen.activity.mynetdisk;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.component.toast.Toast;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.dalmefen.application.LoginManager;
import net.dalmefen.utils.LogUtil;

@Component("FileManager")
public class FileManager {
    private static String TAG="FileManager";
    /**
     * Keyed by the file id as a string, while the matching OkDownload tag is companyId+"_"+id.
     */
    private static LinkedHashMap<String,DownLoadFileEntity> downloadingFiles=new LinkedHashMap<>();
    private static LinkedHashMap<String,DownLoadFileEntity> downloadFinishFiles=new LinkedHashMap<>();
    /**
     * Holds one DownloadUtil per downloading id; pauseAllDownload and pauseDownloadFile expect an
     * entry for every id in downloadingFiles.
     */
    private static LinkedHashMap<String,DownloadUtil> downloadUtilMap= new LinkedHashMap<>();
    /**
     * Keyed by upload uuid; entries are added by each thread's registration callback, not when the
     * thread object is built.
     */
    private static LinkedHashMap<String,UploadFileThread> uploadThreadMap = new LinkedHashMap<>();
    public static String filePath= Environment.getExternalStorageDirectory().getPath()+"/dalmefen";
    /**
     * Read once when the class loads; later changes go through companIdChange.
     */
    public static String companyId = LoginManager.INSTANCE.getCompanyid();
    /**
     * Each callback acts only on ids still in downloadingFiles, so events for removed or unknown
     * ids just trigger the pause-state recheck.
     */
    private static OnDownloadListener listener=new OnDownloadListener() {
        @Override
        public void onProgress(String id, float fraction, long cursize, long speed) {
            if(downloadingFiles.containsKey(id)){
                // Stores the fraction and sends it, plus "cursize,speed" (for example
                // "524288,1024"), as two per-file events.
                Objects.requireNonNull(downloadingFiles.get(id)).setProgress(fraction);
                NotifyCenter.triggerEvent("download_"+id+"_progress",fraction);
                NotifyCenter.triggerEvent("download_"+id+"_sizechange",cursize+","+speed);
            }
        }

        @Override
        public void onSuccess(String id) {
            LogUtil.i(TAG,"download onSuccess "+id);
            if(downloadingFiles.containsKey(id)){
                // Moves the entity from downloading to finished and refreshes the combined
                // transfer count.
                downloadFinishFiles.put(id,downloadingFiles.get(id));
                downloadingFiles.remove(id);
                NotifyCenter.triggerEvent("download_success",id);
                checkAllTransCount();
            }
            checkDownLoadPauseStatus();
        }

        @Override
        public void onFailed(String id) {
            if(downloadingFiles.containsKey(id)){
                downloadingFiles.get(id).setStatus(4);
                NotifyCenter.triggerEvent("download_"+id+"_status",4);
            }
            checkDownLoadPauseStatus();
        }

        @Override
        public void onPaused(String id) {
            LogUtil.i(TAG,"download onPaused "+id);
            if(downloadingFiles.containsKey(id)){
                downloadingFiles.get(id).setStatus(3);
                NotifyCenter.triggerEvent("download_"+id+"_status",3);
            }
            checkDownLoadPauseStatus();
        }

        @Override
        public void onCanceled(String id) {
            LogUtil.i(TAG,"download onCanceled "+id);
            if(downloadingFiles.containsKey(id)){
                // Drops the entity without moving it to the finished map.
                downloadingFiles.remove(id);
                NotifyCenter.triggerEvent("download_"+id+"_cancel","");
                checkAllTransCount();
            }
            checkDownLoadPauseStatus();
        }

        @Override
        public void onStart(String id) {
            LogUtil.i(TAG,"download onStart "+id);
            if(downloadingFiles.containsKey(id)){
                downloadingFiles.get(id).setStatus(1);
                NotifyCenter.triggerEvent("download_"+id+"_status",1);
            }
            checkDownLoadPauseStatus();
        }
    };

    public FileManager(){

    }

    public static void companIdChange(String companyid){
        // Re-runs init only when the id really differs, so repeating the same id does nothing.
        if(!Objects.equals(companyId,companyid)){
            companyId = companyid;
            FileManager.init();
        }
    }

    public static void init(){
        // With no company selected, no directory is made and nothing is restored.
        if(companyId.isEmpty()){
            return;
        }
        {
            // Creates a "dalmefen" folder inside filePath, giving a path ending in
            // /dalmefen/dalmefen. mkdir makes only this last level.
            File targetFile = new File(filePath,"dalmefen");
            if(!targetFile.exists()){
                targetFile.mkdir();
            }
        }
        List<Progress> list = DownloadManager.getInstance().getAll();
        for(int i=0;i<list.size();i++){
            Progress progress = list.get(i);
            LogUtil.i(TAG,"progress "+progress.toString());
            // Only records of the current company are restored into OkDownload, and the tag prefix
            // is what separates companies.
            if(progress.tag.startsWith(companyId+"_")){
                OkDownload.restore(progress);
            }
        }
        Set<Map.Entry<String, DownloadTask>> entrySet = OkDownload.getInstance().getTaskMap().entrySet();
        LogUtil.i(TAG,"init task:"+entrySet.size());
        for (Map.Entry<String,DownloadTask> item : entrySet) {
            String tag = item.getKey();
            if(tag.startsWith(companyId+"_")){
                DownloadTask task = item.getValue();
                // The entity is read back from the task's extra1, so tasks without one are
                // skipped.
                DownLoadFileEntity downLoadFileEntity = (DownLoadFileEntity) task.progress.extra1;
                if(null!=downLoadFileEntity){
                    LogUtil.i(TAG,"downloadtask:"+JSON.toJSONString(downLoadFileEntity));
                    LogUtil.i(TAG,"getStatus():"+downLoadFileEntity.getStatus());
                    // A progress status of 5 places the entry in the finished map. Any other
                    // status is restored as paused (3) with its saved fraction, size and speed,
                    // and gets a DownloadUtil created with false, whereas addDownloadFiles passes
                    // true.
                    if(task.progress.status!=5){
                        LogUtil.i(TAG,"restore task:"+task.progress.toString());
                        downLoadFileEntity.setProgress(task.progress.fraction);
                        downLoadFileEntity.setCurSize(task.progress.currentSize);
                        downLoadFileEntity.setCurSpeed(task.progress.speed);
                        downLoadFileEntity.setStatus(3);
                        downloadingFiles.put(""+downLoadFileEntity.getId(),downLoadFileEntity);
                        downloadUtilMap.put(""+downLoadFileEntity.getId(),new DownloadUtil(companyId,filePath,downLoadFileEntity,false,listener));
                    }else{
                        downloadFinishFiles.put(""+downLoadFileEntity.getId(),downLoadFileEntity);
                    }
                }
            }
        }
        checkAllTransCount();

        initUploadFiles();
    }



    /**
     * Pauses everything first, while the maps still hold the entries the pause loops walk, and
     * then empties all in-memory maps.
     */
    public static void pauseAndSaveAllTask(){
        pauseAllDownload(null);
        pauseAllUpload();
        downloadingFiles.clear();
        downloadFinishFiles.clear();
        downloadUtilMap.clear();
        uploadThreadMap.clear();
    }

    @JsMethod("addDownloadFiles")
    public static void addDownloadFiles(String filesJsonStr){
        LogUtil.i(TAG,"addDownloadFiles:"+filesJsonStr);
        // Expects a JSON array of entities. Items without an id are skipped, and an id already
        // present replaces the earlier entity and DownloadUtil.
        List<DownLoadFileEntity> files =  JSON.parseArray(filesJsonStr,DownLoadFileEntity.class);
        LogUtil.i(TAG,"files:"+files.size());
        for (DownLoadFileEntity item : files) {
            if(null != item.getId()){
                downloadingFiles.put(""+item.getId(),item);
                downloadUtilMap.put(""+item.getId(),new DownloadUtil(companyId,filePath,item,true,listener));
            }
        }
        checkAllTransCount();
        checkDownLoadPauseStatus();
    }

    @JsMethod("loadDownloadingFiles")
    public static String loadDownloadingFiles(){
        LogUtil.i(TAG,"loadDownloadingFiles");
        List<DownLoadFileEntity> downLoadFileEntityList = new ArrayList<>();
        for(DownLoadFileEntity item : downloadingFiles.values()){
            // Refreshes each entity from its live OkDownload task, found by tag, before
            // serialising, so the returned sizes, speeds and fractions are current.
            Progress progress = OkDownload.getInstance().getTask(companyId+"_"+item.getId()).progress;
            item.setCurSize(progress.currentSize);
            item.setCurSpeed(progress.speed);
            item.setProgress(progress.fraction);
            downLoadFileEntityList.add(item);

        }
        checkAllTransCount();
        return JSON.toJSONString(downLoadFileEntityList);
    }

    @JsMethod("loadDownloadFinishFiles")
    public static String loadDownloadFinishFiles(){
        LogUtil.i(TAG,"loadDownloadFinishFiles");
        List<DownLoadFileEntity> downLoadFileEntityList = new ArrayList<>();
        for(DownLoadFileEntity item : downloadFinishFiles.values()){
            downLoadFileEntityList.add(item);
        }
        return JSON.toJSONString(downLoadFileEntityList);
    }

    @JsMethod("clearAllDownLoadFinished")
    public static void clearAllDownLoadFinished(){
        LogUtil.i(TAG,"clearAllDownLoadFinished ");
        // Removes each task and its stored record by tag. The map is cleared only after the loop,
        // so it is not changed while being iterated.
        for(String item : downloadFinishFiles.keySet()){
            OkDownload.getInstance().removeTask(companyId+"_"+item);
            DownloadManager.getInstance().delete(companyId+"_"+item);
        }
        downloadFinishFiles.clear();
    }

    @JsMethod("deleteDownloadFinishedFiles")
    public static void deleteDownloadFinishedFiles(String ids,JSCallback callback){
        LogUtil.i(TAG,"deleteDownloadFinishedFile ");
        // ids is comma-separated, so "12,15" removes tags companyId_12 and companyId_15. The
        // callback is called unconditionally and so must be supplied.
        String[] idarr = ids.split(",");
        for(String id : idarr){
            OkDownload.getInstance().removeTask(companyId+"_"+id);
            DownloadManager.getInstance().delete(companyId+"_"+id);
            downloadFinishFiles.remove(id);
        }
        callback.call("");
    }

    @JsMethod("pauseAllDownload")
    public static void pauseAllDownload(JSCallback callback){
        LogUtil.i(TAG,"pauseAllDownload ");
        // Pauses all OkDownload tasks, then marks every local entry as 3 so the pause check that
        // follows reports all paused.
        OkDownload.getInstance().pauseAll();
        for (DownLoadFileEntity item : downloadingFiles.values()) {
            item.setStatus(3);
            downloadUtilMap.get(""+item.getId()).pause();
        }
        // Unlike most callback-taking methods here, a null callback is allowed.
        if(null!=callback){
            callback.call("");
        }
        checkDownLoadPauseStatus();
    }

    @JsMethod("resumeAllDownload")
    public static void resumeAllDownload(){
        LogUtil.i(TAG,"resumeAllDownload ");
        // Starts every task whose tag begins with companyId+"_". Local statuses change only when the
        // listener reports onStart.
        for (Map.Entry<String, DownloadTask> entry : OkDownload.getInstance().getTaskMap().entrySet()) {
            if(entry.getKey().startsWith(companyId+"_")){
                entry.getValue().start();
            }
        }
        checkDownLoadPauseStatus();
    }

    @JsMethod("pauseDownloadFile")
    public static void pauseDownloadFile(String id){
        LogUtil.i(TAG,"pauseDownloadFile "+id);
        OkDownload.getInstance().getTask(companyId+"_"+id).pause();
        // Needs a DownloadUtil and an entity for id; the status is set to 3 locally without
        // rerunning the pause check.
        downloadUtilMap.get(id).pause();
        downloadingFiles.get(id).setStatus(3);
    }

    @JsMethod("resumeDownloadFile")
    public static void resumeDownloadFile(String id){
        LogUtil.i(TAG,"resumeDownloadFile "+id);
        OkDownload.getInstance().getTask(companyId+"_"+id).start();
        // Status 2 is not 3, so the pause check that follows reports not all paused straight away.
        downloadingFiles.get(id).setStatus(2);
        checkDownLoadPauseStatus();
    }

    @JsMethod("retryDownloadFile")
    public static void retryDownloadFile(String id){
        LogUtil.i(TAG,"retryDownloadFile "+id);
        // restart starts the task over through OkDownload, unlike resume's start.
        OkDownload.getInstance().getTask(companyId+"_"+id).restart();
        downloadingFiles.get(id).setStatus(2);
    }

    @JsMethod("cancelDownloadFile")
    public static void cancelDownloadFile(String id,JSCallback callback){
        LogUtil.i(TAG,"cancelDownloadFile "+id);
        // Passing true asks OkDownload to delete the downloaded file along with the task. The
        // DownloadUtil entry for id stays in downloadUtilMap.
        OkDownload.getInstance().getTask(companyId+"_"+id).remove(true);
        downloadingFiles.remove(id);
        checkAllTransCount();
        callback.call("");
    }

    /**
     * Re-entry guard; because the check runs synchronously, it only stops nested calls made while
     * an event is being dispatched.
     */
    public static boolean isCheckingDownLoadPause = false;
    @JsMethod("checkDownLoadPauseStatus")
    public static void checkDownLoadPauseStatus(){
        LogUtil.i(TAG,"checkDownLoadPauseStatus isChecking:"+isCheckingDownLoadPause);
        if(isCheckingDownLoadPause){
            return;
        }
        isCheckingDownLoadPause = true;
        // An empty map counts as all paused. Statuses {3, 1} give false, and {3, 3} give true.
        boolean isAllPause = true;
        if(!downloadingFiles.isEmpty()){
            for (DownLoadFileEntity item : downloadingFiles.values()){
                LogUtil.i(TAG,"status:"+item.getStatus());
                if(item.getStatus()!=3){
                    isAllPause = false;
                }
            }
        }
        LogUtil.i(TAG,"isAllPause:"+isAllPause);
        NotifyCenter.triggerEvent("download_pauseall",isAllPause);
        isCheckingDownLoadPause = false;

    }

    /**
     * Set by pickFiles and read when uploads start, so new uploads go to the target
     * from the last pickFiles call.
     */
    private static String TARGETID ="";
    private static String TARGETNAME ="";

    private static void initUploadFiles(){
        // Restarts each stored upload of the company. The second constructor argument is false
        // here, while startUploadFile passes true. Threads appear in uploadThreadMap only once
        // they report their uuid.
        FileDaoProxy.INSTANCE.loadAllUploadingFiles(companyId,(fileuploads) -> {
            for(FileUpload fileUpload : fileuploads){
                if(fileUpload.getCompanyId().equals(companyId)){
                    UploadFileThread uploadFileThread =new UploadFileThread(companyId,false,fileUpload.getTargetId(),fileUpload.getTargetName(),fileUpload.getFilePath(),false,handler,((uuid, uploadFileThread1) -> {
                        uploadThreadMap.put(uuid,uploadFileThread1);
                        return null;
                    }));
                    uploadFileThread.start();
                }
            }
            return null;
        });
    }

    /**
     * Cleared only inside the DAO callback, so calls made while a load is in progress are dropped.
     */
    public static boolean isCheckingUploadPause = false;
    @JsMethod("checkUploadFilesPauseStatus")
    public static void checkUploadFilesPauseStatus(){
        LogUtil.i(TAG,"checkUploadFilesPauseStatus");
        if(isCheckingUploadPause){
            return;
        }
        isCheckingUploadPause = true;

        FileDaoProxy.INSTANCE.loadAllUploadingFiles(companyId,(fileuploads) -> {
            // stays true only while no upload has status 3; the event sends the negation
            boolean isAllPause = true;
            // With statuses 1 and 3 the loop clears isAllPause, so the event carries true. With no
            // uploads, or none at 3, it carries false.
            for(FileUpload fileUpload : fileuploads){
                if(fileUpload.getStatus()==3){
                    isAllPause = false;
                }
            }
            NotifyCenter.triggerEvent("upload_pauseall",!isAllPause);
            isCheckingUploadPause = false;
            return null;
        });
    }

    @JsMethod("pickFiles")
    public static void pickFiles(int ispicvideo,String targetid,String targetname){
        LogUtil.i(TAG,"pickFiles:"+ispicvideo +" targetId:"+targetid+" targetName:"+targetname);
        // Saves the target for the next startUploadFile call, then asks the listener of the
        // "pickFiles" event to open a picker of the requested kind.
        TARGETID = targetid;
        TARGETNAME = targetname;
        NotifyCenter.triggerEvent("pickFiles",ispicvideo);
    }

    @JsMethod("loadAllUploadingFiles")
    public static void loadAllUploadingFiles(JSCallback callback){
        LogUtil.i(TAG,"loadAllUploadingFiles");
        // The script callback is handed straight to the DAO, which produces the result; the count
        // refresh runs separately.
        FileDaoProxy.INSTANCE.loadAllUploadingFiles(companyId,callback);
        checkAllTransCount();
    }
    @JsMethod("loadAllUploadFinishFiles")
    public static void loadAllUploadFinishFiles(JSCallback callback){
        LogUtil.i(TAG,"loadAllUploadFinishFiles");
        FileDaoProxy.INSTANCE.loadAllUploadFinishFiles(companyId,callback);
    }
    @JsMethod("clearAllUploadFinished")
    public static void clearAllUploadFinished(JSCallback callback){
        LogUtil.i(TAG,"clearAllUploadFinished ");
        FileDaoProxy.INSTANCE.clearAllUploadFinished(companyId,callback);
    }

    @JsMethod("removeUploadFinishedFiles")
    public static void removeUploadFinishedFiles(String uuids,JSCallback callback){
        LogUtil.i(TAG,"removeUploadFinishedFiles "+uuids);
        // Deletes stored records only; a running thread with one of these uuids stays in
        // uploadThreadMap.
        String[] idarr = uuids.split(",");
        for(String item: idarr){
            FileDaoProxy.INSTANCE.deleteUploadByUUID(item);
        }
        callback.call("");
    }
    @JsMethod("pauseUploadFile")
    public static void pauseUploadFile(String uuid){
        LogUtil.i(TAG,"pauseUploadFile "+uuid);
        {
            // An unknown uuid is ignored silently, and resumeUploadFile behaves the same way.
            if(uploadThreadMap.containsKey(uuid)){
                UploadFileThread uploadFileThread = uploadThreadMap.get(uuid);
                if(null!=uploadFileThread){
                    uploadFileThread.uploadPause();
                }
            }
        }
    }
    @JsMethod("resumeUploadFile")
    public static void resumeUploadFile(String uuid){
        LogUtil.i(TAG,"resumeUploadFile "+uuid);
        {
            if(uploadThreadMap.containsKey(uuid)){
                UploadFileThread uploadFileThread = uploadThreadMap.get(uuid);
                if(null!=uploadFileThread){
                    uploadFileThread.resumeUpload();
                }
            }
        }
    }
    @JsMethod("resumeAllUpload")
    public static void resumeAllUpload(){
        LogUtil.i(TAG,"resumeAllUpload ");
        for (Map.Entry<String,UploadFileThread> entry : uploadThreadMap.entrySet()) {
            UploadFileThread uploadFileThread = entry.getValue();
            if(null!=uploadFileThread){
                uploadFileThread.resumeUpload();
            }

        }
        checkUploadFilesPauseStatus();
    }
    @JsMethod("pauseAllUpload")
    public static void pauseAllUpload(){
        LogUtil.i(TAG,"pauseAllUpload ");
        for (Map.Entry<String,UploadFileThread> entry : uploadThreadMap.entrySet()) {
            UploadFileThread uploadFileThread = entry.getValue();
            if(null!=uploadFileThread){
                uploadFileThread.uploadPause();
            }
        }
        checkUploadFilesPauseStatus();
    }

    @JsMethod("cancelUploadFile")
    public static void cancelUploadFile(String uuid,JSCallback callback){
        LogUtil.i(TAG,"cancelUploadFile "+uuid);
        // The callback is called whether or not the uuid is known. For a known uuid the record is
        // deleted before the thread is cancelled and unregistered.
        if(uploadThreadMap.containsKey(uuid)){
            FileDaoProxy.INSTANCE.deleteUploadByUUID(uuid);
            UploadFileThread uploadFileThread = uploadThreadMap.get(uuid);
            if(null!=uploadFileThread){
                uploadFileThread.cancelUpload();
            }
            uploadThreadMap.remove(uuid);
            callback.call("");
        }else{
            callback.call("");
        }
        checkAllTransCount();
    }
    @JsMethod("retryUploadFile")
    public static void retryUploadFile(String uuid){
        LogUtil.i(TAG,"retryUploadFile "+uuid);
        // Only uuids with a registered thread are retried, and the rest is asynchronous inside the
        // lookup callback.
        if(uploadThreadMap.containsKey(uuid)){
            FileDaoProxy.INSTANCE.findUploadFiles(companyId,uuid,(fileuploads) -> {
                // This local filePath shadows the static download directory field.
                String filePath = "";
                String targetId = "";
                String targetName = "";
                if(!fileuploads.isEmpty()){
                    FileUpload fileUpload = fileuploads.get(0);
                    filePath = fileUpload.getFilePath();
                    targetId = fileUpload.getTargetId();
                    targetName = fileUpload.getTargetName();
                }
                // The old record and thread are removed even when no record was found. In that
                // case filePath stays empty and no new upload starts.
                FileDaoProxy.INSTANCE.deleteUploadByUUID(uuid);
                UploadFileThread uploadFileThread = uploadThreadMap.get(uuid);
                if(null!=uploadFileThread){
                    uploadFileThread.cancelUpload();
                }
                uploadThreadMap.remove(uuid);
                if(!filePath.isEmpty()){
                    // The new thread registers under whatever uuid it reports, which the script
                    // side learns only from later events.
                    UploadFileThread uploadFileThread1 = new UploadFileThread(companyId,false,targetId,targetName,filePath,false,handler,((uuid1, uploadFileThread2) -> {
                        uploadThreadMap.put(uuid1,uploadFileThread2);
                        return null;
                    }));
                    uploadFileThread1.start();
                }
                return null;
            });
        }
    }

    public static void startUploadFile(String fileUris){
        LogUtil.i(TAG,"startUploadFile:"+fileUris);
        // Uses the target saved by the most recent pickFiles call, which is empty until pickFiles
        // runs once.
        UploadFileThread uploadFileThread = new UploadFileThread(companyId,true,TARGETID,TARGETNAME,fileUris,false,handler,((uuid, uploadFileThread1) -> {
            uploadThreadMap.put(uuid,uploadFileThread1);
            return null;
        }));
        uploadFileThread.start();
    }

    /**
     * Runs on the main looper, so the upload threads' messages are turned into events and toasts
     * on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i(TAG,"handleMessage:"+msg);
            if(msg.what==UploadFileThreadKt.MSG_UPLOAD){
                String uuid = (String)msg.obj;
                // The event name is the uuid itself and the value is arg1.
                NotifyCenter.triggerEvent(uuid,msg.arg1);
                checkUploadFilesPauseStatus();
                checkAllTransCount();
            }else if(msg.what==UploadFileThreadKt.MSG_UPLOAD_PROGRESS){
                // obj is "uuid,progress,size,speed", so "u1,0.5,1024,256" sends "0.5" as
                // upload_u1_progress and "1024,256" as upload_u1_sizechange.
                String[] data = ((String)msg.obj).split(",");
                String uuid = data[0];
                NotifyCenter.triggerEvent("upload_"+uuid+"_progress",data[1]);
                NotifyCenter.triggerEvent("upload_"+uuid+"_sizechange",data[2]+","+data[3]);
            }else if(msg.what ==UploadFileThreadKt.MSG_UPLOAD_SIZECHANGE){
                String[] data = ((String)msg.obj).split(",");
                // Here the first field is used directly as the event name, and the next two are
                // rejoined as its value.
                NotifyCenter.triggerEvent(data[0],data[1]+","+data[2]);
            }else if(msg.what == UploadFileThreadKt.MSG_UPLOAD_SUCCESS){
                NotifyCenter.triggerEvent("upload_success",msg.obj);
                checkUploadFilesPauseStatus();
                checkAllTransCount();
            }else if(msg.what == UploadFileThreadKt.MSG_TIP){
                // Shows the thread's text as a toast with duration code 0.
                Toast.show((String) msg.obj,0);
            }
        }
    };

    public static void checkAllTransCount(){
        // Adds the in-memory download count to the stored uploading count when the DAO answers; 2
        // downloads and 3 uploads send 5. The download size is read at callback time, not call
        // time.
        FileDaoProxy.INSTANCE.loadAllUploadingFilesCount(companyId,(uploadingcount)->{
            LogUtil.i(TAG,"uploadingCount :"+uploadingcount);
            NotifyCenter.triggerEvent("download_count",downloadingFiles.size()+uploadingcount);
            return null;
        });
    }

}
