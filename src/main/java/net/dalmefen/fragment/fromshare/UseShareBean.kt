/*
 * Wraps the ShareBean rows that listShareCpt hands to the view, defaulting to an empty mutable
 * list.
 */
package net.dalmefen.fragment.fromshare

class UseShareBean(var list: MutableList<ShareBean>? = mutableListOf<ShareBean>())
