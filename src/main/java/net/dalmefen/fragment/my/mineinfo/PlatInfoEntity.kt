/*
 * Combines one platform's display data with that user's account details on it. It also reports a
 * list view type derived from the platform pid.
 */
package net.dalmefen.fragment.my.mineinfo

import com.chad.library.adapter.base.entity.MultiItemEntity

class PlatInfoEntity(
    var platForm: PlatFormShowEntity? = null,
    var account: MutableList<AccountEntity>? = null,
    var honAccount: HonAccountEntity? = null,
    var steamAccount: SteamAccountEntity? = null,
    var peripheralInfo: String? = ""
) : MultiItemEntity {
    /** Whether the user has an account bound on this platform. */
    var isOnBind: Boolean = false

    /**
     * A pid of "0" gives type 0 and "1" gives type 1. Any other pid, including a null platForm or
     * pid, gives type 2.
     */
    override fun getItemType(): Int {
        return when (platForm?.pid) {
            "0" -> 0
            "1" -> 1
            else -> 2
        }
    }
}
