/*
 * Tests the clock widget and the weather widget that the home screen places on desktop page 0,
 * from the launcher's own start. Every test prepares the device through WeatherActivityTest and
 * then builds the launcher with the location on or off and the permission granted or denied. It
 * then takes the clock from cell (0,0) and the weather widget from cell (0,2). Time is driven by
 * advancing the paused main looper. Stored weather answers are rewritten by keepCity, so a test
 * can tell whether a widget showed the kept answer or fetched a new one. The tests cover clock
 * ticking, weather display, the refetch age, missing location or permission, flipping to the
 * forecast, local broadcasts and theming.
 */
package incredible.apps.launcher.android.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.launcher3.CellLayout;
import com.android.launcher3.TestApps;
import com.android.launcher3.Utilities;

import incredible.apps.launcher.android.ClockWeatherWidget;
import incredible.apps.launcher.android.LauncherActivity;
import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.weather.widgets.WeatherForecastLayout;
import incredible.apps.launcher.android.weather.widgets.WeatherWidget;
import incredible.apps.launcher.android.widget.PercentLayerLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.device.IconPack;

/** The clock widget and the weather widget on desktop screen 0, from the home screen's start. */
@RunWith(RobolectricTestRunner.class)
public class LauncherWidgetsTest {
    /**
     * These fields are set by start() and replaced when a test starts the launcher a second time.
     */
    private ActivityController<LauncherActivity> home;
    private View clock;
    private WeatherWidget weather;

    @Before
    public void setUp() throws Exception {
        TestApps.installDevice();
        WeatherActivityTest.startStandIn();
    }

    private void start(boolean permission, boolean locationOn) {
        // Location and permission are set before the launcher is built, so the widgets see them on
        // their first load.
        WeatherActivityTest.placeDevice(locationOn);
        if (!permission) shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = Robolectric.buildActivity(LauncherActivity.class).setup();
        CellLayout first = (CellLayout) home.get().getWorkspace().getPageAt(0);
        // Cell (0,0) on the first page holds the clock widget, and cell (0,2) holds the weather
        // widget.
        clock = first.getChildAt(0, 0);
        weather = (WeatherWidget) first.getChildAt(0, 2);
    }

    private void startLoaded() throws Exception {
        start(true, true);
        // Blocks until both forecast layouts report data, which means the start fetch has been
        // delivered to both widgets.
        WeatherActivityTest.waitUntil(() -> forecast(clock).isDataAvailable() && forecast(weather).isDataAvailable());
        for (int i = 0; i < 20; i++) { // the answers to the other start fetches
            // Twenty rounds of 25 ms give other threads about half a second to post their answers,
            // and each idle(0) runs what they posted.
            Thread.sleep(25);
            idle(0);
        }
    }

    private static WeatherForecastLayout forecast(View widget) {
        return widget.findViewById(R.id.weather_detail);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due within that time; idle(0)
        // runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void broadcast(String action) {
        // The broadcast reaches all registered local receivers before this returns, so checks can
        // follow at once.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent(action));
    }

    /** Rewrites the city of the kept weather answer. */
    private static void keepCity(String city) {
        // An empty string is used when nothing is stored; the regex then finds nothing and an
        // empty answer is written back.
        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("weather", 0);
        String json = kept.getString("current_weather", "");
        // Rewrites every "name" value in the JSON, so "name":"Paris" becomes "name":"Kept".
        kept.edit().putString("current_weather", json.replaceAll("\"name\":\"[^\"]*\"", "\"name\":\"" + city + "\"")).commit();
    }

    @Test
    public void clocksShowTheTimeAndDateAndKeepTimeWhileShown() throws Exception {
        Date before = new Date();  // the minute may turn while the home screen starts
        start(true, true);
        Date now = new Date();
        for (View face : new View[] {clock, weather}) {
            String shown = text(face, R.id.digitalClockView);
            // The widgets pass if they show either minute, so a minute turning over during start
            // cannot fail the test.
            assertTrue(shown.startsWith(new SimpleDateFormat("h:mm").format(before))
                    || shown.startsWith(new SimpleDateFormat("h:mm").format(now)));
        }
        // The date reads day and month, then year, then weekday, on three lines.
        assertEquals(new SimpleDateFormat("dd MMM\nyyyy\nEEE").format(now), text(clock, R.id.text_date));
        TextView digits = clock.findViewById(R.id.digitalClockView);
        // The clock text is cleared so that the check after 61 seconds can only pass if the clock
        // wrote the time again.
        digits.setText("");
        idle(61_000);
        assertTrue(text(clock, R.id.digitalClockView).matches("\\d+:\\d\\d.*"));
        home.pause();
        digits.setText("");
        idle(61_000);
        // Once paused, the clock leaves the cleared text alone for 61 seconds.
        assertEquals("", text(clock, R.id.digitalClockView));
    }

