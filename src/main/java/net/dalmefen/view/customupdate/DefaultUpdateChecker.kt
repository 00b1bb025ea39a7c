package net.dalmefen.view.customupdate

import com.xuexiang.xupdate.proxy.IUpdateChecker
import com.xuexiang.xupdate.proxy.IUpdateProxy
import net.dalmefen.utils.LogUtil

/** Reads the version check answer and hands a newer version on to the prompter. */
class DefaultUpdateChecker : IUpdateChecker {

    override fun processCheckResult(result: String, updateProxy: IUpdateProxy) {
        try {
            val entity = updateProxy.parseJson(result)
            if (entity != null && entity.isHasUpdate) updateProxy.findNewVersion(entity)
            else noNewVersion(null)
        } catch (e: Exception) {
            noNewVersion(e)
        }
    }

    override fun noNewVersion(throwable: Throwable?) {
        LogUtil.i("DefaultUpdateChecker", "no new version: ${throwable?.message ?: "up to date"}")
    }
}
