/*
 * Appends the API key as a query parameter to each request's URL before sending it on.
 */
package incredible.apps.launcher.android.weather.api

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Response

class RequestQueryParamsInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Chain): Response {
        // Add the API key to every API call
        var request = chain.request()
        // addQueryParameter appends, so a URL already carrying this parameter ends up with two
        // copies.
        val httpUrl = request.url().newBuilder()
            .addQueryParameter(ServerConstants.API_KEY_PARAMETER, ServerConstants.API_KEY)
            .build()
        request = request.newBuilder().url(httpUrl).build()
        return chain.proceed(request)
    }
}
