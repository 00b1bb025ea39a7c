/*
 * Adapts a list of FollowModelEntity rows to a RecyclerView, with one layout per numeric item
 * type. The layouts are registered in the init block and also kept in a local map, so
 * onCreateDefViewHolder can inflate them itself or take a ready view from cachedItemViewMap.
 * convert picks a binding branch from the item type, which story rows remap by targetType, and
 * fills in text, images, prices and click targets. onViewRecycled returns a story row's grid image
 * views to the shared cachedImageViewList pool, and the update methods change an entry by data
 * index and refresh its row.
 */
package net.dalmefen.fragment.newfollow

import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.cbman.roundimageview.RoundImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.drawalbeStart
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCircle
import net.dalmefen.utils.showImageCorner
import net.dalmefen.view.ApointmentProgressBar
import net.dalmefen.view.PictureGridLayout
import net.dalmefen.view.homeview.OnComGameViewListener
import net.dalmefen.view.homeview.StoryView1
import net.dalmefen.view.linktextview.QMUISpanTouchFixTextView

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

/**
 * The constructor values are kept as properties. datas is handed to the base adapter as its
 * backing list. viewListener receives the callback from recommendation rows, and fragmentManager
 * is passed to each RecommendFollowView on bind.
 */
class FollowModelAdapter(
    val datas: MutableList<FollowModelEntity>,
    val viewListener: OnFollowViewListener,
    val fragmentManager: FragmentManager
) : BaseMultiItemQuickAdapter<FollowModelEntity, BaseViewHolder>(datas) {

    private val TAG = "FollowModelAdapter"
    /**
     * Pool of RoundImageView instances shared by the PictureGridLayout of every story holder, and
     * onViewRecycled adds to it. While it is null, new grids receive null and recycled image views
     * are not kept, because the add uses a safe call.
     */
    var cachedImageViewList: LinkedList<RoundImageView>? = null
    /**
     * Ready-made item views keyed by view type. onCreateDefViewHolder takes one view per holder
     * with poll, so each cached view is handed out at most once. Nothing in this class puts views
     * back.
     */
    var cachedItemViewMap: MutableMap<Int, LinkedList<View>> = HashMap()
    //viewType 对应的布局
    private val layouts = SparseIntArray()

    /**
     * The layouts declaration must stay above this block. Kotlin runs property initializers and
     * init blocks in source order, and addItemType below writes into layouts, so declaring it
     * later would leave it null here. Types 1 and 7 share one layout, and so do 12 and 13.
     */
    init {
        addItemType(3, R.layout.view_follow_loadmore_incenter)
        addItemType(1, R.layout.view_follow_model_story)
        addItemType(7, R.layout.view_follow_model_story)
        addItemType(11, R.layout.view_follow_model_appointment)
        addItemType(12, R.layout.view_follow_model_goodsview)
        addItemType(13, R.layout.view_follow_model_goodsview)
        addItemType(14, R.layout.view_follow_model_sharegame)
        addItemType(15, R.layout.view_follow_recommend)
        addItemType(16, R.layout.view_follow_model_video)
        addItemType(17, R.layout.view_follow_model_goods)
        addItemType(18, R.layout.view_follow_model_vote)
    }

    /**
     * Builds holders itself instead of through the base inflation path so that a cached view can
     * be used. For a type that was never registered, SparseIntArray.get returns 0, and inflating
     * resource id 0 throws.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        LogUtil.i(TAG, "onCreateDefViewHolder viewType:" + viewType)

        var view: View? = null
        if (cachedItemViewMap.containsKey(viewType)) {
            var cachedList = cachedItemViewMap[viewType]
            if (cachedList != null && cachedList.isNotEmpty()) {
                // poll also removes the view from the list, so the same view never goes to two
                // holders.
                view = cachedList.poll()
                LogUtil.i(TAG, "onCreateViewHolder = 用上缓存")
            }
        }

        //拿不到缓存就自己生成
        if (view == null) {
            // attachToRoot is false so that the RecyclerView, not this call, adds the view to
            // parent; parent only supplies the layout params.
            view = LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false)
            Log.e(TAG, "onCreateViewHolder = 没用上缓存")
        }

        val holder: BaseViewHolder
        // The holder class depends only on viewType. The targetType remap in convert does not
        // reach this point, so a type 1 or 7 row is always a StoryViewHolder, and its grid is
        // pooled on recycle even when it is bound as type 16, 17 or 18.
        when (viewType) {
            1, 7 -> {
                val viewHolder = StoryViewHolder(view!!)
                // The pool reference is handed over once, at holder creation. If
                // cachedImageViewList is later set to another list, existing grids keep the old
                // one.
                viewHolder.getView<PictureGridLayout>(R.id.picturegrid).cachedImageViewList = cachedImageViewList
                val content = viewHolder.getView<QMUISpanTouchFixTextView>(R.id.story_content)
                // LinkMovementMethod lets the ClickableSpan parts of the span text from
                // findTotalSpanText react to taps.
                content.movementMethod = LinkMovementMethod.getInstance()
                // 解决:TextView使用ClickableSpan后拖动滑动bug
                content.setNeedForceEventToParent(true)
                val replycontent = viewHolder.getView<QMUISpanTouchFixTextView>(R.id.story_replaycontent)
                replycontent.movementMethod = LinkMovementMethod.getInstance()
                // 解决:TextView使用ClickableSpan后拖动滑动bug
                replycontent.setNeedForceEventToParent(true)
                holder = viewHolder

            }
            else -> {
                // All other registered view types get a plain BaseViewHolder, which onViewRecycled
                // leaves untouched.
                holder = BaseViewHolder(view!!)
            }
        }
        return holder
    }

    /**
     * Records every registration in layouts before forwarding it to the base adapter, so
     * onCreateDefViewHolder can resolve the layout without the base class. Registering the same
     * type again overwrites its id in layouts.
     */
    override fun addItemType(type: Int, layoutResId: Int) {
        layouts.put(type, layoutResId)
        super.addItemType(type, layoutResId)
    }


    /**
     * Called by the base adapter on each bind. When item is null, every branch except 3 and 15
     * returns before binding anything; those two do not read the item.
     */
    override fun convert(helper: BaseViewHolder?, item: FollowModelEntity?) {
        // A null holder ends the bind with nothing changed.
        helper ?: return
        if (item != null) {
            // Stores the row's index into data, not its adapter position: with one header,
            // layoutPosition 5 gives position 4.
            item.position = helper.layoutPosition - headerLayoutCount
        }
        //动态类型按 targetType 换成对应的模板
        var type = if (item?.type == 1 || item?.type == 7) {
            // Story rows of type 1 or 7 are bound with another branch chosen by targetType: "2"
            // gives 16, "3" gives 17 and "4" gives 18. Any other string keeps the row's own type,
            // and so does a null targetType, through the elvis after let. For example, type 7 with
            // targetType "3" is bound as 17, while type 7 with "9" stays 7. A null item falls back
            // to 1 and then returns inside that branch.
            item?.targetType?.let {
                when (it) {
                    "2" -> 16
                    "3" -> 17
                    "4" -> 18
                    else -> {
                        item?.type ?: 1
                    }
                }
            } ?: item?.type ?: 1
        } else {
            item?.type ?: 1
        }

        // Branches 16, 17 and 18 repeat the header and counter binding of 1 and 7 and then add
        // their own section. Their item.type == 7 checks read the unmapped type, so a reply row
        // remapped to 16 still shows its reply text.
        when (type) {
            3 -> {
                // Only marks the button as a child click target; the base adapter routes its taps
                // to the adapter's item-child click listener.
                helper.addOnClickListener(R.id.loadmorebtn)
            }
            1, 7 -> {
                if (item == null) {
                    return
                }

                // emojiLinks takes precedence over pictures. With at least one entry, only the
                // first link is loaded into gifpicturegrid and the picture grid is hidden; a null
                // or empty list shows the grid. Both visibilities are set on every bind because
                // holders are reused.
                if (item.emojiLinks?.size ?: 0 > 0) {
                    helper.getView<ImageView>(R.id.gifpicturegrid).visibility = View.VISIBLE
                    mContext.let { Glide.with(it).load(item.emojiLinks?.get(0)).into(helper.getView<ImageView>(R.id.gifpicturegrid)) }
                    LogUtil.d(TAG, "(entity.emojiLinks?.get(0)):" + item.emojiLinks?.get(0))
                    helper.getView<PictureGridLayout>(R.id.picturegrid).visibility = View.GONE
                } else {
                    helper.getView<ImageView>(R.id.gifpicturegrid).visibility = View.GONE
                    helper.getView<PictureGridLayout>(R.id.picturegrid).visibility = View.VISIBLE
                }

                // showSub is compared with the string "true". Any other value, null included,
                // hides the thread background, the more label and the small avatar.
                if (item.showSub == "true") {
                    helper.getView<ImageView>(R.id.bg_thread).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.bg_thread_more).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.story_smalluserpic).visibility = View.VISIBLE
                } else {
                    helper.getView<ImageView>(R.id.bg_thread).visibility = View.GONE
                    helper.getView<TextView>(R.id.bg_thread_more).visibility = View.GONE
                    helper.getView<ImageView>(R.id.story_smalluserpic).visibility = View.GONE
                }

                //用户头像
                val member = item.member
                // With a null member, the avatars, names and auth badge are not touched by this
                // bind.
                if (member != null) {
                    mContext.let {
                        //显示头像
                        showImageCircle(helper.getView(R.id.story_userpic), it, member.headPoart)
                        // Both avatars load the same headPoart; the small one is only visible when
                        // showSub is "true".
                        showImageCircle(helper.getView(R.id.story_smalluserpic), it, member.headPoart)
                        //用户名
                        helper.setText(R.id.story_user_name, member.username)
                        //用户的昵称
                        helper.setText(R.id.story_user_nickname, member.nickname)
                    }

                    // Only the exact string "1" takes the second path; null or any other value
                    // takes the first.
                    if (member.isauth != "1") {
                        //未认证
                        helper.setVisible(R.id.story_auth, true)
                    } else {
                        //已认证
                        helper.setVisible(R.id.story_auth, false)
                    }
                }
                helper.setText(R.id.story_timedesc, item.formatDynamicTime())
                //设置线程主文
                if (item.content.isBlank()) {
                    helper.setVisible(R.id.story_content, false)
                } else {
                    helper.setVisible(R.id.story_content, true)

                    // The span text is built by the entity from mContext. Its clickable parts
                    // respond because of the movement method set in onCreateDefViewHolder.
                    helper.setText(R.id.story_content, item.findTotalSpanText(mContext))

                }
                //设置回复的内容
                if (item.type == 7) {
                    helper.setVisible(R.id.story_replaycontent, true)
                    helper.setText(R.id.story_replaycontent, item.findReplySpanText(mContext))
                } else {
                    helper.setVisible(R.id.story_replaycontent, false)
                }

                //设置评论数目
                helper.setText(R.id.story_comment_count, item.commentNum)
                //设置点赞的数目
                helper.setText(R.id.story_like_count, item.likeNum)

                // The forward and like counters each set a count, a start icon and a text color,
                // all switched by the string "true". Any other value selects the unset icon and
                // gray. The like text set just above is set again here from the same likeNum.
                helper.getView<TextView>(R.id.story_foward_count).apply {
                    text = item.forwardNum
                    //转发
                    if (item.forward == "true") {
                        drawalbeStart(this, R.mipmap.story_forward)
                        textColorResource = R.color.green_0edc9b
                    } else {
                        drawalbeStart(this, R.mipmap.story_unforward)
                        textColorResource = R.color.gray_767676
                    }
                }

                helper.getView<TextView>(R.id.story_like_count).apply {
                    text = item.likeNum
                    //点赞
                    if (item.like == "true") {
                        drawalbeStart(this, R.mipmap.story_like)
                        textColorResource = R.color.red_f91980
                    } else {
                        drawalbeStart(this, R.mipmap.story_dislike)
                        textColorResource = R.color.gray_767676
                    }
                }

                // 预览的图片
                helper.getView<PictureGridLayout>(R.id.picturegrid)?.setPictures(mContext, item.imgsThumbnail, item.heightThumbnail)
                //浏览数
                helper.setText(R.id.story_look_count, item.browsenum)
                //用户头像
                helper.addOnClickListener(R.id.story_userpic)
                //更多
                helper.addOnClickListener(R.id.story_more)
                //主内容
                helper.addOnClickListener(R.id.story_content)
                // These ids become child click targets, and the caller's item-child click listener
                // tells them apart by view id.
                helper.addOnClickListener(R.id.story_foward_count)
                helper.addOnClickListener(R.id.story_like_count)
                //分享按钮
                helper.addOnClickListener(R.id.item_share)
                helper.addOnClickListener(R.id.story_look_count)
            }
            // Several views in this branch are addressed by literal integer ids rather than R.id
            // constants.
            11 -> {
                if (item == null) {
                    return
                }
                // The image is loaded only when pic is non-null; otherwise the view keeps what it
                // showed before.
                item.pic?.run {
                    showImageCorner(helper.getView(2131297369), mContext, this, 10f)
                }
                helper.setText(2131297367, item.title)
                // sub is concatenated as it is, so a null sub prints the word null between the two
                // strings.
                helper.setText(2131298320, "还差" + item.sub + "人")

                // The percent is set only when all three values are non-null, although sub is not
                // part of the formula. Otherwise the bar keeps its previous percent.
                if (item.already != null && item.sub != null && item.all != null) {
                    val already = item.already
                    val all = item.all
                    // Multiplies before dividing, in float, then truncates: already 30 of all 120
                    // gives 25, and 1 of 3 gives 33.
                    val percent: Int = (already!!.toFloat() * 100f / all!!).toInt()
                    helper.getView<ApointmentProgressBar>(R.id.progress_bar).setPercent(percent)
                }
                // Only the first sharer's nickname is shown, together with the time text from
                // formatFrendsTimeDesc. With a null or empty list this text is not updated.
                if(!item.shareFriendInfos.isNullOrEmpty()){
                    item.shareFriendInfos?.get(0)?.let {
                        helper.setText(2131299766, it.nickname + "...等用户" + item.formatFrendsTimeDesc() + "参与了助力")
                    }
                }


                //分享好友头像
                var messageUserList: MutableList<String>? = ArrayList()
                // Collects the avatar of every sharer, skipping null or blank headportrait values.
                item.shareFriendInfos?.let {
                    for (userinfo in it) {
                        if (!userinfo.headportrait.isNullOrBlank()) {
                            messageUserList!!.add(userinfo.headportrait!!)
                        }
                    }
                }
                // When no sharer has an avatar, the strip is given an empty list so reused rows
                // are refreshed.
                if (!messageUserList.isNullOrEmpty()) {
                    helper.getView<MultImagesView>(2131298672).addImages(messageUserList)
                } else {
                    helper.getView<MultImagesView>(2131298672).addImages(ArrayList())
                }

                // The button's label and background follow join == "true"; any other value, null
                // included, shows the default state.
                val followBtn = helper.getView<TextView>(2131298224)
                if (item.join == "true") { //已经参与
                    followBtn.text = "已参加"
                    followBtn.backgroundResource = R.drawable.bg_cor13_b3ecbc
                } else { //默认
                    followBtn.text = "参加"
                    followBtn.backgroundResource = R.drawable.bg_cor13_41d058
                }

                // Besides the button, this type registers the forward, like and share ids, but not
                // the story avatar, more or content ids.
                helper.addOnClickListener(2131298224)
                helper.addOnClickListener(R.id.story_foward_count)
                helper.addOnClickListener(R.id.story_like_count)
                //分享按钮
                helper.addOnClickListener(R.id.item_share)
            }
            // Types 12 and 13 share this branch and differ only in the footer line. Type 12 names
            // the first sharer; type 13 names goodsReleaseMember with formatDynamicTime.
            12, 13 -> {
                if (item == null) {
                    return
                }

                item.pic?.run {
                    showImageCorner(helper.getView(2131297427), mContext, this, 10f)
                }
                helper.setText(2131297426, item.title)
                helper.setText(2131299910, item.goodsReleaseMember?.nickname)
                //设置头像
                item.goodsReleaseMember?.headportrait?.run {
                    // The publisher avatar is loaded only when both goodsReleaseMember and its
                    // headportrait are non-null.
                    showImageCircle(helper.getView(2131299936), mContext, this)
                }

                //设置显示正确的价格
                //隐藏货币
                helper.setVisible(2131299031, false)
                // The second price pair is hidden here and shown again only when a gift has both
                // integral and money. A reused holder therefore never shows an old money value.
                helper.setVisible(2131299034, false)
                // goodsType 4 or 5 takes its price from funGoods: dayHourType "1" shows priceDay
                // per day, and any other value shows priceHour per hour. A null funGoods hides the
                // first price pair.
                if (item.goodsType == 4 || item.goodsType == 5) {
                    //显示积分
                    val funGoods = item.funGoods
                    funGoods?.run {
                        helper.setVisible(2131299030, true)
                        helper.setVisible(2131299033, true)

                        if (dayHourType == "1") { //1按天
                            helper.setText(2131299030, priceDay)
                            helper.setText(2131299033, "积分/天")
                        } else { //小时
                            helper.setText(2131299030, priceHour)
                            helper.setText(2131299033, "积分/小时")
                        }

                        // renew "1" shows the renewal label; any other value hides it.
                        if (funGoods.renew == "1") {//可续时长0否1是
                            helper.setVisible(2131298302, true)
                            helper.setText(2131298302, "到期可续")
                        } else {
                            helper.setVisible(2131298302, false)
                        }
                    } ?: run {
                        //隐藏积分区域
                        helper.setVisible(2131299030, false)
                        helper.setVisible(2131299033, false)
                    }

                } else {
                    // Otherwise gift decides both the payment label (moneygetintegral "1") and the
                    // price. With a null gift, only the hiding done above applies.
                    item.gift?.run {
                        if (moneygetintegral == "1") { //可以金额支付
                            helper.setVisible(2131298302, true)
                            helper.setText(2131298302, "可金额支付")
                        } else {
                            helper.setVisible(2131298302, false)
                        }

                        // A value counts as present when it is non-null and not "0". Integral "50"
                        // with money "5" shows 50 积分+ and 5 元. Integral "50" with money "0" shows
                        // 50 积分 and keeps the second pair hidden. Integral null with money "5"
                        // puts 5 元 in the first pair. When neither is present, the price is
                        // hidden.
                        if (integral != null && integral != "0") {//有传integral，并且不等于0
                            if (money != null && money != "0") { //有传money，并且不等于0
                                //都有先显示积分
                                helper.setVisible(2131299030, true)
                                helper.setVisible(2131299033, true)
                                helper.setText(2131299030, integral)
                                helper.setText(2131299033, "积分+")
                                //再显示money
                                helper.setVisible(2131299031, true)
                                helper.setVisible(2131299034, true)
                                helper.setText(2131299031, money)
                                helper.setText(2131299034, "元")
                            } else { //只有积分
                                helper.setVisible(2131299030, true)
                                helper.setVisible(2131299033, true)
                                helper.setText(2131299030, integral)
                                helper.setText(2131299033, "积分")
                                helper.setVisible(2131299031, false)
                                helper.setVisible(2131299034, false)
                            }
                        } else if (money != null && money != "0") { //只有金钱
                            helper.setVisible(2131299030, true)
                            helper.setVisible(2131299033, true)
                            helper.setText(2131299030, money)
                            helper.setText(2131299033, "元")
                        } else { //都没有
                            helper.setVisible(2131299030, false)
                            helper.setVisible(2131299033, false)
                        }

                    }
                }
                // The footer is updated only when shareFriendInfos is non-empty, even for type 13,
                // which does not name a sharer.
                if (!item.shareFriendInfos.isNullOrEmpty()) {
                    if (item.type == 12) {
                        item.shareFriendInfos?.get(0)?.let {
                            helper.setText(2131299766, it.nickname + "...等用户" + item.formatFrendsTimeDesc() + "分享了该商品")
                        }
                    } else {
                        // Type 13 credits the publisher and uses formatDynamicTime instead of the
                        // sharers' time text.
                        item.goodsReleaseMember?.let {
                            helper.setText(2131299766, "" + it.nickname + item.formatDynamicTime() + "发布了该商品")
                        }
                    }
                }

                //分享好友头像
                var messageUserList: MutableList<String> = ArrayList()
                item.shareFriendInfos?.let {
                    for (userinfo in it) {
                        if (!userinfo.headportrait.isNullOrBlank()) {
                            messageUserList.add(userinfo.headportrait!!)
                        }
                    }
                }
                // A list is always passed, empty when no sharer has an avatar.
                helper.getView<MultImagesView>(2131298672).addImages(messageUserList)
            }
            14 -> {
                if (item == null) {
                    return
                }

                showImageCorner(helper.getView(2131297369), mContext, item.pic ?: "", 10f)
                helper.setText(2131297367, item.title)

                // As in type 11, only the first sharer is named, and an empty list leaves the line
                // unchanged.
                if (!item.shareFriendInfos.isNullOrEmpty()) {
                    item.shareFriendInfos?.get(0)?.let {
                        helper.setText(2131299766, it.nickname + "...等用户" + item.formatFrendsTimeDesc() + "分享了该游戏")
                    }
                }

                //分享好友头像
                var messageUserList: MutableList<String> = ArrayList()
                item.shareFriendInfos?.let {
                    for (userinfo in it) {
                        if (!userinfo.headportrait.isNullOrBlank()) {
                            messageUserList.add(userinfo.headportrait!!)
                        }
                    }
                }
                helper.getView<MultImagesView>(2131298672).addImages(messageUserList)

            }
            15 -> {

                // The branch ends if the layout has no recommendation view.
                val item_recommendFollow = helper.getView<RecommendFollowView>(R.id.item_recommendfollow) ?: return

                // A new listener object is set on every bind. It reads helper.layoutPosition when
                // the callback fires, so the data index it reports is current at that moment:
                // layoutPosition 6 with one header reports 5.
                item_recommendFollow.setSupportFragmentManager(fragmentManager)
                item_recommendFollow.setFollowRecommendListener(object : OnRecommentFollowListener {
                    override fun onRecommendNoInterested() {
                        viewListener.onRecommendNoInterested(helper.layoutPosition - headerLayoutCount)
                    }
                })
            }
            16 -> {
                //视频动态
                if (item == null) {
                    return
                }

                if (item.showSub == "true") {
                    helper.getView<ImageView>(R.id.bg_thread).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.bg_thread_more).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.story_smalluserpic).visibility = View.VISIBLE
                } else {
                    helper.getView<ImageView>(R.id.bg_thread).visibility = View.GONE
                    helper.getView<TextView>(R.id.bg_thread_more).visibility = View.GONE
                    helper.getView<ImageView>(R.id.story_smalluserpic).visibility = View.GONE
                }

                //用户头像
                val member = item.member
                if (member != null) {
                    mContext.let {
                        //显示头像
                        showImageCircle(helper.getView(R.id.story_userpic), it, member.headPoart)
                        showImageCircle(helper.getView(R.id.story_smalluserpic), it, member.headPoart)
                        //用户名
                        helper.setText(R.id.story_user_name, member.username)
                        //用户的昵称
                        helper.setText(R.id.story_user_nickname, member.nickname)
                    }

                    if (member.isauth != "1") {
                        //未认证
                        helper.setVisible(R.id.story_auth, true)
                    } else {
                        //已认证
                        helper.setVisible(R.id.story_auth, false)
                    }
                }

                //时间
                helper.setText(R.id.story_timedesc, item.formatDynamicTime())

                //设置线程主文
                if (item.content.isBlank()) {
                    helper.setVisible(R.id.story_content, false)
                } else {
                    helper.setVisible(R.id.story_content, true)

                    helper.setText(R.id.story_content, item.findTotalSpanText(mContext))

                }
                //设置回复的内容
                if (item.type == 7) {
                    helper.setVisible(R.id.story_replaycontent, true)
                    helper.setText(R.id.story_replaycontent, item.findReplySpanText(mContext))
                } else {
                    helper.setVisible(R.id.story_replaycontent, false)
                }

                //设置评论数目
                helper.setText(R.id.story_comment_count, item.commentNum)
                //设置点赞的数目
                helper.setText(R.id.story_like_count, item.likeNum)

                helper.getView<TextView>(R.id.story_foward_count).apply {
                    text = item.forwardNum
                    //转发
                    if (item.forward == "true") {
                        drawalbeStart(this, R.mipmap.story_forward)
                        textColorResource = R.color.green_0edc9b
                    } else {
                        drawalbeStart(this, R.mipmap.story_unforward)
                        textColorResource = R.color.gray_767676
                    }
                }

                helper.getView<TextView>(R.id.story_like_count).apply {
                    text = item.likeNum
                    //点赞
                    if (item.like == "true") {
                        drawalbeStart(this, R.mipmap.story_like)
                        textColorResource = R.color.red_f91980
                    } else {
                        drawalbeStart(this, R.mipmap.story_dislike)
                        textColorResource = R.color.gray_767676
                    }
                }


                // The cover is loaded into videopic only when coverPic is non-null.
                item.coverPic?.run {
                    val videoimg = helper.getView<ImageView>(R.id.videopic)
                    videoimg?.let {
                        showImage(it, mContext, this)
                    }
                }

                //视频id
                item.videoId?.let {
                    // The video area is registered as a click target only when videoId is
                    // non-null.
                    helper.addOnClickListener(R.id.videolayout)
                }

                //浏览数
                helper.setText(R.id.story_look_count, item.browsenum)
                //用户头像
                helper.addOnClickListener(R.id.story_userpic)
                //更多
                helper.addOnClickListener(R.id.story_more)
                //主内容
                helper.addOnClickListener(R.id.story_content)
                helper.addOnClickListener(R.id.story_foward_count)
                helper.addOnClickListener(R.id.story_like_count)
                //分享按钮
                helper.addOnClickListener(R.id.item_share)
                helper.addOnClickListener(R.id.story_look_count)

            }
            17 -> {
                //商品动态
                if (item == null) {
                    return
                }

                if (item.showSub == "true") {
                    helper.getView<ImageView>(R.id.bg_thread).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.bg_thread_more).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.story_smalluserpic).visibility = View.VISIBLE
                } else {
                    helper.getView<ImageView>(R.id.bg_thread).visibility = View.GONE
                    helper.getView<TextView>(R.id.bg_thread_more).visibility = View.GONE
                    helper.getView<ImageView>(R.id.story_smalluserpic).visibility = View.GONE
                }

                //用户头像
                val member = item.member
                if (member != null) {
                    mContext.let {
                        //显示头像
                        showImageCircle(helper.getView(R.id.story_userpic), it, member.headPoart)
                        showImageCircle(helper.getView(R.id.story_smalluserpic), it, member.headPoart)
                        //用户名
                        helper.setText(R.id.story_user_name, member.username)
                        //用户的昵称
                        helper.setText(R.id.story_user_nickname, member.nickname)
                    }

                    if (member.isauth != "1") {
                        //未认证
                        helper.setVisible(R.id.story_auth, true)
                    } else {
                        //已认证
                        helper.setVisible(R.id.story_auth, false)
                    }
                }

                //时间
                helper.setText(R.id.story_timedesc, item.formatDynamicTime())

                //设置线程主文
                if (item.content.isBlank()) {
                    helper.setVisible(R.id.story_content, false)
                } else {
                    helper.setVisible(R.id.story_content, true)

                    helper.setText(R.id.story_content, item.findTotalSpanText(mContext))

                }
                //设置回复的内容
                if (item.type == 7) {
                    helper.setVisible(R.id.story_replaycontent, true)
                    helper.setText(R.id.story_replaycontent, item.findReplySpanText(mContext))
                } else {
                    helper.setVisible(R.id.story_replaycontent, false)
                }

                //设置评论数目
                helper.setText(R.id.story_comment_count, item.commentNum)
                //设置点赞的数目
                helper.setText(R.id.story_like_count, item.likeNum)

                helper.getView<TextView>(R.id.story_foward_count).apply {
                    text = item.forwardNum
                    //转发
                    if (item.forward == "true") {
                        drawalbeStart(this, R.mipmap.story_forward)
                        textColorResource = R.color.green_0edc9b
                    } else {
                        drawalbeStart(this, R.mipmap.story_unforward)
                        textColorResource = R.color.gray_767676
                    }
                }

                helper.getView<TextView>(R.id.story_like_count).apply {
                    text = item.likeNum
                    //点赞
                    if (item.like == "true") {
                        drawalbeStart(this, R.mipmap.story_like)
                        textColorResource = R.color.red_f91980
                    } else {
                        drawalbeStart(this, R.mipmap.story_dislike)
                        textColorResource = R.color.gray_767676
                    }
                }


                //商品部分
                LogUtil.i(TAG,"goods:"+item.goods)
                // The goods section is bound only when goods is non-null.
                item.goods?.run {
                    val videoimg = helper.getView<ImageView>(R.id.goodsimg)
                    videoimg?.let {
                        showImage(it, mContext, this.icon)
                    }
                    helper.setText(R.id.goodsname, title)

                    //设置标签
                    helper.setVisible(R.id.label_renew, !renew.isBlank())
                    // The renew label is visible when renew is not blank. "1" gives the renewable
                    // text, and any other non-blank value gives the non-renewable one.
                    helper.setText(R.id.label_renew, if (renew == "1") "到期可续订" else "到期不可续订")
                    // The zone label is visible only when zonename is not blank.
                    helper.setVisible(R.id.label_zone, !zonename.isBlank())
                    helper.setText(R.id.label_zone, zonename)

                    //设置真实价格
                    if (!moneyGetIntegral.isBlank()) {
                        //设置是否显示
                        helper.setVisible(R.id.goodprice_balancelayout, moneyGetIntegral=="1")
                        // First price case: a non-blank moneyGetIntegral sets both money and
                        // integral, and the balance layout is visible only when it is "1".
                        helper.setText(R.id.goodpricetv, this.money)
                        helper.setText(R.id.goodintegraltv, this.integral)
                    }else if(!dayHourType.isBlank()){
                        // Second case, when moneyGetIntegral is blank and dayHourType is not: only
                        // the integral text is set, from priceHour, or from priceDay when
                        // priceHour is blank.
                        helper.setVisible(R.id.goodprice_balancelayout, false)
                        var priceHour = this.priceHour
                        if(priceHour.isBlank()){
                            priceHour = priceDay
                        }
                        helper.setText(R.id.goodintegraltv, priceHour)
                    }else{
                        // Last case: integral is shown, falling back to priceHour and then to
                        // priceDay. With integral "15" it shows 15. With integral and priceHour
                        // blank and priceDay "20" it shows 20.
                        helper.setVisible(R.id.goodprice_balancelayout, false)
                        var integral = this.integral
                        if(integral.isBlank()){
                            var priceHour = this.priceHour
                            if(priceHour.isBlank()){
                                priceHour = priceDay
                            }
                            integral = priceHour
                        }
                        helper.setText(R.id.goodintegraltv, integral)
                    }
                }


                //浏览数
                helper.setText(R.id.story_look_count, item.browsenum)
                //用户头像
                helper.addOnClickListener(R.id.story_userpic)
                //更多
                helper.addOnClickListener(R.id.story_more)
                //主内容
                helper.addOnClickListener(R.id.story_content)
                helper.addOnClickListener(R.id.story_foward_count)
                helper.addOnClickListener(R.id.story_like_count)
                //分享按钮
                helper.addOnClickListener(R.id.item_share)
                helper.addOnClickListener(R.id.story_look_count)

            }
            18 -> {
                //投票动态
                if (item == null) {
                    return
                }

                if (item.showSub == "true") {
                    helper.getView<ImageView>(R.id.bg_thread).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.bg_thread_more).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.story_smalluserpic).visibility = View.VISIBLE
                } else {
                    helper.getView<ImageView>(R.id.bg_thread).visibility = View.GONE
                    helper.getView<TextView>(R.id.bg_thread_more).visibility = View.GONE
                    helper.getView<ImageView>(R.id.story_smalluserpic).visibility = View.GONE
                }

                //用户头像
                val member = item.member
                if (member != null) {
                    mContext.let {
                        //显示头像
                        showImageCircle(helper.getView(R.id.story_userpic), it, member.headPoart)
                        showImageCircle(helper.getView(R.id.story_smalluserpic), it, member.headPoart)
                        //用户名
                        helper.setText(R.id.story_user_name, member.username)
                        //用户的昵称
                        helper.setText(R.id.story_user_nickname, member.nickname)
                    }

                    if (member.isauth != "1") {
                        //未认证
                        helper.setVisible(R.id.story_auth, true)
                    } else {
                        //已认证
                        helper.setVisible(R.id.story_auth, false)
                    }
                }

                //时间
                helper.setText(R.id.story_timedesc, item.formatDynamicTime())

                //设置线程主文
                if (item.content.isBlank()) {
                    helper.setVisible(R.id.story_content, false)
                } else {
                    helper.setVisible(R.id.story_content, true)

                    helper.setText(R.id.story_content, item.findTotalSpanText(mContext))
                }
                //设置回复的内容
                if(item.type == 7){
                    helper.setVisible(R.id.story_replaycontent, true)
                    helper.setText(R.id.story_replaycontent, item.findReplySpanText(mContext))
                }
                else{
                    helper.setVisible(R.id.story_replaycontent, false)
                }

                //设置评论数目
                helper.setText(R.id.story_comment_count, item.commentNum)
                //设置点赞的数目
                helper.setText(R.id.story_like_count, item.likeNum)

                helper.getView<TextView>(R.id.story_foward_count).apply {
                    text = item.forwardNum
                    //转发
                    if (item.forward == "true") {
                        drawalbeStart(this, R.mipmap.story_forward)
                        textColorResource = R.color.green_0edc9b
                    } else {
                        drawalbeStart(this, R.mipmap.story_unforward)
                        textColorResource = R.color.gray_767676
                    }
                }

                helper.getView<TextView>(R.id.story_like_count).apply {
                    text = item.likeNum
                    //点赞
                    if (item.like == "true") {
                        drawalbeStart(this, R.mipmap.story_like)
                        textColorResource = R.color.red_f91980
                    } else {
                        drawalbeStart(this, R.mipmap.story_dislike)
                        textColorResource = R.color.gray_767676
                    }
                }

                // StoryView1 receives the whole item and a listener whose updateEntity reports a
                // new vote total. super.updateEntity runs the interface's default body first.
                helper.getView<StoryView1>(R.id.votelayout).setNewData(item, object : OnComGameViewListener{
                    override fun updateEntity(voteNum: Int) {
                        super.updateEntity(voteNum)

                        // Writes the new vote total into the entity at this holder's data
                        // index. The row is then redrawn so story_vote_contenttv shows the
                        // updated count.
                        data[helper.layoutPosition - headerLayoutCount].question?.voteTotalNum = voteNum.toString()
                        // This refresh uses layoutPosition, an adapter position that includes
                        // headers, while the write above uses the data index. The rebind runs
                        // convert again, which calls setNewData on votelayout with the updated
                        // item.
                        notifyItemChanged(helper.layoutPosition)
                    }
                })
                // With a null question, both values print as the word null.
                helper.setText(R.id.story_vote_contenttv, item.question?.voteTotalNum + "次投票·" + item.question?.expireTimeLongDesc)

                //浏览数
                helper.setText(R.id.story_look_count, item.browsenum)
                // Vote rows register the forward, like, look and share ids, but not avatar, more
                // or content.
                helper.addOnClickListener(R.id.story_foward_count)
                helper.addOnClickListener(R.id.story_like_count)
                helper.addOnClickListener(R.id.story_look_count)
                //分享按钮
                helper.addOnClickListener(R.id.item_share)
            }
            else -> {

            }


        }

    }

    /**
     * When a story holder is recycled, returns its picture grid's image views to the shared pool.
     * Drawables are cleared so pooled views hold no images. removeAllViews then detaches them, so
     * another grid can add them, because a view can have only one parent.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder is StoryViewHolder) {
            val viewGroup = holder.getView<PictureGridLayout>(R.id.picturegrid)
            // The range includes childCount; getChildAt returns null there, and the is check skips
            // it.
            for (index in 0..viewGroup.childCount) {
                val view = viewGroup.getChildAt(index)
                if (view is RoundImageView) {
                    //回收图片控件供复用
                    cachedImageViewList?.add(view)
                    view.setImageDrawable(null)
                    Log.e(TAG, "缓冲回收图片 " + cachedImageViewList?.size)
                }
            }
            viewGroup.removeAllViews()
        }
    }

    /**
     * 替换指定位置的数据并刷新
     * @param position
     * @param mFollowModelEntity
     */
    fun updatedata(mFollowModelEntity: FollowModelEntity, position: Int) {
        // position is an index into data. The refresh goes to adapter position position + 1, one
        // row past that index.
        data[position] = mFollowModelEntity
        notifyItemChanged(position + 1)
    }

    /**
     * Changes only the bookmark of the existing entity and refreshes the same row that updatedata
     * refreshes.
     */
    fun updatedatabook(bookmake: String, position: Int) {
        data[position].bookmark = bookmake
        notifyItemChanged(position + 1)
    }

    /**
     * like "1" marks the entry liked and adds one, so likeNum "5" becomes "6". Any other value
     * marks it unliked and subtracts one, so "5" becomes "4". likeNum must parse as an Int, or
     * toInt throws NumberFormatException.
     */
    fun updatedatalike(like: String, position: Int) {
        //1是点赞
        if (like == "1") {
            data[position].like = "true"
            data[position].likeNum = (data[position].likeNum.toInt() + 1).toString()
        } else {
            data[position].like = "false"
            data[position].likeNum = (data[position].likeNum.toInt() - 1).toString()
        }

        notifyItemChanged(position + 1)
    }
}
