/*
 * Declares a Retrofit endpoint that looks up places by name, sending the text as the location
 * query parameter.
 */
package incredible.apps.launcher.android.weather.api

import incredible.apps.launcher.android.weather.domain.CityResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CitySearchApi {
    @GET("latlon.php")
    fun getByCityNames(
        @Query(ServerConstants.QUERY_CITY) query: String?
    ): Call<CityResponse?>
}
