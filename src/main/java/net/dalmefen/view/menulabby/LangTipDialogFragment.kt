/*
 * Shows a language tip dialog whose sure, close and cancel buttons each dismiss it. The layout is
 * inflated in onCreateView and listeners are attached in onViewCreated, after the view exists,
 * which requireView needs or it throws.
 */
package net.dalmefen.view.menulabby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComDialogFragment
import net.dalmefen.utils.onClick

class LangTipDialogFragment : BaseComDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_lang_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Consumes clicks on the dialog body so they don't reach the views behind it
        requireView().findViewById<RelativeLayout>(R.id.langtipll).onClick {
        }
        requireView().findViewById<TextView>(R.id.langtip_sure).onClick {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.langtip_close).onClick {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.langtip_cancel).onClick {
            // Only this button persists the preference; sure and close dismiss without remembering
            // anything, so the tip can appear again.
            LoginManager.setLangTipNoAgainOpen(true)
            dismiss()
        }
    }
}
