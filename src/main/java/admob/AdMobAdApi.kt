/*
 * Base for ad APIs on Google Mobile Ads: the first instance built in the process starts the Mobile
 * Ads SDK and registers a test device list for every request, and later instances skip that setup.
 * Subclasses supply the IAdApi banner methods.
 */
package admob

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import io.velrolin.adgridsdk.VelroLinSDK
import io.velrolin.adgridsdk.IAdApi
import io.velrolin.adgridsdk.utils.Settings

abstract class AdMobAdApi(context: Context, val velroLinSDK: VelroLinSDK): IAdApi {
    companion object {
        /**
         * Lives in the companion, so one flag covers every instance of every subclass.
         */
        private var isAlreadyInit = false
    }

    init {
        if (isAlreadyInit.not()) {
            isAlreadyInit = true
            initAdMob(context)
        }
    }

    private fun initAdMob(context: Context) {
        MobileAds.initialize(context) {
            Log.d("MobileAds", "Initialization complete.")
        }
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(
            listOf("38250D98D8E3A07A2C03CD3552013B29")).build()
        MobileAds.setRequestConfiguration(configuration)
    }

    /**
     * Retrieves the ad refresh time from settings.
     */
    val refreshTimeSeconds: Int
        get() = Settings.get().getRefreshTimeSeconds()
}
