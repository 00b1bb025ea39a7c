package net.dalmefen.entity

/**
 * 配置新增的广告接口对象
 */
class ApiADEntity(var loding: String? = null,/*加载广告*/
                  var open: String? = null, /*开机广告*/
                  var poster: String? = null,/*海报*/
                  var find_list: String? = null, /*发现游戏,游戏置顶广告*/
                  var my_resources: String? = null,/*我的资源*/
                  var home_using: String? = null,/*首页使用页*/
                  var resources_buy: String? = null)/*集市广告*/
