/*
 * Plain data holder for one goods entry. Every field is a mutable, nullable property with a
 * default value, so an instance can be built with no arguments and any field can be filled in
 * later.
 */
package net.dalmefen.fragment.keyboard

/**
 * integral is the only Int field. money is the only String field whose default is not empty.
 */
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
    var bg_img_url: String? = "",
)
