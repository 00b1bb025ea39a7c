/*
 * Plain holder for three follow-related strings, each defaulting to empty.
 */
package net.dalmefen.view.dynamicview

class AttentionBean(var attentionStatus : String = "",// 关注状态
                    var attention: String = "",       // 关注
                    var attentions: String = ""       // 被关注
)
{

}
