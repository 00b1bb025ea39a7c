// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary, not served by the registry): called members only.
package com.abedelazizshe.lightcompressorlibrary

/** Reports one video of a VideoCompressor.start call; onProgress comes from the worker thread, the rest on the main thread. */
interface CompressionListener {
    fun onStart(index: Int)
    fun onSuccess(index: Int, size: Long, path: String?)
    fun onFailure(index: Int, failureMessage: String)
    fun onProgress(index: Int, percent: Float)
    fun onCancelled(index: Int)
}
