package net.dalmefen.utils.updatadialog

import androidx.core.content.FileProvider

/**
 * 文件提供者
 */
class XupdateFileProvider : FileProvider()
