package net.dalmefen.activity.productcommet

/**
 * One page of product comments.
 */
class ProductCommentBean(
    var nowPage: Int = 0,
    var totalPage: Int = 0,
    var data: List<ProductCommentFirstBean>? = null
)
