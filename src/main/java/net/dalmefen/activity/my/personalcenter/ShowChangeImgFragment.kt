/*
 * Shows an image from a url full screen in a zoomable dialog, with a bottom bar of actions shown
 * only when isMine is set. Callers build it with the four-argument constructor. onViewCreated then
 * puts type into both button labels, loads the url and wires the taps through setOnEvent. Tapping
 * the image or cancel just closes the dialog. Change sends 1 to callBack and save sends 2.
 */
package net.dalmefen.activity.my.personalcenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bm.library.PhotoView
import net.dalmefen.R
import net.dalmefen.base.BaseComDialogFragment
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showImage

class ShowChangeImgFragment() : BaseComDialogFragment() {

    var isMine: Boolean = false
    lateinit var type:String
    lateinit var url:String
    lateinit var callBack: (Int) -> Unit

    /**
     * The fragment manager re-creates the dialog after a rotation or a restore through the
     * no-argument constructor, without its image or callback; such a dialog closes in
     * onViewCreated.
     */
    constructor(isMine: Boolean = false,type:String,url:String,callBack: (Int) -> Unit) : this() {
        this.isMine = isMine
        this.type = type
        this.url = url
        this.callBack = callBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_showchangeimg, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::callBack.isInitialized) return dismissAllowingStateLoss()
        setOnEvent()
        requireView().findViewById<TextView>(R.id.changeimg_change).text= "更换$type"
        requireView().findViewById<TextView>(R.id.changeimg_save).text= "保存$type"
        requireView().findViewById<PhotoView>(R.id.changeimg_photoview).showImage(requireContext(),url)


        // The bm PhotoView starts with zoom gestures off, and enable() turns them on.
        requireView().findViewById<PhotoView>(R.id.changeimg_photoview).enable()

        // When isMine is false the change and save buttons stay hidden, so callBack can only be
        // reached from the user's own image.
        requireView().findViewById<LinearLayout>(R.id.changeimg_bottom).setVisible(isMine)
    }

    private fun setOnEvent(){

        requireView().findViewById<PhotoView>(R.id.changeimg_photoview).onClick {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.changeimg_cancel).onClick {
            dismiss()
        }

        // dismiss runs before the callback, so the caller's handler runs while the dialog is
        // already closing.
        requireView().findViewById<TextView>(R.id.changeimg_change).onClick {
            dismiss()
            callBack.invoke(1)
        }

        requireView().findViewById<TextView>(R.id.changeimg_save).onClick {
            dismiss()
            callBack.invoke(2)
        }
    }


}
