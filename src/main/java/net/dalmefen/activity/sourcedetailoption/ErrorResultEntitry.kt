/*
 * Holds an optional numeric error code and its description text.
 */
package net.dalmefen.activity.sourcedetailoption

class ErrorResultEntitry(
    var errorCode: Int? = null,
    var errorCodeDesc: String? = ""
)
