/*
 * AssistMouseModeKeyView is declared as an empty class with no members.
 */
package net.dalmefen.view.cuskeyboard

class AssistMouseModeKeyView
