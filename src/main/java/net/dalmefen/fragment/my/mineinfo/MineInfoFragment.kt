/*
 * Profile screen that runs in one of two modes chosen by its arguments. Own mode (isFromMine)
 * shows the logged-in user from LoginManager. Other mode shows the user with companyId, first from
 * a cached JSON copy in preferences and then from the presenter. onViewCreated wires the pager,
 * clicks and frame before loading, and the presenter answers through MyFragmentView callbacks such
 * as showUserInfo, showUserLikeAndFans, shieldChanged and followChanged. Visibility of tab bars,
 * bottom bar and teen layout is written by several of these methods, so the last call wins.
 * Picture changes run picker or camera, then UCrop, then the presenter, chained by request codes
 * in onActivityResult.
 */
package net.dalmefen.fragment.my.mineinfo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.google.android.material.appbar.AppBarLayout
import com.yalantis.ucrop.UCrop

import java.io.File

import kotlin.math.abs

import kotlinx.android.synthetic.main.fragment_mine_info.view.*

import net.dalmefen.R
import net.dalmefen.activity.focusfans.FocusFansActivity
import net.dalmefen.activity.foot.FootActivity
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.my.personalcenter.LoadPicDialogFragment
import net.dalmefen.activity.my.personalcenter.OnLoadPicListener
import net.dalmefen.activity.my.personalcenter.PersonalCenterActivity
import net.dalmefen.activity.my.personalcenter.ShowChangeImgFragment
import net.dalmefen.activity.tennagclose.TennageInputPassActivity
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.activity.usercenter.UserCenterShieldFragment
import net.dalmefen.activity.usercenter.UserCenterUnfollowFragment
import net.dalmefen.activity.usercenter.UserInfoEntity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.my.EditSignSheetFragment
import net.dalmefen.fragment.my.IconMessageEntity
import net.dalmefen.fragment.my.Mine_DynamicFragment
import net.dalmefen.fragment.my.MyFragmentContract
import net.dalmefen.fragment.my.MyFragmentPresenterImpl
import net.dalmefen.fragment.my.MyIconManager
import net.dalmefen.fragment.my.UserLikeAndFans
import net.dalmefen.fragment.my.collect.MyCollectActivity
import net.dalmefen.google.zxing.activity.CaptureActivity
import net.dalmefen.http.Apis
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.checkPermission
import net.dalmefen.utils.checkPermissionAndSet
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.closeCustomPromissDialog
import net.dalmefen.utils.formatMinateCh
import net.dalmefen.utils.formatTokwch
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.permissionisGranted
import net.dalmefen.utils.PreferencesUtils
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showCameraPermissonRequest
import net.dalmefen.utils.showCommonTitleDialog
import net.dalmefen.utils.showcustomPermissionDialog
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showPermissonRequest
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textColorResource

/**
 * In other mode isSelf marks a page whose id equals the logged-in id. Such a page hides the bottom
 * bar and the more button but still shows the pager.
 */
