/*
 * One notification setting: code, display name, current value and id.
 */
package net.dalmefen.activity.pushmanager

data class PushBean(
    val code: String,
    val confName: String,
    val confValue: String,
    val id: Int
)
