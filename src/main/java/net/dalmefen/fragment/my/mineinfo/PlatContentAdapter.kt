/*
 * Binds a list of platform cards for a profile screen and picks one of three layouts from each
 * entity's item type: 0 for the hon card, 1 for the steam card, and 2 for any other platform. For
 * each card, convert first checks whether LoginManager holds a non-blank token and whether the
 * entity carries account data. It then toggles which sub-layouts are visible, fills in text and
 * images, and registers child click ids for the host to handle. isFromMine decides whether the
 * device row is shown. The private helpers map a platform pid to a button color or resource.
 */
package net.dalmefen.fragment.my.mineinfo

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.createDrawable
import net.dalmefen.utils.showImageCornerNoHolder
import net.dalmefen.utils.showImageNoHolder

/**
 * Takes the list of platform entities as the adapter's data; isFromMine is read on every bind to
 * show or hide the device rows on the hon and steam cards.
 */
class PlatContentAdapter(datas: List<PlatInfoEntity>, val isFromMine: Boolean) :
    BaseMultiItemQuickAdapter<PlatInfoEntity, BaseViewHolder>(datas) {

    /**
     * Log tag used by the LogUtil calls in the other-platform branch.
     */
    private val TAG = "PlatContentAdapter"

    /**
     * Maps each item type value to its card layout; an entity whose type is not 0, 1 or 2 has no
     * registered layout here.
     */
    init {
        addItemType(0, R.layout.item_mine_info_plat_hon)
        addItemType(1, R.layout.item_mine_info_plat_steam)
        addItemType(2, R.layout.item_mine_info_plat_other)

    }

    /**
     * Each branch sets visibility on both sides of every pair it controls. That way a card's state
     * depends only on the current item and login, not on an earlier bind.
     */
    override fun convert(helper: BaseViewHolder, item: PlatInfoEntity) {
        // Turning off recycling keeps a holder's views, such as the video view added to the steam
        // root, from being handed to another row.
        helper.setIsRecyclable(false)
        when (helper.itemViewType) {
            0 -> {
                val heroBgImg = helper.getView<ImageView>(R.id.mine_info_plat_hon_bgimg)
                // Uses the hon account's bgImg when it is non-blank; otherwise the platform's
                // bgColor string is passed to the same image loader.
                heroBgImg.showImageNoHolder(
                    mContext,
                    if (!item.honAccount?.bgImg.isNullOrBlank())
                        item.honAccount?.bgImg
                    else item.platForm?.bgColor
                )

                // A non-blank token means logged in; without one, the card shows the bind prompt
                // instead of account content.
                if (!LoginManager.token.isNullOrBlank()) {
                    // Stats are shown only when there is a hon account whose favoriteGame is
                    // non-blank; any other case shows the no-game layout.
                    if (null != item.honAccount && !item.honAccount?.favoriteGame.isNullOrBlank()) {
                        if (!item.honAccount?.bgImg.isNullOrBlank()) {
                            val bgImg =
                                helper.getView<ImageView>(R.id.mine_info_plat_hon_bgimg)
                            bgImg.showImageNoHolder(mContext, item.honAccount?.bgImg)
                        }
                        val headbgView =
                            helper.getView<ImageView>(R.id.mine_info_plat_hon_headimg_bg)
                        headbgView.visibility = View.VISIBLE
                        // Frames the avatar with an animated APNG read from the app assets by file
                        // name.
                        headbgView.setImageDrawable(
                            APNGDrawable(
                                AssetStreamLoader(
                                    headbgView.context,
                                    "img_header_bg.png"
                                )
                            )
                        )
                        val headimg =
                            helper.getView<ImageView>(R.id.mine_info_plat_hon_headimg)
                        headimg.showImageNoHolder(mContext, item.honAccount?.bgImg)
                        // Null totals are shown as "0" rather than left empty.
                        helper.setText(
                            R.id.mine_info_plat_hon_gametime,
                            item.honAccount?.allGameTime ?: "0"
                        )
                        helper.setText(
                            R.id.mine_info_plat_hon_gamecount,
                            item.honAccount?.allGameNum ?: "0"
                        )
                        // The label reads "Favorite game:" followed by the game name.
                        helper.setText(
                            R.id.mine_info_plat_hon_gamename,
                            "最爱游戏：${item.honAccount?.favoriteGame}"
                        )
                        // setGone(id, true) makes a view visible and false hides it, so here the
                        // no-game view is hidden and the game details are shown.
                        helper.setGone(R.id.mine_info_plat_hon_nogame, false)
                        helper.setGone(R.id.mine_info_plat_hon_hasgamell, true)
                    } else {
                        helper.setGone(R.id.mine_info_plat_hon_nogame, true)
                        helper.setGone(R.id.mine_info_plat_hon_hasgamell, false)
                    }


                    // Device info is shown only when peripheralInfo is non-null and not blank; an
                    // empty or whitespace string counts as no device.
                    if (null != item.peripheralInfo && item.peripheralInfo!!.isNotBlank()) {
                        helper.setGone(R.id.item_mine_info_plat_hon_deviceinfo_empty, false)
                        helper.setGone(R.id.item_mine_info_plat_hon_deviceinfo_detail, true)
                        helper.setText(
                            R.id.item_mine_info_plat_hon_deviceinfo_name,
                            item.peripheralInfo!!
                        )
                    } else {
                        helper.setGone(R.id.item_mine_info_plat_hon_deviceinfo_empty, true)
                        helper.setGone(R.id.item_mine_info_plat_hon_deviceinfo_detail, false)
                    }

                    // The device row is shown only when the adapter was built with isFromMine set
                    // to true.
                    helper.setGone(R.id.mine_info_plat_hon_devicell, isFromMine)

                    // While logged in, the account-content layout is shown even when the hon
                    // account is missing, and the no-game view covers that case.
                    helper.setGone(R.id.item_mine_info_plat_hon_nocountll, false)
                    helper.setGone(R.id.item_mine_info_plat_hon_hascountll, true)

                    // Child clicks registered here are delivered to the adapter's item-child click
                    // listener with this view's id.
                    helper.addOnClickListener(R.id.mine_info_plat_hon_devicell_add)
                } else {
                    helper.setGone(R.id.item_mine_info_plat_hon_nocountll, true)
                    helper.setGone(R.id.item_mine_info_plat_hon_hascountll, false)

                    // A non-null btColor is loaded as the button background with a 4f corner. When
                    // btColor is null, the button instead gets a drawn background whose color
                    // comes from the pid.
                    item.platForm?.btColor?.let {
                        val hon_bgimg =
                            helper.getView<ImageView>(R.id.item_mine_info_plat_hon_bindbtn_bg)
                        hon_bgimg.showImageCornerNoHolder(mContext, it, 4f)
                    } ?: helper.getView<RelativeLayout>(R.id.item_mine_info_plat_hon_bindbtn).apply {
                        background = createDrawable(
                            getPlatBtnBgColor(item.platForm?.pid ?: ""),
                            4f
                        )
                    }
                    // Uses the platform's own descript when present, otherwise a fixed prompt
                    // text.
                    helper.setText(
                        R.id.item_mine_info_plat_hon_nocount_tip,
                        item.platForm?.descript ?: "登录解锁更多精彩内容～"
                    )

                    helper.addOnClickListener(R.id.item_mine_info_plat_hon_bindbtn)
                }
            }
            1 -> {
                // The platform bgColor is always loaded into the steam background, whatever the
                // login state.
                val frameLayout = helper.getView<ImageView>(R.id.mine_info_plat_steam_bgimg)
                frameLayout.showImageNoHolder(mContext, item.platForm?.bgColor)
                // Content shows only when logged in and there is either a steamAccount or a
                // non-empty account list. For example, a null steamAccount with one bound account
                // still enters this branch.
                if (!LoginManager.token.isNullOrBlank() && (null != item.steamAccount || (null != item.account && item.account?.size!! > 0))) {
                    // A bound account without steam info has not been verified yet
                    if (null == item.account || item.account?.size!! <= 0 || item.account?.get(0)?.steamInfo != null) {
                        // The video is inserted at index 0 so it sits beneath the root's other
                        // children. Nothing is added when bgvideo is null or blank.
                        if (!item.steamAccount?.bgvideo.isNullOrBlank()) {
                            val videoView =
                                helper.getView<FrameLayout>(R.id.item_mine_info_plat_steam_root)
                            videoView.addView(
                                MineInfoVideoPlayerView(
                                    mContext,
                                    item.steamAccount?.bgvideo ?: ""
                                ), 0
                            )
                        }
                        val headbgView =
                            helper.getView<ImageView>(R.id.item_mine_info_plat_steam_headimg_bg)
                        headbgView.visibility = View.VISIBLE
                        headbgView.setImageDrawable(
                            APNGDrawable(
                                AssetStreamLoader(
                                    headbgView.context,
                                    "img_header_bg.png"
                                )
                            )
                        )
                        val headimg =
                            helper.getView<ImageView>(R.id.item_mine_info_plat_steam_headimg)
                        headimg.showImageNoHolder(mContext, item.steamAccount?.avatar)
                        helper.setText(
                            R.id.item_mine_info_plat_steam_name,
                            item.steamAccount?.username
                        )
                        helper.setText(
                            R.id.item_mine_info_plat_steam_level,
                            item.steamAccount?.level
                        )
                        // Only online == 1 shows "在线" (online); 0, any other value or null shows
                        // "离线" (offline).
                        helper.setText(
                            R.id.item_mine_info_plat_steam_online,
                            if (item.steamAccount?.online == 1) "在线" else "离线"
                        )
                        helper.setText(
                            R.id.item_mine_info_plat_steam_accountvalue,
                            item.steamAccount?.accountValue
                        )
                        helper.setText(
                            R.id.item_mine_info_plat_steam_gametime,
                            item.steamAccount?.allGameTime
                        )
                        helper.setText(
                            R.id.item_mine_info_plat_steam_gamecount,
                            item.steamAccount?.allGameNum
                        )

                        // A privacyStatus of 0 shows the open tip and hides device info; any other
                        // value, including null, shows the device section instead.
                        if (item.steamAccount?.privacyStatus == 0) {
                            helper.setGone(R.id.item_mine_info_plat_steam_opentip, true)
                            helper.setGone(R.id.item_mine_info_plat_steam_deviceinfoll, false)

                        } else {
                            helper.setGone(R.id.item_mine_info_plat_steam_opentip, false)
                            helper.setGone(R.id.item_mine_info_plat_steam_deviceinfoll, true)

                            // Same non-blank check as on the hon card, applied to the steam device
                            // rows.
                            if (null != item.peripheralInfo && item.peripheralInfo!!.isNotBlank()) {
                                helper.setGone(
                                    R.id.item_mine_info_plat_steam_deviceinfo_empty,
                                    false
                                )
                                helper.setGone(
                                    R.id.item_mine_info_plat_steam_deviceinfo_detail,
                                    true
                                )
                                helper.setText(
                                    R.id.item_mine_info_plat_steam_deviceinfo_name,
                                    item.peripheralInfo!!
                                )
                            } else {
                                helper.setGone(R.id.item_mine_info_plat_steam_deviceinfo_empty, true)
                                helper.setGone(
                                    R.id.item_mine_info_plat_steam_deviceinfo_detail,
                                    false
                                )
                            }
                        }
                        // The account content is shown, and the unverified-account row is hidden.
                        helper.setGone(R.id.item_mine_info_plat_steam_devicell, isFromMine)
                        helper.setGone(R.id.item_mine_info_plat_steam_nocountll, false)
                        helper.setGone(R.id.item_mine_info_plat_steam_contentll, true)
                        helper.setGone(R.id.item_mine_info_plat_steam_hasoldcountll, false)

                        // All three ids are registered on the verified path, so the host can tell
                        // the data area, the add-device button and the open tip apart.
                        helper.addOnClickListener(R.id.item_mine_info_plat_steam_datall)
                        helper.addOnClickListener(R.id.item_mine_info_plat_steam_device_add)
                        helper.addOnClickListener(R.id.item_mine_info_plat_steam_opentip)
                    } else {
                        // Reached when the first bound account has no steamInfo. The card shows
                        // only the unverified row with a check button.
                        helper.setGone(R.id.item_mine_info_plat_steam_hasoldcountll, true)
                        helper.setGone(R.id.item_mine_info_plat_steam_nocountll, false)
                        helper.setGone(R.id.item_mine_info_plat_steam_contentll, false)
                        // Shows the first account's display name followed by "（未验证）" (unverified).
                        // A null name leaves only that suffix.
                        helper.setText(
                            R.id.item_mine_info_plat_steam_oldname,
                            "${item.account?.get(0)?.accountnameshow ?: ""}（未验证）"
                        )
                        // Unlike the bind buttons, the check button has no fallback color when
                        // btColor is null.
                        item.platForm?.btColor?.let {
                            val steam_check_bg =
                                helper.getView<ImageView>(R.id.item_mine_info_plat_steam_checkbtn_bg)
                            steam_check_bg.showImageCornerNoHolder(mContext, it, 4f)
                        }
                        helper.addOnClickListener(R.id.item_mine_info_plat_steam_checkbtn)
                    }
                } else {
                    // Reached when logged out, or when there is neither a steamAccount nor any
                    // bound account, so the bind prompt is shown.
                    helper.setGone(R.id.item_mine_info_plat_steam_nocountll, true)
                    helper.setGone(R.id.item_mine_info_plat_steam_contentll, false)

                    item.platForm?.btColor?.let {
                        val bgimg =
                            helper.getView<ImageView>(R.id.item_mine_info_plat_steam_bindbtn_bg)
                        bgimg.showImageCornerNoHolder(mContext, it, 4f)
                    } ?: helper.getView<RelativeLayout>(R.id.item_mine_info_plat_steam_bindbtn)
                        .apply {
                            background =
                                createDrawable(
                                    getPlatBtnBgColor(
                                        item.platForm?.pid ?: ""
                                    ), 4f
                                )
                        }

                    // Shows "绑定我的" (bind my) followed by the platform name, or by "账号" (account)
                    // when the name is null.
                    helper.setText(
                        R.id.item_mine_info_plat_steam_bindtext,
                        "绑定我的${item.platForm?.name ?: "账号"}"
                    )
                    helper.setText(
                        R.id.item_mine_info_plat_steam_nocount_tip,
                        item.platForm?.descript ?: "同步游玩数据，一键登录账号"
                    )

                    helper.addOnClickListener(R.id.item_mine_info_plat_steam_bindbtn)
                    // The open tip is also registered here, so its clicks still reach the listener
                    // even though it sits outside the bind prompt.
                    helper.addOnClickListener(R.id.item_mine_info_plat_steam_opentip)
                }

            }
            2 -> {
                //其他平台
                val otherBg =
                    helper.getView<ImageView>(R.id.mine_info_plat_other_bgimg)
                otherBg.showImageNoHolder(mContext, item.platForm?.bgColor)

                // Logged in with at least one bound account shows that account. An empty list is
                // treated the same as no account.
                if (!LoginManager.token.isNullOrBlank() && null != item.account && item.account!!.isNotEmpty()) {

                    helper.setGone(R.id.item_mine_info_plat_other_nocountll, false)
                    helper.setGone(R.id.item_mine_info_plat_other_hascountll, true)

                    val other_img = helper.getView<ImageView>(R.id.item_mine_info_plat_other_img)
                    other_img.showImageNoHolder(mContext, item.platForm?.picurlSelect)
                    // Only the first bound account's name is shown, even when several accounts
                    // exist.
                    helper.setText(
                        R.id.item_mine_info_plat_other_name,
                        item.account?.get(0)?.accountnameshow
                    )
                    item.platForm?.btColor?.let {
                        val img_sign_bg =
                            helper.getView<ImageView>(R.id.item_mine_info_plat_other_loginbtn_bg)
                        img_sign_bg.showImageCornerNoHolder(mContext, it, 4f)
                    } ?: helper.getView<RelativeLayout>(R.id.item_mine_info_plat_other_loginbtn)
                        .apply {
                            background = createDrawable(
                                getPlatBtnBgColor(
                                    item.platForm?.pid ?: ""
                                ), 4f
                            )
                        }

                    // The login button is registered here; the bind button is registered only in
                    // the unbound branch.
                    helper.addOnClickListener(R.id.item_mine_info_plat_other_loginbtn)
                } else {
                    helper.setGone(R.id.item_mine_info_plat_other_nocountll, true)
                    helper.setGone(R.id.item_mine_info_plat_other_hascountll, false)

                    // Logs the button color and name so that an unbound card's styling inputs can
                    // be traced.
                    LogUtil.i(TAG, "btColor:${item.platForm?.btColor}")
                    // As with the steam check button, a null btColor leaves the bind button
                    // without a drawn fallback.
                    item.platForm?.btColor?.let {
                        val endsbg =
                            helper.getView<ImageView>(R.id.item_mine_info_plat_other_bindbtn_bg)
                        endsbg.showImageCornerNoHolder(mContext, it, 4f)
                    }

                    LogUtil.i(TAG, "name:${item.platForm?.name}")

                    helper.setText(
                        R.id.item_mine_info_plat_other_bindtext,
                        "绑定我的${item.platForm?.name ?: "账号"}"
                    )
                    helper.setText(
                        R.id.item_mine_info_plat_other_nocount_tip,
                        item.platForm?.descript ?: "绑定您的账号，一键登录游戏"
                    )
                    helper.addOnClickListener(R.id.item_mine_info_plat_other_bindbtn)
                }
            }
        }
    }

    /**
     * Maps a pid string to a hex color string for createDrawable. For example, "5" gives
     * "#FC2442". An unknown pid, or the "" passed when the platform or pid is null, gives
     * "#FD6D06".
     */
    private fun getPlatBtnBgColor(type: String): String {
        return when (type) {
            "0" -> "#41d058"
            "1" -> "#0FE2FA"
            "2" -> "#2F4DE8"
            "3" -> "#2F90E8"
            "4" -> "#2F70E8"
            "5" -> "#FC2442"
            "6" -> "#F5A118"
            "7" -> "#00B35B"
            else -> "#FD6D06"
        }
    }

    /**
     * Maps an integer platform type to a color resource; values 2 to 7 have their own color, and
     * anything else gives black_333.
     */
    private fun getPlatBgColor(type: Int): Int {
        return when (type) {
            2 -> R.color.black_1b2838
            3 -> R.color.blue_0c2151
            4 -> R.color.blue_07375f
            5 -> R.color.blue_0f345f
            6 -> R.color.red_5a0719
            7 -> R.color.yellow_5a3e07
            else -> R.color.black_333
        }
    }

    /**
     * Maps an integer platform type to a mipmap image; values 3 to 8 have their own image, and
     * anything else gives img_ls.
     */
    private fun getPlatImg(type: Int): Int {
        return when (type) {
            3 -> R.mipmap.img_epic
            4 -> R.mipmap.img_zw
            5 -> R.mipmap.img_yb
            6 -> R.mipmap.img_ea
            7 -> R.mipmap.img_rstar
            8 -> R.mipmap.img_xy
            else -> R.mipmap.img_ls
        }
    }
}
