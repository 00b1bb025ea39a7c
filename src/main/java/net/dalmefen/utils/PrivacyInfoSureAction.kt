/*
 * Action, invoked with a Context, that calls AppInitUtil.initSdk first and then sureCallBack, so
 * the callback runs only after that call returns.
 */
package net.dalmefen.utils

import android.content.Context
import net.dalmefen.application.AppInitUtil

/**
 * 协议同意后初始化Sdk回调
 */
internal class PrivacyInfoSureAction(
    private val sureCallBack: () -> Unit
) : (Context)->Unit {
    override fun invoke(context: Context) {
        AppInitUtil.initSdk()
        sureCallBack()
    }
}
