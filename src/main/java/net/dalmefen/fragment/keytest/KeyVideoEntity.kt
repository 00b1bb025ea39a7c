/*
 * Wraps the video list from the peripheral video request, which is null when the list is absent.
 */
package net.dalmefen.fragment.keytest

import net.dalmefen.fragment.videos.NewTiktokBean

class KeyVideoEntity(
    var data: MutableList<NewTiktokBean>? = null
)
