/*
 * Holds two nullable strings, a need-score flag and cptId, both of which default to empty strings.
 */
package net.dalmefen.activity.webrtcconnect

class DisconnectBean(var  isNeedScore : String? = "", var cptId: String? = "") {

}
