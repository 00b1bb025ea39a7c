/*
 * Hosts a help-center web page in an overlay panel that slides in from the right, along with an
 * image gallery and an optional banner for joining a QQ group. After construction, a posted task
 * wires up the click handlers and borrows a WebView from WebViewCacheHolder. It registers this
 * view with that WebView through addJavascriptObject and setWebViewListener, then loads the
 * help-center URL. The page calls back through the @JavascriptInterface methods to read the token
 * and a flavor string, open a link in a dialog, or show pictures in a ViewPager. File uploads take
 * two steps: a chooser callback stores the WebView's callback and invokes pickfile, then the host
 * passes the picker's result to picFileResult, which answers the pending callback.
 */
package net.dalmefen.view.helpcenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.fastjson.JSON
import com.bm.library.PhotoView
import com.lzy.okgo.model.Response
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import kotlinx.android.synthetic.main.layout_helpcenter.view.*
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.DownLoadSaveImg
import net.dalmefen.activity.web.BitImageEntity
import net.dalmefen.activity.web.WebViewCacheHolder
import net.dalmefen.activity.web.WebViewListener
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.QQGroupEntity
import net.dalmefen.fragment.helpcenter.OpenNewWebPageDialogFragment
import net.dalmefen.fragment.story.DownloadImageListener
import net.dalmefen.fragment.story.ImageDownloadDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.hideFromRight
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.utils.showFromBottom
import net.dalmefen.utils.showFromRight
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showPermissonRequest
import org.jetbrains.anko.runOnUiThread

/**
 * pickfile runs whenever the page requests a file; the picker result must later come back through
 * picFileResult, or the stored callback is never answered.
 */
class HelpCenterView(context:Context,val pickfile:() -> Unit) :FrameLayout(context),WebViewListener{
    internal val TAG = "HelpCenterView"
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Array-form callback from onShowFileChooser; handlerUploadMessage answers neither this nor
     * mUploadMessage while both are set.
     */
    private var mUploadMessageArray: ValueCallback<Array<Uri>>? = null

    init{
        val  view=LayoutInflater.from(context).inflate(R.layout.layout_helpcenter,this)
        // Setup runs in a posted task, so it happens on a later main-thread pass after the
        // constructor has returned.
        view.post {
            // Tapping the outer view slides the panel out, then sets visibility to GONE.
            onClick {
                helpcontainer.hideFromRight {
                    visibility=GONE
                }
            }
            // This empty handler consumes taps inside the panel, so they don't fall through to the
            // outer close-on-tap listener.
            helpcontainer.onClick {

            }
            helpcenter_close.onClick {
                helpcontainer.hideFromRight {
                    visibility=GONE
                }
            }
            // A null WebView leaves the panel empty. A WebView that still has a parent is detached
            // first, because adding a view that already has a parent throws IllegalStateException.
            var webView=WebViewCacheHolder.acquireWebViewInternal(context)
            webView?.let {
                it.requestFocus()
                it.addJavascriptObject(this,null)
                it.setWebViewListener(this)
                try{
                    //防止重复添加
                    it.parent?.let {
                        (it as ViewGroup).removeView(webView)
                    }
                }catch (e:Exception){

                }
                helpwebcontainer.addView(it)
                it.loadUrl(Apis.getHwUrlNew("desktopHelpCenter"))
            }

            // The save flow shows the download dialog, a permission rationale and a
            // storage-permission check, in that order, then downloads the URL at the pager's
            // current item.
            webstoryimage_more?.let {
                it.onClick {
                    context.showFragmentDialog(ImageDownloadDialogFragment(object :DownloadImageListener{
                        override fun downloadimage() {
                            context.showPermissonRequest("保存图片，需获取存储权限。"){
                                (context as Activity).checkStoragePermissionSet {
                                    mImgsThumbnailList?.get(webstory_vp.currentItem)?.let {
                                        DownLoadSaveImg().donwloadImg(context,it)
                                    }
                                }
                            }
                        }
                    }))
                }
            }
            // The banner shows only when showQQGroup equals "1"; any other value, null included,
            // hides it.
            if(LoginManager.showQQGroup=="1"){
                feedbackqqgroup.visibility=View.VISIBLE
            }else{
                feedbackqqgroup.visibility=View.GONE
            }
            feedbackqqgroup?.let {
                it.onClick {
                    accessQQGroup()
                }
            }
            feedbackqqgroup_close?.let {
                it.onClick {
                    feedbackqqgroup.visibility=View.GONE
                }
            }
        }
    }

