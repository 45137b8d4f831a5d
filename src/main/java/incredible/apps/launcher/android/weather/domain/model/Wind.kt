package incredible.apps.launcher.android.weather.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Wind speed (m/s in metric, mph in imperial) and the angle it comes from.
 */
class Wind(
    val speed: Double = 0.0,
    @SerializedName("deg") val degrees: Double = 0.0
)
