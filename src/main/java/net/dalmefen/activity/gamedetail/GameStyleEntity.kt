/*
 * Holds style settings for a game detail page: a title, a split flag, and image or color values as
 * strings for each section, with comments naming where each is used. Every field is nullable and
 * defaults to an empty string, or 0 for isSplit, so an object can be built with no arguments.
 */
package net.dalmefen.activity.gamedetail

class GameStyleEntity(
    //标题
    var title: String? = "",
    
    //分栏
    var isSplit: Int? = 0,
    
    //游戏简介
    var profileImg: String? = "",
    
    //得分看板
    var scoreImg: String? = "",
    
    //半屏评论
    var halfScreenImg: String? = "",
    
    //觉得好玩
    var likeGameImg: String? = "",
    
    //评论
    var commentImg: String? = "",
    
    //主页评论背景
    var commentPrimaryImg: String? = "",
    
    //次页评论背景
    var commentSecondaryImg: String? = "",
    
    //评论按钮背景
    var commentButtonImg: String? = "",
    
    //评论详情-背景
    var commentDetailImg: String? = "",
    
    //留下评论背景
    var leaveCommentImg: String? = "",
    
    //title小图
    var titleIcon: String? = "",
    
    //《第六感》-图标
    var leaveScoreIcon: String? = "",
    
    //《第六感》goodWhat-背景
    var scoreaddIcon: String? = "",
    
    //《第六感》goodWhat-按钮
    var leaveScoreButtonImg: String? = "",
    
    //得分看板-小图
    var scoreIcon: String? = "",
    
    //得分看板-字体颜色
    var scoreColor: String? = "",
    
    //评论详情-按钮样式
    var commentDetailButtonImg: String? = "",
    
    //评论详情-分享图标
    var commentDetailIcon: String? = "",
    
    //评论详情-分割线
    var lineColor: String? = ""
)
