/*
 * Builds settings screens from lists of Settings objects and keeps SharedPreferences in step with
 * them. Both inflate paths first run initializeSettings, which writes the default of each missing
 * key and, for keys already stored, puts a checked value into the object. Each setting then loads
 * its value with initValue, inflates its own layout, binds its views and is added to the parent,
 * optionally followed by a thin themed divider. The section variant wraps the rows in an
 * item_section view with a header title, while the flat variant adds rows straight to the parent
 * and pads HeaderSettings rows. The overloads without an inflater fetch one from the context and
 * delegate.
 */
package incredible.apps.launcher.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.Utilities;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** A utility class for generating settings layouts. */
public class EasySettings {

    /**
     * Copies the varargs into a new ArrayList sized exactly to their count; a call with no
     * arguments yields an empty list.
     */
    public static List<Settings> createSettingsArray(Settings... settings) {
        List<Settings> arr = new ArrayList<>(settings.length);
        Collections.addAll(arr, settings);
        return arr;
    }

    /**
     * Linear search using key.equals, so key must be non-null; when several settings share a key
     * the first one in list order wins, and null is returned when none match.
     */
    public static Settings findSettingsObject(final String key, final ArrayList<Settings> list) {
        for (final Settings set : list) {
            if (key.equals(set.getKey())) {
                return set;
            }
        }
        return null;
    }

    /**
     * For each setting the in-memory value is first reset to its default. A key absent from prefs
     * then gets that default written through one shared editor, with the put method chosen by the
     * declared type, while a key already present replaces the value with the result of
     * checkDataValidity.
     */
    public static void initializeSettings(final Context context, final ArrayList<Settings> list) {
        // Extract values from sharedPrefs
        final SharedPreferences prefs = Utilities.getPrefs(context);
        final SharedPreferences.Editor editor = prefs.edit();
        for (final Settings set : list) {
            final String key = set.getKey();
            final Object defValue = set.getDefaultValue();
            set.setValue(defValue);
            // Stored keys are never overwritten here; only absent keys receive a write.
            if (!prefs.contains(key)) {
                final SettingsTypes type = set.getType();
                switch (type) {
                    case STRING:
                        // Each cast must match the declared type, so a default of the wrong class
                        // throws ClassCastException.
                        editor.putString(key, (String) defValue);
                        break;
                    case INTEGER:
                        editor.putInt(key, (Integer) defValue);
                        break;
                    case FLOAT:
                        editor.putFloat(key, (Float) defValue);
                        break;
                    case LONG:
                        editor.putLong(key, (Long) defValue);
                        break;
                    case BOOLEAN:
                        editor.putBoolean(key, (Boolean) defValue);
                        break;
                    case STRING_SET:
                        editor.putStringSet(key, (Set<String>) defValue);
                        break;
                    // VOID settings carry no stored value, so nothing is written for them.
                    case VOID:
                        break;
                    default:
                        // Reached only if SettingsTypes gains a constant that this switch does not
                        // handle.
                        throw new IllegalArgumentException("did you forget to add \"" + type
                                + "\" to this switch statement?");
                }
            } else {
                final Object val = set.checkDataValidity(context, prefs);
                set.setValue(val);
            }
        }
        // All queued defaults go out in one apply; the in-memory prefs update at once, so the
        // reads in the inflate methods already see them.
        editor.apply();
    }

    // #################################################################################################################
    // 								INFLATE LAYOUT
    // #################################################################################################################

    /**
     * Inflates a settings section view.
     *
     * @param context Context.
     * @param parent  Parent view.
     * @param title   Title of the section.
     * @param list    List of settings objects.
     */
    public static void inflateSettingsSectionLayout(final Context context, final ViewGroup parent, final String title,
            final List<Settings> list) {

        // Looks up the inflater from the context and delegates to the overload below.
        final LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateSettingsSectionLayout(context, inflater, parent, title, list);
    }

