/*
 * Signs request parameters by adding a "mac" entry derived from the sorted keys and values. The
 * helpers add the app version code before signing and turn maps into JSON bodies.
 */
@file:JvmName("MacUtilKt")

package net.dalmefen.utils

import java.util.Locale

import net.dalmefen.application.LoginManager

import org.json.JSONObject

/**
 * For keys b=2 and a=1, the string is "a1b2" plus the key count, giving "a1b22". The MD5Utils
 * digest of that string gets the digit 2 (count mod 10) inserted at index 2, and is then
 * uppercased with the default locale. An empty key makes substring throw.
 */
fun LinkedHashMap<String, String>.addMac(): LinkedHashMap<String, String> {
    val keys = this.keys.sorted()
    val strBuilder = StringBuffer()
    for ( key in keys) {
        strBuilder.run {
            append(key.substring(0,1))
            append(this@addMac[key])
        }
    }

    strBuilder.append(keys.size)
    val mac1 = strBuilder.toString()
    val mac2 = MD5Utils.string2MD5(mac1)

    val mmap = keys.size % 10
    val strBMac2 = StringBuffer(mac2)
    val mac4 = strBMac2.insert(mmap, mmap).toString()
    val mac5 = mac4.toUpperCase(Locale.getDefault())

    put("mac", mac5)
    return this
}

fun addMac(vararg params: Pair<String, String>): Map<String, String> {
    val mmap = LinkedHashMap<String, String>()
    params.forEach { mmap[it.first] = it.second }
    mmap["vcodecHImmediately"] = LoginManager.appverioncode.toString()
    return mmap.addMac()
}

/** addMac for callers that hand the pairs over as one array; a null value is sent as "". */
@JvmName("addMacArray")
fun addMac(params: Array<out Pair<String, String?>>): Map<String, String> =
    addMac(*params.map { it.first to (it.second ?: "") }.toTypedArray())

/** addMac of a single pair, written on the pair: ("token" to token).addMac(). */
@JvmName("addMacPair")
fun Pair<String, String>.addMac(): Map<String, String> = addMac(this)

/**
 * Builds the same signed map as addMac and returns it as a JSON object string.
 */
fun addMacPost(vararg params: Pair<String, String>): String {
    var mmap = LinkedHashMap<String, String>()
    params.forEach { mmap[it.first] = it.second }
    mmap["vcodecHImmediately"] = LoginManager.appverioncode.toString()
    val rs = JSONObject().apply {
        mmap.addMac().forEach { put(it.key, it.value) }
    }.toString()
    return rs
}

fun Map<String, String>.mactoPostString(): String {
    val rs = JSONObject().apply {
        this@mactoPostString.forEach { put(it.key, it.value) }
    }.toString()
    return rs
}
