package net.dalmefen.view.controlpanel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.entity.SlideMouseAttr
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.FileUtils
import net.dalmefen.utils.ImageCompressUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.save
import net.dalmefen.view.cuskeyboard.CusKeyType
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.cuskeyboard.ShareGameEntity
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener

/**
 * Editing panel for a custom on-screen keyboard layout. It receives callbacks from the key, pop-up
 * and key-zone views that it implements.
 */
class ControlPanel(context: Context) : FrameLayout(context),OnAssistKeyListener,OnMultyKeyViewListener,OnMultyKeyEditFrameListener,
    OnAddKeyPopUpWindowListener,OnKeyZoneSelectListener,OnControllerPopListener {

    val TAG: String

    var curEntity: ComKeyboardEntity? = null
    var originalEntity: ComKeyboardEntity? = null

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    //默认摇杆尺寸
    private val DEFAULT_ROCKER_SIZE: Int
    //默认创建按键位置
    private var DEFAULT_VIEW_LOCATION : Pair<Float,Float> = Pair(0.0f,0.0f)
    /**
     * Vertical position used for newly added keys, in place of the default location's y.
     */
    private var addKeyLocationHeight:Float = 0.0f

    override fun onaddSlideMouse(slideMouseEventtype: Int) {
        XrEvent.addEvent("CreateOrEdit_Joystick_mouse")
        addMouseSlide(
            GameKeyEntity(
                6,
                CusKeyType.MOUSSLIDE,
                4,
                "",
                0,
                -1,
                DEFAULT_VIEW_LOCATION.first,
                addKeyLocationHeight,
                DEFAULT_ROCKER_SIZE.toFloat() / screenWidth,
                DEFAULT_ROCKER_SIZE.toFloat() / screenHeight,
                50,
                3,
                100,
                0.0f,
                0.0f,
                0.0f,
                null,
                null,
                null,
                null,
                null,
                null,
                SlideMouseAttr(slideMouseEventtype, ""),
                null,
                null,null,null, false,curSelectKeyZone,null,null
            ),
            true)
    }

    private var curGameEntity: ShareGameEntity? = null
    private  var allGames:List<ShareGameEntity> = ArrayList()

    /**
     * The zone chosen via onKeyZoneSelected, stamped into newly created keys.
     */
    private var curSelectKeyZone :Int = 0

    override fun onKeyZoneSelected(type: Int) {
        curSelectKeyZone = type
    }



    override fun onSetNewDefault(i: Int) {
        startGetRequest(
            "gamekey/setDefaultOfficialAndCollection.json",
            addMac("token" to LoginManager.token, "gameKeyId" to i.toString()),

            null,
            null,
            null,
            null,
            null,
            object : JsonCallback<SimpleResult>() {

                override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
                    super.onStart(request)
                    // The loading view is shown for the request's lifetime, and onFinish hides it
                    // whether the request succeeds or fails.
                    showLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    hideLoading()
                }

                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    Toast.makeText(context, "设置默认成功", Toast.LENGTH_SHORT).show()
                }
            })
    }


    private fun loadAllGames() {
        findKeyboardType {
            allGames = it
            LogUtil.i(TAG, "allgames:"+it.size)
            // With no originalEntity, curGameEntity is left unchanged. With several matches, the
            // last matching game wins.
            originalEntity?.let { entity ->
                allGames.forEach { game ->
                    val id = game.id
                    if (id == entity.gameTypeId) {
                        curGameEntity = game
                        LogUtil.i(TAG, "curGameEntity "+curGameEntity?.name+" "+curGameEntity?.id)
                    }
                }
            }
        }
    }



    //保存键盘布局  gameid gamekey的id  groupId控制键盘id
    fun saveKeyboard(gameid: String = "", groupId : String = "", cover: Boolean? = false, callback: (Int, List<LayoutEntity>) -> Unit) {
        val edittext: EditText = findViewById(R.id.controlmenu_edit_keyboardname)
        val keyboardName = edittext.text.toString()

        curEntity?.keyboard = keyboardName

        showLoading()


        loadPicUrl {

            curEntity?.keyboardUrl = it

            //键盘id
            val keyboardId = when {
                curEntity?.status == 2 -> {""}
                curEntity?.status == 3 -> {""}
                curEntity?.id == -1 -> {""}
                cover == false -> { "" }
                else -> {curEntity?.id?.toString()}
            }

            saveShareKeyboard(keyboardId,it,keyboardName,gameid,groupId,callback)

        }

    }

    private fun loadPicUrl(callBack:(result:String)->Unit) {

        showLoading()

        val controlViewContainer = findViewById<FrameLayout>(R.id.controlviewcontainer)

        //创建背景
        val result: Bitmap = Bitmap.createBitmap(controlViewContainer.width,
            controlViewContainer.height,
            Bitmap.Config.ARGB_8888)
        val canvas1 = Canvas(result)
        // Drawing order matters: gray fill first, then the background stretched to the container,
        // then the container's key views on top.
        canvas1.drawColor(Color.GRAY)

        val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.bg_keyboard)
        if(bitmap != null) {
            val src = Rect(0,0,bitmap.width, bitmap.height)
            val dst = Rect(0,0,controlViewContainer.width, controlViewContainer.height)
            val paint = Paint()
            paint.isAntiAlias = true
            canvas1.drawBitmap(bitmap,src,dst,paint)
        }
        // This runs on the calling thread because views must be drawn there. Only file writing
        // moves to io().
        controlViewContainer.draw(canvas1)


        Flowable.just(result)
            .map {

                // Naming by millisecond timestamp keeps each snapshot in its own cache file.
                val file = File(context.cacheDir.toString() + "/" + System.currentTimeMillis() + ".png").apply {
                    if (!exists()) {
                        createNewFile()
                    }
                }

                val saved = ImageCompressUtil.compressImage(it)?.save(file.absolutePath)
                if (saved == true) {
                    Uri.fromFile(file)
                } else {
                    // An empty Uri marks a failed save, and the blank check in the subscriber
                    // tests for it.
                    Uri.parse("")
                }

            }
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                LogUtil.i(TAG,"保存截图失败 ${it.message}")
            }
            .subscribe({
                if (!it.toString().isBlank()) {
                    LogUtil.i(TAG,"保存截图成功 uri=${it}")

                    val imagePath = FileUtils.getStringPath(context,it)
                    val file = File(imagePath)

                    OkGo.post<ComResult<String>>("https://api.cloudhost.example/yrcpt/file/upFile.json")
                        .tag(this)
                        .params("file",file)
                        .isMultipart(true)
                        .execute(object : JsonCallback<ComResult<String>>(){

                            override fun onSuccess(response: Response<ComResult<String>>) {
                                super.onSuccess(response)
                                val result = response?.body()?.result
                                if(result != null) {
                                    // The temp file is removed only after the server returns a
                                    // non-null result. Otherwise it stays in the cache directory.
                                    callBack(result)
                                    file.delete()
                                }
                            }

                        })


                } else {
                    LogUtil.i(TAG,"保存截图失败 ")
                    hideLoading()
                }
            },{
                LogUtil.e(TAG,it.message,it)
                hideLoading()
            }){
            }

    }

}
