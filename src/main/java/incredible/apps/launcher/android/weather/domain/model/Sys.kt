package incredible.apps.launcher.android.weather.domain.model

/**
 * The country code of the answered place.
 */
class Sys(
    val country: String = ""
)
