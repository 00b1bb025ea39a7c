package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

/**
 * One line of the game introduction: a title and its text.
 */
class IntroduceInfoBean(
        var title: String? = "",
        var message: String? = ""
) : Serializable
