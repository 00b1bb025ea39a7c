/*
 * Maps each emitted directory path to the first entry that listFiles returns for it. A missing
 * directory is created first, and an empty directory yields null.
 */
package net.dalmefen.utils.minasocket

import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private fun firstFileIn(path: String): File? {
    val file = File(path)
    if (!file.exists()) {
        file.mkdirs()
    }
    if (file.listFiles().isEmpty()) {
        return null
    }
    return file.listFiles()[0]
}

//读取路径下第一个文件
private fun Flow<String>.firstFiles(): Flow<File?> {
    return map { firstFileIn(it) }
}
