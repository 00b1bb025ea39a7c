/*
 * Holds mutable, nullable hardware fields; strings default to empty and the CPU count to 4.
 */
package net.dalmefen.fragment.my

class CafeCptConfig(
    var model: String? = "",
    var cpu: String? = "",
    var cpuNum: Int? = 4,
    var gpu: String? = "",
    var disk: String? = "",
    var memory: String? = "",
    var os: String? = ""
)
