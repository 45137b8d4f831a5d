/*
 * Builds the dock settings fragment in two EasySettings sections: dock layout rows and rows for a
 * search bar shown in the dock. The layout rows cover icon count, dock background, labels, the
 * all-apps icon, the arrow and the page indicator. The search bar color picker is tied to a switch
 * by key. After the sections are inflated, the picker is also enabled or disabled depending on
 * whether ThemeHelper returns a search background drawable.
 */
package incredible.apps.launcher.android.settings.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.launcher3.IPrefConstants;
import com.android.launcher3.Utilities;
import com.android.launcher3.config.FeatureFlags;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.settings.BooleanSettings;
import incredible.apps.launcher.android.settings.ColorSettings;
import incredible.apps.launcher.android.settings.EasySettings;
import incredible.apps.launcher.android.settings.ListSettingsObject;
import incredible.apps.launcher.android.settings.Settings;
import incredible.apps.launcher.android.settings.SwitchSettings;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.List;

public class DockSettingsFragment extends Fragment implements IPrefConstants {

  public static DockSettingsFragment newInstance() {
    return new DockSettingsFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

    LinearLayout linearLayout = rootView.findViewById(R.id.parent);
    Context context = linearLayout.getContext();

    // One array supplies both labels and values, so the stored string equals the shown count; the
    // default is "5".
    ListSettingsObject numIcons = new ListSettingsObject.Builder(
            "pref_numHotseatIcons",
            context.getString(R.string.num_hotseat_icons_pref_title),
            "5")
            .setEntries(context.getResources().getStringArray(R.array.numHotseatIconsValues))
            .setValues(context.getResources().getStringArray(R.array.numHotseatIconsValues))
            .addDivider().build();

    BooleanSettings pdockPref = new SwitchSettings.Builder(
            "pref_pdock",
            context.getString(R.string.pdock),
            false)
            .addDivider().build();

    // 0x45FFFFFF is white with alpha byte 0x45, which is 69 of 255 or about 27 percent opacity.
    // The row depends on the pdock switch key, and the opacity bar lets the user change that
    // alpha.
    ColorSettings dock_color_picker = new ColorSettings.Builder(
            "pref_dock_solid_color",
            context.getString(R.string.custom_bg_color),
            0x45FFFFFF)
            .setDependencyKey("pref_pdock")
            .setShowOpacityBar(true)
            .addDivider().build();

    BooleanSettings showLabelsPref = new SwitchSettings.Builder("pref_hotseat_show_labels",
            context.getString(R.string.hotseat_show_labels),
            false)
            .addDivider().build();

    // The default comes from FeatureFlags.NO_ALL_APPS_ICON(context) rather than a fixed value.
    BooleanSettings hideAllAppsPref = new SwitchSettings.Builder("NO_ALL_APPS_ICON",
            context.getString(R.string.no_all_apps),
            FeatureFlags.NO_ALL_APPS_ICON(context))
            .setSummary(context.getString(R.string.no_all_apps_sum))
            .addDivider().build();

    BooleanSettings showArrowPref = new SwitchSettings.Builder("pref_hotseatShowArrow",
            context.getString(R.string.hotseatShowArrow),
            true)
            .addDivider().build();

    BooleanSettings showPageIndicatorPref = new SwitchSettings.Builder("pref_hotseatShowPageIndicator",
            context.getString(R.string.hotseat_show_page_indicator),
            true)
            .addDivider().build();

    // All seven rows share one section, and the color picker is placed right after pdockPref,
    // whose key it names.
    List<Settings> subSettings = EasySettings.createSettingsArray(numIcons,pdockPref,dock_color_picker,showLabelsPref,hideAllAppsPref,showArrowPref,showPageIndicatorPref);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.custom_dockbar), subSettings);

    // Read through the application context; a non-null result disables the color picker at the end
    // of onCreateView.
    Drawable customsearchbg = ThemeHelper.getSearchBg(getActivity().getApplicationContext());

    // Built before the pref_customqsbcolour switch it depends on, which works because the link is
    // only the key string; the list below still places that switch ahead of the picker.
    ColorSettings qsb_color_picker = new ColorSettings.Builder("pref_qsb_color_picker",
            context.getString(R.string.custom_bg_color),
            0xff666666)
            .setDependencyKey("pref_customqsbcolour")
            .setShowOpacityBar(true)
            .addDivider().build();

    BooleanSettings searchInDockPref = new SwitchSettings.Builder("pref_show_qsb_in_dock",
            context.getString(R.string.qsb_in_dock_show),
            Utilities.showSearchInDock(context))
            .addDivider().build();

    BooleanSettings searchInDockTransparent = new SwitchSettings.Builder("pref_transparentqsbqsb",
            context.getString(R.string.transparentqsb),
            true)
            .addDivider().build();

    BooleanSettings customQsbPrefs = new SwitchSettings.Builder("pref_customqsbcolour",
            context.getString(R.string.use_qsb_label_color),
            false)
            .addDivider().build();

    List<Settings> settingsList = EasySettings.createSettingsArray(searchInDockPref,searchInDockTransparent,customQsbPrefs,qsb_color_picker);
    EasySettings.inflateSettingsSectionLayout(context, inflater, linearLayout, context.getString(R.string.custom_qsb_in_dock), settingsList);

    // Applied after inflation and on top of the key dependency: a non-null search background
    // disables the picker, and a null one enables it.
    qsb_color_picker.setEnable(customsearchbg ==null);

    return rootView;
  }
}
