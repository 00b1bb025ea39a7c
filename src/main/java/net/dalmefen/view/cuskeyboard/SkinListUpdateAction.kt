package net.dalmefen.view.cuskeyboard

import android.widget.RelativeLayout

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.fadeIn

/**
 * Sets the items in the skin adapter when the skin list is received.
 */
internal class SkinListUpdateAction(
    private val panel: CusControllerPanel,
) : (ListSkinEntity) -> Unit {
    override fun invoke(it: ListSkinEntity) {
        // With a list, the in-use id falls back to "1" when none is sent, and an empty list leaves
        // the adapter unchanged. Without a list, only the default skin "1" is shown.
        it.skins?.let { skins ->
            panel.findViewById<RelativeLayout>(R.id.ctrl_skin_frame).fadeIn()
            // store the skin id in use
            LoginManager.controllerSkinId = it.usedSkinId ?: "1"
            if (skins.isNotEmpty()) {
                panel.skinAdapter?.setNewData(skins)
            }
        } ?: run {
            // Just set the default skin
            panel.skinAdapter?.setNewData(
                listOf(
                    // 经典3D
                    SkinEntity(
                        "1",
                        "经典3D",
                        null,
                        1,
                    ),
                ),
            )
        }
    }
}
