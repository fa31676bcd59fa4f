// Stand-in for the Google Mobile Ads SDK's Ad Manager classes, which no registry here serves: it
// sends nothing and keeps what it is given so that a run can read it back.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize

class AdManagerAdRequest(val customTargeting: Map<String, String>) {
    class Builder {
        private val customTargeting = LinkedHashMap<String, String>()

        fun addCustomTargeting(key: String, value: String) = apply { customTargeting[key] = value }

        fun build() = AdManagerAdRequest(customTargeting.toMap())
    }
}

class AdManagerAdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var adSizes = listOf<AdSize>()
        private set
    /** The request last loaded. */
    var request: AdManagerAdRequest? = null
        private set

    fun setAdSizes(vararg adSizes: AdSize) {
        this.adSizes = adSizes.toList()
    }

    /** Keeps the request and, as the real view does, reports the load on the main thread. */
    fun loadAd(request: AdManagerAdRequest) {
        this.request = request
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }
}
