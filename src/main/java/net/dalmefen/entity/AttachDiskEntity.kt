/*
 * Holds two lists of disk details, both null until assigned.
 */
package net.dalmefen.entity

class AttachDiskEntity{
    var alreadyAttachDisk:List<AttachDiskDetailEntity> ?=null
    var NotalreadyAttachDisk:List<AttachDiskDetailEntity> ?= null
}
