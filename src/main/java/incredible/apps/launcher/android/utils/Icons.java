/*
 * Maps a numeric weather condition id and a day/night flag to a weather icon: getIconOpen returns
 * the drawable resource id and getIconOpenName returns that drawable's name as a string. Each
 * method is one switch in which stacked case labels fall through to the next return, so every
 * group of ids shares one icon pair and isNightTime picks between the pair. The two switches list
 * the same ids in the same groups and return matching names, so a mapping changed in one must be
 * changed the same way in the other to keep ids and names in step. Any id not listed, including
 * zero or a negative value, reaches the default branch.
 */
package incredible.apps.launcher.android.utils;

import incredible.apps.launcher.android.weather.R;

public class Icons {

    /**
     * Every path, the default included, ends in a return, so the method never fails and never
     * needs a null check by the caller.
     */
    public static int getIconOpen(int weatherid, boolean isNightTime) {
        switch (weatherid) {
            case 200:
            case 201:
            case 202:
            case 230:
            case 231:
            case 232:
                // Thnderstorm
                if (isNightTime)
                    return R.drawable.wcond_thunderstorm_night;
                else
                    return R.drawable.wcond_thunderstorm_day;

            // The blank line does not end the group: 210, 211 and 212 fall through to 221 and
            // share its pair, the night thunderstorm icon or the day storm showers icon.
            case 210:
            case 211:
            case 212:

            case 221:
                if (isNightTime)
                    return R.drawable.wcond_thunderstorm_night;
                else
                    return R.drawable.wcond_day_storm_showers;

            // 300 and 301 fall through past the blank line to 321 and 500, so all four ids give
            // the drizzle pair.
            case 300:
            case 301:

            case 321:
            case 500:
                if (isNightTime)
                    return R.drawable.wcond_drizzle_night;
                else
                    return R.drawable.wcond_drizzle_day;

            // 302 to 314 fall through to the 501 to 504 labels and share the rain pair; for
            // example 311 with isNightTime true returns wcond_rain_night.
            case 302:
            case 311:
            case 312:
            case 314:

            case 501:
            case 502:
            case 503:
            case 504:
                // Rain
                if (isNightTime)
                    return R.drawable.wcond_rain_night;
                else
                    return R.drawable.wcond_rain_day;


            // Ids from the 3xx, 5xx and 6xx ranges share this group, so icons are grouped by the
            // picture used, not by the numeric range of the id.
            case 310:
            case 511:
            case 611:
            case 612:
            case 615:
            case 616:
            case 620:
                //Rain & snow
                if (isNightTime)
                    return R.drawable.wcond_rain_mix_night;
                else return R.drawable.wcond_rain_mix_day;

            // 313 and 520 to 522 fall through the blank lines to 701 and use the showers pair.
            case 313:
            case 520:
            case 521:
            case 522:


            case 701:
                // Rain Shoewers
                if (isNightTime)
                    return R.drawable.wcond_showers_night;
                else
                    return R.drawable.wcond_showers_day;

            // 531 returns the same drawable whatever isNightTime is.
            case 531:
                if(isNightTime)
                    return R.drawable.wcond_day_storm_showers;
                else
                    return R.drawable.wcond_day_storm_showers;

            // 600 and 601 join 621 and 622 across the blank line in the snow group.
            case 600:
            case 601:

            case 621:
            case 622:
                // Snow
                if (isNightTime)
                    return R.drawable.wcond_snow_night;
                else return R.drawable.wcond_showers_day;

            // Single-icon cases such as this one, 731/761/762, 781/900, 902, 903, 905 and 957
            // ignore isNightTime entirely.
            case 711:
                return R.drawable.wcond_smoke;

            case 731:
            case 761:
            case 762:
                return R.drawable.wcond_dust;

            case 741:
                if (isNightTime)
                    return R.drawable.wcond_fog_night;
                else return R.drawable.wcond_fog_day;

            // 771 and 801 to 803 have no statements of their own and fall through to the cloudy
            // gusts pair.
            case 771:
            case 801:
            case 802:
            case 803:


                if (isNightTime) return R.drawable.wcond_cloudy_gusts_night;
                else return R.drawable.wcond_cloudy_gusts;

            case 781:
            case 900:
                return R.drawable.wcond_tornado;

            // 800 and 904 both map to the clear pair, the night clear icon or the sunny day icon.
            case 800:
            case 904:
                if (isNightTime) return R.drawable.wcond_night_clear;

                else return R.drawable.wcond_sunny_day;

            case 804:
                if (isNightTime) return R.drawable.wcond_cloudy_night;

                else return R.drawable.wcond_cloudy_day;

            case 902:
                return R.drawable.wcond_hurricane;

            case 903:
                return R.drawable.wcond_snowflake_cold;

            case 905:
                return R.drawable.wcond_windy;

            case 906:
                if (isNightTime)
                    return R.drawable.wcond_hail_night;
                else
                    return R.drawable.wcond_hail_day;

            case 957:
                return R.drawable.wcond_strong_wind;

            // Unknown ids fall back to the plain cloudy pair, the same icons that 804 returns.
            default:
                if (isNightTime)
                    return R.drawable.wcond_cloudy_night;
                else
                    return R.drawable.wcond_cloudy_day;

        }
    }

