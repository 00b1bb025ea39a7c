/*
 * One window entry: a fixed title and a bitmap that may be set or replaced later.
 */
package net.dalmefen.activity.webrtcconnect

import android.graphics.Bitmap

class WindowEntity(
    val title: String,
    var pic: Bitmap? = null
)
