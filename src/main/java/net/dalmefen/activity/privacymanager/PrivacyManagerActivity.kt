/*
 * Shows the privacy settings screen as three check boxes that mirror the server config. On start
 * it calls findConfig, and the reply arrives in showConfigs, which sets the boxes. Any toggle
 * sends the state of all three boxes through changeConfig. Tapping the shield row opens the shield
 * management screen.
 */
package net.dalmefen.activity.privacymanager

import android.os.Bundle
import android.widget.CheckBox
import android.widget.RelativeLayout

import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.onClick

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 功能：隐私设置
 */
class PrivacyManagerActivity : BaseActivity<PrivacyManagerView, PrivacyManagerPresenter>(), PrivacyManagerView {

    override var presenter: PrivacyManagerPresenter = PrivacyManagerPresenterImpl()

    override fun getTopTitle(): String {
        return "隐私设置"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_manager)
        findViewById<RelativeLayout>(R.id.privacy_shield).onClick {
            startActivity(intentFor<PrivacyShieldActivity>())
        }

        // Each listener ignores its own arguments and reads all three boxes, because changeConfig
        // always writes the full set together.
        findViewById<CheckBox>(R.id.privateletter_ck).onCheckedChange { _, _ ->
            presenter.changeConfig(
                    findViewById<CheckBox>(R.id.openposition_ck).isChecked,
                    findViewById<CheckBox>(R.id.privateletter_ck).isChecked,
                    findViewById<CheckBox>(R.id.protectdynamics_ck).isChecked
            )
        }
        findViewById<CheckBox>(R.id.protectdynamics_ck).onCheckedChange { _, _ ->
            presenter.changeConfig(
                    findViewById<CheckBox>(R.id.openposition_ck).isChecked,
                    findViewById<CheckBox>(R.id.privateletter_ck).isChecked,
                    findViewById<CheckBox>(R.id.protectdynamics_ck).isChecked
            )
        }
        findViewById<CheckBox>(R.id.openposition_ck).onCheckedChange { _, _ ->
            presenter.changeConfig(
                    findViewById<CheckBox>(R.id.openposition_ck).isChecked,
                    findViewById<CheckBox>(R.id.privateletter_ck).isChecked,
                    findViewById<CheckBox>(R.id.protectdynamics_ck).isChecked
            )
        }
        // Called after the listeners are attached; the server's answer comes back through
        // showConfigs.
        presenter.findConfig()
    }

    override fun showConfigs(config: PrivacyEntity) {
        super.showConfigs(config)

        // Setting isChecked fires the listeners registered in onCreate when a value differs, so a
        // reply that changes a box also goes back out through changeConfig.
        findViewById<CheckBox>(R.id.privateletter_ck).isChecked = (config.privateletter == 1)
        findViewById<CheckBox>(R.id.protectdynamics_ck).isChecked = (config.protectdynamics == 1)
        findViewById<CheckBox>(R.id.openposition_ck).isChecked = (config.openposition == 1)
    }
}
