package net.dalmefen.activity.gamedetail

import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.steamemail.SteamEmailActivity
import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.activity.web.SteamWebActivity
import net.dalmefen.base.BaseComConnectSuperSheetFragment
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.utils.Event
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.textColor

class NewGameDevSheetFragment:
	BaseComConnectSuperSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(),
	GameDetailContract.GameDetailView
{

	/**
	 * 当前游戏详情最新的动态列表适配器
	 */
	var mGameStoryAdapter: CommuntyStoryAdapter? = null
	/**
	 * 当前游戏详情猜你喜欢的动态列表适配器
	 */
	var mGuessStoryAdapter: CommuntyStoryAdapter? = null


	private var presenter: GameDetailContract.GameDetailPresenter? = GameDetailPersenterImpl()

	/**
	 * 已经关注的UP的id集合
	 */
	private var mUpFollowIdList = mutableListOf<String>()

	/**
	 * 游戏名字
	 */
	private var mGameName: String? = ""
	/**
	 * 页码
	 */
	private var curPage = 1

	// This is sent as the type argument of every listDynamicGameInfo call.
	private var mType: String = "2"

	private var mTypestatus: String="";


	/**
	 * 将相关动态的所有UP的id添加到集合里面
	 */
	private fun addFollowId(recommendUpList: MutableList<RecommendUpListBean>) {
		for (bean in recommendUpList) {
			// A null companyId is stored as "". Ids are appended without a duplicate check, so
			// repeated calls can add the same id more than once.
			mUpFollowIdList.add(bean.companyId ?: "")
		}
	}


	override fun UserHaveMail(userMailEntity: UserMailEntity) {
		// Only isRegister "1" opens the web registration page. Any other value opens the mail
		// entry screen.
		if(userMailEntity.isRegister == "1") {
			context?.let {
				val intent = AnkoInternals.createIntent(requireActivity(), SteamWebActivity::class.java, arrayOf<Pair<String, Any?>>(
					"action" to "url",
					"weburl" to "https://store.steampowered.com/join/pwlink_csgo/",
					"steamRegister" to userMailEntity,
					"steamstatus" to "2",
					"isloopemail" to "1",
					"isopenproblem" to "1"))
				// REORDER_TO_FRONT brings an existing SteamWebActivity forward instead of stacking
				// a new one.
				intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				startActivity(intent,
					ActivityOptionsCompat.makeCustomAnimation(it, R.anim.task_open_enter, R.anim.task_open_exit).toBundle())
			}
		}else{

			startActivity(AnkoInternals.createIntent(requireActivity(), SteamEmailActivity::class.java, arrayOf<Pair<String, Any?>>(
				"steamRegister" to userMailEntity)))


		}

	}


	private fun initBusiness(
		mbusiness1: Int,
		mbusiness2: Int,
		mbusiness3: Int,
		mbusiness4: Int,
		mbinsinessiv1: Drawable,
		mbinsinessiv2: Drawable,
		mbinsinessiv3: Drawable,
		mbinsinessiv4: Drawable,
		mbinsinessiv5: Drawable,
		mbinsinessiv6: Drawable,
		mbinsinessiv7: Drawable
	) {

		// The fragment view must exist, so this is only valid between view creation and
		// destruction. The colours and drawables are applied in argument order.
		view!!.findViewById<TextView>(R.id.ssdev_business1).textColor = mbusiness1
		view!!.findViewById<TextView>(R.id.ssdev_business2).textColor = mbusiness2
		view!!.findViewById<TextView>(R.id.ssdev_business3).textColor = mbusiness3
		view!!.findViewById<TextView>(R.id.ssdev_business4).textColor = mbusiness4

		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv1).background = mbinsinessiv1
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv2).background = mbinsinessiv2
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv3).background = mbinsinessiv3
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv4).background = mbinsinessiv4
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv5).background = mbinsinessiv5
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv6).background = mbinsinessiv6
		view!!.findViewById<ImageView>(R.id.ssdev_binsinessiv7).background = mbinsinessiv7

	}


	override fun onEvent(event: Event) {
		super.onEvent(event)
		when (event.eventType) {
			125 -> {
				//刷新列表中对应的动态
				val story: UpdateStory = event.data as UpdateStory
				// A mTypestatus of "1" selects the latest-story list. Any other value, including
				// the initial "", selects the guess-you-like list.
				if(mTypestatus=="1"){
					(mGameStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						// The return inside forEach leaves onEvent itself, not just this lambda,
						// so only the first story with a matching targetId is refreshed.
						if (story.storyEntity?.targetId == (it as StoryEntity).targetId) {
							val presenter = getPresenter()
							if(presenter!=null) {
								// A null target or targetId is sent as "0", and a null position as
								// 0.
								presenter.dynamicRefresh(
									story.storyEntity?.target ?: "0",
									story.storyEntity?.targetId ?: "0",
									story.position ?: 0
								)
							}
							return
						}
					}
				}else{
					(mGuessStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if (story.storyEntity?.targetId == (it as StoryEntity).targetId) {
							val presenter = getPresenter()
							if(presenter!=null) {
								presenter.dynamicRefresh(
									story.storyEntity?.target ?: "0",
									story.storyEntity?.targetId ?: "0",
									story.position ?: 0
								)
							}
							return
						}
					}
				}

			}
			126->{
				//重新加载第一页
				val story: UpdateStory=event.data as UpdateStory
				if(mTypestatus=="1"){
					(mGameStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if(story.storyEntity?.targetId==(it as StoryEntity).targetId){
							// The page is reset to 1 before reloading, so later page loads
							// continue from the first page.
							curPage=1
							getPresenter().listDynamicGameInfo(mGameName?:"", mType, curPage)
							return
						}
					}
				}
				else{
					(mGuessStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if(story.storyEntity?.targetId==(it as StoryEntity).targetId){
							curPage=1
							getPresenter().listDynamicGameInfo(mGameName?:"", mType, curPage)
							return
						}
					}
				}
			}

			// Event types 128 and 129 are handled the same way: the matching story is dropped from
			// the list.
			128, 129 -> {
				val story: UpdateStory = event.data as UpdateStory
				//删除列表的
				if(mTypestatus=="1"){
					val list = mGameStoryAdapter?.data as MutableList<StoryEntity>
					list.forEach {
						if (story.storyEntity?.targetId == (it as StoryEntity).targetId) {
							// The removal position is looked up by indexOf on the same list the
							// adapter holds, so it matches the adapter's own index.
							val curposition = list.indexOf(it)
							mGameStoryAdapter?.remove(curposition)

							// Returning right after the removal stops iteration, so the list is
							// never walked again after it has shrunk.
							return
						}
					}
				}else{
					val list = mGuessStoryAdapter?.data as MutableList<StoryEntity>
					list.forEach {
						if (story.storyEntity?.targetId == (it as StoryEntity).targetId) {
							val curposition = list.indexOf(it)
							mGuessStoryAdapter?.remove(curposition)

							return
						}
					}
				}

			}

			127 -> {
				val story: UpdateStory = event.data as UpdateStory

				//刷新列表中对应的动态
				if(mTypestatus=="1"){
					(mGameStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if (story.storyEntity?.targetId == (it as StoryEntity).targetId) {
							val presenter = getPresenter()
							if (presenter != null) {
								presenter.dynamicRefresh(
									story.storyEntity?.target ?: "0",
									story.storyEntity?.targetId ?: "0",
									story.position ?: 0
								)
							}
							return
						}
					}
				}else{
					(mGuessStoryAdapter?.data as MutableList<StoryEntity>).forEach {
						if (story.storyEntity?.targetId == (it as StoryEntity).targetId) {
							val presenter = getPresenter()
							if (presenter != null) {
								presenter.dynamicRefresh(
									story.storyEntity?.target ?: "0",
									story.storyEntity?.targetId ?: "0",
									story.position ?: 0
								)
							}
							return
						}
					}
				}

			}
		}
	}


}
