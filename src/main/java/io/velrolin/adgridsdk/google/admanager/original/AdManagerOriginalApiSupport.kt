/*
 * Builds an Ad Manager banner inside a wrapper view together with its Prebid banner unit, and
 * returns the unit. The data-position overload looks up the unit id, config id and size that an
 * app registered in Settings. It then forwards them to the full overload, which hands every
 * argument unchanged to createBannerAdUnit.
 */
package io.velrolin.adgridsdk.google.admanager.original

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdSize
import io.velrolin.adgridsdk.VelroLinSDK
import io.velrolin.adgridsdk.utils.Settings
import java.util.HashMap
import listeners.AdFetchListener
import listeners.AdSizeListener
import org.prebid.mobile.BannerAdUnit
import prebid.createBannerAdUnit
import syrirel.SyriRelApi

/**
 * Shows Ad Manager banners with Prebid demand. Creating it runs the one-time Mobile Ads setup.
 */
class AdManagerOriginalApiSupport(context: Context, velroLinSDK: VelroLinSDK) : SyriRelApi(context, velroLinSDK) {
    /**
     * refreshRate is in milliseconds; for example, 45000 gives a unit that refreshes every 45 s.
     */
    override fun displayAdViewOn(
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
    ): BannerAdUnit = createBannerAdUnit(
        activity, adUnitId, prebidConfigId, adSize, adWrapperView, additionalAdSizes, kvps, refreshRate,
        adFetchListener, adSizeListener,
    )

    /**
     * Shows the banner registered in Settings for dataPosition, refreshed at the Settings rate.
     */
    override fun displayAdViewOn(activity: Activity, dataPosition: String, adWrapperView: ViewGroup): BannerAdUnit {
        // The triple is read in the order Settings stores it, and a later addPosition for the same
        // name replaces an earlier one. Unknown positions fail here, before any view is added to
        // the wrapper.
        val (adUnitId, prebidConfigId, adSize) = Settings.get().getPosition(dataPosition)
            ?: throw Exception("Unknown data position \"$dataPosition\"!")
        // Seconds become milliseconds, so 30 gives 30000 and a unit that refreshes every 30 s.
        // Sizes, key-values and listeners stay at their defaults.
        return displayAdViewOn(
            activity, adUnitId, prebidConfigId, adSize, adWrapperView, refreshRate = refreshTimeSeconds * 1000,
        )
    }
}
