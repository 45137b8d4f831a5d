/*
 * A dialog-backed string setting chosen from two parallel arrays: values holds the stored strings
 * and entries the labels at the same indices. initValue reads the current value from prefs;
 * getValueHumanReadable and the dialog look up its index in values and use the entry at that
 * index. Clicking the row opens a single-choice list; picking an item saves values[which], shows
 * entries[which] in the summary and closes the dialog.
 */
package incredible.apps.launcher.android.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import incredible.apps.launcher.android.R;

import java.io.Serializable;
import java.util.Arrays;

public class ListSettingsObject extends DialogSettingsObject<ListSettingsObject.Builder, String> implements
        Serializable {
    /**
     * Both start empty and are replaced by the builder's arrays; entries[i] is the label for
     * values[i], so the two must line up in length and order.
     */
    private String[] entries = new String[0];
    private String[] values = new String[0];

    private ListSettingsObject(final Builder builder) {
        super(builder);
        this.values = builder.values;
        this.entries = builder.entries;
    }

    @Override
    public String checkDataValidity(final Context context, final SharedPreferences prefs) {
        return prefs.getString(getKey(), getDefaultValue());
    }

    @Override
    public int getLayout() {
        return R.layout.item_setting_icon;
    }

    @Override
    public String getValueHumanReadable() {
        // indexOf compares with equals. Example: values {"a","b"}, entries {"One","Two"}, value
        // "b" gives pos 1 and returns "Two".
        final int pos = Arrays.asList(values).indexOf(getValue());
        return entries[pos];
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
        setValue(prefs.getString(getKey(), getDefaultValue()));
    }

    private void showDialog(final View v) {
        final Context context = v.getContext();
        final Integer textViewSummaryId = getTextViewSummaryId();
        final TextView tvSummary = textViewSummaryId != null ? v.findViewById(textViewSummaryId) : null;
        // pos marks the preselected item; -1 leaves no item checked.
        final int pos = Arrays.asList(values).indexOf(getValue());
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getTitle());
        builder.setSingleChoiceItems(entries, pos, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The value is saved before the summary is updated and the dialog dismissed, all
                // on a single tap with no confirm step.
                setValueAndSaveSetting(context, values[which]);
                tvSummary.setText(entries[which]);
                dialog.dismiss();
            }
        });
        // Cancel closes the list without saving.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }


    public static class Builder extends DialogSettingsObject.Builder<Builder, String> {
        private String[] entries = new String[0];
        private String[] values = new String[0];

        public Builder(final String key, final String title, final String defValue) {
            super(key, title, defValue, R.id.title, R.id.subtitle, SettingsTypes.STRING, R.id.im_view);
            // By default the summary shows the label of the current value.
            setUseValueAsSummary();
        }

        @Override
        public Builder setSummary(String summary) {
            // An explicit summary turns off value-as-summary so the fixed text is kept.
            useValueAsSummary = false;
            return super.setSummary(summary);
        }

        @Override
        public ListSettingsObject build() {
            return new ListSettingsObject(this);
        }

        public String[] getEntries() {
            return entries;
        }

        public Builder setEntries(String[] entries) {
            this.entries = entries;
            return this;
        }

        public String[] getValues() {
            return values;
        }

        public Builder setValues(String[] values) {
            this.values = values;
            return this;
        }
    }
}
