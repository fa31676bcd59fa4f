/*
 * Drives the SDK end to end: ExampleActivity initializes it, registers a footer position in
 * Settings and shows two banners. The Robolectric test builds that activity against a local ipify
 * server and prints what each banner and listener ended with. Data flows from onCreate into the
 * activity's wrappers, units and heard list, which the test reads after setup. The ipify URL must
 * be set before the activity is built, and results are read only after the main looper has been
 * idled.
 */
package example

import android.app.Activity
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import io.velrolin.adgridsdk.VelroLinSDK
import io.velrolin.adgridsdk.utils.Settings
import ipify.IpifyClient
import ipify.IpifyServer
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.BannerAdUnit
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An app's screen: it starts the SDK and shows two banners, one for a registered data position. */
class ExampleActivity : Activity() {
    val sdk = VelroLinSDK()
    val heard = mutableListOf<String>()
    lateinit var wrappers: List<FrameLayout>
    lateinit var units: List<BannerAdUnit>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wrappers = listOf(FrameLayout(this), FrameLayout(this))
        setContentView(LinearLayout(this).apply { wrappers.forEach(::addView) })

        // The callback gets an InitializationStatus whose description is null on success, so only
        // a failure adds text after the status.
        sdk.initialize(this, "example-account") { heard += "init: $it ${it.description ?: ""}" }
        // Must run before the footer banner below, or displayAdViewOn throws for an unknown
        // position.
        Settings.get().addPosition("footer", "/1234/footer", "config-footer", AdSize(320, 50))
        // Reading this before initialize throws, so the order of these lines matters.
        val api = sdk.adManagerOriginalApiSupport
        units = listOf(
            api.displayAdViewOn(
                this, "/1234/top", "config-top", AdSize(300, 250), wrappers[0], listOf(AdSize(336, 280)),
                hashMapOf("section" to "news", "hb_size" to "320x480"),
                adFetchListener = { heard += "top fetched: $it" },
                adSizeListener = { width, height -> heard += "top resized to ${width}x$height dp" },
            ),
            api.displayAdViewOn(this, "footer", wrappers[1]),
        )
    }
}

/** Runs the screen under Robolectric against the local ipify replacement and prints what came back. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val ipify = IpifyServer()
        IpifyClient.baseUrl = ipify.start()
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // Each displayAdViewOn adds one view to its wrapper, so child 0 is that wrapper's banner.
        val views = activity.wrappers.map { it.getChildAt(0) as AdManagerAdView }
        // Each banner loads once its IP lookup and demand fetch are done, on the main looper.
        repeat(500) { if (views.any { it.request == null }) Thread.sleep(10) }
        // The polling above stops after at most 500 × 10 ms = 5 s without failing, so a banner
        // that never loaded prints null targeting below.
        Thread.sleep(100)
        // Runs the load callbacks posted to the main looper, after which the top view resizes to
        // its hb_size of 320x480 dp.
        shadowOf(getMainLooper()).idle()
        ipify.stop()

        views.zip(activity.units).forEach { (view, unit) ->
            println("${view.adUnitId}: ${view.layoutParams.width}x${view.layoutParams.height} px, ${view.adSizes}")
            println("  Prebid ${unit.configId}: refresh ${unit.autoRefreshSeconds} s, ext data ${unit.extData}")
            println("  loaded with targeting ${view.request?.customTargeting}")
        }
        activity.heard.forEach(::println)
        try {
            // sidebar was never registered, so the lookup throws before any view is made.
            activity.sdk.adManagerOriginalApiSupport.displayAdViewOn(activity, "sidebar", FrameLayout(activity))
        } catch (e: Exception) {
            println("sidebar refused: ${e.message}")
        }
    }
}
