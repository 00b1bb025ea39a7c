/*
 * Holds one goods entry from the goods page request, with every field nullable and most defaulting
 * to empty strings.
 */
package net.dalmefen.fragment.gamedescribe

/**
 * DescribeAdapter reads goodsType ("5" shows zoneName), renew ("1" is renewable), dayHourType ("1"
 * daily price, "2" or "3" hourly price) and status ("1" hides the in-use badge), all compared as
 * strings.
 */
class GameGoods(var id: String? = "",
                var code: String? = "",
                var img: String? = "",
                var browser_num: String? = "",//热度
                var orders_number: String? = "",//购买量
                var goodsType: String? = "",
                var week_buy: String? = "",//周销量
                var status: String? = "",//状态
                var wishNum: String? = "",
                var myWish: String? = "",//是否收藏过
                var title: String? = "",
                var typeMap: TypeMapBean? = null,
                var statusMap: StatusMapBean? = null,
                var dayHourType: String? = "",
                var priceHour: String? = "",
                var priceDay: String? = "",
                var renew: String? = "",
                var FunMember: funMemberBean? = null,
                var platformImg: String? = "",//平台图标
                var numbers: String? = "",//授权编号
                var bgImgUrl: String? = "",//背景部头
                var target: String? = "",
                var targetId: String? = "",
                var zoneName: String? = "",
                var jumpLink: String? = "")
