package net.dalmefen.fragment.mysources

import java.io.Serializable

/**
 * A cloud computer's hardware configuration, handed whole to the host configuration screen in its
 * "config" extra: virtual CPUs, memory and disk in GB, the graphics card and the system.
 */
class CptConfigMapBean : Serializable {
    var cpu: String? = null
    var mem: String? = null
    var disk: String? = null
    var pci: String? = null
    var system: String? = null
}
