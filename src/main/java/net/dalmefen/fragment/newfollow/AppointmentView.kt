/*
 * A FrameLayout card that inflates view_appointment and shows a FollowModelEntity: its picture,
 * title, the number of people still needed, a progress percent, the first helper's nickname and
 * relative time, and the helpers' avatars. setData stores the entity and fills the views in a
 * posted runnable. Tapping the join button opens a preinstall dialog when the stored entity has an
 * id, and sends the dialog's string through addCommentUser. On success the entity's join flag
 * becomes "true" and the button takes the disabled "已参加" look, which joinedSuccess also applies
 * directly.
 */
package net.dalmefen.fragment.newfollow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.model.Response
import java.text.SimpleDateFormat
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.showPartPreinstallDialog
import net.dalmefen.utils.showTimeformat
import net.dalmefen.utils.toast
import net.dalmefen.view.ApointmentProgressBar

class AppointmentView : FrameLayout {

    /**
     * The three constructors inflate the layout and wire the join button in the same way, so a
     * change to one must be copied to the other two.
     */
    constructor(context: Context):super(context){
        LayoutInflater.from(context).inflate(R.layout.view_appointment,this,true)
        post{
            findViewById<TextView>(R.id.joinbtn).onClick{
                // The click reads curEntity when it happens rather than when it is bound, so it
                // always acts on the entity from the latest setData.
                curEntity?.run {
                    if (id!=null){
                        showPartPreinstallDialog(context) {
                            // The dialog's callback argument becomes the comment content. The
                            // button only changes state after the request succeeds.
                            addCommentUser(id,it){
                                // Marking the entity object itself means the joined look comes
                                // back if the same entity is passed to setData again.
                                curEntity?.join = "true"
                                findViewById<TextView>(R.id.joinbtn).text = "已参加"
                                findViewById<TextView>(R.id.joinbtn).setBackgroundResource(R.mipmap.bg_combtn_disable)
                            }
                        }
                    }
                }
            }
        }
    }
    constructor(context: Context,attributeSet: AttributeSet):super(context,attributeSet){
        LayoutInflater.from(context).inflate(R.layout.view_appointment,this,true)
        post{
            findViewById<TextView>(R.id.joinbtn).onClick{
                curEntity?.run {
                    if (id!=null){
                        showPartPreinstallDialog(context) {
                            addCommentUser(id,it){
                                curEntity?.join = "true"
                                findViewById<TextView>(R.id.joinbtn).text = "已参加"
                                findViewById<TextView>(R.id.joinbtn).setBackgroundResource(R.mipmap.bg_combtn_disable)
                            }
                        }
                    }
                }
            }
        }
    }
    constructor(context: Context,attributeSet: AttributeSet,stylyRes:Int):super(context,attributeSet,stylyRes){
        LayoutInflater.from(context).inflate(R.layout.view_appointment,this,true)
        post{
            findViewById<TextView>(R.id.joinbtn).onClick{
                curEntity?.run {
                    if (id!=null){
                        showPartPreinstallDialog(context) {
                            addCommentUser(id,it){
                                curEntity?.join = "true"
                                findViewById<TextView>(R.id.joinbtn).text = "已参加"
                                findViewById<TextView>(R.id.joinbtn).setBackgroundResource(R.mipmap.bg_combtn_disable)
                            }
                        }
                    }
                }
            }
        }
    }
    private val TAG = "AppointmentView"
    /**
     * Null until setData runs, and while it is null a tap on the join button does nothing.
     */
    private var curEntity:FollowModelEntity? = null
    private var appointmentListener:OnAppointmentListener? = null

    fun setData(entity: FollowModelEntity,listener:OnAppointmentListener){
        LogUtil.i(TAG,"setData ${entity.join}")
        this.curEntity = entity
        this.appointmentListener = listener
        post{
            entity.pic?.run {
                findViewById<ImageView>(R.id.gamepic).showImageCorner(context,this,10f)
            }
            findViewById<TextView>(R.id.gamename).text = entity.title
            // The value of sub is inserted as it stands, so 5 reads "还差5人".
            findViewById<TextView>(R.id.lesspersoncount).text = "还差${entity.sub}人"
            if (entity.already!=null && entity.all!=null){
                (entity.already!!.toFloat()*100/entity.all!!.toFloat()).run {
                    findViewById<ApointmentProgressBar>(R.id.apointprogress).setPercent(this.toInt())
                }
            }
            // Only the first helper is named in the tip, and the text adds "等用户" after that name.
            if (entity.shareFriendInfos.isNullOrEmpty().not()){
                entity.shareFriendInfos?.get(0)?.run {
                    val lefttime = this.time?.run {
                        if (this.isBlank().not()){
                            // The time must match yyyy-MM-dd HH:mm:ss. A blank time gives "" and a
                            // null time leaves lefttime null, which the template below turns into
                            // "".
                            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this)
                            showTimeformat(date.time)
                        }else{
                            ""
                        }
                    }
                    findViewById<TextView>(R.id.tipcontent).text =  "${this.nickname}...等用户${lefttime?:""}参与了助力"
                }
            }
            entity.shareFriendInfos?.run {
                // This collects the non-blank avatar URLs in list order. The image row is only
                // updated when at least one URL is found.
                ArrayList<String>().also { icons->
                    this.forEach {fr->
                        fr.headportrait?.run {
                            if(this.isNullOrBlank().not()){
                                icons.add(this)
                            }
                        }
                    }
                    if (icons.isNotEmpty()){
                       findViewById<MultImagesView>(R.id.multimageview).addImages(icons)
                    }
                }
            }
            // join is compared with the string "true", not a boolean.
            if (entity.join=="true"){
                findViewById<TextView>(R.id.joinbtn).text = "已参加"
                findViewById<TextView>(R.id.joinbtn).setBackgroundResource(R.mipmap.bg_combtn_disable)
            }

        }
    }

    /**
     * This applies the same joined state as a successful click, but at once and without a post.
     */
    fun joinedSuccess(){
        curEntity?.join = "true"
        findViewById<TextView>(R.id.joinbtn).text = "已参加"
        findViewById<TextView>(R.id.joinbtn).setBackgroundResource(R.mipmap.bg_combtn_disable)
    }

    /**
     * The request sends the token, the comment content and the id as fun_hep_id through addMac,
     * and shows a loading indicator while it runs.
     */
    private fun addCommentUser(id: String, content: String,callback:()->Unit) {
        startRequest(
                "addCommentUser", addMac(
                    "token" to LoginManager.token,
                    "content" to content,
                    "fun_hep_id" to id
                ), showLoading = true,
                jsonCallback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        callback()
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                        (response?.exception as? MyException)?.run {
                            errorBean.message?.let { context.toast(it)}
                        }
                    }
                })
    }

}
