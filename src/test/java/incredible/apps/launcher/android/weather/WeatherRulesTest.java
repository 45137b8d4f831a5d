/*
 * Robolectric tests of the weather rules behind the screen: wind compass names, how long and in
 * which units a loaded current weather is kept, and the time-of-day buckets that choose day or
 * night icons. The cache test calls WeatherFactory.loadWeather directly through an Answer callback
 * and borrows the server start, device placement and polling of WeatherActivityTest. Its steps
 * must run in order, since each load stores what the next one reads.
 */
package incredible.apps.launcher.android.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import incredible.apps.launcher.android.utils.UnitsUtils;
import incredible.apps.launcher.android.utils.WeatherIconsHelper;
import incredible.apps.launcher.android.utils.WindUtils;
import incredible.apps.launcher.android.weather.api.WeatherFactory;
import incredible.apps.launcher.android.weather.domain.CurrentWeather;
import incredible.apps.launcher.android.weather.domain.SavedLocation;
import incredible.apps.launcher.android.weather.domain.TimeOfDay;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a load answered: the code of an error, or whether the weather came from the kept answers. */
    private static class Answer implements WeatherFactory.WeatherCallback<CurrentWeather> {
        /**
         * Boxed so that null means no answer yet; load polls until cache or error is set.
         */
        Boolean cache;
        Integer error;
        CurrentWeather weather;

        public void success(CurrentWeather result, SavedLocation location, boolean cache) {
            this.weather = result;
            this.cache = cache;
        }

        public void error(int code, String message) {
            error = code;
        }

        public Context context() {
            return RuntimeEnvironment.getApplication();
        }
    }

    private Answer load(boolean cachedDataAllowed) throws Exception {
        Answer answer = new Answer();
        WeatherFactory.INSTANCE.loadWeather(cachedDataAllowed, UnitsUtils.INSTANCE.getPreferredUnits(context), answer);
        WeatherActivityTest.waitUntil(() -> answer.cache != null || answer.error != null);
        return answer;
    }

    @Test
    public void windDirectionNamesWhereTheWindComesFrom() {
        // 20 and 350 degrees both give N, so each name covers a band of bearings around its exact
        // direction.
        String[] expected = {"N", "N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        double[] degrees = {0, 20, 45, 90, 135, 180, 225, 270, 315, 350};
        for (int i = 0; i < degrees.length; i++) {
            assertEquals("at " + degrees[i], expected[i], WindUtils.INSTANCE.getFromByDegrees(degrees[i], context));
        }
    }

    @Test
    public void keptWeatherIsServedWhileFreshAndInTheSameUnits() throws Exception {
        WeatherActivityTest.startStandIn();
        WeatherActivityTest.placeDevice(true);
        // Robolectric gives each test a fresh application, so nothing is kept when the test
        // starts.
        assertEquals(null, WeatherFactory.INSTANCE.getCachedWeather(context));
        assertFalse(load(true).cache); // nothing kept yet
        assertTrue(load(true).cache);
        assertFalse(load(false).cache); // not allowed
        assertEquals("Paris", WeatherFactory.INSTANCE.getCachedWeather(context).getCityName());

        // Moving the stored time back 31 minutes ages the kept answer past the freshness limit the
        // test relies on, without having to wait.
        context.getSharedPreferences("weather", Context.MODE_PRIVATE).edit() // kept 31 minutes ago
                .putLong("current_weather_time", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        assertFalse(load(true).cache); // too old
        UnitsUtils.INSTANCE.changeUnit(context, false);
        assertEquals(null, WeatherFactory.INSTANCE.getCachedWeather(context)); // kept in metric
        assertFalse(load(true).cache);
        // With the first argument 0, a second argument of CACHE_TIME − 1 is fresh and CACHE_TIME
        // is not: the limit itself counts as stale.
        assertTrue(WeatherFactory.INSTANCE.isFresh(0, WeatherFactory.CACHE_TIME - 1));
        assertFalse(WeatherFactory.INSTANCE.isFresh(0, WeatherFactory.CACHE_TIME));
    }

    @Test
    public void timeOfDayPicksDayOrNightIcons() {
        int[] hours = {0, 5, 6, 11, 12, 17, 18, 21, 22};
        // Each bucket is checked at both edges: 0–5 night, 6–11 morning, 12–17 day, 18–21 evening,
        // 22 onward night again.
        TimeOfDay[] expected = {TimeOfDay.NIGHT, TimeOfDay.NIGHT, TimeOfDay.MORNING, TimeOfDay.MORNING,
                TimeOfDay.DAY, TimeOfDay.DAY, TimeOfDay.EVENING, TimeOfDay.EVENING, TimeOfDay.NIGHT};
        for (int i = 0; i < hours.length; i++) {
            assertEquals(expected[i], TimeOfDay.getByTime(hours[i]));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 13);
        // Seconds, not milliseconds; only the hour is changed, so the minutes of the current time
        // stay.
        long noon = calendar.getTimeInMillis() / 1000;
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        long night = calendar.getTimeInMillis() / 1000;
        assertEquals(R.drawable.wcond_sunny_day, WeatherIconsHelper.INSTANCE.getOpenResIcon(800, noon, Locale.getDefault()));
        assertEquals(R.drawable.wcond_night_clear, WeatherIconsHelper.INSTANCE.getOpenResIcon(800, night, Locale.getDefault()));
        assertEquals("wcond_rain_night", WeatherIconsHelper.INSTANCE.getOpenResIconName(501, night, Locale.getDefault()));
    }
}
