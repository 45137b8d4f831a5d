/*
 * Runs a two-sided home screen widget whose front shows a digital clock, the date and current
 * weather, and whose back shows a forecast; a 180-degree flip animation swaps the two sides.
 * onCreate binds the views, applies font and theme, builds the flip animator and calls load, while
 * onVisible and onHidden drive the clock and add or remove a local broadcast receiver that reloads
 * weather or flips back to the front. load checks the weather preference, location permission and
 * location providers, then either fetches new data or reads the cache. Every result or error ends
 * in setWeatherInfo or setError, which fill the front face.
 */
package incredible.apps.launcher.android;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.launcher3.CustomAppWidget;
import com.android.launcher3.Utilities;

import incredible.apps.launcher.android.utils.ThemeHelper;
import incredible.apps.launcher.android.utils.UnitsUtils;
import incredible.apps.launcher.android.utils.WeatherIconsHelper;
import incredible.apps.launcher.android.weather.WeatherActivity;
import incredible.apps.launcher.android.weather.api.WeatherFactory;
import incredible.apps.launcher.android.weather.domain.CurrentWeather;
import incredible.apps.launcher.android.weather.domain.SavedLocation;
import incredible.apps.launcher.android.weather.widgets.DigitalClockView;
import incredible.apps.launcher.android.weather.widgets.WeatherForecastLayout;
import incredible.apps.launcher.android.widget.LayerTouchListener;
import incredible.apps.launcher.android.widget.PercentLayerLayout;

import java.util.Locale;

public class ClockWeatherWidget implements CustomAppWidget {

    /**
     * Broadcast action that makes the receiver call load.
     */
    public static final String ACTION_RELOAD_WEATHER =
            "incredible.apps.launcher.android.action.RELOAD_WIDGET";
    /**
     * Broadcast action that makes the receiver call resetForecast, flipping back to the front if
     * the forecast side is showing.
     */
    public static final String ACTION_RESET_FRONT =
            "incredible.apps.launcher.android.action.RESET_FRONT";

