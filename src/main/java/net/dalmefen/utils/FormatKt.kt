package net.dalmefen.utils

import android.webkit.MimeTypeMap
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*  Text forms of counts, prices, times and files shown across the app. */

/** "yyyy-MM-dd HH:mm:ss" as 刚刚 / N分钟前 / N小时前 / N天前, older as the date; other text as it is. */
fun String.formatTimeAgo(): String {
    val time = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(this)?.time
    } catch (e: Exception) {
        null
    } ?: return this
    return timeAgo(time, this.substringBefore(' '))
}

@JvmName("formatTimeAgoOf")
fun formatTimeAgo(time: String): String = time.formatTimeAgo()

/** A timestamp (seconds or milliseconds) as 刚刚 / N分钟前 / N小时前 / N天前, older as its date. */
fun getTimeAgo(timestamp: Long): String {
    val millis = if (timestamp < 100_000_000_000L) timestamp * 1000 else timestamp
    return timeAgo(millis, SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(millis)))
}

private fun timeAgo(millis: Long, date: String): String {
    val diff = (System.currentTimeMillis() - millis).coerceAtLeast(0) / 1000
    return when {
        diff < 60 -> "刚刚"
        diff < 3600 -> "${diff / 60}分钟前"
        diff < 86400 -> "${diff / 3600}小时前"
        diff < 30 * 86400 -> "${diff / 86400}天前"
        else -> date
    }
}

private fun oneDecimal(value: Double): String = DecimalFormat("0.#").format(value)

/** Counts in 万 from ten thousand up: 9999, 1.2万. */
fun Int.formatNum(): String = if (this >= 10000) oneDecimal(this / 10000.0) + "万" else toString()

@JvmName("formatNumOf")
fun formatNum(count: Int): String = count.formatNum()

/** Counts with thousands separators: 12,345. */
fun Int.formatShow(): String = DecimalFormat("#,###").format(this)

/** Counts as 999, 1.2k, 1.2w. */
fun Int.formatToKW(): String = when {
    this >= 10000 -> oneDecimal(this / 10000.0) + "w"
    this >= 1000 -> oneDecimal(this / 1000.0) + "k"
    else -> toString()
}

/** Coins as 999, 1.2千, 1.2万. */
fun Int.formatTokwch(): String = when {
    this >= 10000 -> oneDecimal(this / 10000.0) + "万"
    this >= 1000 -> oneDecimal(this / 1000.0) + "千"
    else -> toString()
}

@JvmName("formatTokwchOf")
fun formatTokwch(count: Int): String = count.formatTokwch()

/** Minutes as 45分钟, 2小时5分钟. */
fun Int.formatMinateCh(): String = when {
    this < 60 -> "${this}分钟"
    this % 60 == 0 -> "${this / 60}小时"
    else -> "${this / 60}小时${this % 60}分钟"
}

@JvmName("formatMinateChOf")
fun formatMinateCh(minutes: Int): String = minutes.formatMinateCh()

/** Seconds as mm:ss (or h:mm:ss). */
fun Int.formateTime(): String = clock(this)

/** Milliseconds as mm:ss (or h:mm:ss). */
fun Int.formatDuration(): String = clock(this / 1000)

private fun clock(seconds: Int): String {
    val s = seconds.coerceAtLeast(0)
    return if (s >= 3600) String.format(Locale.CHINA, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    else String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60)
}

/** Sales as "已售999", "已售1.2万". */
fun Int.formatSaleNumber(prefix: String): String = prefix + formatNum()

/** A number text without trailing zeros: "15.0" → "15", "15.50" → "15.5"; other text as it is. */
fun String.formatFloat(): String = toDoubleOrNull()?.let { DecimalFormat("0.##").format(it) } ?: this

/** A price text with two decimals: "12" → "12.00"; other text as it is. */
fun String.formatPrice(): String = toDoubleOrNull()?.let { DecimalFormat("0.00").format(it) } ?: this

@JvmName("formatPriceOf")
fun formatPrice(price: String): String = price.formatPrice()

/** The date text re-written from the pattern [from] to the pattern [to]; unparsable text as it is. */
fun String.formatDate(from: String, to: String): String = try {
    SimpleDateFormat(from, Locale.CHINA).parse(this)?.let { SimpleDateFormat(to, Locale.CHINA).format(it) } ?: this
} catch (e: Exception) {
    this
}

@JvmName("formatDateOf")
fun formatDate(date: String, from: String, to: String): String = date.formatDate(from, to)

/** Network speed in KB/s as text, for callers that pass the number. */
@JvmName("showNetSpeedOf")
fun showNetSpeed(speed: Double): String = speed.showNetSpeed()

/** The header picture of a Steam game, by its Steam app id. */
fun String.steamGamePicUrl(): String = "https://cdn.akamai.steamstatic.com/steam/apps/$this/header.jpg"

@JvmName("steamGamePicUrlOf")
fun steamGamePicUrl(steamId: String): String = steamId.steamGamePicUrl()

/** The last part of a path: "/a/b/c.txt" → "c.txt". */
fun String.getFileName(): String = substringAfterLast('/')

/** The MIME type that the file's extension names, or null. */
fun File.getMimeType(): String? =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))

/** Whether a device name is one of the Flydigi (飞智) controllers. */
fun String?.isFDMDevice(): Boolean = this?.lowercase()?.let {
    it.startsWith("feizhi") || it.startsWith("flydigi") || it.endsWith("fdm")
} ?: false
