package net.dalmefen.ad

/**
 * 1.图片url
 * 2.图片Y轴位置
 * 3.图片X轴位置
 * 4.图片长宽比
 * 5.图片宽度
 * 6.广告跳转地址
 * 7.外部浏览器是否打开 1：打开，0:不打开
 */
class ADAllEntity
(var picUrl: String? = "",
 var yAxis: String? = "",
 var xAxis: String? = "",
 var rate: String? = "",
 var width: String? = "",
 var advertistingLink: String? = "",
 var open: String = "")
