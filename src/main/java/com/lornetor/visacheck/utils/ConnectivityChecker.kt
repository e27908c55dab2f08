/*
 * Queries ConnectivityManager afresh on every call and keeps no state.
 */
package com.lornetor.visacheck.utils

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityChecker {

    /**
     * Whether the device's active network is connected.
     */
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the ?. call yields null, which == true turns into false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
