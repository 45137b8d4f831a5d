package incredible.apps.launcher.android.weather.domain.model

/**
 * One condition of a weather answer: its numeric id (which picks the icon) and its text.
 */
class Weather(
    val id: Int = 0,
    val description: String = ""
)
