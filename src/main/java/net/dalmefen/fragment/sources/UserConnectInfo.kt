/*
 * Three string fields, each defaulting to empty, and unlike its neighbours it is not Serializable.
 */
package net.dalmefen.fragment.sources

class UserConnectInfo(
    var encryptedHost: String? = "",
    var userCptId: String? = "",
    var gateway: String? = ""
) {
}
