/*
 * After Google's view loads an ad, asks Prebid's AdViewUtils for the creative's actual size. On
 * success, the view's ad size and layout are set to that size and the caller's size listener is
 * told. On failure, nothing changes.
 */
package prebid

import android.content.res.Resources
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import org.prebid.mobile.addendum.AdViewUtils
import org.prebid.mobile.addendum.PbFindSizeError
import listeners.AdSizeListener

class SizeDetectingAdListener(private val adView: AdManagerAdView, private val adSizeListener: AdSizeListener?) : AdListener() {
    override fun onAdLoaded() {
        super.onAdLoaded()
        AdViewUtils.findPrebidCreativeSize(adView, PrebidSizeListener(adView, adSizeListener))
    }
    class PrebidSizeListener(private val adView: AdManagerAdView, private val adSizeListener: AdSizeListener?) :
        AdViewUtils.PbFindSizeListener {
        override fun success(width: Int, height: Int) {
            // Width and height arrive in dp and are turned into pixels below for the layout; for
            // example, 300 at density 3.0 gives 900.
            adView.setAdSizes(AdSize(width, height))

            val density: Float = Resources.getSystem().displayMetrics.density
            val widthPx = (width * density).toInt()
            val heightPx = (height * density).toInt()

            adView.layoutParams = adView.layoutParams.also { it.width = widthPx; it.height = heightPx }
            adSizeListener?.onAdSizeChanged(width, height)
        }

        override fun failure(error: PbFindSizeError) {
            // No correct size found
        }
    }
}
