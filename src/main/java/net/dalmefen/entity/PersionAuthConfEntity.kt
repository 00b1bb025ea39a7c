/*
 * Groups one nullable AuthConfiEntity for each of four areas, so any area the caller leaves unset
 * stays null.
 */
package net.dalmefen.entity

class PersionAuthConfEntity (
    var connect: AuthConfiEntity? = null,       //互联
    var community:AuthConfiEntity? = null,      //社区
    var shop:AuthConfiEntity? = null,           //商店
    var game:AuthConfiEntity? = null            //游戏
)
