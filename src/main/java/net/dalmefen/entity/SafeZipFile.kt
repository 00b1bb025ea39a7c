package net.dalmefen.entity

import java.io.File
import java.util.zip.ZipFile

/**
 * An archive opened for reading only.
 */
class SafeZipFile(file: File) : ZipFile(file, OPEN_READ)
