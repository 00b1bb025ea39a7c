/*
 * Disk capacity result: isUsed drives the progress bar, and the strings fill the label.
 */
package net.dalmefen.activity.cloudmanager

class DiskCapEntity(var totalCapacity:Float?=100.0f,//支持小数点格式
                    var isUsed:Float?=0.0f,
                    var usedCapacity:String?="",
                    var unUsedCapacity: String?="" )
