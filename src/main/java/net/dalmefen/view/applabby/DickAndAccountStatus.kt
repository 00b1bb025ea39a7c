/*
 * Holds nullable rent and account status integers plus two picture URLs.
 */
package net.dalmefen.view.applabby

class DickAndAccountStatus(
var isNowRent: Int? = 2,
var isRent: Int? = 2,
var isDick: Int? = 2,
var haveUserOwnAccount: Int? = 0,
var guideAppsPicUrl: String? = null,
var guideAssetsPicUrl: String? = null
)
