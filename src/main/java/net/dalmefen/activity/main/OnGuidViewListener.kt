/*
 * Callback that GuidView calls when its guide images end or skip is tapped.
 */
package net.dalmefen.activity.main

interface OnGuidViewListener {
    fun onGuidViewComplete()
}