    private View base,basePlatform,basePlatformInner,baseTime;
    private TextView mDateText, mWeatherTemp,mWeatherCity,mWeatherCondition;
    private DigitalClockView digitalClockView;
    private PercentLayerLayout layerLayout;
    /**
     * Placeholder until configReverseAnimator replaces it in onCreate, so isRunning and start can
     * be called before then without a null check.
     */
    private ValueAnimator animator= new ValueAnimator();
    private ImageButton mRotate,mRotateReverse,infoDetail;
    private WeatherForecastLayout forecastLayout;
    private ImageView mWeatherIcon;
    /**
     * Both colours are recomputed in initTheme; textColorDisable is textColor at half alpha and is
     * used for the error text.
     */
    private int textColor = Color.WHITE;
    private int textColorDisable = Color.GRAY;
    private Context context;
    /**
     * Time in milliseconds of the last setWeatherInfo; it starts at 0, so the first load always
     * passes the 30-minute check and refreshes.
     */
    private long time;
    /**
     * Any action other than ACTION_RESET_FRONT, including a null action, triggers a reload.
     */
    private BroadcastReceiver mReceiverLoader = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()!=null && intent.getAction().equals(ACTION_RESET_FRONT)) {
              resetForecast();
            }else {
                load();
            }
        }
    };
    /**
     * Both onCreate and onVisible register the receiver, so this flag keeps it from being
     * registered twice; onHidden clears it.
     */
    private boolean registered = false;
    /**
     * Tracks which face's alpha values are applied, so showForecast and hideForecast change views
     * only once per crossing.
     */
    private boolean forecastVisible = false;

    /**
     * Does nothing until onCreate has bound the clock view; otherwise it resyncs the clock,
     * reloads weather and registers the receiver again if onHidden removed it.
     */
    @Override
    public void onVisible(Context context) {
        if (digitalClockView!=null) {
            digitalClockView.setCurrentTime();
            digitalClockView.onVisibilityAggregated(true);
            load();
            if (!registered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_RELOAD_WEATHER);
                intentFilter.addAction(ACTION_RESET_FRONT);
                LocalBroadcastManager.getInstance(context).registerReceiver(mReceiverLoader, intentFilter);
                registered = true;
            }
        }
    }

    @Override
    public void onHidden(Context context) {
        if (digitalClockView!=null) {
            digitalClockView.onVisibilityAggregated(false);
        }
        if (registered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiverLoader);
            registered = false;
        }
    }

    /**
     * context must be stored first, because setFont, initTheme and load all read it; views must be
     * found before initTheme and the animator touch them.
     */
    @Override
    public void onCreate(Context context, View view) {
        this.context = context;
        base = view.findViewById(R.id.base);
        basePlatform = view.findViewById(R.id.platform);
        basePlatformInner = view.findViewById(R.id.platform_inner);
        baseTime = view.findViewById(R.id.time_base);
        mDateText = view.findViewById(R.id.text_date);
        mWeatherIcon = view.findViewById(R.id.image_cloud);
        mWeatherTemp = view.findViewById(R.id.text_temp);
        mWeatherCity = view.findViewById(R.id.text_city);
        mWeatherCondition = view.findViewById(R.id.text_condition);
        digitalClockView = view.findViewById(R.id.digitalClockView);
        layerLayout = view.findViewById(R.id.sphere_layout);
        layerLayout.setOnTouchListener(new LayerTouchListener(layerLayout));
        digitalClockView.setDateTextView(mDateText, "dd MMM\nyyyy\nEEE");
        digitalClockView.setCurrentTime();
        mRotate = view.findViewById(R.id.ib_rotate);
        mRotateReverse = view.findViewById(R.id.ib_rotate_reverse);
        infoDetail = view.findViewById(R.id.into_forecast);
        forecastLayout = view.findViewById(R.id.weather_detail);
        // The back face starts fully transparent, and its buttons start disabled so they cannot be
        // tapped on the front.
        basePlatformInner.setAlpha(0f);
        forecastLayout.setAlpha(0f);
        mRotateReverse.setAlpha(0f);
        infoDetail.setAlpha(0f);
        infoDetail.setEnabled(false);
        mRotateReverse.setEnabled(false);
        infoDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full weather screen only when the host context is an Activity, passing
                // the dark-theme flag with request code 13.
                if (context instanceof Activity) {
                    ((Activity)context).startActivityForResult(new Intent(context, WeatherActivity.class)
                    .putExtra("dark", ThemeHelper.isDarkThemeApplied(context.getApplicationContext())), 13);
                }
            }
        });
        setFont();
        initTheme();
        configReverseAnimator();
        load();
        // The rotate buttons pass false, so they never raise the location-settings dialog; the
        // city text and weather icon pass true.
        mRotateReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClockWeatherWidget.this.onClick(false);
            }
        });
        mRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClockWeatherWidget.this.onClick(false);
            }
        });
        mRotate.setEnabled(true);
        mWeatherCity.setClickable(true);
        mWeatherCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClockWeatherWidget.this.onClick(true);
            }
        });
        mWeatherIcon.setClickable(true);
        mWeatherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClockWeatherWidget.this.onClick(true);
            }
        });
        if (!registered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_RELOAD_WEATHER);
            intentFilter.addAction(ACTION_RESET_FRONT);
            LocalBroadcastManager.getInstance(context).registerReceiver(mReceiverLoader, intentFilter);
            registered = true;
        }
    }

    /**
     * Returns early until onCreate has set context, since every later step reads it.
     */
    public void load() {
        if (context==null) return;
        SharedPreferences sharedPreferences = Utilities.getPrefs(context);
        boolean loadWeather = sharedPreferences.getBoolean("pref_show_weather", true);
        // With weather turned off, the weather views and the back face are hidden and the icon is
        // reset to the unknown image.
        if (!loadWeather) {
            mWeatherTemp.setVisibility(View.INVISIBLE);
            mWeatherIcon.setVisibility(View.INVISIBLE);
            mWeatherCondition.setVisibility(View.INVISIBLE);
            forecastLayout.setVisibility(View.INVISIBLE);
            basePlatformInner.setVisibility(View.INVISIBLE);
            mWeatherIcon.setImageResource(R.drawable.unknown);
            return;
        }
        // The back face stays invisible until setWeatherInfo makes it visible again.
        basePlatformInner.setVisibility(View.INVISIBLE);
        forecastLayout.setVisibility(View.INVISIBLE);
        mWeatherTemp.setVisibility(View.VISIBLE);
        mWeatherIcon.setVisibility(View.VISIBLE);
        mWeatherCondition.setVisibility(View.VISIBLE);

        // setError still shows cached weather if any exists, so the error text appears only when
        // there is no cache.
        if (!hasLocationPermission()){
            setError("No Permission");
            return;
        }
        if (!isLocationEnabled()) {
            setError("No Location");
            return;
        }
        // 30 * 60 * 1000 is 1,800,000 ms; if the last success was 31 minutes ago a network refresh
        // runs, and if it was 20 minutes ago the cache is used.
        if (System.currentTimeMillis() - time > 30 * 60 * 1000) {
            refresh(false);
        } else {
            loadCache();
        }
    }

    /**
     * Stops when requestPermission has shown a prompt or there is no Activity; otherwise it flips
     * when the forecast is visible and has data, or, for a city or icon tap with location off,
     * offers the system location settings with request code 113.
     */
    private void onClick(boolean askForLocation) {
        if (requestPermission()) {
            return;
        }
        else if (forecastLayout.getVisibility()==View.VISIBLE && forecastLayout.isDataAvailable()) {
            // A tap during a running flip is ignored instead of restarting the animation.
            if (!animator.isRunning()) {
                animator.start();
            }
            return;
        }
        
        if (!isLocationEnabled() && askForLocation) {
            if (context instanceof Activity) {
                Activity activity =  (Activity) context;
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.w_alert_title_location_settings)
                        .setMessage(R.string.w_alert_message_location_settings)
                        .setPositiveButton(R.string.w_alert_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivityForResult(
                                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                        113);
                            }
                        }).setNegativeButton(R.string.w_alert_cancel, null).create().show();
            }
        }
    }

    /**
     * Returns true when the caller should stop: there is no Activity to act from, or both location
     * permissions are missing on API 23+ and a request or dialog has just been shown.
     */
    private boolean requestPermission() {
        // Without an Activity there is nothing to show a dialog or request from, so the caller is
        // told to stop.
        if (context==null) return true;
        if (!(context instanceof Activity)) return true;
        Activity activity = ((Activity)context);
        if (Utilities.ATLEAST_MARSHMALLOW && !hasLocationPermission()) {
            // The stored denial flag, together with the system no longer offering a rationale,
            // leads to a dialog that opens this app's details screen with request code 12;
            // otherwise the fine-location permission is requested with code 900.
            boolean permissionDenied = Utilities.getDevicePrefs(context.getApplicationContext()).getBoolean(
                    "permission_location_denied",false);
            if (permissionDenied && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.w_alert_title_location_permission)
                        .setMessage(R.string.w_alert_message_location_permission)
                        .setPositiveButton(R.string.w_alert_proceed, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:incredible.apps.launcher.android"));
                                    activity.startActivityForResult(intent, 12);
                                } catch (ActivityNotFoundException e) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    activity.startActivityForResult(intent, 12);
                                }
                            }})
                        .setNegativeButton(R.string.w_alert_cancel, null).create().show();
            }else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 900);
            }
            return true;
        }
        return false;
    }

    /**
     * Every load error ends in setError with an empty string, which shows cached weather if
     * present or else clears the front text.
     */
    private void refresh(boolean cachedDataAllowed) {
        WeatherFactory.INSTANCE.loadWeather(cachedDataAllowed, UnitsUtils.INSTANCE.getPreferredUnits(context), new WeatherFactory.WeatherCallback<CurrentWeather>() {
            @Override
            public void success(CurrentWeather result, SavedLocation location, boolean isLoadedFromCache) {
                setWeatherInfo(result,isLoadedFromCache);
            }

            @Override
            public void error(int errorCode, String message) {
                setError("");
            }

            @Override
            public Context context() {
                return context;
            }
        });
    }

    /**
     * Example: a white text colour of 0xFFFFFFFF gives a disabled colour of 0x80FFFFFF, because
     * alpha 128 is about half opacity.
     */
    private void initTheme() {
        textColor =ThemeHelper.getWidgetWeatherTextColor(context);
        textColorDisable = ColorUtils.setAlphaComponent(textColor,128);
        mWeatherTemp.setTextColor(textColor);
        mWeatherCity.setTextColor(textColor);
        mWeatherCondition.setTextColor(textColor);
        digitalClockView.setPMColor(ThemeHelper.getWidgetPMTextColor(context), ThemeHelper.getWidgetDateTextColor(context));
        // Backgrounds and button images are replaced only for a custom theme; otherwise the
        // layout's own drawables stay.
        if (ThemeHelper.isCustomTheme(context)) {
            base.setBackground(ThemeHelper.getWidgetBase(context));
            baseTime.setBackground(ThemeHelper.getWidgetBaseTime(context));
            basePlatform.setBackground(ThemeHelper.getWidgetPlatform(context));
            basePlatformInner.setBackground(ThemeHelper.getWidgetPlatform(context));
            mRotate.setImageDrawable(ThemeHelper.getWidgetBaseRotate(context));
            mRotateReverse.setImageDrawable(ThemeHelper.getWidgetBaseRotate(context));
            infoDetail.setImageDrawable(ThemeHelper.getWidgetInfo(context));
        }
    }

    /**
     * True only while the forecast has data and is fully opaque, which happens after showForecast
     * has run.
     */
    boolean isReverse() {
        return forecastLayout.isDataAvailable() && forecastLayout.getAlpha()==1f;
    }

    /**
     * The angle runs from 0 to 180 over 1500 ms, and the overshoot interpolator with tension 2
     * carries it past 180 before it settles back.
     */
    private void configReverseAnimator() {
        final PercentLayerLayout layerView = layerLayout;
        animator = ValueAnimator.ofInt(0, 180);
        animator.setInterpolator(new OvershootInterpolator(2f));
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int angle = (int) animation.getAnimatedValue();
                layerView.rotate(0, angle);
                final float fraction = animation.getAnimatedFraction();
                // The layer's reverse flag changes only in onAnimationEnd, so during the whole
                // flip it still names the starting face.
                final boolean isReverse = layerView.isReverse();
                // Swap the visible face once the flip passes its midpoint
                if (fraction > 0.5) {
                    // Starting from the front, the forecast stays hidden in the first half and
                    // appears in the second half; starting from the back, the order is reversed.
                    if (isReverse) {
                        hideForecast();
                    }else {
                        showForecast();
                    }
                } else {
                    if (isReverse) {
                        showForecast();
                    } else {
                        hideForecast();
                    }

                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The layer is disabled for the whole flip so that touches cannot rotate it
                // mid-animation.
                layerView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Toggles the layer's face first; the enabled states below then read the new face,
                // so only that face's buttons can be tapped.
                layerView.reverse(!layerView.isReverse());
                layerView.setEnabled(true);
                infoDetail.setEnabled(layerView.isReverse());
                mRotate.setEnabled(!layerView.isReverse());
                mRotateReverse.setEnabled(layerView.isReverse());
                mWeatherIcon.setEnabled(!layerView.isReverse());
                infoDetail.setEnabled(layerView.isReverse());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Flips back only when the forecast side is showing with data; a request during a running flip
     * is dropped.
     */
    public void resetForecast() {
        if (forecastLayout.isDataAvailable() && forecastLayout.getAlpha()==1f && layerLayout.isReverse()) {
            if (!animator.isRunning()) {
                animator.start();
            }
        }
    }

    /**
     * Called on every animation frame, so the flag limits the alpha changes to one per crossing of
     * the midpoint.
     */
    private void showForecast() {
        if (forecastVisible) return;
        forecastVisible = true;
        updateAlpha(1f, forecastLayout, basePlatformInner,infoDetail,mRotateReverse);
        updateAlpha(0f, mDateText, mRotate, basePlatform,baseTime,digitalClockView,mWeatherIcon,mWeatherCity,mWeatherTemp,mWeatherCondition);
    }

    private void hideForecast() {
        if (!forecastVisible) return;
        forecastVisible = false;
        updateAlpha(0f, forecastLayout, basePlatformInner,infoDetail,mRotateReverse);
        updateAlpha(1f, mDateText, mRotate, basePlatform,baseTime,digitalClockView,mWeatherIcon,mWeatherCity,mWeatherTemp,mWeatherCondition);
    }

    /**
     * Sets the same alpha on every view passed; with no views it does nothing.
     */
    private void updateAlpha(float alpha, View... views) {
        for (View view : views) {
            view.setAlpha(alpha);
        }
    }

    /**
     * True when either the GPS or the network provider is on; a missing LocationManager counts as
     * disabled.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm!=null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Either fine or coarse permission is enough to load and to take taps. requestPermission asks
     * for fine when neither is granted.
     */
    private boolean hasLocationPermission() {
        int fineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fineLocation== PackageManager.PERMISSION_GRANTED || coarseLocation==PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With nothing cached it falls back to refresh(true), which passes cachedDataAllowed as true
     * to the loader.
     */
    private void loadCache() {
        CurrentWeather currentWeather = WeatherFactory.INSTANCE.getCachedWeather(context);
        if (currentWeather != null) {
            setWeatherInfo(currentWeather, true);
        } else {
            refresh(true);
        }
    }

    /**
     * Cached weather takes priority over the error message, so a failed load keeps showing the
     * last known data.
     */
    private void setError(String error) {
        CurrentWeather currentWeather = WeatherFactory.INSTANCE.getCachedWeather(context);
        if (currentWeather != null) {
            setWeatherInfo(currentWeather, true);
            return;
        }
        mWeatherCity.setTextColor(textColorDisable);
        mWeatherCity.setText(error);
        // Clears the place icon that setWeatherInfo adds, and hides both rotate buttons because
        // there is nothing to flip to.
        mWeatherCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mWeatherTemp.setText("");
        mWeatherCondition.setText("");
        mRotate.setVisibility(View.INVISIBLE);
        mRotateReverse.setVisibility(View.INVISIBLE);
        mWeatherIcon.setImageResource(R.drawable.unknown);
    }


    /**
     * Makes the forecast side visible (still transparent until a flip), recolours the place icon,
     * then stamps time so the next load within 30 minutes reads the cache.
     */
    private void setWeatherInfo(CurrentWeather result, boolean fromCache) {
        if (forecastLayout!=null) {
            forecastLayout.onWeatherUpdated(fromCache);
            forecastLayout.setVisibility(View.VISIBLE);
            basePlatformInner.setVisibility(View.VISIBLE);
        }
        Drawable cityDrawable = context.getDrawable(R.drawable.ic_place_black_24dp);
        cityDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        mWeatherCity.setCompoundDrawablesWithIntrinsicBounds(cityDrawable, null, null, null);
        mWeatherCity.setTextColor(textColor);
        mWeatherTemp.setVisibility(View.VISIBLE);
        mWeatherIcon.setVisibility(View.VISIBLE);
        mRotate.setVisibility(View.VISIBLE);
        mRotateReverse.setVisibility(View.VISIBLE);
        mWeatherCondition.setVisibility(View.VISIBLE);
        time = System.currentTimeMillis();
        // The temperature is rounded to a whole number before the unit suffix is added, so 21.6
        // becomes "22" followed by the degrees suffix.
        String temperature = Math.round(result.getMain().getTemperature()) + UnitsUtils.INSTANCE.getDegreesUnits(context);
        mWeatherTemp.setText(temperature);
        mWeatherCity.setText(result.getCityName());
        // Only the first weather entry is used for the description and the icon; it is upper-cased
        // with the default locale.
        mWeatherCondition.setText(result.getWeather().get(0).getDescription().toUpperCase());
        // A custom theme may supply its own bitmap for the icon name; when it does not, the
        // bundled icon below is used.
        if (ThemeHelper.isCustomTheme(context)) {
            String iconName = WeatherIconsHelper.INSTANCE.getOpenResIconName(result.getWeather().get(0).getId(),
                    result.getTimeOfData(), Locale.getDefault());
            Bitmap customIcon = ThemeHelper.getWidgetTag(context, iconName);
            if (customIcon!=null) {
                mWeatherIcon.setImageBitmap(customIcon);
                return;
            }
        }
        mWeatherIcon.setImageResource(WeatherIconsHelper.INSTANCE.getOpenResIcon(result.getWeather().get(0).getId(),
                result.getTimeOfData(), Locale.getDefault()));
    }

    /**
     * The preference picks a named system font family; otherwise the font bundled in assets is
     * used for the weather text and the clock.
     */
    private void setFont() {
        if (Utilities.getPrefs(context).getBoolean("pref_system_font_for_smartspace",false)) {
            setFont(mWeatherTemp, mWeatherCity, mWeatherCondition);
        } else {
            setGoogleSans(mWeatherTemp, mWeatherCity, mWeatherCondition);
        }
    }

    private void setGoogleSans(TextView... views) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/GoogleSans-Regular.ttf");
        for (TextView tv: views){
            if (tv!=null){
                tv.setTypeface(typeface);
            }
        }
        digitalClockView.setTypeface(typeface);
    }

    private void setFont(TextView... views) {
        // The family name comes from preferences, with "sans-serif" as the default.
        Typeface typeface = Typeface.create(Utilities.getPrefs(context).getString("pref_smartspace_font", "sans-serif"),Typeface.NORMAL);
        for (TextView tv: views){
            if (tv!=null){
                tv.setTypeface(typeface);
            }
        }
        digitalClockView.setTypeface(typeface);
    }

    @Override
    public int getPreviewImage() {
        // Returns 0 instead of a preview drawable resource.
        return 0;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.layout_widget_clock;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_search;
    }

    /**
     * Returns the label to be displayed to the user.
     *
     */
    @Override
    public String getLabel() {
        return "Clock Weather";
    }

    /**
     * Specify the minimum width (in cells) that this widget will demand.
     *
     */
    @Override
    public int getMinSpanX() {
        return 4;
    }

    /**
     * Specify the minimum height (in cells) that this widget will demand.
     *
     */
    @Override
    public int getMinSpanY() {
        return 2;
    }

    /**
     * Specify the maximum width (in cells) that this widget can
     * support.
     *
     */
    @Override
    public int getSpanX() {
        return 4;
    }

    /**
     * Specify the maximum height (in cells) that this widget can
     * support.
     *
     */
    @Override
    public int getSpanY() {
        return 2;
    }

    /**
     * Resize mode for this app-widget, see {@link AppWidgetProviderInfo#RESIZE_NONE},
     * {@link AppWidgetProviderInfo#RESIZE_HORIZONTAL}, {@link AppWidgetProviderInfo#RESIZE_VERTICAL}
     * or {@link AppWidgetProviderInfo#RESIZE_BOTH}.
     *
     */
    @Override
    public int getResizeMode() {
        // Both the minimum and the maximum span are 4 by 2 and resizing is off, so the widget
        // always takes a fixed 4 by 2 cells.
        return AppWidgetProviderInfo.RESIZE_NONE;
    }
}
