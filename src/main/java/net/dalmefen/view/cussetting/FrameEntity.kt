/*
 * Option row read by FrameAdapter: name labels it, isChoose marks the default.
 */
package net.dalmefen.view.cussetting

class FrameEntity(
    var name: String? = "",
    var value: String? = "",
    var isChoose: Int? = 0,
    var onlyneedpay: Int? = 0
)
