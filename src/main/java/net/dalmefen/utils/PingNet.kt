/*
 * Runs the system ping with the entity's count, wait time and address, and appends every output
 * line to its result buffer. A reply line sets the time and marks a result. A failure to start or
 * read the process is logged and marks the entity as having no result. The same entity is
 * returned, filled in.
 */
package net.dalmefen.utils

import net.dalmefen.entity.PingNetEntity

/** Pings an address with the system ping and keeps its output and the last reply's time. */
object PingNet {

    /**
     * Captures from "time=" to the end of the line: "time=12.3 ms" gives "12.3 ms".
     */
    private val TIME = Regex("time=([0-9.]+ ?ms.*)$")

    @JvmStatic
    fun ping(entity: PingNetEntity): PingNetEntity {
        val command = "ping -c ${entity.pingCount} -W ${entity.pingWtime} ${entity.ip}"
        try {
            val process = Runtime.getRuntime().exec(command)
            process.inputStream.bufferedReader().useLines { lines ->
                lines.forEach { line ->
                    entity.resultBuffer.append(line).append('\n')
                    // Each reply overwrites the time, so the last reply wins. A run with no
                    // replies leaves isResult as it was.
                    TIME.find(line)?.let {
                        entity.pingTime = it.groupValues[1].trim()
                        entity.isResult = true
                    }
                }
            }
            process.waitFor()
        } catch (e: Exception) {
            LogUtil.e("PingNet", e.message, e)
            entity.isResult = false
        }
        return entity
    }
}
