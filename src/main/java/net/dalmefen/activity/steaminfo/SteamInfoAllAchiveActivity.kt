/*
 * Shows every Steam achievement of the user given by companyId. A serialized summary from the
 * intent is drawn at once. A pull-to-refresh asks the presenter again, and showSteamAchiveInfo
 * redraws the header and list when the result is non-null.
 */
package net.dalmefen.activity.steaminfo

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_steam_info_all_achive.*
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.onClick
import org.jetbrains.anko.imageResource

/**
 *  Steam 用户所有成就
 * */

class SteamInfoAllAchiveActivity : BaseActivity<SteamView, SteamPresenter>(), SteamView {

    private val achiveAdapter = SteamAchiveAdapter(mutableListOf())
    /**
     * Read lazily on first use; a missing extra becomes an empty string.
     */
    private val companyId by lazy { intent.getStringExtra("companyId")?:"" }
    private var achiveInfo: SteamAchiveInfoEntity?=null
    override var showTopBar: Boolean = false
    override var presenter: SteamPresenter = SteamPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_steam_info_all_achive)
        setStatusBar(false, true)
        // The intent must carry an achiveInfo extra of this type, since the cast is not nullable.
        achiveInfo=intent.getSerializableExtra("achiveInfo") as SteamAchiveInfoEntity

        ssteamallachive_top_back.onClick { finish() }
        // Matching the logged-in company id selects the own-achievements title; any other id gets
        // the TA title.
        ssteamallachive_top_title.text=if(companyId== LoginManager.companyid){
            "我的成就"
        }else{"TA的成就"}

        showAchiveInfo()

        // The first lambda requests achievement info for companyId again; the second is empty, and
        // load-more is switched off below.
        ssteamallachive_refresh.initConfAll(this,{
            presenter.getUserSteamGameAchievementInfo(companyId,)
        },{
        })
        ssteamallachive_refresh.setEnableLoadmore(false)

        val listDatas= achiveInfo?.achievementList?: mutableListOf()
        achiveAdapter.setNewData(listDatas)
        ssteamallachive_list_rv.setLayoutManager(LinearLayoutManager(this))
        ssteamallachive_list_rv.setAdapter(achiveAdapter)

    }

    private fun showAchiveInfo(){
        steamallachive_achive.text= "(${achiveInfo?.achievementNum}/${achiveInfo?.achievementTotal})"
        steamallachive_progress.text= "${achiveInfo?.progress}%"
        steamallachive_level.text= "${achiveInfo?.overNum?:0}"

        // Null counts as 0. For example, 3 gives green, 12 gives img_achive_zi and 25 gives pink;
        // 30 or any negative value falls to else and gives yellow.
        val levimg=achiveInfo?.overLevel?:0
        steamallachive_level_img.imageResource = when (levimg) {
            in 0..4 -> R.mipmap.img_achive_green
            in 5..9 -> R.mipmap.img_achive_blue
            in 10..19 -> R.mipmap.img_achive_zi
            in 20..29 -> R.mipmap.img_achive_pink
            else -> R.mipmap.img_achive_yellow
        }

    }
    /**
     * steam用户页面信息数据接口
     */
    override fun showSteamAchiveInfo(achiveInfo: SteamAchiveInfoEntity?) {
        // The refresh is stopped first, so the indicator also ends on a null result, which keeps
        // the old data.
        ssteamallachive_refresh.finishRefresh()
        if(achiveInfo!=null) {
            this.achiveInfo = achiveInfo

            // The header fields are redrawn and the adapter gets the new list.
            showAchiveInfo()
            achiveAdapter.setNewData(this.achiveInfo?.achievementList?: mutableListOf())
        }
    }

}
