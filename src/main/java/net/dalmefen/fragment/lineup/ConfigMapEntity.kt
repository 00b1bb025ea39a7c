/*
 * Serializable hardware spec holder; every field is a nullable string defaulting to empty, nested
 * inside TimeTicketConfigEntity.
 */
package net.dalmefen.fragment.lineup

import java.io.Serializable

data class ConfigMapEntity(
            var cpu: String? = "", // 处理器
            var ssd: String? = "", // SSD 存储
            var pci: String? = "",
            var pciMem: String? = "", // 显存
            var pciType: String? = "" // 显卡型号
        ): Serializable
