/*
 * Shows a game's introduction, with the content chosen by intent extras. With a non-blank
 * steamGameId, it fetches the description from the aboutGame endpoint and shows a progress dialog
 * from onStart until onFinish. It then wraps the returned text in a styled HTML page, headed by
 * release time, developer and publisher, and loads it into the web view. Without that id, the web
 * view is hidden and the plain gameIntro extra fills a text view instead.
 */
package net.dalmefen.activity.gamedetail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import java.net.URLDecoder
import net.dalmefen.R
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class NewGameIntroActivity:BaseActivityImpl() {

    override var showTopBar: Boolean = true

    override fun getTopTitle(): String {
        return "游戏简介"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_game_intro)

        // A missing extra becomes an empty string, so an absent id and a blank id both take the
        // plain-text branch.
        val steamId = intent.getStringExtra("steamGameId") ?:""

        if(steamId.isNotBlank()){
            startGetRequest("/hmApi/aboutGame.json",addMac("steamGameId" to steamId),null,null,null,null,null,object :JsonCallback<ComResult<String>>(){

                override fun onStart(request: com.lzy.okgo.request.base.Request<ComResult<String>, out com.lzy.okgo.request.base.Request<Any, com.lzy.okgo.request.base.Request<*, *>>>?) {
                    super.onStart(request)
                    showProgressDialog()
                }

                override fun onSuccess(response: com.lzy.okgo.model.Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    // If the body or its result is null, nothing is loaded and the web view stays
                    // empty.
                    response?.body()?.result?.let {
                        // These three extras are HTML-escaped because they are spliced into
                        // markup, while the server text is inserted as HTML without escaping.
                        val pubTime =TextUtils.htmlEncode(intent.getStringExtra("pubTime").toString())
                        val dever= TextUtils.htmlEncode(intent.getStringExtra("dever").toString())
                        val puber = TextUtils.htmlEncode(intent.getStringExtra("puber").toString())

                        // Lone '%' signs are escaped so URLDecoder does not reject the content
                        val html="""
    <!DOCTYPE html>
    <html>
    <head>
        <meta name="viewport" content="width=device-width, initial-scale=1.0, user-scalable=no">
        <style>
            body {
                font-size: 14px;
                line-height: 1.6;
                padding: 10px;
            }
            img {
                max-width: 100%;
                height: auto;
            }
            h2 {
                font-size: 20px;
            }
        </style>
    </head>
    <body>
        <h2>游戏简介</h2>
        <p>
        发布时间：${pubTime}</br>
        开发商：${dever}</br>
        发行商：${puber}</br>
        </p>
        
        ${ URLDecoder.decode(it.replace(Regex("%(?![0-9a-fA-F]{2})"), "%25"))}   
        </body>
    </html>
""".trimIndent()
                        // The content was percent-decoded before this load. For example, "50%
                        // %3Cb%3E" becomes "50%25 %3Cb%3E" and then decodes to "50% <b>".
                        // URLDecoder also turns each '+' into a space.
                        findViewById<RobustWebView>(R.id.gameintro_webview)?.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

                    }
                }

                override fun onError(response: com.lzy.okgo.model.Response<ComResult<String>>?) {
                    // No message is shown on failure, and the dialog is still dismissed in
                    // onFinish.
                    super.onError(response)
                }

                override fun onFinish() {
                    super.onFinish()
                    hideProgressDialog()
                }



                })
            }else{
            findViewById<RobustWebView>(R.id.gameintro_webview)?.visibility=View.GONE
            findViewById<TextView>(R.id.gameconent).visibility=View.VISIBLE
            findViewById<TextView>(R.id.gameconent).text= intent.getStringExtra("gameIntro")

        }

    }

}
