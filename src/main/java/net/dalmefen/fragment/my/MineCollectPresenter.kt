package net.dalmefen.fragment.my

import net.dalmefen.base.BasePresenter

/**
 * 合集presenter
 */
interface MineCollectPresenter : BasePresenter<MineCollectView> {
    /**
     * 刷新动态
     */
    fun dynamicRefresh(target: String, targetId: String, position: Int)
    /**
     * 获取话题列表
     */
    fun getUserTopicList(companyId: String, page: Int)

    /**
     * 收藏，s 作为 status 参数提交
     */
    fun collection(target: String ,targetId: String, s: String, position: Int){

    }



    /**
     * 用户收藏的动态列表
     */
    fun getCollectDynamic(companyId: String, page: Int);

    /**
     * 获取店铺列表，我收藏的
     */
    fun storeCollectList(page: Int, companyId: String)
}