    /**
     * Blank keys are ignored. The key is appended to a fixed deep-link URL and sent in an intent
     * that carries only data. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and
     * when nothing can handle the intent, the thrown exception becomes a toast.
     */
    fun startQQGroup(key: String){
        if(!key.isBlank()){
            val url="mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key
            try {
                val intent = Intent()
                intent.setData(Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            }catch (e:Exception){
                CusToast.show(context, "未安装QQ或安装的版本不支持")
            }
        }
    }

    //加群需求
    fun accessQQGroup() {
        // Both fresh and cached responses go through onSuccess, and only a non-null result with a
        // non-null androidKey reaches startQQGroup. Errors go only to the superclass.
        startGetRequest("user/accessQQGroup.json",addMac(),null,null,null,null,null,object : JsonCallback<ComResult<QQGroupEntity>>() {
            override fun onSuccess(response: Response<ComResult<QQGroupEntity>>) {
                super.onSuccess(response)
                response.body()?.result?.let {it->
                    it.androidKey?.let {
                        startQQGroup(it)
                    }
                }
            }
            override fun onCacheSuccess(response: Response<ComResult<QQGroupEntity>>?) {
                super.onCacheSuccess(response)
                response?.let { onSuccess(it) }
            }

            override fun onError(response: Response<ComResult<QQGroupEntity>>) {
                super.onError(response)
            }
        })
    }

    //openFileChooser 为Android 5.0 以下系统获取
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        LogUtil.i(TAG, "openFileChooser p2:${capture}")
        // A new request overwrites any callback that has not yet been answered.
        mUploadMessage = uploadMsg
        pickfile.invoke()
    }
    //onShowFileChooser 为系统5.0 以上获取
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean? {
        LogUtil.i(TAG, "onShowFileChooser p2:${fileChooserParams}")
        mUploadMessageArray = filePathCallback
        pickfile.invoke()
        // Returning true signals that the app will answer filePathCallback itself.
        return true
    }

    fun show(){
        // The view is made visible before the slide-in, so the panel is drawn while it moves.
        visibility=View.VISIBLE
        helpcontainer.showFromRight()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtil.i(TAG,"onDetachedFromWindow")
    }
    //获取token
    @JavascriptInterface
    fun getToken(msg:Any):String?{
        LogUtil.i(TAG,"获取token")
        // Returns the current login token, which may be null; msg is ignored.
        return LoginManager.token
    }

    @JavascriptInterface
    fun getFlavor(msg:Any):String?{
        LogUtil.i(TAG,"getFlavor:yingyongbao")
        // Returns a fixed string regardless of msg.
        return "yingyongbao"
    }

    @JavascriptInterface
    fun openUrl(url: Any) {
        LogUtil.i(TAG, "openUrl " + url)
        context.showFragmentDialog(OpenNewWebPageDialogFragment(url as String))
    }

