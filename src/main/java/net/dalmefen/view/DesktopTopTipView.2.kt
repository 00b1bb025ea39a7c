package net.dalmefen.view

/**
 * Process-wide flag held only in memory, so it resets whenever the process restarts.
 */
var netNoTipAgain = false
