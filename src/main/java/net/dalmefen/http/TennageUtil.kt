/*
 * Keeps one shared XrTennageEntity in a singleton: parsePostTennage stores it, loadPostTennage
 * returns it, and clearPostTennage resets it to null.
 */
package net.dalmefen.http

object TennageUtil {

    private const val TAG = "TennageUtil"
    var postTennage: XrTennageEntity? = null

    fun parsePostTennage(mXrTennageEntity: XrTennageEntity) {
        postTennage = mXrTennageEntity
    }

    fun clearPostTennage() {
        postTennage = null
    }

    /**
     * Returns null until something is stored, and again after a clear.
     */
    fun loadPostTennage(): XrTennageEntity? {
        return postTennage
    }


}
