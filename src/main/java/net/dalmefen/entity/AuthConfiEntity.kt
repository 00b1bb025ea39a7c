package net.dalmefen.entity

/**
 * 实名初始化参数
 */
class AuthConfiEntity(var open: Int? = 1,/*判断是否展示  1 是  2 否*/
                      var skip: Int? = 1,/*判断是否跳过  1 不可跳过  2 可跳过*/
                      var title: String? = "",/*认证弹框标题*/
                      var overTitle: String? = "")/*认证完成后标题*/
