/*
 * A process-wide flag, set by LineUpDialogFragment.show and cleared in onDismiss.
 */
@file:JvmName("LineUpDialogFragmentKt")

package net.dalmefen.fragment.lineup

var isLineUpDialogFragmentShowing = false
