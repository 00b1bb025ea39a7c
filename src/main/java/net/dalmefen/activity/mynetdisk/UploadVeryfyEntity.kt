package net.dalmefen.activity.mynetdisk

/**
 * 上传之前验证
 */
class UploadVeryfyEntity(
    var exist: Int? = 0,
    var uuid: String? = ""
)
