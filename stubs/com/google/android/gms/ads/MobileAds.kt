// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it sends nothing and keeps
// what it is given so that a run can read it back.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    var configuration: RequestConfiguration? = null

    /** Reports completion at once: there is no ad service to set up. */
    fun initialize(context: Context, listener: () -> Unit) = listener()

    fun setRequestConfiguration(configuration: RequestConfiguration) {
        this.configuration = configuration
    }
}

class RequestConfiguration(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds = listOf<String>()

        fun setTestDeviceIds(testDeviceIds: List<String>) = apply { this.testDeviceIds = testDeviceIds }

        fun build() = RequestConfiguration(testDeviceIds)
    }
}

data class AdSize(val width: Int, val height: Int)

open class AdListener {
    open fun onAdLoaded() {}
}
