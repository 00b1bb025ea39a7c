/*
 * Defines the contract between story screens and their presenter, plus the adapter that draws
 * story rows. Presenter methods send requests, and view methods receive the results. All of them
 * except collection have empty default bodies, so an implementer overrides only what its screen
 * uses. GameStoryAdapter first fills each row's shared header, counters and like/forward icons,
 * then the part chosen by targetType. It registers clickable child ids so the host handles taps.
 * The update methods let the host edit one row in place after a request returns and rebind only
 * that row.
 */
package net.dalmefen.fragment.story

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCircle
import net.dalmefen.view.PictureGridLayout
import net.dalmefen.view.homeview.OnComGameViewListener
import net.dalmefen.view.homeview.StoryView2

interface StoryContract {

    interface StoryPresenter : BasePresenter<StoryView> {
        /**
         * This has no default body, so every presenter must implement it; position lets the caller
         * tie the result to a list row.
         */
        fun collection(target: String?, targetId: String?, status: String?, position: Int)
        fun startVerified(name: String, cardid: String){

        }
        fun listDynamicGameInfo(mGameName: String, mtype: String, page: Int) {

        }

        /** The stories of a game's developer ("1" the developer's own posts). */
        fun listDynamicByOpener(gameId: String?, page: Int, openerType: String?) {}

        /** The messages users left to a game's developer. */
        fun usreMessageList(gameId: String?, page: Int) {}

    }

    interface StoryView : BaseView {
        fun showStory(story: storyData?, page: Int, isNoMorePage: Boolean) {
        }

        fun RefreshResultlike(like: String, mPositon: Int) {

        }

        fun showMessage(bean: UsreMessageBean?, page: Int, hasMorePage: Boolean) {}
    }

