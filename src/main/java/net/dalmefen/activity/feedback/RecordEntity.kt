/*
 * Serializable so it can travel in the feedbackcontent extra; solve picks the status view.
 */
package net.dalmefen.activity.feedback

import java.io.Serializable

class RecordEntity(
    var time: String = "",
    var content: String = "",
    var solve: Int = 0 ,
    var count: Int =0,
    var pages: Int = 0,
    var read: Int = 1,
    var id: String ="",
    var userNoticeId: String = ""
) : Serializable
