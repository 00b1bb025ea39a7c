/*
 * A non-cancelable bottom-sheet-styled dialog where the user types a message and submits it
 * through the presenter. newInstance puts the gameId argument in place, and onCreate reads it into
 * mGameId. Each text change stores the text in todevContent, updates the length counter and
 * enables or disables the submit button. Submit passes both values to the presenter, whose success
 * path calls showSucess, which shows a toast and dismisses.
 */
package net.dalmefen.fragment.todev

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.base.BaseDialogFragment
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange

class TodevDialogFragment : BaseDialogFragment<TodevDialogContract.TodevDialogView, TodevDialogContract.TodevDialogPresenter>(), TodevDialogContract.TodevDialogView {
    override var presenter: TodevDialogContract.TodevDialogPresenter = TodevDialogPresenterImpl()


    /**
     * Replaced on every text change; submit sends it with null coerced to an empty string.
     */
    private var todevContent: String? = ""
    /**
     * Null when the fragment has no gameId argument, in which case submit sends an empty id.
     */
    private var mGameId: String? = ""

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheet)
        // Back press and outside touches do not close the dialog, so it closes only through the
        // close icon or showSucess.
        isCancelable = false
        mGameId = arguments?.getString("gameId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root view's layout params come from no container.
        return inflater.inflate(R.layout.fragment_todevdialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewClick()
    }

    private fun onViewClick() {
        requireView().findViewById<ImageView>(R.id.todev_close).onClick {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.todeveloper_commit).onClick {
            // Sends whatever text was last reported; the only guard is the button's enabled state.
            presenter.userMessage(todevContent ?: "",mGameId ?: "")
        }
        requireView().findViewById<EditText>(R.id.todeveloper_content_ed).textChange {
            todevContent = it
            // Shows the current length against 200, e.g. typing five characters gives 5/200.
            requireView().findViewById<TextView>(R.id.todev_num).text= "${it.length}/200"
            // Any non-empty text, even spaces, enables submit with the active drawable; clearing
            // the field disables it again.
            if (it.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.todeveloper_commit).isEnabled = true
                requireView().findViewById<TextView>(R.id.todeveloper_commit).background = context?.getDrawable(R.drawable.shape_22rectangle_41d058)
            } else {
                requireView().findViewById<TextView>(R.id.todeveloper_commit).isEnabled = false
                requireView().findViewById<TextView>(R.id.todeveloper_commit).background = context?.getDrawable(R.drawable.shape_22rectangle_999)
            }
        }
    }


    override fun dismiss() {
        super.dismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(gameId: String): TodevDialogFragment {
            val fragment = TodevDialogFragment()
            val bundle = Bundle()
            bundle.putString("gameId", gameId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Called by the presenter after a successful response.
     */
    override fun showSucess() {
        showToast(getString(R.string.todevelopersuccess))
        dismiss()
    }
}
