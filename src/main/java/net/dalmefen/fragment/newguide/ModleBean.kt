/*
 * Holds ContentEntity items plus id, code, orderNumber, dataNumber and descs strings; contentBeans
 * is nullable but starts empty.
 */
package net.dalmefen.fragment.newguide

class ModleBean(var id: String? = "",
                var code: String? = "",
                var contentBeans: MutableList<ContentEntity>? = mutableListOf(),
                var orderNumber: String? = "",
                var dataNumber: String? = "",
                var descs: String? = "")
