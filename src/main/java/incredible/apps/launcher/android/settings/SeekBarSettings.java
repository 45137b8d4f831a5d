/*
 * Settings row whose integer value lives in SharedPreferences and is edited with a seek bar
 * inflated from its own layout. The bar works in offsets from min, so binding shifts the stored
 * value down by min, and each change shifts the progress back up before saving. The summary shows
 * the value through a printf-style format applied to the value as a float.
 */
package incredible.apps.launcher.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import incredible.apps.launcher.android.R;

import java.io.Serializable;
import java.util.Locale;

/**
 * A row with a seek bar between min and max; the value is stored as an int and shown through the
 * format (e.g. "%.0f%%" shows 105 as "105%").
 */
public class SeekBarSettings extends Settings<Integer> implements Serializable {

    private final int min;
    private final int max;
    private final String format;

    public SeekBarSettings(Builder builder) {
        super(builder.getKey(), builder.getTitle(), builder.getDefaultValue(), builder.getSummary(), builder.getTextViewTitleId(), builder.getTextViewSummaryId(),
                builder.getUseValueAsSummary(), builder.hasDivider(), builder.getType(), builder.getImageViewIconId(), builder.getIconDrawableId(), builder.getIconDrawable(),
                builder.getDependencyKey(), builder.isDependency());
        min = builder.min;
        max = builder.max;
        format = builder.format;
    }

    @Override
    public int getLayout() {
        return R.layout.item_setting_seekbar;
    }

    @Override
    public Integer checkDataValidity(Context context, SharedPreferences preferences) {
        // Gives the stored int, or the default when the key is absent.
        return preferences.getInt(getKey(), getDefaultValue());
    }

    @Override
    public void initValue(SharedPreferences preferences) {
        setValue(preferences.getInt(getKey(), getDefaultValue()));
    }

    @Override
    public String getValueHumanReadable() {
        // Falls back to the default when no value has been set yet.
        int value = getValue() == null ? getDefaultValue() : getValue();
        // The cast to float lets %f-style formats apply; Locale.US keeps the decimal separator the
        // same on every device locale.
        return String.format(Locale.US, format, (float) value);
    }

    @Override
    public boolean initializeViews(View root) {
        boolean hasIcon = super.initializeViews(root);
        SeekBar seekBar = root.findViewById(R.id.seekbar);
        // The bar runs from 0 to max - min: with min 50 and max 150 it spans 0 to 100, and a value
        // of 105 sits at progress 55.
        seekBar.setMax(max - min);
        // The value is capped at max, then shifted, and a result below 0 (a value under min) is
        // raised to 0.
        seekBar.setProgress(Math.max(0, Math.min(max, getValue()) - min));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves min + progress on every progress change; fromUser is not consulted.
                setValueAndSaveSetting(seekBar.getContext(), min + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return hasIcon;
    }

    public static class Builder extends Settings.Builder<Builder, Integer> {
        private final int min;
        private final int max;
        /**
         * The default format prints the value with no decimals, e.g. 105 as "105".
         */
        private String format = "%.0f";

        public Builder(String key, String title, int defaultValue, int min, int max) {
            // Fixed view ids matching the row's seek bar layout.
            super(key, title, defaultValue, R.id.title, R.id.subtitle, SettingsTypes.INTEGER, R.id.im_view);
            this.min = min;
            this.max = max;
            // Rows built this way show their formatted value as the summary.
            setUseValueAsSummary();
        }

        public Builder setFormat(String format) {
            this.format = format;
            return this;
        }

        @Override
        public SeekBarSettings build() {
            return new SeekBarSettings(this);
        }
    }
}
