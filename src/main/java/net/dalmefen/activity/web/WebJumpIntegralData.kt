/*
 * Mutable URL and Android button fields, each defaulting to an empty string.
 */
package net.dalmefen.activity.web

class WebJumpIntegralData(var url:String="", var buttonwayandroid: String = "", var buttonurlandroid: String = "")
