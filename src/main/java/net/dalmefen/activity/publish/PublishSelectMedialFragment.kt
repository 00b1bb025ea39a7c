/*
 * Bottom dialog that offers picture, video or cancel, passes the picked type to the callback, and
 * then closes.
 */
package net.dalmefen.activity.publish

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.base.BaseComDialogFragment
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.onClick

@SuppressLint("ValidFragment")
class PublishSelectMedialFragment(val callback: (type: Int) -> Unit) : BaseComDialogFragment(),
    SubscriberListener {

    /**
     * A no-arg constructor supplies a no-op callback, so a dialog built this way only dismisses
     * when a choice is made.
     */
    constructor() : this({})

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_publish_media, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1 = picture, 2 = video
        requireView().findViewById<TextView>(R.id.media_pic).onClick {
            callback.invoke(1)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.media_video).onClick {
            callback.invoke(2)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.media_cancel).onClick {
            // Cancel dismisses without calling the callback, so the caller hears nothing.
            dismiss()
        }
    }

}
