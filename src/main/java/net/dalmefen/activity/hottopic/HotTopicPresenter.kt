/*
 * Contract through which the activity asks for a game's hot topics.
 */
package net.dalmefen.activity.hottopic

import net.dalmefen.base.BasePresenter

interface HotTopicPresenter:BasePresenter<HotTopicView>{
    fun loadHotTopicList(gamename:String?)
}
