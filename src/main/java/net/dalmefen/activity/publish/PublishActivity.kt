/*
 * Builds and submits a post made of a title, text with @-mentions, up to nine pictures or one
 * video, a location label and an optional game. Two Context extensions gate entry on stored teen
 * and verification flags before opening the activity. Media pickers return through
 * onActivityResult, which fills selectedImages and the picture grid. For a video, it hands a
 * first-frame job to a background thread that reports back through the main-thread handler.
 * atUserMap stays in step with the mention spans in the content field. startPublish turns the
 * text, mentions, upload ids and quote ids into one presenter call chosen by publishType.
 */
package net.dalmefen.activity.publish

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager

import java.io.IOException
import java.util.Locale
import java.util.UUID

import kotlinx.android.synthetic.main.activity_publish.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setTextColorResource

import net.dalmefen.R
import net.dalmefen.VideoUtils
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.KeyboardUtils
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.getLocation
import net.dalmefen.utils.getVideoDuration
import net.dalmefen.utils.mLocation
import net.dalmefen.utils.formateTime
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.utils.steamGamePicUrl
import net.dalmefen.utils.showImageWidthThumbmailCornor
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showLocationPermissonRequest
import net.dalmefen.utils.showPermissonRequest
import net.dalmefen.utils.showcustomPermissionDialog
import net.dalmefen.utils.showCommonTitleDialog
import net.dalmefen.utils.permissionisGranted
import net.dalmefen.utils.checkPermissionAndSet
import net.dalmefen.utils.spanutil.OnSpanChangedListener
import net.dalmefen.utils.spanutil.SpUtil
import net.dalmefen.utils.spanutil.span.MentionUser
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo
import android.content.Context
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showTeenageTripDialog
import org.jetbrains.anko.startActivity


/**
 * The flow stops only when the stored record has isTeen "1" and isSocialize not "1". In that case
 * the dialog's first action opens TennagePasswordCloseActivity and its second does nothing. A null
 * record fails both comparisons and goes straight on to realNameAuthAndPublish.
 */
fun Context.startPublish(){
    if(TennageUtil.loadPostTennage()?.isTeen=="1"){
        if(TennageUtil.loadPostTennage()?.isSocialize=="1"){
            realNameAuthAndPublish()
        }else{
            showTeenageTripDialog(this,{
                startActivity<TennagePasswordCloseActivity>()
            },{})
        }
    }else{
        realNameAuthAndPublish()
    }
}

/**
 * realNameVerify is called only when needCheckVerified is non-zero and isAuth() is not "0". Its
 * first callback is empty, and the other two both open PublishActivity.
 */
fun Context.realNameAuthAndPublish(){
    if(LoginManager.needCheckVerified!=0 && LoginManager.isAuth()!="0"){
        realNameVerify("game", {}, {
            startActivity<PublishActivity>()
        }, {
            startActivity<PublishActivity>()
        })
    }else{
        startActivity<PublishActivity>()
    }
}


class PublishActivity : BaseActivity<PublishView, PublishPresenter>(),PublishView {

    private val TAG = "PublishActivity"
    override var presenter: PublishPresenter = PublishPresenterImpl()

    /**
     * Request codes 111 to 115 must stay distinct, since onActivityResult dispatches on the code
     * alone.
     */
    private val PICK_IMAGE_REQUEST = 111
    val PICK_VIDEO_REQUEST = 112
    val PICK_COVER_REQUEST: Int = 113
    private val THIRDLINK_REQUEST: Int = 114
    private val PUBLISHSELECTGAME_REQUEST: Int = 115
    /**
     * The same cap is used by the picker extra, the result loop and the add slot. The delete
     * handler in onCreate uses a literal 9 of the same value.
     */
    private val MAX_IMAGE_COUNT = 9
    /**
     * Holds the picked file paths in order, plus a blank trailing add slot whenever fewer than
     * nine are held. setNewData hands this list to picAdapter.
     */
    private val selectedImages = mutableListOf<String>()
    /**
     * Mentioned users keyed by companyId. The mention dialogs fill it, and entries are dropped one
     * by one as mention spans are removed from the content, so it mirrors the mentions still in
     * the text.
     */
    val atUserMap:MutableMap<String,AtUserEntity> = mutableMapOf()

    /**
     * Both limits are read once from LoginManager when the activity is constructed.
     */
    private val titleMaxLength = LoginManager.dynamic_title_length
    private val contentMaxLength = LoginManager.dynamic_content_length

