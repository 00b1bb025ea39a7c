package net.dalmefen.activity.steamemail

import java.io.Serializable

/**
 * One step ("1" enter the mailbox, "2" verify it, "3" set the Steam password) of the Steam
 * registration guide, with its title, text and pictures.
 */
class UserMailStepBean(
    var step: String? = null,
    var stepTitle: String? = null,
    var message: String? = null,
    var imageUrl: String? = null,
    var imageUrl2: String? = null
) : Serializable
