/*
 * Shows a key group on the game keyboard panel: a main check box key with a row of sub keys beside
 * it, each of which sends a mouse action or a key press and release to controlListener when
 * tapped. initView places the view from the entity's stored rates and calls changeScale, which
 * sizes the main key and the sub-key row from the scale level and rebuilds the row. changeSubKeys
 * and zoomChange run the same rebuild. Every width change is subtracted from translationX, so the
 * view grows to the left, and calcuteAssmbleTrans adds those amounts back when it saves the
 * position into the entity as rates. In edit mode the view takes touches and reports taps to
 * panelListener; otherwise touches reach the check box and sub keys.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.view.MotionEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import java.util.HashMap

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.MenuAttr
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.entity.MultySubKeyEntity
import net.dalmefen.utils.LogUtil

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CusMultyKeyView(context: Context, entity: GameKeyEntity) : BaseKeyView(context, entity) {
    override val TAG = "CusMultyKeyView"
    private val subKeyList = mutableListOf<View>()
    /**
     * Width in pixels of the sub-key row: sub-key count times (sub-key width plus qb_px_4). It
     * starts at 0, so the first changeScale shifts translationX left by the whole row.
     */
    private var subKeyLayoutSize = 0
    /**
     * Main key size in dip as (width, height) for the current level. changeScale compares the new
     * size with this one to find how far to shift.
     */
    var keysize = keyDefaultSize()
    var subKeySize = subkeyDefaultSize()
    /**
     * Panel height constant, read once at construction. initView scales translationY by it, while
     * calcuteAssmbleTrans divides by the parent's actual height when there is a parent.
     */
    val surfaceHeight = Consts.keyboardPanelHeight
    var multyKeyViewListener: OnMultyKeyViewListener? = null

    init {
        // The key's own layout (its menu check box) is there from the start: initView does not
        // run the base's inflation, and the editor sets the mode before the posted initView.
        LayoutInflater.from(context).inflate(cusLayoutId, this, true)
    }

    override fun initView() {
        entity?.let { entity ->
            val parentWidth = this.parent?.run {
                (this as ViewGroup).width
            } ?: Consts.keyboardPanelWidth
            // menuAttr is created here so that the menuSubKeys reads and writes in changeScale and
            // changeSubKeys have an object to work on.
            if (entity.menuAttr == null) {
                entity.menuAttr = MenuAttr()
            }
            if (entity.keyName.isNotBlank()) {
                findViewById<CheckBox>(R.id.multlykeyck).text = entity.keyName
            }
            // Stored positions are rates of the panel size. For example, rate 0.25 on a 1600 px
            // wide parent puts the key at 400 px before changeScale shifts it left.
            translationX = entity.translationX.times(parentWidth)
            translationY = entity.translationY.times(surfaceHeight)
            // A missing scale level falls back to 3, the level whose sizes equal the defaults.
            changeScale(entity.scaleLevel ?: 3)

            // The overlay is created lazily and added only when it has no parent, so repeated
            // initView calls add it once.
            if (forgroundView.parent == null) {
                addView(forgroundView)
            }
            forgroundView.visibility = if (isEditMode()) View.VISIBLE else View.GONE
            findViewById<CheckBox>(R.id.multlykeyck).isChecked = true

        }

        // This is attached outside the entity block, so the check box shows and hides the sub-key
        // row even without an entity.
        findViewById<CheckBox>(R.id.multlykeyck).onCheckedChange { compoundButton, check ->
            openSubkeys(check)
        }
    }

    /**
     * Base touch handling applies only while editing; in play mode, taps go to the check box and
     * sub keys.
     */
    override fun isNormalTouchEnable(): Boolean {
        return isEditMode()
    }

    override fun calcuteAssmbleTrans() {
        val surfaceWidth = this.parent?.run {
            (this as ViewGroup).width
        } ?: Consts.keyboardPanelWidth
        val surfaceHeight = this.parent?.run {
            (this as ViewGroup).height
        } ?: Consts.keyboardPanelHeight
        entity?.let { entity ->
            entity.zoneIndex = -1
            // subKeyLayoutSize and the main-key width change from the default size are added back
            // because changeScale subtracted both from translationX on load, when subKeyLayoutSize
            // started at 0 and keysize at the default. Without them the stored
            // rate would drift left on every save and reload.
            entity.translationX = (translationX + subKeyLayoutSize + dip(keysize.first) - dip(keyDefaultSize().first)).div(surfaceWidth)
            // No correction is needed here, because changeScale only shifts translationX.
            entity.translationY = (translationY).div(surfaceHeight)
            // The absolute rates are kept equal to the relative ones, alongside zoneIndex -1
            // above.
            entity.absoluteRateX = entity.translationX
            entity.absoluteRateY = entity.translationY
        }
        LogUtil.i(TAG, "transx:${entity?.translationX} transY:${entity?.translationY}")
    }

    fun changeSubKeys(subkeyList: List<MultySubKeyEntity>, multyName: String) {
        // The entity keeps sub keys in its own sub-key type, so the editor's list is copied into it.
        entity?.menuAttr?.menuSubKeys = subkeyList.map { sub -> SDLKeyEntity(sub.keyCode ?: -1, sub.keyTitile ?: "").apply { keyAlias = sub.keyAlias; keyType = sub.keyType } }
        // Rebuilding at the current level recomputes the row width from the new sub-key count and
        // shifts translationX by the difference. At level 3, adding one sub key moves the view
        // left by dip(36) plus qb_px_4.
        changeScale(entity?.scaleLevel ?: 3)
        entity?.keyName = multyName
        findViewById<CheckBox>(R.id.multlykeyck).text = multyName
    }

    fun changeScale(scaleLevel: Int) {
        this.scaleLevel = scaleLevel
        // Levels outside 0 to 6 fall back to the default sizes.
        val parcelNewKeysize = keySizeByLevelMap().get(scaleLevel) ?: keyDefaultSize()
        // Width change of the main key in pixels. For example, level 3 to level 4 gives dip(80)
        // minus dip(66), which is 14 dip.
        val parcelFlag = dip(parcelNewKeysize.first) - dip(keysize.first)
        this.keysize = parcelNewKeysize
        this.subKeySize = subkeySizeByLevelMap().get(scaleLevel) ?: subkeyDefaultSize()
        // For example, 3 sub keys at level 4 give 3 × (dip(44) + qb_px_4).
        val newSubKeyLayoutSize = (entity?.menuAttr?.menuSubKeys?.size ?: 0).times(
            this.dip(subKeySize.first).plus(this.dimen(R.dimen.qb_px_4))
        )
        val subKeySizeFlag = newSubKeyLayoutSize - subKeyLayoutSize
        subKeyLayoutSize = newSubKeyLayoutSize

        // The view's width always includes the whole sub-key row, whether or not the row is shown.
        this.layoutParams =
            FrameLayout.LayoutParams(
                dip(keysize.first).plus(subKeyLayoutSize),
                dip(keysize.second)
            )
        val subKeyTextSize = subkeyTextSizeMap().get(scaleLevel) ?: 10
        findViewById<CheckBox>(R.id.multlykeyck).apply {
            layoutParams =
                LinearLayout.LayoutParams(dip(keysize.first), dip(keysize.second))
            textSize = subKeyTextSize.toFloat()
        }
        // The row is cleared first so that each rebuild holds one view per sub key.
        findViewById<LinearLayout>(R.id.multply_subkeycontainer).removeAllViews()
        entity?.menuAttr?.menuSubKeys?.forEach { subKey ->

            findViewById<LinearLayout>(R.id.multply_subkeycontainer).addView(
                View.inflate(
                    context,
                    R.layout.item_mult_subkey,
                    null
                )
                    .apply {
                        // The sub key layout's root view is the TextView itself
                        (this as TextView).apply {
                            // A non-blank alias is shown in place of the title.
                            text = if (subKey.keyAlias.isNullOrBlank()) {
                                subKey.keyTitile
                            } else {
                                subKey.keyAlias
                            }
                            textSize = subKeyTextSize.toFloat()
                        }
                        subKeyList.add(this)
                        setOnClickListener {
                            // Each tap sends a press followed at once by a release, so a sub key
                            // cannot be held down.
                            when (subKey.keyCode) {
                                // mouse left button
                                1001 -> {
                                    controlListener?.onCustomMouseLeftClick(true)
                                    controlListener?.onCustomMouseLeftClick(false)
                                }
                                // mouse right button
                                1002 -> {
                                    controlListener?.onCustomMouseRightClick(true)
                                    controlListener?.onCustomMouseRightClick(false)
                                }
                                // mouse middle button
                                1003 -> {
                                    controlListener?.onCustomMouseCenter(true)
                                    controlListener?.onCustomMouseCenter(false)
                                }
                                // mouse wheel down
                                1004 -> {
                                    // Wheel codes send a single scroll step, with no press and
                                    // release pair.
                                    controlListener?.onCustomMouseScrollDown()
                                }
                                // mouse wheel up
                                1005 -> {
                                    controlListener?.onCustomMouseScrollUp()
                                }
                                else -> {
                                    // All other codes, including -1 from a missing code in
                                    // changeSubKeys, go to onCustomKeyDown as key down and then
                                    // key up.
                                    controlListener?.onCustomKeyDown(subKey.keyCode, true)
                                    controlListener?.onCustomKeyDown(subKey.keyCode, false)
                                }
                            }
                            if (LoginManager.keyVibrate) {
                                vibrator?.newVibrate(20)
                            }
                        }
                    }, LinearLayout.LayoutParams(dip(subKeySize.first), dip(subKeySize.second))
                    .apply {
                        marginEnd = this@CusMultyKeyView.dimen(R.dimen.qb_px_4)
                    })
        }

        // Moving left by both width changes keeps the right edge where it was. calcuteAssmbleTrans
        // adds these amounts back when saving.
        this.translationX = translationX - (parcelFlag + subKeySizeFlag)
    }

    override fun zoomChange(scaleLevel: Int) {
        changeScale(scaleLevel)
    }

    override fun nameChange(name: String) {
        // The base handling runs first, then the check box label and the stored name take the new
        // name.
        super.nameChange(name)
        findViewById<CheckBox>(R.id.multlykeyck).text = name
        entity?.keyName = name
    }

    /**
     * Showing the row moves translationX left by the row width and hiding it moves it back. The
     * visibility checks mean that repeated calls with the same value shift only once.
     */
    private fun openSubkeys(isOpen: Boolean) {
        if (isOpen) {
            if (findViewById<LinearLayout>(R.id.multply_subkeycontainer).visibility != View.VISIBLE) {
                findViewById<LinearLayout>(R.id.multply_subkeycontainer).visibility = View.VISIBLE
                entity?.let {
                    translationX -= subKeyLayoutSize
                }
            }
        } else {
            if (findViewById<LinearLayout>(R.id.multply_subkeycontainer).visibility != View.GONE) {
                findViewById<LinearLayout>(R.id.multply_subkeycontainer).visibility = View.GONE
                entity?.let {
                    translationX += subKeyLayoutSize
                }
            }
        }
    }

    /**
     * Size in dip as (width, height), equal to level 3 in keySizeByLevelMap.
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(66, 28)
    }

    /**
     * Scale levels run from 0 to 6; changeScale uses keyDefaultSize for any other level.
     */
    override fun keySizeByLevelMap(): MutableMap<Int, Pair<Int, Int>> {
        return HashMap<Int, Pair<Int, Int>>().apply {

            put(0, Pair(45, 19))
            put(1, Pair(52, 22))
            put(2, Pair(59, 25))
            put(3, Pair(66, 28))
            put(4, Pair(80, 34))
            put(5, Pair(90, 40))
            put(6, Pair(110, 47))
        }
    }

    /**
     * Sub-key size in dip, equal to level 3 in subkeySizeByLevelMap.
     */
    fun subkeyDefaultSize(): Pair<Int, Int> {
        return Pair(36, 28)
    }

    fun subkeySizeByLevelMap(): MutableMap<Int, Pair<Int, Int>> {
        return HashMap<Int, Pair<Int, Int>>().apply {
            put(0, Pair(24, 19))
            put(1, Pair(28, 22))
            put(2, Pair(32, 25))
            put(3, Pair(36, 28))
            put(4, Pair(44, 34))
            put(5, Pair(52, 40))
            put(6, Pair(60, 47))
        }
    }

    /**
     * Text size for both the main key and the sub keys at each level; changeScale uses 10 for any
     * other level.
     */
    fun subkeyTextSizeMap(): MutableMap<Int, Int> {
        return HashMap<Int, Int>().apply {
            put(0, 7)
            put(1, 8)
            put(2, 9)
            put(3, 10)
            put(4, 12)
            put(5, 14)
            put(6, 16)
        }
    }

    override val defaultImageSource: Int get() = R.color.transparent

    override val pressImageSource: Int get() = R.color.transparent

    override val cusLayoutId: Int get() = R.layout.view_multykeys

    /**
     * Edit overlay: visible only in edit mode, tinted when tapped for editing and cleared when the
     * editor closes.
     */
    private val forgroundView: View by lazy {
        View.inflate(context, R.layout.view_attredit_float, null)
    }

    override fun getIsShowKeyName(): Boolean = false

    override val isCircleView: Boolean get() = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Outside edit mode the key never takes over touches, so they reach the check box and
        // sub-key children.
        return if (isEditMode().not()) false else super.onInterceptTouchEvent(ev)
    }

    override fun setMode(isEdit: Boolean) {
        super.setMode(isEdit)
        this.foreground = context.getDrawable(R.drawable.transparent_bg)
        forgroundView.visibility = if (isEditMode()) View.VISIBLE else View.GONE
        // The check is forced on, which opens the sub keys after each mode change.
        findViewById<CheckBox>(R.id.multlykeyck).isChecked = true
    }

    override fun onDown(e: MotionEvent?): Boolean {

        // In play mode a press vibrates at once on down, when vibration is on.
        if (isEditMode().not() && LoginManager.keyVibrate) {
            vibrator?.newVibrate(20)
        }
        // Returning true keeps the gesture going, so onSingleTapUp is delivered.
        return true
    }

    override fun onUp(e: MotionEvent?): Boolean {
        return true
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        if (isEditMode()) {
            // The tint marks this key as the one being edited until onAttrEditClose clears it.
            forgroundView.setBackgroundResource(R.color.green_5af390_20)
            panelListener?.onKeyEdit(this)
        }
        return true
    }

    override fun onAttrEditClose(type: Int) {
        // Type 1 closes the editor and clears the tint, 2 removes the key, and 3 opens the sub-key
        // editor; other values are ignored.
        when (type) {
            // editor closed
            1 -> {
                forgroundView.setBackgroundResource(R.color.transparent)
            }
            // key deleted
            2 -> {
                removeViewFromParent()
            }
            // edit the sub keys of this group
            3 -> {
                editMultyKeys()
            }
        }
    }

    override fun editMultyKeys() {
        // Nothing happens when no listener is set.
        multyKeyViewListener?.editMultyKeyView(this)
    }


    /** Takes this key off the panel, as deleting it in the editor does. */
    private fun removeViewFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
