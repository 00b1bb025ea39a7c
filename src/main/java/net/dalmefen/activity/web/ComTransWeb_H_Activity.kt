/*
 * Reuses the transparent web page unchanged under another class.
 */
package net.dalmefen.activity.web

class ComTransWeb_H_Activity: ComTransWeb_V_Activity() {
}
