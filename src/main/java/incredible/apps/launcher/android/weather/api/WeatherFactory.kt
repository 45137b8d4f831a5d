package incredible.apps.launcher.android.weather.api

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import incredible.apps.launcher.android.utils.Units
import incredible.apps.launcher.android.utils.UnitsUtils
import incredible.apps.launcher.android.weather.domain.CurrentWeather
import incredible.apps.launcher.android.weather.domain.Forecast
import incredible.apps.launcher.android.weather.domain.SavedLocation
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale

/**
 * Loads the weather of the saved location (a searched city, or the device's location) and keeps
 * the last answers, their units and the saved location in preferences. Callbacks run on the main
 * thread.
 */
object WeatherFactory {
    /** The system property "weather.server" (a base URL ending in "/") points this elsewhere. */
    private const val BASE_URL = "https://api.openweathermap.org/data/2.5/"
    const val ERROR_LOCATION_OFF = 506
    const val ERROR_LOCATION_UNKNOWN = 507
    const val ERROR_NO_ANSWER = 0
    /** How long a kept answer counts as fresh. */
    const val CACHE_TIME = 30 * 60 * 1000L

    private const val PREFS = "weather"
    private const val KEY_WEATHER = "current_weather"
    private const val KEY_FORECAST = "forecast"
    private const val KEY_LOCATION = "saved_location"
    private const val KEY_MY_LOCATIONS = "my_locations"

    private val gson = Gson()
    private var api: WeatherApi? = null
    private var apiUrl: String? = null

    interface WeatherCallback<T> {
        fun success(result: T, savedLocation: SavedLocation, cache: Boolean)
        fun error(code: Int, message: String)
        fun context(): Context
    }

    private fun api(): WeatherApi {
        val url = System.getProperty("weather.server", BASE_URL)
        if (api == null || url != apiUrl) {
            val client = OkHttpClient.Builder().addInterceptor(RequestQueryParamsInterceptor()).build()
            val main = Handler(Looper.getMainLooper())
            api = Retrofit.Builder().baseUrl(url).client(client).callbackExecutor { main.post(it) }
                .addConverterFactory(GsonConverterFactory.create()).build().create(WeatherApi::class.java)
            apiUrl = url
        }
        return api!!
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isFresh(savedAt: Long, now: Long): Boolean = now - savedAt in 0 until CACHE_TIME

    /** A kept answer in these units; when freshOnly, only one younger than CACHE_TIME. */
    private fun <T> cached(context: Context, key: String, type: Class<T>, units: Units, freshOnly: Boolean): T? {
        val prefs = prefs(context)
        if (prefs.getString(key + "_units", null) != units.name) return null
        if (freshOnly && !isFresh(prefs.getLong(key + "_time", 0), System.currentTimeMillis())) return null
        return prefs.getString(key, null)?.let { gson.fromJson(it, type) }
    }

    private fun store(context: Context, key: String, value: Any, units: Units) {
        prefs(context).edit().putString(key, gson.toJson(value)).putString(key + "_units", units.name)
            .putLong(key + "_time", System.currentTimeMillis()).apply()
    }

    /** The last weather in the preferred units, however old; null when there is none. */
    fun getCachedWeather(context: Context): CurrentWeather? =
        cached(context, KEY_WEATHER, CurrentWeather::class.java, UnitsUtils.getPreferredUnits(context), false)

    /** The device locations weather was last loaded for. */
    fun getCachedMyLocations(context: Context): List<SavedLocation> =
        gson.fromJson(prefs(context).getString(KEY_MY_LOCATIONS, "[]"), Array<SavedLocation>::class.java).toList()

    /** The saved location; the device's location until a city is picked. */
    private fun getSavedLocation(context: Context): SavedLocation =
        prefs(context).getString(KEY_LOCATION, null)?.let { gson.fromJson(it, SavedLocation::class.java) }
            ?: SavedLocation(useGeoLocation = true)

    fun loadWeather(cachedDataAllowed: Boolean, units: Units, callback: WeatherCallback<CurrentWeather>) {
        val context = callback.context()
        val location = getSavedLocation(context)
        if (cachedDataAllowed) {
            cached(context, KEY_WEATHER, CurrentWeather::class.java, units, true)?.let {
                callback.success(it, location, true)
                return
            }
        }
        if (location.useGeoLocation) {
            loadMyLocationWeather(getCachedMyLocations(context), units, callback)
        } else {
            loadCityWeather(location, units, callback)
        }
    }

    /** Loads a city's weather; on success the city becomes the saved location. */
    fun loadCityWeather(location: SavedLocation, units: Units, callback: WeatherCallback<CurrentWeather>) {
        fetchWeather(query(location), units, callback) {
            SavedLocation(location.name ?: it.cityName, location.latitude, location.longitude, false)
        }
    }

    /**
     * Loads the weather of the device's last known location, or else of the last one kept in
     * myLocations; error 506 when location is off.
     */
    fun loadMyLocationWeather(myLocations: List<SavedLocation>, units: Units, callback: WeatherCallback<CurrentWeather>) {
        val lm = callback.context().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            callback.error(ERROR_LOCATION_OFF, "Location is off")
            return
        }
        val here = lastKnownLocation(lm)?.let { SavedLocation(null, it.latitude, it.longitude, true) }
            ?: myLocations.firstOrNull()
        if (here == null) {
            callback.error(ERROR_LOCATION_UNKNOWN, "Location unknown")
            return
        }
        fetchWeather(query(here), units, callback) {
            val location = SavedLocation(it.cityName, here.latitude, here.longitude, true)
            prefs(callback.context()).edit().putString(KEY_MY_LOCATIONS, gson.toJson(listOf(location))).apply()
            location
        }
    }

