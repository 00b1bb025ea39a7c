/*
 * Holds one collected shop for MineCollectShopAdapter; score stays a string and goodsList may be
 * null.
 */
package net.dalmefen.fragment.my

class MineCollectShopEntity(
        //id: 收藏id
        //companyid: 公司id
        //score: 平均评分
        var id:String?="",
        var companyid:String?="",
        var name:String?="",
        var avt:String?="",
        var score:String?="",
        var goodsList:List<ShopGameEntity>?=null
        )
