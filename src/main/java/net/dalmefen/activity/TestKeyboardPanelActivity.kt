/*
 * Shows the keyboard-panel test layout with a translucent status bar. setStatusBar(false, true)
 * leaves fitsSystemWindows unset, so content draws beneath the status bar.
 */
package net.dalmefen.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import net.dalmefen.R
import net.dalmefen.utils.StatusBarUtil

class TestKeyboardPanelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_keyboard_panel)
        setStatusBar(false, true)

    }

    fun setStatusBar(isDark: Boolean, isImage: Boolean) {
        StatusBarUtil.setTranslucentStatus(this)
        if (!isImage) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        }
        StatusBarUtil.setStatusBarDarkTheme(this, isDark)
    }
}
