/*
 * Wraps one mutable nullable type name that defaults to empty when omitted.
 */
package net.dalmefen.activity.gamedetail

class typeNameBean(
    var typename: String? = ""
)