    @JavascriptInterface
    fun showBigImage(msg: Any) {
        LogUtil.i(TAG, "showBigImage " + msg)
        // Bridge calls may arrive off the main thread, so all view work is posted to the UI
        // thread. A parse or view error is logged, and the gallery page is not shown.
        context.runOnUiThread {
            try {
                // msg is parsed as JSON: imgurls becomes the gallery list, and index picks the
                // start page, defaulting to 0. For example, {"imgurls":["a","b","c"],"index":2}
                // opens on "c".
                val entity = JSON.parseObject(msg!!.toString(), BitImageEntity::class.java)
                if (entity != null) {
                    mImgsThumbnailList = entity.imgurls
                    mPos = if(entity.index!=null) entity.index?.toInt()!! else 0
                    if (mImgsThumbnailList != null&&!mImgsThumbnailList.isNullOrEmpty()) {
                        // Converts a 15 dp gap to pixels, e.g. 45 px at density 3.0.
                        webstory_vp.pageMargin = (resources.displayMetrics.density * 15).toInt()
                        webstory_vp.adapter = object : PagerAdapter() {
                            override fun getCount(): Int {
                                return if (mImgsThumbnailList != null) mImgsThumbnailList!!.size else 0
                            }

                            override fun isViewFromObject(view: View, mobject: Any): Boolean {
                                return view == mobject
                            }

                            // Tapping any page closes the gallery, empties the list and resets the
                            // positions. notifyDataSetChanged then makes getCount return 0, so the
                            // pager drops its pages.
                            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                                mViewpagepos = position
                                val photoView = PhotoView(context)
                                photoView.onClick {
                                    webimage_page.hideFromBottom {}
                                    mImgsThumbnailList = ArrayList<String>()
                                    mPos=0
                                    mViewpagepos=0
                                    notifyDataSetChanged()
                                }
                                photoView.enable()
                                photoView.scaleType = ImageView.ScaleType.FIT_CENTER
                                // If the image fails to load, the sharedefault drawable is used as
                                // the background.
                                photoView.showImage(context, mImgsThumbnailList?.get(position), null,{}, {
                                    photoView.background = getDrawable(R.mipmap.sharedefault)
                                })
                                container.addView(photoView)
                                return photoView
                            }

                            override fun destroyItem(container: ViewGroup, position: Int, mobject: Any) {
                                try {
                                    container.removeView(mobject as View)
                                } catch (e: Exception) {
                                }

                            }
                        }
                        webstory_vp?.let {
                            it.currentItem = mPos
                        }
                    }
                    // The page slides up even for an empty list, in which case the pager keeps
                    // whatever adapter it had before.
                    webimage_page.showFromBottom()
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
        }
    }
    /**
     * Start page taken from the latest showBigImage call.
     */
    var mPos = 0
    /**
     * Gallery URLs, also read by the save button at the pager's current item.
     */
    var mImgsThumbnailList: List<String>? = ArrayList<String>()
    /**
     * Last position given to instantiateItem. ViewPager builds neighbouring pages ahead of time,
     * so this need not be the visible page.
     */
    var mViewpagepos = 0


    /**
     * A null intent means nothing was picked: both pending callbacks get null and are cleared, so
     * the page can request again. A non-null intent passes its data Uri, which may be null, to
     * handlerUploadMessage.
     */
    fun picFileResult(data: Intent?){
        if(data!=null){
            LogUtil.i(TAG, "data:${data?.data}")
            handlerUploadMessage(data.data)
        }else{
            mUploadMessageArray?.onReceiveValue(null)
            mUploadMessage?.onReceiveValue(null)
            mUploadMessageArray = null
            mUploadMessage = null
        }
    }

    /**
     * Delivers to whichever single callback is pending: a plain Uri, or a one-element array, with
     * null passed as null. Each callback is cleared after it is answered.
     */
    private fun handlerUploadMessage(fileUri: Uri?) {
        if(mUploadMessage == null &&mUploadMessageArray== null){
            return
        }
        if (mUploadMessage != null && mUploadMessageArray == null) {//4.4
            mUploadMessage!!.onReceiveValue(fileUri)
            mUploadMessage = null
        }
        if (mUploadMessage == null && mUploadMessageArray != null) {// 5.0
            mUploadMessageArray!!.onReceiveValue(fileUri?.let { arrayOf(it) })
            mUploadMessageArray = null
        }
    }
}
