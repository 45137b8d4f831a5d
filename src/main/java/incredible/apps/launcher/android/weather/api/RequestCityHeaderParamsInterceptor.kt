/*
 * Adds the RapidAPI host and key headers to each request it intercepts, replacing any existing
 * values, then passes the rebuilt request on.
 */
package incredible.apps.launcher.android.weather.api

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Response

class RequestCityHeaderParamsInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Chain): Response {
        var request = chain.request()
        // header() overwrites rather than appends.
        request = request.newBuilder()
            .header(ServerConstants.CITY_HOST_NAME, ServerConstants.CITY_HOST_VALUE)
            .header(ServerConstants.CITY_API_NAME, ServerConstants.CITY_API_VALUE)
            .build()
        return chain.proceed(request)
    }
}
