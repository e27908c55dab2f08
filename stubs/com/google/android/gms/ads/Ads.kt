// Stand-in for the Google Mobile Ads SDK, which no registry here serves; an ad service is not rebuilt.
// Only the members the app calls, with no network: a request loads an interstitial at once, or fails
// when the device is offline, and show() uses it up and then closes it as a user would. The banner
// is a plain view.
package com.google.android.gms.ads

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

class AdRequest private constructor() {

    class Builder {
        fun addTestDevice(deviceId: String): Builder = this

        fun build(): AdRequest = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdClosed() {}

    open fun onAdFailedToLoad(errorCode: Int) {}
}

class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoading = false
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        isLoaded = network?.isConnected == true
        if (!isLoaded) Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(2) /* network error */ }
    }

    fun show() {
        isLoaded = false
        Handler(Looper.getMainLooper()).post { adListener?.onAdClosed() }
    }
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
