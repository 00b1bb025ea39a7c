/*
 * Gives empty bodies for getKeyState, processVirtualKey and processMouseKey, so subclasses
 * override only the ones they use; being abstract, it need not implement any other
 * OnKeyboardListener members.
 */
package net.dalmefen.view

abstract class KeyboardManagerListenerAdapter : OnKeyboardListener {
    override fun getKeyState() {

    }

    override fun processVirtualKey(
        virtualKeyCode: Int,
        down: Boolean,
        shifMode: Boolean?,
        ctrlMode: Boolean?,
        altMode: Boolean?,
        winMode: Boolean?,
        lwinMode: Boolean?,
        rwinMode: Boolean?,
        lshifMode: Boolean?,
        rshifMode: Boolean?,
        lctrlMode: Boolean?,
        rctrlMode: Boolean?,
        laltMode: Boolean?,
        raltMode: Boolean?
    ) {

    }

    override fun processMouseKey(keyId: Int, pressed: Boolean) {

    }

}
