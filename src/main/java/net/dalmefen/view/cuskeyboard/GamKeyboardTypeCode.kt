package net.dalmefen.view.cuskeyboard

/**
 * Reordering constants changes their ordinal() values.
 */
enum class GamKeyboardTypeCode {
    AsscreedKeyboard,
    DefaultKeyboard,
    QQSpeedKeyboard,
    CrossFireKeyboard,
    MyWorldKeyboard,
    WarShipsKeyboard,
    JusticeKeyboard,
    otherKeyboard,
    CusController,
    CusController_ps
}
