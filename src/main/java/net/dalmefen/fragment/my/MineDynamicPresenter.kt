/*
 * Presenter contract for a user's dynamics, videos, evaluations and dynamic collection;
 * implementers may skip the methods that have empty bodies.
 */
package net.dalmefen.fragment.my

import net.dalmefen.base.BasePresenter

interface MineDynamicPresenter: BasePresenter<MineDynamicView> {
    fun getUserDynamics(companyId: String, curPage: Int, isVideo:Boolean)
    fun getUserVideos(companyId:String,curPage:Int){}
    fun myEvaluateList(page:Int,companyId:String)
    fun collection(target:String,targetId:String,s:String,position:Int){}
    fun dynamicRefresh(target:String,targetId:String,position:Int){}
}
