/*
 * Holds one reward option; the adapter treats isUse 1 as preselected.
 */
package net.dalmefen.fragment.communtyfauces

class RewardCreateBean(
    var type: String? = "",
    var score: String? = "",
    var isUse: Int? = 0,
    var limit: String? = ""
) {
}
