/*
 * Shows one news item looked up by gid: the presenter loads it, and only when showNewsInfo hands
 * it back is the screen built, with a two-page pager of NewsContentFragment (content and comments)
 * kept in step with a top radio group, a like row and a slide-up comment composer. The composer
 * holds up to 9 picked, compressed images; publishing uploads them first, then posts the text with
 * the joined image and thumbnail URLs, and on success clears the draft and reloads both fragments.
 * A global layout listener measures the keyboard and lifts the composer by that height. Like
 * toggles are applied to newsInfo locally and broadcast to the launching list.
 */
package net.dalmefen.activity.gamedetail

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.didi.hummer.component.input.KeyboardUtil
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import org.jetbrains.anko.setTextColorResource

import java.io.File

import kotlinx.android.synthetic.main.activity_news_detail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.activity.gamecomment.GameCommentBean
import net.dalmefen.activity.web.WebViewListener
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.ImgUploadEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.http.uploadImages
import net.dalmefen.utils.Event
import net.dalmefen.utils.addMac
import net.dalmefen.utils.checkChange
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.ImageCompressUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.save
import net.dalmefen.utils.showFromBottom
import net.dalmefen.utils.showPermissonRequest
import net.dalmefen.utils.ScreenUtil

/**
 * Serves as the presenter's view, the WebViewListener and the listener both fragments report to,
 * so fragment events such as opening the composer or changed evaluations come back here.
 */
class NewsDetailActivity : BaseActivity<GameNewsView, GameNewsPresenter>(), GameNewsView, WebViewListener, OnNewsContentListener {

    private val TAG = "NewsDetailActivity"
    override var presenter: GameNewsPresenter = GameNewsPersenterImpl()
    /**
     * Comes from a deep link or an intent extra; passed to the presenter as "" when it ends up
     * null.
     */
    private var gid: String? = ""
    internal val imgAdapter = AddCommentImgAdapter(arrayListOf())
    private var newsInfo: GameNewsEntity? = null
    override var showTopBar = false

    override fun getTopTitle(): String {
        return "游戏简介"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        newsdetail_top_back.onClick { onBackPressed() }
        getIntentData()
        // Nothing but the back button is wired here; the rest of the UI waits for showNewsInfo.
        presenter.getNewsInfo(gid ?: "")
    }

    private fun getIntentData() {
        val data = intent.data
        // Only a URI whose scheme starts with xry is read; getQueryParameter returns null when the
        // link has no gid.
        if (data?.scheme?.startsWith("xry") == true) {
            gid = data.getQueryParameter("gid")
        }

        if (gid?.isBlank() == true) {
            gid = intent.getStringExtra("gid") ?: ""
        }
    }

    /**
     * Subtracted from the visible-frame gap until isSameHeight latches, so a navigation bar is not
     * taken for a keyboard.
     */
    private var bottomBarHeight = 0

    /**
     * Latches true the first time the root view height equals the visible frame bottom and is
     * never reset; from then on no bar height is subtracted.
     */
    private var isSameHeight = false

    /**
     * Layout params are rewritten only when the gap changes, since every rewrite causes another
     * layout pass and another listener call.
     */
    private var lastHeightDifference = 0

    /**
     * Set from the pager's getItem and null until the pager creates that page; publishContent and
     * evaluateChanged use these references to reach both pages.
     */
    internal var contentFragment: NewsContentFragment? = null

    internal var commentFragment: NewsContentFragment? = null

