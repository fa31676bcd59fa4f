package io.velrolin.adgridsdk.utils

import com.google.android.gms.ads.AdSize

/**
 * One instance a process. Holds the refresh time and the data positions that an app registers.
 */
object Settings {
    /**
     * Entries live for the whole process, so tests in one run share them.
     */
    private val positions = HashMap<String, Triple<String, String, AdSize>>()

    fun get() = this

    fun getRefreshTimeSeconds() = 30

    fun addPosition(dataPosition: String, adUnitId: String, prebidConfigId: String, adSize: AdSize) {
        // Registering a position again replaces the earlier entry.
        positions[dataPosition] = Triple(adUnitId, prebidConfigId, adSize)
    }

    /**
     * Gives (adUnitId, prebidConfigId, adSize), or null for an unknown position.
     */
    fun getPosition(dataPosition: String) = positions[dataPosition]
}
