/*
 * Hosts a screen of keyboard lists behind tabs in a RadioGroup; checking a tab swaps the matching
 * list view into the content container. Each list view is built on first selection and cached in
 * typeViewMap under a type key, so later switches reuse it and refreshDatas can reload every list
 * already built. The wiring runs in a posted task after inflation, and it checks the created tab
 * first. The public methods change tabs by checking a button, which goes through the same
 * listener.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RadioGroup
import net.dalmefen.R
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.onClick
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class MyKebyoardView(context: Context, val mKeyboarListener: OnMyKeyboarListener) :
    FrameLayout(context) {

    private val TAG = "MyKebyoardView"

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_mykeyboard, this)
        // The tab listener, the initial tab and the create button only take effect once this
        // posted task runs.
        post {
            // The container is emptied before each add, so it only ever holds the current tab's
            // view; the views it removes stay alive in typeViewMap.
            findViewById<RadioGroup>(R.id.mykeyboard_type_rg).onCheckedChange { group, checkedId ->
                findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).removeAllViews()
                // Each tab's list view is created once and cached by its type key
                val view = when (checkedId) {
                    R.id.mykeyboard_myshare_rb -> {
                        XrEvent.addEvent("cloud_MyKeyboard_MyCreation_Upload")
                        // Key 4 holds the uploaded list, which gets the shared listener by
                        // property assignment instead of through its constructor.
                        if (typeViewMap.containsKey(4)) {
                            typeViewMap[4]
                        } else {
                            var client=MyKeyboardUploadedListView(context)
                            typeViewMap[4] = client
                            client.myKeyboarListener = mKeyboarListener
                            client
                        }
                    }
                    R.id.mykeyboard_mycollect_rb -> {
                        XrEvent.addEvent("cloud_MyKeyboard_MyCollect")
                        if (typeViewMap.containsKey(2)) {
                            typeViewMap[2]
                        } else {
                            // Keys 2 and 1 both hold a MyKeyboardHistoryListView, told apart only
                            // by the int passed here: 3 under key 2 and 4 under key 1.
                            val client = MyKeyboardHistoryListView(
                                context,
                                3,
                                mKeyboarListener
                            )
                            typeViewMap[2] = client;
                            client
                        }
                    }
                    R.id.mykeyboard_mycreate_rb -> {
                        XrEvent.addEvent("cloud_MyKeyboard_MyCreation")
                        if (typeViewMap.containsKey(3)) {
                            typeViewMap[3]
                        } else {
                            val client = MyKeyboardCreatedListView(context)
                            typeViewMap[3] = client
                            client.myKeyboarListener = mKeyboarListener
                            client
                        }
                    }
                    R.id.mykeyboard_myhistory_rb -> {
                        XrEvent.addEvent("cloud_MyKeyboard_record")
                        if (typeViewMap.containsKey(1)) {
                            typeViewMap[1]
                        } else {
                            var client = MyKeyboardHistoryListView(
                                context,
                                4,
                                mKeyboarListener
                            )
                            typeViewMap[1] = client
                            client
                        }
                    }
                    else -> {
                        // Any other checked id, such as -1 after the group is cleared, falls back
                        // to the created list under key 3, but it records a different event name.
                        XrEvent.addEvent("MyKeyboard_MyCreation")
                        if (typeViewMap.containsKey(3)) {
                            typeViewMap[3]
                        } else {
                            var client = MyKeyboardCreatedListView(context)
                            typeViewMap[3] = client
                            client.myKeyboarListener = mKeyboarListener
                            client
                        }
                    }
                }
                findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).addView(view)
            }
            // Checking the created tab fires the listener above, so that list is built and shown
            // first.
            findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(R.id.mykeyboard_mycreate_rb)

            findViewById<Button>(R.id.mykeyboard_createnewkeyboard).onClick {
                addEvent("cloud_MyKeyboard_Creation")
                mKeyboarListener.createNewKeyboard()
            }
        }
    }

    /**
     * Maps a type key to its cached view: keys 1 and 2 hold MyKeyboardHistoryListView, key 3 holds
     * MyKeyboardCreatedListView and key 4 holds MyKeyboardUploadedListView; refreshDatas casts by
     * these keys.
     */
    internal var typeViewMap: MutableMap<Int, View> = mutableMapOf()

    /**
     * Only views already built are refreshed; tabs never opened have no entry and are skipped.
     */
    fun refreshDatas() {
        for (i in typeViewMap.keys) {
            var view: View? = typeViewMap[i]
            if (null == view)
                continue
            when (i) {
                1, 2 -> (view as MyKeyboardHistoryListView).refreshData()
                3 -> (view as MyKeyboardCreatedListView).refreshData()
                4 -> (view as MyKeyboardUploadedListView).refreshData()
            }
        }
    }

    fun goMycreatedKeyboardPage() {
        findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(R.id.mykeyboard_mycreate_rb)
    }

    /**
     * A view built here gets showCollection through its own post, which waits until the view is
     * attached. The check below then shows it through the tab listener, which finds this same
     * cached instance under key 2.
     */
    fun goMyCollectionsKeyboardPage(isController: Boolean) {
        if (!typeViewMap.containsKey(2)) {
            var view = MyKeyboardHistoryListView(
                context,
                3,
                mKeyboarListener
            )
            typeViewMap[2] = view
            view.post { view.showCollection(isController) }

        } else {
            (typeViewMap[2] as MyKeyboardHistoryListView).showCollection(isController)
        }
        findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(R.id.mykeyboard_mycollect_rb)
    }
}
