/*
 * Extracts a zip archive into a directory, and builds a zip archive from a file or a directory
 * tree. unzipFile walks the archive's entries, checks each target path with isInsideDir, creates
 * parent directories and passes each entry to writeOutZipEntry. writeOutZipEntry opens the entry
 * stream and hands it to writeOutInputStream, which copies the bytes. zipFile opens a CRC-checked
 * ZipOutputStream on the target and calls zip, which recurses through directories and writes one
 * entry per regular file. Archives, entry streams and output files are closed in finally blocks,
 * so a failing entry still releases them.
 */
package net.dalmefen.utils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.CRC32
import java.util.zip.CheckedOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import net.dalmefen.entity.SafeZipFile

/**
 * Tag passed to every LogUtil.i call in this file.
 */
val ZIPTAG = "ZipUtil"

/**
 * @Description 解压文件
 */
@Throws(IOException::class, Exception::class)
fun unzipFile(file: File, targetFile: File) {
    // A missing archive fails before the target directory is created.
    if (!file.exists()) {
        LogUtil.i(ZIPTAG, "zipfile not exist")
        throw Exception("zipfile not exist")
    }

    if (!targetFile.exists()) {
        targetFile.mkdirs()
    }

    LogUtil.i(ZIPTAG, "start unzip path:${file.absolutePath}")
    //文件中归档个文件
    var zipfile: ZipFile? = null
    try {
        zipfile = SafeZipFile(file)
        val entries = zipfile.entries()
        while (entries.hasMoreElements()) {
            val zipEntry = entries.nextElement()
            // Directory entries are skipped. Directories are created only as parents of file
            // entries, so an empty directory in the archive is not recreated.
            if (zipEntry == null || zipEntry.isDirectory) {
                continue
            }

            // Canonical paths resolve "..", so an entry "../a.txt" under target /data/out resolves
            // to /data/a.txt and fails the prefix test. That aborts the whole extraction, and
            // files written by earlier entries stay on disk.
            if (!isInsideDir(targetFile, File(targetFile, zipEntry.name))) {
                throw IOException("zip entry outside target dir: ${zipEntry.name}")
            }

            LogUtil.i(ZIPTAG, "write file ${zipEntry.name}")
            // Parent directories must exist before the output file is opened; for example, entry
            // "img/a/b.png" needs img/a.
            File(targetFile, zipEntry.name).parentFile?.mkdirs()
            writeOutZipEntry(zipfile, zipEntry, targetFile, zipEntry.name)
        }
    } finally {
        zipfile?.close()
    }
}

private fun isInsideDir(dir: File, file: File): Boolean {
    val dirPath = dir.canonicalPath
    // The trailing separator stops a sibling such as /data/outer from passing as inside /data/out.
    val prefix = if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator
    return file.canonicalPath.startsWith(prefix)
}

@Throws(IOException::class)
fun writeOutZipEntry(zipFile: ZipFile, zipEntry: ZipEntry?, outputDir: File?, outputFileName: String?) {
    var zipStream: InputStream? = null
    try {
        // writeOutInputStream leaves its input open, so this method owns the entry stream and
        // closes it.
        zipStream = zipFile.getInputStream(zipEntry)
        writeOutInputStream(outputDir, outputFileName, zipStream)
    } finally {
        zipStream?.close()
    }

}

@Throws(IOException::class)
fun writeOutInputStream(outputDir: File?, outputFileName: String?, `is`: InputStream?) {
    var os: BufferedOutputStream? = null
    try {
        //输出
        val outputFile = File(outputDir, outputFileName)
        // Any existing file at this path is truncated and overwritten.
        os = BufferedOutputStream(outputFile.outputStream())


        val bis = BufferedInputStream(`is`)
        val BUFFER_SIZE = 8 * 1024
        //创建存储缓冲区
        val bufArr = ByteArray(BUFFER_SIZE)
        var len = bis.read(bufArr, 0, BUFFER_SIZE)
        // read returns -1 only at end of stream; a zero-length read just loops again.
        while (len >= 0) {
            //输出
            os!!.write(bufArr, 0, len)
            len = bis.read(bufArr, 0, BUFFER_SIZE)
        }

        LogUtil.i(ZIPTAG, "wirte file $outputFileName success")
    } finally {
        os?.close()
    }
}


/**
 * 描述：JAVA的zip压缩和解压缩工具类
 */
@Throws(IOException::class)
fun zipFile(targetFile: File, name: String, srcfile: File) {
    //判断源目录是否存在
    if (!srcfile.exists()) {
        throw FileNotFoundException("未找到源文件")
    }
    //创建zip
    try {
        // Closing out in the finally block finishes the archive by writing its central directory.
        var out = ZipOutputStream(CheckedOutputStream(targetFile.outputStream(), CRC32()))
        try {
            //开始压缩
            zip(out, name, srcfile)
            //关闭流
            out!!.flush()
        } finally {
            out!!.close()
        }

    } catch (e: Exception) {
        throw e
    }

}

/**
 * 文件压缩
 */
@Throws(IOException::class)
fun zip(zipOutputStream: ZipOutputStream, name: String, fileSrc: File, parent: String = "") {
    if (fileSrc.isDirectory) {
        LogUtil.i(ZIPTAG, "需要压缩的地址是目录")
        //创建zip实体（文件夹）
        val sfa = fileSrc.listFiles()
        var length = sfa.size
        var i = 0
        val dirPath = name + "/"
        LogUtil.i(ZIPTAG, "目录名: $dirPath")
        while (i < length) {
            // Child entry names are built only from parent, which starts empty, so the top
            // directory's own name is left out. Zipping "logs" holding "a.txt" and "x/b.txt"
            // yields the entries "a.txt" and "x/b.txt". Empty directories add no entry.
            zip(zipOutputStream, parent + sfa[i].name, sfa[i], parent + sfa[i].name + "/")
            println("目录: " + sfa[i].name)
            i++
        }
    } else {
        LogUtil.i(ZIPTAG, "需要压缩的地址是文件")
        //创建zip实体（文件）
        zipOutputStream.putNextEntry(ZipEntry(name))
        LogUtil.i(ZIPTAG, "文件名: $name")
        //创建文件输入流对象
        val `in` = FileInputStream(fileSrc)
        try {
            LogUtil.i(ZIPTAG, "文件路径: $fileSrc")
            //定义数组，并定义数组大小
            val by = ByteArray(1024)
            var len = `in`.read(by)//将字节流从此文件输入流中读入到指定的字节数组。
            while (len != -1) {
                //将字节数组写入此文件输出流
                zipOutputStream.write(by, 0, len)
                len = `in`.read(by)
            }
            //关闭此文件输出流并释放与此流有关的所有系统资源。
            zipOutputStream.flush()
        } finally {
            //关闭此文件输入流并释放与此流有关的所有系统资源。
            `in`.close()
        }
    }
}
