/*
 * Row model for ModAdapter. Only id is required, and the other fields default to zero, empty
 * strings or a null member.
 */
package net.dalmefen.fragment.my

class NewModEntity(val id: String, var likeNum: Int? = 0, var collect:Int? =0, var self: Int? = 0, var histoCompanyId: String? = "", var companyid: String? ="", var gameid: String? ="", var fileurl: String? ="", var name: String? ="", var filedescription: String? ="", var fileusage: String? ="", var pic: String? ="", var createtime: String? ="", var createday: String? ="", var gameName: String? ="", var typeName: String? ="",var member: ModMemberEntity? =null){
}
