/*
 * Wraps an optional SignedInfoEntity under the checkinInfo field; null by default.
 */
package net.dalmefen.activity.main

class CheckinInfoEntity(var checkinInfo: SignedInfoEntity? = null)
