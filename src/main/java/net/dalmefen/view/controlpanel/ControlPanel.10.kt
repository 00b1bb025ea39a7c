package net.dalmefen.view.controlpanel

import android.widget.FrameLayout
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.net.URLEncoder
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.ConfOptionEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.groupmanager.MoveGameKeyboardDialogFragment
import net.dalmefen.fragment.groupmanager.MoveGroupKeyboardDialogFragment
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.utils.showSaveKeyboardOverDialog
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.cuskeyboard.ShareGameEntity
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener

// This file shows part of the ControlPanel class: the save and share flow for keyboard
// layouts and the related server requests.
// Members used here that are declared in other parts of the class:
//   private fun getEntityAttrList(): List<GameKeyEntity>
//   fun saveCurrentLayout(keepState: Boolean = false)
//   fun saveKeyboard(gameid: String, groupId: String, cover: Boolean?, callback: (Int?, List<LayoutEntity>) -> Unit)
//   fun hideLoading()
//   fun showLoading()
class ControlPanel : FrameLayout, OnAssistKeyListener, OnMultyKeyViewListener, OnMultyKeyEditFrameListener, OnAddKeyPopUpWindowListener, OnKeyZoneSelectListener,
        OnControllerPopListener{

    /**
     * 选择不同的键盘编辑类型布局， 同一时刻一种
     */
    private var curKeyboardType: KeyboardType = KeyboardType.KEYBOARD

    /**
     * 设置查看键盘逻辑， 是本地保存还是分享
     */
    private var curShowType: KeyboardShowType = KeyboardShowType.RECOM

    private var curMouseControlelrEditMouseMode = false

    private var curLayoutMap = mapOf<String, LayoutEntity>()

    private var curEntity: ComKeyboardEntity? = null

    val TAG: String = javaClass.simpleName
    private var originalEntity: ComKeyboardEntity? = null
    private var openTime = 0L

    /** 保存键盘：可覆盖时先确认是否覆盖，按键键盘需选择游戏和分组 */
    private fun checkGameId(callback: (Int?, List<LayoutEntity>) -> Unit) {
        // The overwrite prompt appears only for own, temp or common layouts that are not official,
        // have a real id (neither null nor -1) and have status 1. Otherwise the user always picks
        // a destination and a new copy is saved.
        val popOver =
            (curShowType == KeyboardShowType.RECOM_MINE || curShowType == KeyboardShowType.TEMP || curShowType == KeyboardShowType.COMMON)
                    && curEntity?.isOfficial != "1"
                    && curEntity?.id != null && curEntity?.id != -1
                    && curEntity?.status == 1
        when (curKeyboardType) {
            KeyboardType.KEYBOARD ->{
                if(popOver){
                    context.showSaveKeyboardOverDialog { cover ->
                        if(cover){
                            saveKeyboard("${curEntity?.gameTypeId ?: ""}", curEntity?.groupId ?: "", true, callback)
                        }else{
                            context.showFragmentDialog(MoveGroupKeyboardDialogFragment(
                                    "2",
                                    "${curEntity?.gameTypeId ?: ""}",
                                    "${curEntity?.groupId}",
                                    "2",
                                    {
                                        // The first callback picks only a game, so the save goes
                                        // out with an empty group id.
                                        context.showFragmentDialog(MoveGameKeyboardDialogFragment("2") { gameid: String ->
                                            saveKeyboard(gameid, "", false, callback)
                                        })
                                    },
                                    { gameid: String, group: String ->
                                        saveKeyboard(gameid, group, false, callback)
                                    }
                            ))
                        }
                    }
                }else{
                    context.showFragmentDialog(MoveGroupKeyboardDialogFragment(
                            "2",
                            "${curEntity?.gameTypeId ?: ""}",
                            "${curEntity?.groupId}",
                            "2",
                            {
                                context.showFragmentDialog(MoveGameKeyboardDialogFragment("2") { gameid: String ->
                                    saveKeyboard(gameid, "", false, callback)
                                })
                            },
                            { gameid: String, group: String ->
                                saveKeyboard(gameid, group, false, callback)
                            }
                    ))
                }
            }
            else -> {
                // Non-KEYBOARD types skip game and group selection and always save with empty ids.
                // Only the overwrite choice is passed on.
                if(popOver){
                    context.showSaveKeyboardOverDialog { cover ->
                        if(cover){
                            saveKeyboard("", "", true, callback)
                        }else{
                            saveKeyboard("", "", false, callback)
                        }
                    }
                }else {
                    saveKeyboard("", "", false, callback)
                }
            }
        }
    }

    private fun saveShareKeyboard(
            keyboardId: String = "",
            keyboardUrl: String = "",
            keyboardName: String = "",
            gameId: String = "",
            groupId: String = "",
            callback: (Int?, List<LayoutEntity>) -> Unit
    ) {
        LogUtil.i(TAG, "saveKeyboard id:$keyboardId")
        recordUseTime()
        // The current edits are written into curLayoutMap first, so the layout list read next
        // includes them.
        saveCurrentLayout()
        // Map iteration order is not the layout order, so the list is sorted by index before it is
        // serialized or its first entry is taken.
        val layoutList = curLayoutMap.values.toList().sortedBy { it.index }
        val keyboardattr = when (curKeyboardType) {
            KeyboardType.CONTROLLER -> {
                if (layoutList.isNotEmpty())
                    // A controller keyboard sends only the first layout's attributes. If there are
                    // no layouts, or that attribute is null, the attribute list is built from the
                    // live entities instead.
                    layoutList[0].keyboardattr ?: JSON.toJSONString(getEntityAttrList())
                else
                    JSON.toJSONString(getEntityAttrList())
            }
            else -> JSON.toJSONString(layoutList)
        }
        val mouseOptionStr = if (curKeyboardType == KeyboardType.CONTROLLER && layoutList.isNotEmpty()) {
            layoutList[0].mouseOption?.let {
                // URLEncoder.encode uses form encoding, so a space becomes "+" while a literal "+"
                // becomes "%2B". Replacing "+" afterwards therefore only touches spaces: "a b"
                // gives "a+b", then "a%20b".
                URLEncoder.encode(JSON.toJSONString(it)).replace("+", "%20")
            } ?: ""
        } else ""
        // The mouse option string is empty for every type except a controller keyboard that has at
        // least one layout.
        val confOption = ConfOptionEntity(mouseOptionStr, 0)
        val confOptionStr = JSON.toJSONString(confOption)
        LogUtil.i(TAG, "saveShareKeyboard mouseOption:$mouseOptionStr")
        LogUtil.i(TAG, "saveShareKeyboard attr:$keyboardattr")
        val keyboardTypecode = when (curKeyboardType) {
            // The fallback typecode is used only when there is no original entity or it has no
            // typecode. The existing typecode always wins.
            KeyboardType.CONTROLLER -> originalEntity?.typecode ?: "8"
            else -> originalEntity?.typecode ?: "1"
        }
        val vrcloudVersion = AppUtil.getVersionName(context)
        LogUtil.i(TAG, "version:$vrcloudVersion")
        // With no layouts nothing is sent. The user is asked to add a layout and loading is hidden
        // here, because no request will reach onFinish.
        if (layoutList.isNotEmpty()) {
            val params = addMac(
                    "KeyBoard" to URLEncoder.encode(keyboardName, "UTF-8"),
                    // 空格编码为 %20 而不是 +
                    "keyboardattr" to URLEncoder.encode(keyboardattr.replace(" ","__SPACE__")).replace("__SPACE__","%20"),
                    "token" to LoginManager.getToken(),
                    "keyboardId" to keyboardId,
                    "typecode" to keyboardTypecode,
                    "gameId" to gameId,
                    "groupId" to groupId,
                    "remark" to "android",
                    "keyboardUrl" to keyboardUrl,
                    "version" to vrcloudVersion,
                    "gameMode" to (curEntity?.gamemode ?: 0).toString(),
                    "mouseMode" to (if (curMouseControlelrEditMouseMode) 1 else 0).toString(),
                    "conf" to confOptionStr
            )
            startPostRequest("gamekey/addGameKey.json", params, callback = object : JsonCallback<SimpleResult>() {
                override fun onFinish() {
                    super.onFinish()
                    // onFinish runs after both success and error, so loading is cleared either
                    // way.
                    hideLoading()
                }

                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // A new keyboard has an empty keyboardId, so the callback gets null rather
                    // than an id.
                    callback.invoke(keyboardId.toIntOrNull(), layoutList)
                }
            })
        } else {
            Toast.makeText(context, "请添加布局", Toast.LENGTH_SHORT).show()
            hideLoading()
        }
    }

    /** 推荐到键盘大厅 */
    private fun shareGameKeyToGameHome(keyboardId: String, gameId: String) {
        startGetRequest("gamekey/shareGameKeyToGameHome.json", addMac(
                "token" to LoginManager.getToken(),
                "keyboardId" to keyboardId,
                "gameId" to gameId
        ), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>?) {
                super.onSuccess(response)
                Toast.makeText(context, "已分享至键盘大厅等待审核", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun recordUseTime() {
        // An openTime of 0 means no usage is being timed. Only status 2 entities that have an id
        // are recorded.
        openTime.takeIf { it != 0L }?.let {
            originalEntity?.takeIf {
                it.status == 2
            }?.let {
                it.id?.let { id ->
                    XrEvent.addKeyboardUseTime(id.toString(), System.currentTimeMillis() - openTime)
                    // The timer is reset after recording, so a later save does not count the same
                    // interval again.
                    openTime = 0L
                }
            }
        }
    }


    /** 分享游戏列表 */
    private fun findKeyboardType(callback : (List<ShareGameEntity>) -> Unit) {
        startPostRequest("gamekey/findKeyboardType.json", addMac("token" to LoginManager.getToken()),
                callback = object : JsonCallback<Any>() {
                    override fun onStart(request: Request<Any, out Request<*, *>>?) {
                        super.onStart(request)
                        showLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        hideLoading()
                    }

                    // If the body is not a ComResult, or its result is not a list, the callback is
                    // never called.
                    override fun onSuccess(response: Response<Any>?) {
                        super.onSuccess(response)
                        (response?.let {
                            (it.body() as? ComResult)?.let {
                                (it.result as? List<ShareGameEntity>)?.let {
                                    return@let it
                                }
                            }
                        } as? List<ShareGameEntity>)?.let {
                            callback.invoke(it)
                        }
                    }
                })
    }

    private fun addGameKeyCollection(keyboardId: String, successCallback: (() -> Unit)){
        startGetRequest("gamekey/addGameKeyCollection.json", addMac(
                "token" to LoginManager.getToken(),
                "gameKeyId" to keyboardId
        ), callback = object : JsonCallback<SimpleResult>(){
            override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*, *>>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onFinish() {
                super.onFinish()
                hideLoading()
            }

            override fun onSuccess(response: Response<SimpleResult>) {
                super.onSuccess(response)
                successCallback.invoke()
            }

            override fun onError(response: Response<SimpleResult>?) {
                super.onError(response)
                (response?.exception as? MyException)?.let {
                    // A message is shown only for MyException errors. Any other error gives no
                    // message here.
                    CusToast.show(context, it.errorBean.message)
                }
            }
        })
    }

}
