/*
 * Holds quota details: a text description plus used and total counts, defaulting to empty, zero
 * and one.
 */
package net.dalmefen.fragment.using

class CptOtherParam {
    var quotaInfo:String?=""
    var useQuota:Int? =0
    var totalQuota:Int?=1
    constructor(){}
    constructor(quotaInfo:String?,useQuota:Int?,totalQuota:Int?){
        this.quotaInfo=quotaInfo
        this.useQuota=useQuota
        this.totalQuota=totalQuota
    }
}
