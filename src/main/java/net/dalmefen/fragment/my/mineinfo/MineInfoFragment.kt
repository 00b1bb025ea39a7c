package net.dalmefen.fragment.my.mineinfo

/**
 * Example: 12345 gives "1.2万"; 9999000 and above are capped at "999.9万".
 */
fun Int.countFormatTokwch(): String {
    val countFormat: String? = when {
        this < 10000 -> this.toString()
        this in 10000 until 9999000 -> String.format("%.1f万", this / 10000.toDouble())
        else -> "999.9万"
    }
    return countFormat ?: "0"
}
