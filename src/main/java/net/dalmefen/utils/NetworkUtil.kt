package net.dalmefen.utils

import android.content.Context
import android.net.ConnectivityManager

/** Asks the system, each time it is read, whether a network connection is up. */
class NetworkUtil(context: Context?) {

    private val connectivityManager =
        context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    @Suppress("DEPRECATION")
    val NETWORK_ENABLE: Boolean
        get() = connectivityManager?.activeNetworkInfo?.isConnected == true
}
