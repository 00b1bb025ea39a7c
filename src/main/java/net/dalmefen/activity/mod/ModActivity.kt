/*
 * Shows the detail screen for one GameFile passed in the launching Intent, reusing the game-detail
 * view and presenter contract. onCreate reads the extras, fills the picture carousel and the text
 * fields from the GameFile, and then wires the clicks. Tapping the like button flips a local
 * collection flag and sends the new value to the presenter. The presenter answers through
 * showCollect, which restyles the button. The top-bar text opens a report dialog, the link text
 * copies the file URL, and the connect button starts a connection once checkToken passes.
 */
package net.dalmefen.activity.mod

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import kotlinx.android.synthetic.main.activity_mod.*
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.gamedetail.gamemod.GameFile
import net.dalmefen.fragment.gamedetail.newgamedescribe.GamePicAdapter
import net.dalmefen.utils.copyToClipboard
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showcommitDialog
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.dialog.ReportDialog

class ModActivity :
    BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(),
    GameDetailContract.GameDetailView {

    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    private var mGameFile: GameFile? = null

    private var mGamePicAdapter: GamePicAdapter = GamePicAdapter(ArrayList())

    override var showTopBar: Boolean = true

    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT

    // "1" = collected, "2" = not collected
    private var isCollection: String? = "1"

    private val REQUESTCODE_SCORECOMMIT = 1001

    private var mSuperButton: String? = "1"

    override fun getTopMenuText(): String {
        return getString(R.string.share_report)
    }

    override fun topMenuTextAction() {
        // A missing GameFile sends an empty id to the report dialog.
        var reportDialog = ReportDialog(this, mGameFile?.id ?: "")
        reportDialog.window?.setWindowAnimations(R.style.Dialog_anim)
        reportDialog.show()
    }

    override fun getTopTitle(): String {
        return getString(R.string.moddetail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mod)
        XrEvent.addEvent("mod_details_page")
        // This is set before any click handler can reach startConnect.
        connectLocation = "9"
        initData()
        initView()
        onViewClick()
        mod_veilLayout?.unVeil()
    }

    private fun initData() {
        if (intent.hasExtra("gamefile")) {
            mGameFile = intent.getSerializableExtra("gamefile") as GameFile
            mGameId = intent.getStringExtra("gameId")
            mSuperButton = intent.getStringExtra("superButton")
        } else {
            // finish() only schedules the close, so onCreate still runs initView; every mGameFile
            // access there is null-safe, and the views receive null text.
            finish()
        }

    }

    private fun onViewClick() {
        mod_like_rl.onClick {
            XrEvent.addEvent("mod_collection")
            if (checkToken()) {
                // The flag holds the state being requested, not the current one: with "1"
                // (collected) it becomes "2", and "2" is sent as an uncollect request.
                if (isCollection == "1") {
                    isCollection = "2"
                    presenter.addMyCollection(mGameFile?.id ?: "", isCollection ?: "1")
                } else {
                    isCollection = "1"
                    presenter.addMyCollection(mGameFile?.id ?: "", isCollection ?: "1")
                }
            }
        }
        mod_connect_computer.onClick {
            if (checkToken()) {
                XrEvent.addEvent("fun_gamedetailpage_linkcompute")
                startConnect()
            }
        }
        //点击连接复制到粘贴板
        mod_link_content.onClick {
            mGameFile?.fileurl?.let { it1 -> copyToClipboard(this, it1) }
        }
    }

    private fun initView() {

        // Tapping a picture opens the full-size image at the same adapter position.
        mGamePicAdapter?.setOnItemClickListener { adapter, view, position ->
            mGamePicAdapter?.showBigImage(position)
        }
        //初始化图片
        mod_pic_rv.setLayoutManager(
            LinearLayoutManager(mod_pic_rv.context, LinearLayoutManager.HORIZONTAL, false))
        mod_pic_rv.setAdapter(mGamePicAdapter)
        // Ten placeholder rows show while veiled, but setViewData unveils them straight away
        // inside the same initView call.
        mod_pic_rv.addVeiledItems(10)
        // The snap helper attaches to the inner RecyclerView of mod_pic_rv, so each fling settles
        // on exactly one picture.
        PagerSnapHelper().attachToRecyclerView(mod_pic_rv.getRecyclerView())
        mod_pic_rv.veil()

        setViewData()
    }

    private fun setViewData() {
        //图片
        mod_pic_rv.unVeil()
        mGamePicAdapter?.setNewData(mGameFile?.pics)

        //使用说明
        mod_method_rv.text = mGameFile?.fileusage

        //内容
        mod_introduction_content.text = mGameFile?.filedescription

        //名字
        mod_title.text = mGameFile?.name

        mod_content.text = getString(R.string.uploader, mGameFile?.nickname)

        mod_link_content.text = mGameFile?.fileurl
        // Seeding isCollection from the GameFile makes the first tap request the opposite of the
        // state loaded from the server.
        if (mGameFile?.isCollection == "1") {
            //收藏
            isCollection = "1"
            mod_like_tv.text = getString(R.string.collected)
            mod_like_rl.background = getDrawable(R.drawable.shape_2rectangle_999)
        } else {
            //取消收藏
            isCollection = "2"
            mod_like_tv.text = getString(R.string.collect)
            mod_like_rl.background = getDrawable(R.drawable.shape_2rectangle_41d058)
        }

    }

    /**
     * Only the label, background and toast change here, because onViewClick has already updated
     * isCollection before the request.
     */
    override fun showCollect(collection: String) {
        if (collection == "1") {
            showToast("收藏成功")
            mod_like_tv.text = getString(R.string.collected)
            mod_like_rl.background = getDrawable(R.drawable.shape_2rectangle_999)
        } else {
            showToast("取消收藏")
            mod_like_tv.text = getString(R.string.collect)
            mod_like_rl.background = getDrawable(R.drawable.shape_2rectangle_41d058)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The commit dialog appears only when the screen started with request code 1001 returns
        // RESULT_OK; cancelled or other results are ignored.
        if (requestCode == REQUESTCODE_SCORECOMMIT && resultCode == Activity.RESULT_OK) {
            showcommitDialog(this)
        }
    }
}
