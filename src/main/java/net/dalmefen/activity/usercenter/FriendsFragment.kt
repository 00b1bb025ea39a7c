/*
 * Shows a paged friend list for the author id passed to newInstance, with pull-to-refresh and
 * load-more. The fragment asks FriendsPresenter for pages, and the presenter answers through the
 * FriendsView callbacks: showFrends replaces or extends the adapter data, startSendMsg opens a
 * chat web page and unFollowSuccess removes a row. The page field keeps the last page that came
 * back non-null, so load-more asks for the one after it. Row clicks open a user centre, confirm an
 * unfollow or start a chat.
 */
package net.dalmefen.activity.usercenter

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_friends.*
import net.dalmefen.R
import net.dalmefen.application.MyApplication
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.my.MineComEmptyView
import net.dalmefen.http.Apis
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity

class FriendsFragment : BaseFragment<FriendsView, FriendsPresenter>(), FriendsView {

    override var presenter: FriendsPresenter = FriendsPresenterImpl()

    /**
     * Read lazily from the arguments Bundle set by newInstance, and an empty string when that key
     * is absent.
     */
    private val authorId by lazy {
        arguments?.getString("authorId") ?: ""
    }

    private val friendsAdapter = FriendsAdapter(mutableListOf())

    /**
     * Last page that loaded; it changes only in showFrends, when a non-null page arrives.
     */
    private var page = 1

    companion object {
        @JvmStatic
        fun newInstance(authorId: String) =
                FriendsFragment().apply {
                    arguments = Bundle().apply {
                        putString("authorId", authorId)
                    }
                }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refresh always reloads page 1, while load-more asks for page + 1, so after page 2 has
        // loaded it requests page 3.
        friends_refreshlayout.initConfAll(requireContext(), {
            presenter?.getUserFriendList(authorId, 1)
        }, {
            presenter?.getUserFriendList(authorId, page + 1)
        })

        friendsAdapter.apply {
            setEmptyView(MineComEmptyView(requireContext()))
            setOnItemChildClickListener { adapter, view, position ->
                val entity = adapter.getItem(position) as FrendsEntity
                when (view.id) {
                    R.id.item_friend_headpic -> {
                        entity.companyid?.let {
                            requireContext().startUserCenter(it)
                        }
                    }
                    R.id.item_friend_more -> {
                        // The callback unfollows with type 0 and the clicked position, and
                        // unFollowSuccess later uses that position to remove the row.
                        val fragment = UnFollowTipFragment {
                            presenter?.unFollow(entity.companyid ?: "", 0, position)
                        }
                        fragment.show(childFragmentManager, "")
                    }
                    R.id.item_friend_sendmsg -> {
                        presenter?.joinChat(entity.companyid, entity.nickname)
                    }
                }
            }
        }
        friends_recyclerview?.apply {
            setLayoutManager(LinearLayoutManager(MyApplication._context))
            setAdapter(friendsAdapter)
            // Ten placeholder rows stay veiled until the first showFrends call runs unVeil.
            addVeiledItems(10)
            veil()
        }
        presenter?.getUserFriendList(authorId, page)
    }

    /**
     * Runs on success and on failure alike, so both the refresh and load-more spinners are stopped
     * whichever one started the request.
     */
    override fun showFrends(data: FriendsPageEntity?, page: Int) {
        friends_recyclerview?.unVeil()
        friends_refreshlayout.finishRefresh()
        friends_refreshlayout.finishLoadmore()
        data?.data?.let { list ->
            if (page == 1) {
                // Page 1 replaces the whole list, and any later page is appended.
                friendsAdapter.setNewData(list)
            } else {
                friendsAdapter.addData(list)
            }
        }
        // A null page, from an error or an empty result, turns load-more off and leaves page
        // unchanged, so the next load-more asks for the same page again.
        if (data == null) {
            friends_refreshlayout?.setEnableLoadmore(false)
        } else {
            // With totalPage 3 and page 2, 3 > 2 keeps load-more on, and on page 3 it turns off.
            friends_refreshlayout?.setEnableLoadmore((data.totalPage ?: 1) > page)
            this@FriendsFragment.page = page
        }
        // 延迟后按返回的页码重新设置是否可加载更多
        friends_refreshlayout.postDelayed({
            // This check uses the page number from the response rather than the requested one, and
            // it replaces the setting made above after one second.
            friends_refreshlayout?.setEnableLoadmore(data != null && (data.totalPage ?: 1) > (data.page ?: 1))
        }, 1000)
    }

    override fun startSendMsg(roomId: String, title: String?) {
        // The nickname is URL-encoded as the title, so spaces or ampersands can't break the query
        // string.
        val url = "${Apis.getHwUrlNew("chatpage")}&roomID=$roomId&title=${Uri.encode(title ?: "")}&type=2"
        url.startWebActivity(requireContext())
    }

    override fun unFollowSuccess(position: Int) {
        friendsAdapter.remove(position)
    }
}