    class GameStoryAdapter(data: MutableList<StoryEntity>) :
        BaseMultiItemQuickAdapter<StoryEntity, BaseViewHolder>(data) {
        /**
         * Each holder passed to convert is added once (the contains check stops duplicates), and
         * nothing here ever removes one.
         */
        var holderList: MutableList<BaseViewHolder> = ArrayList()

        var TAG = "GameStoryAdapter"

        /**
         * Each int here selects the row layout for an item type; views looked up in convert must
         * exist in the layout picked for that row.
         */
        init {
            addItemType(1, R.layout.item_story_game)
            addItemType(2, R.layout.item_story_video)
            addItemType(3, R.layout.item_story_goods)
            addItemType(4, R.layout.story_follow_model_vote)
        }

        override fun convert(holder: BaseViewHolder?, item: StoryEntity?) {
            holder?.let {
                // Stores the row index in the item at bind time.
                item?.position = holder.layoutPosition
                if (!holderList.contains(it)) holderList.add(it)
                LogUtil.d("GameHotGameAdapter", "item" + item?.member?.headPoart)
                // showSub is compared as text; a null item or null showSub falls to false and
                // hides the sub-thread views.
                if (item?.showSub?.equals("true") ?: false) {
                    holder.getView<ImageView>(R.id.bg_thread).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.bg_thread_more).visibility = View.VISIBLE
                    holder.getView<ImageView>(R.id.story_smalluserpic).visibility = View.VISIBLE
                } else {
                    holder.getView<ImageView>(R.id.bg_thread).visibility = View.GONE
                    holder.getView<TextView>(R.id.bg_thread_more).visibility = View.GONE
                    holder.getView<ImageView>(R.id.story_smalluserpic).visibility = View.GONE
                }
                // When headPoart is null, neither avatar image is set during this bind.
                item?.member?.headPoart?.let { it1 ->
                    holder.getView<ImageView>(R.id.item_story_heard)?.apply { showImageCircle(mContext, it1) }
                    holder.getView<ImageView>(R.id.story_smalluserpic).apply { showImageCircle(mContext, it1) }
                }
                holder.getView<TextView>(R.id.item_story_name)?.text = item?.member?.nickname
                holder.getView<TextView>(R.id.item_story_id)?.text = "@${item?.member?.username}"
                // The auth badge is hidden only when comAuth is "1"; any other value, including
                // null, shows it.
                holder.getView<ImageView>(R.id.item_story_auth)?.visibility = if (item?.member?.comAuth.equals("1")) View.GONE else View.VISIBLE
                holder.getView<TextView>(R.id.item_story_time)?.text = "·" + item?.timeDesc
                // Content is shown only when non-blank; if contentHyper is also non-blank the
                // spanned text is used, and LinkMovementMethod lets clickable spans react to taps.
                if (item != null && item.content != null && !item.content.isNullOrBlank()) {
                    holder.getView<TextView>(R.id.item_story_content)?.visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.item_story_content)?.apply {
                        this.movementMethod = LinkMovementMethod.getInstance()
                        this.text = if(item.contentHyper.isNullOrBlank()) item.content else item.findTotalSpanText(mContext)
                    }
                } else {
                    holder.getView<TextView>(R.id.item_story_content)?.visibility = View.GONE
                }
                holder.getView<TextView>(R.id.item_comment_tv)?.text = item?.commentNum
                holder.getView<TextView>(R.id.item_forward_tv)?.text = item?.forwardNum
                holder.getView<TextView>(R.id.item_like_tv)?.text = item?.likeNum
                // The filled forward icon needs both a non-blank login token and forward equal to
                // "true"; setBounds is required because setCompoundDrawables draws using the
                // drawable's own bounds.
                holder.getView<TextView>(R.id.item_forward)?.let {
                    if (!LoginManager.token.isNullOrBlank()) {
                        if (item?.forward.equals("true")) {
                            var drawable = mContext.getDrawable(R.mipmap.story_forward)
                            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                            it.setCompoundDrawables(drawable, null, null, null)
                        } else {
                            var drawable = mContext.getDrawable(R.mipmap.story_unforward)
                            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                            it.setCompoundDrawables(drawable, null, null, null)
                        }
                    } else {
                        var drawable = mContext.getDrawable(R.mipmap.story_unforward)
                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                        it.setCompoundDrawables(drawable, null, null, null)
                    }
                }

                holder.setText(R.id.story_look_count, item?.browsenum)

                // Same rule as the forward icon: liked only when logged in and like is "true",
                // otherwise the outline icon.
                holder.getView<TextView>(R.id.item_like)?.let {
                    if (!LoginManager.token.isNullOrBlank()) {
                        if (item?.like.equals("true")) {
                            var drawable = mContext.getDrawable(R.mipmap.story_like)
                            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                            it.setCompoundDrawables(drawable, null, null, null)
                        } else {
                            var drawable = mContext.getDrawable(R.mipmap.story_dislike)
                            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                            it.setCompoundDrawables(drawable, null, null, null)
                        }
                    } else {
                        var drawable = mContext.getDrawable(R.mipmap.story_dislike)
                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                        it.setCompoundDrawables(drawable, null, null, null)
                    }
                }
                // A targetType outside 1–4 (or null) gets only the shared header, counters and
                // clicks.
                when (item?.targetType) {
                    1 -> { // text and pictures
                        //GIF动图
                        if ((item?.emojiLinks?.size ?: 0) > 0) {
                            holder.getView<ImageView>(R.id.item_story_gifpicturegrid)?.visibility = View.VISIBLE
                            Glide.with(mContext).load(item?.emojiLinks?.get(0)).into(holder.getView<ImageView>(R.id.item_story_gifpicturegrid))
                            LogUtil.d(TAG, "(entity.emojiLinks?.get(0)):" + item?.emojiLinks?.get(0))
                            holder.getView<PictureGridLayout>(R.id.item_story_picturegrid)?.visibility = View.GONE
                        } else {
                            holder.getView<ImageView>(R.id.item_story_gifpicturegrid)?.visibility = View.GONE
                            //静图
                            holder.getView<PictureGridLayout>(R.id.item_story_picturegrid)?.visibility = View.VISIBLE
                        }
                        // Pictures are set even when the grid was just hidden.
                        holder.getView<PictureGridLayout>(R.id.item_story_picturegrid)?.setPictures(mContext, item?.imgsThumbnail, item?.heightThumbnail)
                    }
                    3 -> { // goods
                        item?.goods?.let {
                            holder.getView<ImageView>(R.id.item_story_goodsimg)?.apply { showImage(mContext, it.icon) }
                            holder.setText(R.id.item_story_goodsname, it.title)
                            // The renew label appears when renew is non-blank, and its text
                            // depends only on whether renew is "1".
                            holder.setVisible(R.id.item_story_label_renew, !it.renew.isNullOrBlank())
                            holder.setText(R.id.item_story_label_renew, if (it.renew.equals("1")) "到期可续订" else "到期不可续订")
                            holder.setVisible(R.id.item_story_label_zone, !it.zonename.isNullOrBlank())
                            holder.setText(R.id.item_story_label_zone, it.zonename)
                            // Price precedence is as follows. If moneyGetIntegral is set, both
                            // money and integral are shown, with the balance layout visible only
                            // for "1". Otherwise, if dayHourType is set, priceHour is shown, or
                            // priceDay if priceHour is blank. Otherwise integral, then priceHour,
                            // then priceDay. Example: integral blank and priceHour "5" shows "5".
                            if (!it.moneyGetIntegral.isNullOrBlank()) {
                                holder.setVisible(R.id.item_story_goodprice_balancelayout, it.moneyGetIntegral.equals("1"))
                                holder.setText(R.id.item_story_goodpricetv, it.money)
                                holder.setText(R.id.item_story_goodintegraltv, it.integral)
                            } else if (!it.dayHourType.isNullOrBlank()) {
                                holder.setVisible(R.id.item_story_goodprice_balancelayout, false)
                                holder.setText(R.id.item_story_goodintegraltv, if (!it.priceHour.isNullOrBlank()) it.priceHour else it.priceDay)
                            } else {
                                holder.setVisible(R.id.item_story_goodprice_balancelayout, false)
                                holder.setText(R.id.item_story_goodintegraltv, if (!it.integral.isNullOrBlank()) it.integral else {
                                    if (!it.priceHour.isNullOrBlank()) it.priceHour else it.priceDay
                                })
                            }
                        }
                    }
                    2 -> { // video
                        item?.coverPic?.let {
                            holder.getView<ImageView>(R.id.item_story_videopic)?.apply { showImage(mContext, it) }
                        }
                        // Tapping the video area goes to the host's child-click handler.
                        holder.addOnClickListener(R.id.item_story_videolayout)
                    }
                    4 -> { // vote
                        item?.let {
                            LogUtil.d(TAG, "isSelf:" + it.self)
                            // When a vote changes, the listener writes the new total into the item
                            // at the holder's current position and rebinds it. That reruns convert
                            // and refreshes the count text below. A null self is passed as
                            // "false".
                            holder.getView<StoryView2>(R.id.story_votelayout).setNewData(it, object : OnComGameViewListener {
                                override fun updateEntity(updateVote: Int) {
                                    super.updateEntity(updateVote)
                                    data[holder.layoutPosition].question?.voteTotalNum = updateVote.toString()
                                    notifyItemChanged(holder.layoutPosition)
                                }
                            }, it.self ?: "false")
                            holder.getView<TextView>(R.id.story_vote_contenttv).setText("${item.question?.voteTotalNum}次投票·${item.question?.expireTimeLongDesc}")
                        }
                        holder.addOnClickListener(R.id.view_vote)
                    }

                }


                // These ids are reported through the adapter's child-click listener for the host
                // to handle.
                holder.addOnClickListener(R.id.item_story_root)
                holder.addOnClickListener(R.id.item_story_heard)
                holder.addOnClickListener(R.id.item_forward)
                holder.addOnClickListener(R.id.item_like)
                holder.addOnClickListener(R.id.item_share)
                holder.addOnClickListener(R.id.story_look_count)
            }

        }

        /**
         * like "1" marks the row liked and adds one to likeNum; any other value unmarks it and
         * subtracts one. Example: likeNum "12" with "1" becomes "13". likeNum must be integer
         * text, or toInt throws, and mPositon must index data.
         */
        fun updatedatalike(like: String, mPositon: Int) {
            if (like == "1") {
                data[mPositon].like = true.toString()
                data[mPositon].likeNum = (data[mPositon].likeNum.toInt() + 1).toString()
            } else {
                data[mPositon].like = false.toString()
                data[mPositon].likeNum = (data[mPositon].likeNum.toInt() - 1).toString()
            }
            notifyItemChanged(mPositon)
        }

        /**
         * The bookmark value is stored exactly as given, then only that row is rebound.
         */
        fun updatedatabook(bookmake: String, mPositon: Int) {
            data[mPositon].bookmark = bookmake
            notifyItemChanged(mPositon)
        }

        /**
         * Swaps in the whole entity, so every field shown in the row comes from storyEntity after
         * the rebind.
         */
        fun updatedata(storyEntity: StoryEntity, mPositon: Int) {
            data[mPositon] = storyEntity
            notifyItemChanged(mPositon)
        }
    }
}
