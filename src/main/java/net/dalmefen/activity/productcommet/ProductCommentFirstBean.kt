/*
 * Holds one product review as a serializable record: reviewer, order and goods identifiers, text,
 * attached media in imgObj, counts and the shop's reply. Every field has a default, so an instance
 * can be built with no arguments, and the class can travel in an Intent or Bundle.
 */
package net.dalmefen.activity.productcommet

import java.io.Serializable

data class ProductCommentFirstBean(
    var member: CommentMemberBean? = null,
    var id: String? = "",
    var companyid: String? = "",
    var ordernumber: String? = "",          //订单编号
    var shopgoodsid: String? = "",          //商品ID
    var goodsSpecsId: String? = "",         //商品规格ID
    var goodsnameSpecsname: String? = "",   //商品名称和商品规格名称
    var content: String? = "",
    var img: String? = "",
    var imgObj: List<ImgObjBean>? = null,
    var level: String? = "",
    var score: String? = "",
    var replynum: Int? = 0,                 //评论数
    var favournum: Int? = 0,                //点赞数
    var createtime: String? = "",
    var createday: String? = "",
    var isdisplay: String? = "",
    var thisUserPrize: String? = "0",
    var shopUserConnent: String? = ""       //商家回答内容
) : Serializable
