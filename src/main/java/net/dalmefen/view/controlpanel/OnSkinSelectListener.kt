package net.dalmefen.view.controlpanel

/**
 * @Description 皮肤选择监听
 */
interface OnSkinSelectListener {

    /**
     * 皮肤切换回调
     * @param isKeyboard 是否是键盘皮肤更换回调
     * @param skinName 进行了皮肤切换的对应皮肤名称
     */
    fun onSkinSelected(isKeyboard: Boolean, skinName: String?)

}
