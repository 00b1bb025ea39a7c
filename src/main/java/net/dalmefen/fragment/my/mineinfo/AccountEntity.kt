/*
 * Holds one account record; every field is nullable, strings default to empty, steamInfo to null
 * and type to 0.
 */
package net.dalmefen.fragment.my.mineinfo

/**
 * As a data class, its equals, hashCode and copy cover all nine fields.
 */
data class AccountEntity (
    var id:String?                          = "", //主键id
    var companyid:String?                   = "",
    var accountnameshow:String?             = "", //跳转到登录界面的用户名
    var accountname:String?                 = "",//steam用户名
    var accountpassword:String?             = "",//steam用户密码
    var createtime:String?                  = "",
    var steamInfo:AccountSteamInfo?         = null,//steam信息
    var pid:String?                         = "", //授权用户名
    var type:Int?                           = 0 //1-是steam平台
)
