/*
 * Holds one optional string per advertising network, each null unless given; nothing here reads or
 * checks the values.
 */
package net.dalmefen.entity

class ApiAdvertiseToastDownloadNewEntity(var chuanshanjia: String? = null,/*穿山甲*/
                                         var youlianghui: String? = null, /*优量惠*/
                                         var kuaishou: String? = null,/*快手*/
                                         var baidu: String? = null, /*百度*/
                                         var sigmob: String? = null,/*sigmob*/
                                         var unity: String? = null/*unity*/)
