/*
 * Describes a page entry by type, two levels of position, and its name, scheme and url.
 */
package net.dalmefen.activity.web

class NewTaskEntity(
    var type: Int? = 0,                     //类型
    var mainIndex: Int? = 0,                //第一层位置
    var mainSubIndex: Int? = 0,             //第二层位置
    var pageName: String? = null,           //页面名称
    var pageScheme: String? = null,         //页面scheme
    var pageUrl: String? = null,            //页面url
)
