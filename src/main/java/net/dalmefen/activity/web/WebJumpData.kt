/*
 * Mutable jump URL and client-button fields, each defaulting to an empty string.
 */
package net.dalmefen.activity.web

class WebJumpData(var jumpurl: String = "", var jumpClientButtonWay: String = "", var jumpClientButtonUrl: String = "")