    /**
     * Inflates a settings section view.
     *
     * @param context  Context.
     * @param inflater Layout inflater.
     * @param parent   Parent view.
     * @param title    Title of the section.
     * @param list     List of settings objects.
     */
    public static void inflateSettingsSectionLayout(final Context context, final LayoutInflater inflater,
            final ViewGroup parent,
            final String title, final List<Settings> list) {
        // The divider colour depends on whether the dark theme is applied; it is read once and
        // shared by every divider in the section.
        final int dividerColor =
                ThemeHelper.isDarkThemeApplied(context) ? 0x66575757 : 0x66c7c7c7;
        // Inflated without attaching, so the section is added to the parent only at the end, after
        // all its rows are in place.
        final View v_section = inflater.inflate(R.layout.item_section, parent, false);
        final LinearLayout ll_sectionList = v_section.findViewById(R.id.section_list);

        final TextView v_header = v_section.findViewById(R.id.tv_header);
        v_header.setText(title);

        final Resources r = context.getResources();

        // A first visit writes the defaults of keys not yet stored.
        initializeSettings(context, new ArrayList<>(list));
        // Prefs are fetched after initializeSettings, so initValue below reads the defaults it
        // just queued; the list is copied because that method takes an ArrayList.
        final SharedPreferences sp = Utilities.getPrefs(context);
        for (int i = 0; i < list.size(); i++) {
            final Settings setting = list.get(i);
            // The value is loaded before the row's views are bound, so what initValue reads is in
            // place when initializeViews runs.
            setting.initValue(sp);
            final View v_setting = inflater.inflate(setting.getLayout(), ll_sectionList, false);

            // The returned flag, whether the row shows an icon, later decides the left inset of
            // its divider.
            final boolean hasIcon = setting.initializeViews(v_setting);
            ll_sectionList.addView(v_setting);

            // Horizontal divider
            if (setting.hasDivider()) {
                // Dimensions are read for each divider and truncated to whole pixels by the int
                // cast.
                final int h_divider = (int) r.getDimension(R.dimen.settings_divider_height);
                final int w_divider = (int) r.getDimension(R.dimen.settings_divider_margin);
                // Create divider
                final View divider = new View(context);
                final LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h_divider);
                divider.setBackgroundColor(dividerColor);
                // Icon rows take the icon margin as left inset; other rows use the same margin on
                // both sides.
                if (hasIcon) {
                    final int iconMargin = (int) r.getDimension(R.dimen.settings_divider_icon_margin);
                    lp.leftMargin = iconMargin;
                } else {
                    lp.leftMargin = w_divider;
                }
                lp.rightMargin = w_divider;
                divider.setLayoutParams(lp);
                ll_sectionList.addView(divider);
            }
        }
        // Added last, once the header and every row are filled in.
        parent.addView(v_section);
    }

    /**
     * Inflates a settings layout.
     *
     * @param context  Context.
     * @param parent   Parent view.
     * @param settings List of settings objects.
     */
    public static void inflateSettingsLayout(final Context context, final ViewGroup parent,
            final List<Settings> settings) {
        // Looks up the inflater from the context and delegates to the overload below.
        final LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateSettingsLayout(context, inflater, parent, settings);
    }

    /**
     * Inflates a settings layout.
     *
     * @param context  Context.
     * @param inflater Layout inflater.
     * @param parent   Parent view.
     * @param settings List of settings objects.
     */
    public static void inflateSettingsLayout(final Context context, final LayoutInflater inflater,
            final ViewGroup parent,
            final List<Settings> settings) {
        // A null inflater fails here with InflateException before any pref is touched.
        if (inflater == null) {
            throw new InflateException("inflateSettingsLayout: cannot retrieve " + "LAYOUT_INFLATER_SERVICE");
        }

        // A first visit writes the defaults of keys not yet stored.
        initializeSettings(context, new ArrayList<>(settings));
        // Same order as the section variant: defaults are written first, then each row reads its
        // value.
        final SharedPreferences sp = Utilities.getPrefs(context);

        final int dividerColor =
                ThemeHelper.isDarkThemeApplied(context) ? 0x66575757 : 0x66c7c7c7;

        final Resources r = context.getResources();
        for (int i = 0; i < settings.size(); i++) {
            final Settings setting = settings.get(i);
            setting.initValue(sp);
            final View v = inflater.inflate(setting.getLayout(), parent, false);

            final boolean hasIcon = setting.initializeViews(v);
            parent.addView(v);

            // Horizontal divider
            if (setting.hasDivider()) {
                final int h_divider = (int) r.getDimension(R.dimen.settings_divider_height);
                final int w_divider = (int) r.getDimension(R.dimen.settings_divider_margin);
                // Create divider
                final View divider = new View(context);
                final LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h_divider);
                divider.setBackgroundColor(dividerColor);
                if (hasIcon) {
                    final int iconMargin = (int) r.getDimension(R.dimen.settings_divider_icon_margin);
                    lp.leftMargin = iconMargin;
                } else {
                    lp.leftMargin = w_divider;
                }
                lp.rightMargin = w_divider;
                divider.setLayoutParams(lp);
                parent.addView(divider);
            }

            // Header
            if (setting instanceof HeaderSettings) {
                // Header rows get extra padding on any edge that touches a divider or the top of
                // the list. Top uses extraPadding when the header is the first row or the previous
                // row drew a divider; bottom uses it when this row draws one; otherwise the view
                // keeps its own padding. Example: a header at i = 0 without a divider gets top =
                // extraPadding and keeps its original bottom.
                final int extraPadding = (int) r.getDimension(R.dimen.settings_container_padding);
                final int b = v.getPaddingBottom();
                final int t = v.getPaddingTop();
                // Top padding
                final int top =
                        i == 0 || settings.get(i - 1).hasDivider() ? extraPadding : t;

                // Bottom padding
                final int bottom =
                        setting.hasDivider() ? extraPadding : b;
                // Left and right padding are left unchanged.
                v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), bottom);
            }
        }
    }
}
