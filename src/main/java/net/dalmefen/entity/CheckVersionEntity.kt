package net.dalmefen.entity

import java.io.Serializable

/**
 * UpdateStatus must be supplied and stays fixed. registerShowInfo stays null unless given.
 */
class CheckVersionEntity(val UpdateStatus:Int, var registerShowInfo:RegisterShowInfo?=null):Serializable
