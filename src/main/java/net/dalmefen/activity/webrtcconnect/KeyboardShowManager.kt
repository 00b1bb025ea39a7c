/*
 * Holds app-wide state for which on-screen keyboard layout is in use, and passes every change to
 * the registered KeyboardManagerListener objects. listIntellectSuggestGameKey fetches
 * recommendations. changeRecomKeyboard splits them into an official and a personal candidate. They
 * then either replace the current keyboard or, when temporary keyboards take priority, only raise
 * a tip. A keyboard chosen as TEMP is saved to preferences as JSON keyed by usercptId, and
 * showPreTempKeyboard restores it. reset clears the listeners and the current keyboard, but keeps
 * a TEMP type while temp priority is on.
 */
package net.dalmefen.activity.webrtcconnect

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import java.net.URLDecoder
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.PreferencesUtils
import net.dalmefen.utils.addMac

object KeyboardShowManager {
    private const val TAG = "KeyboardShowManager"
    /**
     * Forms part of the preference key and is sent as userCptId. When it is null, the key is built
     * with the text "null" and the request sends an empty string.
     */
    var usercptId: String? = null
    var listenerList = mutableListOf<KeyboardManagerListener>()
    var curUseKeyboard: ComKeyboardEntity? = null
    var curUseKeyboardType = KeyboardShowType.RECOM_OFFICER

    var recom_officer: ComKeyboardEntity? = null
    var recom_mine: ComKeyboardEntity? = null
    var temp: ComKeyboardEntity? = null

    fun useKeyboard(keyboard: ComKeyboardEntity, type: KeyboardShowType) {
        LogUtil.i(TAG, "useKeyboard type:${type} keyboard:${keyboard.id}")
        curUseKeyboard = keyboard
        curUseKeyboardType = type
        if (curUseKeyboardType == KeyboardShowType.TEMP) {
            temp = keyboard
        }
        listenerList.forEach {
            it.onUseKeyboardChanged(curUseKeyboard, curUseKeyboardType)
        }
        // Only TEMP choices are persisted. Any other choice overwrites the entry with an empty
        // string, which showPreTempKeyboard treats as nothing to restore.
        if (curUseKeyboardType == KeyboardShowType.TEMP) {
            PreferencesUtils.putStr("keyboard_temp_" + usercptId, JSON.toJSONString(curUseKeyboard))
        } else {
            PreferencesUtils.putStr("keyboard_temp_" + usercptId, "")
        }
    }

    /**
     * Prefers the personal recommendation over the official one. If neither exists, the current
     * keyboard stays as it is, but listeners are still notified.
     */
    fun useRecomKeyboard() {
        if (recom_mine != null) {
            curUseKeyboard = recom_mine
            curUseKeyboardType = KeyboardShowType.RECOM_MINE
        } else if (recom_officer != null) {
            curUseKeyboard = recom_officer
            curUseKeyboardType = KeyboardShowType.RECOM_OFFICER
        }
        listenerList.forEach {
            it.onUseKeyboardChanged(curUseKeyboard, curUseKeyboardType)
        }
    }

