package net.dalmefen.activity.allgamedetail

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.utils.Event
import org.jetbrains.anko.textColor

/**
 * Game detail screen with two story lists. mTypestatus "1" selects the game list, and any other
 * value, including null, selects the guess list.
 */
class HpcDevGameDetailActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {

    private var mGameStoryAdapter: CommuntyStoryAdapter? = null
    private var mGuessStoryAdapter: CommuntyStoryAdapter? = null
    private var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    /**
     * Must be assigned before addFollowId runs, or the lateinit access throws.
     */
    private lateinit var mUpFollowIdList: MutableList<String>
    private var mGameName: String? = ""
    private var mType: String? = null
    private var mTypestatus: String? = ""
    private var curPage: Int = 0

    private fun addFollowId(recommendUpList: List<RecommendUpListBean>) {

        recommendUpList.forEach {
            // A null companyId is stored as an empty string, so the list gets exactly one entry
            // per recommended item.
            mUpFollowIdList.add(it.companyId ?: "")
        }
    }


    // Acts on the first story in the current list whose targetId matches the updated story
    override fun onEvent(event: Event) {
        super.onEvent(event)

        // Each case acts on the list picked by mTypestatus. 125 and 127 refresh one story, 126
        // reloads page 1, and 128 and 129 remove the story.
        when (event.eventType) {
            125 -> {
                // event.data must be an UpdateStory, or this cast throws ClassCastException.
                var storyBean: UpdateStory = event.data as UpdateStory
                if (mTypestatus == "1") {
                    // The adapter must be set before these events arrive, because casting a null
                    // adapter's data to MutableList throws.
                    for (item in mGameStoryAdapter?.data as MutableList<StoryEntity>) {
                        // With a null storyEntity, both sides can be null, so it matches the first
                        // item whose targetId is null.
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                           // Missing fields fall back to "0" for target and targetId, and to 0 for
                           // position.
                           getPresenter()?.dynamicRefresh(storyBean.storyEntity?.target ?: "0",storyBean.storyEntity?.targetId?:"0",storyBean.position?:0)
                            break
                        }
                    }
                } else {
                    for (item in mGuessStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            getPresenter()?.dynamicRefresh(storyBean.storyEntity?.target ?: "0",storyBean.storyEntity?.targetId?:"0",storyBean.position?:0)
                            break
                        }
                    }
                }


            }

            126 -> {
                var storyBean: UpdateStory = event.data as UpdateStory
                if (mTypestatus == "1") {
                    for (item in mGameStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            // The whole list is reloaded from the first page instead of refreshing
                            // the single story.
                            curPage = 1
                            getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage)
                            break
                        }
                    }
                } else {
                    for (item in mGuessStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            curPage = 1
                            getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage)
                            break
                        }
                    }
                }
            }

            127 ->
            {
                var storyBean: UpdateStory = event.data as UpdateStory
                if (mTypestatus == "1") {
                    for (item in mGameStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            getPresenter()?.dynamicRefresh(storyBean.storyEntity?.target ?: "0",storyBean.storyEntity?.targetId?:"0",storyBean.position?:0)
                            break
                        }
                    }
                } else {
                    for (item in mGuessStoryAdapter?.data as MutableList<StoryEntity>) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            getPresenter()?.dynamicRefresh(storyBean.storyEntity?.target ?: "0",storyBean.storyEntity?.targetId?:"0",storyBean.position?:0)
                            break
                        }
                    }
                }
            }

            128 -> {

                var storyBean: UpdateStory = event.data as UpdateStory
                if (mTypestatus == "1") {
                    val list = mGameStoryAdapter?.data as MutableList<StoryEntity>
                    for (item in list) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            // The break is required because iterating the list again after
                            // removing from it would throw ConcurrentModificationException.
                            mGameStoryAdapter?.remove(list.indexOf(item))
                            break
                        }
                    }
                } else {
                    val list = mGuessStoryAdapter?.data as MutableList<StoryEntity>
                    for (item in list) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            mGuessStoryAdapter?.remove(list.indexOf(item))
                            break
                        }
                    }
                }
            }


            129 -> {

                var storyBean: UpdateStory = event.data as UpdateStory
                if (mTypestatus == "1") {
                    val list = mGameStoryAdapter?.data as MutableList<StoryEntity>
                    for (item in list) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            mGameStoryAdapter?.remove(list.indexOf(item))
                            break
                        }
                    }
                } else {
                    val list = mGuessStoryAdapter?.data as MutableList<StoryEntity>
                    for (item in list) {
                        if (storyBean.storyEntity?.targetId == item.targetId) {
                            mGuessStoryAdapter?.remove(list.indexOf(item))
                            break
                        }
                    }
                }
            }

            else -> {}
        }
    }
    /**
     * Sets colors on the four business labels and backgrounds on the seven business images.
     * Passing a null drawable clears that image's background.
     */
    private fun initBusiness(mbusiness1: Int, mbusiness2: Int, mbusiness3: Int, mbusiness4: Int,
                             mbinsinessiv1: Drawable?, mbinsinessiv2: Drawable?, mbinsinessiv3: Drawable?,
                             mbinsinessiv4: Drawable?,mbinsinessiv5: Drawable?, mbinsinessiv6: Drawable?,
                             mbinsinessiv7: Drawable?) {
        // Each value is a resolved color int, not a color resource id.
        findViewById<TextView>(R.id.dev_business1).textColor = mbusiness1
        findViewById<TextView>(R.id.dev_business2).textColor = mbusiness2
        findViewById<TextView>(R.id.dev_business3).textColor = mbusiness3
        findViewById<TextView>(R.id.dev_business4).textColor = mbusiness4

        findViewById<ImageView>(R.id.dev_binsinessiv1).background = mbinsinessiv1
        findViewById<ImageView>(R.id.dev_binsinessiv2).background = mbinsinessiv2
        findViewById<ImageView>(R.id.dev_binsinessiv3).background = mbinsinessiv3
        findViewById<ImageView>(R.id.dev_binsinessiv4).background = mbinsinessiv4
        findViewById<ImageView>(R.id.dev_binsinessiv5).background = mbinsinessiv5
        findViewById<ImageView>(R.id.dev_binsinessiv6).background = mbinsinessiv6
        findViewById<ImageView>(R.id.dev_binsinessiv7).background = mbinsinessiv7
    }

}
