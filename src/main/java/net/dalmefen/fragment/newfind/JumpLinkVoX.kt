/*
 * Minimal jump link: only a type and a URL, both defaulting to null.
 */
package net.dalmefen.fragment.newfind

class JumpLinkVoX(var jumptype: Int? = null,
                  var jumpurl: String? = null
)
