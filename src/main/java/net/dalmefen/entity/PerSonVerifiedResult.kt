/*
 * Carries a verification result whose status, special and authStatus codes start at 2, 1 and -1,
 * with an empty message.
 */
package net.dalmefen.entity

class PerSonVerifiedResult {
    var status: Int? = 2
    var special: Int? = 1
    var authStatus: Int? = -1
    var message: String? = ""
}
