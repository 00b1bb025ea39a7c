/*
 * Builds a news detail header: title, time and type labels, an optional banner sized to the screen
 * width, and the article body shown in a WebView as an HTML page wrapped around contentZh.
 * Construction inflates the layout and posts the label and listener setup, while setNewsContent
 * fills the image and body separately. Links tapped in the body go to an external activity, and
 * the radio group reports 1 or 2 through typeChange.
 */
package net.dalmefen.activity.gamedetail

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_news_detail_header.view.*
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.checkChange
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.showImage

/**
 * The title, time and type labels come from newsInfo as it stands when the posted setup runs.
 */
class NewsDetailHeaderView (context: Context,var newsInfo: GameNewsEntity?,typeChange:(curtype:Int) ->Unit, likeClick:()->Unit) :
    FrameLayout(context) {
    private val TAG = NewsDetailHeaderView::class.java.simpleName

    init {
        inflate(context, R.layout.view_news_detail_header, this)
        // initViews runs later from the view's message queue, not during construction, so content
        // loaded before then has no link-handling client yet.
        post {
            initViews(context,typeChange )
        }
    }

    /**
     * 设置文章内容
     * */
    fun setNewsContent(newsDetail: GameNewsEntity, typedesc: String?) {
        // The bitmap is fetched only for a non-null type description without that marker text; a
        // null typedesc skips it.
        if (typedesc != null && !typedesc.contains("小型更新")) {
            newsDetail.bgimg.loadImage(context) {
                // A null bitmap leaves the view unchanged. Multiplying before dividing keeps
                // integer precision: a 1080-wide screen and an 800x400 bitmap give 1080*400/800 =
                // 540. The cast needs the context to be an Activity.
                it?.let{
                        // Scale the image height to the screen width, keeping its aspect ratio
                        newsdetail_centerimg.layoutParams.height = ScreenUtil.getScreenWidth(context as Activity) * it.height / it.width
                        newsdetail_centerimg.setImageBitmap(it)
                        newsdetail_centerimg.visibility = View.VISIBLE
                }
            }
        }
        // Unlike the block above, this runs for every typedesc, null included.
        newsdetail_centerimg?.showImage(context, newsDetail.bgimg)
        // contentZh goes into the body as raw markup; the page links bundled asset stylesheets,
        // sizes the body and images, and hides one class both by the style rule and by script once
        // the DOM has loaded.
        var data = """
            <!DOCTYPE html>
            <html>
                <head>
                    <meta name="viewport" content="width=device-width, initial-scale=1.0, user-scalable=no">
                    <link rel="stylesheet" type="text/css" href="file:///android_asset/newscss/chunk_5dc0f3ae9.css">
                    <link rel="stylesheet" type="text/css" href="file:///android_asset/newscss/chunk_52ce742d4.css">
                    <link rel="stylesheet" type="text/css" href="file:///android_asset/newscss/chunk_69438e232.css">
                    <link rel="stylesheet" type="text/css" href="file:///android_asset/newscss/chunk_642602239.css">
                    <link rel="stylesheet" type="text/css" href="file:///android_asset/newscss/chunk_b1f9f17fd.css">
                    <link rel="stylesheet" type="text/css" href="file:///android_asset/newscss/chunk_d2dd7ecf6.css">
                    <link rel="stylesheet" type="text/css" href="file:///android_asset/newscss/chunk_f036ce556.css">
                    <link rel="stylesheet" type="text/css" href="file:///android_asset/newscss/events.css">
                <style>
                    body {
                        font-size: 12px;
                        font-color: #fff;
                        line-height: 1.6;
                        padding: 10px;
                        background-color: #fff;
                    }
                    img {
                        max-width: 100%;
                        height: auto;
                        }
                    h2 {
                        font-size: 20px;
                    }
                    
                    ._1wKUEA0cYqeUELXMe3Tp6T {
                        display: none;
                    }
                </style>
                </head>
                <body>
                    ${newsDetail.contentZh}
                    <script>
                    document.addEventListener('DOMContentLoaded', function() {
                        var elements = document.getElementsByClassName('_1wKUEA0cYqeUELXMe3Tp6T');
                        for (var i = 0; i < elements.length; i++) {
                            elements[i].style.display = 'none';
                        }
                    });
                </script>
                </body>
            </html>
            """.trimIndent() //HTML文本


        // Loaded as a UTF-8 HTML string with no base or history URL.
        newsdetail_webview?.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)

    }


    fun setEvalCount(count: Int) {
        newsdetail_replycount?.text = "评论  $count"
    }

    private fun initViews(context: Context,typeChange: (curtype:Int) ->Unit,) {
        newsdetail_title?.text = newsInfo?.title
        newsdetail_time?.text = "发布时间：${newsInfo?.reltime}"
        newsdetail_desc?.text = "类型：" + (newsInfo?.typedesc)
        // The older string overload only logs and returns true, so the WebView does not follow the
        // link.
        newsdetail_webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtil.i(TAG, "shouldOverrideUrlLoading url:$url")
                return true
            }

            // This overload opens the URL through an ACTION_VIEW intent on the view's context; if
            // no activity can take it, the failure is only logged.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                LogUtil.i(TAG, "shouldOverrideUrlLoading url:${request?.url?.toString()}")
                // Hand the link over to an external viewer
                request?.url?.toString()?.let { url ->
                    try {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        LogUtil.i(TAG, "no activity to handle url:$url")
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        // The newsdetail_type_hot id yields 1; any other checked id yields 2.
        newsdetail_typerg.checkChange {
            typeChange(
                when (it) {
                    R.id.newsdetail_type_hot -> {
                        1
                    }
                    else -> {
                        2
                    }
                }
            )
        }
    }
}
