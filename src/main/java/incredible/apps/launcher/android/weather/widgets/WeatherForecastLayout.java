/*
 * Shows a row of upcoming forecasts taken from the three-hour list: every second entry, up to the
 * eighth. Each cell has a time, an icon and a temperature in theme colours. onWeatherUpdated asks
 * WeatherFactory for a forecast in the preferred units. The callback draws the answer unless
 * onPause was called with no onResume since. isDataAvailable reports whether the last draw
 * produced any cell.
 */
package incredible.apps.launcher.android.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import incredible.apps.launcher.android.utils.ThemeHelper;
import incredible.apps.launcher.android.utils.UnitsUtils;
import incredible.apps.launcher.android.utils.WeatherIconsHelper;
import incredible.apps.launcher.android.weather.R;
import incredible.apps.launcher.android.weather.api.WeatherFactory;
import incredible.apps.launcher.android.weather.domain.CurrentWeather;
import incredible.apps.launcher.android.weather.domain.Forecast;
import incredible.apps.launcher.android.weather.domain.SavedLocation;

/**
 * The back face of the weather widgets: the next four forecasts six hours apart, in the theme's
 * forecast colours. It loads them whenever the weather is updated; answers that come while the
 * home screen is paused are dropped.
 */
public class WeatherForecastLayout extends LinearLayout {

    /**
     * False until a drawn forecast yields at least one cell; an error leaves it unchanged.
     */
    private boolean dataAvailable;
    /**
     * Set by onPause and cleared by onResume, so the host must forward both calls for answers to
     * appear.
     */
    private boolean paused;

    public WeatherForecastLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public boolean isDataAvailable() {
        return dataAvailable;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** Loads the forecast; from the kept one when the weather shown came from there too. */
    public void onWeatherUpdated(boolean fromCache) {
        // The answer comes back through the callback, possibly after the view has been paused,
        // hence the check in success.
        WeatherFactory.INSTANCE.loadForecast(false, fromCache, UnitsUtils.INSTANCE.getPreferredUnits(getContext()),
                new WeatherFactory.WeatherCallback<Forecast>() {
                    @Override
                    public void success(Forecast result, SavedLocation savedLocation, boolean cache) {
                        // An answer that arrives while paused is dropped, not stored, so the
                        // earlier cells stay until the next update.
                        if (!paused) {
                            show(result.getList());
                        }
                    }

                    @Override
                    public void error(int code, String message) {
                    }

                    @Override
                    public Context context() {
                        // The loader works with the view's own context.
                        return getContext();
                    }
                });
    }

    private void show(List<CurrentWeather> list) {
        removeAllViews();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        int dateColor = ThemeHelper.getWidgetWeatherForeDateColor(getContext());
        int tempColor = ThemeHelper.getWidgetWeatherForeTempColor(getContext());
        // Steps by two over at most eight entries, using indices 0, 2, 4 and 6. A full three-hour
        // list gives four cells six hours apart; a list of three entries gives cells for indices 0
        // and 2 only.
        for (int i = 0; i < list.size() && i < 8; i += 2) {
            CurrentWeather weather = list.get(i);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_forecast, this, false);
            TextView label = item.findViewById(R.id.forecast_label);
            // Seconds times 1000 give the milliseconds Date expects.
            label.setText(format.format(new Date(weather.getTimeOfData() * 1000)));
            label.setTextColor(dateColor);
            ((ImageView) item.findViewById(R.id.forecast_icon)).setImageResource(WeatherIconsHelper.INSTANCE.getOpenResIcon(
                    weather.getWeather().get(0).getId(), weather.getTimeOfData(), Locale.getDefault()));
            TextView temp = item.findViewById(R.id.forecast_temp);
            // Math.round yields a whole number before the unit is appended, so 21.5 shows as 22.
            temp.setText(Math.round(weather.getMain().getTemperature()) + UnitsUtils.INSTANCE.getDegreesUnits(getContext()));
            temp.setTextColor(tempColor);
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Follows the cells just drawn: an empty list clears the row and sets this to false.
        dataAvailable = getChildCount() > 0;
    }
}
