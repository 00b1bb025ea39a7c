/*
 * Shows a user's profile page: a cached profile JSON from preferences is drawn first, then the
 * presenter fetches fresh data and calls back into showUserInfo, followChanged, shieldChanged and
 * startSendMsg to update the header, the follow button and the shielded layout. Pull-to-refresh
 * stretches the cover image and reloads the profile plus whichever of the five tab fragments is
 * visible. The pager and tabs are built once, on the first global layout, because the pager height
 * needs the measured root height. The adapter stores each fragment it creates or restores in the
 * activity's fields, and those fields stay null until their page exists.
 */
package net.dalmefen.activity.usercenter

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.fastjson.JSON
import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.activity_user_center.*

import net.dalmefen.R
import net.dalmefen.activity.focusfans.FocusFansActivity
import net.dalmefen.activity.my.MineActivity
import net.dalmefen.activity.my.personalcenter.ShowChangeImgFragment
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.my.EditSignSheetFragment
import net.dalmefen.fragment.my.Mine_Collectfragment
import net.dalmefen.fragment.my.Mine_DynamicFragment
import net.dalmefen.fragment.my.Mine_GameFragment
import net.dalmefen.fragment.my.Mine_ShopFragment
import net.dalmefen.fragment.my.Mine_VideoFragment
import net.dalmefen.fragment.my.UserLikeAndFans
import net.dalmefen.http.Apis
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.utils.DisplayUtils
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.PreferencesUtils
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.OnSpinnerMoveListener
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class UserCenterActivity : BaseActivity<UserCenterView, UserCenterPresenter>(), UserCenterView, OnFragmentInteractionListener {
	private val TAG = "UserCenterActivity"
	override var showTopBar: Boolean = false
	override var presenter: UserCenterPresenter = UserCenterPresenterImpl()
	/**
	 * Falls back to an empty string when the extra is missing; it is used both as the preference
	 * key suffix and as the presenter argument.
	 */
	val companyId by lazy { intent.getStringExtra("companyId") ?: "" }
	/**
	 * Defaults to 1, so without an "index" extra the page opens on the second tab.
	 */
	private val subPageIndex by lazy { intent.getIntExtra("index", 1) }
	var userInfoEntity: UserInfoEntity? = null
	var mineGamefragment: Mine_GameFragment? = null
	var mineDynamicFragment: Mine_DynamicFragment? = null
	var mineVideoFragment: Mine_VideoFragment? = null
	var mineCollectfragment: Mine_Collectfragment? = null
	var shopFragment: Mine_ShopFragment? = null
	/**
	 * Guards the global layout listener, which stays registered and fires on every layout pass, so
	 * the pager setup runs only on the first pass.
	 */
	private var isRunning = false
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_user_center)
		usercenter_refreshLayout.setHeaderMaxDragRate(5.5f)
		usercenter_refreshLayout.setEnableRefresh(true)
		usercenter_refreshLayout.setEnableLoadmore(false)
		val oldheader = MyRefreshHeader(usercenter_refreshLayout.context)
		oldheader.setLoaingColor(R.color.white)
		oldheader.setPrimaryColors(Color.TRANSPARENT)
		usercenter_refreshLayout.setRefreshHeader(oldheader)
		usercenter_refreshLayout.setEnableOverScrollDrag(true)
		usercenter_refreshLayout.setSpinnerListener(object : OnSpinnerMoveListener {
			override fun onSpinnerMove(spinner: Int) {
				// Grows the cover image by the pull distance, so it stays behind the stretched
				// header. If the dimension resolves to 180 px, a 100 px pull gives a 280 px image.
				val height = spinner + usercenter_refreshLayout.resources.getDimension(R.dimen.qb_px_180)
				val viewGroup = usercenter_topimg
				val layoutParams = viewGroup.layoutParams
				layoutParams.height = height.toInt()
				viewGroup.layoutParams = layoutParams
			}
		})
		usercenter_refreshLayout.setOnRefreshListener {
			presenter.getUserInfo(companyId)
			presenter.getUserLikeAndFans(companyId)
			// Positions map to the adapter's order, and 4 falls to the shop. Fields for pages not
			// yet instantiated are null, and the safe call skips them.
			when (usercenter_viewpager.currentItem) {
				0 -> mineGamefragment?.startRefresh()
				1 -> mineDynamicFragment?.startRefresh()
				2 -> mineVideoFragment?.startRefresh()
				3 -> mineCollectfragment?.startRefresh()
				else -> shopFragment?.startRefresh()
			}

		}
		usercenter_root.viewTreeObserver.addOnGlobalLayoutListener {
			if (!isRunning) {
				isRunning = true
				usercenter_viewpager.layoutParams = usercenter_viewpager.layoutParams.apply {
					// Fills the space below the status bar and the top bar. For example, a 2000 px
					// root, a 60 px status bar and an 88 px dimension give 1852 px.
					this.height = usercenter_root.height - StatusBarUtil.getStatusBarHeight(this@UserCenterActivity) - resources.getDimension(R.dimen.qb_px_88).toInt()
				}
				usercenter_viewpager.pageMargin = dip(10)
				// A limit of 5 keeps all pages alive, so the fragment fields stay usable for
				// refresh.
				usercenter_viewpager.offscreenPageLimit = 5
				usercenter_viewpager.adapter = TabPagerAdaper(supportFragmentManager)
				// Each of the five tabs gets one fifth of the root width, converted from px to
				// dip.
				usercenter_tablayout.tabWidth = DisplayUtils.px2dip(this, usercenter_root.width / 5)
				usercenter_tablayout.setViewPager(usercenter_viewpager, arrayOf("游戏", "动态", "视频", "收藏", "小店"))
				usercenter_tablayout.currentTab = 0
				// Selects tab 0 first and then the requested index, so the pager lands on
				// subPageIndex.
				usercenter_tablayout.currentTab = subPageIndex
			}
		}
		initEvent()
		// Draws the cached profile before the network answers. A blank entry is ignored, and an
		// entry that fails to parse is removed so it is not parsed again.
		if (PreferencesUtils.contains("userinfo_$companyId")) {
			val userInfoStr = PreferencesUtils.getStr("userinfo_$companyId", "")
			if (!userInfoStr.isBlank()) {
				try {
					val userInfoEntity = JSON.parseObject(userInfoStr, UserInfoEntity::class.java) as UserInfoEntity
					showUserInfo(userInfoEntity)
				} catch (ex: Exception) {
					PreferencesUtils.remove("userinfo_$companyId")
				}
			}
		}
		// Runs even when the cache was shown, so the cached view is always replaced by fresh data.
		presenter.getUserInfo(companyId)
		presenter.getUserLikeAndFans(companyId)
	}

	override fun showUserLikeAndFans(it: UserLikeAndFans?) {

	}

	private fun initEvent() {
		usercenter_back.onClick {
			onBackPressed()
		}
		usercenter_back_white.onClick {
			onBackPressed()
		}
		usercenter_more.onClick {
			showMoreSheet()
		}
		usercenter_more_white.onClick {
			showMoreSheet()
		}
		usercenter_appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
			LogUtil.i(TAG, "verticalOffset:$verticalOffset")
			// verticalOffset is 0 when expanded and grows more negative as the bar collapses.
			// Moving the cover by the same amount keeps it in step with the bar.
			usercenter_topimg.translationY = verticalOffset.toFloat()
			when {
				verticalOffset == 0 -> {
					LogUtil.i(TAG, "完全展开")
					StatusBarUtil.setStatusBarDarkTheme(this, false)
					usercenter_topbar.setBackgroundColor(Color.TRANSPARENT)
					usercenter_topbar_normal.alpha = 1f
					usercenter_topbar_white.alpha = 0f
				}
				// Checked before the threshold branch, so full collapse also sets the white
				// background and the dark status bar. The threshold branch changes only the
				// alphas.
				Math.abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
					LogUtil.i(TAG, "完全折叠")
					StatusBarUtil.setStatusBarDarkTheme(this, true)
					usercenter_topbar.setBackgroundColor(Color.WHITE)
					usercenter_topbar_normal.alpha = 0f
					usercenter_topbar_white.alpha = 1f
				}
				Math.abs(verticalOffset) >= resources?.getDimension(R.dimen.qb_px_116) ?: 0f -> {
					usercenter_topbar_normal.alpha = 0f
					usercenter_topbar_white.alpha = 1f
				}
				else -> {
					// Fades linearly up to the threshold. For example, an offset of -58 with a 116
					// px dimension gives 0.5: both bars are at half alpha and the background alpha
					// is 127.
					val offset = Math.abs(verticalOffset).toFloat() / (resources?.getDimension(R.dimen.qb_px_116) ?: 0f)
					usercenter_topbar_normal.alpha = 1 - offset
					usercenter_topbar_white.alpha = offset
					usercenter_topbar.setBackgroundColor(Color.argb((offset * 0xFF).toInt(), 255, 255, 255))
				}
			}
		})
		usercenter_signcontent.setOnClickListener {
			// Only the profile owner can edit the signature; the sheet result is written into the
			// view and saved.
			if (companyId == LoginManager.companyid) {
				EditSignSheetFragment {
					usercenter_signcontent.text = it
					presenter.changeUserInfo("persionSignDescript", it)
				}.show(supportFragmentManager, "edit_sign")
			}
		}
		usercenter_headerpic.onClick {
			// Opens the viewer only when the image URL is non-null and non-empty.
			userInfoEntity?.headPoart?.run {
				if (length > 0) {
					ShowChangeImgFragment(false, "", this@run, {}).show(supportFragmentManager, "")
				}
			}
		}
		usercenter_toplayout.onClick {
			userInfoEntity?.coverUrl?.run {
				if (length > 0) {
					ShowChangeImgFragment(false, "", this@run, {}).show(supportFragmentManager, "")
				}
			}
		}
		usercenter_follow_layout.onClick {
			if (checkToken()) {
				// The following list and the fans list differ only in type, 0 versus 2.
				startActivity<FocusFansActivity>(
					"autherId" to companyId,
					"autherName" to (userInfoEntity?.nickname ?: ""),
					"type" to 0,
					"fromtype" to 2
				)
			}

		}
		usercenter_fans_layout.onClick {
			if (checkToken()) {
				startActivity<FocusFansActivity>(
					"autherId" to companyId,
					"autherName" to (userInfoEntity?.nickname ?: ""),
					"type" to 2,
					"fromtype" to 2
				)
			}
		}
		// Reveals the tabs of a shielded user without changing the shield state.
		usercenter_field_showbtn.onClick {
			usercenter_fieldlayout.setVisible(false)
			usercenter_tablayout.setVisible(true)
			usercenter_viewpager.setVisible(true)
		}

		usercenter_shield.onClick {
			presenter.shieldUser(companyId, false)
		}
		usercenter_addfollow.onClick {
			if (checkToken()) {
				// A value of 1 means followed, as set in followChanged. Unfollowing goes through a
				// confirmation sheet, while following is sent at once.
				val showing = userInfoEntity?.attentionStatus == 1
				if (showing) {
					UserCenterUnfollowFragment(userInfoEntity?.nickname
						?: "", userInfoEntity?.username
						?: "") {
						presenter.toggleFollow(userInfoEntity?.companyId, false)
					}.show(supportFragmentManager, "")
				} else {
					presenter.toggleFollow(userInfoEntity?.companyId, true)
				}
			}
		}
		usercenter_sendmsg.onClick {
			if (checkToken()) {
				presenter.joinChat(companyId)
			}
		}
	}

	/**
	 * Option 1 toggles the shield. Any other option opens the report page for this companyId. Both
	 * require a valid token.
	 */
	private fun showMoreSheet() {
		val isShield = userInfoEntity?.shield
		UserCenterShieldFragment(isShield
			?: false) { i ->
			when (i) {
				1 -> {
					if (checkToken()) {
						presenter.shieldUser(companyId, !(userInfoEntity?.shield ?: false))
					}
				}
				else -> {
					if (checkToken()) {
						(Apis.getHwUrlNew("reportPage") + "&type=2&companyIdReport=$companyId").startWebActivity(this)
					}
				}
			}
		}.show(supportFragmentManager, "")
	}

	override fun followChanged(isFollowed: Boolean) {
		// Any value but 1 is drawn as not followed by showFollowView.
		userInfoEntity?.attentionStatus = if (isFollowed) 1 else 2
		showFollowView()
	}

	/**
	 * Shielding hides the follow, message, tab and pager views and shows the shield button and
	 * field layout. Unshielding does the reverse.
	 */
	override fun shieldChanged(isShield: Boolean) {
		userInfoEntity?.shield = isShield
		usercenter_addfollow.setVisible(!isShield)
		usercenter_sendmsg.setVisible(!isShield)
		usercenter_shield.setVisible(isShield)
		usercenter_fieldlayout.setVisible(isShield)
		usercenter_tablayout.setVisible(!isShield)
		usercenter_viewpager.setVisible(!isShield)
	}

	override fun showUserInfo(userinfo: UserInfoEntity) {
		// Ends a pull-to-refresh that this fetch answered, then keeps the entity for later clicks
		// and toggles.
		usercenter_refreshLayout.finishRefresh()
		userInfoEntity = userinfo
		usercenter_veilLayout.unVeil()
		usercenter_topimg.showImage(this@UserCenterActivity, userinfo.coverUrl, R.mipmap.default_mine_topbg)
		usercenter_headerpic.showImage(this@UserCenterActivity, userinfo.headPoart, R.mipmap.ic_default_head)
		usercenter_title.text = userinfo.nickname
		usercenter_username.text = userinfo.nickname
		// The badge shows only when isauth is exactly 0.
		usercenter_authed_view.setVisible(userinfo.isauth != null && userinfo.isauth == 0)
		usercenter_companyid.text = ("@" + userinfo.username)
		usercenter_field_username.text = ("@" + userinfo.username)
		usercenter_signcontent.text = userinfo.personSign
		usercenter_signcontent.setVisible(!userinfo.personSign.isNullOrBlank())
		// Uses explicit == true and == false checks, so a null shield hides both the shielded
		// views and the follow, message and tab views.
		usercenter_shield.setVisible(userinfo.shield == true)
		usercenter_addfollow.setVisible(userinfo.shield == false)
		showFollowView()
		usercenter_sendmsg.setVisible(userinfo.shield == false)
		usercenter_fieldlayout.setVisible(userinfo.shield == true)
		usercenter_tablayout.setVisible(userinfo.shield == false)
		usercenter_viewpager.setVisible(userinfo.shield == false)
	}

	override fun startSendMsg(roomId: String) {
		(Apis.getHwUrlNew("chatpage") + "&roomID=$roomId&title=${Uri.encode(userInfoEntity?.nickname
			?: "")}&type=2").startWebActivity(this)
	}

	private fun showFollowView() {
		if (userInfoEntity?.attentionStatus == 1) {
			usercenter_addfollow.text = "已关注"
			usercenter_addfollow.setBackgroundResource(R.drawable.bg_cor4_solide_bbbbbb)
		} else {
			usercenter_addfollow.text = "+ 关注"
			usercenter_addfollow.setBackgroundResource(R.drawable.bg_cor4_solide_41d058)
		}
	}

	override fun onEvent(event: Event) {
		super.onEvent(event)
		when (event.eventType) {
			EventType.EVENT_LOGINED -> {
				// After login, when this profile belongs to the logged-in user, it switches to the
				// own-profile screen and closes. Otherwise it refreshes to pick up follow state.
				if (companyId == LoginManager.companyid) {
					startActivity(Intent(this, MineActivity::class.java))
					finish()
				} else {
					usercenter_refreshLayout.autoRefresh()
				}

			}
			EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
				usercenter_refreshLayout.autoRefresh()
			}
		}
	}

	override fun onFragmentInteraction(uri: Uri?) {
		// A null uri becomes the string "null" and never matches.
		if (uri.toString().equals("fragment.finish")) {
			finish()
		}
	}

	inner class TabPagerAdaper(fm: FragmentManager) : FragmentPagerAdapter(fm) {
		override fun getItem(position: Int): Fragment {
			return when (position) {
				0 -> {
					Mine_GameFragment.newInstance(false, companyId).also {
						mineGamefragment = it
					}
				}
				1 -> {
					Mine_DynamicFragment.newInstance(false, companyId).also {
						mineDynamicFragment = it
					}
				}
				2 -> {
					Mine_VideoFragment.newInstance(false, companyId).also {
						mineVideoFragment = it
					}
				}
				3 -> {
					Mine_Collectfragment.newInstance(false, companyId).also {
						mineCollectfragment = it
					}
				}
				else -> {
					Mine_ShopFragment.newInstance(false, companyId).also {
						shopFragment = it
					}
				}
			}
		}

		override fun getCount(): Int {
			return 5
		}

		/**
		 * FragmentPagerAdapter reuses fragments already held by the FragmentManager, for example
		 * after recreation, without calling getItem, so the fields are reassigned here to point at
		 * the live instances.
		 */
		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			val fragment = super.instantiateItem(container, position)
			when (fragment) {
				is Mine_GameFragment -> mineGamefragment = fragment
				is Mine_DynamicFragment -> mineDynamicFragment = fragment
				is Mine_VideoFragment -> mineVideoFragment = fragment
				is Mine_Collectfragment -> mineCollectfragment = fragment
				is Mine_ShopFragment -> shopFragment = fragment
			}
			return fragment
		}
	}

}
