/*
 * States of the follow button, declared as NOFOCUS, LOADING, FOCUSED.
 */
package net.dalmefen.view

enum class FocusStatus{NOFOCUS, LOADING, FOCUSED}
