package net.dalmefen.activity.connectdetail

import java.io.Serializable

/**
 * Every field is a nullable String defaulting to null, even numeric-looking ones such as cost and
 * balance. Readers must handle null.
 */
class ConnectUseResult(
    var encryptedHost: String? = null,
    var userCptId: String? = null,
    var cost: String? = null,
    var type: String? = null,
    var balance: String? = null,
    var gateway: String? = null,
    var token: String? = null,
    var webrtc: String? = null,
    var cptId: String? = null,
    var ice_stun: String? = null,
    var ice_turnPassword: String? = null,
    var ice_turnUrl: String? = null,
    var ice_turnUsername: String? = null,
    var isFree: String? = null,
    var md5Token: String? = null,
    var codePattern: String? = null,
) : Serializable {
    /** Marks a connection to a cafe (market) computer or to the user's own one; set by the presenters. */
    var isCafe: Boolean? = null
    var isSelfCpt: Boolean? = null
}
