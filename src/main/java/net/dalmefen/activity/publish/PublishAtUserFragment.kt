/*
 * Lets the user pick members to mention. It loads a default member list, switches to a paged
 * keyword search while the search box holds text, and hands the checked entries to callback when
 * the confirm view is tapped. Both requests fill the shared userAdapter, whose checkedUserMap
 * holds the selection. curKeyWord decides which request a pull or load-more gesture sends, and
 * page records the last search page that arrived.
 */
package net.dalmefen.activity.publish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComDialogFragment
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange

class PublishAtUserFragment(
    val users: Map<String, AtUserEntity>,
    val callback: (List<AtUserEntity>) -> Unit
) : BaseComDialogFragment() {

    /**
     * No-argument form that the framework can use to re-create the fragment; it yields an empty
     * users map and a callback that does nothing.
     */
    constructor() : this(emptyMap(), {})

    private val userAdapter = AtUserAdapter(ArrayList())

    private var curKeyWord = ""
    /**
     * Only updated after a search page returns data, so a failed load-more asks for the same next
     * page again.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_publish_atuser, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.fg_user_refresh).apply {
            // The first block reloads from scratch (search page 1, or the default list when no
            // keyword is set); the second fetches the next search page and does nothing for the
            // default list.
            initConfAll(this, requireContext(), {
                if (curKeyWord.isNotBlank()) {
                    searchComMember(1)
                } else {
                    listDefComMemberLike()
                }
            }, {
                if (curKeyWord.isNotBlank()) {
                    searchComMember(page + 1)
                }
            })
        }
        userAdapter.run {
            setOnItemClickListener { adapter, view, position ->
                toggleChecked(adapter.data[position] as AtUserEntity)
                // The confirm view is enabled only while at least one user is checked.
                requireView().findViewById<TextView>(R.id.fg_user_sure)?.isEnabled = !checkedUserMap.isEmpty()
            }
        }
        requireView().findViewById<VeilRecyclerFrameView>(R.id.fb_user_list).run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(userAdapter)
            // Ten placeholder rows show until the first request finishes and onFinish calls
            // unVeil.
            addVeiledItems(10)
            veil()
        }
        val keyWordEditText = requireView().findViewById<EditText>(R.id.fg_user_search)
        keyWordEditText.textChange {
            // Every change to non-blank text restarts the search at page 1; clearing the box falls
            // back to the default list and hides the clear icon.
            if (it.isNotBlank()) {
                requireView().findViewById<ImageView>(R.id.fg_user_search_clear)?.visibility = View.VISIBLE
                curKeyWord = it
                searchComMember(1)
            } else {
                requireView().findViewById<ImageView>(R.id.fg_user_search_clear)?.visibility = View.GONE
                curKeyWord = ""
                listDefComMemberLike()
            }
        }
        requireView().findViewById<TextView>(R.id.fg_user_sure).onClick {
            // Passes only the users checked in the adapter, in checkedUserMap's iteration order.
            callback.invoke(userAdapter.checkedUserMap.values.toList())
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.fg_user_search_clear).onClick {
            // Setting empty text goes through the textChange handler, which resets curKeyWord and
            // reloads the default list.
            requireView().findViewById<EditText>(R.id.fg_user_search)?.setText("")
        }
        requireView().findViewById<RelativeLayout>(R.id.fg_user_root).onClick {
            dismiss()
        }
        listDefComMemberLike()
    }

    private fun listDefComMemberLike() {
        startPostRequest("member/listDefComMemberLike.json", addMac("communityLimitNum" to "100"), true, callback = object : JsonCallback<ComResult<ResUserEntity>>() {
            override fun onSuccess(response: Response<ComResult<ResUserEntity>>?) {
                super.onSuccess(response)
                if (isShowing()) {
                    response?.body()?.result?.data?.let {
                        // Entries whose companyId is a key in users are inserted at index 0, so
                        // they come first in reverse arrival order. For data [A, B, C] with A and
                        // C in users, the list becomes [C, A, B].
                        userAdapter.setNewData(arrayListOf<AtUserEntity>().apply {
                            it.forEach {
                                if (users.containsKey(it.companyId)) {
                                    add(0, it)
                                } else {
                                    add(it)
                                }
                            }
                        })
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                if (isShowing()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.fg_user_refresh)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fg_user_refresh)?.finishLoadmore()
                    // The default list is not paged, so load-more stays off until a search enables
                    // it.
                    requireView().findViewById<SmartRefreshLayout>(R.id.fg_user_refresh)?.setEnableLoadmore(false)
                    requireView().findViewById<VeilRecyclerFrameView>(R.id.fb_user_list)?.unVeil()
                }
            }
        })
    }

    private fun searchComMember(page: Int) {
        startPostRequest(
            "member/searchComMember.json",
            addMac(
                "token" to LoginManager.token,
                "searchValue" to curKeyWord,
                "page" to page.toString(),
                "pageSize" to "20"
            ), true,
            callback = object : JsonCallback<ComResult<ResUserEntity>>() {
                override fun onSuccess(response: Response<ComResult<ResUserEntity>>?) {
                    super.onSuccess(response)
                    // Results are dropped unless isShowing() holds, and views are touched under
                    // the same check.
                    if (isShowing()) {
                        response?.body()?.result?.data?.let {
                            // The parameter shadows the field, so the qualifier is needed to store
                            // the page number that just loaded.
                            this@PublishAtUserFragment.page = page
                            // Page 1 replaces the whole list; later pages are appended to it.
                            if (page == 1) userAdapter.setNewData(it) else userAdapter.addData(it)
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    if (isShowing()) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fg_user_refresh)?.finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.fg_user_refresh)?.finishLoadmore()
                        // Load-more is re-enabled after every search, including one that returned
                        // no data.
                        requireView().findViewById<SmartRefreshLayout>(R.id.fg_user_refresh)?.setEnableLoadmore(true)
                        requireView().findViewById<VeilRecyclerFrameView>(R.id.fb_user_list)?.unVeil()
                    }
                }
            })
    }
}
