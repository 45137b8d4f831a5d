package incredible.apps.launcher.android.weather.domain

import com.google.gson.annotations.SerializedName
import incredible.apps.launcher.android.weather.domain.model.Main
import incredible.apps.launcher.android.weather.domain.model.Sys
import incredible.apps.launcher.android.weather.domain.model.Weather
import incredible.apps.launcher.android.weather.domain.model.Wind

/**
 * The weather at one place and time, as the service sends it; also each entry of a Forecast.
 * timeOfData is in seconds.
 */
class CurrentWeather(
    @SerializedName("name") val cityName: String? = null,
    @SerializedName("dt") val timeOfData: Long = 0,
    val weather: List<Weather> = emptyList(),
    val main: Main = Main(),
    val wind: Wind = Wind(),
    val sys: Sys = Sys()
)