    @Test
    public void widgetsShowTheWeatherOfTheDeviceLocation() throws Exception {
        startLoaded();
        assertEquals("Paris", text(clock, R.id.text_city));
        assertEquals("CLEAR SKY", text(clock, R.id.text_condition));
        assertTrue(text(clock, R.id.text_temp).matches("\\d+°C"));
        assertNotNull(((ImageView) clock.findViewById(R.id.image_cloud)).getDrawable());
        // The clock's forecast side holds four entries.
        assertEquals(4, forecast(clock).getChildCount());
        assertEquals("Paris", text(weather, R.id.weather_city));
        assertEquals("clear sky", text(weather, R.id.weather_status));
        assertTrue(text(weather, R.id.temp_view).matches("\\d+°C"));
        assertNotNull(((ImageView) weather.findViewById(R.id.image_cloud)).getDrawable());

        Utilities.getPrefs(home.get()).edit().putBoolean("pref_show_weather", false).commit();
        // The weather widget hides its weather at once when the preference changes, while the
        // clock hides its temperature only after a pause and resume.
        assertEquals(View.INVISIBLE, weather.findViewById(R.id.weather_layout).getVisibility());
        home.pause().resume();
        assertEquals(View.INVISIBLE, clock.findViewById(R.id.text_temp).getVisibility());
    }

    @Test
    public void refetchesOnlyWhenTheLastFetchIsOlderThanHalfAnHour() throws Exception {
        startLoaded();
        keepCity("Kept");
        // The last fetch is recent, so the resume and load show the kept answer instead of
        // fetching.
        home.pause().resume();
        weather.load();
        assertEquals("Kept", text(clock, R.id.text_city));
        assertEquals("Kept", text(weather, R.id.weather_city));
        // Thirty-one minutes ago is just past the half-hour limit.
        long old = System.currentTimeMillis() - 31 * 60 * 1000L;
        List<?> hosted = ReflectionHelpers.getField(home.get(), "mCustomWidgets");
        // Backdates the fetch time of the widget held by the launcher's first custom widget entry.
        ReflectionHelpers.setField(ReflectionHelpers.getField(hosted.get(0), "widget"), "time", old);
        home.pause().resume();
        ReflectionHelpers.setField(weather, "time", old);
        weather.load();
        // The refetch replaces the kept city with the fetched "Paris" on both widgets.
        WeatherActivityTest.waitUntil(() -> text(clock, R.id.text_city).equals("Paris")
                && text(weather, R.id.weather_city).equals("Paris"));
    }

