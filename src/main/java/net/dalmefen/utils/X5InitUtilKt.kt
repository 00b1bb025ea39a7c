/*
 * Process-wide X5 state written by X5InitUtil: the success flag and the last reported progress.
 */
@file:JvmName("X5InitUtilKt")

package net.dalmefen.utils

var isX5InitSuccess = false
var x5InitProgress = 0
