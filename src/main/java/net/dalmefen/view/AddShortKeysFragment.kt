/*
 * Shows a dialog that hosts a ComposeEditFrame and registers itself as the frame's listener. When
 * editing completes, it joins the chosen sub-keys into a ShortKeyEntity, passes it to the
 * callback, then closes. Cancelling just closes. The callback must come from the secondary
 * constructor before the view is created.
 */
package net.dalmefen.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.dalmefen.R
import net.dalmefen.base.BaseComDialogFragment
import net.dalmefen.entity.MultySubKeyEntity
import net.dalmefen.view.controlpanel.ComposeEditFrame
import net.dalmefen.view.controlpanel.OnMultyKeyEditFrameListener

class AddShortKeysFragment():BaseComDialogFragment(),OnMultyKeyEditFrameListener {

    /**
     * Reading this before it is set throws, which is why onViewCreated checks isInitialized first.
     */
    lateinit var callBack:(shortkey: ShortKeyEntity)->Unit

    /**
     * The fragment manager re-creates the dialog after a rotation or a restore through the
     * no-argument constructor, without a callback; such a dialog closes in onViewCreated.
     */
    constructor(callBack:(shortkey: ShortKeyEntity)->Unit):this(){
        this.callBack = callBack
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_add_shortkeys, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog without a callback closes here and never attaches the listener, so
        // onComposeKeyEditComplete cannot reach the unset callback.
        if (!::callBack.isInitialized) return dismissAllowingStateLoss()
        requireView().findViewById<ComposeEditFrame>(R.id.addshortkeyframe).editFrameListener = this
    }

    override fun onComposeKeyEditComplete(subkeyList: List<MultySubKeyEntity>, name: String) {
        super<OnMultyKeyEditFrameListener>.onComposeKeyEditComplete(subkeyList, name)
        var keyTitleStr = ""
        subkeyList.map {
            if (keyTitleStr.isEmpty()){
                keyTitleStr = it.keyTitile?:""
            }else{
                keyTitleStr+="+${it.keyTitile}"
            }
        }
        // Example: sub-keys titled Ctrl and C with key codes 113 and 31 give the title "Ctrl+C"
        // and codes [113, 31]. A null title becomes an empty segment and a null code becomes 0.
        val entity = ShortKeyEntity(name,subkeyList.joinToString("+"){it.keyTitile?:""},subkeyList.map { it.keyCode?:0 })
        callBack.invoke(entity)
        // The callback runs before the dismiss, while the fragment is still attached.
        dismiss()
    }

    override fun onComposeKeyEditCancel() {
        super<OnMultyKeyEditFrameListener>.onComposeKeyEditCancel()
        dismiss()
    }

}
