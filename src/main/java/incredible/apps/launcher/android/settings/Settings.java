/*
 * Binds one settings row's views to a value kept in the app's shared preferences, and enables or
 * disables the row from a boolean preference. Subclasses supply the layout and how the value is
 * loaded and shown as text. A Builder subclass collects the options, and its build() creates the
 * row. Until initializeViews runs, rootView is null, so summary and enabled-state changes only
 * update fields and reach the screen when the row is bound. setValueAndSaveSetting updates the
 * field, writes the preference according to the row's SettingsTypes and refreshes the summary.
 */
package incredible.apps.launcher.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Utilities;

import incredible.apps.launcher.android.R;

import java.io.Serializable;
import java.util.Set;

/**
 * One row of a settings screen: its key, title, summary, icon and divider, the value stored under
 * the key, and the switch row (dependency key) that enables it.
 */
public abstract class Settings<V> implements Serializable, SharedPreferences.OnSharedPreferenceChangeListener {

    private final String key;
    private final String title;
    private final V defaultValue;
    private String summary;
    private final Integer textViewTitleId;
    private final Integer textViewSummaryId;
    private final boolean useValueAsSummary;
    private final boolean hasDivider;
    private final SettingsTypes type;
    private final Integer imageViewIconId;
    private final Integer iconDrawableId;
    /**
     * Transient like rootView, so after the row is serialized and read back both are null: the row
     * shows no drawable icon and touches no views until initializeViews binds it again.
     */
    private final transient Drawable iconDrawable;
    private final String dependencyKey;
    /**
     * Whether the row follows its dependency key: off disables it.
     */
    private final boolean dependency;
    /**
     * Null until a subclass's initValue or a setValue call fills it; the default value is not
     * applied here.
     */
    private V value;
    /**
     * Starts true, so a row with no followed dependency is enabled unless setEnable says
     * otherwise; a state set before binding is kept and applied by initializeViews.
     */
    private boolean enabled = true;
    protected transient View rootView;

