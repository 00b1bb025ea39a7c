/*
 * Serializable author profile nested in NewModEntity; all fields default to empty.
 */
package net.dalmefen.fragment.my

import java.io.Serializable

class ModMemberEntity(var companyid:String="",var nickname:String="",var headportrait:String="",var username:String="") : Serializable {
}
