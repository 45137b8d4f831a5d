package incredible.apps.launcher.android.weather.domain

/**
 * The coming days in three-hour steps, as the service sends them.
 */
class Forecast(
    val list: List<CurrentWeather> = emptyList()
)
