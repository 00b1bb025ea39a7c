/*
 * Shows a read-only preview of a shared game keyboard and lets the user act on it. Once the
 * constructor has returned, the key list is taken from the entity or fetched as JSON from its
 * config URL, and each key entry becomes a matching key view inside the preview container. Entries
 * with type code "1" at version 4.9.0 or later carry several named layouts. Their keys are grouped
 * by layout name and listed in a drop-down adapter, and the chosen layout's keys replace the
 * container's content. The title, comment and use controls call the OnPreviewListener, while share
 * and collect call the server with the login token and report success with a toast or dialog.
 */
package net.dalmefen.view.controlpanel

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Button
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import java.net.URLDecoder
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.view.cuskeyboard.ControlKeyViewImpl
import net.dalmefen.view.cuskeyboard.ControllerDirectBarView
import net.dalmefen.view.cuskeyboard.ControllerRockerView
import net.dalmefen.view.cuskeyboard.CusKeyType
import net.dalmefen.view.cuskeyboard.CusKeyboardSaveDialog
import net.dalmefen.view.cuskeyboard.CusKeyboardSuccessDialog
import net.dalmefen.view.cuskeyboard.CusMouseWheelView
import net.dalmefen.view.cuskeyboard.CusMultyKeyView
import net.dalmefen.view.cuskeyboard.CusRockerView
import net.dalmefen.view.cuskeyboard.CusSlideMouseView
import net.dalmefen.view.cuskeyboard.DirectBarView
import net.dalmefen.view.cuskeyboard.GamKeyboardTypeCode
import net.dalmefen.view.cuskeyboard.KeyViewImpl
import net.dalmefen.view.cuskeyboard.MouseKeyView
import net.dalmefen.view.cuskeyboard.PsControlKeyViewImpl
import net.dalmefen.view.cuskeyboard.PsControllerDirectBarView
import net.dalmefen.view.cuskeyboard.ShareGameEntity
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * entity is read and also written: its viewList is filled on the first load, and isCollection
 * follows the collect box. isExternMode only hides the use button.
 */
