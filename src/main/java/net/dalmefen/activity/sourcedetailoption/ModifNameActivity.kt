/*
 * Screen for renaming a resource whose id comes in the cptId intent extra. The top-bar confirm
 * text is enabled only while the input is not blank. Confirming checks the token first, then
 * passes the id and new name to the presenter, which closes this screen on success.
 */
package net.dalmefen.activity.sourcedetailoption

import android.os.Bundle
import android.text.Editable
import kotlinx.android.synthetic.main.activity_modif_name.*
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange

class ModifNameActivity : BaseActivity<ModifNameView, ModifNamePresenter>(), ModifNameView {
    override fun getTopTitle(): String {
        return getString(R.string.updatehostname)
    }

    override fun getTopMenuText(): String? {
        return getString(R.string.sure1)
    }

    override fun topMenuTextAction() {
        // When checkToken fails, no event is logged and no request is sent.
        if (checkToken()) {
            XrEvent.addEvent("mine_MyResources_Details_name_confirm")
            presenter.updateCptName(intent.getStringExtra("cptId").toString(), modifname_content.text.toString())
        }
    }

    override var presenter: ModifNamePresenter = ModifNamePresenterImpl()
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modif_name)
        // A blank resource id leaves the screen without its listeners
        if (intent.hasExtra("cptId") && intent.getStringExtra("cptId")?.isBlank() == true) {
            return
        }
        modifname_delete.onClick {
            XrEvent.addEvent("mine_MyResources_Details_name_delete")
            modifname_content.setText(Editable.Factory.getInstance().newEditable(""))
        }
        modifname_content.textChange {
            // For example, input of only spaces leaves confirm disabled, while "a" enables it.
            topMenuTv?.isEnabled = it.isNotBlank()
        }
        // Logs an event each time the field gains focus; losing focus does nothing.
        modifname_content.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                XrEvent.addEvent("mine_MyResources_Details_name_InputBox")
            }
        }
    }
}
