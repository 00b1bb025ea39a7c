/*
 * Download lifecycle callbacks keyed by id; every method has an empty default, so implementers
 * override only what they need.
 */
package net.dalmefen.activity.mynetdisk

interface OnDownloadListener {
    fun onStart(id: String) {}
    fun onProgress(id: String, progress: Float, currentSize: Long, speed: Long) {}
    fun onSuccess(id: String){}
    fun onPaused(id: String){}
    fun onFailed(id: String){}

    fun onCanceled(id: String) {}
}
