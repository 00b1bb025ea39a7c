/*
 * Lets a user write a product review for an order: a star score, text that may hold mention spans,
 * and either up to nine images or one video with a cover, then submits it through the presenter.
 * Images and video come from system pick intents, and onActivityResult turns the returned URIs
 * into file paths. Images go into selectedImages, which keeps a blank trailing entry as the add
 * cell. A picked video is built into videoInfo on the main thread through the handler, after a
 * background thread extracts its first frame. Media uploads go through ConnectServiceManger.binder
 * tagged with a UUID, and startPublish sends that UUID with the order number, text and score to
 * presenter.addComment.
 */
package net.dalmefen.activity.publish

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager

import java.util.UUID

import kotlinx.android.synthetic.main.activity_productpublish.*

import net.dalmefen.R
import net.dalmefen.VideoUtils
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.KeyboardUtils
import net.dalmefen.utils.Event
import net.dalmefen.utils.checkPermissionAndSet
import net.dalmefen.utils.formateTime
import net.dalmefen.utils.getVideoDuration
import net.dalmefen.utils.onClick
import net.dalmefen.utils.permissionisGranted
import net.dalmefen.utils.showCommonTitleDialog
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showPermissonRequest
import net.dalmefen.utils.showcustomPermissionDialog
import net.dalmefen.utils.textChange
import net.dalmefen.utils.spanutil.OnSpanChangedListener
import net.dalmefen.utils.spanutil.SpUtil
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo
import net.dalmefen.view.startbar.OnRatingChangedListener

import org.jetbrains.anko.textColorResource

/**
 * Implements the PublishView callbacks loadedCoverUrl and releaseProductCommentSuccess, which
 * answer presenter.upfile and presenter.addComment.
 */
class ProductPublishActivity : BaseActivity<PublishView, PublishPresenter>(), PublishView {
    private val TAG = "PublishActivity"
    override var presenter: PublishPresenter = PublishPresenterImpl()
    /**
     * The three request codes only route the matching result branch in onActivityResult, so they
     * must stay distinct from each other.
     */
    private val PICK_IMAGE_REQUEST = 0x6f
    private val PICK_VIDEO_REQUEST = 0x70
    private val PICK_COVER_REQUEST = 0x71
    /**
     * Caps the whole list, add cell included, so once nine real images are chosen no blank add
     * entry remains.
     */
    private val MAX_IMAGE_COUNT = 9
    /**
     * Backs picAdapter with file paths, where an empty string at the end stands for the add cell;
     * every use of real images filters it out with isNotBlank.
     */
    private val selectedImages = mutableListOf<String>()

    /**
     * Keyed by span id; entries leave when onSpanRemoved reports their span gone, and at publish
     * each value's nickname is rewritten into an HTML link.
     */
    private val atUserMap = mutableMapOf<String, AtUserEntity>()
    private val contentMaxLength = LoginManager.dynamic_content_length

