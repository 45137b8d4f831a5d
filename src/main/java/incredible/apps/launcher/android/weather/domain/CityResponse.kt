package incredible.apps.launcher.android.weather.domain

import com.google.gson.annotations.SerializedName

/**
 * The city search answer: the places whose names match the query.
 */
class CityResponse(
    @SerializedName("Results") val result: List<SavedLocation>? = null
)
