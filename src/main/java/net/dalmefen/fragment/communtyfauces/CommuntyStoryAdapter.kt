/*
 * Binds community feed entries to one of five card views chosen by targetType, and drops every
 * entry whose targetType is 4 in the constructor, in setNewData and in addData, so the list never
 * holds one. Each bind stores the row index on the entry and records the holder in holderList. It
 * then posts the matching view's setNewData, so that call runs after the view's queued work. Video
 * cards share the adapter's TXVodPlayer and its isMute flag, and they report mute changes back
 * through mVodVoiceListener. The update methods replace or edit a single entry in place and
 * refresh only that row.
 */
package net.dalmefen.fragment.communtyfauces

import android.app.Activity

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.rtmp.TXVodPlayer

import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.view.dynamicview.DynamicHotTageView
import net.dalmefen.view.dynamicview.DynamicUserView
import net.dalmefen.view.dynamicview.Dynamicview1
import net.dalmefen.view.dynamicview.Dynamicview2
import net.dalmefen.view.dynamicview.Dynamicview3
import net.dalmefen.view.dynamicview.VodVoiceListener

class CommuntyStoryAdapter(
    data: MutableList<StoryEntity>,
    var fromreply: Boolean,
    var mVodPlayer: TXVodPlayer?,
    var mVodVoiceListener: VodVoiceListener?,
    var activity: Activity?,
    var showTime: Boolean = false
) : BaseMultiItemQuickAdapter<StoryEntity, BaseViewHolder>(data.filter { t -> t.targetType != 4 }) {

    var TAG = "GameStoryAdapter"

    // Layouts are registered for types 1, 2, 3, 5 and 6; type 4 needs none because it is filtered
    // out before reaching the adapter.
    init {
        addItemType(1, R.layout.item_communty_game)
        addItemType(2, R.layout.item_communty_video)
        addItemType(3, R.layout.item_communty_goods)
        addItemType(5, R.layout.item_communty_hottag)
        addItemType(6, R.layout.item_communty_users)
    }

    var holderList = mutableListOf<BaseViewHolder>()

    /**
     * type->1:活动动态
     * type->2:视频动态
     */
    override fun convert(helper: BaseViewHolder?, item: StoryEntity?) {
        helper?.let {
            // This is rewritten on every bind, so the entry follows its row whenever it is rebound
            // after inserts or removals.
            item?.position = it.layoutPosition
            // Added on first bind only, so each holder appears at most once.
            if (!holderList.contains(it)) holderList.add(it)
            // Any other targetType, including null, leaves the row's views untouched.
            when (item?.targetType) {

                2 -> {
                    // Posting defers the bind until the view's pending work has run, and the view
                    // is fetched again inside the runnable.
                    it.getView<Dynamicview3>(R.id.dynamicview3_item)?.post {
                        item?.let { item ->
                            with(it.getView<Dynamicview3>(R.id.dynamicview3_item)) {
                                mVodPlayer = this@CommuntyStoryAdapter.mVodPlayer
                                activity = this@CommuntyStoryAdapter.activity
                                // A null isMute is passed as muted. The listener stores each new
                                // mute state on the adapter, so the next video card bound starts
                                // with it, and then forwards the state to the outer listener.
                                setNewData(
                                    item,
                                    fromreply,
                                    isMute ?: true,
                                    helper.layoutPosition,
                                    object : VodVoiceListener {
                                        override fun setVoiceMute(mute: Boolean) {
                                            isMute = mute
                                            mVodVoiceListener?.setVoiceMute(isMute ?: true)
                                        }

                                    }, showTime
                                )
                            }
                        }
                    }
                }

                1 -> {
                    it.getView<Dynamicview2>(R.id.dynamicview2_item)?.post {
                        with(it.getView<Dynamicview2>(R.id.dynamicview2_item)) {
                            activity = this@CommuntyStoryAdapter.activity
                            item?.let { item -> setNewData(item, fromreply, helper.layoutPosition, showTime) }
                        }
                    }
                }

                3 -> {

                    it.getView<Dynamicview1>(R.id.dynamicview1_item)?.post {
                        with(it.getView<Dynamicview1>(R.id.dynamicview1_item)) {
                            activity = this@CommuntyStoryAdapter.activity
                            item?.let { item -> setNewData(item, fromreply, helper.layoutPosition) }
                        }
                    }

                }
                5 -> {
                    it.getView<DynamicHotTageView>(R.id.dynamicview5_item)?.post {
                        with(it.getView<DynamicHotTageView>(R.id.dynamicview5_item)) {
                            item?.let { item -> setNewData(item) }
                        }
                    }
                }
                6 -> {
                    it.getView<DynamicUserView>(R.id.dynamicview6_item)?.post {
                        with(it.getView<DynamicUserView>(R.id.dynamicview6_item)) {
                            activity = this@CommuntyStoryAdapter.activity
                            item?.let { item -> setNewData(item) }
                        }
                    }
                }
                else -> {
                }

            }
        }
    }

    // This mute state is shared by all video cards and starts muted.
    var isMute: Boolean? = true

    /**
     * 更新书签
     */
    fun updatedatabook(bookmake: String, position: Int) {
        // position must index into data, because this method has no range check.
        data[position].bookmark = bookmake
        notifyItemChanged(position)
    }

    fun updatedata(storyEntity: StoryEntity, position: Int) {
        if (data.size > position) {
            // The replacement inherits the old entry's typeNew, and a position at or past
            // data.size is ignored.
            storyEntity.typeNew = data[position].typeNew
            data[position] = storyEntity
            notifyItemChanged(position)
        }
    }

    fun updatedatalike(like: String, position: Int) {
        // Only "1" counts as a like and any other string is an unlike. For example, likeNum "5"
        // becomes "6" on a like and "4" otherwise, while a null likeNum becomes "1" or "0". A
        // non-null likeNum must parse as an Int.
        if (like == "1") {
            data[position].like = "true"
            data[position].likeNum = data[position].likeNum?.toInt()?.plus(1)?.toString() ?: "1"
        } else {
            data[position].like = "false"
            data[position].likeNum = data[position].likeNum?.toInt()?.minus(1)?.toString() ?: "0"
        }
        notifyItemChanged(position)
    }

    // This applies the same type-4 filter as the constructor, and a null list stays null.
    override fun setNewData(data: List<StoryEntity>?) {
        super.setNewData(data?.filter { t -> t.targetType != 4 })
    }

    override fun addData(newData: Collection<StoryEntity>) {
        super.addData(newData.filter { t -> t.targetType != 4 })
    }
}
