/*
 * A key view that notifies its OnTransLayoutKeyViewListener when tapped outside edit mode. In edit
 * mode it instead shows an inflated overlay and reports itself to panelListener. initView and
 * setMode both keep that overlay visible only while isEditMode is true. changeLayout updates the
 * shown name.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.entity.GameKeyEntity
import org.jetbrains.anko.backgroundResource

class TransLayoutKeyView(context: Context, gameEntity: GameKeyEntity,val transLayoutKeyViewListener: OnTransLayoutKeyViewListener) :
    KeyViewImpl(context, gameEntity) {
    /**
     * Inflated on first use and then shared by initView, setMode and the tap and close handlers.
     */
    private val forgroundView: View by lazy {
        inflate(context, R.layout.view_attredit_float, null)
    }

    /**
     * 换肤逻辑
     */
    override fun changeSkin() {
        cusShowBgName(false)
    }

    override val defaultImageSource: Int
        get() = R.mipmap.bg_translayoutkey

    override val pressImageSource: Int
        get() = R.mipmap.bg_translayoutkey
    override val cusLayoutId: Int
        get() = R.layout.view_translayoutkey
    override val isCircleView: Boolean
        get() = false

    override fun initView() {
        super.initView()
        addView(forgroundView)
        forgroundView.visibility = if (isEditMode) VISIBLE else GONE
    }


    override fun setMode(isEdit: Boolean) {
        super.setMode(isEdit)
        // The foreground is reset to a transparent drawable on every mode change, before the
        // overlay visibility is updated.
        foreground = context.getDrawable(R.drawable.transparent_bg)
        forgroundView.visibility = if (isEditMode) VISIBLE else GONE
    }

    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(80, 24)
    }

    /**
     * Widths rise by 10 from 50 to 110, and each height is three tenths of its width; level 3
     * matches keyDefaultSize.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        val map = HashMap<Int, Pair<Int, Int>>()
        map[0] = Pair(50, 15)
        map[1] = Pair(60, 18)
        map[2] = Pair(70, 21)
        map[3] = Pair(80, 24)
        map[4] = Pair(90, 27)
        map[5] = Pair(100, 30)
        map[6] = Pair(110, 33)
        return map
    }


    /**
     * The tap is consumed in both modes; in edit mode the overlay is tinted to mark the key as
     * selected until onAttrEditClose type 1 clears it.
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        if(!isEditMode){
            transLayoutKeyViewListener.onTransLayoutKeyClick()
        }
        if (isEditMode) {
            forgroundView.backgroundResource = R.color.green_5af390_20
            panelListener?.onKeyEdit(this)
        }
        return true
    }

    override fun onAttrEditClose(type: Int) {
        // Type 1 clears the selection tint, 2 removes the key from its parent, 3 starts multi-key
        // editing; any other value is ignored.
        when (type) {
            1 -> {
                //取消选中  恢复原状
                forgroundView.backgroundResource = R.color.transparent
            }
            2 -> {
                removeViewFromParent()
            }
            3 -> {
                editMultyKeys()
            }
            else -> {
            }
        }
    }
    fun changeLayout(name:String?){
        // A null or blank name leaves the current one; otherwise the name goes to the view, to its
        // entity if present, and to the label.
        if(name.isNullOrBlank()){
            return
        }
        keyName = name
        entity?.keyName = name
        findViewById<TextView>(R.id.keyname).text = name
    }
}
