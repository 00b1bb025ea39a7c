/*
 * A singleton no-argument function whose invoke does nothing.
 */
package net.dalmefen.activity.allgamedetail

/**
 * 实名认证+发布的空处理
 */
internal object RealNameAuthAndPublishAction : ()->Unit {
    override fun invoke() {

    }
}
