/*
 * Plain holder for one frame item's text, images and type.
 */
package net.dalmefen.fragment.newfind

/**
 * img_icon_android defaults to an empty string; every other field defaults to null.
 */
class Frame(var desc: String? = null,
            var img_b: String? = null,
            var img_icon: String? = null,
            var title: String? = null,
            var type: Int? = null,
            var img_icon_android: String? = ""
)
