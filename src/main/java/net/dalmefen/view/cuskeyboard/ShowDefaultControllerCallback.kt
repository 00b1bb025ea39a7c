/*
 * Chooses the default control scheme from the official and collection lists, preferring an
 * official entry flagged "1". The collection list is searched only when no default has been found.
 * The panel then switches to the chosen scheme, or exits if there is none. The choice is written
 * into the shared ObjectRef, so the caller can read it afterwards.
 */
package net.dalmefen.view.cuskeyboard

import kotlin.jvm.internal.Ref

import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.LogUtil

/**
 * 获取官方和收藏控制方案后，选择默认控制方案，没有则退出面板
 */
internal class ShowDefaultControllerCallback(
    private val defaultController: Ref.ObjectRef<ComKeyboardEntity>,
    private val owner: CusControllerPanel
) : (OfficialAndCollectionGameEntity) -> Unit {

    override fun invoke(gamekey: OfficialAndCollectionGameEntity) {
        //逻辑：获取官方的默认控制方案
        gamekey.official?.let {
            // There is no break, so if several entries are flagged "1", the last one wins.
            it.forEach {
                if (it.officialAndCollectiongameKeyDefault == "1") {
                    LogUtil.i(owner.TAG, "official default:${it.id}")
                    defaultController.element = it
                }
            }
        }

        // A value already in the ref before this call also skips the collection search.
        if (defaultController.element == null) {
            //逻辑：获取收藏的默认控制方案
            gamekey.collection?.let {
                it.forEach {
                    if (it.officialAndCollectiongameKeyDefault == "1") {
                        LogUtil.i(owner.TAG, "collection default:${it.id}")
                        defaultController.element = it
                    }
                }
            }
        }

        // With both lists null or lacking a "1" flag, the element stays null and the panel exits.
        if (defaultController.element != null) {
            owner.onControllerSelectChanged(defaultController.element)
        } else {
            owner.exitPanel()
        }
    }
}
