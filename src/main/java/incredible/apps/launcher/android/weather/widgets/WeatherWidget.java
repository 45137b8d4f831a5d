/*
 * Shows a weather summary beside a digital clock on one face of a flippable SphereLayout and a
 * forecast on the other face, both fed from WeatherFactory. The host calls onCreate once the
 * Launcher exists, which loads data and subscribes to preference changes. It then calls onPause
 * and onResume around visibility, and onDestroy to unsubscribe. load chooses between hiding the
 * weather, showing an error, fetching fresh data or reusing the cache; setWeatherInfo renders
 * every result and stamps the time used for the next staleness check. A tap, once location
 * permission is held, runs one shared ValueAnimator that turns the sphere half a turn and swaps
 * which face is opaque.
 */
package incredible.apps.launcher.android.weather.widgets;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.mikepenz.iconics.IconicsDrawable;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.utils.ThemeHelper;
import incredible.apps.launcher.android.utils.UnitsUtils;
import incredible.apps.launcher.android.utils.WeatherIconsHelper;
import incredible.apps.launcher.android.weather.api.WeatherFactory;
import incredible.apps.launcher.android.weather.domain.CurrentWeather;
import incredible.apps.launcher.android.weather.domain.SavedLocation;
import incredible.apps.launcher.android.weather.domain.model.Weather;
import incredible.apps.launcher.android.widget.SLTouchListener;
import incredible.apps.launcher.android.widget.SphereLayout;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

