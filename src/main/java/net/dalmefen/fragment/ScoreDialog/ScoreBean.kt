package net.dalmefen.fragment.ScoreDialog

/**
 * One criterion of the rating sheet: its key (name), sent back with the stars given, and the label
 * shown for it (value).
 */
class ScoreBean(
    var name: String = "",
    var value: String = ""
)
