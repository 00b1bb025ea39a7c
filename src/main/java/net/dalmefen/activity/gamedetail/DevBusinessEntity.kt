package net.dalmefen.activity.gamedetail

import java.io.Serializable

import net.dalmefen.activity.hpcgamedetail.BusinessVoBean
import net.dalmefen.activity.hpcgamedetail.UnBusinessVoBean

/**
 * Class : 内购商省略
 */
class DevBusinessEntity(var unBusinessVo: MutableList<UnBusinessVoBean>? = mutableListOf(),
                        var businessVo: MutableList<BusinessVoBean>? = mutableListOf()) : Serializable
