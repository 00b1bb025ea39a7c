package net.dalmefen.utils.minasocket

/** Memory use of the app, for the logs. */
object PerformanceUtils {
    /** "used/max MB" of this process's Java heap. */
    @JvmStatic
    fun currentMemorySize9(): String {
        val runtime = Runtime.getRuntime()
        val used = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
        return "$used/${runtime.maxMemory() / (1024 * 1024)}MB"
    }
}