    private fun lastKnownLocation(lm: LocationManager): Location? = try {
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (e: SecurityException) {
        null
    }

    /**
     * Loads the forecast of the saved location. When cache is set (the current weather shown came
     * from the kept answers) the kept forecast is served however old, when cachedDataAllowed only
     * while fresh.
     */
    fun loadForecast(cachedDataAllowed: Boolean, cache: Boolean, units: Units, callback: WeatherCallback<Forecast>) {
        val context = callback.context()
        val location = getSavedLocation(context)
        if (cache || cachedDataAllowed) {
            cached(context, KEY_FORECAST, Forecast::class.java, units, !cache)?.let {
                callback.success(it, location, true)
                return
            }
        }
        val query = query(location)
        if (query == null) {
            callback.error(ERROR_LOCATION_UNKNOWN, "Location unknown")
            return
        }
        api().getForecast(query + params(units)).enqueue(answer(callback) {
            store(context, KEY_FORECAST, it, units)
            callback.success(it, location, false)
        })
    }

    private fun fetchWeather(query: Map<String, String>?, units: Units, callback: WeatherCallback<CurrentWeather>,
                             located: (CurrentWeather) -> SavedLocation) {
        if (query == null) {
            callback.error(ERROR_LOCATION_UNKNOWN, "Location unknown")
            return
        }
        api().getCurrentWeather(query + params(units)).enqueue(answer(callback) {
            val context = callback.context()
            val location = located(it)
            store(context, KEY_WEATHER, it, units)
            prefs(context).edit().putString(KEY_LOCATION, gson.toJson(location)).apply()
            callback.success(it, location, false)
        })
    }

    /** A place by its coordinates, or by its name when it has none. */
    private fun query(location: SavedLocation): Map<String, String>? = when {
        location.latitude != 0.0 || location.longitude != 0.0 -> mapOf(
            ServerConstants.LATITUDE_PARAMETER to location.latitude.toString(),
            ServerConstants.LONGITUDE_PARAMETER to location.longitude.toString())
        !location.useGeoLocation && !location.name.isNullOrEmpty() -> mapOf(ServerConstants.QUERY_PARAMETER to location.name)
        else -> null
    }

    private fun params(units: Units) = mapOf(
        ServerConstants.UNITS_PARAMETER to units.name.lowercase(Locale.ROOT),
        ServerConstants.LANG_PARAMETER to Locale.getDefault().language)

    private fun <T> answer(callback: WeatherCallback<*>, success: (T) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                success(body)
            } else {
                callback.error(response.code(), errorMessage(response))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            callback.error(ERROR_NO_ANSWER, t.toString())
        }
    }

    /** The service explains an error as {"cod": ..., "message": ...}. */
    private fun errorMessage(response: Response<*>): String = try {
        JsonParser.parseString(response.errorBody()?.string()).asJsonObject.get("message").asString
    } catch (e: Exception) {
        response.message()
    }
}
