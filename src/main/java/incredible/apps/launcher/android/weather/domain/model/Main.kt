package incredible.apps.launcher.android.weather.domain.model

import com.google.gson.annotations.SerializedName

/**
 * The figures of a weather answer, in the units the request asked for (pressure in hPa).
 */
class Main(
    @SerializedName("temp") val temperature: Double = 0.0,
    val pressure: Int = 0,
    val humidity: Int = 0
)
