/*
 * Plain holder for one mentionable user; companyId keys the selection maps.
 */
package net.dalmefen.activity.publish

class AtUserEntity (
        var companyId: String? = "",
        var nickname: String? = "",
        var headPoart: String? = "",
        var status: String? = "",
        var statusMap: UserStatusEntity? = null
)
