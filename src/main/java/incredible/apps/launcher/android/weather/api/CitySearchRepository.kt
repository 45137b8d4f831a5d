/*
 * Builds one shared Retrofit client for city lookup and exposes it two ways: a raw Call for the
 * caller to run, or a blocking search that returns an empty list on an HTTP error status.
 */
package incredible.apps.launcher.android.weather.api

import android.util.Log
import incredible.apps.launcher.android.weather.domain.CityResponse
import incredible.apps.launcher.android.weather.domain.SavedLocation
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object CitySearchRepository {
    private val cityApi: CitySearchApi

    init {
        val client = OkHttpClient.Builder()
            .addInterceptor(RequestCityHeaderParamsInterceptor())
            .build()
        cityApi = Retrofit.Builder()
            .baseUrl(System.getProperty("weather.server", "https://devru-latitude-longitude-find-v1.p.rapidapi.com/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(CitySearchApi::class.java)
    }

    fun getByCityName(query: String): Call<CityResponse?> =
        cityApi.getByCityNames(query)

    fun getCityNames(query: String): List<SavedLocation> {
        // execute blocks the calling thread; a non-2xx status, which is logged, and a null body
        // both yield an empty list.
        val result = cityApi.getByCityNames(query).execute()
        if (!result.isSuccessful) {
            Log.e("Error", result.code().toString() + " mess:" + (result.errorBody()?.string() ?: "Unknown"))
            return emptyList()
        }
        return result.body()?.result ?: emptyList()
    }

}
