package incredible.apps.launcher.android.weather.api

import incredible.apps.launcher.android.weather.domain.CurrentWeather
import incredible.apps.launcher.android.weather.domain.Forecast
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The weather service: the current weather and the forecast of a place given by coordinates,
 * name or city id, in the units asked.
 */
interface WeatherApi {
    @GET("weather")
    fun getCurrentWeather(@QueryMap query: Map<String, String>): Call<CurrentWeather>

    @GET("forecast")
    fun getForecast(@QueryMap query: Map<String, String>): Call<Forecast>
}
