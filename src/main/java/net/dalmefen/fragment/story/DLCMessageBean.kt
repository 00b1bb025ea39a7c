package net.dalmefen.fragment.story

/**留言数据封装实体类**/
class DLCMessageBean(
    var id: String? = "",
    var companyid: String? = "",
    var content:String? = "",
    var createtime: String? = "",
    var createday: String? = "",
    var type: String? = "",
    var tocompanyid: String? = "",
    var isdisplay: String? = "",
    var resourceid: String? ="",
    var nickname: String? = "",
    var headPortrait: String? ="",
    var userName: String? = "",
    var publishTime: String? = ""
)
