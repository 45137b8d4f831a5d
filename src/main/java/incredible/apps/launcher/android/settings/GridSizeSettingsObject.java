/*
 * A dialog-backed setting that stores a grid size as two string preferences: the main key holds
 * prefillWidthValue and key2 holds prefillHeightValue. initValue parses both into Integers;
 * clicking the row opens a themed dialog with two NumberPickers bounded by min and max and a
 * GridSizeView preview that is refreshed on every change. Confirming updates both fields, saves
 * both keys and rewrites the row summary in the form "WxH".
 */
package incredible.apps.launcher.android.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.widget.GridSizeView;

import java.io.Serializable;

public class GridSizeSettingsObject extends DialogSettingsObject<GridSizeSettingsObject.Builder, String>
        implements Serializable {
    /**
     * Set by initValue and by the dialog's positive button; both stay null until initValue runs.
     */
    private Integer prefillHeightValue;
    private Integer prefillWidthValue;
    /**
     * Second preference key, used for prefillHeightValue; the main key from the builder holds
     * prefillWidthValue.
     */
    private String key2;
    /**
     * Picker bounds copied from the builder, which defaults them to 3 and 9.
     */
    private int min, max;

    private GridSizeSettingsObject(final Builder builder) {
        super(builder);
        this.key2 = builder.key2;
        this.min = builder.min;
        this.max = builder.max;
    }

    public Integer getPrefillHeightValue() {
        return prefillHeightValue;
    }

    public Integer getPrefillWidthValue() {
        return prefillWidthValue;
    }

    @Override
    public String checkDataValidity(final Context context, final SharedPreferences prefs) {
        // Returns the string stored under the main key, or the default when it is absent; no range
        // check is made here.
        return prefs.getString(getKey(), getDefaultValue());
    }

    @Override
    public int getLayout() {
        return R.layout.item_setting_icon;
    }

    @Override
    public String getValueHumanReadable() {
        // Example: width 5 and height 6 give "5x6".
        return prefillWidthValue + "x" + prefillHeightValue;
    }

    @Override
    public boolean initializeViews(final View v) {
        final boolean hasIcon = super.initializeViews(v);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showDialog(v);
            }
        });
        return hasIcon;
    }

    @Override
    public void initValue(SharedPreferences prefs) {
        // Both keys fall back to the same builder default; a stored string that is not a whole
        // number throws NumberFormatException. Example: main key "4", key2 absent, default "5"
        // gives width 4 and height 5.
        prefillWidthValue = Integer.parseInt(prefs.getString(getKey(), getDefaultValue()));
        prefillHeightValue = Integer.parseInt(prefs.getString(key2, getDefaultValue()));
    }

    private void showDialog(final View v) {
        final Context context = v.getContext();
        final Integer textViewSummaryId = getTextViewSummaryId();
        // The summary view is optional, so tvSummary may be null and is checked before use on
        // confirm.
        final TextView tvSummary = textViewSummaryId != null ? v.findViewById(textViewSummaryId) : null;
        // The dialog is built on a ContextThemeWrapper with AlertDialogCustom, and its view is
        // inflated from the builder's context so it picks up that style.
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        View dialogView = View.inflate(builder.getContext(), R.layout.dialog_grid_size, null);
        GridSizeView gridSizeView = dialogView.findViewById(R.id.grid_view);
        NumberPicker columnsPicker = dialogView.findViewById(R.id.columnsPicker);
        NumberPicker rowsPicker = dialogView.findViewById(R.id.rowsPicker);
        // Bounds are set before the values, so setValue lands inside the range already in place.
        columnsPicker.setMaxValue(max);
        columnsPicker.setMinValue(min);
        rowsPicker.setMaxValue(max);
        rowsPicker.setMinValue(min);
        // rowsPicker carries prefillWidthValue and columnsPicker carries prefillHeightValue; the
        // positive button reads them back with the same pairing.
        rowsPicker.setValue(getPrefillWidthValue());
        columnsPicker.setValue(getPrefillHeightValue());
        gridSizeView.setMetrics(getPrefillWidthValue(), getPrefillHeightValue());
        rowsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker,
                    int oldValue,
                    int newValue) {
                // Keeps the preview in step; argument order (width, height) matches the setMetrics
                // call above.
                gridSizeView.setMetrics(newValue, columnsPicker.getValue());
            }
        });
        // Each listener reads the other picker's current value, so the preview always gets both
        // numbers.
        columnsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker,
                    int oldValue,
                    int newValue) {
                gridSizeView.setMetrics(rowsPicker.getValue(), newValue);
            }
        });

        builder.setView(dialogView);
        builder.setTitle(getTitle());
        builder.setMessage(getSummary());
        // On confirm the fields take the picker values, then the main key and key2 are saved in
        // that order as decimal strings.
        builder.setPositiveButton(getPositiveBtnText(), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                prefillWidthValue = rowsPicker.getValue();
                prefillHeightValue = columnsPicker.getValue();
                setValueAndSaveSetting(context, "" + prefillWidthValue);
                setValueAndSaveSettingWithKey(context, key2, "" + prefillHeightValue);
                if (tvSummary != null) {
                    tvSummary.setText(getValueHumanReadable());
                }
            }
        });
        // Cancel closes the dialog and leaves the fields and prefs as they were.
        builder.setNegativeButton(R.string.w_alert_cancel, null);
        builder.create().show();
    }


    public static class Builder extends DialogSettingsObject.Builder<Builder, String> {
        private final String key2;
        private int min = 3;
        private int max = 9;

        public Builder(final String key, final String key2, final String title, final Integer prefillHeightValue,
                final String positiveBtnText) {
            // The default string is built from prefillHeightValue and is the fallback for both
            // keys in initValue; the value is shown as the summary.
            super(key, title, prefillHeightValue + "", R.id.title, R.id.subtitle, SettingsTypes.STRING, R.id.im_view);
            this.key2 = key2;
            setUseValueAsSummary();
            setPositiveBtnText(positiveBtnText);
        }

        public Builder setMin(int min) {
            this.min = min;
            return this;
        }

        public Builder setMax(int max) {
            this.max = max;
            return this;
        }

        @Override
        public GridSizeSettingsObject build() {
            return new GridSizeSettingsObject(this);
        }
    }
}
