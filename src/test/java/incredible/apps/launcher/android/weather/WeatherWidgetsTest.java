package incredible.apps.launcher.android.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;

import incredible.apps.launcher.android.ClockWeatherWidget;
import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.weather.widgets.WeatherForecastLayout;
import incredible.apps.launcher.android.weather.widgets.WeatherWidget;
import incredible.apps.launcher.android.widget.PercentLayerLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The clock and weather widgets, hosted as the launcher hosts them. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetsTest {
    private Activity activity;
    private View view;
    private final ClockWeatherWidget widget = new ClockWeatherWidget();

    @Before
    public void setUp() throws Exception {
        WeatherActivityTest.startStandIn();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void host(boolean permission, boolean locationOn) {
        WeatherActivityTest.placeDevice(locationOn);
        if (!permission) shadowOf(activity.getApplication()).denyPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        view = LayoutInflater.from(activity).inflate(widget.getWidgetLayout(), null);
        activity.setContentView(view, new ViewGroup.LayoutParams(800, 400));
        widget.onCreate(activity, view);
        widget.onVisible(activity);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void flip() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void clockShowsTimeAndDate() {
        host(true, true);
        Date now = new Date();
        String time = new SimpleDateFormat("h:mm", Locale.getDefault()).format(now);
        assertTrue(text(R.id.digitalClockView), text(R.id.digitalClockView).startsWith(time));
        assertEquals(new SimpleDateFormat("dd MMM\nyyyy\nEEE", Locale.getDefault()).format(now), text(R.id.text_date));
        TextView clock = view.findViewById(R.id.digitalClockView);
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(text(R.id.digitalClockView).matches("\\d+:\\d\\d.*")); // ticks while shown
        widget.onHidden(activity);
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("", text(R.id.digitalClockView));
        widget.onVisible(activity);
        assertTrue(text(R.id.digitalClockView).matches("\\d+:\\d\\d.*"));
    }

    @Test
    public void showsTheWeatherOfTheDeviceAndFlipsToTheForecast() throws Exception {
        host(true, true);
        WeatherForecastLayout forecast = view.findViewById(R.id.weather_detail);
        WeatherActivityTest.waitUntil(forecast::isDataAvailable);
        assertEquals("Paris", text(R.id.text_city));
        assertEquals("CLEAR SKY", text(R.id.text_condition));
        assertTrue(text(R.id.text_temp), text(R.id.text_temp).matches("\\d+°C"));
        assertEquals(4, forecast.getChildCount());

        PercentLayerLayout layer = view.findViewById(R.id.sphere_layout);
        view.findViewById(R.id.ib_rotate).performClick();
        flip();
        assertTrue(layer.isReverse());
        assertEquals(1f, forecast.getAlpha(), 0);
        assertEquals(0f, view.findViewById(R.id.text_temp).getAlpha(), 0);
        view.findViewById(R.id.into_forecast).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), opened.getComponent().getClassName());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ClockWeatherWidget.ACTION_RESET_FRONT));
        flip();
        assertFalse(layer.isReverse());
        assertEquals(1f, view.findViewById(R.id.text_temp).getAlpha(), 0);

        widget.onHidden(activity);
        view.findViewById(R.id.ib_rotate).performClick();
        flip();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ClockWeatherWidget.ACTION_RESET_FRONT));
        flip();
        assertTrue(layer.isReverse()); // hidden: the broadcast no longer reaches it
    }

    @Test
    public void permissionLocationAndSettingBranches() {
        host(false, true);
        assertEquals("No Permission", text(R.id.text_city));
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherActivityTest.placeDevice(false);
        widget.load();
        assertEquals("No Location", text(R.id.text_city));
        view.findViewById(R.id.text_city).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        Utilities.getPrefs(activity).edit().putBoolean("pref_show_weather", false).commit();
        widget.load();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.text_temp).getVisibility());
    }

    @Test
    public void desktopWeatherWidgetShowsTheWeatherAndTurns() throws Exception {
        WeatherActivityTest.placeDevice(true);
        WeatherWidget weather = (WeatherWidget) LayoutInflater.from(activity).inflate(R.layout.layout_widget_weather, null);
        view = weather;
        activity.setContentView(weather, new ViewGroup.LayoutParams(800, 400));
        weather.onCreate(Robolectric.buildActivity(Launcher.class).get());
        WeatherForecastLayout forecast = weather.findViewById(R.id.weather_detail);
        WeatherActivityTest.waitUntil(forecast::isDataAvailable);
        assertEquals("Paris", text(R.id.weather_city));
        assertEquals("clear sky", text(R.id.weather_status));
        assertNotNull(((android.widget.ImageView) weather.findViewById(R.id.image_cloud)).getDrawable());
        weather.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(1f, forecast.getAlpha(), 0);
        assertEquals(0f, weather.findViewById(R.id.clock_view).getAlpha(), 0);
        weather.onDestroy();
    }
}
