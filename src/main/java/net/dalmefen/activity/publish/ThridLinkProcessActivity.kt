/*
 * Takes pasted link text, posts it to dynamic/linkProcess.json and returns the outcome to the
 * caller. On confirm, the result Intent always carries the typed text under "content". It also
 * carries the returned ThridLinkEntity under "thridlink" when there is one. RESULT_OK is set even
 * when processing failed, because onError also calls the callback, passing null. The bottom panel
 * slides in after the backdrop fades in on resume, and requests tagged with this activity are
 * cancelled in onDestroy.
 */
package net.dalmefen.activity.publish

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.Httpclient
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.utils.textChange

class ThridLinkProcessActivity : BaseActivityImpl() {

    override var showTopBar = false
    override var isNeedShowQueueFloat = false
    override var isNeedShowUsingFloat = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_thridlinkprocess)

        findViewById<TextView>(R.id.link_teachtv).onClick {
            showFragmentDialog(PublishCopyLInkFragment())
        }

        findViewById<TextView>(R.id.link_sure).onClick {
            // The text is read at tap time and reused below for the "content" extra, so the caller
            // gets exactly what was sent.
            val content = findViewById<EditText>(R.id.link_edit).text.toString()
            linkProcess(content) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    // When it is null, no "thridlink" extra is added and only "content" is
                    // returned.
                    it?.apply {
                        putExtra("thridlink", this)
                    }
                    putExtra("content",content)
                })
                finish()
            }
        }

        findViewById<EditText>(R.id.link_edit).textChange {
            // Confirm is enabled only for non-blank text, so an empty or whitespace-only entry is
            // never sent.
            findViewById<TextView>(R.id.link_sure).isEnabled = !it.isBlank()
        }

        findViewById<RelativeLayout>(R.id.linkroot).onClick {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
            // The panel is animated in only while it is still GONE. Once it is visible, later
            // resumes skip the animation.
            if(findViewById<RelativeLayout>(R.id.linklayout).visibility == View.GONE){
                // The backdrop fades to full alpha over 100 ms after a 200 ms delay. Only when
                // that ends is the panel made visible and slid in with anim_bottom_in.
                findViewById<RelativeLayout>(R.id.linkroot).animate().alpha(1f).setDuration(100).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        findViewById<RelativeLayout>(R.id.linklayout).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.linklayout).startAnimation(AnimationUtils.loadAnimation(this@ThridLinkProcessActivity,R.anim.anim_bottom_in))
                    }
                }).setStartDelay(200).start()

        }
    }

    private fun linkProcess(link: String, callback: (ThridLinkEntity?)->Unit){
        startPostRequest("dynamic/linkProcess.json", addMac(
                "content" to link,
                "token" to LoginManager.token),
                transaction = true,
                callback = object : JsonCallback<ComResult<ThridLinkEntity?>>() {
                    override fun onStart(request: Request<ComResult<ThridLinkEntity?>, out Request<Any, Request<*, *>>>) {
                        super.onStart(request)
                        // The progress dialog opens when the request starts and is hidden in
                        // onFinish, which runs after either success or error.
                        showProgressDialog("正在解析")
                    }

                    override fun onSuccess(response: Response<ComResult<ThridLinkEntity?>>?) {
                        // A null body or null result reaches the callback as null, the same as an
                        // error.
                        callback.invoke(response?.body()?.result)
                    }

                    override fun onError(response: Response<ComResult<ThridLinkEntity?>>?) {
                        super.onError(response)
                        // Passing null still finishes the activity with RESULT_OK, carrying the
                        // content extra only.
                        callback.invoke(null)
                    }
                    override fun onFinish() {
                        super.onFinish()
                        hideProgressDialog()
                    }
                }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // This cancels any request on Httpclient.client whose tag is this activity.
        OkGo.cancelTag(Httpclient.client,this)
    }
}
