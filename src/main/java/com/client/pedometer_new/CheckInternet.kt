/*
 * Reports whether the device has an active network that is connected, by asking the system
 * connectivity service; when there is no active network, it reports offline.
 */
package com.client.pedometer_new

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected active network.
 */
class CheckInternet {

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }
}
