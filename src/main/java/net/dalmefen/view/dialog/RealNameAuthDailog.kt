/*
 * Shows a dialog that collects a name and an ID card number, sends them through the
 * personalAttestVTwo request and reports the outcome through three callbacks. The confirm button
 * is enabled only while both fields are non-empty. Pressing it locks both buttons and runs
 * startVerified, which unlocks them when its callback fires; the dialog closes and sureCallBack
 * runs only on success. The cancel button either cancels or skips, depending on
 * authConfiEntity.skip.
 */
package net.dalmefen.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.AuthConfiEntity
import net.dalmefen.entity.PerSonVerifiedResult
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange
import net.dalmefen.utils.toast
import net.dalmefen.utils.XrEvent

import org.jetbrains.anko.backgroundResource

class RealNameAuthDailog(
    context: Context,
    val authConfiEntity: AuthConfiEntity?,
    val cancelCallBack:()->Unit,
    val skipCallBack:()->Unit,
    val sureCallBack:(name:String,cardid:String)->Unit
) : Dialog(context, R.style.MyCommonDialog) {
    /**
     * These hold the latest text of each input, so each text-change listener can check both
     * fields.
     */
    private var edName = ""
    private var edCardid = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_verified_beforeconnect)
        run {
            // A non-null config supplies the title text. With no config, the layout's own title is
            // kept and the first "18" in it is coloured.
            authConfiEntity?.let {
                findViewById<TextView>(R.id.verifietitle).text = it.title

            }?:apply {
                val spannableString =
                    SpannableString(findViewById<TextView>(R.id.verifietitle).text)
                val check1 = ForegroundColorSpan(Color.parseColor("#FF4E68"))
                spannableString.setSpan(
                    check1,
                    spannableString.indexOf("18"),//修改第一个18字
                    spannableString.indexOf("18") + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.verifietitle).text = spannableString
            }
        }
        // Both listeners apply the same rule: confirm is enabled with the clickable background
        // only while neither field is empty, so clearing either field disables it again.
        findViewById<EditText>(R.id.nameet).textChange {
            edName = it
            if (edCardid.isNotEmpty() && edName.isNotEmpty()) {
                findViewById<TextView>(R.id.verifiesure).backgroundResource = R.mipmap.verified_click
                findViewById<TextView>(R.id.verifiesure).isEnabled = true
            } else {
                findViewById<TextView>(R.id.verifiesure).isEnabled = false
                findViewById<TextView>(R.id.verifiesure).backgroundResource = R.mipmap.verified_unclick
            }
        }
        findViewById<EditText>(R.id.cardid).textChange {
            edCardid = it
            if (edCardid.isNotEmpty() && edName.isNotEmpty()) {
                findViewById<TextView>(R.id.verifiesure).backgroundResource = R.mipmap.verified_click
                findViewById<TextView>(R.id.verifiesure).isEnabled = true
            } else {
                findViewById<TextView>(R.id.verifiesure).isEnabled = false
                findViewById<TextView>(R.id.verifiesure).backgroundResource = R.mipmap.verified_unclick
            }
        }
        // A skip value of 0 shows the cancel label. Any other value, and also a null config, shows
        // the other label and takes the skip path below.
        findViewById<TextView>(R.id.verifiecancel).text=if(authConfiEntity?.skip==0) "取消" else "以后在说"
        findViewById<TextView>(R.id.verifiecancel).onClick {
            if(authConfiEntity?.skip==0){
                XrEvent.addEvent("app_Certification_Cancel")
                context.toast(authConfiEntity.overTitle)
                cancelCallBack.invoke()
                dismiss()
            }else{
                XrEvent.addEvent("app_Certification_leapfrog")
                skipCallBack.invoke()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.verifiesure).onClick {
            XrEvent.addEvent("app_Certification_confirm")
            // The fields are read again here, and isBlank also rejects whitespace-only input. The
            // listeners let such input through, because " " is not empty and still enables the
            // button.
            val name = findViewById<EditText>(R.id.nameet).text.toString()
            val cardid = findViewById<EditText>(R.id.cardid).text.toString()
            when {
                name.isBlank() -> context.toast("请输入姓名")
                cardid.isBlank() -> context.toast("请输入身份证号码")
                else -> {
                    // Both buttons stay locked while the request runs, so it cannot be sent twice
                    // or the dialog closed part way through.
                    findViewById<TextView>(R.id.verifiesure).isEnabled = false
                    findViewById<TextView>(R.id.verifiesure).text = "正在验证"
                    findViewById<TextView>(R.id.verifiecancel).isEnabled = false
                    startVerified(name, cardid) {
                        // This runs on every outcome to restore the buttons. Only a true result
                        // passes the values to sureCallBack and closes the dialog; false leaves
                        // the dialog open for another try.
                        findViewById<TextView>(R.id.verifiesure).isEnabled = true
                        findViewById<TextView>(R.id.verifiesure).text =
                            context.getString(R.string.sure_verifie)
                        findViewById<TextView>(R.id.verifiecancel).isEnabled = true
                        if (it) {
                            sureCallBack.invoke(name,cardid)
                            dismiss()
                        }
                    }
                }
            }
        }
        // Back presses and outside touches do not close the dialog; the button handlers dismiss
        // it.
        setCancelable(false)
    }

    /**
     * Sends the name, card number and login token, passed through addMac, and maps the response to
     * a Boolean for callBack. It shows the server's message or a generic failure toast.
     */
    fun startVerified(name: String, cardid: String, callBack: (Boolean) -> Unit) {
        //参数
        val para = addMac(
            "name" to name,
            "cardID" to cardid,
            "token" to LoginManager.token
        )
        //请求
        startRequest("personalAttestVTwo", para, callback = object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                super.onSuccess(response)
                if (response?.body() != null) {
                    // A body that fails to parse, or parses to null, is reported as a failure with
                    // the generic toast.
                    try {
                        val perSonVerifiedResult = JSON.parseObject(
                            response.body(),
                            PerSonVerifiedResult::class.java
                        )
                        if (perSonVerifiedResult != null) {
                            // Success needs both status 1 and authStatus 0, and then sets
                            // LoginManager.auth to "0". For example, status 1 with authStatus 1
                            // still takes the failure branch, with the server's message.
                            if (perSonVerifiedResult.status == 1&&perSonVerifiedResult.authStatus==0) {
                                LoginManager.auth="0"
                                context.toast(perSonVerifiedResult.message.toString())
                                callBack.invoke(true)
                            } else {
                                context.toast(perSonVerifiedResult.message.toString())
                                callBack.invoke(false)
                            }
                        } else {
                            callBack.invoke(false)
                            context.toast("实名认证失败")
                        }
                    } catch (e: Exception) {
                        callBack.invoke(false)
                        context.toast("实名认证失败")
                    }

                } else {
                    callBack.invoke(false)
                    context.toast("实名认证失败")
                }


            }

            // Network or HTTP errors also report false, so the dialog's buttons are re-enabled.
            override fun onError(response: Response<String>?) {
                super.onError(response)
                context.toast("实名认证失败")
                callBack.invoke(false)

            }

        })
    }


}
