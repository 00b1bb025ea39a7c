/*
 * Turns key input from three sources into calls on an OnKeyboardListener, and controls which of
 * two on-screen keyboards is shown. The three sources are the two on-screen keyboard views,
 * FDKMButton lists from a physical keyboard, and Android key codes. Lookup tables built once in
 * init map FD key ids and Android key codes to the Windows-style virtual-key codes that
 * processVirtualKey receives; a few FD ids go to processMouseKey instead. On-screen key presses
 * are forwarded with their modifier flags, plus an optional click sound and vibration gated by
 * LoginManager flags. LoginManager.vKeyboardType is the shared state: 1 selects keyboardView and 2
 * selects fullkeyboardView. Show, hide and toggle chain one view's hide animation before the
 * other's show and report the result through onVKeyboardShow and onVKeyboardHide.
 */
package net.dalmefen.view

import android.content.Context
import android.media.SoundPool
import android.os.Vibrator
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View

import com.flydigi.sdk.android.FDKMButton

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.OnCustomKeyboardListener
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SDL2
import net.dalmefen.utils.xVibrate
import net.dalmefen.view.blackfullkeyboard.BlackFullKeyboard
import net.dalmefen.view.blackkeyboard.BlackKeyboardView

/**
 * Every call to the listener goes through ?. so while listener is null, translated keys and
 * show/hide notices are dropped without error.
 */
class KeyboardManager(val context: Context, val keyboardView: BlackKeyboardView, val fullkeyboardView: BlackFullKeyboard, var listener: OnKeyboardListener?) : OnCustomKeyboardListener {


    private val TAG = "KeyboardManager"
    /**
     * Display labels keyed by Windows virtual-key code. It names the generic Shift, Ctrl and Alt
     * codes 0x10 to 0x12, while fdKeys and androidKeys produce the left/right-specific codes 0xA0
     * to 0xA5.
     */
    private val vkeyNames = SparseArray<String>()
    /**
     * Android KeyEvent key code to virtual-key code, read by onKeyDown and onKeyUp; a code not in
     * the table yields null and is ignored.
     */
    private val androidKeys = SparseArray<Int>()
    /**
     * FD KM keyId to virtual-key code, read by handlerFdKM_KeyEvents after the mouseKey check.
     */
    private val fdKeys = SparseArray<Int>()
    /**
     * FD KM keyIds sent to processMouseKey instead of being translated; none of the ids added in
     * init is also a key of fdKeys.
     */
    private var mouseKey: MutableList<Int> = arrayListOf()

    private var vibrator : Vibrator? = null
    /**
     * soundId is the sample id returned by SoundPool.load, which loads asynchronously, so a play
     * request made before loading finishes produces no sound.
     */
    private var soundPool : SoundPool? = null
    private var soundId : Int? = null

    /**
     * Plays the click once: left volume 0.1, right 0.5, priority 0, loop 0 (no repeat) and rate
     * 1.0; it does nothing if the pool or sample id is null.
     */
    private fun playSound(){
        soundId?.let {
            soundPool?.play(it,0.1f, 0.5f, 0, 0, 1.0f)
        }
    }


