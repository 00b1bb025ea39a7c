/*
 * Carries the page number, count, total page count and that page's data payload, all read-only.
 */
package net.dalmefen.entity

class PageEntity<T>(
    val page: Int,
    val count: Int,
    val totalPage: Int,
    val data : T
)
