package net.dalmefen.view.controlpanel

import net.dalmefen.entity.MultySubKeyEntity

/**
 * All callbacks default to no-ops; both completions receive the edited list.
 */
interface OnMultyKeyEditFrameListener {

    /**
     * 组合按键编辑返回
     */
    fun onComposeKeyEditCancel(){}

    /**
     * 完成编辑组合按键
     */
    fun onComposeKeyEditComplete(subkeyList: List<MultySubKeyEntity>, name: String){}

    /**
     * 保存组合按键
     */
    fun onMultyKeyEditComplete(subkeyList: List<MultySubKeyEntity>, multyName: String){}
}
