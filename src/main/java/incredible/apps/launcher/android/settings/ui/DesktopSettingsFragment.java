/*
 * Builds the home screen settings fragment in four EasySettings sections: grid size, home screen
 * options, icon and label appearance, and widget rows. Home screen options cover page margin,
 * fade-out and transition effect, and the widget rows cover weather and font. Each onCreateView
 * creates fresh setting objects, identified by preference key strings, and inflates them into the
 * parent LinearLayout of the shared fragment_settings layout. Rows that depend on another row
 * reference it only by its key string, so any key change has to be made in both places.
 */
package incredible.apps.launcher.android.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.launcher3.IPrefConstants;
import com.android.launcher3.Utilities;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.settings.BooleanSettings;
import incredible.apps.launcher.android.settings.ColorSettings;
import incredible.apps.launcher.android.settings.EasySettings;
import incredible.apps.launcher.android.settings.GridSizeSettingsObject;
import incredible.apps.launcher.android.settings.ListSettingsObject;
import incredible.apps.launcher.android.settings.SeekBarSettings;
import incredible.apps.launcher.android.settings.Settings;
import incredible.apps.launcher.android.settings.SwitchSettings;

import java.util.List;

public class DesktopSettingsFragment extends Fragment implements IPrefConstants {

  public static DesktopSettingsFragment newInstance() {
    return new DesktopSettingsFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

    LinearLayout linearLayout = rootView.findViewById(R.id.parent);
    Context context = linearLayout.getContext();

    // Follows the same pattern as the drawer grid switch but with its own key, so the home grid
    // choice is stored separately from the drawer one.
    BooleanSettings customGridSettings = new SwitchSettings.Builder("pref_change_grid_size", context.getString(R.string.change_grid_size), true)
            .setOffText(context.getString(R.string.custom_grid_size_off))
            .setOnText(context.getString(R.string.custom_grid_size_on))
            .addDivider().build();

    // Rows and columns both start at 5, inside the 3 to 8 range, and the dependency key repeats
    // pref_change_grid_size from the switch above.
    GridSizeSettingsObject gridSizeSettings = new GridSizeSettingsObject.Builder(
            "pref_numRows", "pref_numCols", context.getString(R.string.custom_grid_size), 5, context.getString(R.string.ok))
            .setDependencyKey("pref_change_grid_size")
            .setMin(3)
            .setMax(8)
            .addDivider().build();

    List<Settings> settingsList = EasySettings.createSettingsArray(
            customGridSettings, gridSizeSettings);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.custom_grid_size), settingsList);

    // The default "1" is a string because the values come from a string array; MarginSizeName
    // supplies the labels and MarginSize the stored values.
    ListSettingsObject pageMarginSettings = new ListSettingsObject.Builder("pref_marginsize",context.getString(R.string.diabledgemargin_sum), "1")
            .setEntries(context.getResources().getStringArray(R.array.MarginSizeName))
            .setValues(context.getResources().getStringArray(R.array.MarginSize))
            .addDivider().build();

    BooleanSettings fadeAnimation = new SwitchSettings.Builder("pref_fade_out_animation", context.getString(R.string.fade_out_animation), true)
            .setSummary(context.getString(R.string.fade_out_animation_sum)).addDivider().build();

    // effect_names supplies the labels and effect_values the stored values; the default is the
    // string "none".
    ListSettingsObject workspaceAnimPref = new ListSettingsObject.Builder("pref_home_effect",
            context.getString(R.string.home_effects), "none")
            .setEntries(context.getResources().getStringArray(R.array.effect_names))
            .setValues(context.getResources().getStringArray(R.array.effect_values))
            .addDivider().build();

    // The margin, fade and effect rows form one section, in the order passed here.
    settingsList = EasySettings.createSettingsArray(pageMarginSettings,fadeAnimation,workspaceAnimPref);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.custom_hs), settingsList);

    // Icon size starts at 100 within 50 to 150. The format prints the value with no decimals plus
    // a literal percent sign, so 50 shows as 50%.
    SeekBarSettings workspaceIconSize = new SeekBarSettings.Builder(
            "pref_icon_size_home_int", context.getString(R.string.icon_size), 100, 50, 150)
            .setFormat("%.0f%%")
            .addDivider().build();

    // The font, text size and label color rows below all name this key, so its key string and
    // theirs must match.
    BooleanSettings showLabelsPref = new SwitchSettings.Builder("pref_desktop_show_labels",
            context.getString(R.string.desktop_show_labels),
            true)
            .addDivider().build();

    ListSettingsObject workspaceFontPref = new ListSettingsObject.Builder("pref_workspace_label_font", context.getString(R.string.label_font), "sans-serif-condensed")
            .setEntries(context.getResources().getStringArray(R.array.FontEntries))
            .setValues(context.getResources().getStringArray(R.array.FontValues))
            .setDependencyKey("pref_desktop_show_labels")
            .addDivider().build();

    // setDependency(true) is set here and on the color row, but not on the font row, although all
    // three name the same key.
    SeekBarSettings labelTextSize = new SeekBarSettings.Builder("pref_text_size_home_int", context.getString(R.string.text_size), 100, 50, 150)
            .setDependencyKey("pref_desktop_show_labels")
            .setFormat("%.0f%%")
            .setDependency(true)
            .addDivider().build();

    // 0xff666666 is an opaque mid gray in Android ARGB form.
    ColorSettings labelColor = new ColorSettings.Builder("pref_workspace_label_color_picker", context.getString(R.string.custom_label_color), 0xff666666)
            .setDependencyKey("pref_desktop_show_labels")
            .setDependency(true)
            .addDivider().build();

    settingsList = EasySettings.createSettingsArray(workspaceIconSize, showLabelsPref, workspaceFontPref,labelTextSize,labelColor);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.custom_ico), settingsList);

    // All three widget rows call setDependency(false), and none of them sets a dependency key.
    BooleanSettings weatherSwitch = new SwitchSettings.Builder("pref_show_weather", context.getString(R.string.show_weather), true)
          .setSummary(context.getString(R.string.show_weather_preferences)).setDependency(false).addDivider().build();

    // The default comes from Utilities.getUnit(context) rather than a fixed value.
    BooleanSettings weatherUnitSwitch = new SwitchSettings.Builder("use_metric_unit", context.getString(R.string.weather_unit_use), Utilities.getUnit(context))
          .setOffText(context.getString(R.string.weather_unit_summary_off))
          .setOnText(context.getString(R.string.weather_unit_summary_on))
            .setDependency(false).addDivider().build();

    // Uses the same font arrays as the label font rows, but defaults to sans-serif instead of
    // sans-serif-condensed.
    ListSettingsObject widgetFontPref = new ListSettingsObject.Builder("pref_smartspace_font", context.getString(R.string.widget_font), "sans-serif")
            .setEntries(context.getResources().getStringArray(R.array.FontEntries))
            .setValues(context.getResources().getStringArray(R.array.FontValues))
            .setDependency(false).addDivider().build();


    settingsList = EasySettings.createSettingsArray(weatherSwitch, weatherUnitSwitch, widgetFontPref);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.widget_settings), settingsList);

    return rootView;
  }
}
