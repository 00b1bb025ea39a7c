package net.dalmefen.activity.gamedetail

class YdnFunGoodsBean(
    var id: String = "",
    /**
     * 区域名称
     */
    var zoneName: String = "",
    /**
     * 商品详情链接
     */
    var goodsdetailUrl: String = "",
    /**
     * 是否为新发布 0是 1否
     */
    var newPublish: String = "",
    /**
     * 企业id
     */
    var companyid: String = "",
    /**
     * 游戏类型code集合
     */
    var gameList:MutableList<gameListBean>? = null,
    /**
     * 商品名称
     */
    var goodsName: String = "",
    var typeName:MutableList<typeNameBean>? = null,
    /**
     * 供应商名称
     */
    var companyname: String = "",
    /**
     * 商品code
     */
    var code: String = "",
    /**
     * 上架时间
     */
    var createtime: String = "",
    /**
     * 到期时间
     * 年-月-日
     */
    var createday: String = "",
    /**
     * 0显示 1 未显示
     */
    var isdisplay: String = "",
    /**
     * 发布时间
     */
    var publishTime: String = "",
    /**
     * 0有效  1-无效
     */
    var status: String = "",
    /**
     * 是否开启游戏0开 1-关
     */
    var opengamestatus: String = "",
    /**
     * 开启游戏Id
     */
    var opengamecptid: String = "",
    /**
     * 商品名称
     */
    var name: String = "",
    /**
     * 图片地址
     */
    var imgUrl: String = "",
    /**
     * 商品banner图地址
     */
    var banner: String = "",
    /**
     * 0 不限制  1、自创角色
     */
    var buyRole: String = "",
    /**
     * 类型：1、自开号 2、打折（折扣号），3、共享（共享号）
     */
    var type: String = "",
    /**
     * 商品类型字段：自开号1 常驻2
     *
     */
    var typeDesc: String = "",
    /**
     * 商品是否可续费 1不可 2可
     */
    var renew: String = "",
    /**
     * 共享 时间段 开始
     */
    var hourStarttime: String = "",
    /**
     * 共享 时间段 介绍
     */
    var hourEndtime: String = "",
    /**
     * 打折号 时间段 开始
     */
    var dayStarttime: String = "",
    /**
     * 打折号 时间段 结束
     */
    var dayEndtime: String = "",
    /**
     * 是否支持退款 1支持 2拒绝
     */
    var refund: String = "",
    /**
     * 折扣号和共享号 按小时/天卖 1小时 2时间段 3天
     */
    var dayHourType: String = "",
    /**
     * 按小时的价格
     */
    var priceHour: String = "",
    /**
     * 按天的价格
     */
    var priceDay: String = "",
    /**
     * 帐号
     */
    var account: String = "",
    /**
     * 密码
     */
    var password: String = "",
    /**
     *  反馈量
     */
    var feedbackNum: String = "",
    /**
     * 交易量(购买人数)
     */
    var commentNum: String = "",
    /**
     * 浏览量
     */
    var browserNum: String = "",
    /**
     * 平台id
     */
    var platformId: String = "",
    /**
     * 平台名称
     */
    var platformName: String = "",
    /**
     *  提货人id
     */
    var autoUserId: String = "",
    /**
     *  提货人名称
     */
    var autoDesc: String = "",
    /**
     * 提货时间
     */
    var autoTime: String = "",
    /**
     * 商品剩余库存
     */
    var remaintime: String = ""
)