class PreviewKeyboardView(
    context: Context, val entity: ComKeyboardEntity, val isExternMode: Boolean,
    val previewListener: OnPreviewListener) : FrameLayout(context) {
    /**
     * Built on the first spinner click and reused after that, so one popup and one adapter serve
     * every opening.
     */
    private var layoutPopWindow: TransLayoutListPopUpWindow? = null
    private val TAG = "PreviewKeyboardView"
    private var allGames: MutableList<ShareGameEntity> = ArrayList()

    /**
     * Maps a layout name to its adapter entry. It is used to drop repeated names while the adapter
     * is filled and to find the first layout.
     */
    private var curLayoutMap: MutableMap<String, LayoutEntity> = HashMap()
    /**
     * Maps a layout uuid, as a string, to that layout's keys. A null uuid is stored and looked up
     * as "null", because both sides call toString(), so those keys still match.
     */
    private var curLayoutViewListMap: MutableMap<String, List<GameKeyEntity>> = HashMap()

    /**
     * Tapping a row draws that layout's keys, puts its name in the spinner, marks it selected and
     * closes the popup. Any exception is logged and swallowed, and the popup then stays open.
     */
    private val layoutPopAdapter = TransLayoutAdapter(ArrayList(), "").apply {
        setOnItemChildClickListener { adapter, view, position ->
            try {
                val itemEntity: LayoutEntity = adapter.data[position] as LayoutEntity
                showLayoutViews(curLayoutViewListMap[itemEntity.uuid.toString()])
                findViewById<TextView>(R.id.preview_layout_spinner_tv).text = itemEntity.name
                itemEntity.uuid?.let {
                    selectLayoutName(it)
                }
                layoutPopWindow?.dismiss()
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Only the inflation happens in the constructor. The lookups and listeners are posted, so they
     * run on the UI thread after construction has returned.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_keyboard_preview_view, this)
        post {
            // empty handler: the preview itself takes the clicks
            this@PreviewKeyboardView.onClick {

            }
            val tvSwitch: TextView = findViewById(R.id.preview_close)
            // The keyboard field holds URL-encoded text and is decoded for display. The same title
            // view is also the switch-game button.
            tvSwitch.text = URLDecoder.decode(entity.keyboard)
            // The version is compared part by part against 4.9.0, reading the leading digits of
            // each part and counting missing parts as 0. A null version takes the single-list
            // path below.
            if (entity.typecode == "1" && isVersionAtLeast(entity.version, 4, 9, 0)) {
                loadKeybordVAttr(entity) { loaded ->
                    val viewlist = loaded.viewList
                    if (viewlist.isNullOrEmpty()) {
                        LogUtil.e(TAG, "onSuccess: viewlist is null")
                        return@loadKeybordVAttr
                    }
                    // The adapter and the name map are reset first, so a repeated load does not
                    // add duplicate rows.
                    layoutPopAdapter.setNewInstance(ArrayList())
                    curLayoutMap.clear()
                    // After the loop this holds the first non-empty layout name in list order.
                    var firstLayoutKey: String? = ""
                    viewlist?.forEach {
                        // Keys without a layout name are never offered as a layout. Each name gets
                        // one row, carrying the uuid of its first key. For example, keys
                        // (Main,u1), (Main,u1) and (Fight,u2) give the rows Main and Fight.
                        if (TextUtils.isEmpty(it.layoutName).not()) {
                            if (firstLayoutKey.isNullOrEmpty()) {
                                firstLayoutKey = it.layoutName
                            }
                            if (curLayoutMap.contains(it.layoutName.toString()).not()) {
                                val layout = LayoutEntity()
                                layout.name = it.layoutName
                                layout.uuid = it.layoutUuid
                                layoutPopAdapter.addData(layout)
                                curLayoutMap[it.layoutName.toString()] = layout
                            }
                        }
                    }
                    curLayoutViewListMap.clear()
                    // Keys are grouped by name but stored under the uuid of the group's first key.
                    // With the example above the map holds "u1"→both Main keys and "u2"→the Fight
                    // key. A group with an empty name is stored as well, but no row selects it.
                    viewlist?.groupBy {
                        it.layoutName
                    }?.forEach {
                        curLayoutViewListMap[it.value[0].layoutUuid.toString()] = it.value.toList()
                    }
                    // The preview opens on the first layout: it is marked selected, its keys are
                    // drawn and its name fills the spinner.
                    if (layoutPopAdapter.data.isNotEmpty()) {
                        if (TextUtils.isEmpty(firstLayoutKey).not()) {
                            layoutPopAdapter.selectLayoutName(curLayoutMap[firstLayoutKey]?.uuid ?: "")
                            viewlist?.let { showLayoutViews(curLayoutViewListMap[curLayoutMap[firstLayoutKey]?.uuid.toString()]) }
                        } else {
                            viewlist?.let { showLayoutViews(curLayoutViewListMap[layoutPopAdapter.data[0].uuid.toString()]) }
                        }
                        findViewById<TextView>(R.id.preview_layout_spinner_tv).text = if (TextUtils.isEmpty(firstLayoutKey)) layoutPopAdapter.data[0].name else curLayoutMap[firstLayoutKey]?.name
                    }
                }
                // The popup is created with the spinner's width on first use. Later clicks only
                // resize it to the spinner's current width, then show it below the spinner.
                findViewById<TextView>(R.id.preview_layout_spinner_tv).onClick {
                    if (layoutPopWindow == null) {
                        layoutPopWindow =
                            TransLayoutListPopUpWindow(
                                context,
                                layoutPopAdapter,
                                findViewById<TextView>(R.id.preview_layout_spinner_tv).width
                            )
                    } else {
                        layoutPopWindow?.updateWidth(
                            findViewById<TextView>(R.id.preview_layout_spinner_tv).width
                        )
                    }
                    layoutPopWindow?.showAsDropDown(findViewById<TextView>(R.id.preview_layout_spinner_tv))
                }
            } else {
                // Every other keyboard draws all its keys at once and has no layout picker.
                loadKeybordVAttr(entity) { showLayoutViews(it.viewList) }
            }
            val share = findViewById<TextView>(R.id.preview_share)
            // Status 1 shows only share, status 2 shows comment and collect, and any other status
            // hides all three.
            share.visibility = if (entity.status == 1) View.VISIBLE else View.GONE
            val comment = findViewById<TextView>(R.id.preview_comment)
            comment.visibility = if (entity.status == 2) View.VISIBLE else View.GONE
            val star = findViewById<CheckBox>(R.id.preview_collect)
            star.visibility = if (entity.status == 2) View.VISIBLE else View.GONE
            val btnUse = findViewById<Button>(R.id.preview_use)
            btnUse.setVisible(!isExternMode)
            tvSwitch.onClick {
                previewListener.onSwitchGame()
            }
            // The starting state is set before the listener is attached, so it does not send a
            // request.
            star.isChecked = entity.isCollection == 1
            // The box flips at once, but entity.isCollection changes only when the server call
            // succeeds. A failed call leaves the entity unchanged.
            star.onCheckedChange { buttonView, isChecked ->
                if (isChecked) {
                    addGameKeyCollection(entity.id.toString()) {
                        entity.isCollection= 1
                        Toast.makeText(context, resources.getString(R.string.preview_video_tip), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    deleteGameKeyCollection(entity.id.toString()) {
                        entity.isCollection= 0
                        Toast.makeText(context, resources.getString(R.string.removeskin), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Only the keyboard id is passed, so gameTypeId is sent as its empty default. On
            // success the dialog is opened with this keyboard's uuid.
            share.onClick {
                shareKeyboard(keyboardId = entity.id.toString()) {
                    CusKeyboardSuccessDialog(context, entity.uuid, "", "").show()
                }
            }
            comment.onClick {
                previewListener.onComment(entity.uuid ?: "", entity.id.toString(), "")
            }
            btnUse.onClick {
                previewListener.onUse(entity)
            }
        }
    }

    /**
     * Parts are compared in order and the first unequal part decides. Parts beyond the length of
     * min are ignored, and an empty min returns true. For example, "4.10" gives [4,10], and 10 > 9
     * returns true. "4.9" pads to 0 and equals the minimum, so it is true. "4.8.12" stops at 8 <
     * 9, so it is false. "4.9.0-beta" reads its last part as 0, so it is true.
     */
    internal fun isVersionAtLeast(version: String?, vararg min: Int): Boolean {
        val parts = version?.split(".")?.map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 } ?: return false
        for (i in min.indices) {
            val part = parts.getOrElse(i) { 0 }
            if (part != min[i]) return part > min[i]
        }
        return true
    }

    private fun shareGameKeyToGameHome(keyboardId: String, gameId: String) {
        startGetRequest(
                this@PreviewKeyboardView, "gamekey/shareGameKeyToGameHome.json", addMac(
                "token" to LoginManager.token,
                "keyboardId" to keyboardId,
                "gameId" to gameId
        ), onSuccess = {
            showCommunityQrCodeDialog(it.data?.remoteUrl ?: "")
        })
    }

    private fun showSelectGameDialog(games: List<ShareGameEntity>, sureCallBack: (type: Int, skinName: String, selectEntity: ShareGameEntity?) -> Unit) {
        var customDialog = CusKeyboardSaveDialog(context, true, "\u786e\u5b9a", games, null, {

        }, sureCallBack)
        customDialog.show()
    }


    /**
     * Clearing the container first means each call replaces the layout shown before, and a null
     * list leaves the container empty. Each key gets the global alpha from LoginManager. Its type,
     * together with the keyboard's type code, then picks the view class.
     */
    private fun showLayoutViews(viewlist: List<GameKeyEntity>?) {
        findViewById<FrameLayout>(R.id.preview_viewcontainer).removeAllViews()
        viewlist?.forEach { keyBean ->
            keyBean.alphaProgress = LoginManager.allKeyAlpha
            when (keyBean.type) {
                CusKeyType.KEY -> {
                    // Type codes are compared with the enum ordinal in string form. On controller
                    // keyboards, plain or PS, KEY entries are drawn as controller buttons, and LB,
                    // RB, LT and RT have cicleView turned off before their view is built.
                    if (entity.typecode == GamKeyboardTypeCode.CusController.ordinal.toString() || entity.typecode.toString() == GamKeyboardTypeCode.CusController_ps.ordinal.toString()) {
                        if (keyBean.keyCode == Consts.VKCONTROLLER_BUTTON_LB || keyBean.keyCode == Consts.VKCONTROLLER_BUTTON_RB || keyBean.keyCode == Consts.VKCONTROLLER_BUTTON_LT || keyBean.keyCode == Consts.VKCONTROLLER_BUTTON_RT) {
                            keyBean.cicleView = false
                        }
                        findViewById<FrameLayout>(R.id.preview_viewcontainer).addView(
                                if (entity.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()) {
                                    PsControlKeyViewImpl(context, keyBean)
                                } else {
                                    ControlKeyViewImpl(context, keyBean)
                                })
                    } else if (entity.typecode == GamKeyboardTypeCode.VMOUSE.ordinal.toString()) {
                        addMouseKey(keyBean)
                    } else {
                        addKeyView(keyBean)
                    }
                }
                CusKeyType.ROCKER -> {
                    addRocker(keyBean)
                }
                // MENU entries and any type not listed here add no view.
                CusKeyType.MENU -> {
                }
                CusKeyType.MOUSSLIDE -> {
                    addMouseSlide(keyBean)
                }
                CusKeyType.DIRECTBAR -> {
                    addDirectBar(keyBean)
                }
                CusKeyType.MOUSE -> {
                    addMouseKey(keyBean)
                }
                CusKeyType.MOUSEWHEEL -> {
                    addMouseWheel(keyBean)
                }
                CusKeyType.MULTYKTY -> {
                    addMultyKey(keyBean)
                }
                CusKeyType.CONTROLLERROCKER -> {
                    // The rocker is told whether to use PS styling before it is built.
                    keyBean.setGameControllerPs(entity.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString())
                    findViewById<FrameLayout>(R.id.preview_viewcontainer).addView(
                            ControllerRockerView(context, keyBean)
                    )
                }
                CusKeyType.CONTROLLERDIRECTBAR -> {
                    findViewById<FrameLayout>(R.id.preview_viewcontainer).addView(
                            if (entity.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()) {
                                PsControllerDirectBarView(context, keyBean)
                            } else {
                                ControllerDirectBarView(context, keyBean)
                            }
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * Each add helper builds one view for the key and appends it to the container. All of them
     * except this one set the alpha again, to the same global value.
     */
    private fun addMultyKey(keyBean: GameKeyEntity) {
        findViewById<FrameLayout>(R.id.preview_viewcontainer).addView(CusMultyKeyView(context, keyBean))
    }

    private fun addMouseSlide(keyBean: GameKeyEntity) {
        keyBean.alphaProgress = LoginManager.allKeyAlpha
        findViewById<FrameLayout>(R.id.preview_viewcontainer).addView(CusSlideMouseView(context, keyBean))
    }

    private fun addMouseWheel(keyBean: GameKeyEntity) {
        keyBean.alphaProgress = LoginManager.allKeyAlpha
        findViewById<FrameLayout>(R.id.preview_viewcontainer).addView(CusMouseWheelView(context, keyBean))
    }

    private fun addDirectBar(keyBean: GameKeyEntity) {
        keyBean.alphaProgress = LoginManager.allKeyAlpha
        findViewById<FrameLayout>(R.id.preview_viewcontainer).addView(DirectBarView(context, keyBean))
    }

    private fun addRocker(keyBean: GameKeyEntity) {
        keyBean.alphaProgress = LoginManager.allKeyAlpha
        findViewById<FrameLayout>(R.id.preview_viewcontainer).addView(CusRockerView(context, keyBean))
    }


    private fun addMouseKey(mouse: GameKeyEntity) {
        mouse.alphaProgress = LoginManager.allKeyAlpha
        findViewById<FrameLayout>(R.id.preview_viewcontainer).addView(MouseKeyView(context, mouse))
    }

    private fun addKeyView(keyBean: GameKeyEntity) {
        keyBean.alphaProgress = LoginManager.allKeyAlpha
        findViewById<FrameLayout>(R.id.preview_viewcontainer).addView(KeyViewImpl(context, keyBean))
    }


    /**
     * Asks the server to make the given key id the default and shows a toast on success. The toast
     * is posted through the Activity, so the context must be an Activity or the cast throws.
     */
    private fun setNewDefault(id: Int) {
        startGetRequest(this@PreviewKeyboardView, "gamekey/setDefaultOfficialAndCollection.json", addMac("token" to LoginManager.token, "gameKeyId" to id.toString()), onSuccess = {
            (context as Activity).runOnUiThread {
                Toast.makeText(context, resources.getString(R.string.preview_default_tip), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Posts with only the token. The returned games, or an empty list when the response has no
     * data, are passed to callback.
     */
    private fun findKeyboardType(callback: (list: List<ShareGameEntity>) -> Unit) {
        startPostRequest(this@PreviewKeyboardView, "gamekey/findKeyboardType.json", addMac(
                "token" to LoginManager.token
        ), onSuccess = {
            callback.invoke(it.data?.games ?: mutableListOf())
        })
    }

    /**
     * share is always sent as "3". A null keyboardId is sent as empty, while a null gameTypeId
     * becomes "null" through toString(). The toast is posted to the UI thread, but callback is
     * invoked directly from the success handler.
     */
    private fun shareKeyboard(gameTypeId: String? = "", keyboardId: String?="", callback: () -> Unit) {
        startPostRequest(this@PreviewKeyboardView, "gamekey/gamekeyGameKeyBoard.json", addMac(
                "token" to LoginManager.token,
                "keyboardId" to (keyboardId ?: ""),
                "share" to "3",
                "gameTypeId" to gameTypeId.toString()
        ), onSuccess = {
            (context as Activity).runOnUiThread {
                Toast.makeText(context, resources.getString(R.string.share_success), Toast.LENGTH_SHORT).show()
            }
            callback.invoke()
        })
    }


    /**
     * Sends the token and the id as gameKeyId. Only success is handled here, and it runs the
     * callback on the UI thread through the Activity, which the context must be.
     */
    private fun addGameKeyCollection(keyboardId: String, successCallback: () -> Unit) {
        startGetRequest(this@PreviewKeyboardView, "gamekey/addGameKeyCollection.json", addMac(
            "token" to LoginManager.token,
            "gameKeyId" to keyboardId
        ), onSuccess = {
            (context as Activity).runOnUiThread {
                successCallback.invoke()
            }
        })
    }

    /**
     * Mirrors addGameKeyCollection on the delete endpoint, with the same parameters and the same
     * UI-thread callback.
     */
    private fun deleteGameKeyCollection(keyboardId: String, successCallback: () -> Unit) {
        startGetRequest(this@PreviewKeyboardView, "gamekey/deleteGameKeyCollection.json", addMac(
            "token" to LoginManager.token,
            "gameKeyId" to keyboardId
        ), onSuccess = {
            (context as Activity).runOnUiThread {
                successCallback.invoke()
            }
        })
    }

    /**
     * The keyboardId argument is sent as gameKeyId, and the gameKeyId argument is sent as gameId.
     * On success, allGames is replaced with the returned games, or emptied when the data is
     * missing.
     */
    private fun bindGame(keyboardId: String, gameKeyId: String) {
        startGetRequest(this@PreviewKeyboardView, "gamekey/bindGame.json", addMac(
                "token" to LoginManager.token,
                "gameKeyId" to keyboardId,
                "gameId" to gameKeyId
        ), onSuccess = {
            allGames.clear()
            allGames.addAll(it.data?.games ?: mutableListOf())
            (context as Activity).runOnUiThread {
                Toast.makeText(context, resources.getString(R.string.game_bind_success_tip), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * A list already on the entity is used without a request. Otherwise the config URL is fetched
     * and parsed, and either way onloadSuccess receives the same entity object.
     */
    private fun loadKeybordVAttr(entity: ComKeyboardEntity, onloadSuccess: (entity: ComKeyboardEntity) -> Unit) {
        LogUtil.i(TAG, "showCuskeyboard url ${entity.keyConfigUrl}")
        if (entity.viewList.isNullOrEmpty()) {
            OkGo.get<String>(entity.keyConfigUrl).execute(object : StringCallback() {
                override fun onSuccess(resp: Response<String>?) {
                    LogUtil.i(TAG, resp.toString())
                    val respBody = resp?.body()
                    if (!TextUtils.isEmpty(respBody)) {
                        // The parsed list is stored on the entity, so later loads of it skip the
                        // network. An empty body leaves viewList unchanged, but onloadSuccess
                        // still runs.
                        entity.viewList = JSON.parseArray(respBody, GameKeyEntity::class.java)
                    }
                    onloadSuccess.invoke(entity)
                }

                // On error the response is only logged. onloadSuccess is not called, so nothing is
                // drawn and the layout picker stays empty.
                override fun onError(response: Response<String>?) {
                    LogUtil.i(TAG, "onError " + response.toString())
                }
            })
        } else {
            onloadSuccess.invoke(entity)
        }
    }
}