    // 用于跟踪键盘的高度
    private var lastKeyboardHeight = 0

    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT

    /**
     * Game chosen in PublishSelectGameActivity. Its steamid is sent with a new post, or an empty
     * string when none was chosen.
     */
    private var pubGame: PubGameEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish)
        // Runs on every layout pass, so the cursor check and the bottom bar margin are recomputed
        // whenever the keyboard or the content changes size.
        publish_root.viewTreeObserver.addOnGlobalLayoutListener {
            // 1.获取主布局的可见区域
            val rect = Rect()
            publish_root.getWindowVisibleDisplayFrame(rect)
            LogUtil.i(TAG,"Rect:"+rect)
            // 2.计算根布局被遮挡的高度，即键盘高度
            val rootInvisibleHeight = publish_root.rootView.height - rect.bottom
            LogUtil.i(TAG,"keypadHeight:"+rootInvisibleHeight)
            val visibleLineCount = publish_content.height / publish_content.lineHeight
            val cursorPosition = publish_content.selectionStart
            val layout = publish_content.layout
            val hiddenLine = layout.getLineForOffset(cursorPosition)
            val visibleLine = layout.lineCount - visibleLineCount
            val lineCountVisible = hiddenLine - visibleLine
            LogUtil.i(TAG,"光标可见行数："+lineCountVisible)
            val lineHeight = publish_content.lineHeight
            val cursorY = lineHeight*lineCountVisible
            LogUtil.i(TAG,"光标相对edittext的y:"+ cursorY)
            val location = IntArray(2)
            publish_content.getLocationInWindow(location)
            LogUtil.i(TAG,"content当前位置："+ location[1])
            val cursorDisplay = cursorY + location[1]
            LogUtil.i(TAG,"光标相对屏幕的y:"+ cursorDisplay)
            LogUtil.i(TAG,"decorView height:"+ window.decorView.height)
            // This is the space left between the cursor's window y and the bottom of the decor
            // view. If the keyboard is taller than that, the cursor sits under it.
            val remainHeight = window.decorView.height - cursorDisplay
            // 光标被键盘遮挡时滚动内容
            if(remainHeight < rootInvisibleHeight) {
                // Scrolls by that remainder plus a fixed dimension and the status bar height. This
                // step does not depend on a change in keyboard height, so it may repeat on later
                // layout passes while the condition holds.
                val yOffset = remainHeight + resources.getDimension(R.dimen.qb_px_84).toInt() + ScreenUtil.getStatusBarHeight(this)
                publish_scrollview.scrollBy(0, yOffset)
                LogUtil.i(TAG,"scrollBy:"+ yOffset)
            }
            // 3.判断两次高度是否一样，不一样说明键盘状态有变化
            if (rootInvisibleHeight != lastKeyboardHeight) {
                LogUtil.i(TAG,"keypadHeight:"+rootInvisibleHeight)
                // 4.被遮挡高度比上次大，说明键盘弹出了
                if (rootInvisibleHeight > lastKeyboardHeight) {
                    // 适配：键盘高度可以根据实际需求动态调整底部间距
                    (publish_bottom.layoutParams as RelativeLayout.LayoutParams).apply {
                        // The bottom bar is lifted by exactly the keyboard height so it rests on
                        // top of the keyboard. Reassigning layoutParams below is what makes the
                        // new margin take effect.
                        bottomMargin = rootInvisibleHeight
                    }.let {
                        publish_bottom.layoutParams = it
                    }
                } else if(lastKeyboardHeight >= 0) {
                    (publish_bottom.layoutParams as RelativeLayout.LayoutParams).apply {
                        bottomMargin = 0
                    }.let {
                        publish_bottom.layoutParams = it
                    }
                }
                // Remembering the height limits the margin update to one run per keyboard change
                // instead of one per layout pass.
                lastKeyboardHeight = rootInvisibleHeight
            }
        }

        // Reads the quote, reply and modId extras into fields that startPublish and
        // releaseDynamicSuccess use later.
        initIntent()

        picAdapter.setOnItemChildClickListener { adapter, view, position ->
            val picString = adapter.data[position] as String
            when (view.id) {
                R.id.item_pubimg_delete -> {
                    // Removes by adapter position. This lines up with the grid because the adapter
                    // was given this same list through setNewData.
                    selectedImages.removeAt(position)
                    // Re-adds the blank add slot when the list became empty or now ends in a
                    // picture with fewer than nine items. Example: with nine pictures and no slot,
                    // deleting one leaves eight, so a slot is appended and the grid is reset. With
                    // [a, b, slot], deleting a only animates the removal.
                    if (selectedImages.isEmpty() || (selectedImages.size < 9 && selectedImages.last().isNotBlank())) {
                        selectedImages.add("")
                        this.picAdapter.setNewData(selectedImages)
                    } else {
                        this.picAdapter.notifyItemRemoved(position)
                        // With one picture plus the slot, deleting the picture leaves only the
                        // slot. remove(0) then drops the slot too, so the grid shows nothing.
                        if (selectedImages.size == 1) this.picAdapter.remove(0)
                    }
                    // Keeps the third-platform button in step with whether any media is still
                    // attached.
                    changeThridPlatStatus()
                }

                R.id.item_pubimg_addnew -> {
                    // The add slot's button goes through the storage check before opening the
                    // gallery.
                    checkPermission {
                        this.pickPic()
                    }
                }

                R.id.item_pubimg_img ->{
                    (adapter as PicsAdapter).showBigImage(position)
                }
            }
        }
        // Three columns, with the same 4px dimension used for both spacing values.
        publish_piclist.layoutManager = GridLayoutManager(this, 3)
        publish_piclist.addItemDecoration(
            GridSpacingItemDecorationTwo(
                3,
                publish_piclist.resources.getDimension(R.dimen.qb_px_4).toInt(),
                publish_piclist.resources.getDimension(R.dimen.qb_px_4).toInt(),
                false
            )
        )
        publish_piclist.adapter = picAdapter

        topMenuTv?.setTextSize(16F)
        topMenuTv?.setTypeface(Typeface.DEFAULT_BOLD)
        topMenuTv?.isEnabled = true
        topMenuTv?.setTextColorResource(R.color.green_41d058)

        //关联steam平台游戏的时候才显示选择游戏分类布局
        setVisible(publish_gametype_ll,LoginManager.steam)

        initEvent()
        initPublishContent()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtil.i(TAG,"currentFocus:"+currentFocus)
    }

    private fun initIntent() {
        // The quote and reply extras exclude each other: quote sets publishType 1, reply sets 2,
        // and with neither it stays 0. Each extra carries a StoryEntity whose targetId and target
        // become quoteId and quoteType. A null targetId becomes an empty id.
        if (intent.hasExtra("quoteDynamic")) {
            publishType = 1
            topTitleTv?.text = "引用动态"
            quoteId = (intent.getSerializableExtra("quoteDynamic") as StoryEntity).targetId ?: ""
            quoteType = (intent.getSerializableExtra("quoteDynamic") as StoryEntity).target.toString()
            publish_quotecontainer.addView(
                PublishQuoteView(
                    this,
                    intent.getSerializableExtra("quoteDynamic") as StoryEntity
                ), FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )
        } else if (intent.hasExtra("replyDynamic")) {
            publishType = 2
            quoteId =
                (intent.getSerializableExtra("replyDynamic") as StoryEntity).targetId ?: ""
            quoteType = (intent.getSerializableExtra("replyDynamic") as StoryEntity).target.toString()
            topTitleTv?.text = "回复${(intent.getSerializableExtra("replyDynamic") as StoryEntity).member?.nickname}"
            topMenuTv?.text = "回复"
            // Replies hide the title field, and dynamicReply is sent without a title.
            setVisible(publish_titlelayout, false)
        }

        if (intent.hasExtra("modId")){
            modId = intent.getStringExtra("modId") ?: ""
        }
    }

    private fun initPublishContent() {
        // Only the title length is enforced by an input filter. The content limit just changes the
        // counter text in afterTextChanged.
        publish_title.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(titleMaxLength)
        )
        publish_content.requestFocus()

        // Removing a mention span from the text drops the same id from atUserMap, so a deleted
        // mention is not encoded on publish.
        publish_content.setSpanRemovedListener(object : OnSpanChangedListener{
            override fun onSpanRemoved(id: String) {
                LogUtil.i(TAG,"onSpanRemoved id:"+id)
                atUserMap.remove(id)
            }
        })

        publish_content.addTextChangedListener(object :TextWatcher{
            
            private var beforeTextLength: Int = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeTextLength = s?.length ?: 0
            }

            // Opens the mention picker only when exactly one character was inserted and nothing
            // was replaced. Pasting text that contains '@' therefore does not open it.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // 检查是否是输入了@字符
                if (count == 1 && before == 0) {
                    val c = text?.get(start)
                    if(c != null && c == '@'){
                        // Posted so the dialog opens after this text change has finished. The
                        // callback deletes the typed '@' at its recorded offset, then inserts a
                        // span for each chosen user not already mentioned.
                        publish_content.post {
                            this@PublishActivity.showFragmentDialog(PublishAtUserFragment(atUserMap){ result ->
                                publish_content.editableText.delete(start,start+1)
                                result.forEach {result ->
                                    result.companyId?.let { id ->
                                        if(!atUserMap.containsKey(id)){
                                            atUserMap.put(id,result)
                                            replace(MentionUser(id,"@${result.nickname}") {}.getSpanableString())
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {
                val inputCount = p0?.toString()?.length ?: 0
                // The counter shows the length up to the limit and a negative overrun past it.
                // Example with a 500 limit: 320 characters read 320/500, and 503 read -3/500.
                if(inputCount <= contentMaxLength){
                    tv_count.text = "$inputCount/$contentMaxLength"
                }else{
                    tv_count.text = "${contentMaxLength-inputCount}/$contentMaxLength"

                }
                // Whether text is present affects the third-platform button, so the button state
                // is recomputed on every edit.
                changeThridPlatStatus()
            }

        })

        KeyboardUtils.showSoftInput(this,publish_content)
    }

    private var previousTextLength = 0

    /**
     * Opens the mention picker when the text grew, the cursor sits just after an '@', and that '@'
     * starts the text or follows a space or newline. In this path the '@' is left in place, and
     * the chosen users are inserted as spans.
     */
    private fun checkAtCharacterInput(currentText: Editable) {
        val currentTextLength = currentText.length
        val cursorPosition = publish_content.selectionStart
        if (currentTextLength > previousTextLength && cursorPosition > 0) {
            // 检查光标左侧是否是@字符
            val leftCursorPosition = cursorPosition - 1
            if (leftCursorPosition >= 0 && leftCursorPosition < currentText.length && currentText[leftCursorPosition] == '@') {
                // 确保@字符左侧是空格或换行符
                val isAtSymbolOccasion = leftCursorPosition == 0 ||
                        (currentText[leftCursorPosition - 1] == ' ' || currentText[leftCursorPosition - 1] == '\n')

                if (isAtSymbolOccasion) {
                    showFragmentDialog(PublishAtUserFragment(atUserMap){ result ->
                        result.forEach {
                            it.companyId?.let { id ->
                                if(!atUserMap.containsKey(id)){
                                    atUserMap.put(id,it)
                                    replace(MentionUser(id,"@${it.nickname}") {}.getSpanableString())
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    //发表按钮
    override fun getTopMenuText() = "发表"

    override fun getTopTitle() = "发动态"

    override fun topMenuTextAction() {
        super.topMenuTextAction()
        // This resolves to the private member startPublish below, not the Context extension of the
        // same name, because Kotlin prefers member functions.
        startPublish()
    }

    private fun startPublish() {
        val title = publish_title.text.toString()
        var content = publish_content.text.toString()
        val noTextContent = content.isNullOrBlank()
        val realImages = selectedImages.filter { it.isNotBlank() }
        // Nothing is sent when there is no text, no real picture and no video. The blank add slot
        // is filtered out before this test.
        if(noTextContent && realImages.isEmpty() && videoInfo == null) return

        var newContent = content
        // Every "@nickname" occurrence in the text, including one typed by hand, becomes an anchor
        // carrying the HTML-encoded companyId and nickname. Example: user 12 named Amy turns "hi
        // @Amy" into an anchor with data-id "12" followed by an empty span. The plain content is
        // sent unchanged alongside it.
        if(!noTextContent && atUserMap.isNotEmpty()){
            atUserMap.forEach { entry ->
                val atUser = entry.value
                val encodedId = TextUtils.htmlEncode("${atUser.companyId}")
                val encodedNickname = TextUtils.htmlEncode("${atUser.nickname}")
                newContent = newContent.replace("@${atUser.nickname}","<a class=\"user-link\" data-id=\"${encodedId}\" contenteditable=\"false\">@${encodedNickname}</a><span></span>",ignoreCase = false)
            }
        }

        LogUtil.i(TAG,"newContent:"+newContent)

        // joinToString's default separator gives ids such as "12, 34". The result is an empty
        // string when nobody is mentioned.
        val atIds = if(atUserMap.isNotEmpty()) atUserMap.values.joinToString { "${it.companyId}" } else ""
        
        // Pictures take priority: a fresh UUID tags their upload through the service binder and is
        // sent with the post. Otherwise the video's UUID from the handler is reused, or an empty
        // string when there is neither.
        val uuid:String = if(realImages.isNotEmpty()) {
            val randomUUID = UUID.randomUUID().toString()
            ConnectServiceManger.binder?.uploadImages(realImages.toMutableList(), randomUUID)
            randomUUID
        } else videoInfo?.uuid ?: ""

        // Replies use dynamicReply, which takes no title, modId or game. New posts and quotes both
        // go through releaseDynamic.
        if(publishType == 2){
            presenter.dynamicReply(
                uuid,
                content,
                newContent,
                atIds,
                mLocation?.longitude,
                mLocation?.latitude,
                publish_locat_tv.text.toString(),
                videoInfo,
                quoteType,
                quoteId
            )
        }else{
            presenter.releaseDynamic(
                uuid,
                title,
                content,
                newContent,
                atIds,
                mLocation?.longitude,
                mLocation?.latitude,
                publish_locat_tv.text.toString(),
                videoInfo,
                quoteType,
                quoteId,
                modId,
                pubGame?.steamid ?: ""
            )
        }
    }

    //发动态的类型，0 发动态 1 引用动态 2 回复动态
    private var publishType = 0

    /**
     * Filled from the quote or reply extra in initIntent and sent with both presenter calls. Both
     * stay empty for a plain post.
     */
    private var quoteType = ""
    private var quoteId = ""
    /**
     * Comes from the optional modId extra and is sent only by releaseDynamic.
     */
    private var modId = ""

    /**
     * Starts with an empty list. The grid gets its items only when onActivityResult hands it
     * selectedImages.
     */
    private val picAdapter = PicsAdapter(arrayListOf())

    private fun initEvent() {
        // The add button passes the storage check, then pickMedia asks which kind of media to
        // pick.
        publish_add.onClick {
            checkPermission {
                this.pickMedia()
            }
        }
        // Hides the keyboard before opening the third-platform link screen. Its result arrives
        // under THIRDLINK_REQUEST.
        publish_otherplat.onClick {
            KeyboardUtils.hideSoftInput(publish_content,this)
            startActivityForResult(
                intentFor<ThridLinkProcessActivity>(),
                THIRDLINK_REQUEST
            )
        }
        // Same insertion as the typed '@' path, but with no character to delete first. Users
        // already in atUserMap are skipped, so a mention is never doubled.
        publish_atuser.onClick {
            showFragmentDialog(PublishAtUserFragment(atUserMap){ result ->
                result.forEach {
                    it.companyId?.let { id ->
                        if(!atUserMap.containsKey(id)){
                            atUserMap.put(id,it)
                            replace(MentionUser(id,"@${it.nickname}") {}.getSpanableString())
                        }
                    }
                }
            })
        }
        // With a cached mLocation the label is filled at once. Otherwise, after the permission
        // flow, it requests a location and tries geocoding once after 2000 ms, doing nothing if
        // mLocation is still null by then. Event 130 in onEvent gives a later chance.
        publish_location.onClick {
            mLocation?.let {
                geodecodeFromLocation(it)
            } ?: run {
                showLocationPermissonRequest(this,"选取定位，需获取位置权限。"){
                    showcustomPermissionDialog(this,"根据您的位置为您推荐体验较好的云电脑区域")
                    checkPermissionAndSet(this,  arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)," 位置") {
                        getLocation(this)
                        publish_location.postDelayed({
                                mLocation?.let {
                                    geodecodeFromLocation(it)
                                }
                        },2000)
                    }
                }
            }
        }
        // Deletes the local cover file, forgets the video and hides its card, then recomputes the
        // third-platform button.
        publish_video_delete.onClick {
            videoInfo?.let {
                VideoUtils.deletePicPath(it.coverPath)
            }
            videoInfo = null
            changeThridPlatStatus()
            publish_video_layout.visibility = View.GONE
        }
        publish_video_cover.onClick {
            videoInfo?.let {
                val uri = Uri.parse(it.videoUrl)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "video/*")
                // A viewer is started only when some activity can handle the video URI, which
                // avoids ActivityNotFoundException.
                if(intent.resolveActivity(packageManager) != null) startActivity(intent)
            }
        }
        publish_video_changecover.onClick {
            checkPermission {
                this.changeVideoCover()
            }
        }
        // The result comes back under PUBLISHSELECTGAME_REQUEST as a Serializable PubGameEntity.
        publish_gametype_ll.onClick {
            startActivityForResult(
                intentFor<PublishSelectGameActivity>(),
                PUBLISHSELECTGAME_REQUEST
            )
        }
    }

    /**
     * Back, whether from the key or the top bar, first asks for confirmation. Only the confirm
     * button calls onBackPressed.
     */
    override fun topBackAction() {
        showCommonTitleDialog(
            this,
            "放弃发布",
            "放弃发布将不保存您所编辑的内容",
            "确定",
            "取消",
            { onBackPressed() }, {})
    }

    /**
     * Runs callBack straight away when both storage permissions are held. Otherwise it shows a
     * dialog whose agree button runs callBack and whose other button does nothing.
     */
    private fun checkPermission(callBack:() -> Unit){
        if(permissionisGranted(this,android.Manifest.permission.READ_EXTERNAL_STORAGE)
            && permissionisGranted(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            callBack()
        }else{
            showCommonTitleDialog(
                this,
                getString(R.string.request_premission),
                getString(R.string.request_premissioncontent_publish),
                getString(R.string.agree),
                getString(R.string.noagree),
                { callBack() }, {})
        }
    }

    /**
     * Set only by the handler after a video's first frame has been extracted. Null means no video
     * is attached.
     */
    private var videoInfo: VideoInfoBean? = null

    private fun changeThridPlatStatus(){
        // The third-platform button is usable only on an empty post: blank text, an empty
        // selectedImages and no video. A list holding only the blank add slot still counts as
        // non-empty.
        publish_otherplat.isEnabled = publish_content.text.toString().isNullOrBlank() && selectedImages.isEmpty() && videoInfo == null
        if(publish_otherplat.isEnabled){
            publish_otherplat.setImageResource(R.drawable.ic_otherplat_enable1)
        }else{
            publish_otherplat.setImageResource(R.drawable.ic_otherplat_disable1)
        }
    }
    
    //选择图片或视频
    internal fun pickMedia(){
        // A chooser result of 1 opens the multi-image picker and 2 opens the video picker. Other
        // values do nothing.
        showcustomPermissionDialog(this,"示例应用获取您的存储权限为您提供文件保存等服务")
        checkPermissionAndSet(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)," 存储") {
            showFragmentDialog(PublishSelectMedialFragment(){
                if(it == 1){
                    pickPic()
                }else if(it == 2){
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    intent.type = "video/*"
                    startActivityForResult(intent, PICK_VIDEO_REQUEST)
                }
            })
        }
    }

    //选择图片
    internal fun pickPic(){
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        intent.type = "image/*"
        // Multiple picks come back in clipData and a single pick in data, and onActivityResult
        // handles both. The count extra asks the gallery to stop at nine, and the result loop
        // enforces the cap again.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra("android.intent.extra.MAX_COUNT", MAX_IMAGE_COUNT)
        startActivityForResult(intent, PICK_IMAGE_REQUEST)
    }

    /**
     * The chosen image is shown as the cover and uploaded; the server's answer arrives in
     * loadedCoverUrl.
     */
    internal fun changeVideoCover(){
        showcustomPermissionDialog(this,"示例应用获取您的存储权限为您提供文件保存等服务")
        showPermissonRequest(this, "选取图片，需获取存储权限。") {
            checkPermissionAndSet(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)," 存储") {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                intent.type = "image/*"
                startActivityForResult(intent, PICK_COVER_REQUEST)
            }
        }
    }

    /**
     * Once the uploaded cover has a URL, the local cover file is deleted and the video keeps only
     * the remote URL. This also runs after the first-frame cover uploaded by the handler.
     */
    override fun loadedCoverUrl(url: ThumbImageEntity?) {
        videoInfo?.let {
            it.coverUrl = url?.url
            VideoUtils.deletePicPath(it.coverPath)
        }
        publish_video_cover.showImage(this,url?.url)
    }

    override fun releaseDynamicSuccess(storyEntity: StoryEntity) {
        //发动态成功
        EventManager.sendEvent(Event(124,Bundle().also {
            // Event 124 always carries publishType. A plain post adds the new StoryEntity, a reply
            // adds its target ids, and a quote adds nothing more. The screen then closes.
            it.putInt("publishType",publishType)
            when(publishType){
                //发动态
                0 -> {
                    it.putSerializable("dynamic", storyEntity)
                }
                //引用动态
                1 -> {

                }
                //回复动态
                2 -> {
                    it.putString("targetId", quoteId)
                    it.putString("target", quoteType)
                }
            }
        }))
        onBackPressed()
    }

    @SuppressLint("Range")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored, leaving the current pictures, video or game as
        // they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == PICK_IMAGE_REQUEST) {
                // The add slot is removed first so new paths append after the real pictures, and
                // it is re-added at the end if room remains. Example: with seven pictures plus the
                // slot, picking four removes the slot and adds two paths to reach nine. The other
                // two are dropped and no slot is re-added.
                if (selectedImages.isNotEmpty() && selectedImages.last().isBlank()) {
                    selectedImages.removeAt(selectedImages.size - 1)
                }
                val clipData = data.clipData
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) {
                        if (selectedImages.size < MAX_IMAGE_COUNT) {
                            val imageUri = clipData.getItemAt(i).uri
                            // Items whose path cannot be read are skipped.
                            getPathFromUri(imageUri)?.apply {
                                selectedImages.add(this)
                            }
                        }
                    }
                } else if (selectedImages.size < MAX_IMAGE_COUNT) {
                    getPathFromUri(data.data)?.apply {
                        selectedImages.add(this)
                    }
                }
                if (selectedImages.size < MAX_IMAGE_COUNT) selectedImages.add("")
                this.picAdapter.setNewData(selectedImages)
                changeThridPlatStatus()
                publish_piclist.visibility = View.VISIBLE
            } else if (requestCode == PICK_VIDEO_REQUEST) {
                // 处理选定的视频
                val selectedVideo: Uri? = data.data
                selectedVideo?.let {
                    // 1. 获取视频的真实路径
                    LogUtil.i(TAG,"onActivityResult uri:"+it)
                    // Reads the file path from the DATA column. If the query or the column fails,
                    // videoPath is null and the duration falls back to 0.
                    val projection = arrayOf(MediaStore.Video.Media.DATA)
                    Log.d(TAG, "selectedVideo:$selectedVideo")
                    val cursor = contentResolver.query(
                        selectedVideo,
                        projection,
                        null, null, null
                    )
                    val columnIndex =
                        cursor?.getColumnIndex(projection[0])
                    cursor?.moveToFirst()

                    val videoPath = columnIndex?.let { cursor?.getString(it) } // 视频的本地路径
                    cursor?.close()

                    val durationInSeconds = videoPath?.let { getVideoDuration(it) } ?: 0
                    // The length limit in seconds comes from the videoTimeLimit config and
                    // defaults to 90 when missing or blank. Example: a 120-second clip against the
                    // default is rejected with a toast, and nothing is attached.
                    val max = Apis.getVideoConfigEntity("videoTimeLimit")?.let {
                        if(it.isNotBlank()){
                            it.toInt()
                        }else{
                            90
                        }
                    } ?: 90
                    if(durationInSeconds > max){
                        showToast("您的视频太长，请试着控制再90秒或更短")
                        return
                    }
                    // Frame extraction runs off the main thread, and the result is handed to
                    // handler, which applies it on the main looper. If no frame comes back,
                    // nothing is attached.
                    Thread {
                        val s = VideoUtils.getFirstFrame(this, selectedVideo)
                        if(s != null) {
                            val message = Message.obtain()
                            message.what = 1
                            val bundle = Bundle()
                            bundle.putString("videoPath", videoPath)
                            bundle.putString("coverPic", s.path)
                            bundle.putInt("duration", durationInSeconds)
                            message.data =  bundle
                            handler.sendMessage(message)
                        }
                    }.start()
                }
            }else if(requestCode == PICK_COVER_REQUEST){
                val pic = data.data
                pic?.apply {
                    getPathFromUri(this)?.apply {
                        publish_video_cover.showImage(this@PublishActivity,this)
                        presenter.upfile(this)
                    }
                }
            }else if(requestCode == THIRDLINK_REQUEST){
                // Shows the link's icon and appends the returned text to the content, which also
                // runs the text watcher and updates the counter.
                val thridLinkEntity= data.getSerializableExtra("thridlink")
                thridLinkEntity?.apply {
                    this as ThridLinkEntity
                    LogUtil.i(TAG,"thridLink:"+this)
                    publish_third_image.visibility = View.VISIBLE
                    publish_third_image.showImage(this@PublishActivity,imgIcon)
                }
                data.getStringExtra("content")?.apply {
                    publish_content.append(this)
                }

            }else if(requestCode == PUBLISHSELECTGAME_REQUEST){
                // API 33 added the typed getSerializableExtra; older versions use the untyped call
                // with a cast.
                val game= if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    data.getSerializableExtra("game",PubGameEntity::class.java)
                }else{
                    data.getSerializableExtra("game") as PubGameEntity
                }
                pubGame = game

                game?.apply {
                    // Here steamGamePicUrl is called as an extension on steamid, and the corner
                    // value is 1.
                    publish_gametype_iv.showImageWidthThumbmailCornor(this@PublishActivity,steamid?.steamGamePicUrl(),picurl,R.mipmap.game_default,1F)
                    publish_gametype_tv.text = title
                }
            }
        }
    }

    /**
     * Bound to the main looper, so videoInfo and the video card are updated on the UI thread.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.what == 1){
                msg.data?.apply {
                    // A fresh UUID tags this video. The same UUID starts the video upload through
                    // the service binder, and startPublish sends it when no pictures are attached.
                    videoInfo = VideoInfoBean(
                        getString("videoPath") ?: "",
                        getString("coverPic") ?: "",
                        getInt("duration"),
                        UUID.randomUUID().toString()
                    )
                    publish_video_layout.visibility = View.VISIBLE
                    publish_video_duration.text = videoInfo?.duration?.formateTime()
                    LogUtil.i(TAG,"videoUrl:"+videoInfo?.videoUrl)
                    videoInfo?.let {
                        it.uuid?.let{uuid ->
                            ConnectServiceManger.binder?.uploadVideo(videoInfo?.videoUrl ?: "",uuid)
                        }
                    }
                    // The extracted frame is shown and uploaded as the cover. loadedCoverUrl later
                    // stores its URL and deletes the local file.
                    videoInfo?.coverPath?.let {
                        publish_video_cover.showImage(this@PublishActivity,it)
                        presenter.upfile(it)
                    }
                    changeThridPlatStatus()
                }
            }
        }
    }

    /**
     * Returns the DATA column of the first row. It returns null when the uri is null, the query
     * gives no cursor, or reading throws; for example, an empty result makes getString throw into
     * the catch. The cursor is closed in every case.
     */
    private fun getPathFromUri(uri: Uri?): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = uri?.let { contentResolver.query(it, projection, null, null, null) }
        if (cursor != null) {
            try {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                val path = cursor.getString(columnIndex)
                return path
            } catch (e: Exception) {
                Log.e(TAG, "Error reading path from uri", e)
            } finally {
                cursor.close()
            }
        }
        return null
    }

    /**
     * Every mention insertion goes through here, handing the span text to
     * SpUtil.insertSpannableString along with the content's live editable.
     */
    internal fun replace(charSequence: CharSequence){
        val editable = publish_content.editableText
        SpUtil.insertSpannableString(editable,charSequence)
    }

    /**
     * Geocoder runs on the calling thread and is asked for one result. The address lines are
     * joined, each followed by a newline, so lines A and B give "A\nB\n". An IOException or an
     * empty result leaves the label as it was.
     */
    internal fun geodecodeFromLocation(location: Location){
        val geocoder = Geocoder(this, Locale.getDefault())

        // 使用Geocoding获取地理信息
        var addressList: List<Address>? = null
        try {
            addressList = geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (ioException: IOException) {
            // 处理网络错误或其他问题
            Log.e(TAG, "Error getting address from location", ioException)
            return
        }

        // 解析地址信息
        if (addressList != null && addressList.isNotEmpty()) {
            val address = addressList[0]
            val result = StringBuilder().apply {
                for (i in 0..address.maxAddressLineIndex) {
                    append(address.getAddressLine(i)).append("\n")
                }
            }.toString()
            if(publish_locat_tv.visibility == View.GONE) publish_locat_tv.visibility = View.VISIBLE
            publish_locat_tv.text = result
        } else {
            Log.w(TAG, "No address found for the given location")
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Event 130 retries geocoding with whatever mLocation now holds.
        if(event.eventType == 130){
            mLocation?.let {  geodecodeFromLocation(it) }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes Back, so the confirmation dialog decides whether to leave.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            topBackAction()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
