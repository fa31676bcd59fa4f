/*
 * Sets up the SDK once: initialize stores the context, account ID and listener, configures Prebid
 * Mobile with fixed server endpoints, timeout and privacy flags, then starts Prebid's own
 * initialization, whose later status is logged and handed to the listener. The banner API object
 * is built on first access and reused after that.
 */
package io.velrolin.adgridsdk

import android.content.Context
import android.util.Log
import io.velrolin.adgridsdk.google.admanager.original.AdManagerOriginalApiSupport
import org.prebid.mobile.Host
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.rendering.listeners.SdkInitializationListener

class VelroLinSDK : IVelroLinSDK {
    private lateinit var context: Context
    private var isInitialized = false
    /**
     * Built with the stored context on first read of adManagerOriginalApiSupport, which is why
     * that getter checks isInitialized first.
     */
    private var adManagerApi: AdManagerOriginalApiSupport? = null
    private var listener: SdkInitializationListener? = null
    private var accountId: String? = null

    override val adManagerOriginalApiSupport: IAdApi
        get() {
            if (!isInitialized) throw Exception("Call \"initialize\" method first!")
            if (adManagerApi == null) {
                adManagerApi = AdManagerOriginalApiSupport(context, this)
            }
            return adManagerApi!!
        }

    companion object {
        private var INSTANCE: VelroLinSDK? = null

        private fun onPrebidInitialized(instance: VelroLinSDK, status: InitializationStatus) {
            if (status == InitializationStatus.SUCCEEDED) {
                Log.d("VelroLinSDK", "SDK initialized successfully!")
            } else {
                Log.e("VelroLinSDK", "SDK initialization error: $status\n${status.description}")
            }
            // Runs from Prebid's callback, which can arrive after initialize has returned; with no
            // listener the status is only logged.
            instance.listener?.onInitializationComplete(status)
        }
    }

    fun initialize(
        context: Context,
        accountId: String,
        listener: SdkInitializationListener? = null
    ) {
        // A second call is ignored entirely, so a different context, account ID or listener passed
        // later has no effect.
        if (isInitialized) return
        this.context = context
        this.listener = listener
        this.accountId = accountId

        configurePrebid()
        // Set as soon as configurePrebid returns, before Prebid's status arrives, so
        // adManagerOriginalApiSupport works whatever that status turns out to be.
        isInitialized = true
        INSTANCE = this
    }

    private fun configurePrebid() {
        TargetingParams.setSubjectToGDPR(false)
        TargetingParams.setSubjectToCOPPA(false)
        PrebidMobile.setPrebidServerAccountId(accountId)
        PrebidMobile.setPrebidServerHost(Host.createCustomHost("https://pbserver.example/openrtb2/auction"))
        PrebidMobile.setCustomStatusEndpoint("https://pbserver.example/status")
        PrebidMobile.setTimeoutMillis(1000)
        PrebidMobile.setShareGeoLocation(true)
        PrebidMobile.setLogLevel(PrebidMobile.LogLevel.DEBUG)
        PrebidMobile.initializeSdk(context) { status ->
            onPrebidInitialized(this, status)
        }
    }
}
