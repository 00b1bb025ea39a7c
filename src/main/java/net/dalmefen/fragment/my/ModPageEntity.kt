/*
 * One page of NewModEntity results, with page number, count and totalPage.
 */
package net.dalmefen.fragment.my

class ModPageEntity(val page: Int, val count: Int, val totalPage: Int, val data: List<NewModEntity>) {
}
