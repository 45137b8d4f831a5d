/*
 * Shows the current weather and forecast on one screen, with an optional "dark" extra that picks
 * the theme. onCreate binds the views and wires the scroll-driven header, the unit toggle,
 * pull-to-refresh and the back and search buttons, then starts loadData. Each load path (loadData,
 * onLocationSelect and loadMyLocationWeather) turns the swipe-refresh spinner on and asks
 * WeatherFactory for current weather through a callback. On success it fills the header views and
 * chains loadForecast, which fills the forecast strip and the horizontal list. The spinner is the
 * shared busy state, and every success or error callback turns it off.
 */
package incredible.apps.launcher.android.weather

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import incredible.apps.launcher.android.utils.CalendarUtils
import incredible.apps.launcher.android.utils.SearchHelper
import incredible.apps.launcher.android.utils.Units
import incredible.apps.launcher.android.utils.UnitsUtils
import incredible.apps.launcher.android.utils.WeatherIconsHelper
import incredible.apps.launcher.android.utils.WindUtils
import incredible.apps.launcher.android.weather.api.WeatherFactory
import incredible.apps.launcher.android.weather.domain.CurrentWeather
import incredible.apps.launcher.android.weather.domain.Forecast
import incredible.apps.launcher.android.weather.domain.SavedLocation
import incredible.apps.launcher.android.weather.domain.TimeOfDay
import incredible.apps.launcher.android.weather.widgets.DayForecastView

import java.util.Calendar
import java.util.Locale

import kotlin.math.roundToInt

class WeatherActivity : Activity() {

    /**
     * All lateinit views are assigned in onCreate, so a method that touches them before onCreate
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var weatherBackBtn: ImageButton
    private lateinit var weatherSearchBtn: ImageButton
    private lateinit var weatherTempTv: TextView
    private lateinit var weatherCityTv: TextView
    private lateinit var weatherDateTv: TextView
    private lateinit var weatherWindSpeedTv: TextView
    private lateinit var weatherWindDirectionTv: TextView
    private lateinit var weatherDescriptionTv: TextView
    private lateinit var weatherHumidityTv: TextView
    private lateinit var weatherPressureTv: TextView
    private lateinit var weatherIconIv: ImageView
    private lateinit var weatherRefreshLayout: SwipeRefreshLayout
    private lateinit var weatherForecast: DayForecastView
    private lateinit var weatherForecastList: RecyclerView
    private lateinit var viewRoot: View
    private lateinit var searchHelper: SearchHelper
    /**
     * The adapter first attached by maybeInitForecastList, then swapped for a fresh one each time
     * maybeFillNextDaysForecast runs.
     */
    private var forecastAdapter = ForecastListAdapter()

    companion object {
        // One flag shared by every instance, reachable as WeatherActivity.isWeatherChanged.
        var isWeatherChanged = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setTheme must run before setContentView so the layout inflates with the chosen theme;
        // true picks WeatherTheme, false picks WeatherTheme_Light, and with no extra the activity
        // keeps its default theme.
        if (intent.hasExtra("dark")) {
            val isDark = intent.getExtras()?.getBoolean("dark") ?: false
            setTheme(if (isDark) R.style.WeatherTheme else R.style.WeatherTheme_Light)
        }

        setContentView(R.layout.activity_weather)

        // Pixel sizes from dp values; at density 2 these give maxFadeHeight 160, maxElevation 48,
        // minPaddingTop 60 and minMargin 8.
        val maxFadeHeight = (resources.displayMetrics.density * 80).toInt()
        val maxElevation = (resources.displayMetrics.density * 24).toInt()
        val minPaddingTop = (resources.displayMetrics.density * 30).toInt()
        val minMargin = (resources.displayMetrics.density * 4).toInt()

        viewRoot = findViewById<View>(R.id.coordinator_content)
        weatherRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.weather_refresh_layout)
        weatherForecastList = findViewById<RecyclerView>(R.id.weather_forecast_list)
        weatherSearchBtn = findViewById<ImageButton>(R.id.weather_search_btn)
        weatherBackBtn = findViewById<ImageButton>(R.id.weather_back_btn)
        weatherCityTv = findViewById<TextView>(R.id.weather_city_tv)
        weatherTempTv = findViewById<TextView>(R.id.weather_temp_tv)
        weatherDateTv = findViewById<TextView>(R.id.weather_date_tv)
        weatherDescriptionTv = findViewById<TextView>(R.id.weather_description_tv)
        weatherPressureTv = findViewById<TextView>(R.id.weather_pressure_tv)
        weatherWindDirectionTv = findViewById<TextView>(R.id.weather_wind_direction_tv)
        weatherHumidityTv = findViewById<TextView>(R.id.weather_humidity_tv)
        weatherIconIv = findViewById<ImageView>(R.id.weather_icon_iv)
        weatherWindSpeedTv = findViewById<TextView>(R.id.weather_wind_speed_tv)
        weatherForecast = findViewById<DayForecastView>(R.id.weather_forecast)
        val relHeader = findViewById<RelativeLayout>(R.id.rel_header)
        val overHeader = findViewById<FrameLayout>(R.id.over_header)
        searchHelper = SearchHelper(this)


