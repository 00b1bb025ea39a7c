/*
 * Callback that ImageDownloadDialogFragment invokes after the user taps its save option.
 */
package net.dalmefen.fragment.story

interface DownloadImageListener {
     fun downloadimage()
}
