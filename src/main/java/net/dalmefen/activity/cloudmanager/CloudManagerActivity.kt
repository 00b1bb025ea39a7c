/*
 * Screen that shows the user's cloud balance, running computers and disk space, and sends taps to
 * other activities or web pages. onCreate wires the click handlers and picks how to show the
 * balance from LoginManager. It then asks the presenter for running computers and disk capacity.
 * The presenter answers asynchronously through addComputerData and showDiskCapacity, and
 * addComputerData reads Consts.computerCount, which the presenter sets just before calling it.
 */
package net.dalmefen.activity.cloudmanager

import android.os.Bundle

import kotlinx.android.synthetic.main.activity_cloud_manager.*

import net.dalmefen.R
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.disk.DiskActivity
import net.dalmefen.activity.mykeyboard.MyKeyBoardActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.using.CurrentcptBean
import net.dalmefen.http.Apis
import net.dalmefen.utils.formatMinateCh
import net.dalmefen.utils.formatTokwch
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.startHummerActivity
import net.dalmefen.utils.startWebActivity

import org.jetbrains.anko.intentFor

class CloudManagerActivity : BaseActivity<CloudManagerView,CloudManagerPresenter>(), CloudManagerView {
    override fun getTopTitle(): String {
        return LoginManager.getMarketCloudName()
    }

    override var presenter: CloudManagerPresenter= CloudManagerPresenterImpl()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_manager)
        cloudmanager_devicell.onClick {
            startActivity(intentFor<MyKeyBoardActivity>())
        }
        cloudmanager_yunbi.onClick {
            // The assets page opens only when checkToken returns true; otherwise the tap does
            // nothing here.
            if (checkToken()){
                (Apis.getHwUrlNew("myassets")+"&appsource=mine_time_purchase").startWebActivity(this)
            }
        }
        cloudmanager_hbox_manager.onClick {
            "https://files.cloud-app.example/appdisk/index.js".startHummerActivity(this)
        }
        cloudmanager_hbox_expan.onClick {
            Apis.getHwUrlNew("diskexpan").startWebActivity(this)
        }
        cloudmanager_cp_ll.onClick {
            startActivity(intentFor<MyComputersActivity>())
        }
        cloudmanager_cp_runningbtn.onClick {
            startActivity(intentFor<MyComputersActivity>())
        }
        cloudmanager_cp_connectbtn.onClick {
            (Apis.getHwUrlNew("payarea")+"&appsource=mine_resource_purchase").startWebActivity(this)
        }
        cloudmanager_disk_detail.onClick {
            startActivity(intentFor<DiskActivity>())
        }
        cloudmanager_disk_buy.onClick {
            (Apis.getHwUrlNew("payareaTabindex2")+"&appsource=mine_clouddisk_purchase").startWebActivity(this)
        }
        // Balance priority: cloud coins if positive, else time if positive, else a plain "0" with
        // the coin icon. For example, 0 coins and a time of 30 show the time icon and
        // formatMinateCh(30).
        if (LoginManager.getCloudCoin()>0){
            cloudmanager_yunbi_icon.setImageResource(R.mipmap.ic_yunbi)
            cloudmanager_yunbi_count.text = formatTokwch(LoginManager.getCloudCoin())
        }else if (LoginManager.getTime().toInt()>0){
            cloudmanager_yunbi_icon.setImageResource(R.mipmap.ic_mine_time)
            cloudmanager_yunbi_count.text = formatMinateCh(LoginManager.getTime().toInt())
        }else{
            cloudmanager_yunbi_icon.setImageResource(R.mipmap.ic_yunbi)
            cloudmanager_yunbi_count.text = "0"
        }
        // Both requests are asynchronous; their results come back later through addComputerData
        // and showDiskCapacity.
        presenter.useCurrentCpt()
        presenter.getDiskCapacity()

    }

    /**
     * The labels use Consts.computerCount rather than the list, relying on the presenter having
     * set it to the result size before this call.
     */
    override fun addComputerData(cpList: List<CurrentcptBean>) {
        cloudmanager_cpcount.text = "运行中（"+Consts.computerCount+"）"
        // With computers running, the running button (to MyComputersActivity) is shown; with none,
        // it is swapped for the button that opens the resource purchase page.
        if (Consts.computerCount>0){
            cloudmanager_cp_state_count.text = Consts.computerCount.toString()+ "台正在运行"
            cloudmanager_cp_state_img.setImageResource(R.mipmap.img_cloud_pc_light)
            cloudmanager_cp_runningbtn.setVisible(true)
            cloudmanager_cp_connectbtn.setVisible(false)
        }else{
            cloudmanager_cp_state_count.text = "暂无运行主机"
            cloudmanager_cp_state_img.setImageResource(R.mipmap.img_cloud_cp_empty)
            cloudmanager_cp_runningbtn.setVisible(false)
            cloudmanager_cp_connectbtn.setVisible(true)
        }
    }

    override fun showDiskCapacity(cap: DiskCapEntity) {
        cloudmanager_hboxcount.text = "我的空间："+cap.usedCapacity+"/"+cap.totalCapacity+"GB"
        // Progress is isUsed truncated to Int only when both isUsed and totalCapacity are
        // positive, otherwise 0. For example, isUsed 37.8 with total 100 gives 37, and a null or
        // zero total gives 0. The !! cannot fail, because the check above already needs isUsed
        // above 0.
        cloudmanager_capprogress.progress = if ((cap.isUsed?:0.0f)>0 &&(cap.totalCapacity?:0.0f)>0)cap.isUsed!!.toInt() else 0
    }
}
