/*
 * Hosts a three-page keyboard screen in a pager driven by a radio group, with pages for hot keys,
 * peripherals and the user's own keyboards. Setup waits until the fragment is first shown to the
 * user, and then runs only once. The game id must be set before then, because the adapter copies
 * it into the hot-key and my-keyboard pages when it creates them. Checking a radio button moves
 * the pager and recolors the buttons, and swiping the pager checks the matching button, so each
 * control keeps the other in step.
 */
package net.dalmefen.fragment.keyboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter

import kotlinx.android.synthetic.main.fragment_keyboard.*

import net.dalmefen.R
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.base.BaseFragment
import net.dalmefen.view.NoScrollViewPager

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 键鼠
 * A simple [Fragment] subclass.
 * Use the [KeyBoardFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class KeyBoardFragment : BaseFragment<KeyBoardContract.KeyBoardView,KeyBoardContract.KeyBoardPresenter>(),KeyBoardContract.KeyBoardView {
    /**
     * Guards initView, so the radio listener, adapter and page listener are attached only once,
     * even though the visibility hint can change many times.
     */
    private var isInited = false
    /**
     * 我的键鼠
     */
    private var mKetBoardMyFragment: KetBoardMyFragment? = null
    /**
     *热销key
     */
    private var mKeyBoardHotFragment: KeyBoardHotFragment? = null
    /**
     * 外设键盘
     */
    private var mKeyBoardPeripheralFragment: KeyBoardPeripheralFragment? = null
    /**
     * Created with the fragment itself, before any view exists.
     */
    override var presenter: KeyBoardContract.KeyBoardPresenter = KeyBoardPresenterImpl()
    /**
     * Starts empty. Pages get an empty string instead of null through the elvis fallbacks in
     * getItem.
     */
    private var mGameId: String? = ""

    companion object {
        @JvmStatic
        fun newInstance() = KeyBoardFragment().apply {

        }
    }



    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_keyboard, container, false)
    }

    /**
     * Only stores the id. Pages the adapter has already created keep the value they were given, so
     * call this before the fragment first becomes visible.
     */
    fun setGameId(gameId: String) {
        mGameId = gameId
    }

    // The tabs are only set up the first time the fragment becomes visible
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs setup only on the first visible call. Later hide and show changes leave the
        // existing pager and listeners in place.
        if (isVisibleToUser && !isInited) {
            isInited = true
            initView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initView() {
        // Each case moves the pager to the matching index, colors the checked button with
        // button_color and colors the other two with color_666666.
        fragment_keyboard_rg.onCheckedChange { _, checkedId ->
            when (checkedId) {
                R.id.fragment_keyboard_rb1 -> {
                    fragment_keyboard_vp?.setCurrentItem(0,true)
                    fragment_keyboard_rb1?.setTextColor(context?.resources?.getColor(R.color.button_color)?: R.color.button_color)
                    fragment_keyboard_rb2?.setTextColor(context?.resources?.getColor(R.color.color_666666)?: R.color.color_666666)
                    fragment_keyboard_rb3?.setTextColor(context?.resources?.getColor(R.color.color_666666)?: R.color.color_666666)
                }
                R.id.fragment_keyboard_rb2 -> {
                    fragment_keyboard_vp?.setCurrentItem(1,true)
                    fragment_keyboard_rb1?.setTextColor(context?.resources?.getColor(R.color.color_666666)?: R.color.color_666666)
                    fragment_keyboard_rb2?.setTextColor(context?.resources?.getColor(R.color.button_color)?: R.color.button_color)
                    fragment_keyboard_rb3?.setTextColor(context?.resources?.getColor(R.color.color_666666)?: R.color.color_666666)
                }
                R.id.fragment_keyboard_rb3 -> {
                    fragment_keyboard_vp.setCurrentItem(2, true)
                    fragment_keyboard_rb1.setTextColor(context?.resources?.getColor(R.color.color_666666)?: R.color.color_666666)
                    fragment_keyboard_rb2.setTextColor(context?.resources?.getColor(R.color.color_666666)?: R.color.color_666666)
                    fragment_keyboard_rb3.setTextColor(context?.resources?.getColor(R.color.button_color)?: R.color.button_color)
                }
            }
        }
        // Checking the first button selects the hot-keys tab as the starting tab.
        fragment_keyboard_rb1.isChecked = true
        fragment_keyboard_vp.pageMargin=requireActivity().dip(10)
        // A limit of 3 keeps all three pages alive, so switching tabs does not destroy and rebuild
        // them.
        fragment_keyboard_vp.offscreenPageLimit=3
        fragment_keyboard_vp.setScrollEnable(true)// 设置viewpager是否可以滑动
        // FragmentPagerAdapter calls getItem only when it first creates a page under
        // childFragmentManager. The field assignments record the page instances it built.
        fragment_keyboard_vp.adapter=object :FragmentPagerAdapter(childFragmentManager){
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        // The game id is copied when the page is created. If mGameId is null, the
                        // page gets an empty string.
                        mKeyBoardHotFragment = KeyBoardHotFragment.newInstance().apply {
                            setGameId(mGameId ?: "")
                        }
                        mKeyBoardHotFragment!!
                    }
                    1 -> {
                        mKeyBoardPeripheralFragment = KeyBoardPeripheralFragment.newInstance()
                        mKeyBoardPeripheralFragment!!
                    }
                    2 -> {
                        mKetBoardMyFragment = KetBoardMyFragment.newInstance().apply {
                            setGameId(mGameId ?: "")
                        }
                        mKetBoardMyFragment!!
                    }
                    else -> {
                        mKetBoardMyFragment =  KetBoardMyFragment.newInstance()
                        mKetBoardMyFragment!!
                    }
                }
            }
            // Fixed at 3 to match the three radio buttons, so positions 0 to 2 are the only ones
            // the pager requests.
            override fun getCount(): Int {
                return 3
            }
        }

        // Swiping checks the radio button for the new page. That fires the checked-change handler,
        // which sets the pager to the item already showing and recolors the buttons.
        fragment_keyboard_vp.addOnPageChangeListener(object :OnPageChangeListenerAdapter(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        fragment_keyboard_rb1.setChecked(true)
                    }
                    1 -> {
                        fragment_keyboard_rb2.setChecked(true)
                    }
                    2 -> {
                        fragment_keyboard_rb3.setChecked(true)
                    }
                }
            }

        })
    }

}
