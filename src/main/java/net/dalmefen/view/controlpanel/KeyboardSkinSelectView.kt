/*
 * Shows a bottom sheet where the user picks a skin for either the on-screen keyboard or the
 * controller, previews it, downloads and unpacks it if it is not yet on disk, and applies it.
 * show() sets the mode held in isKeyboard and loads that mode's list from the server into the
 * adapter through listHandleKeySkin. Tapping a list item stores it in curSelectSkinEntity and
 * decides which of the use button and the download area are visible. A download runs through
 * downloadSkin, OkGo's FileCallback and unzipSkinPackage on an io thread, and every outcome is
 * posted back to the UI thread to restore the controls. Applying a skin writes it to LoginManager,
 * reports it to the server and then notifies skinSelectlistener.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.view_selectkeyboardskin.view.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromBottom
import net.dalmefen.utils.showImage
import net.dalmefen.utils.unzipFile
import net.dalmefen.view.cuskeyboard.ListSkinEntity
import net.dalmefen.view.cuskeyboard.SkinAdpater
import net.dalmefen.view.cuskeyboard.SkinEntity

import org.jetbrains.anko.runOnUiThread

/**
 * All three constructors inflate the same layout and do the rest of their setup in a posted block,
 * so skinAdapter stays null until that block runs, and initView is only called once the adapter
 * exists.
 */
class KeyboardSkinSelectView : FrameLayout {

    val TAG = "KeyboardSkinSelectView"

    /**
     * Called only after a skin has been applied through the use button; it receives the mode and
     * the skin name, or an empty string when the name is null.
     */
    var skinSelectlistener: OnSkinSelectListener? = null

    //皮肤适配器
    var skinAdapter: SkinAdpater? = null

    //当前选择皮肤
    var curSelectSkinEntity: SkinEntity? = null
    /**
     * Keyboard skins go in a folder per weight under filesDir, with each skin in a subfolder named
     * by its id; for example, weight W and id 7 give .../vkeyboard/W/7. Because the property is
     * lazy, the weight is read once, on first use, so later changes to
     * LoginManager.vkeyboardSkinWeight do not move this path.
     */
    val baseSkin_keyboard: String by lazy {
        context.filesDir.toString() + "/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/"
    }
    /**
     * Controller skins share one folder under filesDir and are keyed only by skin id, with no
     * weight level.
     */
    val baseSkin_controller: String by lazy { context.filesDir.toString() + "/dalmefen_skin/controllerskin/" }

