/*
 * Extra response flag holding whether the user already has an account.
 */
package net.dalmefen.fragment.playnow

class CafeOtherParam (
    var userHaveAccount:Int? = 0
        )
