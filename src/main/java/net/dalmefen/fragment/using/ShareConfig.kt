/*
 * Holds a flag, a user picture URL and a company id as strings, each defaulting to "0" unless
 * passed in.
 */
package net.dalmefen.fragment.using

class ShareConfig {
    var flag:String?="0"
    var userPicUrl:String?="0"
    var userCompanyId:String?="0"
    constructor(){}
    constructor(flag:String?,userPicUrl:String?,userCompanyId:String?){
        this.flag=flag
        this.userPicUrl=userPicUrl
        this.userCompanyId=userCompanyId
    }
}
