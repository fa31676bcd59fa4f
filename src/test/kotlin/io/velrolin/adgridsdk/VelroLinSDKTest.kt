/*
 * Checks SDK initialization, the one-time Mobile Ads setup, both display forms and the IP in a
 * unit's ext data. The tests run under Robolectric at xxhdpi, where one dp is three pixels. Every
 * IP lookup goes to the MockWebServer in LocalIpify, and each test can swap its reply. Settings,
 * the Mobile Ads configuration, the IP cache and LocalIpify outlive a single test, so tests
 * register their own positions and clear the cached IP when they depend on it. loadedView drives
 * the main looper until a banner reports its load, and only then can targeting and resizing be
 * read.
 */
package io.velrolin.adgridsdk

import android.app.Activity
import android.os.Looper.getMainLooper
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdView
import io.velrolin.adgridsdk.utils.Settings
import ipcache.IpAddressCache
import ipify.IpifyClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.ResultCode
import org.prebid.mobile.Signals
import org.prebid.mobile.api.data.InitializationStatus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The ipify answer for the whole run: IpifyClient keeps the first service it builds. */
object LocalIpify {
    /**
     * This is the body of the default answer and the value expected under mobile_ip_address.
     */
    const val IP = "203.0.113.7"
    /**
     * Volatile because the server's threads read it while a test thread writes it.
     */
    @Volatile var answer: MockResponse = MockResponse().setBody(IP)
    val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // Every request gets the current answer, whatever its path.
            override fun dispatch(request: RecordedRequest) = answer
        }
        start()
        // Runs on the first access to server, which api() makes before any banner can look up the
        // IP.
        IpifyClient.baseUrl = url("/").toString()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class VelroLinSDKTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val wrapper = LinearLayout(activity)
    private val fetched = mutableListOf<ResultCode>()
    private val resized = mutableListOf<Pair<Int, Int>>()

    private fun api(): IAdApi {
        // Touches the object so that its server is up and the base URL is set first.
        LocalIpify.server
        // Builds a new SDK on each call, yet Mobile Ads is still set up only once.
        return VelroLinSDK().apply { initialize(activity, "account-1") }.adManagerOriginalApiSupport
    }

    /** Waits, running the main looper, until the banner in the wrapper has loaded its ad. */
    private fun loadedView(): AdManagerAdView {
        // Banners are appended, so the newest one is the last child.
        val view = wrapper.getChildAt(wrapper.childCount - 1) as AdManagerAdView
        // The SDK's own listener is kept and called first, so its work after a load still runs.
        val listener = view.adListener!!
        var loaded = false
        // Loads are posted to the main looper, which runs them only when idled, so swapping the
        // listener now still catches this load.
        view.adListener = object : AdListener() {
            override fun onAdLoaded() = listener.onAdLoaded().also { loaded = true }
        }
        // Waits about 10 s at most, because the load comes only after the IP lookup and the demand
        // fetch finish.
        repeat(1000) {
            shadowOf(getMainLooper()).idle()
            if (loaded) return view
            Thread.sleep(10)
        }
        throw AssertionError("the ad never loaded")
    }

    private fun sizePx(view: AdManagerAdView) = view.layoutParams.width to view.layoutParams.height

    /** Drops the entry that an earlier test may have cached: Kotlin objects keep it for the whole run. */
    private fun forgetIp() =
        IpAddressCache::class.java.getDeclaredField("cacheTimestamp").apply { isAccessible = true }.set(null, null)

    @Test
    fun initializeConfiguresPrebidOnceAndReportsStatus() {
        val sdk = VelroLinSDK()
        assertEquals("Call \"initialize\" method first!", assertThrows(Exception::class.java) { sdk.adManagerOriginalApiSupport }.message)
        val heard = mutableListOf<InitializationStatus>()
        sdk.initialize(activity, "account-1") { heard += it }
        // A second initialize is ignored, even with another account, so the callback fires only
        // once.
        sdk.initialize(activity, "account-2") { heard += it }
        assertEquals(listOf(InitializationStatus.SUCCEEDED), heard)
        assertSame(sdk.adManagerOriginalApiSupport, sdk.adManagerOriginalApiSupport)

        // A blank account id makes Prebid initialization fail.
        VelroLinSDK().initialize(activity, " ") { heard += it }
        assertEquals(InitializationStatus.FAILED, heard[1])
        assertEquals("No Prebid Server account id set", heard[1].description)
    }

    @Test
    fun mobileAdsSetupRunsOnceWithTestDevice() {
        api()
        assertEquals(listOf("38FACA2C4D132AB0C922C60D5FA99365"), MobileAds.configuration!!.testDeviceIds)
        // Cleared to show that the next api() does not set it again.
        MobileAds.configuration = null
        api()
        assertNull(MobileAds.configuration)
    }

    @Test
    fun fullFormShowsBannerWithPrebidDemandAndResizesToCreative() {
        val unit = api().displayAdViewOn(
            activity, "unit-1", "config-1", AdSize(300, 250), wrapper, listOf(AdSize(336, 280)),
            hashMapOf("section" to "news", "hb_size" to "728x90"), 45000,
            { fetched += it }, { width, height -> resized += width to height },
        )
        assertEquals(1, wrapper.childCount)
        val view = wrapper.getChildAt(0) as AdManagerAdView
        // 300x250 dp at density 3.0.
        assertEquals(listOf("unit-1", 900 to 750, listOf(AdSize(300, 250), AdSize(336, 280))), listOf(view.adUnitId, sizePx(view), view.adSizes))
        // 45000 ms becomes 45 s, while width and height stay in dp.
        assertEquals(listOf("config-1", 300, 250, 45), listOf(unit.configId, unit.width, unit.height, unit.autoRefreshSeconds))
        assertEquals(listOf(Signals.Api.MRAID_3, Signals.Api.OMID_1), unit.bannerParameters!!.api)
        assertEquals(listOf(336 to 280), unit.additionalSizes)

        loadedView()
        assertEquals(mapOf("platform" to "mobile", "section" to "news", "hb_size" to "728x90"), view.request!!.customTargeting)
        // Exactly one demand fetch completed, and it had no bids.
        assertEquals(listOf(ResultCode.NO_BIDS), fetched)
        // The creative size that Prebid finds, 728x90 dp, resizes the view.
        assertEquals(listOf(2184 to 270, listOf(AdSize(728, 90))), listOf(sizePx(view), view.adSizes))
        // The listener gets the size in dp, not in pixels.
        assertEquals(listOf(728 to 90), resized)
        wrapper.measure(0, 0)
    }

    @Test
    fun dataPositionShowsRegisteredBannerAndRefusesUnknown() {
        // This position stays registered for the rest of the run.
        Settings.get().addPosition("top", "unit-2", "config-2", AdSize(320, 50))
        val unit = api().displayAdViewOn(activity, "top", wrapper)
        val view = loadedView()
        // No creative size is found without hb_size, so the view keeps its own.
        assertEquals(listOf("unit-2", 960 to 150), listOf(view.adUnitId, sizePx(view)))
        assertEquals(listOf("config-2", 30), listOf(unit.configId, unit.autoRefreshSeconds))
        // The short form passes no extra sizes and no key-values, so only platform is targeted.
        assertEquals(listOf<Pair<Int, Int>>(), unit.additionalSizes)
        assertEquals(mapOf("platform" to "mobile"), view.request!!.customTargeting)

        val refused = assertThrows(Exception::class.java) { api().displayAdViewOn(activity, "nowhere", wrapper) }
        assertEquals("Unknown data position \"nowhere\"!", refused.message)
    }

    @Test
    fun bannerCarriesIpOnceFoundAndCachesOnlyThat() {
        val api = api()
        // Each call swaps the ipify answer, shows a new banner, waits for its load and returns the
        // unit's ext data.
        val extData = { answer: MockResponse ->
            LocalIpify.answer = answer
            api.displayAdViewOn(activity, "unit-1", "config-1", AdSize(320, 50), wrapper).also { loadedView() }.extData
        }
        forgetIp()
        // An error answer or a dropped connection leaves the IP out, caches nothing, and the next banner asks again.
        assertEquals(mapOf<String, String>(), extData(MockResponse().setResponseCode(500)))
        assertEquals(mapOf<String, String>(), extData(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)))
        val found = mapOf("mobile_ip_address" to LocalIpify.IP)
        // This successful answer is the first one that gets cached.
        assertEquals(found, extData(MockResponse().setBody(LocalIpify.IP)))
        // Within 180 s the cached address serves without asking: this answer would fail.
        assertEquals(found, extData(MockResponse().setResponseCode(500)))
    }
}
