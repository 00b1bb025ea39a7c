/*
 * A popup listing official and collected keyboards in two lists, each backed by its own
 * ControllerListAdapter. Tapping a name tells the listener, highlights that keyboard and closes
 * the popup; setting a default in one list clears the default flags in the other. Each of these
 * actions also records an event through addEvent.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.onClick

class ControllerListPopUpWindow(
    context: Context,
    entity: OfficialAndCollectionGameEntity,
    var selectControllerId: Int,
    val listener: OnControllerPopListener):
    PopupWindow(context){

    private val TAG = "ControllerListPopUpWindow"
    /**
     * Nullable copies that each default callback uses to reach the other list; collAdapter is
     * still null while officialAdapter is built, but it is set before the init block ends, so
     * before any tap can run a callback.
     */
    private var offiAdapter:ControllerListAdapter?=null
    private var collAdapter:ControllerListAdapter?=null

    private val officialAdapter: ControllerListAdapter
    private val collectsAdapter: ControllerListAdapter

    init {
        // A default set here also clears the collection list's flags.
        officialAdapter = ControllerListAdapter(entity.official ?: ArrayList(),selectControllerId,{
            listener.onSetNewDefault(it)
            collAdapter?.clearDefault()
            addEvent("cloud_SetUp_GamePad_official_default")
        }).also {
            offiAdapter = it
            // Fires for the name view that each row registers; any failure, such as a bad cast, is
            // only logged, and the event is recorded anyway.
            it.setOnItemChildClickListener { adapter, view, position ->
                try {
                    val entity = adapter.data[position] as ComKeyboardEntity
                    listener.onControllerSelectChanged(entity)
                    // Only the tapped list's highlight is updated.
                    entity.id?.let { id -> it.updateSelectControllerId(id) }
                    dismiss()
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
                addEvent("cloud_SetUp_GamePad_official")
            }
        }

        collectsAdapter = ControllerListAdapter(entity.collection ?: ArrayList(),selectControllerId,{
            listener.onSetNewDefault(it)
            offiAdapter?.clearDefault()
            addEvent("cloud_SetUp_GamePad_Collect_default")
        }).also {
            collAdapter = it
            // Shown when the collection list has no entries.
            it.setEmptyView(View.inflate(context,R.layout.empty_controllerlist,null))
            // The footer linking to the collections screen appears only when there is at least one
            // collected keyboard.
            entity.collection?.let { collection ->
                if (collection.isNotEmpty()){
                    val footerView = View.inflate(context, R.layout.view_controllerslist_footer,null)
                    footerView.findViewById<Button>(R.id.gocollectionsbtn).onClick {
                        listener.openCollections()
                        addEvent("cloud_SetUp_GamePad_Favorites")
                        dismiss()
                    }
                    it.addFooterView(footerView)
                }
            }
            it.setOnItemChildClickListener { adapter, view, position ->
                try {
                    val entity = adapter.data[position] as ComKeyboardEntity
                    listener.onControllerSelectChanged(entity)
                    entity.id?.let { id -> it.updateSelectControllerId(id) }
                    dismiss()
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
                addEvent("cloud_SetUp_GamePad_Collect")
            }
        }

        val view = LayoutInflater.from(context).inflate(R.layout.view_controllerlist_select,null)
        val officiallv = view.findViewById<RecyclerView>(R.id.officiallist)
        officiallv.layoutManager = LinearLayoutManager(context)
        officiallv.adapter = officialAdapter
        val collectslv = view.findViewById<RecyclerView>(R.id.collectslist)
        collectslv.layoutManager = LinearLayoutManager(context)
        collectslv.adapter = collectsAdapter
        contentView = view

        // Fixed width from a dimension resource; the height follows the content.
        width = context.getResources().getDimension( R.dimen.qb_px_150).toInt()
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true

        // Clipping is turned off on API 23 and on API 28 and above, so the popup may extend past
        // the screen edges there.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P /*9.0*/) {
            isClippingEnabled = false
        }

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_bg))
    }

}
