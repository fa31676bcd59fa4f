// Stand-in for the Prebid Mobile SDK, which no registry here serves: it sends nothing and keeps what
// it is given so that a run can read it back.
package org.prebid.mobile

import android.content.Context
import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.rendering.listeners.SdkInitializationListener

object PrebidMobile {
    enum class LogLevel { DEBUG }

    var accountId: String? = null
    var host: Host? = null
    var statusEndpoint: String? = null
    @JvmField var timeoutMillis = 0
    @JvmField var shareGeoLocation = false
    @JvmField var logLevel: LogLevel? = null

    fun setPrebidServerAccountId(accountId: String?) { this.accountId = accountId }
    fun setPrebidServerHost(host: Host) { this.host = host }
    fun setCustomStatusEndpoint(url: String) { statusEndpoint = url }
    fun setTimeoutMillis(timeoutMillis: Int) { this.timeoutMillis = timeoutMillis }
    fun setShareGeoLocation(share: Boolean) { shareGeoLocation = share }
    fun setLogLevel(level: LogLevel) { logLevel = level }

    /** Answers at once: SUCCEEDED once an account id and a server host are set, else FAILED. */
    fun initializeSdk(context: Context, listener: SdkInitializationListener) {
        val missing = if (accountId.isNullOrBlank()) "account id" else if (host == null) "server host" else null
        val status = if (missing == null) InitializationStatus.SUCCEEDED else InitializationStatus.FAILED
        status.description = missing?.let { "No Prebid Server $it set" }
        listener.onInitializationComplete(status)
    }
}

class Host private constructor(val url: String) {
    companion object {
        fun createCustomHost(url: String) = Host(url)
    }
}

object TargetingParams {
    @JvmField var subjectToGDPR: Boolean? = null
    @JvmField var subjectToCOPPA: Boolean? = null

    fun setSubjectToGDPR(subject: Boolean?) { subjectToGDPR = subject }
    fun setSubjectToCOPPA(subject: Boolean?) { subjectToCOPPA = subject }
}
