/*
 * Builds the searchable models for settings shortcuts, contacts and installed apps on AsyncTask
 * background threads, and hands each finished list to its provider through loadOver on the main
 * thread. Context and provider are held weakly, so a task never keeps either alive; once one is
 * gone, the task returns an empty list or its result goes undelivered. Contacts are assembled in
 * stages: phone rows are grouped by lookup key, nicknames from a second query are attached to
 * those groups, and each group is then cut down to one primary entry or one entry per distinct
 * normalized number.
 */
package incredible.apps.launcher.android.search.provider;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.Settings;
import android.util.Log;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.utils.Permission;
import incredible.apps.launcher.android.search.utils.PhoneNormalizer;
import incredible.apps.launcher.android.search.utils.StringNormalizer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoadModel {

    /**
     * Shared base for the three loaders; subclasses supply doInBackground, and this class only
     * delivers the result.
     */
    public abstract static class LoadModels<T extends SearchModels.BaseModel> extends AsyncTask<Void,Void,ArrayList<T>> {

        final WeakReference<Context> context;
        /**
         * Stays null until setProvider is called; without a provider, or once it is collected, the
         * loaded list is discarded.
         */
        private WeakReference<Providers.Provider<T>> provider;

        LoadModels(Context context) {
            this.context = new WeakReference<>(context);
        }
        /**
         * Has to be called before the task finishes, since delivery is checked only once, in
         * onPostExecute.
         */
        public void setProvider(Providers.Provider<T> provider) {
            this.provider = new WeakReference<>(provider);
        }

        @Override
        protected void onPostExecute(ArrayList<T> allItems) {
            super.onPostExecute(allItems);
            // Both null checks are needed: the reference is absent when setProvider was never
            // called and empty when the provider was collected.
            if(provider != null && provider.get() != null) {
                provider.get().loadOver(allItems);
            }
        }
    }
    /**
     * Builds a fixed list of common system settings shortcuts, each opened by a Settings intent
     * action or, for tethering, by an explicit component.
     */
    public static class LoadSettingsModels extends LoadModels<SearchModels.SettingsModel> {

        public LoadSettingsModels(Context context) {
            super(context);
        }

        @Override
        protected ArrayList<SearchModels.SettingsModel> doInBackground(Void... params) {
            ArrayList<SearchModels.SettingsModel> list = new ArrayList<>();
            // A collected context yields an empty list rather than a failure.
            if(context.get() == null)
                return list;
            // The package manager is only needed for the NFC feature check below.
            PackageManager manager = context.get().getPackageManager();

            list.add(createModel(context.get().getString(R.string.settings_airplane),Settings.ACTION_AIRPLANE_MODE_SETTINGS, R.drawable.setting_airplane));
            list.add(createModel(context.get().getString(R.string.settings_device_info),Settings.ACTION_DEVICE_INFO_SETTINGS, R.drawable.setting_info));
            list.add(createModel(context.get().getString(R.string.settings_applications),Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, R.drawable.setting_apps));
            list.add(createModel(context.get().getString(R.string.settings_connectivity),Settings.ACTION_WIRELESS_SETTINGS, R.drawable.setting_wifi));
            list.add(createModel(context.get().getString(R.string.settings_storage),Settings.ACTION_INTERNAL_STORAGE_SETTINGS, R.drawable.setting_storage));
            list.add(createModel(context.get().getString(R.string.settings_accessibility),Settings.ACTION_ACCESSIBILITY_SETTINGS, R.drawable.setting_accessibility));
            list.add(createModel(context.get().getString(R.string.settings_battery),Intent.ACTION_POWER_USAGE_SUMMARY, R.drawable.setting_battery));
            // Tethering has no Settings action here, so this entry names the settings package and
            // its activity class through the explicit-component overload.
            list.add(createModel(context.get().getString(R.string.settings_tethering),"com.android.settings","com.android.settings.TetherSettings", R.drawable.setting_tethering));
            list.add(createModel(context.get().getString(R.string.settings_sound),Settings.ACTION_SOUND_SETTINGS, R.drawable.setting_dev));
            list.add(createModel(context.get().getString(R.string.settings_display),Settings.ACTION_DISPLAY_SETTINGS, R.drawable.setting_dev));

            // The NFC entry is listed only where the hardware feature exists, so searches
            // elsewhere never offer it.
            if(manager.hasSystemFeature(
                    PackageManager.FEATURE_NFC)) {
                list.add(createModel(context.get().getString(R.string.settings_nfc),Settings.ACTION_NFC_SETTINGS, R.drawable.setting_nfc));
            }

            list.add(createModel(context.get().getString(R.string.settings_dev),Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, R.drawable.setting_dev));

            return list;
        }

        /**
         * Explicit-component variant; the model constructor takes the class name before the
         * package name.
         */
        private SearchModels.SettingsModel createModel(String name, String packageName, String className, int iconId) {
            SearchModels.SettingsModel model = new SearchModels.SettingsModel(className,packageName,iconId);
            assignName(model,name);

            return model;
        }

        private SearchModels.SettingsModel createModel(String name, String action, int iconId) {
            SearchModels.SettingsModel model = new SearchModels.SettingsModel(action,iconId);
            assignName(model,name);

            return model;
        }

        /**
         * Both createModel overloads name their model through here, which keeps the setName flag
         * the same for every setting.
         */
        private void assignName(SearchModels.SettingsModel model,String name) {
            model.setName(name,true);
        }
    }

    public static class LoadContactsModels extends LoadModels<SearchModels.ContactsModel> {
        public LoadContactsModels(Context context) {
            super(context);
        }

        @Override
        protected ArrayList<SearchModels.ContactsModel> doInBackground(Void... params) {

            // Start time for the duration logged at the end.
            long start = System.nanoTime();

            ArrayList<SearchModels.ContactsModel> retVal = new ArrayList<>();

            final Context actual = context.get();
            if(actual == null)
                return retVal;

            // Without the contacts permission, a request is raised and an empty list is returned
            // at once; contacts appear only after a later load runs with the permission granted.
            if(!Permission.checkContactPermission(actual)) {
                Permission.askContactPermission();
                return retVal;
            }
            // One row per phone number, with the most-contacted numbers first.
            Cursor cphones = context.get().getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {
                            CommonDataKinds.Phone.LOOKUP_KEY,
                            CommonDataKinds.Phone.TIMES_CONTACTED,
                            CommonDataKinds.Phone.DISPLAY_NAME,
                            CommonDataKinds.Phone.NUMBER,
                            CommonDataKinds.Phone.STARRED,
                            CommonDataKinds.Phone.IS_PRIMARY,
                            CommonDataKinds.Phone.PHOTO_ID,
                            CommonDataKinds.Phone.CONTACT_ID },
                    null,
                    null,
                    CommonDataKinds.Phone.TIMES_CONTACTED + " DESC");

            // Phone entries grouped by contact lookup key
            Map<String, Set<SearchModels.ContactsModel>> pendingUpdate = new HashMap<>();

            // A null cursor skips phone loading and leaves the map empty, so the nicknames later
            // find nothing to attach to.
            if (cphones != null) {
                if (cphones.getCount() > 0) {
                    // Column indexes are resolved once, outside the row loop.
                    final int INDEX_LOOKUP_KEY = cphones
                            .getColumnIndex(CommonDataKinds.Phone.LOOKUP_KEY);
                    final int INDEX_TIMES_CONTACTED = cphones
                            .getColumnIndex(CommonDataKinds.Phone.TIMES_CONTACTED);
                    final int INDEX_DISPLAY_NAME = cphones
                            .getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
                    final int INDEX_NUMBER_KEY = cphones.getColumnIndex(CommonDataKinds.Phone.NUMBER);
                    final int INDEX_STARRED = cphones.getColumnIndex(CommonDataKinds.Phone.STARRED);
                    final int INDEX_PRIMARY = cphones.getColumnIndex(CommonDataKinds.Phone.IS_PRIMARY);
                    final int INDEX_PHOTO_ID = cphones.getColumnIndex(CommonDataKinds.Phone.PHOTO_ID);

                    while (cphones.moveToNext()) {
                        String lookup = cphones.getString(INDEX_LOOKUP_KEY);
                        Integer timesContacted = cphones.getInt(INDEX_TIMES_CONTACTED);

                        String displayName = cphones.getString(INDEX_DISPLAY_NAME);
                        String phoneNumber = cphones.getString(INDEX_NUMBER_KEY);
                        // A missing number becomes an empty string, so the normalizer and the
                        // model always receive a non-null value.
                        if (phoneNumber == null) {
                            phoneNumber = "";
                        }
                        StringNormalizer.Result normPhoneNumber = PhoneNormalizer.simplifyPhoneNumber(phoneNumber);
                        // STARRED and IS_PRIMARY are integer flags; any non-zero value counts as
                        // true.
                        boolean starred = cphones.getInt(INDEX_STARRED) != 0;
                        boolean isPrimary = cphones.getInt(INDEX_PRIMARY) != 0;
                        Uri photoUri = null;
                        String photoId = cphones.getString(INDEX_PHOTO_ID);
                        // A photo id, when present, is parsed as a number and appended to the Data
                        // content URI to address the photo row.
                        if (photoId != null) {
                            photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
                                    Long.parseLong(photoId));
                        }
                        SearchModels.ContactsModel con = new SearchModels.ContactsModel(lookup, phoneNumber, normPhoneNumber, photoUri, isPrimary,
                                timesContacted, starred, false);
                        con.setName(displayName);
                        // Rows whose name is still null after setName are dropped and never become
                        // searchable.
                        if(con.getName() != null) {
                            // Entries are grouped per contact by lookup key; the HashSet keeps
                            // entries that are equal under ContactsModel's equals only once.
                            if (pendingUpdate.containsKey(con.lookupKey)) {
                                pendingUpdate.get(con.lookupKey).add(con);
                            } else {
                                Set<SearchModels.ContactsModel> set = new HashSet<>();
                                set.add(con);
                                pendingUpdate.put(con.lookupKey, set);
                            }
                        }
                    }
                }
                cphones.close();
            }

            // A second query reads nickname rows from the Data table, selected by the nickname
            // MIME type passed as a bound argument.
            cphones = context.get().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[] {
                            CommonDataKinds.Nickname.NAME,
                            CommonDataKinds.Nickname.LOOKUP_KEY },
                    CommonDataKinds.Nickname.MIMETYPE + "= ?",
                    new String[]{
                            CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                    },
                    null
            );

            if (cphones != null) {
                if (cphones.getCount() > 0) {
                    final int INDEX_LOOKUP_KEY = cphones
                            .getColumnIndex(CommonDataKinds.Phone.LOOKUP_KEY);
                    final int INDEX_NICKNAME = cphones
                            .getColumnIndex(CommonDataKinds.Nickname.NAME);
                    while (cphones.moveToNext()) {
                        String lookupKey = cphones.getString(INDEX_LOOKUP_KEY);
                        String nickname = cphones.getString(INDEX_NICKNAME);
                        // Nicknames of contacts with no phone entry in the map are ignored, and a
                        // contact with several nickname rows keeps, on each of its entries, the
                        // last one read.
                        if(nickname != null && lookupKey != null) {
                            if (pendingUpdate.containsKey(lookupKey)) {
                                Set<SearchModels.ContactsModel> contactsOfNicknameSet = pendingUpdate.get(lookupKey);
                                for(SearchModels.ContactsModel contactsOfNickname : contactsOfNicknameSet) {
                                    contactsOfNickname.setNickname(nickname);
                                }
                            }
                        }
                    }
                }
                cphones.close();
            }

            Boolean alreadyContainPrimary;
            for (Set<SearchModels.ContactsModel> personContactsModelList : pendingUpdate.values()) {
                // If one entry of this contact is flagged as primary, keep only that one
                alreadyContainPrimary = false;

                // HashSet order is unspecified, so when several entries are primary, whichever is
                // reached first is the one kept.
                for (SearchModels.ContactsModel contactsModel : personContactsModelList) {
                    if (contactsModel.primary) {
                        retVal.add(contactsModel);
                        alreadyContainPrimary = true;
                        break;
                    }
                }

                // None of the entries is marked as primary -> add one entry per distinct phone number
                if (!alreadyContainPrimary) {
                    // Deduplication compares the normalized phone's string form, so two entries
                    // whose numbers normalize to the same text produce one result, the first one
                    // reached.
                    HashSet<String> allNumbers = new HashSet<>(personContactsModelList.size());

                    for (SearchModels.ContactsModel contactsModel : personContactsModelList) {
                        // adding phone numbers we haven't encountered before
                        if (!allNumbers.contains(contactsModel.normalizedPhone.toString())) {
                            allNumbers.add(contactsModel.normalizedPhone.toString());
                            retVal.add(contactsModel);
                        }
                    }
                }
            }

            // Nanoseconds divided by 1,000,000 give whole milliseconds, so 25,400,000 ns logs as
            // 25.
            Log.i("time",((System.nanoTime() - start) / 1000000) + " milliseconds to list contacts");

            return retVal;
        }
    }

    /**
     * Builds one app model per entry in the launcher model's all-apps list and marks hidden apps
     * as excluded.
     */
    public static class LoadAppModels extends LoadModels<SearchModels.AppBaseModel> {
        public LoadAppModels(Context context) {
            super(context);
        }

        @Override
        protected ArrayList<SearchModels.AppBaseModel> doInBackground(Void... params) {
            ArrayList<SearchModels.AppBaseModel> apps = new ArrayList<>();
            Context actualContext = context.get();
            if(actualContext == null) {
                return apps;
            }
            // Shared launcher state supplies both the app list and the icon cache used below.
            final LauncherAppState appState = LauncherAppState.getInstance(actualContext);
            //use the model from AllAppsGridAdapter or keep a separate one ?
            final List<AppInfo> list = appState.getModel().getAllAppList().data;

            // With no apps there is nothing to build, and the preference read is skipped.
            if(list.size() == 0)
                return apps;

            //TODO store this initially in the class that uses this and filter out hidden apps on List view's onDataSetChanged
            final Set<String> hiddenAppSet = PreferenceManager
                    .getDefaultSharedPreferences(context.get())
                    .getStringSet("hidden-app-set", new HashSet<String>());

            for(AppInfo info:list) {
                // Exclusion is keyed by the string that getComponentName builds from component and
                // user, so the same app under another user profile is checked separately.
                final boolean appIsExcluded = hiddenAppSet.contains(SearchModels.AppBaseModel.getComponentName(info.componentName,info.user));
                SearchModels.AppBaseModel app = new SearchModels.AppBaseModel(info,appIsExcluded);
                //fetches the app name via the IconCache and assigns it.
                appState.getIconCache().getTitleAndIcon(info,false);
                app.assignName();
                apps.add(app);
            }
            return apps;
        }
    }
}
