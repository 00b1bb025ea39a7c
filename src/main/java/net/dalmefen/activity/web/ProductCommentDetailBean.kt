package net.dalmefen.activity.web

import java.io.Serializable
import net.dalmefen.activity.productcommet.ProductCommentFirstBean

/**
 *
 * @desc 游戏评论详情
 */
data class ProductCommentDetailBean(
    var ProductComment: ProductCommentFirstBean? = null,
    var ProductId: String? = "",
    var Productbg: String? = "",
    var ProductName: String? = ""
) : Serializable
