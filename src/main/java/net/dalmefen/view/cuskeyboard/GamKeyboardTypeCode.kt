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
    CusController_ps,
    // Newer layouts: a keyboard made with the newer editor (code 10, drawn as a keyboard) and a
    // virtual mouse layout.
    NewKy,
    VMOUSE
}
