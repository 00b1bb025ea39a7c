/*
 * Carries one goods entry, as listed in KeyBoardGoodsBean.goodsList. Almost every field is a
 * nullable String defaulting to empty, so values such as numbers, weight and money arrive as text
 * and must be parsed before any arithmetic. integral is the only Int field and defaults to 0, and
 * money alone defaults to "0" rather than empty.
 */
package net.dalmefen.activity.gamekeyboard

class GoodsListBean(
        var id: String? = "",
        var code: String? = "",
        var name: String? = "",
        var imgUrl: String? = "",
        var numbers: String? = "",
        var refreshusenumbers: String? = "",
        var usetotalnumbers: String? = "",
        var refreshtype: String? = "",
        var refreshnumber: String? = "",
        var weight: String? = "",
        var status: String? = "",
        var moneygetintegral: String? = "",
        var integral: Int? = 0,
        var money: String? = "0",
        var productintroduction: String? = "",
        var goodstype: String? = "",
        var clickjumpurl: String? = "",
        var createtime: String? = "",
        var createday: String? = "",
        var isdisplay: String? = "",
        var exhibitionImgUrl: String? = "",
        var introduceImgUrl: String? = "",
        var realGoodsType: String? = "",
        var verticalChart: String? = "",
        var browserNum: String? = "",
        var ordersNumber: String? = "",
        var typeId: String? = "",
        var bg_img_url: String? = ""
) {

}
