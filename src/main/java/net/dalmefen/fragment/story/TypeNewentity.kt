package net.dalmefen.fragment.story

import java.io.Serializable

//消息未读类。
class TypeNewentity(
    /**
     * type : 0
     * number : 1
     */
    var type : String? = "",
    var number : Int? = 0,
    var member : MembertypeEntity? = null
):Serializable
