/*
 * Shows the user's invited friends in a paged, pull-to-refresh list. When there are none, it shows
 * an invite panel with a copyable code, a QR image and a share button. The activity asks
 * FriendsPresenter for pages, passing the page number as a string and a state code, and the
 * presenter answers through the FriendsView callbacks. The shared fields count, refreshstate and
 * totalpage track paging. The invite fields stay empty, and copy and share do nothing, until
 * initView(InviteCodeEntrity) fills them.
 */
package net.dalmefen.activity.my.friends

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.activity_friends.*
import net.dalmefen.R
import net.dalmefen.activity.my.invitecode.InviteCodeEntrity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.google.zxing.encoding.EncodingHandler
import net.dalmefen.http.Apis
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.view.refreshheader.MyRefreshHeader

class FriendsActivity : BaseActivity<FriendsContrect.FriendsView, FriendsContrect.FriendsPresenter>(), FriendsContrect.FriendsView {

    /**
     * Replaced on every initView(list) call, so addFriend and refreshFriend always act on the
     * latest adapter.
     */
    private var friendsAdapter: FriendsAdapter? = null
    //首次加载0,上拉加载1,下拉刷新2
    private var refreshstate: Int = 0
    /**
     * Set only by setTotalPage; until then it is 0, so load-more sends no request.
     */
    private var totalpage: Int = 0
    /**
     * Page number sent to the presenter; reset to 1 by first load and refresh.
     */
    private var count: Int = 1
    private var shareUrl: String = ""
    /**
     * Assigned in initView(list) before the adapter uses it; a fresh view is inflated on each
     * call.
     */
    lateinit private var empty: View

    override fun getTopTitle(): String {
        return getString(R.string.friends_activity_title)
    }

    /**
     * Starts empty, so the first adapter shows the empty view until data arrives.
     */
    private var friendInfoArray: MutableList<FriendInfo> = mutableListOf()
    override var presenter: FriendsContrect.FriendsPresenter = FriendsPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends)
        // Listeners and an empty adapter are set up before the first request is sent.
        initView(friendInfoArray)
        // Without a valid token no request is sent and the list stays empty.
        if (checkToken()) {
            count = 1;
            refreshstate = 0
            presenter.getFriendList(LoginManager.token, "" + count, refreshstate)
        }
        initEvent()
    }
    var inviteCode = ""
    private fun initEvent() {
        invite_friend_copy.onClick {
            if (inviteCode.isNotBlank() && inviteCode != "") {
                //获取剪贴板管理器：
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("copy from demo", inviteCode)
                // 将ClipData内容放到系统剪贴板里。
                cm.primaryClip = mClipData
                showToast(getString(R.string.copy_success))
            }
        }
        friend_invite_now.onClick(1000) {
            if (shareUrl.isNotBlank() && shareUrl != "") {
                showProgressDialog("")
                // Inside run, this is the shareUrl string, so withUrl receives the share link as
                // its first argument.
                shareUrl?.run {
                    val activity = this@FriendsActivity
                    // The progress dialog is hidden and the share dialog opened only from this
                    // image-loaded callback.
                    loadImage(imageurl, activity, {
                        drawable ->
                      hideProgressDialog()
                        Consts.setShareApp(true)
                        // A null Apis.shalleChannel falls back to an empty channel string.
                        ShareDialogFragment()
                                .withShareChannels(Apis.shalleChannel?.invite ?: "")
                                .withTitle(getString(R.string.invite_title))
                                .withUrl(this,title,content,imageurl,drawable)
                                .withTheme(ShareTheme.BLACK)
                                .show(supportFragmentManager, "")
                    })
                }
            }
        }

    }

    /**
     * An empty list switches to the invite panel and fetches the invite code. A non-empty one
     * shows the list and rebuilds the adapter and listeners through initView.
     */
    override fun showFriend(friendInfo: MutableList<FriendInfo>) {
        if (friendInfo.size == 0) {
            //显示没有好友邀请信息
            if (checkToken()) {
                presenter.getInviteCode(LoginManager.token)
            }
            friend_invite.visibility = View.VISIBLE
            friends_refresh?.run { visibility = View.GONE }

        } else {
            friend_invite.visibility = View.GONE
            friends_refresh?.run { visibility = View.VISIBLE }
            initView(friendInfo)
        }
    }

    fun initView(friendInfo: MutableList<FriendInfo>) {
        empty = View.inflate(this, R.layout.view_empty_allcourse, null)
        friends_refresh.run {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context));
            setRefreshHeader(MyRefreshHeader(context))
            // Sets page 1 and state 2, which refresh() sets again before requesting; the header
            // closes after 1500 ms whatever the response.
            setOnRefreshListener { refreshLayout ->
                count = 1
                refreshstate = 2
                refresh()
                friends_refresh?.finishRefresh(1500)
            }
            // count grows on every pull, even past totalpage. With totalpage 3 and count 3, a pull
            // makes count 4 and sends nothing; only a refresh brings it back to 1.
            setOnLoadmoreListener { refreshLayout ->
                friends_refresh?.finishLoadmore(1500)
                count++
                refreshstate = 1
                if (count <= totalpage) {
                    if (checkToken()) {
                        presenter.getFriendList(LoginManager.token, "" + count, refreshstate)
                    }
                }
            }
        }
        friendsAdapter = FriendsAdapter(friendInfo)
        friendsAdapter?.run {
            setEmptyView(empty)
        }
        friends_recycler.run {
            layoutManager = LinearLayoutManager(context)
            adapter = friendsAdapter
        }
    }

    /**
     * Appends a load-more page to the current adapter's data.
     */
    override fun addFriend(list: MutableList<FriendInfo>) {
        friendsAdapter?.addData(list)
    }

    /**
     * Replaces the adapter's data, as after a pull-down refresh.
     */
    override fun refreshFriend(list: MutableList<FriendInfo>) {
        friendsAdapter?.run { setNewData(list) }
    }

    override fun refresh() {
        count = 1
        refreshstate = 2
        if (checkToken()) {
            presenter.getFriendList(LoginManager.token, "" + count, refreshstate)
        }
    }

    override fun setTotalPage(page: Int) {
        totalpage = page
    }
    var content=""
    var imageurl=""
    var title=""
    /**
     * Overload of initView for invite details. A null code becomes "", which keeps the copy button
     * inert.
     */
    override fun initView(inviteCodeEntrity: InviteCodeEntrity) {
        friend_invite_code.setText(inviteCodeEntrity.code)
        inviteCode = inviteCodeEntrity.code ?: ""
        title = inviteCodeEntrity.title
        content = inviteCodeEntrity.content
        imageurl = inviteCodeEntrity.imageurl
        shareUrl = inviteCodeEntrity.url
    }

    /**
     * A blank code shows a toast instead of drawing a QR bitmap.
     */
    override fun initZX(code: String) {
        if (!code.isBlank()) {
            val mBitmap = EncodingHandler.createQRCode(code, ScreenUtil.dip2px(getContext(),160f))//参数1是二维码内容，参数2是二维码大小
            friend_invite_pic.setImageBitmap(mBitmap)
        } else {
            showToast(R.string.invite_code_null)
        }
    }
}
