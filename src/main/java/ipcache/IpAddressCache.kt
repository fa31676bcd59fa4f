package ipcache

import ipify.IpifyClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Process-wide cache of the public IP. An entry stays valid for 180000 ms after it was stored.
 */
object IpAddressCache {
    private var cacheTimestamp: Long? = null
    private var cachedIp: String? = null

    // Function to fetch IP address, either from cache or by calling API
    fun fetchIp(callback: (String?) -> Unit) {
        // Check if cache exists and is valid (within last 180 seconds)
        if (cacheTimestamp != null && (System.currentTimeMillis() - (cacheTimestamp ?: 0)) <= 180000) {
            // Return cached IP
            callback(cachedIp)
        } else {
            // Call API to fetch new IP
            val call = IpifyClient.getService().getIpAddress()
            // The answer arrives later, once the request completes, so callers get nothing on
            // return.
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val body = response.body()
                    // Only successful responses with a body are cached. Errors leave any older
                    // entry untouched.
                    if (response.isSuccessful && body != null) {
                        // Update cached IP and timestamp
                        cachedIp = body
                        cacheTimestamp = System.currentTimeMillis()
                        callback(cachedIp)
                    } else {
                        // Callers get null, and the next call tries the network again.
                        callback(null)
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Handle failure here
                    callback(null)
                }
            })
        }
    }
}