    /**
     * Same mapping as getIconOpen, returned as the drawable's resource name; for example 800 with
     * isNightTime false gives "wcond_sunny_day", and an unlisted id at night gives
     * "wcond_cloudy_night".
     */
    public static String getIconOpenName(int weatherid, boolean isNightTime) {
        switch (weatherid) {
            case 200:
            case 201:
            case 202:
            case 230:
            case 231:
            case 232:
                // Thnderstorm
                if (isNightTime)
                    return "wcond_thunderstorm_night";
                else
                    return "wcond_thunderstorm_day";

            // As in getIconOpen, 210 to 212 fall through the blank line to 221.
            case 210:
            case 211:
            case 212:

            case 221:
                if (isNightTime)
                    return "wcond_thunderstorm_night";
                else
                    return "wcond_day_storm_showers";

            case 300:
            case 301:

            case 321:
            case 500:
                if (isNightTime)
                    return"wcond_drizzle_night";
                else
                    return "wcond_drizzle_day";

            case 302:
            case 311:
            case 312:
            case 314:

            case 501:
            case 502:
            case 503:
            case 504:
                // Rain
                if (isNightTime)
                    return "wcond_rain_night";
                else
                    return "wcond_rain_day";


            case 310:
            case 511:
            case 611:
            case 612:
            case 615:
            case 616:
            case 620:
                //Rain & snow
                if (isNightTime)
                    return "wcond_rain_mix_night";
                else
                    return "wcond_rain_mix_day" ;

            // 313 and 520 to 522 fall through to 701 here too, matching the drawable switch.
            case 313:
            case 520:
            case 521:
            case 522:


            case 701:
                // Rain Shoewers
                if (isNightTime)
                    return "wcond_showers_night";
                else
                    return "wcond_showers_day" ;

            case 531:
                if(isNightTime)
                    return "wcond_day_storm_showers";
                else
                    return "wcond_day_storm_showers";

            case 600:
            case 601:

            case 621:
            case 622:
                // Snow
                if (isNightTime)
                    return "wcond_snow_night";
                else
                    return "wcond_showers_day";

            case 711:
                return "wcond_smoke";

            case 731:
            case 761:
            case 762:
                return "wcond_dust";

            case 741:
                if (isNightTime)
                    return "wcond_fog_night";
                else
                    return "wcond_fog_day";

            // 771 and 801 to 803 fall through to the cloudy gusts names.
            case 771:
            case 801:
            case 802:
            case 803:


                if (isNightTime)
                    return "wcond_cloudy_gusts_night";
                else
                    return "wcond_cloudy_gusts";

            case 781:
            case 900:
                return "wcond_tornado";

            case 800:
            case 904:
                if (isNightTime)
                    return "wcond_night_clear";

                else
                    return "wcond_sunny_day";

            case 804:
                if (isNightTime)
                    return "wcond_cloudy_night";

                else
                    return "wcond_cloudy_day";

            case 902:
                return "wcond_hurricane";

            case 903:
                return "wcond_snowflake_cold";

            case 905:
                return "wcond_windy";

            case 906:
                if (isNightTime)
                    return "wcond_hail_night";

                else
                    return "wcond_hail_day";

            case 957:
                return "wcond_strong_wind";

            // The default must name the same pair as the default in getIconOpen so both methods
            // agree for unknown ids.
            default:
                if (isNightTime)
                    return "wcond_cloudy_night";
                else
                    return "wcond_cloudy_day";

        }
    }

}