    /**
     * Runs from showNewsInfo after newsInfo is set, because the fragments and the like row read
     * it.
     */
    private fun initView() {
        // Button and pager update each other: a checked button moves the pager, and a selected
        // page checks the matching button.
        newsdetail_top_rg.checkChange {
            if (it == R.id.newsdetail_top_content)
                newsdetail_viewpager.currentItem = 0
            else
                newsdetail_viewpager.currentItem = 1
        }
        newsdetail_viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(index: Int) {
                LogUtil.i(TAG, "onPageSelected position = $index")
                newsdetail_top_rg.check(if (index == 0) R.id.newsdetail_top_content else R.id.newsdetail_top_comment)
            }

        })
        // Page 0 is built with false and page 1 with true, both from the same newsInfo and gid,
        // and each registers this activity as its content listener.
        newsdetail_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(p0: Int): Fragment {
                if (p0 == 0) {
                    contentFragment = NewsContentFragment.newInstance(false, newsInfo?.gid, newsInfo)
                    contentFragment?.setContentListener(this@NewsDetailActivity)
                    return contentFragment!!
                } else {
                    commentFragment = NewsContentFragment.newInstance(true, newsInfo?.gid, newsInfo)
                    commentFragment?.setContentListener(this@NewsDetailActivity)
                    return commentFragment!!
                }
            }

            override fun getCount(): Int {
                return 2
            }

            // POSITION_NONE has the pager rebuild its pages whenever the adapter is notified of a
            // change.
            override fun getItemPosition(`object`: Any): Int {
                return POSITION_NONE
            }
        }
        // Both pages stay alive, so contentFragment and commentFragment keep pointing at live
        // fragments.
        newsdetail_viewpager.offscreenPageLimit = 2

        // Deleting the last image hides the strip again.
        imgAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_addnewscomment_delete) {
                imgAdapter.remove(position)
                if (imgAdapter.data.size == 0) newscomment_imgs.visibility = View.GONE
            }
        }

        newscomment_imgs.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = imgAdapter
        }

        newsdetail_like_tv?.let { tv ->
            tv.text = "点赞 ${newsInfo?.likeNum}"
        }
        // The icon and text colour read as liked only when isLike is exactly 1; null or any other
        // value shows the unliked state.
        newsdetail_like_iv.setImageResource(if (newsInfo != null && newsInfo?.isLike != null && newsInfo?.isLike == 1) R.mipmap.commentlike else R.mipmap.commentlike_nor)
        newsdetail_like_tv?.let { tv ->
            tv.setTextColorResource(if (newsInfo != null && newsInfo?.isLike != null && newsInfo?.isLike == 1) R.color.green_41d058 else R.color.gray_8c9196)
        }

        newsdetail_likecountll.onClick {
            presenter.steamNewsLike(newsInfo?.gid)
        }

        newsdetail_replybtn.onClick { onShowPubDialog() }

        // Tapping the dim frame closes the composer and throws away the draft text and images.
        newsdetail_addcomment_frame.onClick {
            newsdetail_addcomment_frame.hideFromBottom {
                newscomment_et.setText("")
                imgAdapter.setNewData(arrayListOf())
                KeyboardUtil.hideKeyboard(newscomment_et)
            }
        }

        // Blank text sends nothing, even when images are attached; blank image paths are skipped.
        newscomment_publish.onClick {
            val text = newscomment_et.text.toString()
            if (text.isNotBlank()) {
                val imgList = arrayListOf<File>()
                imgAdapter.data.forEach {
                    if (it.isNotBlank()) {
                        imgList.add(File(it))
                    }
                }
                if (imgList.isNotEmpty()) {
                    // Images must be uploaded first, because the post carries their returned URLs
                    // and thumbnails.
                    uploadImages(imgList, object : JsonCallback<ComResult<List<ImgUploadEntity>>>() {

                        override fun onStart(request: Request<ComResult<List<ImgUploadEntity>>, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                            showProgressDialog()
                        }

                        override fun onError(response: Response<ComResult<List<ImgUploadEntity>>>?) {
                            super.onError(response)
                            hideProgressDialog()
                        }

                        // The progress dialog shown in onStart is hidden by publishContent's
                        // onFinish, or here when the response carries no result list.
                        override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<List<ImgUploadEntity>>>?) {
                            val list = response?.body()?.result
                            if (list != null)
                                publishContent(text, list)
                            else
                                hideProgressDialog()
                        }
                    })
                } else {
                    // Without images the post goes out with empty lists, so img and thumbnail are
                    // sent as empty strings.
                    publishContent(text, arrayListOf())
                }
            }
        }

        newscomment_selectimg.onClick {
            // At 9 images the picker is not opened.
            if (imgAdapter.data.size >= 9) {
                showToast("最多只能添加9张图片")
            } else {
                showPermissonRequest("选取图片，需获取存储权限。") {
                    checkStoragePermissionSet {
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        // Request code 1001 is what onActivityResult matches.
                        startActivityForResult(intent, 1001)
                    }
                }
            }
        }

        bottomBarHeight = ScreenUtil.getBottomBarHeight(this)
        newsdetail_root.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            this@NewsDetailActivity.window.decorView.getWindowVisibleDisplayFrame(rect)

            LogUtil.i(TAG, "rootView.height:${this@NewsDetailActivity.window.decorView.rootView.height}")
            LogUtil.i(TAG, "rect.bottom:${rect.bottom}")
            LogUtil.i(TAG, "getBottomBarHeight ：$bottomBarHeight")
            // 去除bottombar占用的位置，得到的差值就是键盘的高度
            if (!isSameHeight && this@NewsDetailActivity.window.decorView.rootView.height == rect.bottom) {
                isSameHeight = true
            }
            val heightDifference = this@NewsDetailActivity.window.decorView.rootView.height - rect.bottom - if (isSameHeight) 0 else bottomBarHeight

            if (heightDifference != lastHeightDifference) {
                lastHeightDifference = heightDifference
                LogUtil.i(TAG, "heightDifference:$heightDifference")

                // The gap becomes the composer's bottom margin; the params are assigned back so
                // the change is laid out.
                val absoluteGuideLine = newsdetail_addcomment_ll.layoutParams as RelativeLayout.LayoutParams
                absoluteGuideLine.bottomMargin = heightDifference
                newsdetail_addcomment_ll.layoutParams = absoluteGuideLine
            }
        }
    }

    override fun showNewsInfo(newInfo: GameNewsEntity) {
        super.showNewsInfo(newInfo)
        newsInfo = newInfo
        initView()
    }

    /**
     * Each image's url and thumbnail are joined separately with the default ", " separator, so two
     * uploads give "a, b" in the same order in both fields.
     */
    internal fun publishContent(text: String, list: List<ImgUploadEntity?>) {
        val imgs = list.map { it?.url }
        val thumbnails = list.map { it?.thumbnail }
        startPostRequest("/steamNews/releaseEvaluate.json", addMac(arrayOf("token" to LoginManager.token, "gid" to (gid ?: ""), "content" to text, "img" to imgs.joinToString(), "thumbnail" to thumbnails.joinToString())), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<SimpleResult>) {
                super.onSuccess(response)
                // After success the composer closes, the draft is cleared and both pages reload
                // their lists so the new comment appears in each.
                newsdetail_addcomment_frame.hideFromBottom {
                    newscomment_et.setText("")
                    imgAdapter.setNewData(arrayListOf())
                    contentFragment?.reloadEvalList()
                    commentFragment?.reloadEvalList()
                    KeyboardUtil.hideKeyboard(newscomment_et)
                }
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                val exception = response?.exception
                // Only a MyException carrying an error message is toasted; other failures close
                // silently.
                if (exception is MyException) {
                    exception.errorBean?.message?.apply { showToast(this) }
                }
            }

            // onFinish hides the progress dialog on success and on error alike.
            override fun onFinish() {
                super.onFinish()
                hideProgressDialog()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            // 获取图片路径
            val selectedImage = data.data
            if (selectedImage != null) {
                val bitmap = ImageCompressUtil.getBitmapFormUri(this, selectedImage)
                // If the URI cannot be decoded, or compression or saving gives no path, no image
                // is added.
                val compressImage = if (bitmap != null) ImageCompressUtil.compressImage(bitmap, 5120) else null
                val path = compressImage?.save()
                if (path != null) {
                    imgAdapter.addData(path)
                }
                // The strip is shown whenever at least one image is listed.
                if (imgAdapter.data.size > 0) {
                    newscomment_imgs.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onContentZan(isLike: Int) {
    }

    /**
     * Focus and keyboard come after the show animation; the keyboard then triggers the layout
     * listener, which lifts the composer above it.
     */
    override fun onShowPubDialog() {
        newsdetail_addcomment_frame.showFromBottom {
            newscomment_et.requestFocus()
            KeyboardUtil.showKeyboard(newscomment_et)
        }
    }

    /**
     * The server reply carries no new state, so the like is flipped locally: liked with likeNum 5
     * becomes 4 and isLike 0; unliked with null likeNum becomes 1 and isLike 1. A count never
     * drops below 0.
     */
    override fun newsLikeOptSuccess() {
        super.newsLikeOptSuccess()
        // A null isLike is treated as not liked.
        val liked = if (newsInfo?.isLike != null) newsInfo?.isLike!! else 0
        if (liked == 1) {
            newsInfo?.apply {
                likeNum = likeNum?.let { if (it > 0) it - 1 else 0 } ?: 0
            }
            newsInfo?.isLike = 0
        } else {
            newsInfo?.apply {
                likeNum = likeNum?.let { it + 1 } ?: 1
            }
            newsInfo?.isLike = 1
        }
        newsdetail_like_tv?.let { tv ->
            tv.text = "点赞 ${newsInfo?.likeNum}"
        }
        newsdetail_like_iv.setImageResource(if (newsInfo != null && newsInfo?.isLike != null && newsInfo?.isLike == 1) R.mipmap.commentlike else R.mipmap.commentlike_nor)
        newsdetail_like_tv?.let { tv ->
            tv.setTextColorResource(if (newsInfo != null && newsInfo?.isLike != null && newsInfo?.isLike == 1) R.color.green_41d058 else R.color.gray_8c9196)
        }

        with(Bundle()) {
            // The launching list gets the item's position (-1 if it was not passed), its gid and
            // the new like state as event 1.
            putInt("position", intent.getIntExtra("position", -1))
            putString("gid", gid)
            putInt("like", newsInfo?.isLike ?: 0)
            // The Bundle is the event payload and is built fresh for each toggle.
            CommentEventManager.sendEvent(Event(CommentEventType.EVENT_NEWS_ZAN, this))
        }
    }

    /**
     * Forwarded to both pages so their lists show the same evaluations.
     */
    override fun evaluateChanged(justComment: Boolean, data: List<GameCommentBean>?, listType: Int) {
        contentFragment?.evaluateChanged(justComment, data, listType)
        commentFragment?.evaluateChanged(justComment, data, listType)
    }

    /**
     * Never reset, so the popup can appear at most once per activity instance.
     */
    private var popShowed = false

    private var popupWindow: PopupWindow? = null
    /**
     * Shows an animated popup of qb_px_60 square, centred over the given view and sitting just
     * above it, then dismisses it after one second.
     */
    private fun showPopWindow(view: View) {
        if (!popShowed) {
            popupWindow = PopupWindow(this)
            //这里通过resource文件夹的dimen资源来定义popupWindow的大小
            popupWindow?.width = resources.getDimension(R.dimen.qb_px_60).toInt()
            popupWindow?.height = resources.getDimension(R.dimen.qb_px_60).toInt()
            //设置PopupWindow的背景
            popupWindow?.setBackgroundDrawable(resources.getDrawable(R.drawable.transparent_bg))

            val contentView = View.inflate(this, R.layout.dialog_pop_zan_new, null)
            ((contentView.findViewById(R.id.zananim) as ImageView).drawable as AnimationDrawable).start()
            popupWindow?.contentView = contentView

            //点击popupWindow之外其它界面可以关闭popupwindow
            popupWindow?.isOutsideTouchable = true

            // Half the width difference centres the popup over the view: a 60 popup over a 40 view
            // gives 10.
            val marginLeft = ((resources.getDimension(R.dimen.qb_px_60) - view.width) / 2).toInt()


            var viewScrX = intArrayOf(0,0)
            view.getLocationInWindow(viewScrX) //获得view左上角在窗口中的xy值
            val xoff = viewScrX[0] + resources.getDimension(R.dimen.qb_px_4) - marginLeft
            // Raising the top by the popup's height places it directly above the view.
            val yoff = viewScrX[1] - resources.getDimension(R.dimen.qb_px_60)


            // With gravity 0 the offsets count from the window's top-left, matching the
            // getLocationInWindow coordinates.
            popupWindow?.showAtLocation(view, 0, xoff.toInt(), yoff.toInt())

            // The wait runs off the main thread; the dismiss switches back to Main because the
            // popup belongs to the UI thread.
            CoroutineScope(Dispatchers.Default).launch {
                delay(1000)
                withContext(Dispatchers.Main) {
                    popupWindow?.dismiss()
                }
            }

            popShowed = true
        }
    }

}
