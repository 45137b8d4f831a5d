/*
 * An integer color setting. The stored int is read from SharedPreferences, drawn as a rounded
 * swatch, shown as an eight-digit hex string and changed through an AmbilWarnaDialog picker.
 * initializeViews binds the swatch and makes the whole row clickable. Picking a color calls
 * setValueAndSaveSetting, and the overridden setValue repaints the swatch whenever the views
 * exist.
 */
package incredible.apps.launcher.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import incredible.apps.launcher.android.R;

import java.io.Serializable;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorSettings extends Settings<Integer> implements Serializable {

    private ImageView colorView;
    /**
     * This is copied from the builder and passed to AmbilWarnaDialog as its opacity-bar flag.
     */
    private boolean showOpacityBar;


    public ColorSettings(Builder builder) {
        super(builder.getKey(), builder.getTitle(), builder.getDefaultValue(), builder.getSummary(), builder.getTextViewTitleId(), builder.getTextViewSummaryId(),
                builder.getUseValueAsSummary(), builder.hasDivider(), builder.getType(), builder.getImageViewIconId(), builder.getIconDrawableId(), builder.getIconDrawable(),
                builder.getDependencyKey(), builder.isDependency());
        showOpacityBar = builder.isShowOpacityBar();
    }

    @Override
    public Integer checkDataValidity(Context context, SharedPreferences preferences) {
        // This only reads the stored int, falling back to the default; it does not range-check the
        // value.
        return preferences.getInt(getKey(), getDefaultValue());
    }

    @Override
    public String getValueHumanReadable() {
        if (getValue() == null) {
            // Color.parseColor expects "#RRGGBB" or "#AARRGGBB", so all eight digits are kept,
            // also for colors with alpha below 0x10.
            return '#' + String.format("%08x", getDefaultValue());
        } else {
            // A negative int is printed in two's complement, so opaque green -16711936 becomes
            // "#FF00FF00".
            return '#' + String.format("%08X", getValue());
        }
    }

    @Override
    public boolean initializeViews(final View root) {
        // colorView stays null until this call, which is why setValue checks it before repainting.
        boolean result = super.initializeViews(root);
        colorView = root.findViewById(R.id.color);
        // The swatch color comes from round-tripping through the hex text.
        colorView.setImageDrawable(getColorDrawable(Color.parseColor(getValueHumanReadable())));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row opens the picker, not only a tap on the swatch.
                showAlert(root.getContext());
            }
        });
        return result;
    }

    @Override
    public void initValue(SharedPreferences preferences) {
        // This goes through setValue so the swatch also refreshes if the views are already bound.
        setValue(preferences.getInt(getKey(), getDefaultValue()));
    }

    /**
     * The eight radii are x/y pairs for the four corners. The 3-pixel border uses the inverted
     * color, so the swatch stays visible against a background of a similar color.
     */
    private static Drawable getColorDrawable(int color) {
        final GradientDrawable mask = new GradientDrawable();
        mask.setShape(GradientDrawable.RECTANGLE);
        mask.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        mask.setColor(color);
        mask.setStroke(3, getComplementaryColor(color));
        return mask;
    }

    public static int getComplementaryColor(int color) {
        // Each RGB channel is inverted and alpha is forced to 255, so 0x80FF8000 gives red 0,
        // green 127, blue 255, which is 0xFF007FFF.
        return Color.argb(255, 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    @Override
    public void setValue(Integer value) {
        super.setValue(value);
        if (colorView != null) {
            colorView.setImageDrawable(getColorDrawable(value));
        }
    }

    private void showAlert(final Context context) {
        // The picker opens at the current value. Cancel leaves the value unchanged, and OK both
        // stores the color and repaints the swatch.
        new AmbilWarnaDialog(context, getValue(), showOpacityBar, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                setValueAndSaveSetting(context, color);
            }
        }).show();
    }

    @Override
    public int getLayout() {
        return R.layout.item_setting_color;
    }

    public static class Builder extends Settings.Builder<Builder, Integer> {

        /**
         * The opacity bar stays off unless setShowOpacityBar(true) is called before build.
         */
        private boolean showOpacityBar = false;

        public Builder(String key, String title, Integer defaultValue) {
            // The INTEGER type matches the getInt reads and setValue calls above, and
            // setUseValueAsSummary is always on for colors.
            super(key, title, defaultValue, R.id.title, R.id.subtitle, SettingsTypes.INTEGER, R.id.im_view);
            setUseValueAsSummary();
        }

        @Override
        public ColorSettings build() {
            return new ColorSettings(this);
        }

        public boolean isShowOpacityBar() {
            return showOpacityBar;
        }

        public Builder setShowOpacityBar(boolean showOpacityBar) {
            this.showOpacityBar = showOpacityBar;
            return this;
        }

    }

}
