/*
 * Declares an empty singleton object that holds no members or state.
 */
package net.dalmefen.utils

object TransferManager {
}
