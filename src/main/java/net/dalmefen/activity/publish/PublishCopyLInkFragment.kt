/*
 * Shows a fixed copy-link dialog whose confirm view closes it.
 */
package net.dalmefen.activity.publish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.base.BaseComDialogFragment
import net.dalmefen.utils.onClick

class PublishCopyLInkFragment() : BaseComDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_publish_copylink, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping fg_copy_sure only dismisses the dialog, and no result is passed back to the
        // caller.
        requireView().findViewById<TextView>(R.id.fg_copy_sure).onClick {
            dismiss()
        }
    }
}
