/*
 * Keeps the last known device location in the top-level mLocation and fills it through
 * getLocation, which reads the cached fix from the first enabled provider.
 * requestLocationPermission gates the runtime permission request on LoginManager flags. When
 * privacy has not been agreed, it shows the privacy dialog first. It refreshes mLocation only when
 * permission is granted and mLocation is still null, and calls the caller's callback whether or
 * not permission is requested or granted.
 */
package net.dalmefen.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager

import com.tbruyelle.rxpermissions2.RxPermissions

import net.dalmefen.application.LoginManager
import net.dalmefen.application.MyApplication

/**
 * Shared across the app and exposed to Java as a plain static field; it stays null until a
 * provider returns a cached fix.
 */
@JvmField
var mLocation : Location? = null

fun getLocation(context: Context){
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    val providers = locationManager!!.getProviders(true)

    // Network is preferred over GPS, then passive; an empty string marks that none is enabled, so
    // the lookup is skipped.
    var bestProvider = if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
        LocationManager.NETWORK_PROVIDER
    } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
        LocationManager.GPS_PROVIDER
    } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
        LocationManager.PASSIVE_PROVIDER
    } else {
        LogUtil.i("getLocation", "没有可用的位置提供器")
        ""
    }
    if (!bestProvider.isBlank()) {
        // Reads only the cached fix and starts no updates, so this may store null.
        mLocation = locationManager!!.getLastKnownLocation(bestProvider)
        LogUtil.i("getLocation", mLocation.toString())
    }
}

fun requestLocationPermission(context: Activity, isConnectRequest:Boolean = true, callback: () -> Unit) {
    try {
        var bt = false
        // The request goes ahead when called outside a connection, or during one only if
        // androidrequestLocationOnConnecting equals 1. Otherwise bt makes the callback run at
        // once.
        if ((isConnectRequest && LoginManager.androidrequestLocationOnConnecting == 1)
            || !isConnectRequest
            ) {
            val rxPermissions = RxPermissions(context)

            if (LoginManager.agreePrivacyInfo == 1) {
                if (rxPermissions!!.request(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                                .subscribe {
                                    if (it) {
                                        if (mLocation == null)
                                            getLocation(MyApplication.context)
                                    }
                                    callback()
                                } == null) {
                    bt = true
                }
            } else {
                showPrivacyInfoDialog(context,
                        {
                            callback()
                        },
                        {
                            if (rxPermissions!!.request(
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                    )
                                            .subscribe {
                                                if (it) {
                                                    if (mLocation == null)
                                                        getLocation(MyApplication.context)
                                                }
                                                callback()
                                            } == null) {
                                callback()
                            }
                        })
            }
        } else
            bt = true
        if (bt)
            callback()
    } catch (e: Exception) {
        callback()
    }
}
