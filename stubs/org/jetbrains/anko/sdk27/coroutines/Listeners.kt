// Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk27.coroutines, not served by the
// registry): called members only. Each handler runs in a new coroutine on the main dispatcher.
package org.jetbrains.anko.sdk27.coroutines

import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private fun onMain(block: suspend CoroutineScope.() -> Unit) {
    @Suppress("OPT_IN_USAGE")
    GlobalScope.launch(Dispatchers.Main, block = block)
}

fun View.onClick(handler: suspend CoroutineScope.(v: View) -> Unit) {
    setOnClickListener { v -> onMain { handler(v) } }
}

fun View.onFocusChange(handler: suspend CoroutineScope.(v: View, hasFocus: Boolean) -> Unit) {
    setOnFocusChangeListener { v, hasFocus -> onMain { handler(v, hasFocus) } }
}

fun CompoundButton.onCheckedChange(handler: suspend CoroutineScope.(buttonView: CompoundButton, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked -> onMain { handler(buttonView, isChecked) } }
}

fun RadioGroup.onCheckedChange(handler: suspend CoroutineScope.(group: RadioGroup, checkedId: Int) -> Unit) {
    setOnCheckedChangeListener { group, checkedId -> onMain { handler(group, checkedId) } }
}

/** The action is left to the default handling too (the listener answers false). */
fun TextView.onEditorAction(handler: suspend CoroutineScope.(v: TextView, actionId: Int, event: KeyEvent?) -> Unit) {
    setOnEditorActionListener { v, actionId, event -> onMain { handler(v, actionId, event) }; false }
}
