/*
 * A ListPreference for the transition effect that shows each entry with an icon from the shared
 * res array and checks the current value. Its dialog has only a cancel button; tapping a row
 * stores the value, updates summary and icon, and dismisses the dialog. Icons are matched to
 * entries by position, wrapping by modulo when entries outnumber icons. The row icon is tinted
 * blue and recomputed from the current value on every bind and summary change.
 */
package incredible.apps.launcher.android.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import incredible.apps.launcher.android.R;

import java.util.Arrays;
import java.util.List;

public class EffectListPreference extends ListPreference {

    private Context context;
    /**
     * Resource ID last given to setIcon; 0 until the first call.
     */
    private int iconResId;

    public EffectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Indexed by effect position here and in EffectAdapter, so its order must follow the
     * entryValues array.
     */
    public static int[] res = {
            R.drawable.ef_none,
            R.drawable.ef_zoomin,
            R.drawable.ef_zoomout,
            R.drawable.ef_rotateup,
            R.drawable.ef_rotatedown,
            R.drawable.ef_cubein,
            R.drawable.ef_cubeout,
            R.drawable.ef_stack,
            R.drawable.ef_acordian,
            R.drawable.ef_flip,
            R.drawable.ef_cylinderin,
            R.drawable.ef_cubeout,
            R.drawable.ef_carousel,
            R.drawable.ef_overview,
            R.drawable.ef_croos,
            R.drawable.ef_windmill,
            R.drawable.ef_depth};

    @Override
    public void setSummary(CharSequence summary) {
        // The summary argument is ignored; the text comes from the current value's position in
        // entryValues, and a value missing from that array gives index -1, which makes the array
        // access throw.
        List<CharSequence> list = Arrays.asList(getEntryValues());
        int index = list.indexOf(getValue());
        super.setSummary(getEntries()[index]);
        // E.g. index 18 with 17 icons uses res[1].
        setIcon(res[index%res.length]);
    }

    @Override
    public void setIcon(int iconResId) {
        // A fresh drawable always differs from the shown one and rebinds the row, whose bind sets
        // the icon again; the same icon is therefore not set twice.
        if (iconResId == this.iconResId) return;
        this.iconResId = iconResId;
        Drawable drawable = getContext().getResources().getDrawable(iconResId);
        // The colour filter goes on the drawable before it is handed to the preference, so the row
        // icon shows blue.
        drawable.setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
        super.setIcon(drawable);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        List<CharSequence> list = Arrays.asList(getEntryValues());
        int index = list.indexOf(getValue());
        // The icon follows the current value on every bind, so a value changed elsewhere still
        // shows the right icon.
        setIcon(res[index%res.length]);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // No positive button: a row tap alone commits, and cancel leaves the value unchanged.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(null, null);

        // The adapter indexes entries and entryValues by the same position, so both must exist and
        // match in length.
        if (getEntryValues() == null || getEntries() == null ||
                getEntryValues().length != getEntries().length) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and "
                            + "an entryValues array which are both the same length");
        }
        CustomListPreferenceAdapter customListPreferenceAdapter
                = new CustomListPreferenceAdapter(context, this,
                R.layout.layout_effect_prefernce_item);
        // A null listener, since each row sets its own click handler in getView.
        builder.setAdapter(customListPreferenceAdapter, null);

    }


    /**
     * Builds the dialog rows from the preference's entries and reads value and entryValues from it
     * at each bind.
     */
    private class CustomListPreferenceAdapter extends ArrayAdapter<CharSequence> {
        private Context context;
        private int resource;
        private EffectListPreference preference;

        public CustomListPreferenceAdapter(Context context, EffectListPreference
                preference, int resource) {
            super(context, resource, preference.getEntries());
            this.context = context;
            this.preference = preference;
            this.resource = resource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows inflate the layout and cache the icon and text1 views in a tag; recycled
            // rows reuse that tag, so the layout must contain both IDs.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resource, parent, false);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(android.R.id.icon);
                holder.name = convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.imageView.setImageResource(res[position%res.length]);
            // A row is checked when its value equals the preference's current value.
            holder.name.setChecked(preference.getValue().equals(preference.getEntryValues()[position]));
            holder.name.setText(preference.getEntries()[position]);

            // The listener is set again on each bind so it captures this row's position, not that
            // of the row the recycled view last showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value must be stored first, because setSummary finds its index through
                    // getValue.
                    preference.setValue(preference.getEntryValues()[position].toString());
                    preference.setSummary(preference.getEntries()[position].toString());
                    preference.setIcon(res[position%res.length]);
                    // Dismissing closes the list; the new value is already saved by setValue.
                    preference.getDialog().dismiss();
                }
            });

            return convertView;
        }
    }

    /**
     * Cached views of one dialog row, kept in the row's tag.
     */
    private static class ViewHolder {
        protected CheckedTextView name;
        private ImageView imageView;
    }
}
