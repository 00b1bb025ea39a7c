/*
 * Shows a three-page pager of keyboard fragments: key test, liked and created. A tab strip sits
 * over the pager, a button opens the keyboard editor, and an event handler starts a connection.
 * Setup waits for the first global layout so the root width is known. The tabs then each get a
 * third of that width, and the starting tab comes from the "currentItem" extra, which
 * getIntentData must read before initView runs. The activity implements the game-detail view and
 * drives a game-detail presenter.
 */
package net.dalmefen.activity.mykeyboard

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_mykeyboard.*
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.keyboardedit.KeyBoardEditActivity
import net.dalmefen.activity.mykbsearch.MyKbSearchActivity
import net.dalmefen.activity.webrtcconnect.isWebrtcConecting
import net.dalmefen.activity.webrtcconnect.recoverRtcConnecting
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.keytest.KeyTestFragment
import net.dalmefen.fragment.mykbcreate.MyKbCreateFragment
import net.dalmefen.fragment.mykblike.MyKbLikeFragment
import net.dalmefen.utils.DisplayUtils
import net.dalmefen.utils.Event
import net.dalmefen.utils.onClick
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.showCommonDialog
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * description： 我的键盘 界面
 */
class MyKeyBoardActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {
	/**
	 * Each fragment field stays null until the adapter's getItem creates that page.
	 */
	var mKeyTestFragment: KeyTestFragment? = null
	var mMyKbCreateFragment: MyKbCreateFragment? = null
	var mMyKbLikeFragment: MyKbLikeFragment? = null
	override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
	override var topbar_menu_type: Int=TOPBAR_MENU_TYPE_NONE
	/**
	 * This is the tab selected once layout finishes, and it defaults to 0.
	 */
	private var currentItem: Int = 0
	override fun getTopTitle() = getString(R.string.peripheral)

	override fun topMenuImgAction() {
		startActivity<MyKbSearchActivity>()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_mykeyboard)
		getIntentData()
		initView()
		onViewClick()

	}

	private fun onViewClick() {
		// The editor opens only when checkToken() returns true.
		mykb_release.onClick {
			if (checkToken()) {
				startActivity<KeyBoardEditActivity>()
			}
		}
	}

	private fun getIntentData() {
		// The extra is read as a String and parsed with toInt. A missing or null extra gives 0,
		// and non-numeric text throws NumberFormatException.
		currentItem = if (intent.hasExtra("currentItem")) {
			intent.getStringExtra("currentItem")?.toInt() ?: 0
		} else {
			0
		}
	}

	private var isRunning: Boolean = false
	private var pageMargin: Int = 0
	private fun initView() {
		// This listener fires on every layout pass, so isRunning limits the setup to the first
		// pass, when mykeyboard_root.width is already measured.
		mykeyboard_root.viewTreeObserver.addOnGlobalLayoutListener {
			if (!isRunning) {
				isRunning = true;
				pageMargin = dip(10)

				mykeyboard_viewpager.pageMargin = pageMargin

				// With three pages, a limit of 3 keeps all the fragments alive while swiping.
				mykeyboard_viewpager.offscreenPageLimit = 3

				mykeyboard_viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
					override fun getCount() = 3
					override fun getItem(position: Int): Fragment {
						return when (position) {
							0 -> {
								KeyTestFragment.newInstance().also { mKeyTestFragment = it }
							}
							1 -> {
								MyKbLikeFragment.newInstance().also { mMyKbLikeFragment = it }
							}
							else -> {
								MyKbCreateFragment.newInstance().also { mMyKbCreateFragment = it }
							}
						}
					}
				}
				// The width is one third of the root, converted from px to dip. For example, a
				// 1080 px root gives 360 px per tab.
				mykeyboard_tabview.tabWidth = DisplayUtils.px2dip(this, mykeyboard_root.width/3)
				mykeyboard_tabview.setViewPager(mykeyboard_viewpager, arrayOf(getString(R.string.my_keyboard_keytest), getString(R.string.my_keyboard_like), getString(R.string.my_keyboard_create)))
				mykeyboard_tabview.currentTab = 1
				// Because this assignment comes last, currentItem is the tab that stays selected.
				mykeyboard_tabview.currentTab = currentItem
			}
		}
		mykeyboard_viewpager.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
			}
		})
	}

	override fun onEvent(event: Event) {
		super.onEvent(event)
		when (event.eventType) {
			117 -> {
				// Event 117 shows the dialog only when no WebRTC connection is in progress.
				// Otherwise the existing connection is resumed.
				if (!isWebrtcConecting()) {
					if (checkToken()) {
						// The dialog shows the disclaimer text, or the default tips from
						// LoginManager when the disclaimer is null.
						showCommonDialog(this, "声明", disclaimer
								?: LoginManager.getDefaultConnectTipsMes(), "确定", "取消", {}, {
							requestLocationPermission(this@MyKeyBoardActivity) {
								// A null event.data becomes an empty game key.
								presenter.freeConnectionUse(gameKeyId = (event.data ?: "").toString(), connectLocation = "12")
							}
						})
					}
				}else
				{
					recoverRtcConnecting(this)
				}
			}
		}
	}
}
