package net.dalmefen.activity.topic

/**
 * Every field is nullable and has a default; likeStatus is a string flag that starts at "0".
 */
class TopicDetailEntity (
	var releaseDynamic: Boolean? = false, //当前用户是否能发布动态
	var likeStatus: String? = "0",//话题点赞状态
	var 	id: String? = null,// 	话题ID
	var title: String? = "", //话题标题
	var 	readNum: Int? = 0,// 	阅读量
	var 	discussNum: Int? = 0,// 	评论量
	var 	coverUrl: String? = "",// 	封面图URL
	var topDesc: String? = "",// 	描述
	var iconUrl: String? = "",// 	话题icon URL
	var dynamicLatelyTime: String? = ""// 	最近动态时间（上一次发布动态的时间）
)
