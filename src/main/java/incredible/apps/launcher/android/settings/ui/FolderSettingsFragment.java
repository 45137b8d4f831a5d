/*
 * Builds the folder settings screen as two titled sections. The first covers folder behaviour:
 * large folders, a custom row and column grid, and the older open animation. The second covers
 * icons inside folders: size, labels, label font, text size and label color. Each section is a
 * list of settings objects made with builders and handed to EasySettings, which lays them out
 * under a header inside the parent LinearLayout of the shared fragment_settings layout.
 */
package incredible.apps.launcher.android.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.launcher3.IPrefConstants;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.settings.ColorSettings;
import incredible.apps.launcher.android.settings.EasySettings;
import incredible.apps.launcher.android.settings.GridSizeSettingsObject;
import incredible.apps.launcher.android.settings.ListSettingsObject;
import incredible.apps.launcher.android.settings.SeekBarSettings;
import incredible.apps.launcher.android.settings.Settings;
import incredible.apps.launcher.android.settings.SwitchSettings;

import java.util.List;

public class FolderSettingsFragment extends Fragment implements IPrefConstants {
    /**
     * Static factory; the fragment takes no arguments or bundle.
     */
    public static FolderSettingsFragment newInstance() {
        return new FolderSettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //inflate settings layout
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        // Both sections are added to this LinearLayout, and its context supplies every string and
        // string array below.
        LinearLayout parent = root.findViewById(R.id.parent);
        Context context = parent.getContext();

        //settings for folders
        List<Settings> folderSettings = EasySettings.createSettingsArray(
                new SwitchSettings.Builder("pref_large_folder", context.getString(R.string.use_large_folder), false).setSummary(context.getString(R.string.use_large_folder_sum)).addDivider().build(),
                new GridSizeSettingsObject.Builder("pref_numFolderRows", "pref_numFolderCols", context.getString(R.string.custom_grid_size), 4, context.getString(R.string.ok)).setDependencyKey("pref_large_folder").setDependency(false).setMin(3).setMax(6).addDivider().build(),
                new SwitchSettings.Builder("pref_old_folder_animation", context.getString(R.string.old_folder_animation), false).setSummary(context.getString(R.string.old_folder_animation_sum)).addDivider().build()
        );
        // The grid entry stores rows and columns under two keys, with a default of 4 and limits of
        // 3 to 6. It is tied to pref_large_folder with setDependency(false), while the label
        // entries below pass true.
        EasySettings.inflateSettingsSectionLayout(context, inflater, parent, context.getString(R.string.custom_folders), folderSettings);

        //settings for icon in folder
        List<Settings> icoSettings = EasySettings.createSettingsArray(
                new SeekBarSettings.Builder("pref_icon_size_folder_int", context.getString(R.string.icon_size), 100, 50, 150).setFormat("%.0f%%").addDivider().build(),
                new SwitchSettings.Builder("pref_folder_show_labels", context.getString(R.string.folder_show_labels), true).addDivider().build(),
                new ListSettingsObject.Builder("pref_folder_label_font", context.getString(R.string.label_font), "sans-serif-condensed").setEntries(context.getResources().getStringArray(R.array.FontEntries)).setValues(context.getResources().getStringArray(R.array.FontValues)).setDependencyKey("pref_folder_show_labels").addDivider().build(),
                new SeekBarSettings.Builder("pref_text_size_folder_int", context.getString(R.string.text_size), 100, 50, 150).setDependencyKey("pref_folder_show_labels").setFormat("%.0f%%").setDependency(true).addDivider().build(),
                new ColorSettings.Builder("pref_folder_label_color_picker", context.getString(R.string.custom_label_color), 0xff666666).setDependencyKey("pref_folder_show_labels").setDependency(true).addDivider().build()
        );
        // Both seek bars are given 100, 50 and 150 and print through "%.0f%%", so a value of 125
        // shows as "125%". The font list, text size and label color are tied to the
        // pref_folder_show_labels switch. The default label color is an opaque ARGB int.
        EasySettings.inflateSettingsSectionLayout(context, inflater, parent, context.getString(R.string.custom_ico), icoSettings);

        // The view is returned unattached because inflate was called with attachToRoot false; the
        // fragment manager adds it to the container.
        return root;
    }
}
