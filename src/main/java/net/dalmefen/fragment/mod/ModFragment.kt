/*
 * Shows the mod home screen: a horizontal row of recommended games above a three-tab pager of
 * premium, new and creation lists. Setup runs in lazyLoad, started by onViewCreated or
 * setUserVisibleHint, whichever first finds the fragment both visible and holding a view. isInit
 * keeps setup from running twice for one view, and onDestroyView clears it. lazyLoad builds the
 * veiled game row and the pager, then asks the presenter for recommendations. Those come back
 * through showGameMod, which unveils the row and fills the adapter.
 */
package net.dalmefen.fragment.mod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_mod.*
import net.dalmefen.R
import net.dalmefen.activity.mod.ModAllGameActivity
import net.dalmefen.activity.mod.ModSearchActivity
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.modmade.ModMadeFragment
import net.dalmefen.fragment.modnew.ModNewFragment
import net.dalmefen.fragment.modpremium.ModPremiumFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import org.jetbrains.anko.internals.AnkoInternals

/**
 * A simple [Fragment] subclass.
 */
class ModFragment : BaseFragment<ModContract.ModView, ModContract.ModPresenter>(), ModContract.ModView {
    private val TAG = "ModFragment"
    override var presenter: ModContract.ModPresenter = ModPresenterImpl()


    companion object {
        @JvmStatic
        fun newInstance() = ModFragment()
    }

    /**
     * True once lazyLoad has run for the current view; clearing it in onDestroyView lets a
     * recreated view set up again.
     */
    protected var isInit = false
    var mGameModAdapter: GameModAdapter? = null
    var mModPremiumFragment: ModPremiumFragment? = null
    var mModNewFragment: ModNewFragment? = null
    var mModMadeFragment: ModMadeFragment? = null
    var curPage = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mod, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOnViewClick()
        // Handles a fragment already marked visible when its view is created; setUserVisibleHint
        // handles one that becomes visible later.
        if (userVisibleHint && !isInit) {
            isInit = true
            lazyLoad()
        }
    }

    private fun initOnViewClick() {
        allgamemodname.onClick {
            XrEvent.addEvent("Home_mod_AllGames")
            startActivity(AnkoInternals.createIntent(requireActivity(), ModAllGameActivity::class.java, arrayOf()))
        }
        // The upload page opens in a web activity only when checkToken passes and the fragment
        // still has a context.
        mod_uplod.onClick {
            if (checkToken()) {
                context?.let {
                    Apis.getHwUrlNew("upmod").toString().startWebActivity(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInit = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // lazyLoad touches views from fragment_mod, so a hint that arrives before the view exists
        // leaves setup to onViewCreated.
        if (isVisibleToUser && !isInit && view != null) {
            isInit = true
            lazyLoad()
        }
    }

    protected fun lazyLoad() {
        initRecycler()
        initData()

    }

    private fun initData() {
        presenter.gameRecommend()
    }

    private fun initRecycler() {
        // Each lazyLoad creates a new, empty adapter, and showGameMod fills it later.
        mGameModAdapter = GameModAdapter(ArrayList<GameModBean>())
        mGameModAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as GameModBean
            when (view.id) {
                R.id.item_modgameroot -> {
                    XrEvent.addEvent("Home_mod_game_" + bean.id)
                    startActivity(
                        AnkoInternals.createIntent(
                            requireActivity(),
                            ModSearchActivity::class.java,
                            arrayOf("gameName" to bean.title, "gameId" to bean.id)
                        )
                    )
                }
            }
        }
        mod_game_rv?.apply {
            setLayoutManager(LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false))
            setAdapter(mGameModAdapter)
            // Shows 14 placeholder items until showGameMod calls unVeil.
            addVeiledItems(14)
            veil()
        }

        // With three pages and a limit of 3, every tab's fragment stays alive once created.
        mod_game_vp.setOffscreenPageLimit(3)
        mod_game_vp.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtil.i(TAG, "onPageSelected$position")
                // Position 0 records no event here; positions 1 and 2 record the latest and
                // creation tabs.
                when (position) {
                    1 -> {
                        XrEvent.addEvent("Home_mod_latest")
                    }
                    2 -> {
                        XrEvent.addEvent("Home_mod_creation")
                    }
                }
            }
        })
        mod_game_vp.adapter = object : FragmentPagerAdapter(
            childFragmentManager
        ) {

            // FragmentPagerAdapter calls this when it must create a page, and each call overwrites
            // the matching field with the new instance. Any position other than 0 or 1 gets the
            // creation fragment.
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        mModPremiumFragment = ModPremiumFragment.newInstance()
                        mModPremiumFragment!!
                    }
                    1 -> {
                        mModNewFragment = ModNewFragment.newInstance()
                        mModNewFragment!!
                    }
                    else -> {
                        mModMadeFragment = ModMadeFragment.newInstance()
                        mModMadeFragment!!
                    }
                }


            }

            // Must match the three titles given to the tab view below.
            override fun getCount(): Int {
                return 3
            }
        }
        mod_game_tabview.setViewPager(
            mod_game_vp,
            arrayOf(getString(R.string.mod_premium), getString(R.string.mod_new), getString(R.string.mod_made))
        )
        // Selects tab 1 and then tab 0, so the final selection comes from another tab rather than
        // repeating the one already current.
        mod_game_tabview.setCurrentTab(1)
        mod_game_tabview.setCurrentTab(0)
    }


    override fun showGameMod(gameModBeanList: List<GameModBean>) {
        // Removes the placeholders before the fetched list replaces the adapter's data.
        mod_game_rv.unVeil()
        mGameModAdapter?.setNewData(gameModBeanList)
    }

}
