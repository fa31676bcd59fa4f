/*
 * Builds the ipify Retrofit service on first use and returns that same instance afterwards; the
 * scalars converter lets the response body arrive as a plain String.
 */
package ipify

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object IpifyClient {
    private var service: IpifyService? = null

    /** Where the service asks; read when the service is first built. */
    var baseUrl = "https://api.ipify.org"

    fun getService(): IpifyService {
        if (service == null) {
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()

            service = retrofit.create(IpifyService::class.java)
        }
        return service!!
    }
}
