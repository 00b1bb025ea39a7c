/*
 * Loads an image from a content Uri as a downsampled RGB_565 bitmap, then shrinks it by
 * re-encoding it as JPEG at falling quality until the encoded size fits a kilobyte limit.
 * getBitmapFormUri opens the Uri twice: once to read only the dimensions, then again to decode
 * with a sample size. It hands the result to the one-argument compressImage, whose limit is fixed
 * at 200 KB.
 */
package net.dalmefen.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

object ImageCompressUtil{

    @Throws(FileNotFoundException::class, IOException::class)
    fun getBitmapFormUri(context: Context,uri:Uri): Bitmap? {
        var input: InputStream? = null
        var bitmap: Bitmap? = null
        var onlyBoundsOptions: BitmapFactory.Options? = BitmapFactory.Options()
        input = context.contentResolver.openInputStream(uri)
        onlyBoundsOptions!!.inJustDecodeBounds = true
        onlyBoundsOptions.inDither = true     //optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565 //optional
        // With inJustDecodeBounds set, this call fills outWidth and outHeight without allocating
        // pixels. It also uses up the stream, which is why a second stream is opened for the real
        // decode.
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions)
        assert(input != null)
        input!!.close()
        val originalWidth = onlyBoundsOptions.outWidth
        val originalHeight = onlyBoundsOptions.outHeight
        onlyBoundsOptions = null
        // BitmapFactory reports -1 for a size it could not read, so an undecodable source returns
        // null here.
        if (originalWidth == -1 || originalHeight == -1) return null
        //图片分辨率以480x800为标准
        val hh = 800f //这里设置高度为800f
        val ww = 480f //这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        var be = 1 //be=1表示不缩放
        // Only the longer side is compared against its target. A 1920x1080 image gives 1920/480 =
        // 4, and a 1080x2400 image gives 2400/800 = 3.
        if (originalWidth >= originalHeight && originalWidth > ww) { //如果宽度大的话根据宽度固定大小缩放
            be = (originalWidth / ww).toInt()
        } else if (originalWidth < originalHeight && originalHeight > hh) { //如果高度高的话根据高度固定大小缩放
            be = (originalHeight / hh).toInt()
        }
        if (be <= 0) be = 1
        //比例压缩
        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inSampleSize = be //设置缩放比例
        bitmapOptions.inDither = true  //optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565  //optional
        input = context.contentResolver.openInputStream(uri)
        try {
            bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions)
        } finally {
            assert(input != null)
            input!!.close()
        }

        // A null decode result reaches compressImage, where image!! throws NullPointerException.
        return compressImage(bitmap) // 这里压缩到200kb以内
    }

    /**
     * Quality runs 100, then 100 again, then 90 down to 10. If quality 10 still exceeds the limit,
     * the loop stops and that encoding is returned anyway. The test uses whole kilobytes, so
     * 205,823 bytes counts as 200 and ends the loop.
     */
    fun compressImage(image: Bitmap?): Bitmap? {
        val baos = ByteArrayOutputStream()
        var options = 100
        image!!.compress(Bitmap.CompressFormat.JPEG, 100, baos) //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while (baos.toByteArray().size / 1024 > 200) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset() //重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos) //这里压缩options%，把压缩后的数据存放到baos中
            options -= 10 //每次都减少10
            if (options <= 0) {
                break
            }
        }
        val isBm = ByteArrayInputStream(baos.toByteArray()) //把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null) //把ByteArrayInputStream数据生成图片
    }

    /**
     * Same loop as above, with the limit taken from size. With size 0, any JPEG of 1,024 bytes or
     * more runs down to quality 10.
     */
    fun compressImage(image: Bitmap?, size:Int): Bitmap? {
        val baos = ByteArrayOutputStream()
        var options = 100
        image!!.compress(Bitmap.CompressFormat.JPEG, 100, baos) //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while (baos.toByteArray().size / 1024 > size) {  //循环判断如果压缩后图片是否大于size kb,大于继续压缩
            baos.reset() //重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos) //这里压缩options%，把压缩后的数据存放到baos中
            options -= 10 //每次都减少10
            if (options <= 0) {
                break
            }
        }
        val isBm = ByteArrayInputStream(baos.toByteArray()) //把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null) //把ByteArrayInputStream数据生成图片
    }

}