    /**
     * Every handler reads this mode switch: true selects the keyboard paths and LoginManager
     * fields, false selects the controller ones. Change it through show so that the list is
     * reloaded.
     */
    var isKeyboard = true

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_selectkeyboardskin, this)
        post {
            // Runs on each list selection. It decides, from whether the skin is bundled (local ==
            // 1), already applied, or already unpacked on disk, which of the use button and
            // download area to show.
            skinAdapter = SkinAdpater(mutableListOf()) {
                //切换当前选择皮肤
                curSelectSkinEntity = it
                //从本地选择
                if (it != null && it.local == 1) {
                    // For a bundled skin the preview is loaded only when a URL is present, and the
                    // download area stays hidden because nothing has to be fetched.
                    var url = it.showpicurl
                    if (url != null) skin_previewimg.showImage(
                        context,
                        url,
                        R.mipmap.img_holder_skin
                    );
                    skin_download_layout.visibility = View.GONE
                    // The use button is hidden when this skin's id matches the id already saved
                    // for the current mode.
                    if (isKeyboard && LoginManager.keyboardSkinId == it?.id
                        ||
                        !isKeyboard && LoginManager.controllerSkinId == it?.id
                    ) {//已经是默认
                        skin_use.visibility = View.GONE
                    } else {
                        skin_use.visibility = View.VISIBLE
                    }
                } else {
                    // For a remote skin, or a null selection, the preview is requested even when
                    // the URL is null.
                    skin_previewimg.showImage(context, it?.showpicurl, R.mipmap.img_holder_skin)
                    if (isKeyboard && LoginManager.keyboardSkinId == it?.id
                        ||
                        !isKeyboard && LoginManager.controllerSkinId == it?.id
                    ) {//已经是默认
                        // The skin is already applied, so neither control is needed.
                        skin_use.visibility = View.GONE
                        skin_download_layout.visibility = View.GONE
                    } else {
                        //检测本地 是否有下载
                        val curSkinPath =
                            if (isKeyboard) baseSkin_keyboard + it?.id else baseSkin_controller + it?.id
                        // A remote skin counts as downloaded when its folder exists and holds at
                        // least one entry. A missing or empty folder falls through to the download
                        // area; downloadSkin can leave an empty one by creating it before a
                        // request that then fails.
                        val curSkinDir = File(curSkinPath)
                        if (curSkinDir.exists() && curSkinDir.isDirectory) {
                            val files = curSkinDir.listFiles()
                            if (files != null && files.isNotEmpty()) {
                                skin_use.visibility = View.VISIBLE
                                skin_download_layout.visibility = View.GONE
                                // Returns from the adapter lambda only, which skips the
                                // download-area setup below.
                                return@SkinAdpater
                            }
                        }
                        skin_use.visibility = View.GONE
                        skin_download_layout.visibility = View.VISIBLE
                        // Resets the bar so an earlier skin's progress is not shown for this one.
                        skin_download_progress.progress = 0
                    }
                }
            }
            skin_list.layoutManager =
                LinearLayoutManager(skin_list.context, LinearLayoutManager.HORIZONTAL, false)
            skin_list.adapter = skinAdapter

            //内容区域吞掉点击事件
            skin_frame.onClick { }
            // Closing is disabled while a download runs (see onStart in downloadSkin), so this
            // handler stays inactive until a failure or unzip result re-enables it.
            skin_close.onClick { hideFrame() }
            //点击使用
            skin_use.onClick {
                // If there is no selection or no id, nothing is saved, but the sheet still closes.
                // Only the keyboard branch records whether the skin is local.
                if (curSelectSkinEntity != null && curSelectSkinEntity?.id != null) {
                    if (isKeyboard) {
                        // LoginManager is updated before the server call and does not wait for
                        // setDefaultHandleKeySkin's reply; a null name falls back to a fixed label
                        // for each mode.
                        LoginManager.keyboardSkinIsLocal = curSelectSkinEntity!!.local == 1
                        LoginManager.keyboardSkinId = curSelectSkinEntity!!.id!!
                        LoginManager.keyboardSkinName = curSelectSkinEntity!!.name ?: "默认"
                    } else {
                        LoginManager.controllerSkinId = curSelectSkinEntity!!.id!!
                        LoginManager.controllerSkinName = curSelectSkinEntity!!.name ?: "默认3D"
                    }
                    // Tells the server the new default for the current mode; the reply is only
                    // logged.
                    setDefaultHandleKeySkin(curSelectSkinEntity!!.id!!)
                    skinSelectlistener?.onSkinSelected(
                        isKeyboard,
                        curSelectSkinEntity!!.name ?: ""
                    )
                }
                // Runs in every case, including when nothing was selected.
                hideFrame()
            }

            //下载点击
            skin_download.onClick { downloadSkin() }
            //加载数据
            initView()
        }

    }

    /**
     * Constructor used when the view is inflated from XML; its posted setup is the same as in the
     * single-argument constructor, including the selection rules and button handlers.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_selectkeyboardskin, this)
        post {
            skinAdapter = SkinAdpater(mutableListOf()) {
                //切换当前选择皮肤
                curSelectSkinEntity = it
                //从本地选择
                if (it != null && it.local == 1) {
                    var url = it.showpicurl
                    if (url != null) skin_previewimg.showImage(
                        context,
                        url,
                        R.mipmap.img_holder_skin
                    );
                    skin_download_layout.visibility = View.GONE
                    if (isKeyboard && LoginManager.keyboardSkinId == it?.id
                        ||
                        !isKeyboard && LoginManager.controllerSkinId == it?.id
                    ) {//已经是默认
                        skin_use.visibility = View.GONE
                    } else {
                        skin_use.visibility = View.VISIBLE
                    }
                } else {
                    skin_previewimg.showImage(context, it?.showpicurl, R.mipmap.img_holder_skin)
                    if (isKeyboard && LoginManager.keyboardSkinId == it?.id
                        ||
                        !isKeyboard && LoginManager.controllerSkinId == it?.id
                    ) {//已经是默认
                        skin_use.visibility = View.GONE
                        skin_download_layout.visibility = View.GONE
                    } else {
                        //检测本地 是否有下载
                        val curSkinPath =
                            if (isKeyboard) baseSkin_keyboard + it?.id else baseSkin_controller + it?.id
                        val curSkinDir = File(curSkinPath)
                        if (curSkinDir.exists() && curSkinDir.isDirectory) {
                            val files = curSkinDir.listFiles()
                            if (files != null && files.isNotEmpty()) {
                                skin_use.visibility = View.VISIBLE
                                skin_download_layout.visibility = View.GONE
                                return@SkinAdpater
                            }
                        }
                        skin_use.visibility = View.GONE
                        skin_download_layout.visibility = View.VISIBLE
                        skin_download_progress.progress = 0
                    }
                }
            }
            skin_list.layoutManager =
                LinearLayoutManager(skin_list.context, LinearLayoutManager.HORIZONTAL, false)
            skin_list.adapter = skinAdapter

            //内容区域吞掉点击事件
            skin_frame.onClick { }
            skin_close.onClick { hideFrame() }
            //点击使用
            skin_use.onClick {
                if (curSelectSkinEntity != null && curSelectSkinEntity?.id != null) {
                    if (isKeyboard) {
                        LoginManager.keyboardSkinIsLocal = curSelectSkinEntity!!.local == 1
                        LoginManager.keyboardSkinId = curSelectSkinEntity!!.id!!
                        LoginManager.keyboardSkinName = curSelectSkinEntity!!.name ?: "默认"
                    } else {
                        LoginManager.controllerSkinId = curSelectSkinEntity!!.id!!
                        LoginManager.controllerSkinName = curSelectSkinEntity!!.name ?: "默认3D"
                    }
                    setDefaultHandleKeySkin(curSelectSkinEntity!!.id!!)
                    skinSelectlistener?.onSkinSelected(
                        isKeyboard,
                        curSelectSkinEntity!!.name ?: ""
                    )
                }
                hideFrame()
            }

            //下载点击
            skin_download.onClick { downloadSkin() }
            //加载数据
            initView()
        }

    }

    /**
     * Constructor with a default style attribute; it repeats the same inflation and posted setup
     * as the other two.
     */
    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_selectkeyboardskin, this)
        post {
            skinAdapter = SkinAdpater(mutableListOf()) {
                //切换当前选择皮肤
                curSelectSkinEntity = it
                //从本地选择
                if (it != null && it.local == 1) {
                    var url = it.showpicurl
                    if (url != null) skin_previewimg.showImage(
                        context,
                        url,
                        R.mipmap.img_holder_skin
                    );
                    skin_download_layout.visibility = View.GONE
                    if (isKeyboard && LoginManager.keyboardSkinId == it?.id
                        ||
                        !isKeyboard && LoginManager.controllerSkinId == it?.id
                    ) {//已经是默认
                        skin_use.visibility = View.GONE
                    } else {
                        skin_use.visibility = View.VISIBLE
                    }
                } else {
                    skin_previewimg.showImage(context, it?.showpicurl, R.mipmap.img_holder_skin)
                    if (isKeyboard && LoginManager.keyboardSkinId == it?.id
                        ||
                        !isKeyboard && LoginManager.controllerSkinId == it?.id
                    ) {//已经是默认
                        skin_use.visibility = View.GONE
                        skin_download_layout.visibility = View.GONE
                    } else {
                        //检测本地 是否有下载
                        val curSkinPath =
                            if (isKeyboard) baseSkin_keyboard + it?.id else baseSkin_controller + it?.id
                        val curSkinDir = File(curSkinPath)
                        if (curSkinDir.exists() && curSkinDir.isDirectory) {
                            val files = curSkinDir.listFiles()
                            if (files != null && files.isNotEmpty()) {
                                skin_use.visibility = View.VISIBLE
                                skin_download_layout.visibility = View.GONE
                                return@SkinAdpater
                            }
                        }
                        skin_use.visibility = View.GONE
                        skin_download_layout.visibility = View.VISIBLE
                        skin_download_progress.progress = 0
                    }
                }
            }
            skin_list.layoutManager =
                LinearLayoutManager(skin_list.context, LinearLayoutManager.HORIZONTAL, false)
            skin_list.adapter = skinAdapter

            //内容区域吞掉点击事件
            skin_frame.onClick { }
            skin_close.onClick { hideFrame() }
            //点击使用
            skin_use.onClick {
                if (curSelectSkinEntity != null && curSelectSkinEntity?.id != null) {
                    if (isKeyboard) {
                        LoginManager.keyboardSkinIsLocal = curSelectSkinEntity!!.local == 1
                        LoginManager.keyboardSkinId = curSelectSkinEntity!!.id!!
                        LoginManager.keyboardSkinName = curSelectSkinEntity!!.name ?: "默认"
                    } else {
                        LoginManager.controllerSkinId = curSelectSkinEntity!!.id!!
                        LoginManager.controllerSkinName = curSelectSkinEntity!!.name ?: "默认3D"
                    }
                    setDefaultHandleKeySkin(curSelectSkinEntity!!.id!!)
                    skinSelectlistener?.onSkinSelected(
                        isKeyboard,
                        curSelectSkinEntity!!.name ?: ""
                    )
                }
                hideFrame()
            }

            //下载点击
            skin_download.onClick { downloadSkin() }
            //加载数据
            initView()
        }

    }

    /**
     * Titles the sheet with the mode's label and replaces the adapter data with the server's list.
     * If the result has no skins, a single bundled entry with id "1" is shown instead. If the
     * request fails or returns no result, the callback never runs and the list keeps its previous
     * content.
     */
    private fun initView() {
        skin_typename.text = if (isKeyboard) "按键外观" else "手柄外观"
        listHandleKeySkin(this.isKeyboard) {
            if (it.skins != null && skinAdapter != null) {
                skinAdapter!!.setNewData(it.skins!!)
            } else {
                if (isKeyboard) skinAdapter?.setNewData(listOf(SkinEntity(id = "1", name = "默认", local = 1)))
                else skinAdapter?.setNewData(listOf(SkinEntity(id = "1", name = "经典3D", local = 1)))
            }

        }
    }

    /**
     * Requests the skins for one mode, sending the login token and isKeyboard as "1" or "0"
     * through addMac. The callback fires only on success with a non-null result.
     */
    private fun listHandleKeySkin(isKeyboard: Boolean, callback: (ListSkinEntity) -> Unit) {
        startGetRequest(
            "gamekey/listHandleKeySkin.json",
            addMac("token" to LoginManager.token, "isKeyboard" to if (isKeyboard) "1" else "0"),
            callback = object : JsonCallback<ComResult<ListSkinEntity>>() {
                override fun onSuccess(response: Response<ComResult<ListSkinEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.let { callback(it) }
                }
            })
    }

    /**
     * 根据选择的皮肤下载皮肤
     */
    fun downloadSkin() {
        // Takes a snapshot of the selection so that later taps on the list do not change which
        // skin this download's callbacks write to or unpack.
        val entity = curSelectSkinEntity
        // With no selection or no Android download URL, nothing happens and the controls stay as
        // they are.
        if (entity == null || entity?.downloadurlandroid == null) {
            return
        }
        try {
            val skinBase = if (isKeyboard) baseSkin_keyboard else baseSkin_controller
            // The target folder is the base path plus the raw id; for example, base
            // .../controllerskin/ and id 7 give .../controllerskin/7.
            val skinDir = skinBase + entity.id
            // Refuses any id whose path resolves outside the base folder, such as one containing
            // "../", before any folder is created or any file is written.
            if (!isInsideDir(skinBase, skinDir)) {
                LogUtil.i(TAG, "invalid skin id:${entity.id}")
                return
            }
            val skinFile = File(skinDir)
            // mkdirs creates the skin folder and any missing parents so FileCallback can write the
            // zip into it.
            if (!skinFile.exists()) skinFile.mkdirs()
            // The zip is named with the current time in milliseconds followed by the URL's last
            // path segment; for example, 1234 and .../pack/skin.zip give 1234skin.zip. A URL with
            // no "/" is used whole, because lastIndexOf returns -1 and the substring starts at 0.
            val fileNameHead = System.currentTimeMillis()
            val skinUrl = entity.downloadurlandroid!!;
            val filename = skinUrl.substring(skinUrl.lastIndexOf("/") + 1)
            val zipFileName = "" + fileNameHead + filename;
            LogUtil.i(TAG, "skinurl:${skinUrl}");
            // The request is asynchronous, and the callbacks below drive the download UI.
            OkGo.get<File>(skinUrl)
                .execute(
                    object : FileCallback(
                        (if (isKeyboard) baseSkin_keyboard else baseSkin_controller) + entity.id + "/",
                        zipFileName
                    ) {
                        // Swaps the download button for the in-progress view and disables closing;
                        // the error and unzip paths below enable closing again.
                        override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                            skin_download.visibility = View.GONE
                            skin_downloading.visibility = View.VISIBLE
                            skin_close.isEnabled = false
                        }

                        // Puts the controls back to their state before the download; the folder
                        // created above is not removed here.
                        override fun onError(response: Response<File>?) {
                            super.onError(response)
                            context.runOnUiThread {
                                skin_download_progress.progress = 0
                                skin_download.visibility = View.VISIBLE
                                skin_downloading.visibility = View.GONE
                                skin_use.visibility = View.GONE
                                skin_close.isEnabled = true
                            }

                        }

                        // The fraction runs from 0 to 1 and toInt truncates, so 0.427 shows as 42
                        // on the bar.
                        override fun downloadProgress(progress: Progress?) {
                            super.downloadProgress(progress)
                            progress?.let {
                                val progressFloat = it.fraction
                                LogUtil.i(TAG, "progress：${(progressFloat * 100).toInt()}")
                                context.runOnUiThread {
                                    skin_download_progress.progress = (100f * progressFloat).toInt()
                                }
                            }

                        }

                        // The zip is unpacked into the same skin folder it was saved in, and the
                        // use button appears only after that succeeds.
                        override fun onSuccess(response: Response<File>?) {
                            response?.body()?.let {
                                LogUtil.i(TAG, "皮肤下载成功 ${it.absolutePath}")
                                val zipfilePath = it.absolutePath;
                                val skinDir =
                                    (if (isKeyboard) baseSkin_keyboard else baseSkin_controller) + entity.id
                                try {
                                    unzipSkinPackage(zipfilePath, skinDir) { isUnzipSuc ->
                                        if (isUnzipSuc) {
                                            // Success shows the use button and hides the download
                                            // area, which matches what the selection handler shows
                                            // for an unpacked skin.
                                            context.runOnUiThread {
                                                skin_download.visibility = View.VISIBLE
                                                skin_downloading.visibility = View.GONE
                                                skin_use.visibility = View.VISIBLE
                                                skin_download_layout.visibility = View.GONE
                                                skin_close.isEnabled = true
                                            }
                                        } else {
                                            // Failure resets the controls the same way onError
                                            // does.
                                            context.runOnUiThread {
                                                skin_download_progress.progress = 0
                                                skin_download.visibility = View.VISIBLE
                                                skin_downloading.visibility = View.GONE
                                                skin_use.visibility = View.GONE
                                                skin_close.isEnabled = true
                                            }
                                        }

                                    }
                                } catch (e: Exception) {
                                    // Catches exceptions thrown while starting the unzip;
                                    // extraction errors come back as false instead.
                                    LogUtil.e(TAG, e.message, e)
                                    context.runOnUiThread {
                                        skin_download_progress.progress = 0
                                        skin_download.visibility = View.VISIBLE
                                        skin_downloading.visibility = View.GONE
                                        skin_use.visibility = View.GONE
                                        skin_close.isEnabled = true
                                    }
                                }

                            }
                        }
                    });


        } catch (e: Exception) {
            // Catches exceptions thrown while preparing or starting the request and resets the
            // controls as on a failed download.
            LogUtil.e(TAG, "下载失败", e);
            context.runOnUiThread {
                skin_download_progress.progress = 0
                skin_download.visibility = View.VISIBLE
                skin_downloading.visibility = View.GONE
                skin_use.visibility = View.GONE
                skin_close.isEnabled = true
            }
        }

    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first. Adding the
     * separator means neither the base itself nor a sibling that shares its prefix counts as
     * inside. For example, with base .../controllerskin/, an id of 7 passes, while an empty id
     * gives .../controllerskin, which lacks the trailing separator and is rejected.
     */
    private fun isInsideDir(basePath: String, path: String): Boolean {
        val basePrefix = File(basePath).canonicalPath + File.separator
        return File(path).canonicalPath.startsWith(basePrefix)
    }

    /**
     * 设置默认皮肤
     */
    fun setDefaultHandleKeySkin(skinId: String) {
        // Sends the chosen skin id for the current mode; nothing in the view depends on the reply,
        // and only success is logged here.
        startGetRequest(
            "gamekey/setDefaultHandleKeySkin.json",
            addMac(
                "token" to LoginManager.token,
                "isKeyboard" to if (isKeyboard) "1" else "0",
                "skinId" to skinId
            ),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    LogUtil.i(TAG, "皮肤设为默认成功 $skinId")
                }
            })
    }

    /**
     * 解压皮肤包
     * @param zipfilePath 包路径
     * @param targetPath 解压目录
     */
    fun unzipSkinPackage(
        zipfilePath: String,
        targetPath: String,
        callback: (isSuc: Boolean) -> Unit
    ) {
        LogUtil.i(TAG, "zipfilePath:${zipfilePath}   targetPath:${targetPath}");

        // fromCallable runs the extraction on an io thread and emits one Boolean, which the
        // callback receives on the main thread. An extraction failure is caught inside and becomes
        // false, so doOnError only sees errors raised outside that try.
        Flowable.fromCallable {
            val zipFile = File(zipfilePath)
            val targetDir = File(targetPath)
            // The zip's existence is only logged; a missing zip still goes to unzipFile, and the
            // result depends on what unzipFile does with it.
            if (zipFile.exists()) {
                LogUtil.i(TAG, "zipFile exist");
            } else {
                LogUtil.i(TAG, "zipFile not exist")
            }
            try {
                unzipFile(zipFile, targetDir)
                // The zip is removed after a successful unzip. If extraction fails, the skin
                // folder is removed with everything in it.
                zipFile.delete()
                true
            } catch (e: Exception) {
                LogUtil.e(TAG, "皮肤包解压失败：${e.message}", e)
                // Removing the whole folder also clears files unpacked before the failure, so the
                // selection handler will offer a download for this skin again.
                targetDir.deleteRecursively()
                false
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { callback(false) }
            .subscribe {
                // The callback receives true only when unzipFile returned without throwing.
                callback(it)
                if (it) LogUtil.i("皮肤包解压成功")
            }
    }

    /**
     * Hides the sheet through hideFromBottom with an empty completion block, so nothing else runs
     * afterwards.
     */
    fun hideFrame() {
        hideFromBottom {

        }
    }

    /**
     * The list is reloaded only when the mode changes, for example on show(false) after a keyboard
     * session; showing the same mode again keeps the current list and selection. The reload is
     * posted, so it is queued behind work posted earlier on this view, such as the constructor's
     * setup.
     */
    fun show(keyboard: Boolean) {
        if (isKeyboard != keyboard) {
            isKeyboard = keyboard
            post { initView() }
        }
        showFromBottom()
    }
}
