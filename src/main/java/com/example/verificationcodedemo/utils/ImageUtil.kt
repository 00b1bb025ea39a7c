/*
 * Decodes Base64 image strings into bitmaps through a lazily built, process-wide LRU cache keyed
 * by the Base64 text itself. It also loads drawable resources at their own stored density. The
 * cache and its size are created on the first base64ToBitmap call and shared by all later calls,
 * so a repeated string returns the same Bitmap object without decoding again.
 */
package com.example.verificationcodedemo.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.LruCache
import android.util.TypedValue

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.SoftReference

object ImageUtil {

    private var mMemoryCache: LruCache<String, Bitmap>? = null
    private var cacheSize: Int = 0


    fun base64ToBitmap(base64Data: String): Bitmap? {
        if (cacheSize == 0) {
            // The budget is in kilobytes: with a 256 MB heap limit, 268435456 / 1024 / 8 = 32768
            // KB.
            cacheSize = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt() //占用8分之一的内存
        }
        if (mMemoryCache == null) {
            mMemoryCache = object : LruCache<String, Bitmap>(cacheSize) {
                // Entries are measured in kilobytes to match the budget, so a bitmap under 1 KB
                // counts as zero.
                override fun sizeOf(key: String, value: Bitmap): Int {
                    return value.byteCount / 1024
                }
            }
        }
        var `is`: InputStream? = null
        var bitmap: Bitmap? = null
        try {
            // On a hit, decoding is skipped entirely.
            bitmap = if (mMemoryCache != null) mMemoryCache!!.get(base64Data) else null
            if (bitmap == null) {
                val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                val options = BitmapFactory.Options()
                options.inTempStorage = ByteArray(5 * 1024 * 1024)
                `is` = ByteArrayInputStream(bytes)
                var bitmapReference: SoftReference<Bitmap>? =
                    SoftReference(BitmapFactory.decodeStream(`is`, null, options))
                bitmap = bitmapReference!!.get()
                bitmapReference.clear()
                bitmapReference = null
                if (mMemoryCache != null) {
                    mMemoryCache!!.put(base64Data, bitmap)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (`is` != null) {
                    `is`.close()
                }
                System.gc()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Null when decoding failed or threw; the exception is only printed.
        return bitmap
    }

    /**
     * 适配密度
     */
    fun getBitmap(context: Context, resId: Int): Bitmap {
        val options = BitmapFactory.Options()
        val value = TypedValue()
        // Opening and closing the raw resource only serves to fill value with the density the
        // resource was stored under.
        context.resources.openRawResource(resId, value).close()

        // set the target density for our bitmap
        options.inTargetDensity = value.density

        // by setting this field as false, the real bitmap will be loaded
        options.inScaled = false
        val img = BitmapFactory.decodeResource(context.resources, resId, options)
        return img
    }
}
