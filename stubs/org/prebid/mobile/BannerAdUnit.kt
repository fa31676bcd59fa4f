// Stand-in for the Prebid Mobile SDK's banner unit, which no registry here serves: it keeps what it
// is given, and as no Prebid Server runs here, every demand fetch ends with no bids.
package org.prebid.mobile

class BannerAdUnit(val configId: String, val width: Int, val height: Int) {
    var autoRefreshSeconds = 0
    var bannerParameters: BannerParameters? = null
    val additionalSizes = mutableListOf<Pair<Int, Int>>()
    val extData = LinkedHashMap<String, String>()

    fun setAutoRefreshInterval(seconds: Int) { autoRefreshSeconds = seconds }
    fun addAdditionalSize(width: Int, height: Int) { additionalSizes += width to height }
    fun addExtData(key: String, value: String) { extData[key] = value }

    /**
     * Calls back at once, while Prebid waits for the server's answer.
     */
    fun fetchDemand(adObject: Any, listener: OnCompleteListener) = listener.onComplete(ResultCode.NO_BIDS)
}

fun interface OnCompleteListener {
    fun onComplete(resultCode: ResultCode)
}

enum class ResultCode { NO_BIDS }

class BannerParameters {
    var api: List<Signals.Api>? = null
}

object Signals {
    enum class Api { MRAID_3, OMID_1 }
}
