package net.dalmefen.entity

import java.io.Serializable

/**
 * updateStatus must be supplied and stays fixed. registerShowInfo stays null unless given.
 */
class CheckVersionEntity(val updateStatus:Int, var registerShowInfo:RegisterShowInfo?=null):Serializable
