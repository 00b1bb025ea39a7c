package net.dalmefen.activity.hottag

/**
"title": "圣诞节快乐",//标题
"discussNum": "12342", //话题讨论数
"joinNum": "21344"   //参与数
"releaseDynamic"     //关联动态
 */

class HotTagListBean(
   var releaseDynamic:String?="",
   var title:String?="",
   var discussNum:String?="",
   var joinNum:String?=""
)
