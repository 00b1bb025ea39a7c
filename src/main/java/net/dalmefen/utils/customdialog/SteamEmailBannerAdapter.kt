/*
 * Feeds a carousel of step pages, one per UserMailStepBean, into a BannerAdapter. onCreateHolder
 * inflates one shared item layout, and onBindView shows one of three step sections, chosen by the
 * bean's step value. It fills that section with the bean's texts and images plus the adapter's
 * mail address, account and password. The copy buttons put those same adapter fields on the system
 * clipboard, and the change-name button hands control back through sureCallBack.
 */
package net.dalmefen.utils.customdialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youth.banner.adapter.BannerAdapter

import net.dalmefen.R
import net.dalmefen.activity.steamemail.UserMailStepBean
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.decodeBase64
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage

/**
 * password is kept in the form it is given and is passed through decodeBase64 each time it is
 * shown or copied, never stored decoded.
 */
class SteamEmailBannerAdapter(
    bannerList: List<UserMailStepBean>,
    var context: Context,
    var mailAddress: String,
    var account: String,
    var password: String,
    val sureCallBack: () -> Unit
    ) : BannerAdapter<UserMailStepBean, SteamBannerViewHolder>(bannerList) {

    var TAG = "SteamBannerViewHolder"


    /**
     * Only stores the value; nothing here triggers a rebind, so a step-3 page already bound keeps
     * showing the old account text until it is bound again.
     */
    fun setAccountData(newaccount: String) {
        this.account = newaccount
    }

    //重写创建viewholder方法 进行页面绑定处理
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): SteamBannerViewHolder {
        // Every position uses this same layout whatever viewType is; the per-step sections inside
        // it are toggled in onBindView.
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_steam_banner , parent,false )
        LogUtil.d(TAG,"onCreateHolder")
        return SteamBannerViewHolder(inflate)
    }


    /**
     * A null bean or a step other than "1", "2" or "3" matches no branch, so the view keeps
     * whatever section visibility and texts it already had; the click handlers below are still
     * set.
     */
    override fun onBindView(holder: SteamBannerViewHolder?, data: UserMailStepBean?, position: Int, size: Int) {
        //进行数据绑定
        when(data?.step ){
            "1" -> {
                // Each branch shows exactly one section and hides the other two, which matters
                // because a reused holder may still show the section of the step it was last bound
                // to.
                holder?.steamemailstep1?.visibility = View.VISIBLE
                holder?.steamemailstep2?.visibility =  View.GONE
                holder?.steamemailstep3?.visibility =  View.GONE

                holder?.steamstep?.text = data?.stepTitle
                holder?.steamemailbanneritemtitle?.text = data?.message
                // The address comes from the adapter, not the bean, so every step-1 page shows the
                // same mailAddress.
                holder?.steamemail?.text = "邮箱地址:${mailAddress}"

                holder?.steamemailbanneritembg?.showImage(context, data?.imageUrl)
            }

            "2" -> {
                holder?.steamemailstep1?.visibility = View.GONE
                holder?.steamemailstep2?.visibility = View.VISIBLE
                holder?.steamemailstep3?.visibility = View.GONE

                holder?.steamstep2?.text = data?.stepTitle
                holder?.steamemailbanneritemtitle2?.text = data?.message

                holder?.steamemailbanneritembg2?.showImage(context, data?.imageUrl)
            }

            "3" -> {
                holder?.steamemailstep1?.visibility = View.GONE
                holder?.steamemailstep2?.visibility =  View.GONE
                holder?.steamemailstep3?.visibility = View.VISIBLE


                holder?.steamstep3?.text = data?.stepTitle
                holder?.steamaccount3?.text = "建议账户名:${account}"
                // Step 3 uses both imageUrl and imageUrl2, one for the account hint and one for
                // the password hint.
                holder?.steampassword3?.text = "建议密码:${password.decodeBase64() }"

                holder?.steamemailbanneriteaccountmbg3?.showImage(context, data?.imageUrl)
                holder?.steamemailbanneritempassbg3?.showImage(context, data?.imageUrl2)
            }

        }


        // Handlers are set on every bind regardless of step, including buttons sitting in the
        // hidden sections.
        holder?.steamemailchangename?.onClick {
            sureCallBack.invoke()
        }


        // mailAddress is read when the button is clicked, not when the page was bound.
        holder?.steamemailcopy?.onClick {
            //获取剪贴板管理器：
            val cm: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("copy from demo", mailAddress)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            CusToast.show(context,"已复制到剪贴板")
        }


        // account is read at click time, so after setAccountData the new value is copied even
        // while the label still shows the old one.
        holder?.steamemailbanneritemnamecopy?.onClick {
            //获取剪贴板管理器：
            val cm: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("copy from demo", account)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            CusToast.show(context,"已复制到剪贴板")
        }


        // Copies the decoded password, the same text the step-3 label shows.
        holder?.steamemailbanneritempasscopy?.onClick {
            //获取剪贴板管理器：
            val cm: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("copy from demo", password.decodeBase64())
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            CusToast.show(context,"已复制到剪贴板")
        }

    }

}
