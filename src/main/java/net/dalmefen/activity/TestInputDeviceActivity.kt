/*
 * Shows a test layout and registers itself as the touch listener of the window's decor view,
 * logging each event it receives. Returning true consumes every event, so the decor view keeps
 * getting the rest of each gesture.
 */
package net.dalmefen.activity

import android.content.Context
import android.hardware.input.InputManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import net.dalmefen.R
import net.dalmefen.utils.LogUtil

class TestInputDeviceActivity : AppCompatActivity(), View.OnTouchListener {
    private val TAG = this.javaClass.simpleName
    private var inputManager: InputManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_input_device)
        inputManager = getSystemService(Context.INPUT_SERVICE) as InputManager
        window.decorView.setOnTouchListener(this)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onTouch")


        return true
    }
}