        findViewById<NestedScrollView>(R.id.weather_scroll).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // f grows from 0 to 1 over the first maxFadeHeight pixels of scroll and then stays
                // at 1.
                val f = scrollY.coerceAtMost(maxFadeHeight) / (maxFadeHeight * 1f)
                // At density 2 and scrollY 80, f is 0.5, giving alpha 33, elevation 24, top
                // padding max(60, 80) = 80, side padding 8 + 6 = 14 and bottom padding 16; at
                // scrollY 200, f is 1, giving alpha 67, elevation 48, top padding 60 and side
                // padding 20.
                overHeader.setBackgroundColor(Color.argb((67 * f).toInt(), 0, 0, 0))
                overHeader.setElevation(maxElevation * f)
                val paddingTop = minPaddingTop.coerceAtLeast(maxFadeHeight - scrollY)
                val sidePadding = minMargin + (minMargin * 1.5f * f).toInt()
                relHeader.setPadding(sidePadding, paddingTop, sidePadding, maxFadeHeight / 10)
            }
        });

        val button = findViewById<ToggleButton>(R.id.toggle_unit)
        // Checked means metric; the state is set before the listener is attached, so this initial
        // value does not trigger a reload.
        button.isChecked = Units.METRIC == UnitsUtils.getPreferredUnits(applicationContext)
        button.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(btn: CompoundButton, checked: Boolean) {
                // Stores the new unit choice first, so the reload in refresh reads it through
                // getPreferredUnits.
                UnitsUtils.changeUnit(applicationContext, checked)
                refresh()
            }
        })
        initSwipeRefresh()
        initBackButton()
        maybeInitForecastList(true)
        // Initial load without cached data, the same call that refresh makes.
        loadData(false)
    }

    override fun onBackPressed() {
        // When close() returns true, the press only dismisses the search and the activity stays
        // open.
        if (searchHelper.close()) return
        super.onBackPressed()
    }


    private fun initSwipeRefresh() {
        weatherRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })
    }

    private fun initBackButton() {
        // The back button goes through onBackPressed, so it also closes an open search before
        // leaving the screen.
        weatherBackBtn.setOnClickListener {
            onBackPressed()
        }
        weatherSearchBtn.setOnClickListener {
            openSearch(it)
        }
    }

    private fun updateBackground(cweather: CurrentWeather) {
        val calendar = Calendar.getInstance(Locale.getDefault())
        // timeOfData is multiplied by 1000 because Calendar takes milliseconds, which treats the
        // value as seconds.
        calendar.setTimeInMillis(cweather.timeOfData * 1000)
        val timeOfDay = TimeOfDay.getByTime(calendar.get(Calendar.HOUR_OF_DAY))
        if (timeOfDay != TimeOfDay.MORNING && timeOfDay != TimeOfDay.DAY) {
        }
        val rainAndDrizzle = listOf(302, 310, 311, 312, 314, 501, 502, 503, 504, 511, 611, 612, 615, 616, 620)
        rainAndDrizzle.contains(cweather.weather.first().id)
    }


    private fun openSearch(v: View?) {
        // A null view is ignored and no search is opened.
        v?.let {
            searchHelper.open(v)
        }
    }

    /**
     * Called with a location picked in search; the search is closed before loading.
     */
    fun onLocationSelect(result: SavedLocation) {
        searchHelper.close()
        // A geolocation entry with coordinates exactly 0.0, 0.0 is routed to the device-location
        // load instead of a city load.
        if (result.useGeoLocation && result.latitude == 0.0 && result.longitude == 0.0) {
            loadMyLocationWeather()
            return
        }
        setProgressBarEnabled(true)
        val units = UnitsUtils.getPreferredUnits(getBaseContext())
        WeatherFactory.loadCityWeather(result, units, object : WeatherFactory.WeatherCallback<CurrentWeather> {

            override fun success(result: CurrentWeather, savedLocation: SavedLocation, cache: Boolean) {
                fillCurrentWeatherData(result)
                // Overwrites the "city, country" text set by fillCurrentWeatherData with the bare
                // city name.
                fillCityName(result.cityName)
                // The forecast load is asynchronous, so the spinner is cleared here and cleared
                // again by the forecast callbacks.
                loadForecast(units, cache)
                setProgressBarEnabled(false)
            }

            override fun error(code: Int, message: String) {
                setProgressBarEnabled(false)
                Log.e("error", "code:" + code + " message: " + message)
            }

            override fun context(): Context {
                return getBaseContext()
            }
        })
    }

    private fun loadMyLocationWeather() {
        // Cached locations are read before the spinner starts and passed to WeatherFactory for the
        // device-location lookup.
        val myLocations = WeatherFactory.getCachedMyLocations(this@WeatherActivity)
        setProgressBarEnabled(true)
        val units = UnitsUtils.getPreferredUnits(getBaseContext())
        WeatherFactory.loadMyLocationWeather(myLocations, units, object : WeatherFactory.WeatherCallback<CurrentWeather> {
            override fun success(result: CurrentWeather, savedLocation: SavedLocation, cache: Boolean) {
                fillCurrentWeatherData(result)
                fillCityName(result.cityName)
                loadForecast(units, cache)
                setProgressBarEnabled(false)
            }

            override fun context(): Context {
                return getBaseContext()
            }

            override fun error(code: Int, message: String) {
                setProgressBarEnabled(false)
                // location services are switched off: offer to open the location settings
                if (WeatherFactory.ERROR_LOCATION_OFF == code) {
                    AlertDialog.Builder(this@WeatherActivity)
                        .setTitle(R.string.w_alert_title_location_settings).setMessage(R.string.w_alert_message_location_settings)
                        .setPositiveButton(R.string.w_alert_ok,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface, i: Int) {
                                    // Request code 113 is the one onActivityResult checks to retry
                                    // the location load.
                                    startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 113);
                                }
                            })
                        .setNegativeButton(R.string.w_alert_cancel, null)
                        .create().show()
                }
                Log.e("error", "code:" + code + " message: " + message)
            }

        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Retries whatever the result code, because the settings screen is only left with back
        // navigation.
        if (requestCode == 113) {
            loadMyLocationWeather()
        }
    }

    /**
     * Only the true branch does anything; each call adds another divider decoration, and onCreate
     * calls it once.
     */
    fun maybeInitForecastList(showForecast: Boolean) {
        if (showForecast) {
            weatherForecastList.adapter = forecastAdapter
            weatherForecastList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL)
            // Semi-transparent white divider between forecast items.
            dividerItemDecoration.setDrawable(ColorDrawable(Color.parseColor("#80ffffff")))
            weatherForecastList.addItemDecoration(dividerItemDecoration)
        }
    }

    fun fillCityName(name: String?) {
        weatherCityTv.text = name
    }

    fun fillCurrentWeatherData(currentWeather: CurrentWeather) {
        updateBackground(currentWeather)
        // Precondition for this method: weather must hold at least one entry, because first()
        // throws NoSuchElementException on an empty list.
        fillCityName(currentWeather.cityName + ", " + currentWeather.sys.country)
        weatherDateTv.text = CalendarUtils.getFormattedDate(currentWeather.timeOfData)
        // The temperature is rounded to a whole number, so 21.6 shows as "22" followed by the
        // degree unit.
        weatherTempTv.text =
            currentWeather.main.temperature.roundToInt().toString() + " " + UnitsUtils.getDegreesUnits(this)
        weatherIconIv.setImageResource(WeatherIconsHelper.getOpenResIcon(currentWeather.weather.first().id, currentWeather.timeOfData))
        weatherDescriptionTv.text = currentWeather.weather.first().description
        // Wind speed is converted to the preferred units, while pressure and humidity are shown as
        // received.
        weatherWindSpeedTv.text = UnitsUtils.speedToUnit(currentWeather.wind.speed, UnitsUtils.getPreferredUnits(this)).toString() + " " + UnitsUtils.getVelocityUnits(this)

        weatherWindDirectionTv.text = WindUtils.getFromByDegrees(currentWeather.wind.degrees, this)
        weatherPressureTv.text =
            " " + currentWeather.main.pressure + " " + UnitsUtils.getPressureUnits(this)
        weatherHumidityTv.text = " " + currentWeather.main.humidity + "%"
    }

    fun fillForecastData(forecast: Forecast) {
        // Keeps entries at even indices and shows at most four, so a list of 10 gives indices 0,
        // 2, 4 and 6; fewer entries simply show fewer.
        val evenEntries = forecast.list.filterIndexed { index, _ -> (index % 2 == 0) }
        weatherForecast.setWeather(evenEntries.take(4))
    }

    fun maybeFillNextDaysForecast(forecast: Forecast) {
        // A new adapter replaces the field and the list's adapter, so items from the previous load
        // are dropped rather than merged.
        forecastAdapter = ForecastListAdapter()
        forecastAdapter.setForecasts(forecast.list)
        weatherForecastList.adapter = forecastAdapter
        forecastAdapter.notifyDataSetChanged()
    }

    fun setProgressBarEnabled(enabled: Boolean) {
        // The swipe-refresh spinner serves as the screen's only progress indicator.
        weatherRefreshLayout.isRefreshing = enabled
    }

    /**
     * Shared by pull-to-refresh and the unit toggle.
     */
    private fun refresh() {
        loadData(false)
    }

    private fun loadData(cachedDataAllowed: Boolean) {
        setProgressBarEnabled(true)
        val units = UnitsUtils.getPreferredUnits(getBaseContext())
        WeatherFactory.loadWeather(cachedDataAllowed, units, object : WeatherFactory.WeatherCallback<CurrentWeather> {
            override fun success(result: CurrentWeather, savedLocation: SavedLocation, cache: Boolean) {
                fillCurrentWeatherData(result)
                // For a fixed saved location, the saved name replaces the "city, country" text;
                // for geolocation the API's text is kept.
                if (!savedLocation.useGeoLocation) {
                    fillCityName(savedLocation.name)
                }
                // The cache flag reported for the current weather is passed on to the forecast
                // request.
                loadForecast(units, cache)
                setProgressBarEnabled(false)
            }

            override fun context(): Context {
                return getBaseContext()
            }

            override fun error(code: Int, message: String) {
                setProgressBarEnabled(false)
                Log.e("error", "code:" + code + " message: " + message)
            }
        })
    }

    fun loadForecast(units: Units, cache: Boolean) {
        // The forecast always uses false for cachedDataAllowed, whatever flag loaded the weather.
        WeatherFactory.loadForecast(false, cache, units, object : WeatherFactory.WeatherCallback<Forecast> {

            // Fills both the compact forecast strip and the full horizontal list from the same
            // result before clearing the spinner.
            override fun success(result: Forecast, savedLocation: SavedLocation, cache: Boolean) {
                fillForecastData(result)
                maybeFillNextDaysForecast(result)
                setProgressBarEnabled(false)
            }

            override fun error(code: Int, message: String) {
                setProgressBarEnabled(false)
                Log.e("error", "code:" + code + " message: " + message)
            }

            override fun context(): Context {
                return getBaseContext()
            }
        })
    }
}
