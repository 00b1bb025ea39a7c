package net.dalmefen.activity.mynetdisk

/**
 * Message codes for upload events; values must stay distinct so a receiver can tell them apart.
 */
const val MSG_UPLOAD = 0
const val MSG_UPLOAD_PROGRESS = 1
const val MSG_UPLOAD_SIZECHANGE = 2
const val MSG_UPLOAD_SUCCESS = 3
const val MSG_TIP = 4
