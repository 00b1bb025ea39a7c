/*
 * Shows a bottom sheet where the user picks a sort order and, when types are supplied, one type
 * from a four-column grid, then hands both back through the constructor callback. onViewCreated
 * expands the sheet, wires the buttons through setOnEvent and builds the grid. The fields
 * orderType and selectTypeId hold the current choices and are read only when confirm or reset is
 * tapped; close reports nothing. onStart later sets the peek height from the measured sheet.
 */
package net.dalmefen.activity.mod

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.dalmefen.R
import net.dalmefen.base.BaseSheetFragmentImpl
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * typeList feeds the grid, preSelectOrderType and pretypeId restore earlier choices, and callBack
 * receives (orderType, typeId) on confirm or reset.
 */
class ModFiltrationFragment(var typeList: List<ModTypeEntity>? = null, var preSelectOrderType: String? = "", var pretypeId: String? = "",val  callBack:(String,String)->Unit) : BaseSheetFragmentImpl() {
    private lateinit var sheetBehavior: BottomSheetBehavior<*>

    private var selectTypeId: String = ""
    /**
     * Sort code: "1" for the hottest button, "2" for the latest one; setOnEvent overwrites this
     * default when it checks the initial button.
     */
    private var orderType: String = "1"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_modfiltration, container)
    }

    /**
     * Commits with state loss allowed, so showing the sheet after the host has saved its state
     * does not throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.filtr_sheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        setOnEvent()
        if (typeList != null && typeList!!.isNotEmpty()) {
            // A null or blank pretypeId falls back to the first type's id, so a type is
            // preselected whenever the list is non-empty.
            selectTypeId = if (pretypeId.isNullOrBlank()) typeList!![0].id else pretypeId!!
            val contentRv: RecyclerView = requireView().findViewById(R.id.filtr_content_rv)
            contentRv.layoutManager = GridLayoutManager(contentRv.context, 4)
            val typeAdapter = ModTypeAdapter(typeList!!.toMutableList())
            typeAdapter.setSelectedId(selectTypeId)
            typeAdapter.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as ModTypeEntity
                typeAdapter.setSelectedId(item.id)
                selectTypeId = item.id
            }
            contentRv.adapter = typeAdapter

        } else {
            // Without types the label and grid are hidden and selectTypeId stays "", which is what
            // confirm then reports.
            requireView().findViewById<TextView>(R.id.filtr_label).setVisible(false)
            requireView().findViewById<RecyclerView>(R.id.filtr_content_rv).setVisible(false)
        }
    }

    private fun setOnEvent() {
        requireView().findViewById<ImageView>(R.id.filtr_close).onClick {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.filtr_sure).onClick {
            callBack.invoke(orderType, selectTypeId)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.filtr_reset).onClick {
            orderType = ""
            selectTypeId = ""
            callBack.invoke(orderType, selectTypeId)
            dismiss()
        }

        // Registered before the check calls below, so the initial check also runs this listener,
        // setting orderType and the bold typeface.
        requireView().findViewById<RadioGroup>(R.id.filtr_order_rg).onCheckedChange { group, checkedId ->
            if (checkedId == R.id.filtr_order_latest) {
                orderType = "2"
                requireView().findViewById<RadioButton>(R.id.filtr_order_latest).setTypeface(null, Typeface.BOLD)
                requireView().findViewById<RadioButton>(R.id.filtr_order_hotest).setTypeface(null, Typeface.NORMAL)
            } else {
                orderType = "1"
                requireView().findViewById<RadioButton>(R.id.filtr_order_latest).setTypeface(null, Typeface.NORMAL)
                requireView().findViewById<RadioButton>(R.id.filtr_order_hotest).setTypeface(null, Typeface.BOLD)
            }
        }

        // Only "1" selects hottest; any other value, including the default "", selects latest and
        // sets orderType to "2". A null value selects hottest.
        preSelectOrderType?.let {
            if (it == "1") {
                requireView().findViewById<RadioGroup>(R.id.filtr_order_rg).check(R.id.filtr_order_hotest)
            } else {
                requireView().findViewById<RadioGroup>(R.id.filtr_order_rg).check(R.id.filtr_order_latest)
            }
        } ?: requireView().findViewById<RadioGroup>(R.id.filtr_order_rg).check(R.id.filtr_order_hotest)

    }

    override fun onStart() {
        super.onStart()
        val parent: View? = this.dialog?.findViewById(R.id.filtr_sheetbehavior)
        val parentlay = requireView()
        // Peek height follows the sheet content; the dialog's sheet container is made transparent.
        parentlay.post {
            // Posted so it runs after layout, when the sheet's height is measured; the behavior is
            // re-read from the parent's CoordinatorLayout params, replacing the one found in
            // onViewCreated.
            val layoutParams = (parentlay.parent as View).layoutParams as CoordinatorLayout.LayoutParams
            sheetBehavior = layoutParams.behavior as BottomSheetBehavior<*>
            // The dialog must contain the filtr_sheetbehavior view, since the non-null assertion
            // throws otherwise.
            sheetBehavior.peekHeight = parent!!.height
            (parentlay.parent as View).setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
