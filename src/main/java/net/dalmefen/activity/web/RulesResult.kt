/*
 * Serializable holder for one content string, which is empty by default.
 */
package net.dalmefen.activity.web

import java.io.Serializable

class RulesResult(
    var content: String? = "",
) : Serializable
