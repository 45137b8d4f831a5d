/*
 * Robolectric tests that drive WeatherActivity against a local weather HTTP service and check what
 * its views show. setUp starts the service once per JVM, puts the device near Paris with location
 * on, builds the activity and waits for its first load. The tests then click views or call
 * onLocationSelect and poll with waitUntil, which alternates real sleeps with runs of the main
 * looper. The system property weather.server is shared JVM-wide, WeatherRulesTest included, so the
 * test that points it at a dead port puts it back in a finally block.
 */
package incredible.apps.launcher.android.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import incredible.apps.launcher.android.weather.domain.SavedLocation;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import weatherservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /** Starts the weather stand-in once for all tests and points the app at it. */
    static void startStandIn() throws IOException {
        // The property doubles as the started flag: once it is set, later calls reuse the first
        // server, and a value already given (for example with -D) skips the start. The port that
        // start returns goes into the URL.
        if (System.getProperty("weather.server") == null) {
            int port = new WeatherService(Paths.get("stubs/weather-service/cities.tsv")).start(0);
            System.setProperty("weather.server", "http://127.0.0.1:" + port + "/");
        }
    }

    /** Runs the main looper until done (answers come from the network threads), for at most 10 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one already met costs no sleep; 500
        // rounds of 20 ms give the 10 s, plus whatever idle() takes. idle() runs what the other
        // threads have posted to the main looper by then.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** The device stands near Paris (48.85, 2.30) with location on. */
    static void placeDevice(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // Both providers follow the flag, and the last known fix stays set when they are off, so
        // placeDevice(false) turns location off without moving the device.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.30);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private WeatherActivity activity;

    @Before
    public void setUp() throws Exception {
        startStandIn();
        placeDevice(true);
        activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitUntil(this::loaded);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean spinning() {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.weather_refresh_layout)).isRefreshing();
    }

    private boolean loaded() {
        RecyclerView list = activity.findViewById(R.id.weather_forecast_list);
        // Both a stopped spinner and a non-empty forecast list are required; the list must already
        // have an adapter, since a null one throws here.
        return !spinning() && list.getAdapter().getItemCount() > 0;
    }

    private int temperature() {
        // Takes the number before the first space: "18 °C" gives 18 and "-2 °F" gives -2, while a
        // decimal such as "18.5" would throw NumberFormatException.
        return Integer.parseInt(text(R.id.weather_temp_tv).split(" ")[0]);
    }

    @Test
    public void showsTheNearestCityWithItsForecast() {
        assertEquals("Paris, FR", text(R.id.weather_city_tv));
        assertTrue(text(R.id.weather_temp_tv), text(R.id.weather_temp_tv).endsWith(" °C"));
        assertTrue(temperature() >= 14 && temperature() <= 22); // 18 C, 4 degrees of daily swing
        assertEquals("clear sky", text(R.id.weather_description_tv));
        // 3 m/s × 3.6 = 10.8 km/h, shown rounded as 11.
        assertEquals("11 km/h", text(R.id.weather_wind_speed_tv)); // 3 m/s
        assertEquals("E", text(R.id.weather_wind_direction_tv));
        assertEquals(" 1018 hPa", text(R.id.weather_pressure_tv));
        assertEquals(" 55%", text(R.id.weather_humidity_tv));
        assertFalse(text(R.id.weather_date_tv).isEmpty());
        // The forecast container holds exactly four child views, while the list adapter may hold
        // more items.
        assertEquals(4, ((android.view.ViewGroup) activity.findViewById(R.id.weather_forecast)).getChildCount());
        assertTrue(((RecyclerView) activity.findViewById(R.id.weather_forecast_list)).getAdapter().getItemCount() >= 4);
    }

    @Test
    public void toggleSwitchesTheUnits() throws Exception {
        int celsius = temperature();
        activity.findViewById(R.id.toggle_unit).performClick();
        // The spinner is on right after the click, before any answer has come back.
        assertTrue(spinning());
        waitUntil(() -> !spinning() && text(R.id.weather_temp_tv).endsWith(" °F"));
        // Worked: 18 °C gives 18 × 9 / 5.0 + 32 = 64.4 °F; the tolerance of 2 covers rounding and
        // a small change between the two loads.
        assertTrue(Math.abs(temperature() - (celsius * 9 / 5.0 + 32)) <= 2);
        // 3 m/s is about 6.71 mph, shown rounded as 7.
        assertEquals("7 mph", text(R.id.weather_wind_speed_tv)); // 3 m/s
    }

    @Test
    public void searchListsCitiesAndPickingOneShowsItsWeather() throws Exception {
        activity.findViewById(R.id.weather_search_btn).performClick();
        ((EditText) activity.findViewById(R.id.weather_search_input)).setText("lin");
        ListView list = activity.findViewById(R.id.weather_search_list);
        waitUntil(() -> list.getCount() == 3);
        assertEquals("My location", list.getItemAtPosition(0));
        assertEquals("Berlin, DE", list.getItemAtPosition(1));
        assertEquals("Dublin, IE", list.getItemAtPosition(2));

        list.performItemClick(null, 2, 2);
        assertEquals(null, activity.findViewById(R.id.weather_search_input));
        // A picked city shows without its country code, while the first load showed "Paris, FR".
        waitUntil(() -> !spinning() && text(R.id.weather_city_tv).equals("Dublin"));
        assertEquals("light intensity drizzle", text(R.id.weather_description_tv));
        assertEquals("SW", text(R.id.weather_wind_direction_tv));

        activity.findViewById(R.id.weather_search_btn).performClick();
        activity.onBackPressed(); // closes the search first
        assertEquals(null, activity.findViewById(R.id.weather_search_input));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void myLocationWithLocationOffOffersTheSettingsAndRetries() throws Exception {
        placeDevice(false);
        activity.onLocationSelect(new SavedLocation("My location", 0.0, 0.0, true));
        waitUntil(() -> !spinning());
        // The positive button of the dialog that appears asks for the location settings screen,
        // which the test then reads as the next started activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        placeDevice(true);
        // Coming back, even with RESULT_CANCELED, starts a new load at once; with location on
        // again it shows Paris, named without the country code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(spinning());
        waitUntil(() -> !spinning());
        assertEquals("Paris", text(R.id.weather_city_tv));
    }

    @Test
    public void unknownCityOrServerErrorChangesNothing() throws Exception {
        activity.onLocationSelect(new SavedLocation("Atlantis", 0.0, 0.0, false));
        assertTrue(spinning());
        waitUntil(() -> !spinning());
        assertEquals("Paris, FR", text(R.id.weather_city_tv));

        String server = System.getProperty("weather.server");
        int deadPort;
        // Opening port 0 gets a free port, and closing the socket leaves nothing listening on it,
        // so requests there fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("weather.server", "http://127.0.0.1:" + deadPort + "/");
        try {
            activity.onLocationSelect(new SavedLocation("Berlin, DE", 52.52, 13.41, false));
            assertTrue(spinning());
            waitUntil(() -> !spinning());
        } finally {
            System.setProperty("weather.server", server);
        }
        assertEquals("Paris, FR", text(R.id.weather_city_tv));
        assertEquals("clear sky", text(R.id.weather_description_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_icon_iv).getVisibility());
    }
}