    init {
        mouseKey.add(100)
        mouseKey.add(101)
        mouseKey.add(102)
        mouseKey.add(105)
        mouseKey.add(106)

        // Registers this manager as the callback target of both views so on-screen key presses,
        // type switches and hide events arrive in the override methods below.
        keyboardView.keyboardListener = this
        keyboardView.initKeys()
        fullkeyboardView.setCustomKeyboardListener(this)

        // The cast is non-null, so construction throws if the system returns no vibrator service.
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        soundPool = SoundPool.Builder().build()
        soundId = soundPool?.load(context,R.raw.keyclick,1)

        // Unlike the tables below, entries here are labels, not translations.
        vkeyNames.put(0x11, "Ctrl")
        vkeyNames.put(0x10, "Shift")
        vkeyNames.put(0x12, "Alt")
        vkeyNames.put(0x5B, "Win")
        vkeyNames.put(0x70, "F1")
        vkeyNames.put(0x71, "F2")
        vkeyNames.put(0x72, "F3")
        vkeyNames.put(0x73, "F4")
        vkeyNames.put(0x74, "F5")
        vkeyNames.put(0x75, "F6")
        vkeyNames.put(0x76, "F7")
        vkeyNames.put(0x77, "F8")
        vkeyNames.put(0x78, "F9")
        vkeyNames.put(0x79, "F10")
        vkeyNames.put(0x7A, "F11")
        vkeyNames.put(0x7B, "F12")

        vkeyNames.put(0x2D, "Ins")
        vkeyNames.put(0x2E, "Del")
        vkeyNames.put(0x21, "PgUp")
        vkeyNames.put(0x22, "PdDn")
        vkeyNames.put(0x24, "Home")
        vkeyNames.put(0x23, "End")
        vkeyNames.put(0x08, "Back")
        vkeyNames.put(0x09, "Tab")
        vkeyNames.put(0x0D, "Enter")
        vkeyNames.put(0x26, "↑")
        vkeyNames.put(0x20, "空格")
        vkeyNames.put(0x25, "←")
        vkeyNames.put(0x28, "↓")
        vkeyNames.put(0x27, "→")
        vkeyNames.put(0x14, "Caps")
        vkeyNames.put(0x1B, "ESC")

        // VK_0 to VK_9 are the same as ASCII '0' (0x30) to '9' (0x39)
        vkeyNames.put(0x30, "0")
        vkeyNames.put(0x31, "1")
        vkeyNames.put(0x32, "2")
        vkeyNames.put(0x33, "3")
        vkeyNames.put(0x34, "4")
        vkeyNames.put(0x35, "5")
        vkeyNames.put(0x36, "6")
        vkeyNames.put(0x37, "7")
        vkeyNames.put(0x38, "8")
        vkeyNames.put(0x39, "9")

        // VK_A  to VK_Z are the same as ASCII 'A' (0x41) to 'Z' (0x5A)
        vkeyNames.put(0x41, "A")
        vkeyNames.put(0x42, "B")
        vkeyNames.put(0x43, "C")
        vkeyNames.put(0x44, "D")
        vkeyNames.put(0x45, "E")
        vkeyNames.put(0x46, "F")
        vkeyNames.put(0x47, "G")
        vkeyNames.put(0x48, "H")
        vkeyNames.put(0x49, "I")
        vkeyNames.put(0x4A, "J")
        vkeyNames.put(0x4B, "K")
        vkeyNames.put(0x4C, "L")
        vkeyNames.put(0x4D, "M")
        vkeyNames.put(0x4E, "N")
        vkeyNames.put(0x4F, "O")
        vkeyNames.put(0x50, "P")
        vkeyNames.put(0x51, "Q")
        vkeyNames.put(0x52, "R")
        vkeyNames.put(0x53, "S")
        vkeyNames.put(0x54, "T")
        vkeyNames.put(0x55, "U")
        vkeyNames.put(0x56, "V")
        vkeyNames.put(0x57, "W")
        vkeyNames.put(0x58, "X")
        vkeyNames.put(0x59, "Y")
        vkeyNames.put(0x5A, "Z")

        vkeyNames.put(0xBC, ",")
        vkeyNames.put(0xBA, ";")
        vkeyNames.put(0xBB, "=")
        vkeyNames.put(0xBD, "-")
        vkeyNames.put(0xBE, ".")
        vkeyNames.put(0xBF, "/")
        vkeyNames.put(0xC0, "`")
        vkeyNames.put(0xDB, "[")
        vkeyNames.put(0xDD, "]")
        vkeyNames.put(0xDC, "\\")
        vkeyNames.put(0xDE, "'")

        // Keys are FD keyIds, values are virtual-key codes; for example keyId 0x4 becomes 0x41,
        // the code for A.
        fdKeys.put(0x4, 0x41)             // A
        fdKeys.put(0x5, 0x42)             // B
        fdKeys.put(0x6, 0x43)             // C
        fdKeys.put(0x7, 0x44)             // D
        fdKeys.put(0x8, 0x45)             // E
        fdKeys.put(0x9, 0x46)             // F
        fdKeys.put(0xA, 0x47)             // G
        fdKeys.put(0xB, 0x48)             // H
        fdKeys.put(0xC, 0x49)             // I
        fdKeys.put(0xD, 0x4A)             // J
        fdKeys.put(0xE, 0x4B)             // K
        fdKeys.put(0xF, 0x4C)             // L
        fdKeys.put(0x10, 0x4D)            // M
        fdKeys.put(0x11, 0x4E)            // N
        fdKeys.put(0x12, 0x4F)            // O
        fdKeys.put(0x13, 0x50)            // P
        fdKeys.put(0x14, 0x51)            // Q
        fdKeys.put(0x15, 0x52)            // R
        fdKeys.put(0x16, 0x53)            // S
        fdKeys.put(0x17, 0x54)            // T
        fdKeys.put(0x18, 0x55)            // U
        fdKeys.put(0x19, 0x56)            // V
        fdKeys.put(0x1A, 0x57)            // W
        fdKeys.put(0x1B, 0x58)            // X
        fdKeys.put(0x1C, 0x59)            // Y
        fdKeys.put(0x1D, 0x5A)            // Z
        fdKeys.put(0x27, 0x30)            // 0
        fdKeys.put(0x1E, 0x31)            // 1
        fdKeys.put(0x1F, 0x32)            // 2
        fdKeys.put(0x20, 0x33)            // 3
        fdKeys.put(0x21, 0x34)            // 4
        fdKeys.put(0x22, 0x35)            // 5
        fdKeys.put(0x23, 0x36)            // 6
        fdKeys.put(0x24, 0x37)            // 7
        fdKeys.put(0x25, 0x38)            // 8
        fdKeys.put(0x26, 0x39)            // 9
        fdKeys.put(0x3A, 0x70)            // F1
        fdKeys.put(0x3B, 0x71)            // F2
        fdKeys.put(0x3C, 0x72)            // F3
        fdKeys.put(0x3D, 0x73)            // F4
        fdKeys.put(0x3E, 0x74)            // F5
        fdKeys.put(0x3F, 0x75)            // F6
        fdKeys.put(0x40, 0x76)            // F7
        fdKeys.put(0x41, 0x77)            // F8
        fdKeys.put(0x42, 0x78)            // F9
        fdKeys.put(0x43, 0x79)            // F10
        fdKeys.put(0x44, 0x7A)            // F11
        fdKeys.put(0x45, 0x7B)            // F12
        fdKeys.put(0x29, 0x1B)            // ESC
        fdKeys.put(0x2A, 0x08)            // Backspace
        fdKeys.put(0x2B, 0x09)            // Tab
        fdKeys.put(0x28, 0x0D)            // Return (Enter)

        // Modifiers map to side-specific codes, so left and right Shift reach the listener as 0xA0
        // and 0xA1 rather than a shared Shift code.
        fdKeys.put(0x6C, 0x00A0)          // Left Shift
        fdKeys.put(0x70, 0x00A1)          // Right Shift
        fdKeys.put(0x6D, 0x00A2)          // Left Control
        fdKeys.put(0x71, 0x00A3)          // Right Control
        fdKeys.put(0x6F, 0x00A4)          // Left Menu (Alt)
        fdKeys.put(0x73, 0x00A5)          // Right Menu (Alt)
        fdKeys.put(0x6E, 0x005B)          // Left Win
        fdKeys.put(0x72, 0x005C)          // Right Win
        fdKeys.put(0x39, 0x0014)          // Caps Lock

        fdKeys.put(0x2C, 0x0020)          // Space
        fdKeys.put(0x4B, 0x0021)          // Page Up
        fdKeys.put(0x4E, 0x0022)          // Page Down
        fdKeys.put(0x4D, 0x0023)          // End
        fdKeys.put(0x4A, 0x0024)          // Home
        fdKeys.put(0x50, 0x0025)          // Left arrow
        fdKeys.put(0x52, 0x0026)          // Up arrow
        fdKeys.put(0x51, 0x0028)          // Down arrow
        fdKeys.put(0x4F, 0x0027)          // Right arrow
        fdKeys.put(0x53, 0x0090)          // Numlock
        fdKeys.put(0x49, 0x002D)          // Insert
        fdKeys.put(0x4C, 0x002E)          // Delete
        fdKeys.put(0x62, 0x0060)          // Keypad 0
        fdKeys.put(0x59, 0x0061)          // Keypad 1
        fdKeys.put(0x5A, 0x0062)          // Keypad 2
        fdKeys.put(0x5B, 0x0063)          // Keypad 3
        fdKeys.put(0x5C, 0x0064)          // Keypad 4
        fdKeys.put(0x5D, 0x0065)          // Keypad 5
        fdKeys.put(0x5E, 0x0066)          // Keypad 6
        fdKeys.put(0x5F, 0x0067)          // Keypad 7
        fdKeys.put(0x60, 0x0068)          // Keypad 8
        fdKeys.put(0x61, 0x0069)          // Keypad 9
        fdKeys.put(0x57, 0x006B)          // Add
        // Keypad Enter shares 0x0D with the main Return key, so the listener cannot tell the two
        // apart.
        fdKeys.put(0x58, 0x000D)          // Enter
        fdKeys.put(0x56, 0x006D)          // Subtract
        fdKeys.put(0x54, 0x006F)          // Divide
        fdKeys.put(0x55, 0x006A)          // Multiply
        fdKeys.put(0x63, 0x006E)          // Decimal
        fdKeys.put(0x33, 0x00BA)          // megColon  for ";"
        fdKeys.put(0x2E, 0x00BB)          // Plus      for "="
        fdKeys.put(0x36, 0x00BC)          // Comma
        fdKeys.put(0x2D, 0x00BD)          // minus
        fdKeys.put(0x37, 0x00BE)          // FullStop  for "."
        fdKeys.put(0x38, 0x00BF)          // Question  for "/"
        fdKeys.put(0x35, 0x00C0)          // Tilde     for "~"
        fdKeys.put(0x2F, 0x00DB)          // OpenBrace for "["
        fdKeys.put(0x31, 0x00DC)          // Pipe      for "\"
        fdKeys.put(0x30, 0x00DD)          // CloseBrace for "] "
        fdKeys.put(0x34, 0x00DE)          // Quote     for "'"
        // Same scheme for Android key codes: for example KeyEvent code 0x1D (A) becomes 0x41, and
        // 0x07 (0) becomes 0x30.
        androidKeys.put(0x07, 0x0030) // 0
        androidKeys.put(0x08, 0x0031) // 1
        androidKeys.put(0x09, 0x0032) // 2
        androidKeys.put(0x0A, 0x0033) // 3
        androidKeys.put(0x0B, 0x0034) // 4
        androidKeys.put(0x0C, 0x0035) // 5
        androidKeys.put(0x0D, 0x0036) // 6
        androidKeys.put(0x0E, 0x0037) // 7
        androidKeys.put(0x0F, 0x0038) // 8
        androidKeys.put(0x10, 0x0039) // 9
        androidKeys.put(0x1D, 0x0041) // A
        androidKeys.put(0x1E, 0x0042) // B
        androidKeys.put(0x1F, 0x0043) // C
        androidKeys.put(0x20, 0x0044) // D
        androidKeys.put(0x21, 0x0045) // E
        androidKeys.put(0x22, 0x0046) // F
        androidKeys.put(0x23, 0x0047) // G
        androidKeys.put(0x24, 0x0048) // H
        androidKeys.put(0x25, 0x0049) // I
        androidKeys.put(0x26, 0x004a) // J
        androidKeys.put(0x27, 0x004b) // K
        androidKeys.put(0x28, 0x004c) // L
        androidKeys.put(0x29, 0x004d) // M
        androidKeys.put(0x2A, 0x004e) // N
        androidKeys.put(0x2B, 0x004f) // O
        androidKeys.put(0x2C, 0x0050) // P
        androidKeys.put(0x2D, 0x0051) // Q
        androidKeys.put(0x2E, 0x0052) // R
        androidKeys.put(0x2F, 0x0053) // S
        androidKeys.put(0x30, 0x0054) // T
        androidKeys.put(0x31, 0x0055) // U
        androidKeys.put(0x32, 0x0056) // V
        androidKeys.put(0x33, 0x0057) // W
        androidKeys.put(0x34, 0x0058) // X
        androidKeys.put(0x35, 0x0059) // Y
        androidKeys.put(0x36, 0x005a) // Z
        androidKeys.put(0x83, 0x0070) // F1
        androidKeys.put(0x84, 0x0071) // F2
        androidKeys.put(0x85, 0x0072) // F3
        androidKeys.put(0x86, 0x0073) // F4
        androidKeys.put(0x87, 0x0074) // F5
        androidKeys.put(0x88, 0x0075) // F6
        androidKeys.put(0x89, 0x0076) // F7
        androidKeys.put(0x8A, 0x0077) // F8
        androidKeys.put(0x8B, 0x0078) // F9
        androidKeys.put(0x8C, 0x0079) // F10
        androidKeys.put(0x8D, 0x007A) // F11
        androidKeys.put(0x8E, 0x007B) // F12
        androidKeys.put(0x6F, 0x001B) // ESC
        androidKeys.put(0x43, 0x0008) // Backspace
        androidKeys.put(0x3D, 0x0009) // Tab
        androidKeys.put(0x1C, 0x000C) // Clear
        androidKeys.put(0x42, 0x000D) // Return (Enter)
        androidKeys.put(0x3B, 0x00A0) // Left Shift
        androidKeys.put(0x3C, 0x00A1) // Right Shift
        androidKeys.put(0x71, 0x00A2) // Left Control
        androidKeys.put(0x72, 0x00A3) // Right Control
        androidKeys.put(0x39, 0x00A4) // Left Menu (Alt)
        androidKeys.put(0x3A, 0x00A5) // Right Menu (Alt)
        androidKeys.put(0x75, 0x005B) // Left Win
        androidKeys.put(0x73, 0x0014) // Caps Lock
        androidKeys.put(0x3E, 0x0020) // Space
        androidKeys.put(0x5C, 0x0021) // Page Up
        androidKeys.put(0x5D, 0x0022) // Page Down
        androidKeys.put(0x7B, 0x0023) // End
        androidKeys.put(0x7A, 0x0024) // Home
        androidKeys.put(0x15, 0x0025) // Left arrow
        androidKeys.put(0x13, 0x0026) // Up arrow
        androidKeys.put(0x14, 0x0028) // Down arrow
        androidKeys.put(0x16, 0x0027) // Right arrow
        androidKeys.put(0x8F, 0x0090) // Numlock
        androidKeys.put(0x7C, 0x002D) // Insert
        androidKeys.put(0x70, 0x002E) // Delete
        androidKeys.put(0x90, 0x0060) // Keypad 0
        androidKeys.put(0x91, 0x0061) // Keypad 1
        androidKeys.put(0x92, 0x0062) // Keypad 2
        androidKeys.put(0x93, 0x0063) // Keypad 3
        androidKeys.put(0x94, 0x0064) // Keypad 4
        androidKeys.put(0x95, 0x0065) // Keypad 5
        androidKeys.put(0x96, 0x0066) // Keypad 6
        androidKeys.put(0x97, 0x0067) // Keypad 7
        androidKeys.put(0x98, 0x0068) // Keypad 8
        androidKeys.put(0x99, 0x0069) // Keypad 9
        androidKeys.put(0x9B, 0x006A) // Multiply
        androidKeys.put(0x9D, 0x006B) // Add
        // As in fdKeys, keypad Enter and Return both produce 0x0D.
        androidKeys.put(0xA0, 0x000D) // Enter
        androidKeys.put(0x9C, 0x006D) // Subtract
        androidKeys.put(0x9E, 0x006E) // Decimal
        androidKeys.put(0x9A, 0x006F) // Divide
        androidKeys.put(0x4A, 0x00BA) // megColon        ;
        androidKeys.put(0x46, 0x00BB) // Plus             =
        androidKeys.put(0x37, 0x00BC) // Comma            ,
        androidKeys.put(0x45, 0x00BD) // minus
        androidKeys.put(0x38, 0x00BE) // FullStop         .
        androidKeys.put(0x4C, 0x00BF) // Question         /
        androidKeys.put(0x44, 0x00C0) // Tilde            ~
        androidKeys.put(0x47, 0x00DB) // OpenBrace        "["
        androidKeys.put(0x49, 0x00DC) // Pipe             "\"
        androidKeys.put(0x48, 0x00DD) // CloseBrace       "]"
        androidKeys.put(0x4B, 0x00DE) // Quote            "'"

        // These three entries map Android's gamepad A, B and X key codes to SDL2 controller button
        // values, so processVirtualKey receives a controller button id here rather than a
        // virtual-key code.
        androidKeys.put(0x60, SDL2.ControllerButton.Button_A) //PG输入操作
        androidKeys.put(0x61, SDL2.ControllerButton.Button_B) //PG输入操作
        androidKeys.put(0x63, SDL2.ControllerButton.Button_X) //PG输入操作
        androidKeys.put(0x55, 0x00B3) //PG输入操作
    }


