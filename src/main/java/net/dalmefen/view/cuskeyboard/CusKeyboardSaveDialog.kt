/*
 * Shows a modal dialog that takes a name for a custom keyboard and, optionally, a game type to
 * share it under, then reports the choice through sureCallback with an action code. In save mode,
 * 1 means save and share with the selected game and 2 means save only. With justShare, 3 carries
 * just the game. The game comes either from the full types list via the dropdown icon or from a
 * server search started by typing or the search key. Both feed popListAdapter and one lazily built
 * PopupWindow anchored under the type row, while selectGame holds the current pick.
 */
package net.dalmefen.view.cuskeyboard

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange
import net.dalmefen.utils.XrEvent

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onEditorAction

/**
 * curGameEntity seeds selectGame in onCreate, so a share confirmed without touching the picker
 * returns that game; cancelCallback runs from both the cancel text and the close icon.
 */
class CusKeyboardSaveDialog( context: Context, val justShare: Boolean = false, val types: List<ShareGameEntity>,
                             var curGameEntity: ShareGameEntity? = null, val cancelCallback: () -> Unit, val sureCallback: (actionType: Int, keyName: String, gameEntity: ShareGameEntity?) -> Unit) : Dialog(context, R.style.MyCommonDialog) {
    /**
     * Shared by the full list and search results; setNewData swaps its contents, so the popup
     * shows whichever list was set last.
     */
    internal var popListAdapter: PopListAdapter
    private var imm:InputMethodManager? = null
    private var listPop: PopupWindow? = null
    /**
     * Null until a game is picked, and reset to null whenever the type field is cleared to blank.
     */
    var selectGame:ShareGameEntity? = null
    /**
     * Set just before an item click writes the game name into the field, so the text listener
     * consumes that one change and resets it instead of searching again.
     */
    var isSelectedtext = false

    /** Text of the sure button; null keeps the layout's own. */
    private var sureText: String? = null

    init {
        popListAdapter = PopListAdapter(types)
    }

    /** The same dialog with [sureText] on its sure button (the preview's game choice says "确定"). */
    constructor(context: Context, justShare: Boolean, sureText: String?, types: List<ShareGameEntity>,
                curGameEntity: ShareGameEntity?, cancelCallback: () -> Unit,
                sureCallback: (actionType: Int, keyName: String, gameEntity: ShareGameEntity?) -> Unit) :
            this(context, justShare, types, curGameEntity, cancelCallback, sureCallback) {
        this.sureText = sureText
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(if(justShare) R.layout.dialog_vkeyboardsave_share else  R.layout.dialog_vkeyboardsave)
        imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        selectGame = curGameEntity
        // Back and outside touches do not close the dialog; it ends only through cancel, close or
        // a successful sure.
        setCancelable(false)
        findViewById<TextView>(R.id.cancel).onClick {
            cancelCallback()
            if(!justShare)
                XrEvent.addEvent("CreateOrEdit_save_cancel")
            dismiss()
        }
        sureText?.let { findViewById<TextView>(R.id.sure).text = it }
        findViewById<TextView>(R.id.sure).onClick {
            if(justShare){

                // Share-only confirm needs a game; without one a toast shows and the dialog stays
                // open.
                if(selectGame == null) {
                    CusToast.show(context,"请选择游戏类型")
                }else{
                    sureCallback(3,"",selectGame!!)
                    dismiss()
                }

                return@onClick
            }
            XrEvent.addEvent("CreateOrEdit_save_save")

            // A name of only spaces is rejected, but keyName keeps the raw text, so " abc " is
            // passed with its spaces.
            if (findViewById<EditText>(R.id.save_name)?.text.toString().isBlank()) {
                CusToast.show(context,"请输入名称")
                return@onClick
            }

            var keyName = findViewById<EditText>(R.id.save_name)?.text.toString()

            // The checkbox picks code 1 or 2; checked with no game selected, the dialog stays
            // open.
            if (findViewById<CheckBox>(R.id.save_share_ck)?.isChecked == true) {
                if(selectGame == null) {
                    CusToast.show(context,"请选择游戏类型")
                }else {
                    sureCallback(1, keyName, selectGame!!)
                    dismiss()
                }

            } else {
                sureCallback(2, keyName, null)
                dismiss()
            }


        }

        findViewById<ImageView>(R.id.close).onClick {
            cancelCallback()
            dismiss()
        }

        // Both the checkbox and the type row start from defaultKeyboardSaveShare == 1; in
        // share-only mode the row is shown regardless.
        findViewById<CheckBox>(R.id.save_share_ck)?.isChecked = LoginManager.defaultKeyboardSaveShare == 1

        findViewById<RelativeLayout>(R.id.savespinnertypell).visibility = if(LoginManager.defaultKeyboardSaveShare == 1 || justShare) View.VISIBLE else View.GONE
        findViewById<CheckBox>(R.id.save_share_ck)?.onCheckedChange { buttonView, isChecked ->
            XrEvent.addEvent("CreateOrEdit_save_AutomaticShare")
            findViewById<RelativeLayout>(R.id.savespinnertypell).visibility = if(isChecked) View.VISIBLE else View.GONE
            LogUtil.i(getTAG(), "save_sharetypeet :" + findViewById<EditText>(R.id.save_sharetypeet).text)
        }

        findViewById<ImageView>(R.id.save_sharetypeimg).onClick {
            if(justShare) XrEvent.addEvent("Keyboard_ShareSaved_select") else XrEvent.addEvent("CreateOrEdit_save_AutomaticShare_select")


            // Restores the full list, since an earlier search may have replaced the adapter data.
            popListAdapter.setNewData(types)
            showPopwindow()
        }

        findViewById<EditText>(R.id.save_sharetypeet).textChange {
            // Every non-blank edit starts a request unless it came from an item pick; an empty
            // result leaves the popup as it was.
            if(!it.isBlank()){
                if(!isSelectedtext) {
                    findKeyboardType(it, {
                        if (it.isNotEmpty()) {
                            popListAdapter.setNewData(it)
                            showPopwindow()
                        }
                    })
                }
                else{
                    isSelectedtext = false

                }
            }else{
                // Clearing the field drops the selection, so confirming needs a fresh pick.
                selectGame = null
            }

        }



        findViewById<EditText>(R.id.save_sharetypeet).onEditorAction { v, actionId, event ->
            if (actionId == 3) {
                if(findViewById<EditText>(R.id.save_sharetypeet).text.toString().isBlank())
                    return@onEditorAction
                imm?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                findKeyboardType(findViewById<EditText>(R.id.save_sharetypeet).text.toString(), {
                    if (it.isNotEmpty()) {
                        popListAdapter.setNewData(it)
                        showPopwindow()
                    }
                })
            }
        }

        // The flag must be set before the text is replaced, because setting the text fires
        // textChange, which would otherwise search for the chosen name.
        popListAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            listPop?.dismiss()
            imm?.hideSoftInputFromWindow(findViewById<EditText>(R.id.save_sharetypeet).windowToken, 0)
            selectGame = adapter.data[position] as ShareGameEntity
            isSelectedtext = true
            findViewById<EditText>(R.id.save_sharetypeet).text = Editable.Factory.getInstance().newEditable(selectGame?.name)

        }
    }

    /**
     * Sends the token and keyword, and calls back only when the parsed body has a non-null result;
     * failures and null results produce no callback at all.
     */
    fun findKeyboardType( keyword: String, callback: (list: List<ShareGameEntity>) -> Unit) {
        startRequest("findKeyboardType", addMac("token" to LoginManager.token, "keyWord" to keyword), resultCallback = object : JsonCallback<ComResult<List<ShareGameEntity>>>() {
            override fun onSuccess(response: Response<ComResult<List<ShareGameEntity>>>?) {
                super.onSuccess(response)
                val list = response?.body()?.result
                if (list != null) {
                    callback(list)
                }
            }
        })

    }

    @SuppressLint("InflateParams")
    internal fun showPopwindow() {
        // Built once and reused; later calls only show it again, and the shared adapter supplies
        // the current list.
        if (listPop == null) {
            listPop = PopupWindow()

            val parent = View.inflate(context, R.layout.view_editspiner_pop, null)
            val rvTab = parent.findViewById<RecyclerView>(R.id.pop_rv)
            rvTab.layoutManager = LinearLayoutManager(rvTab.context)
            rvTab.adapter = popListAdapter
            listPop?.contentView = parent
            listPop?.width = context.resources.getDimension(R.dimen.qb_px_260).toInt()
            listPop?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            listPop?.isTouchable = true
            listPop?.isOutsideTouchable = true
            listPop?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_cor15_solid181c1b_white10border))
        }

        // Drops below the type row, shifted 3 px right, with no y offset and gravity 0 (no
        // gravity).
        listPop?.showAsDropDown(findViewById<RelativeLayout>(R.id.savespinnertypell), 3, 0, 0)
    }
}
