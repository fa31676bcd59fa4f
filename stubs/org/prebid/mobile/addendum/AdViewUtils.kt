// Stand-in for the Prebid Mobile SDK's creative size lookup, which no registry here serves. The ad
// server writes the winning size into the Prebid creative as hb_size; here it is read from the
// targeting of the request that the view last loaded.
package org.prebid.mobile.addendum

import android.view.View
import com.google.android.gms.ads.admanager.AdManagerAdView

class PbFindSizeError(val description: String)

object AdViewUtils {
    interface PbFindSizeListener {
        fun success(width: Int, height: Int)
        fun failure(error: PbFindSizeError)
    }

    fun findPrebidCreativeSize(adView: View, listener: PbFindSizeListener) {
        val hbSize = (adView as? AdManagerAdView)?.request?.customTargeting?.get("hb_size")
        val size = hbSize?.split("x")?.mapNotNull { it.toIntOrNull() }
        if (size?.size == 2) {
            listener.success(size[0], size[1])
        } else {
            listener.failure(PbFindSizeError("No Prebid creative size found"))
        }
    }
}
