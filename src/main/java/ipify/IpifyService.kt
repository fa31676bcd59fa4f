/*
 * A single GET on the base URL whose raw text body is the caller's IP address.
 */
package ipify

import retrofit2.Call
import retrofit2.http.GET

interface IpifyService {
    @GET("/")
    fun getIpAddress(): Call<String>
}
