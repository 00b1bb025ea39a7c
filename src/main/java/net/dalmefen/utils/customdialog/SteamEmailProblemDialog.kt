/*
 * Shows a dialog whose non-looping banner pages through the mail setup steps in userMailEntity.
 * onCreate inflates the layout, fills the banner adapter with the entity's steps, address, account
 * and password, then wires the buttons that jump to a step's page. The adapter's callback runs
 * changeName, whose server result replaces the account the adapter shows.
 */
package net.dalmefen.utils.customdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import net.dalmefen.R
import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.activity.steamemail.UserMailStepBean
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick

//steam邮箱配置文档弹框
class SteamEmailProblemDialog(
	context: Context,
	var userMailEntity: UserMailEntity, val sureCallBack: () -> Unit
) :
	Dialog(
		context,
		R.style.MyCommonDialog
	) {

	//steam邮箱轮播图适配器
	private var steamEmailBannerAdapter: BannerAdapter<UserMailStepBean, SteamBannerViewHolder>? =
		null


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_steamemail_problem)
		initSteamBanner()

		initViewClick()
	}


	private fun initViewClick() {
		findViewById<ImageView>(R.id.steamproblemclose).onClick {
			dismiss()
		}
		//输入email
		findViewById<TextView>(R.id.inputemail).onClick {
			// Always goes to the first page, whatever its step is.
			steamBanner().setCurrentItem(0)
		}
		//验证邮箱
		findViewById<TextView>(R.id.verifyemail).onClick {
			// Each item with step "2" jumps to the first such item's index, so steps ["1","2","3"]
			// give page 1; if no step matches, the page stays put.
			userMailEntity.list?.forEach {
				if (it.step == "2") {
					steamBanner().setCurrentItem(
						userMailEntity.list?.indexOfFirst {
							it.step == "2"
						} ?: 1)
				}
			}
		}

		//设置steam密码
		findViewById<TextView>(R.id.setsteampass).onClick {
			userMailEntity.list?.forEach {
				if (it.step == "3") {
					steamBanner().setCurrentItem(
						userMailEntity.list?.indexOfFirst {
							it.step == "3"
						} ?: 3)
				}
			}
		}
	}


	private fun steamBanner(): Banner<UserMailStepBean, BannerAdapter<UserMailStepBean, SteamBannerViewHolder>> =
		findViewById(R.id.steamemailbanner)

	//初始化steam邮箱轮播图，替换账号时回调changeName
	private fun initSteamBanner() {
		// The adapter starts empty, and a null address, account or password is passed as an empty
		// string.
		steamEmailBannerAdapter =
			SteamEmailBannerAdapter(
				mutableListOf(),
				context,
				userMailEntity.mailAddress ?: "",
				userMailEntity.account ?: "",
				userMailEntity.password ?: ""
			) {
				changeName()
			}
		// Auto looping is off, so each page position should equal its list index, which the step
		// buttons depend on.
		steamBanner()
			.setIndicator(CircleIndicator(context), true)
			.isAutoLoop(false)
			.setAdapter(steamEmailBannerAdapter, false)
			.addOnPageChangeListener(object : OnPageChangeListener {
				override fun onPageScrolled(
					position: Int,
					positionOffset: Float,
					positionOffsetPixels: Int
				) {

				}

				override fun onPageSelected(position: Int) {
					val data = steamEmailBannerAdapter?.getData(position) as UserMailStepBean
				}

				override fun onPageScrollStateChanged(state: Int) {
				}
			})
		// The step list is loaded only after the listener is attached; notifyDataSetChanged then
		// redraws the pages.
		steamEmailBannerAdapter?.setDatas(userMailEntity.list)
		steamEmailBannerAdapter?.notifyDataSetChanged()
	}


	/*修改邮箱账户*/
	private fun changeName() {
		startGetRequest(
			"mail/changeDefaultUserName.json",
			addMac("token" to LoginManager.token),
			callback = object : JsonCallback<ComResult<String>>() {
				override fun onSuccess(response: Response<ComResult<String>>?) {
					super.onSuccess(response)
					// The account is updated only when the response, body and result are all
					// non-null.
					response?.body()?.result?.apply {
						(steamEmailBannerAdapter as SteamEmailBannerAdapter)?.setAccountData(this)
						steamEmailBannerAdapter?.notifyDataSetChanged()
					}
				}

				override fun onError(response: Response<ComResult<String>>) {
					super.onError(response)
					response.exception is MyException
				}
			}
		)
	}

	/**
	 * Jumps to the first page whose step equals i, e.g. "3" with steps ["1","2","3"] gives page 2;
	 * it reads the banner from the content view, so it needs onCreate to have run.
	 */
	fun setBannerCurrentItem(i: String) {
		userMailEntity.list?.forEach {
			if (it.step == i) {
				steamBanner().setCurrentItem(
					userMailEntity.list?.indexOfFirst {
						it.step == i
					} ?: 3)
			}

		}
	}
}
