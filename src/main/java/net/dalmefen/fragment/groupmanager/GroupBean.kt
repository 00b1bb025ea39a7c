package net.dalmefen.fragment.groupmanager

//groupList
class GroupBean(
        var id: String? = "",
        var companyid: String? = "",
        var type: String? = "",
        var name: String? = "",
        var pic: String? = "",
        var isdisplay: String? = "",
        var gamekeyCount: String? = "",
        var gameid: String? = ""
)
