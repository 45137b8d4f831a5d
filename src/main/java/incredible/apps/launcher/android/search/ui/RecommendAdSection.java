/*
 * Shows a search section whose only content is its header, which either asks for permission to
 * read contacts or shows an ad caption. The constructor sets visibility from isPermissionAllowed,
 * and each header bind checks it again to choose between the prompt with its three buttons and the
 * plain caption. "Allow" goes through requestPermissionAllowed, which issues the runtime request
 * or, when a stored denial flag is set, opens a dialog that leads to the system settings. "Not
 * now" and "never" set notNow and hide the section; "never" also stores a device preference. The
 * list starts empty and the item, filter and launch hooks here do nothing.
 */
package incredible.apps.launcher.android.search.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.algorithm.BaseAlgorithm;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.section.SectionParameters;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdSection extends BaseSearchSection<SearchModels.SearchModel> {

    /**
     * Set by both dismiss buttons; once true, isPermissionAllowed returns true for the life of
     * this instance. Nothing in this class resets it, and it is not stored.
     */
    public boolean notNow = false;

    public RecommendAdSection(Launcher launcher, String title, ClickListener clickListener) {
        super(launcher,
                title,
                new ArrayList<>(),
                SectionParameters.builder()
                        .itemResourceId(R.layout.adapter_search_item_settings)
                        .headerResourceId(R.layout.adapter_search_item_ad)
                        .build(),
                clickListener);

        // The section starts visible only while a prompt is due: permission missing on Marshmallow
        // or later, no stored "never_ask" and no earlier dismissal.
        setVisible(!isPermissionAllowed());
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SearchHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);

        if (holder instanceof HeaderViewHolder) {
            // Checked again on every bind, so once permission is granted or dismissed the same
            // header shows the ad caption instead of the prompt.
            boolean askPermission = !isPermissionAllowed();

            holder.itemView.findViewById(R.id.permission_alert).setVisibility(askPermission ? View.VISIBLE : View.GONE);
            if (askPermission) {
                ((HeaderViewHolder) holder).tvTitle.setText(R.string.search_permission_caption);

                holder.itemView.findViewById(R.id.btn_allow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissionAllowed();
                    }
                });

                holder.itemView.findViewById(R.id.btn_not_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With notNow set, later binds take the ad-caption branch even though the
                        // permission is still missing.
                        notNow = true;
                        setVisible(false);
                        if (clickListener != null)
                            clickListener.onFooterViewClicked(true);
                    }
                });

                holder.itemView.findViewById(R.id.btn_never).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notNow = true;
                        setVisible(false);
                        // Stored in device preferences, so a section built later also reads true
                        // from isPermissionAllowed and starts hidden, unlike "not now", which
                        // lasts only for this instance.
                        Utilities.getDevicePrefs(mLauncher.getApplicationContext()).edit().putBoolean("never_ask", true).apply();
                        if (clickListener != null)
                            clickListener.onFooterViewClicked(true);
                    }
                });
            } else {
                ((HeaderViewHolder) holder).tvTitle.setText(R.string.search_ad_caption);
            }
        }
    }

    @Override
    protected BaseAlgorithm<SearchModels.SearchModel> getAlgorithm(List<SearchModels.SearchModel> entries) {
        return null;
    }

    @Override
    protected int getMax() {
        return -1;
    }

    @Override
    public void filter(String query) {

    }

    @Override
    protected void launch(SearchModels.SearchModel m, View v) {

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    static class SearchHolder extends RecyclerView.ViewHolder {
        public SearchHolder(View view) {
            super(view);
        }
    }

    /**
     * Returns true, meaning no prompt, after a dismissal, below Marshmallow or when READ_CONTACTS
     * is granted. Otherwise it returns the stored "never_ask" flag, which defaults to false.
     * Example: Marshmallow or later, not granted and nothing stored gives false, so the prompt
     * shows.
     */
    public boolean isPermissionAllowed() {
        if (notNow) return true;
        if (Utilities.ATLEAST_MARSHMALLOW &&
                ActivityCompat.checkSelfPermission(mLauncher, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return Utilities.getDevicePrefs(mLauncher.getApplicationContext()).getBoolean("never_ask", false);
        }
        return true;
    }

    /**
     * Returns true when the permission was missing and either the dialog or the request was
     * started, and false when nothing was needed, that is below Marshmallow or already granted.
     */
    private boolean requestPermissionAllowed() {
        if (Utilities.ATLEAST_MARSHMALLOW &&
                ActivityCompat.checkSelfPermission(mLauncher, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Log.e("requestPermission", "No Permission Granted");
            // The settings dialog is used only when the stored denial flag is set and the system
            // gives no rationale. In every other case the runtime request is issued, and its
            // result reaches the launcher activity's permission callback with request code 901.
            if (Utilities.getDevicePrefs(mLauncher.getApplicationContext()).getBoolean("permission_contact_denied", false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(mLauncher, Manifest.permission.READ_CONTACTS)) {
                // Permission was denied permanently; point the user to the app settings instead.
                permissionAlert();

            } else {
                Log.e("requestPermission", "Permission Requested");
                ActivityCompat.requestPermissions(mLauncher, new String[]{
                        Manifest.permission.READ_CONTACTS,
                }, 901 /* requestCode */);
            }

            return true;
        }
        return false;
    }


    /**
     * The positive button opens this app's details page in system settings, and the negative
     * button only closes the dialog. Both settings screens are started with request code 12.
     */
    private void permissionAlert() {

        new AlertDialog.Builder(mLauncher)
                .setTitle(R.string.alert_title_contact_permission)
                .setMessage(R.string.alert_message_contact_permission)
                .setPositiveButton(R.string.w_alert_proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        try {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package:" URI chooses which app's details page the settings
                            // screen opens.
                            intent.setData(Uri.parse("package:incredible.apps.launcher.android"));

                            mLauncher.startActivityForResult(intent, 12);

                        } catch (ActivityNotFoundException e) {
                            // Details page unavailable, fall back to the application list
                            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            mLauncher.startActivityForResult(intent, 12);

                        }
                    }
                })
                .setNegativeButton(R.string.pl_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }


}
