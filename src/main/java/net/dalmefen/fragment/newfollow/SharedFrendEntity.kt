/*
 * Mutable holder for nickname, headportrait and time strings, empty by default; the secondary
 * constructor fills all three.
 */
package net.dalmefen.fragment.newfollow

class SharedFrendEntity() {
    var nickname: String? = ""
    var headportrait: String? = ""
    var time:String?=""
    constructor(nickname: String?,headportrait: String?,time:String?) : this() {
        this.nickname = nickname
        this.headportrait = headportrait
        this.time = time
    }
}
