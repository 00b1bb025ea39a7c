/*
 * Pairs the game-description view with its presenter. joinRoom, gameInfo, listDynamicGameInfo and
 * createRoom have empty default bodies, so implementations may leave them out, while every other
 * member must be overridden.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.story.storyData

interface NewGameDescribeContract {
    interface NewGameDescribeView : BaseView {
        fun initData(it: HpcGameDetailBean)
        /**
         * hasMorePage tells the view whether another page of storyData can be requested.
         */
        fun showStory(data: storyData?, page: Int, hasMorePage: Boolean)
        fun RefreshResultlike(like: String, position: Int)
        fun joinRoom(roomId: String,roomName:String) {}
        
    }
    
    
    
    
    interface NewGameDescribePresenter : BasePresenter<NewGameDescribeView> {
        fun collection(target: String, targetId: String, targetType: String, position: Int)
        fun gameInfo(gameId: String) {}
        fun listDynamicGameInfo(mGameName:String, mtype:String ,count:Int) {}
        fun createRoom(companyid: String, roomId: String?, roomName: String) {}
        fun dlcgameInfo(gameId: String)
    }
}
