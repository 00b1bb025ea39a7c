/*
 * Shows a web page in a dialog and, when the page's script asks, an image viewer on top of it.
 * onViewCreated takes a web view from WebViewCacheHolder, registers this fragment as its script
 * bridge and listener, adds it to the container and loads url. onDestroyView undoes those steps.
 * The page calls getToken and showBigImage through the bridge, and onPageStarted keeps pageUrl
 * current so that getToken can check the host. showBigImage fills mImgsThumbnailList and mPos from
 * JSON and builds a pager over that list, and the download menu saves the list entry at the
 * pager's current item.
 */
package net.dalmefen.fragment.helpcenter

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.bm.library.PhotoView
import com.tencent.smtt.sdk.WebView

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.DownLoadSaveImg
import net.dalmefen.activity.web.BitImageEntity
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.activity.web.WebViewCacheHolder
import net.dalmefen.activity.web.WebViewListener
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseDialogFragment
import net.dalmefen.fragment.story.DownloadImageListener
import net.dalmefen.fragment.story.ImageDownloadDialogFragment
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.showFromBottom
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showPermissonRequest
import net.dalmefen.utils.LogUtil

import org.jetbrains.anko.runOnUiThread

class OpenNewWebPageDialogFragment() : BaseDialogFragment<HelpCenterView,HelpCenterPresenter>(), WebViewListener {

    /**
     * Set only by the one-argument constructor, so onViewCreated checks isInitialized before any
     * use.
     */
    lateinit var url: String

    /**
     * The fragment manager re-creates the page after a rotation or a restore through the
     * no-argument constructor, without a url; such a page closes in onViewCreated.
     */
    constructor(url: String) : this() {
        this.url = url
    }

    /**
     * Image URLs shown by the viewer. showBigImage replaces them from the page's JSON, and a tap
     * on any image resets them to an empty list.
     */
    var mImgsThumbnailList : List<String>? = ArrayList()
    /**
     * Item the pager opens at, taken from the JSON index, or 0 when the index is absent.
     */
    var mPos = 0
    /**
     * Position of the page the adapter built most recently. The pager can build neighbouring pages
     * ahead, so this can differ from the visible item.
     */
    var mViewpagepos = 0
    private var webview: RobustWebView? = null

