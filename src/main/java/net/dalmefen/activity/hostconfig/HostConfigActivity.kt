/*
 * Shows one host's configuration and lets the user request an upgrade. onCreate reads the intent
 * extras into fields first, then fills the labels and sets the upgrade button's state, then wires
 * its click. This order matters because initData reads the fields that getIntentData sets. A click
 * asks the presenter to check the upgrade, and the presenter calls updateMySource back, which
 * opens a web page for that host id.
 */
package net.dalmefen.activity.hostconfig

import android.os.Bundle
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.mysources.CptConfigMapBean
import net.dalmefen.http.Apis
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity

class HostConfigActivity : BaseActivity<HostConfigContract.HostConfigView,HostConfigContract.HostConfigPersenter>(),HostConfigContract.HostConfigView  {

    /**
     * Stays null unless the "config" extra is supplied.
     */
    var config:CptConfigMapBean? = null

    override var presenter: HostConfigContract.HostConfigPersenter = HostConfigPersenterImpl()
    override fun getTopTitle(): String {
        return getString(R.string.my_hostconfig)
    }
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_NONE


    var userCptId:String? = ""

    var updatestatus:String? = ""

    var shareFlag:String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hostconfig)

        getIntentData()
        initData()
        onClickView()

    }

    private fun onClickView() {

        findViewById<TextView>(R.id.host_update_tv).onClick {
            XrEvent.addEvent(" Mine_MyComputer_monthly_upgrade")
            // userCptId is passed on as it stands, so it can still be "" or null if the extra was
            // missing.
            presenter.cptUpCheck(userCptId)
        }
    }

    override fun updateMySource(userCptId: String?) {

        // The host id is appended directly after the path returned for "cloudupgrade".
        startWebActivity(Apis.getHwUrlNew("cloudupgrade")+userCptId+" ",this)
    }
    private fun initData() {
        findViewById<TextView>(R.id.host_cpu_tv).setText(""+config?.cpu+"vcpus")
        findViewById<TextView>(R.id.host_mem_tv).setText(""+config?.mem+"GB")
        findViewById<TextView>(R.id.host_disk_tv).setText(""+config?.disk+"GB")
        findViewById<TextView>(R.id.host_pci_tv).setText(""+config?.pci+"显卡")
        findViewById<TextView>(R.id.host_sys_tv).setText(config?.system)

        // The button is enabled only when updatestatus is "1" and shareFlag is not "2". Every
        // other case disables it and shows the inactive image, including extras left at "" and a
        // null value, since Kotlin's nullable equals then returns false.
        if(updatestatus.equals("1")){
            if (shareFlag.equals("2")) {
                findViewById<TextView>(R.id.host_update_tv).setEnabled(false)
                findViewById<TextView>(R.id.host_update_tv).setBackground(resources.getDrawable(R.mipmap.host_unupdate))
            }else{
                findViewById<TextView>(R.id.host_update_tv).setEnabled(true)
                findViewById<TextView>(R.id.host_update_tv).setBackground(resources.getDrawable(R.mipmap.host_update))
            }

        }else{
            findViewById<TextView>(R.id.host_update_tv).setEnabled(false)
            findViewById<TextView>(R.id.host_update_tv).setBackground(resources.getDrawable(R.mipmap.host_unupdate))
        }

    }

    private fun getIntentData() {
        if(intent.hasExtra("config")) {
            // The non-null cast throws if the extra is present but is null or not a
            // CptConfigMapBean.
            config = intent.getSerializableExtra("config") as CptConfigMapBean
        }

        if(intent.hasExtra("userCptId")){
            // getStringExtra can return null, which is why these fields are nullable; absent
            // extras leave the "" defaults.
            userCptId = intent.getStringExtra("userCptId")
        }

        if(intent.hasExtra("updatestatus")){
            updatestatus = intent.getStringExtra("updatestatus")
        }

        if(intent.hasExtra("shareFlag")){
            shareFlag = intent.getStringExtra("shareFlag")
        }


    }


}
