/*
 * A full-screen gate that asks for a key and closes after the server accepts it at
 * /teen/VerifyKey.json, or when a password-reset event arrives. Each text change with at least
 * four characters sends a request. A progress dialog covers the request, and a MyException error
 * is shown as a toast. The forget link opens ForgetPasswordActivity with fromtype 1, and onResume
 * fades the root in and then scales the inner panel into view.
 */
package net.dalmefen.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.R
import net.dalmefen.activity.forgetpassword.ForgetPasswordActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange

import org.jetbrains.anko.intentFor

class TennageTipActivity : BaseActivityImpl() {
    override var showTopBar = false

    override var isNeedShowUsingFloat = false
    override var isNeedShowQueueFloat = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timepacket)
        findViewById<TextView>(R.id.content).text = intent.getStringExtra("tennagevalue")
        val tennage_edit_timeclose = findViewById<EditText>(R.id.tennage_edit_timeclose)
        tennage_edit_timeclose.textChange {
            // Each change at four or more characters sends a new request, so typing a fifth
            // character verifies again; shorter input sends nothing.
            if (it.length>=4){
                verifyKey(it, "1"){
                    finish()
                }
            }
        }
        val tennage_content_forget = findViewById<TextView>(R.id.tennage_content_forget)
        tennage_content_forget.onClick {
            startActivity(intentFor<ForgetPasswordActivity>("fromtype" to "1"))
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // A reset event closes the gate without a key check.
            EventType.EVENT_RESETPASSWORD -> {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only while the panel is still GONE, so coming back after it was shown does not
        // replay the animation.
        if (findViewById<RelativeLayout>(R.id.tennageview).visibility == View.GONE) {
            findViewById<RelativeLayout>(R.id.timepackroot).animate().alpha(1f)
                .setDuration(100)
                .setListener(object : AnimatorListenerAdapter() {
                    // The panel appears after the 200 ms delay plus the 100 ms fade, about 300 ms
                    // after resume.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                       findViewById<RelativeLayout>(R.id.tennageview).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.tennageview).startAnimation(AnimationUtils.loadAnimation(this@TennageTipActivity, R.anim.anim_scale_in))
                    }
                })
                .setStartDelay(200)
                .start()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed; leaving needs a verified key or a reset event.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    private fun verifyKey(requestKey: String, fromtype: String, suc: () -> Unit) {
        // The POST body carries the token, the typed key and the type, passed through addMac.
        startPostRequest(this, "/teen/VerifyKey.json", addMac("token" to LoginManager.token, "teenKey" to requestKey, "type" to fromtype),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    hideProgressDialog()
                }

                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // suc runs only on success, so a rejected key leaves the screen open.
                    suc()
                }

                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    // Only MyException errors show a message; other failures just close the
                    // progress dialog.
                    if (response.exception is MyException)
                        showToast((response.exception as MyException).errorBean.message!!)
                }
            })
    }
}
