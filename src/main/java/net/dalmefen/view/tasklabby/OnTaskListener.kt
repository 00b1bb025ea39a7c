/*
 * Declares an empty marker interface with no members to implement.
 */
package net.dalmefen.view.tasklabby

interface OnTaskListener
