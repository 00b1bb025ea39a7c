package net.dalmefen.view.cuskeyboard

/**
 * Values of SlideMouseAttr.event: what a slide-mouse pad does besides moving the cursor. 0 is none
 * and 1 a left click, as GameKeyEntity's iOS conversion reads the tap flag.
 */
object SlideMouseEvent {
    const val EVENT_NO = 0
    const val EVENT_LEFTCLICK = 1
    const val EVENT_RIGHTCLICK = 2
    const val EVENT_MIDDLECLICK = 3
    const val EVENT_LEFTLONG = 4
    const val EVENT_RIGHTLONG = 5
    const val EVENT_MIDDLELONG = 6
}
