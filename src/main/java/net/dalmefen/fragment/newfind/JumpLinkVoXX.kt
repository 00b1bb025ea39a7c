/*
 * Jump type and URL plus the iOS button URL, with no Android button fields.
 */
package net.dalmefen.fragment.newfind

class JumpLinkVoXX(var jumptype: Int? = null,
                   var jumpurl: String? = null,
                   var jumpclientiosbuttonurl: String? = null
)
