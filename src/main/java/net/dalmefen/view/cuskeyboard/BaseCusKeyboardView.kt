/*
 * Shared defaults for the custom keyboard views, plus a vibration helper that picks the call the
 * running Android version supports.
 */
package net.dalmefen.view.cuskeyboard

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

val DOWNLONGPRESSTIMETOUT = 200
val BASEALPHAPROGRESS = 100
val BASEZOOMPROGRESS = 50

fun Vibrator.newVibrate(time:Long) {
    // API 26 and above take a one-shot effect at default amplitude.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrate(VibrationEffect.createOneShot(time,VibrationEffect.DEFAULT_AMPLITUDE));
    } else {
        vibrate(time);
    }
}

/**
 * The same, called with the vibrator as the first argument.
 */
@JvmName("newVibrateOf")
fun newVibrate(vibrator: Vibrator, time: Long) = vibrator.newVibrate(time)
