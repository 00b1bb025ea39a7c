/*
 * Keeps one shared stack of game info sheets so that only the top one is active. Showing a sheet
 * pauses the visible top and pushes the new one. Dismissing removes a sheet and reshows whatever
 * is then on top. Every shown sheet must go through showSheet, and each dismissal must be reported
 * through dismissSheet, or the stack stops matching the screen.
 */
package net.dalmefen.activity.gamedetail

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import java.util.Stack
import net.dalmefen.utils.LogUtil

object GameSheetStack {
    private const val TAG = "SheetStack"
    /**
     * The last element is the top, the sheet on screen; it holds strong references until
     * dismissSheet or clear removes them.
     */
    private val sheetStack = Stack<NewGameInfoSheetFragment>()
    
    // 新的 Sheet 将要实现显示
    fun showSheet(fragment: NewGameInfoSheetFragment, manager: FragmentManager, tag: String) {
        val currentSheet = sheetStack.lastOrNull()
        // 已有可见的sheet时,先暂停它
        if (currentSheet != null && currentSheet.isAdded && currentSheet.isVisible) {
            LogUtil.d(TAG, "Calling onPause on ${currentSheet.javaClass.simpleName}")
            currentSheet.onPause()
        }
        
        sheetStack.push(fragment)
        fragment.show(manager, tag)
    }
    
    // 将要解散指定的 Sheet
    fun dismissSheet(fragment: NewGameInfoSheetFragment) {
        // Stays -1 when the fragment is not in the stack, matched by ==, and then nothing is
        // reshown; this method only updates the stack and does not dismiss the fragment.
        var peeledIndex = -1
        val iterator = sheetStack.iterator()
        while (iterator.hasNext()) {
            val sheet = iterator.next()
            if (sheet == fragment) {
                peeledIndex = sheetStack.indexOf(sheet)
                iterator.remove()
                break
            }
        }
        if (peeledIndex >= 0) {
            // 栈顶剩下的sheet重新显示
            if (sheetStack.isNotEmpty()) {
                val currentSheet = sheetStack[sheetStack.size - 1]
                if (currentSheet != null && currentSheet.isAdded) {
                    LogUtil.d(TAG, "Calling onResume on ${currentSheet.javaClass.simpleName}")
                    // Runs for the current top even when the removed sheet sat below it.
                    currentSheet.reshow()
                }
            }
        }
    }
    
    fun clear() {
        while (sheetStack.isNotEmpty()) {
            val sheet = sheetStack.pop()
            // Dismisses every sheet, top first, allowing state loss so it can still run after
            // state is saved.
            sheet.dismissAllowingStateLoss()
        }
        sheetStack.clear()
    }
    
    fun updateFullScreenVideoData(dataBundle: Bundle) {
        val currentSheet = sheetStack.lastOrNull()
        // The bundle is dropped when the stack is empty or the top sheet is not both added and
        // visible.
        if (currentSheet != null && currentSheet.isAdded && currentSheet.isVisible) {
            LogUtil.d(TAG, "Calling onPause on ${currentSheet.javaClass.simpleName}")
            currentSheet.updateFullScreenVideoData(dataBundle)
        }
    }
    
    // 指定的sheet是否位于栈顶
    fun isFirst(fragment: NewGameInfoSheetFragment): Boolean {
        if (sheetStack.isNotEmpty()) {
            return sheetStack.lastOrNull() == fragment
        }
        return false
    }
    
    fun sheetCount() = sheetStack.size
}
