package net.dalmefen.keyboard

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import java.io.File
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.http.Apis
import net.dalmefen.view.CusSpinnerView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** What the splash stores at start (the interface list, web addresses and keyboard sort orders, as the stand-in serves them), and a signed-in user. */
fun signedIn() {
    val file = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
    val result = JSON.parseObject(file.readText()).getJSONObject("result@string")
    LoginManager.setInterfaceData(result.getString("data"))
    result.getString("hwUrlNew")?.let { LoginManager.setHwUrlNewData(it) }
    result.getString("gameKeyConfig")?.let { LoginManager.setOrderSearchConfig(it) }
    Apis.interfaceMap.clear()
    LoginManager.setToken("token-kb")
}

/**
 * Runs the main looper, moving its clock on a little each time (frames, posted work), until
 * [value] gives non-null; answers arrive on OkHttp threads, so real time passes too.
 */
fun <T> idleFor(what: String, timeoutMs: Long = 15_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        value()?.let { return it }
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

fun idleUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    idleFor(what, timeoutMs) { if (condition()) true else null }
}

/** Lays [view] out on a landscape phone's area, so that list rows get views. */
fun layOut(view: View, width: Int = 1920, height: Int = 1080) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
}

/** Taps the view [childId] in row [position] of [list]. */
fun clickInRow(list: RecyclerView, position: Int, childId: Int) {
    list.scrollToPosition(position)
    layOut(list, 1080, 1920)
    val row = list.findViewHolderForAdapterPosition(position) ?: error("row $position has no view")
    row.itemView.findViewById<View>(childId).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Watches [list] (of keyboards) from now on: each time a row goes, the ids of the keyboards left
 * are added to the list returned. A later answer that lists them all again can't hide a removal.
 */
fun keyboardsLeftOnRemoval(list: RecyclerView): List<List<Int?>> {
    val adapter = list.adapter as BaseQuickAdapter<*, *>
    val left = mutableListOf<List<Int?>>()
    adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            left += adapter.data.map { (it as ComKeyboardEntity).id }
        }
    })
    return left
}

/** Taps entry [row] of [spinner]'s drop-down, laid out as it shows. */
fun pick(spinner: CusSpinnerView, row: Int) {
    val list = ReflectionHelpers.getField<PopupWindow>(spinner, "popWindow").contentView.findViewById<RecyclerView>(R.id.recyclerview)
    layOut(list, 400, 600)
    list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RadioButton>(R.id.name).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Presses "sure" on the confirmation dialog showing now. */
fun confirmDialog() {
    val dialog: Dialog = idleFor("a confirmation dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
    dialog.findViewById<View>(R.id.sure).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
