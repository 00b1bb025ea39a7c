package net.dalmefen.view.dynamicview

/**
 * 每段评论动作
 */
interface OnComDynamicViewListener {
    /**
     * 删除
     */
    fun deleteDynamic() {}

    /**
     * 不感兴趣
     */
    fun uninterestedDynamic() {}

    /**
     * 拉黑作者
     */
    fun shieldMember() {}
}
