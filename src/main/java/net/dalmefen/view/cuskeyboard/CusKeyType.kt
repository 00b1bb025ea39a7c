package net.dalmefen.view.cuskeyboard

/**
 * Values of GameKeyEntity.type: which view a saved key is drawn with. The first ones follow the
 * numbers that GameKeyEntity's iOS conversion gives (0 key, 1 rocker, 2 shortcut, 3 menu,
 * 4 slide mouse, 5 direct bar, 6 mouse button, 7 controller rocker).
 */
object CusKeyType {
    const val KEY = 0
    const val ROCKER = 1
    const val SHORTCUTS = 2
    const val MENU = 3
    const val MOUSSLIDE = 4
    const val DIRECTBAR = 5
    const val MOUSE = 6
    const val CONTROLLERROCKER = 7
    const val CONTROLLERDIRECTBAR = 8
    const val MOUSEWHEEL = 9
    const val MULTYKTY = 10
    const val HALFROCKER = 11
    const val COMPOSEKEY = 12
    const val ASSISTKEY = 13

    fun getKEY() = KEY
    fun getROCKER() = ROCKER
    fun getSHORTCUTS() = SHORTCUTS
    fun getMOUSSLIDE() = MOUSSLIDE
    fun getDIRECTBAR() = DIRECTBAR
    fun getMOUSE() = MOUSE
    fun getMOUSEWHEEL() = MOUSEWHEEL
}