    override var topbar_menu_type = TOPBAR_MENU_TYPE_TEXT
    private val picAdapter = PicsAdapter(mutableListOf())
    /**
     * Non-null only between the handler building it after a video pick and the delete button
     * clearing it; non-null means a video is attached.
     */
    private var videoInfo: VideoInfoBean? = null
    /**
     * Rating truncated to Int by the rating listener; zero blocks publishing.
     */
    private var score = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_productpublish)
        // Runs on every layout pass, including keyboard show and hide, so the work below repeats
        // each time the window resizes.
        publish_rootp.getViewTreeObserver()
                .addOnGlobalLayoutListener {
                    val r = Rect()
                    //获取当前界面可视部分
                    publish_rootp.getWindowVisibleDisplayFrame(r)
                    LogUtil.i(TAG, "Rect:" + r)
                    //获取屏幕的高度
                    val screenHeight = publish_rootp.rootView.height
                    //此处就是用来获取键盘的高度的，在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                    val keypadHeight = screenHeight - r.bottom
                    LogUtil.i(TAG, "keypadHeight:" + keypadHeight)
                    //计算页面能显示多少行
                    val visible_line_count = publish_contentp.height / publish_contentp.lineHeight
                    //计算光标位置
                    val cursorPos = publish_contentp.selectionStart

                    //获取layout
                    val layout = publish_contentp.layout
                    //计算光标所在行数
                    val cursorLine = layout.getLineForOffset(cursorPos) //当前光标可见行数
                    val visibleCurLine = cursorLine - (layout.lineCount - visible_line_count)
                    LogUtil.i(TAG, "光标可见行数：" + visibleCurLine)

                    //计算光标位置相对edittext的y坐标
                    val curY = visibleCurLine * publish_contentp.lineHeight
                    LogUtil.i(TAG, "光标相对edittext的y:" + curY)

                    //光标位置相对点击的控件的位置
                    val loc = intArrayOf(0, 0)
                    //获取当前View在屏幕中的位置
                    publish_contentp.getLocationInWindow(loc)
                    LogUtil.i(TAG, "content当前位置：" + loc[1])
                    //光标相对于屏幕的位置
                    val screenY = loc[1] + curY
                    LogUtil.i(TAG, "光标相对屏幕的y:" + screenY)
                    val windowHeight = this.window.decorView.height
                    LogUtil.i(TAG, "decorView height:" + windowHeight)
                    //光标相对于键盘上面的位置，可能被键盘遮挡
                    val scroll_dis = windowHeight - screenY
                    val dynamic_add_topbar_height = resources.getDimension(R.dimen.qb_px_84).toInt()
                    if (scroll_dis < keypadHeight) {
                        // Scrolls by the covered amount plus the top bar dimension and status bar
                        // height; with a keyboard of 840, a gap of 500, a top bar of 84 and a
                        // status bar of 60, it scrolls by 484.
                        val scrollY = keypadHeight - scroll_dis + dynamic_add_topbar_height + ScreenUtil.getStatusBarHeight(this)
                        //ScrollView 向上滚动，显示在可见区域
                        publish_scrollviewp.scrollBy(0, scrollY)
                        LogUtil.i(TAG, "scrollBy:" + scrollY)
                    }

                    // Acts only on a change, so the counter margin is not rewritten on every pass;
                    // a larger height lifts tv_countp above the keyboard and a smaller one drops
                    // it back to 0.
                    if (keypadHeight != lastKeyboardHeight) {
                        LogUtil.i(TAG, "keypadHeight:" + keypadHeight)
                        if (keypadHeight > lastKeyboardHeight) {
                            val layoutParams = tv_countp.layoutParams as RelativeLayout.LayoutParams
                            layoutParams.bottomMargin = keypadHeight
                            tv_countp.layoutParams = layoutParams
                        } else if (lastKeyboardHeight >= 0) {
                            val layoutParams = tv_countp.layoutParams as RelativeLayout.LayoutParams
                            layoutParams.bottomMargin = 0
                            tv_countp.layoutParams = layoutParams
                        }
                        lastKeyboardHeight = keypadHeight
                    }
                }

        initIntent()
        // Handles child clicks in the image grid: delete, enlarge, or the add cell.
        picAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as String
            when (view.id) {
                R.id.item_pubimg_delete -> {
                    // After removal the add cell is restored if needed: [a..i] (nine images, no
                    // blank) minus one becomes eight images and gets a new blank, while [a,b,""]
                    // minus a only notifies the removal.
                    selectedImages.removeAt(position)
                    if (selectedImages.isEmpty() || (selectedImages.size < MAX_IMAGE_COUNT && !selectedImages.last().isBlank())) {
                        selectedImages.add("")
                        picAdapter.setNewData(selectedImages)
                    } else {
                        picAdapter.notifyItemRemoved(position)
                        // Only the add cell is left, so it is dropped from the adapter too,
                        // leaving an empty grid.
                        if (selectedImages.size == 1) {
                            picAdapter.remove(0);
                        }
                    }
                }
                R.id.item_pubimg_img -> {
                    (adapter as PicsAdapter).showBigImage(position)
                }
                R.id.item_pubimg_addnew -> {
                    // The add cell goes straight to the image picker, skipping the image or video
                    // chooser that publish_addp shows.
                    checkPermission(
                            callBack = {
                                pickPic()
                            })
                }
            }
        }
        publish_piclistp.apply {
            // Three columns with qb_px_4 spacing horizontally and vertically.
            layoutManager = GridLayoutManager(this@ProductPublishActivity, 3)
            addItemDecoration(GridSpacingItemDecorationTwo(3, resources.getDimension(R.dimen.qb_px_4).toInt(), resources.getDimension(R.dimen.qb_px_4).toInt(), false))
            adapter = picAdapter
        }
        // Styles the top-right text from getTopMenuText, which acts as the publish button through
        // topMenuTextAction.
        topMenuTv?.textSize = 16f
        topMenuTv?.typeface = Typeface.DEFAULT_BOLD
        topMenuTv?.isEnabled = true
        topMenuTv?.textColorResource = R.color.green_41d058
        // initEvent wires the video and rating controls; initPublishContent then focuses the
        // editor and opens the keyboard, which fires the layout listener.
        initEvent()
        initPublishContent()
    }

    /**
     * Starts at 0 so the first pass with no keyboard changes nothing; it is set at construction,
     * before onCreate registers the listener.
     */
    private var lastKeyboardHeight: Int = 0
    private var quoteType: String = ""
    private var quoteId: String = ""
    private var orderNumber: String = ""
    private fun initIntent() {
        intent?.apply {
            // orderNumber stays empty when the extra is absent and is passed to addComment as it
            // is.
            if (hasExtra("orderNumber")) {
                orderNumber = getStringExtra("orderNumber") ?: ""
            }

        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtil.i(TAG, "currentFocus:" + this.getCurrentFocus())
    }

    private fun initPublishContent() {
        publish_contentp.requestFocus()
        // Keeps atUserMap in step with the editor, so only mentions still in the text are
        // converted at publish.
        publish_contentp.setSpanRemovedListener(object : OnSpanChangedListener {
            override fun onSpanRemoved(id: String) {
                LogUtil.i(TAG, "onSpanRemoved id:" + id)
                // 有标签的span内容被删除时，就将对租才靠的id从集合中删除即可
                atUserMap.remove(id)
            }
        })
        /**
         * 输入内容变化时更新字数提示
         */
        publish_contentp.textChange { content: String ->
            if (content.length <= contentMaxLength) {
                tv_countp.text = "${content.length}/${contentMaxLength}"
            } else {
                tv_countp.text = "${contentMaxLength - content.length}/${contentMaxLength}"
            }
        }
        KeyboardUtils.showSoftInput(this, publish_contentp)
    }

    override fun topMenuTextAction() {
        super.topMenuTextAction()
        // Tapping the publish text runs the checks and submission below.
        startPublish()
    }

    private fun startPublish() {
        var newContent = publish_contentp.text.toString()
        //有效性判断
        if (score == 0) {
            showToast("请进行商品评价哦~")
            return
        }
        // Needs text, at least one real image, or a video; if none is present the method returns
        // with no message.
        if ((newContent.isNotBlank() || selectedImages.any { it.isNotBlank() } || videoInfo != null)) {
            if (newContent.isNotBlank() && atUserMap.isNotEmpty()) {
                atUserMap?.apply {
                    // Each plain @nickname becomes an anchor carrying companyId, and replace
                    // covers every occurrence, so "hi @Ann" becomes the link followed by an empty
                    // span.
                    forEach { (t, u) ->
                        val oldString = "@${u.nickname}"
                        val newString = """<a class="user-link" data-id="${u.companyId}" contenteditable="false">@${u.nickname}</a><span></span>"""
                        newContent = newContent.replace(oldString, newString)
                    }
                }
            }
            LogUtil.i(TAG, "newContent:" + newContent)
            var uuid = ""
            var atUserIds = ""
            if (atUserMap.isNotEmpty()) {
                //存在@用户
                atUserIds = atUserMap.values.joinToString { it.companyId.toString() }
            }
            // Images take priority over a video: when both exist, a new UUID tags the image
            // upload, and binder uploads begin before addComment is called.
            val realImages = selectedImages.filter { it.isNotBlank() }.toMutableList()
            if (realImages.isNotEmpty()) {
                //上传图片组
                uuid = UUID.randomUUID().toString()
                ConnectServiceManger.binder?.uploadImages(realImages, uuid)
            } else if (videoInfo != null) {
                // Reuses the UUID made when the video was picked; its upload started at that
                // moment in the handler.
                uuid = videoInfo?.uuid ?: ""
            }
            // Sends the score as text, for example "4".
            presenter.addComment(orderNumber, newContent, "${score}", uuid)
        }
    }

    private fun initEvent() {
        //选择图片
        publish_addp.onClick {
            checkPermission(
                    callBack = {
                        pickMedia()
                    })
        }
        //删除视频
        publish_video_deletep.onClick {
            // Deletes the local cover file before dropping the video info and hiding its panel.
            videoInfo?.apply { VideoUtils.deletePicPath(coverPath) }
            videoInfo = null
            publish_video_layoutp.visibility = View.GONE
        }
        //播放视频
        publish_video_coverp.onClick {
            // Opens the local video path in any player that resolves the intent; when none does,
            // nothing happens.
            videoInfo?.apply {
                val uri = Uri.parse(videoUrl)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "video/*")
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            }
        }
        publish_video_changecoverp.onClick {
            checkPermission(
                    callBack = {
                        changeVideoCover()
                    })
        }
        tv_ppb_scorebar.setOnRatingChangedListener(object : OnRatingChangedListener {
            override fun onRatingChanged(rating: Float) {
                score = rating.toInt()
            }
        })
    }

    /**
     * Receives what == 1 messages from the frame-extraction thread, so videoInfo and the video
     * views change only on the main thread.
     */
    private val handler: Handler =
            @SuppressLint("HandlerLeak")
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if (msg.what == 1) {
                        msg?.data?.apply {
                            //设置视频和封面，并进行压缩图片
                            videoInfo = VideoInfoBean(getString("videoPath")
                                    ?: "", getString("coverPic")
                                    ?: "", getInt("duration"), UUID.randomUUID().toString())
                            publish_video_layoutp.visibility = View.VISIBLE
                            publish_video_durationp.text = videoInfo?.duration?.formateTime()
                            LogUtil.i(TAG, "videoUrl:" + videoInfo?.videoUrl)
                            videoInfo?.apply {
                                uuid?.apply {
                                    // 选择视频当成附件上传
                                    ConnectServiceManger.binder?.uploadVideo(videoInfo?.videoUrl
                                            ?: "", this)

                                }
                            }

                            // Shows the local first frame at once and uploads it; loadedCoverUrl
                            // later stores the remote URL and deletes the local file.
                            videoInfo?.coverPath?.apply {
                                publish_video_coverp.showImage(this@ProductPublishActivity, this)
                                presenter.upfile(this)
                            }
                        }
                    }
                }
            }

    private fun checkPermission(callBack: () -> Unit) {
        // Runs the callback at once when both storage permissions are granted; otherwise the
        // dialog's agree button runs it and decline does nothing.
        if (permissionisGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE) && permissionisGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callBack()
        } else {
            showCommonTitleDialog(
                    this,
                    getString(R.string.request_premission),
                    getString(R.string.request_premissioncontent_publish),
                    getString(R.string.agree),
                    getString(R.string.noagree),
                    callBack,
                    {
                    }
            )
        }
    }

    internal fun pickMedia() {
        // Shows a notice, requests storage permissions, and on grant offers the chooser whose type
        // picks the image or video flow.
        showcustomPermissionDialog(this, "示例应用获取您的存储权限为您提供文件保存等服务")
        checkPermissionAndSet(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), " 存储",
                grandCallBack = {
                    showFragmentDialog(PublishSelectMedialFragment { type ->
                        when (type) {
                            1 -> {
                                pickPic()
                            }
                            2 -> {
                                val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                                intent.type = "video/*"
                                startActivityForResult(intent, PICK_VIDEO_REQUEST)
                            }
                        }
                    })
                })

    }

    internal fun pickPic() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        // The pick may still return more than nine items, so onActivityResult enforces
        // MAX_IMAGE_COUNT on its own.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true) // 支持多选
        intent.putExtra("android.intent.extra.MAX_COUNT", 9); // 最多选择9张
        startActivityForResult(intent, PICK_IMAGE_REQUEST)
    }

    /**
     * The chosen file comes back under PICK_COVER_REQUEST and replaces the video cover.
     */
    internal fun changeVideoCover() {
        showcustomPermissionDialog(this, "示例应用获取您的存储权限为您提供文件保存等服务")
        this.showPermissonRequest("选取图片，需获取存储权限。",
                setViewCallBack = {
                    checkPermissionAndSet(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), " 存储",
                            grandCallBack = {
                                val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                intent.type = "image/*"
                                startActivityForResult(intent, PICK_COVER_REQUEST);
                            })
                })
    }

    /**
     * Answers presenter.upfile for both first frames and replacement covers: keeps the remote URL,
     * deletes the local file and shows the remote image.
     */
    override fun loadedCoverUrl(url: ThumbImageEntity?) {
        videoInfo?.apply {
            coverUrl = url?.url
            VideoUtils.deletePicPath(coverPath)
        }
        publish_video_coverp.showImage(this, url?.url)
    }

    override fun releaseProductCommentSuccess() {
        showToast("评价成功")
        onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == PICK_IMAGE_REQUEST) {
                // Removes the trailing add cell before appending, so it ends up last again: [a,""]
                // plus three picks becomes [a,x,y,z,""].
                if (selectedImages.isNotEmpty() && selectedImages.last().isBlank()) {
                    selectedImages.removeLast()
                }
                val clipData = data.clipData
                if (clipData != null) { // 如果选择了多张图片
                    // Items past the cap and URIs that resolve to no path are skipped.
                    for (i in 0 until clipData.itemCount) {
                        if (selectedImages.size < MAX_IMAGE_COUNT) {
                            val uri = clipData.getItemAt(i).getUri();
                            getPathFromUri(uri)?.apply {
                                selectedImages.add(this)
                            }
                        }
                    }
                } else if (selectedImages.size < MAX_IMAGE_COUNT) { // 如果只选择了一张图片
                    val uri = data.data;
                    getPathFromUri(uri)?.apply {
                        selectedImages.add(this)
                    }
                }
                // 未满时末尾保留添加按钮
                if (selectedImages.size < MAX_IMAGE_COUNT) {
                    selectedImages.add("")
                }
                picAdapter.setNewData(selectedImages)
                publish_piclistp.visibility = View.VISIBLE
            } else if (requestCode == PICK_VIDEO_REQUEST) {
                var url: String? = null
                val uri = data.getData();
                if (uri != null) {
                    LogUtil.i(TAG, "onActivityResult uri:" + uri)
                    // Resolves the video's file path from the MediaStore DATA column of the
                    // returned URI.
                    val filePathColumn = arrayOf(MediaStore.Video.Media.DATA)

                    // Get the cursor
                    Log.d(TAG, "selectedVideo:" + uri)
                    val cursor = contentResolver.query(uri,
                            filePathColumn, null, null, null)
                    // Move to first row

                    var columnIndex: Int? = null

                    if (cursor != null) {
                        columnIndex = cursor!!
                                .getColumnIndex(filePathColumn[0])
                    }
                    cursor?.moveToFirst()
                    if (columnIndex != null) {
                        url = cursor!!.getString(columnIndex)
                    }
                    cursor?.close()

                    // Stays 0 when no path was found, which passes the length check; otherwise it
                    // is compared directly with apiDuration, so both must use the same unit.
                    var duration = 0
                    url?.apply {
                        duration = getVideoDuration(this)
                    }
                    // Default limit of 90, replaced by the server's "videoTimeLimit" when
                    // non-blank; that value must be an integer string for toInt.
                    var apiDuration = 90

                    val videoApiDuration = Apis.getVideoConfigEntity("videoTimeLimit")
                    if (videoApiDuration != null && !videoApiDuration.isBlank()) {
                        apiDuration = videoApiDuration.toInt()
                    }
                    if (duration > apiDuration) {
                        showToast("您的视频太长，请试着控制再90秒或更短")
                        return
                    }
                    // Extracts the first frame off the main thread; if getFirstFrame returns null,
                    // no message is sent and no video is attached.
                    Thread {
                        // 视频第一帧的图片
                        val bitmap = VideoUtils.getFirstFrame(this, uri)
                        bitmap?.apply {
                            val msg = Message.obtain()
                            msg.what = 1
                            val data = Bundle()
                            data.putString("videoPath", url)

                            data.putString("coverPic", this.path)
                            data.putInt("duration", duration)
                            msg.data = data
                            handler.sendMessage(msg)
                        }
                    }.start()

                }
            } else if (requestCode == PICK_COVER_REQUEST) {
                //选择了封面，替换封面地址即可
                val uri = data.getData();
                // A replacement cover is shown and uploaded, and loadedCoverUrl then stores its
                // remote URL.
                uri?.apply {
                    getPathFromUri(uri)?.apply {
                        publish_video_coverp.showImage(this@ProductPublishActivity, this)
                        presenter.upfile(this)
                    }
                }
            }
        }
    }

    /**
     * Returns the DATA column path for uri, or null when uri or the cursor is null or the query
     * throws; the cursor is closed on both the success and exception paths.
     */
    private fun getPathFromUri(uri: Uri?): String? {
        val filePath = arrayOf(MediaStore.Images.Media.DATA)

        // Get the cursor
        val cursor = uri?.let { contentResolver.query(it, filePath, null, null, null) }
        try {
            // Move to first row
            cursor?.apply {
                val columnIndex: Int = cursor!!
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor?.moveToFirst()
                var selectedPhotoPath = cursor!!.getString(columnIndex)
                cursor?.close()
                return selectedPhotoPath
            }

        } catch (e: Exception) {
            LogUtil.i(TAG, "getPathFromUri failed:" + e)
            cursor?.close()
        }

        return null
    }

    /**
     * Inserts str into the editor's editable text through SpUtil.
     */
    private fun replace(str: CharSequence) {
        val edit = publish_contentp.editableText
        SpUtil.insertSpannableString(edit, str)
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        event.eventType
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key and shows the discard dialog instead of leaving at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            topBackAction()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getTopMenuText(): String {
        return "发表"
    }

    override fun getTopTitle(): String {
        return "我要评价"
    }

    /**
     * 页面返回提示
     */
    override fun topBackAction() {
        // Confirming leaves through onBackPressed without saving the draft; cancelling keeps the
        // user on the screen.
        showCommonTitleDialog(
                this,
                "放弃发布",
                "放弃发布将不保存您所编辑的内容",
                "确定",
                "取消",
                {
                    onBackPressed()
                },
                {

                }
        )
    }

}
