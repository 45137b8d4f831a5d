/*
 * Holds the parameter names, header names and values shared by the request interfaces and
 * interceptors.
 */
package incredible.apps.launcher.android.weather.api

object ServerConstants {
    const val CITY_ID_PARAMETER = "id"
    const val UNITS_PARAMETER = "units"
    const val LANG_PARAMETER = "lang"
    const val LONGITUDE_PARAMETER = "lon"
    const val LATITUDE_PARAMETER = "lat"
    const val ZIP_CODE_PARAMETER = "zip"
    const val QUERY_PARAMETER = "q"
    const val ACCURACY_PARAMETER = "type"
    const val API_KEY_PARAMETER = "appid"
    const val API_KEY = "YOUR_API_KEY"

    /**
     * RequestCityHeaderParamsInterceptor reads these header names and values, and QUERY_CITY names
     * the search query parameter of CitySearchApi.
     */
    const val CITY_HOST_NAME = "x-rapidapi-host"
    const val CITY_HOST_VALUE = "devru-latitude-longitude-find-v1.p.rapidapi.com"
    const val CITY_API_NAME = "x-rapidapi-key"
    const val CITY_API_VALUE = "YOUR_RAPIDAPI_KEY"
    const val QUERY_CITY = "location"
}
