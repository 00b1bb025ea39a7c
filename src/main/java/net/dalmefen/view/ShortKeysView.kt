/*
 * Shows a six-column grid of keyboard shortcuts, led by a header cell for creating and editing,
 * and passes the key codes of a tapped shortcut to onShortKeysListener. After the view is first
 * posted, it wires the adapter and buttons, then fetches the user's saved list from the server; an
 * empty result or a failure falls back to defaultShortKeys. Edit mode is a flag on the adapter
 * plus a visible overlay, and it ends only after the edited list is posted back successfully. The
 * header stays on screen but is stripped before saving.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import java.net.URLDecoder
import java.net.URLEncoder
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.utils.toJson
import net.dalmefen.utils.toast
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo

class ShortKeysView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    internal val TAG = "ShortKeysView"

    /**
     * Receives the key code list of a tapped shortcut; while it is null, taps do nothing.
     */
    var onShortKeysListener: OnShortKeysListener? = null

    // Shortcuts stored at login, or the built-in set; the first entry is the create/edit header
    private val defaultShortKeys: List<ShortKeyEntity> by lazy {

        (JSON.parseArray(URLDecoder.decode(LoginManager.fastKey), ShortKeyEntity::class.java)
            ?: arrayListOf(
            ShortKeyEntity("全选", "Ctrl+A", listOf(162, 65)),
            ShortKeyEntity("复制", "Ctrl+C", listOf(162, 67)),
            ShortKeyEntity("粘贴", "Ctrl+V", listOf(162, 86)),
            ShortKeyEntity("剪切", "Ctrl+X", listOf(162, 88)),
            ShortKeyEntity("保存", "Ctrl+S", listOf(162, 83)),
            ShortKeyEntity("撤销", "Ctrl+Z", listOf(162, 90)),
            ShortKeyEntity("任务管理器", "Ctrl+Shift+Esc", listOf(162, 160, 27))
        )).also {
            // The header is inserted once, because lazy evaluates only on first access. Callers
            // copy this list before giving it to the adapter, so the adapter's later adds and
            // removes never reach it.
            it.add(0, ShortKeyEntity(showType = 1))
        }
    }

    /**
     * Its whole list is replaced only by loadMyShortKeys or the restore button; create and delete
     * change it in place.
     */
    private val shortAdapter: ShortKeysAdapter = ShortKeysAdapter(arrayListOf())

    init {
        LayoutInflater.from(context).inflate(R.layout.view_shortkeys, this)
        // The grid, listeners and load request are set up in a posted task, so they run after the
        // constructor returns.
        post {

            // Only logs the height against the qb_px_234 dimension on each layout pass and changes
            // nothing.
            viewTreeObserver.addOnGlobalLayoutListener {
                val height = height
                val defaultHeight = resources.getDimension(R.dimen.qb_px_234)
                LogUtil.i(TAG, "height:${height} 234:${defaultHeight}")
            }

            shortAdapter.setOnItemChildClickListener { adapter, view, position ->
                val entity = shortAdapter.getItem(position) as ShortKeyEntity
                // showType 1 marks the header cell, whose children are the create and edit
                // buttons; every other item is a shortcut.
                if (entity.showType == 1) {
                    when (view.id) {
                        R.id.shortKey_create -> {
                            context.showFragmentDialog(AddShortKeysFragment {
                                // Position 1 places the new shortcut right after the header at
                                // index 0.
                                shortAdapter.addData(1, it)
                            }, "addShortkeys")
                        }
                        R.id.shortkey_edit -> {
                            //编辑

                            if (!shortAdapter.editing) {
                                shortAdapter.editing = true
                                // The adapter flag and the overlay together form edit mode, and a
                                // successful save clears both.
                                findViewById<RelativeLayout>(R.id.shortkeyeditll).visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    when (view.id) {
                        R.id.shortkey_itemview -> {
                            //组合键 点击
                            if (!shortAdapter.editing) {
                                // A shortcut without key codes sends nothing, and taps are ignored
                                // while editing.
                                entity.keyCodes?.run {
                                    onShortKeysListener?.onShortKeysClick(this)
                                }
                            }
                        }
                        R.id.shortkey_delete -> {
                            //删除
                            shortAdapter.remove(position)
                        }
                    }
                }


            }

            val shortkeyslist = findViewById<RecyclerView>(R.id.shortkeyslist)
            // The decoration is given the same six columns and the qb_px_10 spacing for both gaps.
            shortkeyslist.layoutManager = GridLayoutManager(context, 6)
            shortkeyslist.addItemDecoration(
                GridSpacingItemDecorationTwo(
                    6, shortkeyslist.resources.getDimension(R.dimen.qb_px_10).toInt(),
                    shortkeyslist.resources.getDimension(R.dimen.qb_px_10).toInt(), true
                )
            )
            shortkeyslist.adapter = shortAdapter
            findViewById<RelativeLayout>(R.id.shortkeyeditll).onClick { }//拦截点击事件
            findViewById<TextView>(R.id.shortkeyseditfinish).onClick {

                //编辑完成
                val shortKeys = arrayListOf<ShortKeyEntity>().also {
                    // Only showType 0 items are kept, so the header is never sent; loadMyShortKeys
                    // adds it back after each load.
                    shortAdapter.data.forEach { entity ->
                        if (entity.showType == 0) {
                            it.add(entity)
                        }
                    }
                }.toJson()

                LogUtil.i(TAG, "shortKeys:${shortKeys}")

                shortKeys.run {
                    // The list is stored as URL-encoded JSON; loadMyShortKeys and defaultShortKeys
                    // decode this form.
                    URLEncoder.encode(this)
                }.run {
                    // Edit mode ends only on success; after an error the overlay stays visible.
                    updateUserFastKey(this) {
                        shortAdapter.editing = false
                        findViewById<RelativeLayout>(R.id.shortkeyeditll).visibility = View.GONE
                    }
                }


            }
            findViewById<TextView>(R.id.shortkeyseditrecover).onClick {
                //恢复默认
                shortAdapter.setNewData(arrayListOf<ShortKeyEntity>().apply {
                    // A fresh copy that includes the header; it is shown at once but saved only
                    // when editing is finished.
                    addAll(defaultShortKeys)
                })

            }
            loadMyShortKeys()
        }
    }

    /**
     * Fetches the saved shortcut string using the token and addMac parameters, then fills the
     * adapter. A blank string, an empty array, a decode or parse exception, or a request error
     * each load a copy of defaultShortKeys, while a null result leaves the adapter unchanged. A
     * non-empty list gets the header prepended, so two saved shortcuts become three cells.
     */
    private fun loadMyShortKeys() {
        startGetRequest(
            "cloud/listUserFastKey.json",
            addMac("token" to LoginManager.token),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)

                    response?.body()?.result?.run {
                        if (isNotBlank()) {
                            try {
                                URLDecoder.decode(this).run {
                                    LogUtil.i(TAG, "listUserFastKey:${this}")
                                    JSON.parseArray(this, ShortKeyEntity::class.java).run {
                                        if (isEmpty()) {
                                            shortAdapter.setNewData(arrayListOf<ShortKeyEntity>().apply {
                                                addAll(defaultShortKeys)
                                            })
                                        } else {
                                            add(0, ShortKeyEntity(showType = 1))
                                            shortAdapter.setNewData(this)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                shortAdapter.setNewData(arrayListOf<ShortKeyEntity>().apply {
                                    addAll(defaultShortKeys)
                                })
                            }
                        } else {
                            shortAdapter.setNewData(arrayListOf<ShortKeyEntity>().apply {
                                addAll(defaultShortKeys)
                            })
                        }

                    }
                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                    shortAdapter.setNewData(arrayListOf<ShortKeyEntity>().apply {
                        addAll(defaultShortKeys)
                    })
                }
            })
    }

    /**
     * Posts the encoded list as content along with the token and addMac parameters. The callback
     * runs only on success, and a failure shows a toast only when its exception is a MyException.
     */
    private fun updateUserFastKey(content: String, callback: () -> Unit) {
        startPostRequest(
            "cloud/updateUserFastKey.json",
            addMac("token" to LoginManager.token, "content" to content),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    callback.invoke()
                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                    (response?.exception as? MyException)?.run {
                        context.toast(errorBean.message)
                    }
                }
            })
    }
}
