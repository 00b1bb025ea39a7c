package net.dalmefen.community

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Idles the main looper until [condition] holds (answers of the stand-in arrive on OkHttp threads). */
fun idleUntil(timeoutMs: Long = 20_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(20)
    }
    return condition()
}

/** The interface list (API names to addresses) and web addresses as the splash stores them from the stand-in. */
fun interfaces() {
    val file = java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
    val result = JSON.parseObject(file.readText()).getJSONObject("result@string")
    LoginManager.setInterfaceData(result.getString("data"))
    LoginManager.setHwUrlNewData(result.getString("hwUrlNew"))
    Apis.interfaceMap.clear()
}

/** Clicks [view] and runs what its (coroutine-posted) listener does. */
fun click(view: View) {
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The text of the last toast (the app's toasts are a TextView view). */
fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

/** Hosts [fragment] in a plain activity and shows it, the way a pager page is shown (tabs load when they become visible). */
@Suppress("DEPRECATION")
fun <F : Fragment> host(fragment: F): F {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    fragment.userVisibleHint = true
    shadowOf(Looper.getMainLooper()).idle()
    return fragment
}

/** Lays [view] (a list, or a screen's window) out on a phone-sized area, so that list rows (and headers) have views. */
fun layOut(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 1920)
}

/** The rows of [list] that show with [window] laid out on a phone: each at a height, with room inside the list. */
fun shownRows(window: View, list: RecyclerView): List<View> {
    layOut(window)
    return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.height > 0 && it.bottom <= list.height }
}

/** Taps row [position] of [list] (laid out first, so that the row has a view). */
fun clickItem(list: RecyclerView, position: Int) {
    list.scrollToPosition(position)
    layOut(list)
    val row = list.findViewHolderForAdapterPosition(position) ?: error("row $position has no view")
    click(row.itemView)
}
