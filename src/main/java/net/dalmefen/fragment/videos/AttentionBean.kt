/*
 * Serializable holder for two nullable attention strings, each defaulting to empty.
 */
package net.dalmefen.fragment.videos

import java.io.Serializable

data class AttentionBean(
        var attentionStatus: String?="",
        var attention: String?=""
) : Serializable
