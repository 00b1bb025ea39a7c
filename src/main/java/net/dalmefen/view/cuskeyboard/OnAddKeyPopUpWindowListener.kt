/*
 * Callbacks for adding keys from a popup window; six methods must be implemented, while the eight
 * with empty bodies are optional no-ops.
 */
package net.dalmefen.view.cuskeyboard

//浮窗添加按键的监听
interface OnAddKeyPopUpWindowListener {
    /**
     * keyName may be omitted and then defaults to null.
     */
    fun onAddKey(keycode: Int, keyName: String? = null)

    fun onAddMultiKey() {}
    fun addCommonKey(comkeyCode: Int){}
    fun onAddComposeKey(){}
    fun onAddMouse(keycode: Int)
    fun onAddMouseWheel()

    fun onaddDirectbar(directType: Int)
    fun onAddHalfRocker() {}
    fun onAddControllerKey(keyCode: Int) {}
    fun onAddControllerRocker(isLeft: Boolean) {}
    fun onAddControllerDirctbar(isPs: Boolean) {}
    fun onaddRocker(rockerType: Int)
    fun onaddAssistKey(keycode: Int){}

    fun onaddSlideMouse(slideMouseEvent: Int)
}
