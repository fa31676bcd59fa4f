/*
 * Builds a banner in two halves: a Google Ad Manager view that is sized and added to the wrapper
 * right away, and a Prebid BannerAdUnit with matching sizes. The Ad Manager request is loaded only
 * after the cached IP lookup finishes and Prebid's fetchDemand calls back. The unit is returned
 * before any of that asynchronous work completes.
 */
package prebid

import android.app.Activity
import android.content.res.Resources
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import io.velrolin.adgridsdk.google.admanager.original.AdManagerOriginalApiSupport
import ipcache.IpAddressCache
import java.util.HashMap
import listeners.AdFetchListener
import listeners.AdSizeListener
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.BannerParameters
import org.prebid.mobile.Signals

fun AdManagerOriginalApiSupport.createBannerAdUnit(
    activity: Activity,
    adUnitId: String,
    prebidConfigId: String,
    adSize: AdSize,
    adWrapperView: ViewGroup,
    additionalAdSizes: List<AdSize>?,
    kvps: HashMap<String, String>?,
    refreshRate: Int,
    adFetchListener: AdFetchListener?,
    adSizeListener: AdSizeListener?,
): BannerAdUnit {

    val googleAdView = AdManagerAdView(activity)
    // Calculate pixels
    val density: Float = Resources.getSystem().displayMetrics.density
    // Ad sizes are in dp; for example, 320x50 at density 2.0 gives a 640x100 px frame.
    val widthPx = (adSize.width * density).toInt()
    val heightPx = (adSize.height * density).toInt()
    // Create LayoutParams
    googleAdView.layoutParams = FrameLayout.LayoutParams(widthPx, heightPx)
    googleAdView.adUnitId = adUnitId
    // The primary size comes first, followed by any extra sizes; a null list adds none.
    googleAdView.setAdSizes(adSize, *additionalAdSizes.orEmpty().toTypedArray())

    // Resizes the view once a Prebid creative reports its real size after loading.
    googleAdView.adListener = SizeDetectingAdListener(googleAdView, adSizeListener)
    adWrapperView.addView(googleAdView)

    // Create BannerParameters to set supported APIs
    val bannerParameters = BannerParameters()
    bannerParameters.api = listOf(Signals.Api.MRAID_3, Signals.Api.OMID_1)

    val bannerAdUnit = BannerAdUnit(prebidConfigId, adSize.width, adSize.height)
    // Prebid takes seconds: 30000 ms becomes 30, and integer division drops any remainder, so 1500
    // becomes 1.
    bannerAdUnit.setAutoRefreshInterval(refreshRate/1000)
    bannerAdUnit.bannerParameters = bannerParameters

    val adBuilder = AdManagerAdRequest.Builder()
    adBuilder.addCustomTargeting("platform", "mobile")

    kvps?.forEach { (key, value) ->
        adBuilder.addCustomTargeting(key, value)
    }

    if (!additionalAdSizes.isNullOrEmpty()) {
        additionalAdSizes.forEach { adSize ->
            bannerAdUnit.addAdditionalSize(adSize.width, adSize.height)
        }

    }

    val adRequest = adBuilder.build()
    IpAddressCache.fetchIp { ip ->
        if (ip != null) {
            bannerAdUnit.addExtData("mobile_ip_address", ip)
        }
        // fetchDemand attaches Prebid's bid targeting to adRequest, so loadAd has to wait for its
        // callback.
        bannerAdUnit.fetchDemand(adRequest) {
            adFetchListener?.onAdFetched(it)
            googleAdView.loadAd(adRequest)
        }
    }
    return bannerAdUnit
}
