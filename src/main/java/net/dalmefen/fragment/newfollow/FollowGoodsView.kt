/*
 * Binds one followed goods item into a card: picture, title, publisher, price line, a tip naming
 * who shared or published it, and a row of sharer avatars. All three constructors inflate the same
 * layout into the view itself. setData posts its work so it runs after the children are attached.
 * goodsType picks the pricing source: 4 and 5 read funGoods rent pricing per day or hour, and any
 * other type reads gift pricing in points, money or both.
 */
package net.dalmefen.fragment.newfollow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.view_follow_goods.view.*
import net.dalmefen.R
import net.dalmefen.utils.showImageCircle
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.showTimeformat

class FollowGoodsView : FrameLayout {

    private val TAG: String = "AppointmentView"

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_follow_goods, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_follow_goods, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet, defRes: Int) : super(
        context,
        attributeSet,
        defRes
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_follow_goods, this, true)
    }

    fun setData(entity: FollowModelEntity) {
        this.post {

            //图片
            entity.pic?.let {
                // The picture is drawn with a corner radius of 10.
                goodpic.showImageCorner(context, it, 10f)
            }

            //商品名称
            goodname.text = entity.title

            //用户头像
            username.text = entity.goodsReleaseMember?.nickname
            entity.goodsReleaseMember?.headportrait?.let {
                userpic.showImageCircle(context, it)
            }

            //价格
            when (entity.goodsType) {
                // Types 4 and 5 share the rent branch; when funGoods is null, no price field is
                // touched.
                4,
                5 -> {
                    entity.funGoods?.let {
                        price.visibility = View.VISIBLE
                        priceunit.visibility = View.VISIBLE
                        // Only "1" selects per-day pricing; any other value, including null, shows
                        // the hourly price.
                        if (it.dayHourType == "1") {
                            //天的模式
                            price.text = it.priceDay
                            priceunit.text = "积分/天"
                        } else {
                            price.text = it.priceHour
                            priceunit.text = "积分/小时"
                        }
                        // The same labelrenew view is used in the gift branch for the
                        // money-payment hint.
                        if (it.renew == "1") {
                            labelrenew.visibility = View.VISIBLE
                            labelrenew.text = "到期可续"
                        } else {
                            labelrenew.visibility = View.GONE
                        }
                    }

                }
                else -> {
                    entity.gift?.let {
                        //moneygetintegral判断可否金额支付
                        if (it.moneygetintegral == "1") {
                            labelrenew.visibility = View.VISIBLE
                            labelrenew.text = "可金额支付"
                        } else {
                            labelrenew.visibility = View.GONE
                        }
                        // Points count as absent when integral is null or "0", and money the same
                        // way. Integral "0" with money "12" shows "12 元". Integral "30" with money
                        // "12" shows "30 积分+" followed by "12 元". Integral "30" with money "0"
                        // shows "30 积分". When both are absent, nothing is shown.
                        if (it.integral == null || it.integral == "0") {
                            if (it.money != null && it.money != "0") {
                                //只有金额
                                price.visibility = View.VISIBLE
                                priceunit.visibility = View.VISIBLE
                                price.text = it.money
                                priceunit.text = "元"
                            }
                        } else {
                            if (it.money != null && it.money != "0") {
                                //积分+金额
                                price.visibility = View.VISIBLE
                                priceunit.visibility = View.VISIBLE

                                price1.visibility = View.VISIBLE
                                priceunit1.visibility = View.VISIBLE

                                price.text = it.integral
                                priceunit.text = "积分+"

                                price1.text = it.money
                                priceunit1.text = "元"
                            } else {
                                //正常积分
                                price.visibility = View.VISIBLE
                                priceunit.visibility = View.VISIBLE

                                price.text = it.integral
                                priceunit.text = "积分"
                            }
                        }
                    }
                }
            }

            //时间提示，用户提示
            entity.shareFriendInfos?.let {
                if (it.isNotEmpty()) {
                    // Type 12 reads as shared; every other type reads as published.
                    val typeStr = when (entity.type) {
                        12 -> {
                            //分享
                            "分享"
                        }
                        else -> {
                            //发布
                            "发布"
                        }
                    }
                    // Only the first sharer in the list is named in the tip, and inside this block
                    // this name refers to that sharer rather than the bound item.
                    val entity = entity.shareFriendInfos?.get(0)
                    entity?.let {
                        // A null or blank time gives an empty prefix. A non-blank time that
                        // doesn't match the pattern makes parse throw ParseException. The pattern
                        // is read with the default time zone.
                        val timePrefix = it.time?.let { s ->
                            if (s.isNotBlank())
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).time.run {
                                    showTimeformat(this)
                                } else ""
                        } ?: ""
                        // For example, nickname N with type 12 gives "N...等用户" followed by the
                        // formatted time and then "分享了该商品".
                        tipcontent.text = "${it.nickname}...等用户${timePrefix}${typeStr}了该商品"
                    }
                }
            }

            //用户图片
            entity.shareFriendInfos?.let {
                // Only non-blank avatar addresses are kept, and addImages is skipped when none
                // remain.
                val arrayList = arrayListOf<String>()
                it.forEach {
                    if (!it.headportrait.isNullOrBlank()) {
                        arrayList.add(it.headportrait.toString())
                    }
                }
                if (arrayList.isNotEmpty()) {
                    multimageview.addImages(arrayList)
                }
            }
        }
    }
}
