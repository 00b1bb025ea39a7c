/*
 * Loads a saved game key layout from the server and shows it on screen, either as a controller
 * panel or as a keyboard panel inside one frame of the inflated layout. It also turns that panel's
 * callbacks into key, mouse and scroll events on the inherited eventThread. The data path runs
 * from openKeyboard to the listGameKeyById request, then to showKeyboardPanel and one panel. Panel
 * callbacks reach processVirtualKey or the mouse helpers, and key presses may play a click sound.
 * shiftKeyMap holds which modifier keys are down between calls. The SoundPool only exists after
 * the first onDimensionChange, so clicks before that are silent.
 */
package net.dalmefen.activity.usercourse

import android.content.Context
import android.media.SoundPool
import android.view.View
import android.widget.FrameLayout

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response

import java.net.URLDecoder

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseSDLController
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.iosKeyboardAttrToAndroid
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.view.cuskeyboard.CusControllerPanel
import net.dalmefen.view.cuskeyboard.CusKeyboardPanel
import net.dalmefen.view.cuskeyboard.GamKeyboardTypeCode
import net.dalmefen.view.cuskeyboard.OnCusKeyboardPanelListener
import net.dalmefen.view.gamekeyboard.base.ControlListener

class UserCourCtrlView(context: Context): BaseSDLController(context),ControlListener,
    OnCusKeyboardPanelListener {

    private val TAG = "UserCourCtrlView"
    /**
     * Inflated on first access, so whichever of onDimensionChange, showKeyboardPanel or
     * closeKeyboard runs first creates the view; later calls reuse it.
     */
    private val rootView by lazy {
        initView()
    }
    private var keyboardPanel: CusKeyboardPanel? = null
    private var controllerPanel:CusControllerPanel? = null
    /**
     * Each size change stretches the root view over the full area and rebuilds the sound pool. The
     * old pool is released first so its loaded sounds do not pile up.
     */
    override fun onDimensionChange(width: Int, height: Int) {
        super.onDimensionChange(width, height)
        placeView(rootView, 0, 0, width, height)

        soundPool?.release()
        soundPool = SoundPool.Builder().build()
        controllerSoundId =soundPool?.load(context, R.raw.xboxclick2,1)
        soundId = soundPool?.load(context, R.raw.keyclick,1)
    }

    private var controllerSoundId:Int? = null
    private var soundId:Int? = null
    private var soundPool:SoundPool? = null




    /**
     * Inflates with a null parent; placeView in onDimensionChange is what sizes and positions it.
     */
    private fun initView(): View {
        var view = View.inflate(context, R.layout.view_usercoursectrl,null)

        return view
    }


    /**
     * showCursorBg is set before the mouse mode, so the mode change can already see the new
     * background flag.
     */
    fun startTest(mode: String,showCursorbackground:Boolean){
        showCursorBg = showCursorbackground
        setMouseMode(mode)
    }




    /**
     * Only the first layout in the result is shown. A null body, null result or empty list leaves
     * whatever panel is currently shown untouched.
     */
    fun openKeyboard(gameKeyId: String){
        startRequest("listGameKeyById",
            addMac("token" to LoginManager.getToken(),"gameKeyId" to gameKeyId),
            callback = object : JsonCallback<ComResult<List<ComKeyboardEntity>>>(){
                override fun onSuccess(response: Response<ComResult<List<ComKeyboardEntity>>>?) {
                    super.onSuccess(response)
                    var list =( response?.body() as ComResult<*>?)?.result as List<*>?
                    list?.let {
                        if (it.isNotEmpty()){
                            val entity = it[0] as ComKeyboardEntity?
                            showKeyboardPanel(entity)
                        }
                    }
                }
            })
    }


    /**
     * Both panels are detached before anything is added, so at most one of them sits in the frame.
     * The panel objects themselves are kept for reuse.
     */
    private fun showKeyboardPanel(entity: ComKeyboardEntity? =null) {

        rootView.findViewById<FrameLayout>(R.id.coursevkeyboardframe)?.removeView(keyboardPanel)
        rootView.findViewById<FrameLayout>(R.id.coursevkeyboardframe)?.removeView(controllerPanel)
        // Both branches inside let return true, so run is null only when entity is null, and that
        // case opens a blank keyboard below.
        val run =  entity?.let {

            // typecode arrives as text and is compared with the ordinal of either controller enum
            // value written as a string. Any other typecode falls through to the keyboard panel.
            if (it.typecode ==GamKeyboardTypeCode.CusController.ordinal.toString()
                ||it.typecode ==
                GamKeyboardTypeCode.CusController_ps.ordinal.toString()){
                // Created once and reused on later calls, with the wiring set in apply kept from
                // the first creation.
                if (controllerPanel ==null){
                    controllerPanel =  CusControllerPanel(context,this@UserCourCtrlView).apply {
                        controlListener = this@UserCourCtrlView
                        ctrlProxy = eventThread
                        isKeyboardForNewUserGuide = true
                    }
                }

                rootView.findViewById<FrameLayout>(R.id.coursevkeyboardframe)?.addView(controllerPanel)
                // Decoding and parsing errors are logged only. The controller panel then stays
                // attached without showCustomController having run.
                try{
                    it.keyboard =URLDecoder.decode(it.keyboard)
                    controllerPanel?.apply {
                        // For layouts marked "ios", keyboardattr goes through
                        // iosKeyboardAttrToAndroid, and a null attr gives an empty list. Any other
                        // remark URL-decodes keyboardattr and parses it as a JSON array of
                        // GameKeyEntity.
                        it.viewList =  if (it.remark =="ios"){
                            it.keyboardattr?.let { attr -> iosKeyboardAttrToAndroid(attr,it.typecode) } ?: arrayListOf()
                        }else JSON.parseArray(
                            URLDecoder.decode(it.keyboardattr),
                            GameKeyEntity::class.java
                        )
                        showCustomController(it)
                    }
                }catch (e:Exception){
                    LogUtil.e(TAG,e.message,e)
                }

                return@let true
            }

            if (keyboardPanel ==null){
                keyboardPanel =  CusKeyboardPanel(context,this@UserCourCtrlView).apply {
                    setCusControlListener(this@UserCourCtrlView)
                    setCtrlProxy(eventThread as CtrlProxy)
                    setKeyboardForNewUserGuide(true)
                    visibility = View.GONE
                }
            }



            rootView.findViewById<FrameLayout>(R.id.coursevkeyboardframe)?.addView(keyboardPanel)

            keyboardPanel?.apply {
                // post defers decoding and showing until after the addView above has been handled
                // on the UI thread.
                post {

                    try{
                        it.keyboard =URLDecoder.decode(it.keyboard)
                        it.viewList =  if (it.remark =="ios"){
                        // iOS layouts keep typecode 8 or 9, and every other typecode is
                        // overwritten with "1" before conversion. The conversion takes typecode as
                        // input, and the entity keeps the new value.
                        if (it.typecode =="8"||it.typecode=="9"){
                            it.typecode =it.typecode
                        }else{
                            it.typecode= "1"
                        }
                        it.keyboardattr?.let { attr -> iosKeyboardAttrToAndroid(attr,it.typecode) } ?: arrayListOf()
                    }else JSON.parseArray(
                        URLDecoder.decode(it.keyboardattr),
                        GameKeyEntity::class.java
                    )
                    showKeyboard(it,false)
                    }catch (e:Exception){
                        LogUtil.e(TAG,e.message,e)
                    }
                }
            }
            return@let true
        }

        // Same setup as the keyboard branch, except the new-user-guide flag is not set on a panel
        // created here.
        if (run ==null){
            // no keyboard given: open an empty one for editing
            if (keyboardPanel ==null){
                keyboardPanel =  CusKeyboardPanel(context,this@UserCourCtrlView).apply {
                    setCusControlListener(this@UserCourCtrlView)
                    setCtrlProxy(eventThread as CtrlProxy)
                    visibility = View.GONE
                }
            }
            rootView.findViewById<FrameLayout>(R.id.coursevkeyboardframe)?.addView(keyboardPanel)
            keyboardPanel?.apply {
                post {
                    createNewCusKeyboard()
                }
            }
        }
    }

    /**
     * Remembers modifier presses in shiftKeyMap, then sends the key with every modifier flag
     * computed.
     */
    fun processVirtualKey(virtualKeyCode: Int, down: Boolean,
                          shifMode: Boolean? = false,
                          ctrlMode: Boolean?=false,
                          altMode: Boolean? = false,
                          winMode: Boolean? = false,
                          lwinMode: Boolean? = false,
                          rwinMode: Boolean? = false,
                          lshifMode: Boolean?= false,
                          rshifMode: Boolean?= false,
                          lctrlMode: Boolean? = false,
                          rctrlMode: Boolean? = false,
                          laltMode: Boolean? = false,
                          raltMode: Boolean? = false
                          ) {
        LogUtil.d(TAG,"virtualKeyCode code:"+virtualKeyCode+" down:"+down+" ")
        // Windows virtual-key codes of the modifier keys (shift, ctrl, alt, win and their left/right variants)
        when(virtualKeyCode){
            16,
            17,
            18,
            91, 92, 160, 161, 162, 163, 164, 165->{
            // Stores the latest press or release of that modifier, so it counts as held for the
            // following keys until its release arrives.
            shiftKeyMap.put(virtualKeyCode,down)
            }
        }


        // Because && binds tighter than ||, each flag is the stored state OR (passed flag AND
        // down). Example: on a release with shifMode true, down is false, so shift comes only from
        // shiftKeyMap[16].
        var shift = shiftKeyMap[16] == true || shifMode ==true&& down
        var lshift = shiftKeyMap[160] == true||lshifMode==true&& down
        var rshift = shiftKeyMap[161] == true||rshifMode==true&& down

        var win = winMode ==true && down
        var lwin = shiftKeyMap[91] == true||lwinMode==true && down
        var rwin = shiftKeyMap[92] == true||rwinMode==true && down

        var ctrl = shiftKeyMap[17] == true||ctrlMode ==true&& down
        var lctrl = shiftKeyMap[162] == true||lctrlMode ==true&& down
        var rctrl = shiftKeyMap[163] == true||rctrlMode ==true&& down

        var alft = shiftKeyMap[18] == true||altMode==true && down
        var lalt = shiftKeyMap[164] == true||laltMode==true && down
        var ralt = shiftKeyMap[165] == true||raltMode==true && down

        eventThread.sendKeyEvent(down, virtualKeyCode, shift, lshift, rshift,win,lwin,rwin,ctrl,lctrl,rctrl,alft,lalt,ralt)
    }
    /**
     * A null keyCode is ignored entirely. Only presses click, and releases are sent silently.
     */
    override fun onCustomKeyDown(keyCode: Int?, down: Boolean) {
        LogUtil.i(TAG,"onCustomKeyDown keycode:"+keyCode+"  down:"+down)
        keyCode?.let {
            if (down){//如果是按下动作
                playSound()
            }
            processVirtualKey(it,down)
        }
    }

    /**
     * Keyed by virtual-key code; a code never seen reads as null and so counts as not held.
     */
    private val shiftKeyMap = HashMap<Int,Boolean>()

    /**
     * Same path as custom keys but without a click sound.
     */
    override fun onCustomRockerKeyDown(keyCode: Int?,down:Boolean) {
        keyCode?.let {
            processVirtualKey(it, down)
        }
    }

    override fun onCustomMouseLeftClick(down:Boolean) {
        LogUtil.i(TAG,"LeftClick "+down+" x:"+ mouseX +"  y:"+ mouseY)

        if (down){
            playSound()
        }
        mouseLeft(down)
    }

    override fun onCustomMouseRightClick(down:Boolean) {
        LogUtil.i(TAG,"RightClick")
        if (down){
            playSound()

        }
        mouseRight(down)
    }

    override fun onCustomMouseCenter(down:Boolean) {
        LogUtil.i(TAG,"CenterClick")
        if (down){
            playSound()
        }
        mouseMiddle(down)
    }

    /**
     * Scroll events click on every call because there is no press or release. Up passes +200 on
     * both axes and down passes -200.
     */
    override fun onCustomMouseScrollUp() {
        LogUtil.i(TAG,"ScrollUp")

        playSound()
        mouseScroll(200f,200f)
    }

    override fun onCustomMouseScrollDown() {
        LogUtil.i(TAG,"ScrollDown")

        playSound()
        mouseScroll(-200f,-200f)
    }

    /**
     * isCpi is passed to moveMouse unchanged.
     */
    override fun onMouseMove(dx: Float, dy: Float, isCpi: Boolean) {
        moveMouse(dx,dy,isCpi)
    }

    /**
     * Intentionally does nothing here; closing is done through closeKeyboard.
     */
    override fun onExitPanel(isController: Boolean) {
    }

    /**
     * Plays only when the key-sound setting is on, at full volume on both channels with no loop
     * and normal rate. With no pool or no loaded id, nothing plays.
     */
    private fun playSound(isController:Boolean? = false){
        if (LoginManager.getKeySound()){
            if (isController ==true){
                controllerSoundId?.let {
                    soundPool?.play(it.toInt(),1f,1f,0,0,1f)
                }
            }else{
                soundId?.let {
                    soundPool?.play(it.toInt(),1f,1f,0,0,1f)
                }
            }
        }
    }

    /**
     * Detaches both panels but keeps the instances, so the next showKeyboardPanel reuses them.
     */
    fun closeKeyboard() {
        rootView.findViewById<FrameLayout>(R.id.coursevkeyboardframe).removeView(keyboardPanel)

        (rootView.findViewById<FrameLayout>(R.id.coursevkeyboardframe)).removeView(controllerPanel)
    }

    /**
     * Applies the setting to the base controller and to each panel that already exists; a panel
     * created later is not updated by this call.
     */
    fun setMouseMoveByScreenEnable(enable: Boolean) {
        LogUtil.i("screenmoveenable","userCourctrview "+enable)
        setMoveByScreenEnable(enable)
        controllerPanel?.setMouseMoveByScreenEnable(enable)
        keyboardPanel?.setMouseMoveByScreenEnable(enable)
    }

}
