/*
 * Declares two ways to put a banner into a wrapper view, each returning a Prebid BannerAdUnit:
 * with explicit ad unit, size, targeting and listener settings, or from a data position string.
 */
package io.velrolin.adgridsdk

import android.app.Activity
import android.view.ViewGroup
import com.google.android.gms.ads.AdSize
import listeners.AdFetchListener
import listeners.AdSizeListener
import java.util.HashMap
import org.prebid.mobile.BannerAdUnit

interface IAdApi {
    fun displayAdViewOn(
        activity: Activity,
        adUnitId: String,
        prebidConfigId: String,
        adSize: AdSize,
        adWrapperView: ViewGroup,
        additionalAdSizes: List<AdSize>? = null,
        kvps: HashMap<String,String>? = null,
        refreshRate: Int = 30000,
        adFetchListener: AdFetchListener? = null,
        adSizeListener: AdSizeListener? = null,
    ): BannerAdUnit
    
    fun displayAdViewOn(
        activity: Activity,
        dataPosition: String,
        adWrapperView: ViewGroup,
    ): BannerAdUnit
}
