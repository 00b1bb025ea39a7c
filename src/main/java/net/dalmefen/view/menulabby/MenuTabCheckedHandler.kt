/*
 * Switches the menu's content panel when a tab radio button is checked. Each call first empties
 * menuviewcontainer, then adds the view for the checked id. Each view is built on first use and
 * kept in a field on the menu, so later visits reuse the same instance and its state. Pending
 * requests kept on the menu (readyShowSettingType and the two isReadyShow flags) are used up here
 * once the target view is added, so they take effect only if they are set before the tab is
 * checked.
 */
package net.dalmefen.view.menulabby

import android.widget.FrameLayout
import android.widget.RadioGroup

import kotlinx.coroutines.CoroutineScope

import net.dalmefen.R
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.view.assetlabby.MyAssetLabbyView
import net.dalmefen.view.cushelpcenter.CusHelpCenterView
import net.dalmefen.view.cussetting.CusSettingView
import net.dalmefen.view.keyboardlabby.KeyboardLobbyPanel
import net.dalmefen.view.keyboardlabby.MyKebyoardView

internal class MenuTabCheckedHandler(private val menu: CusMenuLabby) : suspend (CoroutineScope, RadioGroup?, Int) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, group: RadioGroup?, checkedId: Int) {
        // Clearing first keeps one panel in the container. Without it the cached views would pile
        // up, and Android throws when a view that still has a parent is added again.
        menu.findViewById<FrameLayout>(R.id.menuviewcontainer).removeAllViews()
        // An id that matches no branch leaves the container empty, because it was already cleared.
        when (checkedId) {
            R.id.menulabby_setting_rb -> {
                XrEvent.addEvent("cloud_SetUp")
                if (menu.cusSettingView == null) {
                    menu.cusSettingView = CusSettingView(menu.context, menu.isFree, menu.client, menu)
                    // The data channel handler is set here only when the view is created.
                    menu.cusSettingView?.setPeerDataChannelHandler(menu.peerDataChannelHander)
                }
                menu.findViewById<FrameLayout>(R.id.menuviewcontainer).addView(menu.cusSettingView)
                // The posted action runs after addView. It resets the type to -1, so the requested
                // page opens only once.
                menu.cusSettingView?.post {
                    // -1 means no setting page is waiting to be shown
                    if (menu.readyShowSettingType != -1) {
                        menu.cusSettingView?.showSetting(menu.readyShowSettingType)
                        menu.readyShowSettingType = -1
                    }
                }
            }
            R.id.menulabby_keyboard_rb -> {
                addEvent("cloud_menu_Keyboard")
                if (menu.keyboardlabby == null) {
                    menu.keyboardlabby = KeyboardLobbyPanel(menu.context, menu)
                }
                menu.findViewById<FrameLayout>(R.id.menuviewcontainer).addView(menu.keyboardlabby)
            }
            R.id.menulabby_myasset_rb -> {
                addEvent("cloud_menu_MyResources")
                if (menu.myAssetView == null) {
                    menu.myAssetView = MyAssetLabbyView(menu.context, menu)
                    // cptId and client are assigned only at creation, so an existing asset view
                    // keeps the values it got then.
                    menu.myAssetView?.cptId = menu.cptId
                    menu.myAssetView?.client = menu.client
                }
                menu.findViewById<FrameLayout>(R.id.menuviewcontainer).addView(menu.myAssetView)
                // Each flag is cleared before its page is shown, so a request is honoured only on
                // this visit.
                if (menu.isReadyShowDiskManager) {
                    menu.isReadyShowDiskManager = false
                    menu.myAssetView?.showDiskManager()
                }
                if (menu.isReadyShowExchangAccountList) {
                    menu.isReadyShowExchangAccountList = false
                    menu.myAssetView?.showExchangAccountList()
                }
            }
            R.id.menulabby_mykeyboard_rb -> {
                addEvent("cloud_menu_GameKeyboard_MyKeyboard")
                if (menu.mykeyboardView == null) {
                    menu.mykeyboardView = MyKebyoardView(menu.context, menu)
                }
                menu.findViewById<FrameLayout>(R.id.menuviewcontainer).addView(menu.mykeyboardView)
            }
            R.id.menulabby_helpcenter_rb -> {
                if (menu.cusHelpCenterView == null) {
                    // A null cptId is passed as an empty string.
                    menu.cusHelpCenterView = CusHelpCenterView(menu.context, menu.cptId ?: "", menu)
                }
                menu.findViewById<FrameLayout>(R.id.menuviewcontainer).addView(menu.cusHelpCenterView)
                addEvent("cloud_menu_helping")
            }
            else -> {
            }
        }
    }
}