    @Test
    public void missingLocationOrPermissionIsShownAndTapsAskForThem() {
        start(true, false);
        assertEquals("No Location", text(clock, R.id.text_city));
        clock.findViewById(R.id.text_city).performClick();
        // With location off, the city's dialog opens the system location settings through its
        // positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home.get()).getNextStartedActivity().getAction());

        // The first launcher is destroyed before a second one is built without the permission.
        home.pause().stop().destroy();
        start(false, true);
        assertEquals("No Permission", text(clock, R.id.text_city));
        clock.findViewById(R.id.text_city).performClick();
        // Tapping asks for the location permission with request code 900.
        assertEquals(900, shadowOf(home.get()).getLastRequestedPermission().requestCode);
        shadowOf(home.get()).clearNextStartedActivities();
        // A grant result of -1 means denied, which changes what the next tap opens.
        home.get().onRequestPermissionsResult(900, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        clock.findViewById(R.id.image_cloud).performClick(); // denied once: the app's settings
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void rotateFlipsToTheForecastWhoseInfoButtonOpensTheWeather() throws Exception {
        startLoaded();
        PercentLayerLayout layer = clock.findViewById(R.id.sphere_layout);
        clock.findViewById(R.id.ib_rotate).performClick();
        // 1600 ms covers the flip, after which the layer is reversed, the forecast fully shown and
        // the temperature hidden.
        idle(1600);
        assertTrue(layer.isReverse());
        assertEquals(1f, forecast(clock).getAlpha(), 0);
        assertEquals(0f, clock.findViewById(R.id.text_temp).getAlpha(), 0);
        // The info button on the forecast side opens WeatherActivity.
        clock.findViewById(R.id.into_forecast).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        clock.findViewById(R.id.ib_rotate_reverse).performClick();
        idle(1600);
        assertEquals(1f, clock.findViewById(R.id.text_temp).getAlpha(), 0);

        weather.performClick();
        // The weather widget flips on a tap of the whole widget, and 2600 ms covers its flip.
        idle(2600);
        assertEquals(1f, forecast(weather).getAlpha(), 0);
        assertEquals(0f, weather.findViewById(R.id.clock_view).getAlpha(), 0);
        home.pause().resume();
        // A resume flips the weather widget back, so the clock shows again.
        idle(2600);
        assertEquals(1f, weather.findViewById(R.id.clock_view).getAlpha(), 0);
    }

    @Test
    public void broadcastsReloadAndFlipBackOnlyWhileShown() throws Exception {
        startLoaded();
        keepCity("Kept");
        broadcast(ClockWeatherWidget.ACTION_RELOAD_WEATHER);
        // While shown, the reload broadcast reads the kept answer at once, and the reset broadcast
        // flips the clock back to its front.
        assertEquals("Kept", text(clock, R.id.text_city));
        clock.findViewById(R.id.ib_rotate).performClick();
        idle(1600);
        broadcast(ClockWeatherWidget.ACTION_RESET_FRONT);
        idle(1600);
        assertEquals(1f, clock.findViewById(R.id.text_temp).getAlpha(), 0);

        // Once paused, reload leaves the city at "Kept" and reset leaves the clock on its forecast
        // side.
        home.pause();
        keepCity("Later");
        broadcast(ClockWeatherWidget.ACTION_RELOAD_WEATHER);
        assertEquals("Kept", text(clock, R.id.text_city));
        clock.findViewById(R.id.ib_rotate).performClick();
        idle(1600);
        broadcast(ClockWeatherWidget.ACTION_RESET_FRONT);
        idle(1600);
        assertEquals(0f, clock.findViewById(R.id.text_temp).getAlpha(), 0);
    }

    @Test
    public void theWeatherScreensCityShowsOnReturnAndAHomePressFlipsBack() throws Exception {
        startLoaded();
        clock.findViewById(R.id.ib_rotate).performClick();
        idle(1600);
        clock.findViewById(R.id.into_forecast).performClick();
        keepCity("Lyon"); // the city chosen on the weather screen
        // Returning RESULT_OK for the started weather screen makes the clock show the city stored
        // there, while it stays on its forecast side.
        shadowOf(home.get()).receiveResult(shadowOf(home.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle(0);
        assertEquals("Lyon", text(clock, R.id.text_city));
        assertEquals(0f, clock.findViewById(R.id.text_temp).getAlpha(), 0);
        // A new home intent flips the clock back to its front.
        home.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        idle(1600);
        assertEquals(1f, clock.findViewById(R.id.text_temp).getAlpha(), 0);
    }

    @Test
    public void themeColoursDrawablesAndFontApply() throws Exception {
        IconPack.install(RuntimeEnvironment.getApplication());
        // The theme comes from the installed icon pack, and the weather text uses the system serif
        // font.
        Utilities.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("override_theme_pref", IconPack.PACKAGE)
                .putBoolean("pref_system_font_for_smartspace", true).putString("pref_smartspace_font", "serif").commit();
        // The permission is denied so that the colours and fonts are checked before any weather
        // data arrives.
        start(false, true);
        TextView temp = clock.findViewById(R.id.text_temp);
        // The alpha byte is forced to full, so only the RGB of the city text colour is compared.
        assertEquals(0xFF00E676, ((TextView) clock.findViewById(R.id.text_city)).getCurrentTextColor() | 0xFF000000);
        assertEquals(0xFFFF4081, ((TextView) clock.findViewById(R.id.text_date)).getCurrentTextColor());
        Spanned digits = (Spanned) ((TextView) clock.findViewById(R.id.digitalClockView)).getText();
        // The clock digits take their colour from a span on the text, not from the view's text
        // colour.
        assertEquals(0xFFFF4081, digits.getSpans(0, digits.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(0xFF00E676, ((TextView) weather.findViewById(R.id.weather_city)).getCurrentTextColor());
        assertEquals(0xFF1A237E, ((GradientDrawable) clock.findViewById(R.id.base).getBackground()).getColor().getDefaultColor());
        Typeface serif = Typeface.create("serif", Typeface.NORMAL);
        assertEquals(serif, temp.getTypeface());
        assertEquals(serif, ((TextView) weather.findViewById(R.id.temp_view)).getTypeface());
        assertEquals(serif, ((TextView) weather.findViewById(R.id.digitalClockView)).getTypeface());

        // Once the permission is granted and data has loaded, the temperature text also takes the
        // theme colour.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        weather.load();
        WeatherActivityTest.waitUntil(() -> forecast(weather).isDataAvailable());
        assertEquals(0xFF00E676, ((TextView) weather.findViewById(R.id.temp_view)).getCurrentTextColor());
    }
}