    /**
     * 物理键盘，通过FD KM事件获取是否按下特定键
     * @param list_button List<FDKMButton>
     */
    fun handlerFdKM_KeyEvents(list_button : ArrayList<FDKMButton>?){
        // Logs the list size, which shows as null when no list was given.
        LogUtil.i(TAG,"handlerFdKM_KeyEvents size=${list_button?.size}")
        if (list_button!=null){
            for (button in list_button){
                LogUtil.i(TAG,"handlerFdKM_KeyEvents code=${button.keyId}")
                // Each button is routed by its keyId: mouse ids first, then ids found in fdKeys;
                // any other id is logged and skipped. The pressed flag is passed through, so one
                // list can carry both presses and releases.
                if(mouseKey.contains(button.keyId)){
                    this.listener?.processMouseKey(button.keyId,button.pressed)
                }else if(fdKeys[button.keyId]!=null){
                    this.listener?.processVirtualKey(fdKeys[button.keyId],button.pressed)
                }

            }
        }

    }




        /**
         * Called by both on-screen keyboards for every key change, with the modifier state of each
         * side passed in as nullable flags.
         */
        override fun onKeyboardDown(
            keycode: Int,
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
            LogUtil.i(TAG, "onKeyboardDown code:$keycode down:$down ")
            // A release of keycode -3 only hides the keyboards. It is not forwarded, and it plays
            // no feedback.
            if (!down && keycode == -3) {
                hideKeyboard()
            } else {
                // The keycode and all modifier flags are passed on unchanged; this path does not
                // use the translation tables.
                this.listener?.processVirtualKey(keycode, down, shifMode, ctrlMode, altMode, winMode,lwinMode,rwinMode,lshifMode,rshifMode,lctrlMode,rctrlMode,laltMode,raltMode)
                // Sound and vibration happen only on press, and the LoginManager flags are read on
                // every key, so a settings change takes effect on the next press.
                if (down && LoginManager.keySound){
                    playSound()
                }
                if (down && LoginManager.keyVibrate){
                    vibrator?.xVibrate(20L)
                }
            }
        }

