package net.dalmefen.entity

/**
 * 下载广告
 */
class ApiadvertiseToastDownloadMesNewEntity(var chuanshanjia: String? = null,/*穿山甲*/
                                            var youlianghui: String? = null, /*优量惠*/
                                            var kuaishou: String? = null,/*快手*/
                                            var baidu: String? = null, /*百度*/
                                            var sigmob: String? = null,/*sigmob*/
                                            var unity: String? = null/*unity*/)
