package net.dalmefen.utils

/** SDL input codes that the remote side understands: mouse buttons and game controller buttons. */
object SDL2 {
    object Button {
        const val LEFT = 1
        const val MIDDLE = 2
        const val RIGHT = 3
    }

    object ControllerButton {
        const val Button_A = 0
        const val Button_B = 1
        const val Button_X = 2
        const val button_A = Button_A
        const val button_B = Button_B
        const val button_X = Button_X
    }
}