    override fun alphaChange(progress: Int) {

    }

    /**
     * A hand keyboard (true) stores type 2 and anything else stores type 1. For example, true sets
     * vKeyboardType to 2, and toggleKeyboard(2) then swaps keyboardView out for fullkeyboardView
     * if keyboardView is showing.
     */
    override fun transKeyboardType(curKeyboardIsHand: Boolean) {
        if (curKeyboardIsHand) {
            LoginManager.vKeyboardType = 2
        } else {
            LoginManager.vKeyboardType = 1
        }
        toggleKeyboard(LoginManager.vKeyboardType)
    }

    /**
     * Forwards a hide started inside a keyboard view to the listener.
     */
    override fun afterHideKeyboard() {
        listener?.onVKeyboardHide()
    }


    /**
     * getKeyState is requested before any animation starts.
     */
    fun showKeyboard() {
        listener?.getKeyState()
        // When the other view is visible, the new view's show starts only in the other view's hide
        // completion callback, so the two are not animated in together.
        when (LoginManager.vKeyboardType) {
            1 -> {
                if (fullkeyboardView.visibility == View.VISIBLE) {

                    fullkeyboardView.showKeyboardAnim(false) {
                        keyboardView.showKeyboardAnim(true) {
                        }
                    }

                } else {
                    keyboardView.showKeyboardAnim(true) {

                    }
                }
            }
            // Mirror of type 1 with the two views swapped.
            2 -> {
                if (keyboardView.visibility == View.VISIBLE) {

                    keyboardView.showKeyboardAnim(false) {
                        fullkeyboardView.showKeyboardAnim(true) { }
                    }

                } else {
                    fullkeyboardView.showKeyboardAnim(true) { }

                }
            }
        }
        // This is sent at once, not after the animation, and also for a vKeyboardType other than 1
        // or 2, for which no view is shown.
        listener?.onVKeyboardShow()
    }