    /**
     * @param isFirst 首次获取不显示推荐提示
     */
    fun changeRecomKeyboard(keyboards: List<ComKeyboardEntity>, isFirst: Boolean = false) {
        LogUtil.i(TAG, "changeRecomKeyboard isFirst:${isFirst}")
        recom_mine = null
        recom_officer = null
        // When several entries share a kind, the last one wins: for types [null, 1, 2] the
        // official slot ends with the third entry and the personal slot with the second.
        keyboards.forEach {
            if (it.suggestGameKeyType == null || it.suggestGameKeyType != 1) { // 推荐键盘方案 1-个人方案  其他-官方方案
                recom_officer = it
            } else {
                recom_mine = it
            }
        }
        if (recom_mine != null || recom_officer != null) {
            listenerList.forEach {
                it.onShowRecomKeyboards(recom_officer, recom_mine)
            }
        }
        //临时键盘优先 且 当前不是推荐键盘
        if ((LoginManager.tempKeyboardPriority && (curUseKeyboardType != KeyboardShowType.RECOM_OFFICER && curUseKeyboardType != KeyboardShowType.RECOM_MINE))) { //仅在其他推荐键盘时，提示推荐优先
            if (!isFirst) { //首次不显示推荐提示
                if (recom_mine != null) {
                    listenerList.forEach {
                        it.onUseKeyboardChangedTip("识别到【${recom_mine?.gameName}】推荐使用【${recom_mine?.keyboard?.let { URLDecoder.decode(it) } ?: ""}】", true)
                    }
                } else if (recom_officer != null) {
                    listenerList.forEach {
                        it.onUseKeyboardChangedTip("识别到【${recom_officer?.gameName}】推荐使用【${recom_officer?.keyboard?.let { URLDecoder.decode(it) } ?: ""}】", true)
                    }
                }
            }
        } else {
            // On this path the official recommendation always becomes current, even when a
            // personal one was found, and it may be null.
            curUseKeyboardType = KeyboardShowType.RECOM_OFFICER
            LogUtil.i(TAG, " recom_officer:${recom_officer?.id} curUseKeyboard:${curUseKeyboard?.id}")
            // Computed before the overwrite, so that listeners and the tip fire only when the
            // keyboard id actually changes.
            val isEqual = recom_officer?.id == curUseKeyboard?.id
            curUseKeyboard = recom_officer
            LogUtil.i(TAG, "changeRecomKeyboard result:${curUseKeyboard} type:${curUseKeyboardType} listenerList:${listenerList.size}")
            if (!isEqual) {
                listenerList.forEach {
                    it.onUseKeyboardChanged(curUseKeyboard, curUseKeyboardType)
                }
            }
            //做个比较再提示，不要每次都提示下推荐键盘
            if (!isFirst && !isEqual) {
                listenerList.forEach {
                    it.onUseKeyboardChangedTip("识别到【${curUseKeyboard?.gameName}】推荐使用【${curUseKeyboard?.keyboard?.let { URLDecoder.decode(it) } ?: ""}】", false)
                }
            }
        }
    }

    /**
     * @param isFirst 首次获取不显示推荐提示
     */
    fun listIntellectSuggestGameKey(isFirst: Boolean = false) {
        startGetRequest(
            "gamekey/listIntellectSuggestGameKey.json",
            params = addMac(
                "token" to LoginManager.getToken(),
                "userCptId" to (usercptId ?: ""),
                "market" to (if (curCptIsMarket) "1" else "0"),
            ),
            callback = object : JsonCallback<KeyboardManagerResult>() {
                override fun onSuccess(response: Response<KeyboardManagerResult>?) {
                    super.onSuccess(response)
                    // A null body or null result does nothing. An empty result falls back to
                    // desktopKey only when no keyboard is in use yet.
                    response?.body()?.let { body ->
                        body.result?.let {
                            if (it.isNotEmpty()) {
                                changeRecomKeyboard(it, isFirst)
                            } else {
                                if (curUseKeyboard == null) {
                                    body.otherParam?.desktopKey?.let {
                                        changeRecomKeyboard(it, isFirst)
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    fun register(listener: KeyboardManagerListener) {
        listenerList.add(listener)
    }

    fun unRegister(listener: KeyboardManagerListener) {
        listenerList.remove(listener)
    }

    /**
     * Only relays the preview entity and its type to every listener; no state here changes.
     */
    fun savePreviewkeyboard(originalEntity: ComKeyboardEntity, curShowType: KeyboardShowType) {
        listenerList.forEach {
            it.savePreviewkeyboard(originalEntity, curShowType)
        }
    }

    fun reset() {
        LogUtil.i(TAG, "reset")
        listenerList.clear()
        curUseKeyboard = null
        // A TEMP type survives reset only while temp priority is on, which lets
        // showPreTempKeyboard restore it. In every other case the type returns to RECOM_OFFICER.
        if (curUseKeyboardType != KeyboardShowType.TEMP || !LoginManager.tempKeyboardPriority) {
            curUseKeyboardType = KeyboardShowType.RECOM_OFFICER
        }
    }

    fun showPreTempKeyboard() {
        // A stored blank entry leaves the state unchanged. A stored entry that fails to parse is
        // deleted, so later calls skip it.
        if (LoginManager.tempKeyboardPriority && PreferencesUtils.contains("keyboard_temp_" + usercptId)) {
            val temp = PreferencesUtils.getStr("keyboard_temp_" + usercptId, "")
            if (!temp.isNullOrBlank()) {
                try {
                    useKeyboard(JSON.parseObject(temp, ComKeyboardEntity::class.java),KeyboardShowType.TEMP )
                } catch (e: Exception) {
                    PreferencesUtils.remove("keyboard_temp_" + usercptId)
                }
            }
        } else {
            curUseKeyboardType = KeyboardShowType.RECOM_OFFICER
        }
    }
}
