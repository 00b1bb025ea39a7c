/*
 * Holds score, exp, continueNum and checkinInfo as nullable strings that default to empty.
 */
package net.dalmefen.activity.main

class SignedInfoEntity(

    var score:String? = "",
    var exp:String? = "",
    var continueNum:String? = "",
    var checkinInfo:String? = ""
)
