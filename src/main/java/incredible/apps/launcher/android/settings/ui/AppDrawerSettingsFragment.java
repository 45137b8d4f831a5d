/*
 * Builds the app drawer settings screen as a fragment: onCreateView inflates the shared settings
 * layout, then creates switch, grid-size, seek-bar, color and list setting objects and hands them
 * to EasySettings in five groups. Each group is inflated as one titled section into the parent
 * LinearLayout. Every row is identified by a preference key string, and several rows name another
 * row's key through setDependencyKey, so those strings must be kept identical across the builders.
 * No state is kept between calls, and each onCreateView builds every row afresh.
 */
package incredible.apps.launcher.android.settings.ui;

import android.content.Context;
import android.graphics.Color;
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

public class AppDrawerSettingsFragment extends Fragment implements IPrefConstants {

  /**
   * Takes no arguments, so there is no Bundle to restore; each call returns a new fragment.
   */
  public static AppDrawerSettingsFragment newInstance() {
    return new AppDrawerSettingsFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the container only supplies layout parameters; the fragment
    // machinery attaches the returned view itself.
    View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

    LinearLayout linearLayout = rootView.findViewById(R.id.parent);
    // Strings and resource arrays are read through the inflated view's context, which carries the
    // inflater's theme.
    Context context = linearLayout.getContext();

    // The third builder argument is the default value, as the vibration switch's own comment in
    // the behaviour screen notes; here the custom drawer grid starts enabled.
    BooleanSettings customDrawerGridSettings = new SwitchSettings.Builder("pref_change_grid_size_in_drawer", context.getString(R.string.change_grid_size), true)
            .setOffText(context.getString(R.string.custom_grid_size_off))
            .setOnText(context.getString(R.string.custom_grid_size_on))
            .addDivider().build();

    // Separate row and column keys share the start value 5, which lies inside the 3 to 8 range set
    // below. The dependency key repeats the switch key above character for character, so renaming
    // one means renaming the other.
    GridSizeSettingsObject drawerGridSizeSettings = new GridSizeSettingsObject.Builder(
            "pref_numDrawerRows", "pref_numDrawerCols", context.getString(R.string.custom_grid_size), 5, context.getString(R.string.ok))
            .setDependencyKey("pref_change_grid_size_in_drawer")
            .setMin(3)
            .setMax(8)
            .addDivider().build();

    // The argument order decides which rows are grouped under the grid-size title.
    List<Settings> settingsList = EasySettings.createSettingsArray(
            customDrawerGridSettings, drawerGridSizeSettings);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.custom_grid_size), settingsList);

    // The default is not a constant but whatever Utilities.isDrawerHorizontal reports for this
    // context.
    BooleanSettings drawerPref = new SwitchSettings.Builder("pref_drawer_style",
            context.getString(R.string.horizontal_drawer),
            Utilities.isDrawerHorizontal(context))
            .setOffText(context.getString(R.string.horizontal_drawer_off))
            .setOnText(context.getString(R.string.horizontal_drawer_on))
            .addDivider().build();

    // The off and on texts are the same string, so the summary reads the same in both states.
    BooleanSettings showAppPredictions = new SwitchSettings.Builder("pref_show_predictions",
            context.getString(R.string.title_app_suggestions),
            true)
            .setOffText(context.getString(R.string.summary_app_suggestions))
            .setOnText(context.getString(R.string.summary_app_suggestions))
            .addDivider().build();

    // settingsList is reassigned for each section; the list already passed to the earlier section
    // is not touched again.
    settingsList = EasySettings.createSettingsArray(
            drawerPref, showAppPredictions);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.custom_allapp), settingsList);

    BooleanSettings springAnimation = new SwitchSettings.Builder("pref_use_spring", context.getString(R.string.springanim), true)
              .setSummary(context.getString(R.string.use_spring_sum)).addDivider().build();

    // The start value 55 lies inside 15 to 85. In the Java format string, %.0f prints the value
    // with no decimals and %% prints a literal percent sign, so 55 shows as 55%.
    SeekBarSettings springStiffness = new SeekBarSettings.Builder(
              "pref_spring_coefficient_int", context.getString(R.string.springcoef), 55, 15, 85)
              .setFormat("%.0f%%")
              .setDependencyKey("pref_use_spring")
              .addDivider().build();

    settingsList = EasySettings.createSettingsArray(springAnimation,springStiffness);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.springanim), settingsList);

    BooleanSettings lightStatus = new SwitchSettings.Builder("pref_appdrawer_lightstatus", context.getString(R.string.all_app_light_status), false)
              .setSummary(context.getString(R.string.all_app_light_status_sum)).addDivider().build();
    // As an Android ARGB int, 0x66000000 is black with alpha byte 0x66, which is 102 of 255 or
    // about 40 percent opacity; the opacity bar exposes that alpha to the user.
    ColorSettings appBgColor = new ColorSettings.Builder("pref_app_drawer_bg_color",context.getString(R.string.custom_bg_color), 0x66000000).setShowOpacityBar(true).addDivider().build();

    settingsList = EasySettings.createSettingsArray(lightStatus,appBgColor);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.custom_allapp_background), settingsList);

    // The search bar background defaults to opaque Color.WHITE, and its icon tint below defaults
    // to opaque Color.BLACK.
    ColorSettings qsbBgColor = new ColorSettings.Builder("pref_allappqsb_color_picker", context.getString(R.string.custom_qsb_color), Color.WHITE).addDivider().build();
    ColorSettings qsbIconTint = new ColorSettings.Builder("pref_allappqsb_icon_color_picker", context.getString(R.string.custom_qsb_icon_color), Color.BLACK).addDivider().build();

    settingsList = EasySettings.createSettingsArray(qsbBgColor, qsbIconTint);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.googleinappmenu), settingsList);

    // Icon size starts at 100 within 50 to 150 and uses the same percent format, so 150 shows as
    // 150%.
    SeekBarSettings appDrawerIconSize = new SeekBarSettings.Builder("pref_icon_size_drawer_int", context.getString(R.string.icon_size), 100, 50, 150)
            .setFormat("%.0f%%")
              .addDivider().build();

    BooleanSettings showLabelsPref = new SwitchSettings.Builder("pref_drawer_show_labels", context.getString(R.string.drawer_show_labels), true)
              .addDivider().build();

    // FontEntries supplies the labels and FontValues the stored values. Keeping the two arrays the
    // same length and order keeps each label beside its value.
    ListSettingsObject drawerFontPref = new ListSettingsObject.Builder("pref_drawer_label_font",context.getString(R.string.label_font), "sans-serif-condensed")
            .setEntries(context.getResources().getStringArray(R.array.FontEntries))
            .setValues(context.getResources().getStringArray(R.array.FontValues))
            .setDependencyKey("pref_drawer_show_labels")
              .addDivider().build();

    // Both this row and the color row below name the show-labels key, and unlike the font row they
    // also call setDependency(true).
    SeekBarSettings labelTextSize = new SeekBarSettings.Builder("pref_text_size_drawer_int", context.getString(R.string.text_size), 100, 50, 150)
            .setDependencyKey("pref_drawer_show_labels")
            .setFormat("%.0f%%")
            .setDependency(true)
              .addDivider().build();

    // 0xff666666 is an opaque mid gray in Android ARGB form.
    ColorSettings labelColor = new ColorSettings.Builder("pref_drawer_label_color_picker",context.getString(R.string.custom_label_color),0xff666666)
            .setDependencyKey("pref_drawer_show_labels")
            .setDependency(true)
            .addDivider().build();

    // The show-labels switch is listed before the three rows that name its key.
    settingsList = EasySettings.createSettingsArray(appDrawerIconSize,showLabelsPref,drawerFontPref,labelTextSize,labelColor);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.custom_ico), settingsList);

    return rootView;
  }
}
