package net.dalmefen.utils

object Constant {
    /** How long (ms) a tapped control stays disabled, so a quick second tap is ignored. */
    const val controlTime = 500L
}