class MineInfoFragment : BaseFragment<MyFragmentContract.MyFragmentView, MyFragmentContract.MyFragmentPresenter>(),
	MyFragmentContract.MyFragmentView {
	private val TAG = "MineInfoFragment"
	/**
	 * Last entity passed to showUserInfo. shieldChanged and followChanged change its shield and
	 * attentionStatus in place, and the click handlers read nickname and companyId from it. It is
	 * null until the first load succeeds.
	 */
	var userInfoEntity: UserInfoEntity? = null
	/**
	 * Set by the pager adapter when it builds page 1.
	 */
	private var dynamicFragment: Mine_DynamicFragment? = null
	/**
	 * Set by the pager adapter when it builds page 0. It is refreshed on resume and on login
	 * events, and stays null until that page is created.
	 */
	private var dataFragment: MineInfoDataFragment? = null
	/**
	 * Teen mode popup. showTennagePop reuses it across opens, while initView and event 120 dismiss
	 * and drop it so the next open builds a new one.
	 */
	private var popupWindow: PopupWindow? = null
	/**
	 * True when companyId equals LoginManager.companyid, as computed in onCreate or at the last
	 * login event.
	 */
	private var isSelf = false
	
	companion object {
		@JvmStatic
		fun newInstance(companyId: String, isFromMine: Boolean) = MineInfoFragment().apply {
			arguments = Bundle().apply {
				putString("companyId", companyId)
				putBoolean("isFromMine", isFromMine)
			}
		}
	}
	
	public override var presenter: MyFragmentContract.MyFragmentPresenter = MyFragmentPresenterImpl()
	/**
	 * internal so the handler classes in this package can read it. In other mode a null or empty
	 * value makes onCreate ask the host to finish.
	 */
	internal var companyId: String? = null
	/**
	 * Defaults to true when no arguments are given, so a bare instance behaves as the own profile.
	 */
	private var isFromMine = true
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			companyId = it.getString("companyId")
			isFromMine = it.getBoolean("isFromMine")
			// The comparison uses the login id at creation time. EVENT_LOGINED recomputes it
			// later.
			isSelf = companyId == LoginManager.companyid
		}
		// Other mode without an id has nothing to load, so it sends the host the same
		// fragment.finish URI as the back button. onCreate itself returns normally, so the rest of
		// the lifecycle is left to the host.
		if (!isFromMine && companyId.isNullOrEmpty()) {
			listener?.onFragmentInteraction(Uri.parse("fragment.finish"))
		}
	}
	
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_mine_info, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Order matters: the pager and click listeners exist before initFrameView sets visibility,
		// initView fills the own-mode header, and loadUserInfo runs last so its callbacks land on
		// a prepared view.
		initViewpager()
		initEvent()
		initFrameView()
		if (isFromMine) {
			initView()
		}
		loadUserInfo()
	}
	
	/**
	 * Own mode needs a token and then fires four presenter requests. Other mode shows the cached
	 * entity at once, if one exists, and then always requests fresh data, so showUserInfo can run
	 * twice.
	 */
	internal fun loadUserInfo() {
		if (isFromMine) {
			// Without a token own mode loads nothing, because initView has already drawn the
			// logged-out header.
			if (LoginManager.token.isNullOrBlank()) return
			presenter.getUserInfo()
			presenter.getIconFlag()
			presenter.getUserUnreadNotice()
			presenter.getUserBasicInfo(LoginManager.companyid)
		} else {
			// The cache key is userinfo_ plus the id. For example, id 42 gives userinfo_42, and a
			// null id gives userinfo_null.
			if (PreferencesUtils.contains("userinfo${"_" + companyId}")) {
				val userinfo = PreferencesUtils.getStr("userinfo${"_" + companyId}", "")
				if (userinfo.isNotBlank()) {
					try {
						val userInfoEntity = JSON.parseObject(userinfo, UserInfoEntity::class.java)
						showUserInfo(userInfoEntity)
					} catch (e: Exception) {
						// A cached value that fails to parse is removed so later loads skip it.
						// The network requests below still run.
						PreferencesUtils.remove("userinfo${"_" + companyId}")
					}
				}
			}
			// getUserInfoOf receives the possibly null id, while getUserBasicInfo receives an
			// empty string in place of null.
			presenter.getUserInfoOf(companyId)
			presenter.getUserBasicInfo(companyId ?: "")
		}
	}
	
	/**
	 * Sets visibility that depends only on isFromMine and isSelf. It runs from onViewCreated and
	 * again on login in other mode, because isSelf can change there.
	 */
	private fun initFrameView() {
		// Only a visitor on another user's page gets the bottom bar, sized to
		// ScreenUtil.getBottomBarHeight.
		if (!isFromMine && !isSelf) {
			requireView().mininfo_bottombar.apply {
				val params = layoutParams as ViewGroup.LayoutParams
				params.height = ScreenUtil.getBottomBarHeight(requireActivity())
				layoutParams = params
			}
		}
		requireView().mininfo_bottom_layout.setVisible(!isFromMine && !isSelf)
		requireView().mineinfo_social_layout.setVisible(isFromMine)
		requireView().mineinfo_social_layout1.setVisible(!isFromMine)
		requireView().mineinfo_top_back.setVisible(!isFromMine)
		requireView().mineinfo_tab_rg.setVisible(isFromMine)
		requireView().mineinfo_tab2_rg.setVisible(!isFromMine)
		requireView().mineinfo_top_mineoption.setVisible(isFromMine)
		requireView().mineinfo_top_more.setVisible(!isFromMine && !isSelf)
		if (!isFromMine) {
			requireView().mineinfo_root.setBackgroundColor(Color.WHITE)
		}
		// The pager shows at once in own mode or on one's own page. Other visitors see it once
		// showUserInfo or shieldChanged confirms the user is not shielded.
		requireView().mineinfo_viewpager.setVisible(isFromMine || isSelf)
		if (isFromMine) {
			// Own mode pads the bottom of the root by the qb_px_56 dimension and fades in the top
			// bar while scrolling. The listener is added only in this mode.
			val bottombarheight = resources.getDimension(R.dimen.qb_px_56).toInt()
			requireView().mineinfo_root.setPadding(0, 0, 0, bottombarheight)
			requireView().mineinfo_appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
				val totalScrollRange = appBarLayout.totalScrollRange
				// percentage is the collapsed fraction. An offset of -150 with a range of 300
				// gives 0.5, which yields alpha 127 of white on both bars. A zero range with a
				// zero offset gives NaN, which toInt turns into alpha 0.
				val percentage = abs(verticalOffset.toDouble()).toFloat() / totalScrollRange.toFloat()
				LogUtil.i(TAG, "percentage:$percentage")
				val color = Color.argb((255 * percentage).toInt(), 255, 255, 255)
				requireView().mineinfo_topbar.backgroundColor = color
				requireView().mineinfo_appBarLayout.backgroundColor = color
			})
		}
	}
	
	/**
	 * Draws the own-mode header purely from LoginManager, with placeholders and zero counts when
	 * logged out. It also runs from onEvent after login and logout.
	 */
	override fun initView() {
		if (LoginManager.token.isNullOrBlank()) {
			requireView().mineinfo_tab_rg.setVisible(false)
			requireView().mineinfo_top_unlogintitle.setVisible(true)
			requireView().mineinfo_headerpic.setImageResource(R.mipmap.ic_default_head)
			requireView().mineinfo_headerpic_checking_tv.setVisible(false)
			requireView().mineinfo_level_ll.setVisible(false)
			requireView().mineinfo_username.text = "点击登录"
			requireView().mineinfo_authed_view.setVisible(false)
			requireView().mineinfo_signconent.text = "登录解锁更多精彩内容~"
			requireView().mineinfo_zancount.setVisible(false)
			requireView().mineinfo_balance_layout.setVisible(false)
			requireView().mineinfo_focus_count.text = "0"
			requireView().mineinfo_fans_count.text = "0"
			requireView().mineinfo_collect_count.text = "0"
			requireView().mineinfo_history_count.text = "0"
		} else {
			requireView().mineinfo_tab_rg.setVisible(true)
			requireView().mineinfo_top_unlogintitle.setVisible(false)
			requireView().mineinfo_headerpic.showImage(requireContext(), LoginManager.headPortrait, R.mipmap.ic_default_head)
			// headStatus 1 shows mineinfo_headerpic_checking_tv, and any other value hides it.
			requireView().mineinfo_headerpic_checking_tv.setVisible(LoginManager.headStatus == 1)
			requireView().mineinfo_username.text = LoginManager.nickname
			// The vip and level views are only switched on here. Only the logged-out branch hides
			// them.
			if (!LoginManager.vipurl.isNullOrBlank()) {
				requireView().mineinfo_authed_view.setVisible(true)
				requireView().mineinfo_authed_view.showImage(requireContext(), LoginManager.vipurl)
			}
			LogUtil.i(TAG, "levelBtnUrl:${LoginManager.levelBtnUrl}")
			LogUtil.i(TAG, "levelNum:${LoginManager.levelNum}")
			if (!LoginManager.levelBtnUrl.isNullOrBlank()) {
				requireView().mineinfo_level_ll.setVisible(true)
				requireView().mineinfo_level_img.showImage(requireContext(), LoginManager.levelBtnUrl)
				requireView().mineinfo_level_view.text = "Lv.${LoginManager.levelNum}"
			}
			requireView().mineinfo_signconent.text = if (LoginManager.persionSignDescript.isNullOrBlank()) "点击添加个性签名，让大家认识你..." else LoginManager.persionSignDescript
			requireView().mineinfo_zancount.setVisible(true)
			requireView().mineinfo_balance_layout.setVisible(true)
			// The balance shows cloudCoin when it is positive, otherwise time when positive,
			// otherwise 0 with the bean icon. For example, cloudCoin 0 and time 90 shows 90
			// formatted by formatMinateCh with the time icon.
			if (LoginManager.cloudCoin > 0) {
				requireView().mineinfo_balance_icon.setImageResource(R.mipmap.ic_mine_bean)
				requireView().mineinfo_balance_count.text = LoginManager.cloudCoin.formatTokwch()
			} else {
				if (LoginManager.time.toInt() > 0) {
					requireView().mineinfo_balance_icon.setImageResource(R.mipmap.ic_mine_time)
					requireView().mineinfo_balance_count.text = LoginManager.time.toInt().formatMinateCh()
				} else {
					requireView().mineinfo_balance_icon.setImageResource(R.mipmap.ic_mine_bean)
					requireView().mineinfo_balance_count.text = "0"
				}
			}
		}
		// Dropping the popup makes showTennagePop build a fresh one. checkTennage then overrides
		// tab and bottom bar visibility for teen mode.
		popupWindow?.dismiss()
		popupWindow = null
		checkTennage()
	}
	
	/**
	 * Receives other users' entities, both cached and fresh, and never touches the balance or
	 * counts. On one's own page it skips the follow button and the shield branches.
	 */
	override fun showUserInfo(userinfo: UserInfoEntity) {
		userInfoEntity = userinfo
		requireView().mineinfo_headerpic.showImage(requireContext(), userinfo.headPoart, R.mipmap.ic_default_head)
		requireView().mineinfo_headerpic_checking_tv.setVisible(false)
		requireView().mineinfo_username.text = userinfo.nickname
		requireView().mineinfo_authed_view.setVisible(false)
		requireView().mineinfo_signconent.text = userinfo.personSign
		requireView().mineinfo_signconent.setVisible(!userinfo.personSign.isNullOrBlank())
		requireView().mineinfo_field_username.text = "@${userinfo.username}"
		// A null levelTMZ leaves the level row as it was.
		userinfo.levelTMZ?.let { levelEntity ->
			requireView().mineinfo_level_ll.setVisible(true)
			requireView().mineinfo_level_img.showImage(requireContext(), levelEntity.nowlevelConfig?.configMap?.lvButtonUrl)
			requireView().mineinfo_level_view.text = "Lv.${levelEntity.nowlevel}"
		}
		if (!isSelf) {
			showFollowView()
			// A shielded user hides the bottom bar and pager and shows mineinfo_fieldlayout. An
			// unshielded user runs checkTennage, which can still hide the tabs and bottom bar in
			// teen mode.
			if (userinfo.shield == true) {
				requireView().mininfo_bottom_layout.setVisible(false)
				requireView().mineinfo_fieldlayout.setVisible(true)
				requireView().mineinfo_viewpager.setVisible(false)
			} else {
				checkTennage()
				requireView().mineinfo_fieldlayout.setVisible(false)
				requireView().mineinfo_viewpager.setVisible(true)
			}
		}
	}
	
	/**
	 * Each listener calls requireView when clicked. Most actions run only when checkToken returns
	 * true.
	 */
	private fun initEvent() {
		requireView().mineinfo_top_back.onClick {
			listener?.onFragmentInteraction(Uri.parse("fragment.finish"))
		}
		requireView().mineinfo_top_scan.onClick {
			XrEvent.addEvent("mine_ScanCode")
			if (checkToken())
				activity?.let {
					// Without the camera permission a dialog comes first. Its first callback calls
					// pickCAMERA and its second does nothing.
					if (!permissionisGranted(it, Manifest.permission.CAMERA)) {
						showCommonTitleDialog(
							it,
							getString(R.string.request_premission),
							getString(R.string.request_premissioncontent),
							getString(R.string.agree),
							getString(R.string.noagree), {
								pickCAMERA()
							}, {
							})
					} else {
						pickCAMERA()
					}
				}
		}
		requireView().mineinfo_top_msg.onClick {
			XrEvent.addEvent("mine_news")
			if (checkToken()) {
				context?.let { Apis.getHwUrlNew("messagecenter").startWebActivity(it) }
			}
		}
		requireView().mineinfo_top_menu.onClick {
			listener?.onFragmentInteraction(Uri.parse("fragment.opendrawer"))
		}
		requireView().mineinfo_tennageopen_layout.onClick { }
		requireView().mineinfo_fieldlayout.onClick { }
		// The own layout and the other-account layout each have a focus and a fans entry. Both
		// variants send the same extras: type 0 for focus (the default tab), type 2 for fans.
		requireView().mineinfo_focus_layout.onClick {
			if (checkToken()) {
				startActivity<FocusFansActivity>(
					"autherId" to companyId,
					"autherName" to (userInfoEntity?.nickname ?: ""),
					"type" to 0,
					"fromtype" to 2
				)
			}
		}
		requireView().mineinfo_focus_layout1.onClick {
			if (checkToken()) {
				startActivity<FocusFansActivity>(
					"autherId" to companyId,
					"autherName" to (userInfoEntity?.nickname ?: ""),
					"type" to 0,
					"fromtype" to 2
				)
			}
		}
		requireView().mineinfo_fans_layout.onClick {
			if (checkToken()) {
				startActivity<FocusFansActivity>(
					"autherId" to companyId,
					"autherName" to (userInfoEntity?.nickname ?: ""),
					"type" to 2,
					"fromtype" to 2
				)
			}
		}
		requireView().mineinfo_fans_layout1.onClick {
			if (checkToken()) {
				startActivity<FocusFansActivity>(
					"autherId" to companyId,
					"autherName" to (userInfoEntity?.nickname ?: ""),
					"type" to 2,
					"fromtype" to 2
				)
			}
		}
		requireView().mineinfo_collect_layout.onClick {
			if (checkToken()) {
				startActivity<MyCollectActivity>()
			}
		}
		requireView().mineinfo_history_layout.onClick {
			if (checkToken()) {
				startActivity<FootActivity>()
			}
		}
		requireView().mineinfo_balance_layout.onClick {
			if (checkToken()) {
				context?.let { "${Apis.getHwUrlNew("myassets")}&appsource=mine_time_purchase".startWebActivity(it) }
			}
		}
		// Editing the signature and name is own-mode only. The sheet hands the new text to
		// SignatureChangeHandler.
		requireView().mineinfo_signconent.onClick {
			if (isFromMine) {
				if (checkToken()) {
					EditSignSheetFragment(SignatureChangeHandler(this)).show(childFragmentManager, "")
				}
			}
		}
		requireView().mineinfo_username.onClick {
			if (isFromMine) {
				if (checkToken()) {
					startActivity<PersonalCenterActivity>()
				}
			}
		}
		// In own mode, an existing portrait opens the viewer, whose callback maps type 0 to the
		// camera and any other type to the gallery. With no portrait the source dialog opens
		// directly. In other mode a non-empty portrait is only previewed.
		requireView().mineinfo_headerpic.onClick {
			if (isFromMine) {
				if (checkToken()) {
					if (!LoginManager.headPortrait.isNullOrBlank()) {
						ShowChangeImgFragment(
							true, "头像", LoginManager.headPortrait
						) { type ->
							if (type == 0) startCameraSelect(Consts.REQUEST_CODE_CAMERA_HEAD)
							else pickphoto(Consts.REQUEST_CODE_PICK_HEAD)
						}.show(childFragmentManager, "")
					} else {
						val fragment = LoadPicDialogFragment(object : OnLoadPicListener {
							override fun onCamerClick() {
								startCameraSelect(Consts.REQUEST_CODE_CAMERA_HEAD)
							}
							
							override fun onGallayClick() {
								pickphoto(Consts.REQUEST_CODE_PICK_HEAD)
							}
						})
						fragment.show(childFragmentManager)
					}
				}
			} else {
				userInfoEntity?.headPoart?.let { headPoart ->
					if (headPoart.isNotEmpty())
						ShowChangeImgFragment(false, "", headPoart) { }
							.show(childFragmentManager, "")
				}
			}
		}
		requireView().mineinfo_top_more.onClick {
			// The sheet reports 1 for the shield toggle, which the server confirms through
			// shieldChanged, and 2 for report.
			UserCenterShieldFragment(userInfoEntity?.shield ?: false, FollowOrReportHandler(this)).show(childFragmentManager, "")
		}
		requireView().mineinfo_sendmsg.onClick {
			if (checkToken()) {
				presenter.joinChat(companyId ?: "")
			}
		}
		requireView().mineinfo_addfollow.onClick {
			if (checkToken()) {
				// attentionStatus 1 means followed, as followChanged writes it. Unfollowing needs
				// confirmation in the sheet, while following is sent at once.
				if (userInfoEntity?.attentionStatus?.equals(1) == true) {
					UserCenterUnfollowFragment(
						userInfoEntity?.nickname ?: "",
						userInfoEntity?.username ?: ""
					) {
						// The id sent here comes from the loaded entity, not from the companyId
						// argument.
						presenter.toggleFollow(userInfoEntity?.companyId, false)
					}.show(childFragmentManager, "")
				} else {
					presenter.toggleFollow(userInfoEntity?.companyId, true)
				}
			}
		}
		requireView().mineinfo_tennage_mode.onClick {
			showTennagePop()
		}
		requireView().mineinfo_field_showbtn.onClick {
			// Hides the field layout and shows the other-mode tab bar. Own mode ignores the click.
			if (!isFromMine) {
				requireView().mineinfo_fieldlayout.setVisible(false)
				requireView().mineinfo_tab2_rg.visibility = View.VISIBLE
			}
		}
		requireView().mineinfo_tennage_close_usetv.onClick {
			startActivity<TennagePasswordCloseActivity>()
		}
	}
	
	/**
	 * Keeps the tabs and pager in sync both ways: selecting a page checks the matching radio
	 * button, and checking a button sets currentItem. Re-checking the same button or setting the
	 * same item does not fire again, so the two listeners stop after one round. Own tabs swap text
	 * sizes 19 and 15 plus bold, while other-mode tabs swap only bold.
	 */
	private fun initViewpager() {
		requireView().mineinfo_viewpager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(state: Int) {
			
			}
			
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
			
			}
			
			override fun onPageSelected(position: Int) {
				LogUtil.i(TAG, "onPageSelected position = $position")
				if (position == 0) {
					if(isFromMine){
						requireView().mineinfo_tab_rg.check(R.id.mineinfo_tab_data)
						requireView().mineinfo_tab_data.textSize = 19f
						requireView().mineinfo_tab_data?.setTypeface(null, Typeface.BOLD)
						requireView().mineinfo_tab_dynamic.textSize = 15f
						requireView().mineinfo_tab_dynamic?.setTypeface(null, Typeface.NORMAL)
					}else{
						requireView().mineinfo_tab2_rg.check(R.id.mineinfo_tab2_data)
						requireView().mineinfo_tab2_data?.setTypeface(null, Typeface.BOLD)
						requireView().mineinfo_tab2_dynamic?.setTypeface(null, Typeface.NORMAL)
					}
				} else {
					if(isFromMine){
						requireView().mineinfo_tab_rg.check(R.id.mineinfo_tab_dynamic)
						requireView().mineinfo_tab_data.textSize = 15f
						requireView().mineinfo_tab_data?.setTypeface(null, Typeface.NORMAL)
						requireView().mineinfo_tab_dynamic.textSize = 19f
						requireView().mineinfo_tab_dynamic?.setTypeface(null, Typeface.BOLD)
					}else{
						requireView().mineinfo_tab2_rg.check(R.id.mineinfo_tab2_dynamic)
						requireView().mineinfo_tab2_data?.setTypeface(null, Typeface.NORMAL)
						requireView().mineinfo_tab2_dynamic?.setTypeface(null, Typeface.BOLD)
					}
				}
			}
		})
		// Page 0 is the data fragment and page 1 the dynamic feed, and both references are stored.
		// FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
		// position, so after a state restore the fields can stay null.
		requireView().mineinfo_viewpager?.adapter = object : FragmentPagerAdapter(childFragmentManager) {
			override fun getCount(): Int {
				return 2
			}
			
			override fun getItem(position: Int): Fragment {
				if (position == 0) {
					val newInstance = MineInfoDataFragment.newInstance(companyId ?: "", isFromMine, isSelf)
					dataFragment = newInstance
					// The data fragment's refresh requests come back to loadUserInfo through
					// RefreshUserInfoListener.
					newInstance.setFragmentListener(RefreshUserInfoListener(this@MineInfoFragment))
					return newInstance
				} else {
					// The own feed uses the login id, while other mode uses the argument id or an
					// empty string.
					val newInstance2 = Mine_DynamicFragment.newInstance(isFromMine, if (isFromMine) LoginManager.companyid else companyId ?: "")
					dynamicFragment = newInstance2
					return newInstance2
				}
			}
		}
		// A limit of 2 keeps both pages alive, so switching tabs does not recreate them.
		requireView().mineinfo_viewpager?.offscreenPageLimit = 2
		if (isFromMine) {
			requireView().mineinfo_tab_rg.setOnCheckedChangeListener { _, p1 ->
				when (p1) {
					R.id.mineinfo_tab_data -> {
						requireView().mineinfo_viewpager?.currentItem = 0
						requireView().mineinfo_tab_data.textSize = 19f
						requireView().mineinfo_tab_data?.setTypeface(null, Typeface.BOLD)
						requireView().mineinfo_tab_dynamic.textSize = 15f
						requireView().mineinfo_tab_dynamic?.setTypeface(null, Typeface.NORMAL)
					}
					R.id.mineinfo_tab_dynamic -> {
						requireView().mineinfo_viewpager?.currentItem = 1
						requireView().mineinfo_tab_data.textSize = 15f
						requireView().mineinfo_tab_data?.setTypeface(null, Typeface.NORMAL)
						requireView().mineinfo_tab_dynamic.textSize = 19f
						requireView().mineinfo_tab_dynamic?.setTypeface(null, Typeface.BOLD)
					}
				}
			}
			// Checking the first tab during setup selects page 0 and applies its styling through
			// the listener above.
			requireView().mineinfo_tab_rg.check(R.id.mineinfo_tab_data)
		}else{
			requireView().mineinfo_tab2_rg.setOnCheckedChangeListener { _, p1 ->
				when (p1) {
					R.id.mineinfo_tab2_data -> {
						requireView().mineinfo_viewpager?.currentItem = 0
						requireView().mineinfo_tab2_data?.setTypeface(null, Typeface.BOLD)
						requireView().mineinfo_tab2_dynamic?.setTypeface(null, Typeface.NORMAL)
					}
					R.id.mineinfo_tab2_dynamic -> {
						requireView().mineinfo_viewpager?.currentItem = 1
						requireView().mineinfo_tab2_data?.setTypeface(null, Typeface.NORMAL)
						requireView().mineinfo_tab2_dynamic?.setTypeface(null, Typeface.BOLD)
					}
				}
			}
			requireView().mineinfo_tab2_rg.check(R.id.mineinfo_tab2_data)
		}
	}
	
	/**
	 * Reads teen state from TennageUtil.loadPostTennage. isTeen "1" shows the teen layout in place
	 * of both tab bars and the bottom bar, with the mode button only in own mode. Other values
	 * restore the bars that fit the mode. When logged out, own-mode tabs are left as initView set
	 * them.
	 */
	private fun checkTennage() {
		if (!LoginManager.token.isNullOrBlank()) {
			val entity = TennageUtil.loadPostTennage()
			if (entity?.isTeen == "1") {
				requireView().mineinfo_tennageopen_layout.visibility = View.VISIBLE
				requireView().mininfo_bottom_layout.visibility = View.GONE
				requireView().mineinfo_tab2_rg.visibility = View.GONE
				requireView().mineinfo_tab_rg.visibility = View.GONE
				if (isFromMine) {
					requireView().mineinfo_tennage_mode.visibility = View.VISIBLE
				} else {
					requireView().mineinfo_tennage_mode.visibility = View.GONE
				}
			} else {
				requireView().mineinfo_tennageopen_layout.visibility = View.GONE
				requireView().mineinfo_tennage_mode.visibility = View.GONE
				if (!isFromMine) {
					// With teen mode off, the bottom bar still appears only to visitors of another
					// user's page.
					if (!isSelf)
						requireView().mininfo_bottom_layout.visibility = View.VISIBLE
					requireView().mineinfo_tab2_rg.visibility = View.VISIBLE
					requireView().mineinfo_tab_rg.visibility = View.GONE
				} else {
					requireView().mineinfo_tab2_rg.visibility = View.GONE
					requireView().mineinfo_tab_rg.visibility = View.VISIBLE
				}
			}
		} else {
			requireView().mineinfo_tennageopen_layout.visibility = View.GONE
			if (!isFromMine) {
				if (!isSelf)
					requireView().mininfo_bottom_layout.visibility = View.VISIBLE
				requireView().mineinfo_tab2_rg.visibility = View.VISIBLE
				requireView().mineinfo_tab_rg.visibility = View.GONE
			}
		}
	}
	
	override fun setHeardUrl(url: String, originUri: Uri?) {
		LogUtil.i(TAG, "setHeardUrl url:$url  oriUri:$originUri")
		// A non-null originUri is shown directly and the url is ignored. Otherwise the url loads
		// with the default head as placeholder.
		if (originUri != null) {
			requireView().mineinfo_headerpic.setImageURI(originUri)
		} else {
			requireView().mineinfo_headerpic.showImage(requireContext(), url, R.mipmap.ic_default_head)
		}
	}
	
	override fun setUnreadNotice(num: String) {
		// num is parsed with toInt. In own mode "3" shows the badge with 3, while "0", or any
		// value in other mode, hides it.
		if (num.toInt() > 0 && isFromMine) {
			requireView().mineinfo_msg_tip?.visibility = View.VISIBLE
			requireView().mineinfo_msg_tip.text = num
		} else {
			requireView().mineinfo_msg_tip?.visibility = View.GONE
		}
	}
	
	/**
	 * Count text is value plus suffix, for example likeNum "12" with likeType "" gives "12".
	 * Missing values fall back to "0" and "". A blank goodsNum shows "0".
	 */
	override fun showUserLikeAndFans(it: UserLikeAndFans?) {
		super.showUserLikeAndFans(it)
		if (isFromMine) {
			if (!LoginManager.token.isNullOrBlank()) {
				requireView().mineinfo_zancount.text = it?.goodsNum?.let { goodsNum ->
					if (goodsNum.isNotBlank()) {
						// Example: goodsNum "12345" becomes 1.2 with the 万 suffix through
						// countFormatTokwch.
						goodsNum.toInt().countFormatTokwch()
					} else {
						"0"
					}
				} ?: "0"
				requireView().mineinfo_focus_count.text =
					"${it?.likeNum ?: "0"}${it?.likeType ?: ""}"
				requireView().mineinfo_fans_count.text =
					"${it?.fansNum ?: "0"}${it?.fansType ?: ""}"
				requireView().mineinfo_collect_count.text =
					"${it?.collectNum ?: "0"}${it?.collectType ?: ""}"
				requireView().mineinfo_history_count.text =
					"${it?.historyNum ?: "0"}${it?.historyType ?: ""}"
			} else {
				requireView().mineinfo_zancount.text = "0"
				requireView().mineinfo_focus_count.text =
					"0"
				requireView().mineinfo_fans_count.text =
					"0"
				requireView().mineinfo_collect_count.text =
					"0"
				requireView().mineinfo_history_count.text =
					"0"
			}
		} else {
			// Other mode fills its own set of counters, whose ids end in 1, whether or not a token
			// exists.
			requireView().mineinfo_fans_count1.text = "${it?.fansNum ?: "0"}${it?.fansType ?: ""}"
			requireView().mineinfo_focus_count1.text =
				"${it?.likeNum ?: "0"}${it?.likeType ?: ""}"
			requireView().mineinfo_zan_count1.text = it?.goodsNum?.let { goodsNum ->
				if (goodsNum.isNotBlank()) {
					goodsNum.toInt().countFormatTokwch()
				} else {
					"0"
				}
			} ?: "0"
		}
	}
	
	override fun showMessageFlag(messageEntity: IconMessageEntity?) {
		messageEntity?.let {
			// Each flag reaches the host as a URI made of a prefix and the value. For example,
			// market 3 sends market-3.
			listener?.onFragmentInteraction(Uri.parse("market-${it.market}"))
			listener?.onFragmentInteraction(Uri.parse("askmessage-${it.community}"))
			listener?.onFragmentInteraction(Uri.parse("followmessage-${it.attention}"))
			// The icon list, when present, replaces MyIconManager's new icons.
			it.myIconList?.let {
				MyIconManager.setNewIcons(it)
			}
		}
	}
	
	/**
	 * Shielding shows the field layout and hides both tab bars and the bottom bar. Unshielding in
	 * other mode brings back the other-mode tabs and pager, plus the bottom bar for visitors,
	 * while own mode gets its tab bar back.
	 */
	override fun shieldChanged(isShield: Boolean) {
		userInfoEntity?.shield = isShield
		requireView().mineinfo_fieldlayout.setVisible(isShield)
		if (isShield) {
			requireView().mininfo_bottom_layout.visibility = View.GONE
			requireView().mineinfo_tab_rg.visibility = View.GONE
			requireView().mineinfo_tab2_rg.visibility = View.GONE
		} else {
			if (!isFromMine) {
				if (!isSelf)
					requireView().mininfo_bottom_layout.visibility = View.VISIBLE
				requireView().mineinfo_tab2_rg.visibility = View.VISIBLE
				requireView().mineinfo_viewpager.setVisible(true)
			} else {
				requireView().mineinfo_tab_rg.visibility = View.VISIBLE
			}
		}
		
	}
	
	override fun startSendMsg(roomId: String) {
		// Same rule as the assets link: the parameters are joined with '&' onto a URL that already
		// has a query string, and the nickname is URL-encoded.
		val url = "${Apis.getHwUrlNew("chatpage")}&roomID=$roomId&title=${Uri.encode(userInfoEntity?.nickname ?: "")}&type=2"
		// Example: roomId r1 and nickname "A B" append &roomID=r1&title=A%20B&type=2.
		url.startWebActivity(requireContext())
	}
	
	override fun followChanged(isFollowed: Boolean) {
		// Writes 1 for followed and 2 for not followed, then redraws the button from that value.
		userInfoEntity?.attentionStatus = if (isFollowed) 1 else 2
		showFollowView()
	}
	
	private fun showFollowView() {
		// equals(1) on a nullable value makes a null status show the unfollowed style.
		if (userInfoEntity?.attentionStatus?.equals(1) == true) {
			requireView().mineinfo_addfollow_tv.text = "已关注"
			requireView().mineinfo_addfollow_tv.textColorResource = R.color.black_666
			requireView().mineinfo_addfollow_iv.setImageResource(R.mipmap.ic_followed)
			requireView().mineinfo_addfollow.backgroundResource = R.drawable.bg_cor4_solid_f2f3f4
		} else {
			requireView().mineinfo_addfollow_tv.text = "关注"
			requireView().mineinfo_addfollow_tv.textColorResource = R.color.white
			requireView().mineinfo_addfollow_iv.setImageResource(R.mipmap.ic_addfollow)
			requireView().mineinfo_addfollow.backgroundResource = R.drawable.bg_cor4_solide_41d058
		}
	}
	
	override fun onChangeUserInfo(key: String, value: String, originUri: Uri?) {
		// Only the signature key updates the view. Other keys and originUri are ignored here.
		if (key == "persionSignDescript") {
			requireView().mineinfo_signconent.text = value
		}
	}
	
	/**
	 * Event 5 re-reads the login state: own mode reloads everything, while other mode recomputes
	 * isSelf and the frame, then re-applies the shown user info. Event 120 rebuilds the popup on
	 * its next open.
	 */
	override fun onEvent(event: Event) {
		super.onEvent(event)
		when (event.eventType) {
			EventType.EVENT_LOGINED -> {
				if (isFromMine) {
					initView()
					loadUserInfo()
				} else {
					// The logged-in account may now be the one shown, so isSelf is recomputed
					// before the frame and the last entity are redrawn with it.
					isSelf = companyId == LoginManager.companyid
					initFrameView()
					userInfoEntity?.let { showUserInfo(it) }
				}
				// The data tab refreshes on every login change, in both modes.
				dataFragment?.refresh()
			}
			EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
				if (isFromMine) {
					initView()
				}
				dataFragment?.refresh()
			}
			// Event 120 drops the popup so its next open is rebuilt, then rechecks teen state.
			120 -> {
				popupWindow?.dismiss()
				popupWindow = null
				checkTennage()
			}
		}
	}
	
	@Deprecated("Deprecated in Java")
	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		// Becoming the visible pager page rechecks teen mode, so changes made on other screens
		// show up here.
		if (isVisibleToUser) {
			checkTennage()
		}
	}
	
	override fun onNetwokChange(isEnable: Boolean) {
		super.onNetwokChange(isEnable)
		// A restored network reloads only while this fragment is visible and a token exists, in
		// either mode.
		if (isEnable && userVisibleHint && !LoginManager.token.isNullOrBlank()) {
			loadUserInfo()
		}
	}
	
	/**
	 * The fragment is checked both before the call and when the asynchronous result arrives, so a
	 * detached fragment never starts the scanner. A grant opens CaptureActivity, a denial shows a
	 * toast, and closeCustomPromissDialog runs in both cases.
	 */
	fun pickCAMERA() {
		if(!isAdded || isRemoving) return
		checkPermission(context as Activity, arrayOf(Manifest.permission.CAMERA)) {
			if(!isAdded || isRemoving) return@checkPermission
			if (it) {
				startActivity<CaptureActivity>()
			} else showToast("暂无权限")
			closeCustomPromissDialog()
		}
	}
	
	
	/**
	 * The popup object is reused, but its content is inflated anew on each open, so the labels
	 * follow the current teen state. All four rows open TennageInputPassActivity with fromtype
	 * "0", and the close row opens TennagePasswordCloseActivity. For example, timeLock 40 shows as
	 * 40 followed by the minute suffix.
	 */
	private fun showTennagePop() {
		if (popupWindow == null) {
			popupWindow = PopupWindow()
		}
		val contentView = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
			R.layout.tennagepopup_layout, null
		)
		contentView.findViewById<View>(R.id.tennage_timemanage_rl).onClick {
			startActivity<TennageInputPassActivity>("fromtype" to "0")
		}
		contentView.findViewById<View>(R.id.tennage_connect_rl).onClick {
			startActivity<TennageInputPassActivity>("fromtype" to "0")
		}
		contentView.findViewById<View>(R.id.tennage_money_rl).onClick {
			startActivity<TennageInputPassActivity>("fromtype" to "0")
		}
		contentView.findViewById<View>(R.id.tennage_socialize_rl).onClick {
			startActivity<TennageInputPassActivity>("fromtype" to "0")
		}
		TennageUtil.loadPostTennage()?.let {
			contentView.findViewById<TextView>(R.id.tennage_timemanage).text =
				"${it.timeLock}分钟"
			if (it.isConnect == "1") {
				contentView.findViewById<TextView>(R.id.tennage_connect).text =
					getString(R.string.tennageopen)
			} else {
				contentView.findViewById<TextView>(R.id.tennage_connect).text =
					getString(R.string.tennageclose)
			}
			if (it.isRecharge == "1") {
				contentView.findViewById<TextView>(R.id.tennage_money).text =
					getString(R.string.tennageopen)
			} else {
				contentView.findViewById<TextView>(R.id.tennage_money).text =
					getString(R.string.tennageclose)
			}
			if (it.isSocialize == "1") {
				contentView.findViewById<TextView>(R.id.tennage_socialize).text =
					getString(R.string.tennageopen)
			} else {
				contentView.findViewById<TextView>(R.id.tennage_socialize).text =
					getString(R.string.tennageclose)
			}
			contentView.findViewById<TextView>(R.id.tennage_timemanage).text =
				"${it.timeLock}分钟"
		}
		contentView.findViewById<View>(R.id.tennagemode_close).onClick {
			startActivity<TennagePasswordCloseActivity>()
		}
		popupWindow?.contentView = contentView
		popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
		popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
		popupWindow?.isOutsideTouchable = true
		// The popup is anchored under the top bar content and sized to wrap its content.
		popupWindow?.showAsDropDown(requireView().mininfo_topbar_content)
	}
	
	/**
	 * Head crop settings: a circular dimmed layer, no frame or grid, and compression quality 100.
	 * No aspect ratio is set here.
	 */
	private val ucropOptionHead = UCrop.Options().apply {
		setToolbarColor(Color.BLACK)
		setToolbarWidgetColor(Color.WHITE)
		setToolbarTitle("裁剪")
		setStatusBarColor(Color.BLACK)
		setHideBottomControls(true)
		setAllowedGestures(1, 2, 3)
		setDimmedLayerColor(Color.parseColor("#bf000000"))
		setCompressionQuality(100)
		setCircleDimmedLayer(true)
		setShowCropFrame(false)
		setShowCropGrid(false)
		setCropFrameColor(Color.TRANSPARENT)
		setCropFrameStrokeWidth(0)
	}
	/**
	 * Background crop settings differ from the head settings only in a rectangular dimmed layer
	 * with the crop frame shown. The 16:9 ratio is applied where the crop starts.
	 */
	private val ucropOptionBack = UCrop.Options().apply {
		setToolbarColor(Color.BLACK)
		setToolbarWidgetColor(Color.WHITE)
		setToolbarTitle("裁剪")
		setStatusBarColor(Color.BLACK)
		setHideBottomControls(true)
		setAllowedGestures(1, 2, 3)
		setDimmedLayerColor(Color.parseColor("#bf000000"))
		setCompressionQuality(100)
		setCircleDimmedLayer(false)
		setShowCropFrame(true)
		setShowCropGrid(false)
		setCropFrameColor(Color.TRANSPARENT)
		setCropFrameStrokeWidth(0)
	}
	
	/**
	 * Runs in two steps. Pick or camera codes start UCrop into a new cache file with the matching
	 * crop code. Crop codes then pass the output uri to the presenter, getImageURL for the head
	 * and changeUserBackground for the background. Results that are not OK start nothing, but
	 * super still runs.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		LogUtil.i(TAG, "onActivityResult")
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Consts.REQUEST_CODE_PICK_HEAD) {
				data?.let {
					it.data?.let { activityUri ->
						val cacheDir = context?.cacheDir?.absolutePath
						// The name is "dalmefen" plus the current millis with ".jpg", so each crop
						// gets a distinct output file.
						var imagefile = File(cacheDir, "${"dalmefen".plus(System.currentTimeMillis())}.jpg")
						if (!imagefile.exists()) {
							imagefile.createNewFile()
						}
						if (imagefile.exists()) {
							// UCrop is started from the activity, not the fragment, so the crop
							// result reaches the activity's onActivityResult with the crop code.
							UCrop.of(activityUri, Uri.fromFile(imagefile))
								.withOptions(ucropOptionHead)
								.start(requireActivity(), Consts.CROP_IMAGE_REQUEST_HEAD)
						}
					}
				}
			} else if (requestCode == Consts.REQUEST_CODE_PICK_BACKGROUND) {
				data?.let {
					it.data?.let { activityUri ->
						val cacheDir = context?.cacheDir?.absolutePath
						var imagefile = File(cacheDir, "${"dalmefen".plus(System.currentTimeMillis())}.jpg")
						if (!imagefile.exists()) {
							imagefile.createNewFile()
						}
						if (imagefile.exists()) {
							UCrop.of(activityUri, Uri.fromFile(imagefile))
								.withAspectRatio(16f, 9f)
								.withOptions(ucropOptionBack)
								.start(requireActivity(), Consts.CROP_IMAGE_REQUEST_BACKGROUND)
						}
					}
				}
			} else if (requestCode == Consts.REQUEST_CODE_CAMERA_HEAD) {
				// Camera results carry no data. The photo was written to mUri, set by startCamera
				// before launching, so nothing happens if mUri is null.
				mUri?.let {
					val cacheDir = context?.cacheDir?.absolutePath
					var imagefile = File(cacheDir, "${"dalmefen".plus(System.currentTimeMillis())}.jpg")
					if (!imagefile.exists()) {
						imagefile.createNewFile()
					}
					
					if (imagefile.exists())
						UCrop.of(it, Uri.fromFile(imagefile))
							.withOptions(ucropOptionHead)
							.start(requireActivity(), Consts.CROP_IMAGE_REQUEST_HEAD)
				}
			} else if (requestCode == Consts.REQUEST_CODE_CAMERA_BACKGROUND) {
				mUri?.let {
					val cacheDir = context?.cacheDir?.absolutePath
					var imagefile = File(cacheDir, "${"dalmefen".plus(System.currentTimeMillis())}.jpg")
					if (!imagefile.exists()) {
						imagefile.createNewFile()
					}
					if (imagefile.exists())
						UCrop.of(it, Uri.fromFile(imagefile))
							.withAspectRatio(16f, 9f)
							.withOptions(ucropOptionBack)
							.start(requireActivity(), Consts.CROP_IMAGE_REQUEST_BACKGROUND)
				}
			} else if (requestCode == Consts.CROP_IMAGE_REQUEST_HEAD) {
				data?.let { result ->
					UCrop.getOutput(result)?.let {
						LogUtil.i(TAG, "crop result:${it}")
						presenter.getImageURL(it)
					}
				}
			} else if (requestCode == Consts.CROP_IMAGE_REQUEST_BACKGROUND && data != null) {
				UCrop.getOutput(data)?.let {
					LogUtil.i(TAG, "crop result:${it}")
					presenter.changeUserBackground(it)
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data)
	}
	
	/**
	 * Output uri of the last camera launch, read when its result arrives.
	 */
	private var mUri: Uri? = null
	
	/**
	 * Shows the storage rationale, then the custom dialog and the storage check, and on success
	 * opens the picker with code. The code is what lets onActivityResult tell head from
	 * background.
	 */
	fun pickphoto(code: Int) {
		context?.showPermissonRequest("选取图片，需获取存储权限。") {
			(activity as MainActivity).showcustomPermissionDialog("获取存储权限为您提供头像、图片及视频上传等服务")
			activity?.let {
				checkStoragePermissionSet(it) {
					startPhoto(code)
				}
			}
		}
	}
	
	/**
	 * Asks for camera, write and read storage in one request after the rationale, then launches
	 * the camera with code.
	 */
	fun startCameraSelect(code: Int) {
		context?.showCameraPermissonRequest(
			"使用拍照功能，需获取相机和存储权限。"
		) {
			context?.showcustomPermissionDialog("获取相机权限为您提供头像、图片及视频上传等服务")
			activity?.checkPermissionAndSet(
				arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
				"相机 和 存储"
			) {
				startCamera(code)
			}
		}
	}
	
	internal fun startCamera(code: Int) {
		// Each launch writes to a new file named by the current millis in externalCacheDir,
		// creating the directory if it is missing.
		val file = File(requireContext().externalCacheDir, "${System.currentTimeMillis()}.jpg")
		if (file.parentFile != null && !file.parentFile.exists()) {
			file.parentFile?.mkdirs()
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mUri =
				FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".FileProvider", file)
		} else {
			mUri = Uri.fromFile(file)
		}
		val intent = Intent("android.media.action.IMAGE_CAPTURE")
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri)
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
		startActivityForResult(intent, code)
	}
	
	/**
	 * Opens the document picker for openable images. The chosen uri comes back in data.data.
	 */
	internal fun startPhoto(code: Int) {
		val intent = Intent()
		intent.addCategory(Intent.CATEGORY_OPENABLE)
		intent.type = "image/*"
		intent.setAction(Intent.ACTION_OPEN_DOCUMENT)
		startActivityForResult(intent, code)
	}
	
	fun showSubIndex(subindex: Int) {
		val viewpager = requireView().mineinfo_viewpager
		// Switches only when subindex is below the pager's child view count. For example, with two
		// attached page views, 1 selects the feed and 2 is ignored.
		if (subindex < viewpager.childCount) {
			viewpager.currentItem = subindex
		}
	}
	
	override fun onResume() {
		super.onResume()
		// The data page refreshes on every resume, once it exists.
		dataFragment?.refresh()
	}
}

/**
 * Values below 10000 stay plain digits, including negatives. Values from 10000 through 9998999
 * show one decimal in units of 10000 with 万, so 12345 gives 1.2万. Larger values cap at 999.9万.
 */
fun Int.countFormatTokwch(): String {
    val countFormat: String? = when {
        this < 10000 -> this.toString()
        this in 10000 until 9999000 -> String.format("%.1f万", this / 10000.toDouble())
        else -> "999.9万"
    }
    return countFormat ?: "0"
}
