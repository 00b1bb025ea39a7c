package net.dalmefen.view.customupdate

import com.xuexiang.xupdate.proxy.IUpdateChecker
import com.xuexiang.xupdate.proxy.IUpdateProxy
import net.dalmefen.utils.LogUtil

/**
 * Judges the answer of a version check: a new version goes to the run's prompter; no new version,
 * an unreadable answer or a failed check ends the run without a prompt.
 */
class DefaultUpdateChecker : IUpdateChecker {

    override fun processCheckResult(result: String?, updateProxy: IUpdateProxy) {
        val updateEntity = try {
            updateProxy.parseJson(result ?: "")
        } catch (e: Exception) {
            noNewVersion(e)
            return
        }
        if (updateEntity.isHasUpdate) {
            updateProxy.findNewVersion(updateEntity)
        } else {
            noNewVersion(null)
        }
    }

    override fun noNewVersion(throwable: Throwable?) {
        LogUtil.i(TAG, "no new version: ${throwable?.message ?: "up to date"}")
    }

    companion object {
        private const val TAG = "DefaultUpdateChecker"
    }
}