    override var presenter: HelpCenterPresenter = HelpCenterPresenterImpl()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated without a parent, so the layout params on the root of view_openwebpage are not
        // resolved against a container.
        return inflater.inflate(R.layout.view_openwebpage,null)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::url.isInitialized) return dismissAllowingStateLoss()

        view.findViewById<ImageView>(R.id.webpage_topbar_close).onClick {
            this.dismiss()
        }
        this.context?.let { ctx ->
            val webview = WebViewCacheHolder.acquireWebViewInternal(ctx.applicationContext)
            this.webview = webview
            webview.requestFocus()
            webview.addJavascriptObject(this, null)
            webview.setWebViewListener(this)
            try {
                // The view is added and loaded only when it has no parent. A view still attached
                // somewhere else is left out of this page, and its url is not loaded.
                if (webview.parent == null || webview.parent !is ViewGroup) {
                    view.findViewById<FrameLayout>(R.id.newwebcontainer).addView(webview)
                    webview.loadUrl(url)
                }
            } catch (e: Exception) {
            }
        }
        view.findViewById<ImageView>(R.id.webstoryimage_more)?.onClick {
            context?.showFragmentDialog(ImageDownloadDialogFragment(object : DownloadImageListener {
                override fun downloadimage() {
                    // The storage check runs only after the permission prompt. The saved image is
                    // the list entry at the pager's current item, so it depends on showBigImage
                    // having filled the list.
                    context?.showPermissonRequest("下载图片，需获取存储权限。") {
                        (context as Activity).checkStoragePermissionSet {
                            mImgsThumbnailList?.get(view.findViewById<ViewPager>(R.id.webstory_vp).currentItem)?.let {
                                DownLoadSaveImg().donwloadImg(context, it)
                            }
                        }
                    }
                }
            }))
        }
    }

    // The web view taken from the cache is this page's own: with the page's view it drops the page as
    // bridge and listener, leaves its container and is destroyed.
    override fun onDestroyView() {
        webview?.run {
            removeJavascriptObject(null)
            setWebViewListener(null)
            (parent as? ViewGroup)?.removeView(this)
            destroy()
        }
        webview = null
        super.onDestroyView()
    }

    // The page the webview last started; links load in place, so it may be on another host.
    @Volatile private var pageUrl = ""

    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        // A null url is stored as an empty string.
        pageUrl = url ?: ""
    }

    // Only a page on the help centre's own host gets the login token.
    @JavascriptInterface
    fun getToken(msg: Any): String? {
        LogUtil.i(this.TAG,"获取token")
        // Example: for a pageUrl whose host differs from LoginManager.helpcenter's only in case,
        // the token is returned. An empty pageUrl parses to a null host, so the comparison is not
        // true and null is returned.
        return if (Uri.parse(pageUrl).host?.equals(Uri.parse(LoginManager.helpcenter).host, ignoreCase = true) == true) LoginManager.getToken() else null
    }

    @JavascriptInterface
    fun showBigImage(msg: Any) {
        LogUtil.i(this.TAG,"showBigImage " + msg)
        // All view changes are run through runOnUiThread because the page's script bridge calls
        // this method.
        this.context?.runOnUiThread {
            view!!.findViewById<RelativeLayout>(R.id.webimage_page).showFromBottom()
            try {
                // If parsing fails, the error is logged and the previous list and position stay. A
                // null index gives position 0.
                val entity = JSON.parseObject(msg.toString(), BitImageEntity::class.java)
                entity?.run {
                    mImgsThumbnailList = imgurls
                    mPos = index ?: 0
                }
            } catch (e: Exception) {
                LogUtil.e(this@OpenNewWebPageDialogFragment.TAG, e.message, e)
            }
            // 15 dp between pages, so at density 2.0 the margin is 30 px.
            view!!.findViewById<ViewPager>(R.id.webstory_vp).pageMargin = (this.resources.displayMetrics.density * 15).toInt()
            // Each call sets a new adapter, so the pager rebuilds its pages from the current list.
            view!!.findViewById<ViewPager>(R.id.webstory_vp).adapter = object:PagerAdapter(){
                override fun getCount(): Int  = mImgsThumbnailList?.size ?: 0

                override fun isViewFromObject(view: View, mobject: Any): Boolean = view == mobject

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    mViewpagepos = position
                    val image = PhotoView(this@OpenNewWebPageDialogFragment.context)
                    // A tap on any image hides the viewer, clears the list and both positions, and
                    // notifies the adapter of the change.
                    image.onClick {
                        view!!.findViewById<RelativeLayout>(R.id.webimage_page).hideFromBottom {
                        }
                        mImgsThumbnailList = ArrayList()
                        mPos = 0
                        mViewpagepos = 0
                        notifyDataSetChanged()
                    }
                    image.enable()
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                    // The second callback given to showImage sets the default share image as the
                    // background.
                    image.showImage(requireContext(), mImgsThumbnailList?.get(position), null, {

                    }, {
                        image.setBackground(this@runOnUiThread.getDrawable(R.mipmap.sharedefault))
                    })
                    container.addView(image)
                    return image
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    try {
                        container.removeView(obj as View)
                    } catch (e:Exception)
                    {

                    }
                }


            }
            // The current item is set after the adapter, so the pager opens at mPos. ViewPager
            // limits a value past the end of the list to the last page.
            view!!.findViewById<ViewPager>(R.id.webstory_vp)?.run{
                this.currentItem = mPos
            }
        }
    }

}