public class WeatherWidget extends FrameLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Themed text colour, reapplied to the temperature by setWeatherInfo after setError has
     * recoloured it with textColorDisable.
     */
    private int textColor = Color.WHITE;
    private int textColorDisable = Color.WHITE;
    private boolean isWeatherEnabled = false;

    /**
     * Set only by onCreate; until then requestPermission makes every tap return early, and the
     * weather callback has no context to hand out.
     */
    private Launcher launcher;
    /**
     * Created here so the field is never null, then replaced in onFinishInflate by the flip
     * animator; the one instance serves both taps and resetForecast, and isRunning keeps either
     * from starting it twice.
     */
    private ValueAnimator animator;

    private ImageView mWeatherIcon;
    private TextView mWeatherTemp, mWeatherCity, mWeatherCondition;
    private WeatherForecastLayout forecastLayout;

    private View mWeatherLayout;
    private View container;
    private View summaryView;
    private DigitalClockView digitalClockView;
    /**
     * Wall-clock millis of the last rendered weather; starting at 0 makes the first load always
     * fetch instead of reading the cache.
     */
    private long time = 0;

    public WeatherWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        animator = new ValueAnimator();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mWeatherIcon = findViewById(R.id.image_cloud);
        summaryView = findViewById(R.id.clock_view);
        forecastLayout = findViewById(R.id.weather_detail);
        // The forecast face starts transparent so the summary face shows first; from here on the
        // flip animator drives this alpha.
        forecastLayout.setAlpha(0);
        mWeatherTemp = findViewById(R.id.temp_view);
        mWeatherCity = findViewById(R.id.weather_city);
        mWeatherCondition = findViewById(R.id.weather_status);
        digitalClockView = findViewById(R.id.digitalClockView);

        mWeatherLayout = findViewById(R.id.weather_layout);
        container = findViewById(R.id.view_container);
        // View.onVisibilityAggregated is only called by the framework from Nougat on, so on older
        // releases the clock is told it is visible by hand, here and in backportClockVisibility.
        if (!Utilities.ATLEAST_NOUGAT) {
            digitalClockView.onVisibilityAggregated(true);
        }

        configReverseAnimator((SphereLayout) container);
        // A tap first goes through the permission check, which may open the system dialog; the
        // flip starts only when the forecast is visible, has data and no flip is already running.
        setOnClickListener((view) -> {
            if (requestPermission()) {
                return;
            }
            if (forecastLayout.getVisibility() == View.VISIBLE && forecastLayout.isDataAvailable() && !animator.isRunning()) {
                animator.start();
            }
        });
        container.setOnTouchListener(new SLTouchListener((SphereLayout) container));

        initTheme();
        setFont();
    }

    /**
     * Returns false only when a launcher is attached and a location permission, fine or coarse, is
     * granted, or when running below Marshmallow.
     */
    private boolean requestPermission() {
        // A true result tells the caller to stop; with no launcher there is no Activity to request
        // permission from.
        if (launcher == null)  {
            return true;
        }
        if (Utilities.ATLEAST_MARSHMALLOW && !hasLocationPermission()) {
            Log.e("requestPermission", "No Permission Granted");
            // Once the user has denied and the system no longer offers a rationale, a new request
            // would show no dialog, so it is skipped and the tap is just swallowed.
            if (Utilities.getDevicePrefs(launcher.getApplicationContext()).getBoolean("permission_location_denied", false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(launcher, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.e("requestPermission", "Permission Disabled");
                return true;
            }
            Log.e("requestPermission", "Permission Requested");
            // Only fine location is requested; the result goes to the Launcher activity under this
            // request code, not to this view.
            ActivityCompat.requestPermissions(launcher, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    900);
            return true;
        }
        return false;
    }

    private void initTheme() {
        // Tints whatever image the icon view holds, including the drawable setWeatherInfo sets
        // later.
        mWeatherIcon.setColorFilter(ThemeHelper.getWidgetWeatherIconColor(getContext()), PorterDuff.Mode.SRC_ATOP);
        textColor = ThemeHelper.getWidgetWeatherTextColor(getContext());
        mWeatherTemp.setTextColor(textColor);
        mWeatherCity.setTextColor(textColor);
        mWeatherCondition.setTextColor(textColor);
        digitalClockView.setPMColor(ThemeHelper.getWidgetPMTextColor(getContext()), ThemeHelper.getWidgetDateTextColor(getContext()));
    }

    private void setFont() {
        // Chooses between a system font family named in preferences and the bundled font asset;
        // both overloads also set the clock's typeface.
        if (Utilities.getPrefs(getContext()).getBoolean("pref_system_font_for_smartspace", false)) {
            setFont(mWeatherTemp, mWeatherCity, mWeatherCondition);
        } else {
            setGoogleSans(mWeatherTemp, mWeatherCity, mWeatherCondition);
        }
    }

    private void backportClockVisibility(boolean visible) {
        if (!Utilities.ATLEAST_NOUGAT && digitalClockView != null) {
            digitalClockView.onVisibilityAggregated(visible);
        }
    }

    /**
     * The field is assigned before load because load reads error strings from launcher; the
     * listener is registered last, after the first load.
     */
    public void onCreate(Launcher launcher) {
        this.launcher = launcher;
        load();
        Utilities.getPrefs(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    public void onDestroy() {
        Utilities.getPrefs(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    public void load() {
        // Before inflation has finished the views do not exist yet, so a call from a preference
        // change does nothing.
        if (mWeatherLayout == null) return;
        isWeatherEnabled = Utilities.getPrefs(getContext()).getBoolean("pref_show_weather", true);
        // INVISIBLE rather than GONE keeps the layout's space while the weather is turned off.
        if (!isWeatherEnabled) {
            mWeatherLayout.setVisibility(INVISIBLE);
            forecastLayout.setVisibility(INVISIBLE);
            return;
        } else {
            // The forecast stays hidden until setWeatherInfo has data, so a tap cannot flip to an
            // empty forecast while loading.
            forecastLayout.setVisibility(INVISIBLE);
            mWeatherLayout.setVisibility(VISIBLE);
            if (!hasLocationPermission()) {
                setError(launcher.getString(incredible.apps.launcher.android.weather.R.string.w_error_no_location_permission));
                return;
            }
            if (!isLocationEnabled()) {
                setError(launcher.getString(incredible.apps.launcher.android.weather.R.string.w_error_no_location));
                return;
            }
            // 30 minutes is 1,800,000 ms; for example a load 10 minutes after the last update
            // reads the cache, while one 31 minutes after fetches again.
            if (System.currentTimeMillis() - time > 30 * 60 * 1000) {
                // 30 mins later
                refresh(false);
            } else {
                loadCache();
            }
        }
    }

    private void refresh(boolean m) {
        // The result arrives through the callback; success renders with the cached flag the
        // factory reports, and any error code ends in setError with an empty message, which itself
        // prefers cached data.
        WeatherFactory.INSTANCE.loadWeather(false, UnitsUtils.INSTANCE.getPreferredUnits(getContext()), new WeatherFactory.WeatherCallback<CurrentWeather>() {
            @Override
            public void success(@NotNull CurrentWeather weather, @NotNull SavedLocation savedLocation, boolean isCachedData) {
                setWeatherInfo(weather, isCachedData);
            }

            @Override
            public void error(int code, @NotNull String message) {
                setError("");
            }

            @NotNull
            @Override
            public Context context() {
                // The factory gets the Launcher as its context, so this depends on onCreate having
                // run.
                return launcher;
            }
        });
    }

    public void onPause() {
        // Stops the clock on old releases, then passes the pause on to the forecast layout.
        backportClockVisibility(false);
        forecastLayout.onPause();
    }

    public void onResume() {
        // Re-renders from the cache, or fetches if there is none, then turns back to the summary
        // face if the forecast side was left showing.
        loadCache();
        forecastLayout.onResume();
        resetForecast();
        backportClockVisibility(true);
    }

    public void resetForecast() {
        // Alpha 1 together with isReverse means the forecast face is showing; starting the
        // animator turns the sphere back to the summary.
        if (forecastLayout.isDataAvailable() && forecastLayout.getAlpha() == 1 && ((SphereLayout) container).isReverse() && !animator.isRunning()) {
            animator.start();
        }
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider is enough to count location as on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private boolean hasLocationPermission() {
        int fine = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse permission alone is enough to load weather, although a tap requests only fine.
        return fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED;
    }

    private void loadCache() {
        CurrentWeather weather = WeatherFactory.INSTANCE.getCachedWeather(getContext());
        if (weather != null) {
            setWeatherInfo(weather, true);
        } else {
            // No cache exists yet, so a fetch is started; the result comes back later through the
            // callback.
            refresh(true);
        }
    }

    private void setError(String message) {
        // Cached weather wins over any error, so a failed fetch or a missing permission still
        // shows the last known data.
        CurrentWeather cache = WeatherFactory.INSTANCE.getCachedWeather(getContext());
        if (cache != null) {
            setWeatherInfo(cache, true);
            return;
        }
        mWeatherTemp.setTextColor(textColorDisable);
        mWeatherTemp.setText(message);
        mWeatherCity.setText("");
        mWeatherCondition.setText("");
        // Resource id 0 clears the icon.
        mWeatherIcon.setImageResource(0);
    }

    public void setWeatherInfo(final CurrentWeather weather, boolean fromCache) {
        if (forecastLayout != null) {
            // The forecast layout is told whether the data is cached before it becomes visible and
            // flippable.
            forecastLayout.onWeatherUpdated(fromCache);
            forecastLayout.setVisibility(VISIBLE);
        }
        mWeatherLayout.setVisibility(VISIBLE);
        // The time is stamped for cached data too, so every cache hit, including one on each
        // resume, pushes the next fetch another 30 minutes out.
        time = System.currentTimeMillis();
        // Only the first condition entry is shown, so the list is expected to be non-empty; its id
        // and the data timestamp choose the icon glyph.
        Weather w = weather.getWeather().get(0);
        mWeatherIcon.setImageDrawable(new IconicsDrawable(getContext())
                .icon(WeatherIconsHelper.INSTANCE.getWeatherIcon(w.getId(), weather.getTimeOfData(), Locale.getDefault()))
                .color(ThemeHelper.getWidgetWeatherIconColor(getContext()))
                .sizeDp(40));
        mWeatherTemp.setTextColor(textColor);
        // The temperature is rounded to whole degrees, for example 21.6 becomes 22, then followed
        // by the unit suffix for the preferred units.
        mWeatherTemp.setText(Math.round(weather.getMain().getTemperature()) + UnitsUtils.INSTANCE.getDegreesUnits(getContext()));
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to setText.
        mWeatherCity.setText(weather.getCityName() + "");
        mWeatherCondition.setText(w.getDescription() + "");
    }

    private void startAnimation(final View firstView, final View anotherView, int degree) {
        int centerX = container.getWidth() / 2;
        int centerY = container.getHeight() / 2;
        FlipCardAnimation animation = new FlipCardAnimation(0, degree, centerX, centerY);
        animation.setInterpolator(new AnticipateOvershootInterpolator());
        animation.setDuration(3000);
        animation.setFillAfter(false);
        animation.setOnContentChangeListener(new FlipCardAnimation.OnContentChangeListener() {
            @Override
            public void contentChange() {
                anotherView.setAlpha(1f);
                firstView.setAlpha(0f);
                ObjectAnimator animator;
                if (degree > 0) {
                    animator = ObjectAnimator.ofFloat(anotherView, View.TRANSLATION_Y, -20.0F, 0.0F, 20.0F, 0.0F, -15.0F, 0.0F, 10.0F, 0.0F);
                } else {
                    animator = ObjectAnimator.ofFloat(anotherView, View.TRANSLATION_Y, 20.0F, 0.0F, -20.0F, 0.0F, 15F, 0.0F, -10f, 0f);
                }
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(2000);
                animator.start();
            }
        });
        container.startAnimation(animation);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Toggling weather reruns the whole load path; a font change only reapplies typefaces.
        if (key.equalsIgnoreCase("pref_show_weather")) {
            load();
        } else if (key.equals("pref_system_font_for_smartspace")) {
            setFont();
        }
    }

    private void setGoogleSans(TextView... textViews) {
        // The font asset is loaded again on every call.
        Typeface googleSansFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/GoogleSans-Regular.ttf");
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTypeface(googleSansFont);
            }
        }
        digitalClockView.setTypeface(googleSansFont);
    }

    private void setFont(TextView... textViews) {
        // The family name comes from preferences and defaults to sans-serif.
        Typeface font = Typeface.create(Utilities.getPrefs(getContext()).getString("pref_smartspace_font", "sans-serif"), Typeface.NORMAL);
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTypeface(font);
            }
        }
        digitalClockView.setTypeface(font);
    }

    private void configReverseAnimator(final SphereLayout sphereLayout) {
        // Turns the sphere from 0 to 180 degrees over 2.5 s with overshoot; one animator serves
        // both directions because the end listener toggles isReverse.
        animator = ValueAnimator.ofInt(0, 180);
        animator.setInterpolator(new OvershootInterpolator(2));
        animator.setDuration(2500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sphereLayout.rotate(0, (Integer) animation.getAnimatedValue());
                float fraction = animation.getAnimatedFraction();
                // isReverse still holds the state from before the flip, since it is only toggled
                // in onAnimationEnd.
                boolean isBack = sphereLayout.isReverse();
                // The faces swap opacity at fraction 0.5, which is 90 of the 180 degrees; from the
                // front (isReverse false) the summary is opaque up to that point and the forecast
                // after, and from the back the order is inverted.
                if (fraction > 0.5) {
                    forecastLayout.setAlpha(isBack ? 0 : 1);
                    summaryView.setAlpha(isBack ? 1 : 0);
                } else {
                    forecastLayout.setAlpha(isBack ? 1 : 0);
                    summaryView.setAlpha(isBack ? 0 : 1);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The sphere stays disabled for the whole run and is enabled again only after the
                // reverse flag has been toggled.
                sphereLayout.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Records which face now shows, so the next run inverts its alpha swap and
                // resetForecast can tell the forecast side is up.
                sphereLayout.reverse(!sphereLayout.isReverse());
                sphereLayout.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
