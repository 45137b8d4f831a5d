package incredible.apps.launcher.android.weather.domain

import com.google.gson.annotations.SerializedName

/**
 * A place the weather is shown for: a city found by the search, or the device's own location
 * when useGeoLocation is set (0,0 until a position is known).
 */
class SavedLocation(
    val name: String? = null,
    @SerializedName("lat") val latitude: Double = 0.0,
    @SerializedName("lon") val longitude: Double = 0.0,
    val useGeoLocation: Boolean = false
)
