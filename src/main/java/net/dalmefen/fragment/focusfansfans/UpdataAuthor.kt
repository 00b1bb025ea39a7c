/*
 * Holds one nullable attention status, which defaults to an empty string.
 */
package net.dalmefen.fragment.focusfansfans

class UpdataAuthor(var attentionStatus:String? = "")
