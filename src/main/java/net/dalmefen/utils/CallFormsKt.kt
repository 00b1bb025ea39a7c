package net.dalmefen.utils

import android.content.Context

/*  The forms in which callers name the context first instead of calling on it. */

@JvmName("toastOf")
fun toast(context: Context?, content: String?) {
    context?.toast(content)
}

@JvmName("toastOf")
fun toast(context: Context?, resId: Int) {
    context?.toast(resId)
}

@JvmName("startWebActivityOf")
fun startWebActivity(url: String?, context: Context, flag: Int? = null) {
    (url ?: "").startWebActivity(context, flag)
}

@JvmName("saveOf")
fun save(bitmap: android.graphics.Bitmap, filePic: String): Boolean = bitmap.save(filePic)

@JvmName("newVibrateOf")
fun newVibrate(vibrator: android.os.Vibrator, time: Long) = vibrator.newVibrate(time)

@JvmName("longInfoOf")
fun longInfo(text: String, tag: String) = text.longInfo(tag)
