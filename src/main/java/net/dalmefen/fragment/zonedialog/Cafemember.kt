/*
 * Holds a member's nickname and avatar, both nullable and defaulting to empty.
 */
package net.dalmefen.fragment.zonedialog

class Cafemember(
    var nickname: String? = "",
    var headportrait: String? = "",
) {
}
