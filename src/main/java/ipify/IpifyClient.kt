package ipify

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object IpifyClient {
    private var service: IpifyService? = null

    /**
     * The service is built on the first call and reused by later calls.
     */
    fun getService(): IpifyService {
        if (service == null) {
            val retrofit = Retrofit.Builder()
                .baseUrl("https://api.ipify.org")
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            service = retrofit.create(IpifyService::class.java)
        }
        return service!!
    }
}