    /**
     * Both views are animated hidden whatever is showing, and each completion calls
     * onVKeyboardHide, so the listener can get the notice once per view.
     */
    fun hideKeyboard() {
        keyboardView.showKeyboardAnim(false) {
            listener?.onVKeyboardHide()
        }
        fullkeyboardView.showKeyboardAnim(false) {
            listener?.onVKeyboardHide()
        }
    }

    /**
     * Works as a toggle on the view chosen by type. If the other view is visible it is swapped out
     * for the chosen one; if the chosen one is visible it is hidden; otherwise the chosen one is
     * shown. The listener is told only after the final animation finishes. Any type other than 1
     * is handled as the full keyboard.
     */
    fun toggleKeyboard(type : Int){
        when (type) {
            1 -> {
                if (fullkeyboardView.visibility == View.VISIBLE) {

                    fullkeyboardView.showKeyboardAnim(false) {
                        keyboardView.showKeyboardAnim(true) {
                            listener?.onVKeyboardShow()
                        }
                    }

                } else if (keyboardView.visibility == View.VISIBLE){
                    // Reached when the chosen compact view is already showing, so the toggle hides
                    // it.
                    keyboardView.showKeyboardAnim(false) {
                        listener?.onVKeyboardHide()
                    }
                }else {
                    keyboardView.showKeyboardAnim(true) {
                        listener?.onVKeyboardShow()
                    }
                }
            }
            else -> {
                // Same three cases as above with keyboardView and fullkeyboardView swapped.
                if (keyboardView.visibility == View.VISIBLE) {

                    keyboardView.showKeyboardAnim(false) {
                        fullkeyboardView.showKeyboardAnim(true) {
                            listener?.onVKeyboardShow()
                        }
                    }

                } else if(fullkeyboardView.visibility==View.VISIBLE){
                    fullkeyboardView.showKeyboardAnim(false) {
                        listener?.onVKeyboardHide()
                    }

                }else{
                    fullkeyboardView.showKeyboardAnim(true) {
                        listener?.onVKeyboardShow()
                    }
                }
            }
        }
    }

    /**
     * The event argument is not read; only keyCode is looked up.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (androidKeys[keyCode] != null) {
            listener?.processVirtualKey(androidKeys[keyCode], true)
        }
        // Returns true for every key, mapped or not, so the caller treats each key down as
        // handled.
        return true
    }

    /**
     * Release counterpart of onKeyDown: the same table lookup with pressed false, also returning
     * true for any key.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean? {
        if (androidKeys[keyCode] != null) {
            listener?.processVirtualKey(androidKeys[keyCode], false)
        }
        return true
    }

}
