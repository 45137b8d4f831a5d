/*
 * Builds and filters the sectioned search results: apps, phone dial, an ad, contacts, settings and
 * web search, each kept under a string tag. Data comes from DataHandler, and sections are created
 * on first load or re-initialised in place on later loads. A grid layout manager gives app items
 * one cell and every other row the full width. filter() counts the sections it filters, and the
 * click listener refreshes the list once all of them have reported back. Predicted apps are held
 * until the apps section has data.
 */
package com.android.launcher3.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.launcher3.AppInfo;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.section.Section;
import incredible.apps.launcher.android.search.section.SectionedRecyclerViewAdapter;
import incredible.apps.launcher.android.search.ui.AppsSearchSection;
import incredible.apps.launcher.android.search.ui.BaseSearchSection;
import incredible.apps.launcher.android.search.ui.ContactsSearchSection;
import incredible.apps.launcher.android.search.ui.PhoneDialSection;
import incredible.apps.launcher.android.search.ui.RecommendAdSection;
import incredible.apps.launcher.android.search.ui.SettingsSearchSection;
import incredible.apps.launcher.android.search.ui.WebSearchSection;
import incredible.apps.launcher.android.search.utils.DataHandler;
import incredible.apps.launcher.android.search.utils.Permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchRecyclerAdapter extends SectionedRecyclerViewAdapter {

    /**
     * Overwritten with the device's all-apps column count each time an adapter is built, so it is
     * shared by every instance.
     */
    public static int MAX_COLUMN = 5;
    /**
     * These tags key the sections in the underlying section map.
     */
    private static final String TAG_PHONE = "phone";
    private static final String TAG_APPS = "apps";
    private static final String TAG_CONTACTS = "contacts";
    private static final String TAG_SEARCH = "search";
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_AD = "ads";

    private final Launcher launcher;
    private final GridLayoutManager mGridLayoutMgr;
    private Context appContext;
    /**
     * Pending section notifications from the last filter(); a full refresh happens when it falls
     * back to zero.
     */
    private transient int notifyCounter = 0;
    private List<AppInfo> predictedApps;
    /**
     * True once the last app load returned at least one app; gates applying predictions.
     */
    private boolean isAppLoaded = false;
    private BaseSearchSection.ClickListener listener;

    GridLayoutManager getGridLayoutMgr() {
        return mGridLayoutMgr;
    }

    SearchRecyclerAdapter(Launcher launcher) {
        this.launcher = launcher;
        appContext = launcher.getApplicationContext();
        DeviceProfile dp = launcher.getDeviceProfile();
        dp.updateAppsViewNumCols();
        // updateAppsViewNumCols runs first so the column count read here is current.
        MAX_COLUMN = dp.inv.numColumnsAll;
        mGridLayoutMgr = new GridLayoutManager(launcher, MAX_COLUMN, GridLayoutManager.VERTICAL,
                false);
        mGridLayoutMgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 5 columns, an app item takes 1 cell so 5 apps fit a row, while a header or
                // footer of the apps section takes all 5.
                if (getSectionForPosition(position) instanceof AppsSearchSection) {
                    // App items take one cell each, the rest of the section spans the full row
                    if (getSectionItemViewType(position) == VIEW_TYPE_ITEM) {
                        return 1;
                    }
                }
                return MAX_COLUMN;
            }
        });
        listener = new BaseSearchSection.ClickListener() {
            @Override
            public void onFooterViewClicked(boolean showLess) {
                // Expanding or collapsing a section footer changes its item count, so the whole
                // list is refreshed.
                notifyDataSetChanged();
            }

            @Override
            public void onSectionNotify(Section section) {
                // With 4 counted sections, the fourth notification takes the counter from 1 to 0
                // and triggers the single refresh.
                notifyCounter--;
                if (notifyCounter == 0) {
                    notifyDataSetChanged();
                }
            }
        };
    }

    public void filter(String s) {
        // Reset before counting, so leftovers from a previous query do not delay the refresh.
        notifyCounter = 0;
        // Iterates over a copy of the section map, not the live map.
        final Map<String, Section> copyOfSectionsMap = getCopyOfSectionsMap();
        final Collection<Section> values = copyOfSectionsMap.values();

        for (Section value : values) {
            if (value instanceof BaseSearchSection) {
                // The ad section is filtered but not counted, so its notifications do not take
                // part in the countdown.
                if (!(value instanceof RecommendAdSection)) {
                    notifyCounter++;
                }
                ((BaseSearchSection) value).filter(s);
            }
        }

        // An empty query refreshes at once rather than waiting for section notifications.
        if (TextUtils.isEmpty(s)) {
            notifyDataSetChanged();
        }
    }

    public void onVisible() {
        // Fewer than the 6 sections means the full set was never built, so missing sections are
        // rebuilt; otherwise only apps are refreshed.
        if(getSectionCount() < 6) reload();
        else addOrUpdateAppsSection();
    }

    void onInit() {}


    /**
     * Runs after all providers finish. Contacts is always added, even when empty, while settings
     * and web search are added only when they have data.
     */
    void onLoadFinished() {
        addOrUpdateAppsSection();

        addSection(TAG_PHONE,
                new PhoneDialSection(launcher, appContext.getString(R.string.search_section_phone),
                        listener));
        addSection(TAG_AD, new RecommendAdSection(launcher,
                        appContext.getString(R.string.search_section_ad), listener));

        List<SearchModels.ContactsModel> contacts = DataHandler.get(appContext)
                .getAllContacts();
        List<SearchModels.SettingsModel> settings = DataHandler.get(appContext).getSettings();
        List<SearchModels.SearchModel> searches = DataHandler.get(appContext)
                .getSearchModels();

        addSection(TAG_CONTACTS,
                new ContactsSearchSection(launcher,
                        appContext.getString(R.string.search_section_contacts), contacts,
                        listener));
        // An empty settings or web list adds no section here; reload() later asks DataHandler to
        // fetch them again.
        if (settings.size() > 0) addSection(TAG_SETTINGS,
                new SettingsSearchSection(launcher,
                        appContext.getString(R.string.search_section_settings), settings,
                        listener));
        if (searches.size() > 0) addSection(TAG_SEARCH,
                new WebSearchSection(launcher,
                        appContext.getString(R.string.search_section_web), searches,
                        listener));

        notifyDataSetChanged();
    }

    /**
     * Rebuilds or re-initialises each section from DataHandler's current data, and collects the
     * tags whose data is empty into toReload. Those tags are then handed to DataHandler.reload,
     * and the list is refreshed only if some data was present.
     */
    private void reload() {
        addOrUpdateAppsSection();

        // Phone and ad sections need no data, so they are only created when absent.
        if (getSection(TAG_PHONE) == null) {
            addSection(TAG_PHONE,
                    new PhoneDialSection(launcher, appContext.getString(R.string
                            .search_section_phone), listener));
        }
        if (getSection(TAG_AD) == null) {
            addSection(TAG_AD, new RecommendAdSection(launcher,
                    appContext.getString(R.string.search_section_ad), listener));
        }

        List<String> toReload = new ArrayList<>();
        boolean notifyNeeded = false;

        Section section = getSection(TAG_CONTACTS);

        final List<SearchModels.ContactsModel> contacts = DataHandler.get(appContext)
                .getAllContacts();
        if (contacts.size() > 0) {
            notifyNeeded = true;
            if (section == null) {
                addSection(TAG_CONTACTS,
                        new ContactsSearchSection(launcher,
                                appContext.getString(R.string.search_section_contacts),
                                contacts, listener));
            } else {
                ((ContactsSearchSection) section).reInit(contacts);
            }
        } else {
            // Empty contacts are reloaded only when permission is granted. Without permission, the
            // ad section is shown or hidden depending on isPermissionAllowed.
            if (Permission.checkContactPermission(appContext)) {
                toReload.add(TAG_CONTACTS);
            } else {
                RecommendAdSection ads = (RecommendAdSection) getSection(TAG_AD);
                if (ads != null) {
                    ads.setVisible(!ads.isPermissionAllowed());
                }
            }
        }
        final List<SearchModels.SettingsModel> settings = DataHandler.get(appContext)
                .getSettings();
        if (settings.size() > 0) {
            notifyNeeded = true;
            section = getSection(TAG_SETTINGS);
            if (section == null) {
                addSection(TAG_SETTINGS,
                        new SettingsSearchSection(launcher,
                                appContext.getString(R.string.search_section_settings), settings,
                                listener));
            } else {
                ((SettingsSearchSection) section).reInit(settings);
            }
        } else {
            toReload.add(TAG_SETTINGS);
        }

        final List<SearchModels.SearchModel> searches = DataHandler.get(appContext)
                .getSearchModels();
        if (searches.size() > 0) {
            notifyNeeded = true;
            section = getSection(TAG_SEARCH);
            if (section == null) {
                addSection(TAG_SEARCH,
                        new WebSearchSection(launcher,
                                appContext.getString(R.string.search_section_web), searches,
                                listener));
            } else {
                ((WebSearchSection) section).reInit(searches);
            }
        } else {
            toReload.add(TAG_SEARCH);
        }

        if (notifyNeeded) {
            notifyDataSetChanged();
        }

        DataHandler.get(appContext).reload(toReload);
    }

    /**
     * A missing apps section is created even with an empty list. An existing one is re-initialised
     * only with a non-empty list, so an empty load keeps the apps already shown.
     */
    void addOrUpdateAppsSection() {
        final Section appsSect = getSection(TAG_APPS);
        final List<SearchModels.AppBaseModel> apps = DataHandler.loadApps(appContext);
        isAppLoaded = apps.size() > 0;

        if (appsSect == null) {
            addSection(TAG_APPS,
                    new AppsSearchSection(launcher,
                            appContext.getString(R.string.search_section_apps), apps, listener));
        } else if (appsSect instanceof AppsSearchSection && apps.size() > 0) {
            ((AppsSearchSection) appsSect).reInit(apps);
        }

        notifyDataSetChanged();
        // Predictions that arrived before apps were loaded are applied here.
        if (isAppLoaded && predictedApps != null) updateAppSuggestion();
    }

    /**
     * Positions outside the sections give an empty title instead of throwing.
     */
    String getSectionName(int position) {
        try {
            Section section = getSectionForPosition(position);
            if (section instanceof BaseSearchSection) {
                return ((BaseSearchSection) section).getTitle();
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return "";
    }

    void setPredictedApps(List<AppInfo> apps) {
        // An empty list is ignored, keeping any earlier predictions.
        if (apps.size() == 0) {
            return;
        }
        // Kept in a new list, so later changes to the caller's list do not affect it.
        predictedApps = new ArrayList<>();
        predictedApps.addAll(apps);
        // Without loaded apps the predictions are kept until addOrUpdateAppsSection applies them.
        if (!isAppLoaded) {
            return;
        }
        updateAppSuggestion();
    }

    private void updateAppSuggestion() {
        Section apps = getSection(TAG_APPS);
        if (apps instanceof AppsSearchSection && predictedApps.size() > 0) {
            // The list is refreshed only when the section reports that the predictions were taken.
            if (((AppsSearchSection) apps).setPredictedApps(predictedApps)) {
                notifyDataSetChanged();
            }
        }
    }

    void onDestroy() {
        DataHandler.get(appContext).disconnectAll();
    }

    /**
     * Sets notNow and hides the ad section, then asks DataHandler for contacts alone; the result
     * comes back as a LOAD_OVER broadcast handled by resetContactsSection.
     */
    void reloadContacts() {
        RecommendAdSection section = (RecommendAdSection) getSection(TAG_AD);
        if (section != null) {
            section.notNow = true;
            section.setVisible(false);
        }
        DataHandler.get(appContext).reload(Collections.singletonList(TAG_CONTACTS));
    }

    /**
     * Handles the contacts LOAD_OVER broadcast. Non-empty contacts fill or re-initialise the
     * section. With none, the ad section is shown when isPermissionAllowed is false.
     */
    void resetContactsSection() {
        final Section section = getSection(TAG_CONTACTS);
        List<SearchModels.ContactsModel> contacts = DataHandler.get(appContext).getAllContacts();
        if (contacts.size() > 0) {
            if (section == null) {
                addSection(TAG_CONTACTS,
                        new ContactsSearchSection(launcher,
                                appContext.getString(R.string.search_section_contacts),
                                contacts, listener));
            } else {
                ((ContactsSearchSection) section).reInit(contacts);
            }
        } else {
            RecommendAdSection ads = (RecommendAdSection) getSection(TAG_AD);
            if (ads != null && !ads.isPermissionAllowed()) {
                ads.setVisible(true);
            }
        }
        notifyDataSetChanged();
    }

}
