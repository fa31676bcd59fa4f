package listeners

import org.prebid.mobile.ResultCode

/**
 * A fun interface, so callers can pass a Kotlin lambda.
 */
fun interface AdFetchListener {
    /**
     * Told Prebid's result code each time a demand fetch completes.
     */
    fun onAdFetched(resultCode: ResultCode)
}