    public Settings(String key, String title, V defaultValue, String summary, Integer textViewTitleId,
            Integer textViewSummaryId, boolean useValueAsSummary, boolean hasDivider, SettingsTypes type,
            Integer imageViewIconId, Integer iconDrawableId, Drawable iconDrawable, String dependencyKey,
            boolean dependency) {
        this.key = key;
        this.title = title;
        this.defaultValue = defaultValue;
        this.summary = summary;
        this.textViewTitleId = textViewTitleId;
        this.textViewSummaryId = textViewSummaryId;
        this.useValueAsSummary = useValueAsSummary;
        this.hasDivider = hasDivider;
        this.type = type;
        this.imageViewIconId = imageViewIconId;
        this.iconDrawableId = iconDrawableId;
        this.iconDrawable = iconDrawable;
        this.dependencyKey = dependencyKey;
        this.dependency = dependency;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public V getDefaultValue() {
        return defaultValue;
    }

    public String getSummary() {
        return summary;
    }

    public Integer getTextViewSummaryId() {
        return textViewSummaryId;
    }

    public SettingsTypes getType() {
        return type;
    }

    public boolean hasDivider() {
        return hasDivider;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    /** The layout of the row. */
    public abstract int getLayout();

    /** The stored value, or the default when none is stored. */
    public abstract V checkDataValidity(Context context, SharedPreferences preferences);

    /** Loads the stored value before the row is shown. */
    public abstract void initValue(SharedPreferences preferences);

    /** The value as the summary shows it. */
    public abstract String getValueHumanReadable();

    /**
     * Fills the row: title, summary, icon, the key as tag (HomeSettingsActivity.onViewClick reads
     * it) and the enabled state from the dependency. Returns whether the row shows an icon.
     */
    public boolean initializeViews(View root) {
        rootView = root;
        // The plain tag holds the key, while the row itself goes into the separate keyed tag slot
        // below, so neither overwrites the other.
        root.setTag(key);
        if (textViewTitleId != null) {
            ((TextView) root.findViewById(textViewTitleId)).setText(title);
        }
        updateSummary();
        boolean hasIcon = false;
        // A null view id means the layout has no icon view; hasIcon then stays false and nothing
        // is hidden.
        ImageView icon = imageViewIconId != null ? root.findViewById(imageViewIconId) : null;
        if (icon != null) {
            // A resource id of 0 counts as no icon and falls through to the drawable; with id 0
            // and a null drawable the icon view is set to GONE.
            if (iconDrawableId != null && iconDrawableId != 0) {
                icon.setImageResource(iconDrawableId);
                hasIcon = true;
            } else if (iconDrawable != null) {
                icon.setImageDrawable(iconDrawable);
                hasIcon = true;
            }
            icon.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        }
        // A row listens only when it has a dependency key and its dependency flag is true; with
        // setDependency(false) the key is kept but the row stays enabled.
        if (dependencyKey != null && dependency) {
            SharedPreferences prefs = Utilities.getPrefs(root.getContext());
            // The row holds itself through its view, as preferences keep listeners weakly.
            root.setTag(R.id.settings_row, this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // A missing dependency preference reads as false, so the row starts disabled until
            // that key is saved as true.
            enabled = prefs.getBoolean(dependencyKey, false);
        }
        // Runs whether or not a dependency was read, so the bound views always match the enabled
        // field.
        setEnable(enabled);
        return hasIcon;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String changedKey) {
        // initializeViews registers this listener only after checking dependencyKey is set, so on
        // that path it is non-null; changes to other keys are ignored.
        if (dependencyKey.equals(changedKey)) {
            setEnable(prefs.getBoolean(dependencyKey, false));
        }
    }

    /** Shows the value (when used as summary) or the summary text; an empty one hides. */
    protected void updateSummary() {
        // Before binding there is no view to write to; initializeViews calls this again once
        // rootView is set.
        if (textViewSummaryId == null || rootView == null) {
            return;
        }
        TextView tvSummary = rootView.findViewById(textViewSummaryId);
        if (tvSummary == null) {
            return;
        }
        String text = getSummaryText();
        tvSummary.setText(text);
        // Null or empty text hides the line, e.g. for a row built without setSummary that does not
        // use its value as summary.
        tvSummary.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    protected String getSummaryText() {
        // The value text comes from the subclass, so a new value shows only when updateSummary
        // runs again, as setValueAndSaveSetting does.
        return useValueAsSummary ? getValueHumanReadable() : summary;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
        if (rootView != null) {
            setEnabled(rootView, enable);
            // Disabled rows are also faded to 40% opacity.
            rootView.setAlpha(enable ? 1f : 0.4f);
        }
    }

    /**
     * Walks the whole view tree depth-first, so a switch or other child inside the row stops
     * taking input too, not just the root.
     */
    private static void setEnabled(View v, boolean enable) {
        v.setEnabled(enable);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enable);
            }
        }
    }

    public void setValueAndSaveSetting(Context context, V value) {
        setValue(value);
        // The field is set first, so the summary refresh below reads the new value.
        setValueAndSaveSettingWithKey(context, key, value);
        updateSummary();
    }

    /** Saves a value of this row's type under the given key. */
    @SuppressWarnings("unchecked")
    public void setValueAndSaveSettingWithKey(Context context, String key, V value) {
        // Uses Utilities.getPrefs like initializeViews, so a BOOLEAN saved under a row's
        // dependencyKey reaches the rows listening for that key.
        SharedPreferences.Editor editor = Utilities.getPrefs(context).edit();
        switch (type) {
            // The value's runtime class must match type, or the cast throws ClassCastException (an
            // Integer with type LONG fails); a null value for a number or boolean type throws
            // NullPointerException on unboxing.
            case STRING:
                editor.putString(key, (String) value);
                break;
            case INTEGER:
                editor.putInt(key, (Integer) value);
                break;
            case FLOAT:
                editor.putFloat(key, (Float) value);
                break;
            case LONG:
                editor.putLong(key, (Long) value);
                break;
            case BOOLEAN:
                editor.putBoolean(key, (Boolean) value);
                break;
            case STRING_SET:
                editor.putStringSet(key, (Set<String>) value);
                break;
            case VOID:
                // VOID rows store nothing, so the editor is dropped without apply.
                return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Builder of every row; B is the builder's own type so the setters chain in subclasses.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, V>, V> {
        private final String key;
        private final String title;
        private final V defaultValue;
        private String summary;
        private final Integer textViewTitleId;
        private final Integer textViewSummaryId;
        protected boolean useValueAsSummary;
        private boolean hasDivider;
        private final SettingsTypes type;
        private final Integer imageViewIconId;
        private Integer iconDrawableId;
        private Drawable iconDrawable;
        private String dependencyKey;
        /**
         * True by default, so calling setDependencyKey alone makes the built row follow that key.
         */
        private boolean dependency = true;

        public Builder(String key, String title, V defaultValue, Integer textViewTitleId,
                Integer textViewSummaryId, SettingsTypes type, Integer imageViewIconId) {
            this.key = key;
            this.title = title;
            this.defaultValue = defaultValue;
            this.textViewTitleId = textViewTitleId;
            this.textViewSummaryId = textViewSummaryId;
            this.type = type;
            this.imageViewIconId = imageViewIconId;
        }

        public abstract Settings<V> build();

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public V getDefaultValue() {
            return defaultValue;
        }

        public String getSummary() {
            return summary;
        }

        public Integer getTextViewTitleId() {
            return textViewTitleId;
        }

        public Integer getTextViewSummaryId() {
            return textViewSummaryId;
        }

        public boolean getUseValueAsSummary() {
            return useValueAsSummary;
        }

        public boolean hasDivider() {
            return hasDivider;
        }

        public SettingsTypes getType() {
            return type;
        }

        public Integer getImageViewIconId() {
            return imageViewIconId;
        }

        public Integer getIconDrawableId() {
            return iconDrawableId;
        }

        public Drawable getIconDrawable() {
            return iconDrawable;
        }

        public String getDependencyKey() {
            return dependencyKey;
        }

        public boolean isDependency() {
            return dependency;
        }

        public B setSummary(String summary) {
            this.summary = summary;
            // The unchecked cast holds only when B is the concrete builder class itself, as
            // SwitchSettings.Builder declares with BooleanSettings.Builder<Builder>.
            return (B) this;
        }

        public B setUseValueAsSummary() {
            useValueAsSummary = true;
            return (B) this;
        }

        public B addDivider() {
            hasDivider = true;
            return (B) this;
        }

        public B setIcon(int iconDrawableId) {
            this.iconDrawableId = iconDrawableId;
            return (B) this;
        }

        public B setDependencyKey(String dependencyKey) {
            this.dependencyKey = dependencyKey;
            return (B) this;
        }

        public B setDependency(boolean dependency) {
            this.dependency = dependency;
            return (B) this;
        }
    }
}
