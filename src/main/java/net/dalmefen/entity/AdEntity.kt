package net.dalmefen.entity

import java.io.Serializable

/**
 * 开屏广告对象
 */
class AdEntity(var id: String = "",/*广告id*/
               var advermodel: String = "android", /*广告模式*/
               var advertype: String = "3",/*展示类型*/
               var adverlocationpictureurl: String = "", /*广告图片*/
               var ouradverjumpurl: String = "",/*广告内容*/
               var ouradverjumpurlforerror: String = "",/*失败时展示的url*/
               var ouradverjumpareatype: String = "",/*跳转区域*/
               var ourAdverIsVertical: String = "",/*展示方向*/
               var adverlocationdescript: String = "",/*摘要*/
               var adverlocationtitle: String = "",/*标题*/
               var allowclosesecond: String = "5",/*开机广告保持秒数*/
               var tipbuttionshow: String = "0",/*展示按钮的标识*/
               var tipbuttonurl: String = "",/*按钮跳转网页*/
               var hwgameid: String = ""/*游戏id*/) : Serializable
