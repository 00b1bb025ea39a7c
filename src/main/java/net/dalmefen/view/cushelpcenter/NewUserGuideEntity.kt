package net.dalmefen.view.cushelpcenter

import java.io.Serializable

/**
 * One beginner's lesson of listNewUserTeach: its name, description and length in minutes, its
 * status ("0" not done yet) and the page (url, id and group) that teaches it.
 */
class NewUserGuideEntity : Serializable {
    var id: String? = ""
    var teachname: String? = ""
    var descript: String? = ""
    var time: String? = ""
    var status: String? = ""
    var url: String? = ""
    var group: String? = ""
}
