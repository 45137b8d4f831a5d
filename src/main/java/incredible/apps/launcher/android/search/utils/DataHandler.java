/*
 * Keeps one shared instance that owns the app, contact and settings providers, plus a list of web
 * search entries built from string arrays. reload() maps tags to providers, broadcasts START_LOAD,
 * records each started provider in a pending set and asks it to reload. Each provider reports back
 * through onProviderLoaded, which drops it from the set and broadcasts LOAD_OVER, then
 * FULL_LOAD_OVER once the set is empty. disconnectAll() calls disconnect on each provider and
 * releases the shared instance, so the next get() builds and loads a fresh one.
 */
package incredible.apps.launcher.android.search.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.provider.Providers;
import incredible.apps.launcher.android.search.provider.SearchModels;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The search panel's data: apps, contacts and settings through their providers, and the web
 * search providers. Loading is told to the panel with local broadcasts: START_LOAD when loads
 * start, LOAD_OVER with the provider's class name in "CLASS" as each one ends, and
 * FULL_LOAD_OVER once none is left running.
 */
public class DataHandler implements Providers.LoadListener {

    public static final String START_LOAD = "incredible.apps.launcher.android.search.loader.START_LOAD";
    public static final String LOAD_OVER = "incredible.apps.launcher.android.search.loader.LOAD_OVER";
    public static final String FULL_LOAD_OVER = "incredible.apps.launcher.android.search.loader.FULL_LOAD_OVER";

    private static DataHandler sInstance;

    private final Context mContext;
    private final Providers.AppProvider mAppProvider;
    private final Providers.ContactsProvider mContactsProvider;
    private final Providers.SettingsProvider mSettingsProvider;
    private final List<SearchModels.SearchModel> mSearchModels = new ArrayList<>();
    /**
     * Providers started but not yet reported back; being a set, it lists a provider only once even
     * if it is reloaded again before it finishes.
     */
    private final Set<Providers.BaseProvider<?>> mLoading = new HashSet<>();

    /**
     * The first call starts loading everything.
     */
    public static DataHandler get(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the long-lived shared instance does not hold on
            // to the caller's context.
            sInstance = new DataHandler(context.getApplicationContext());
            sInstance.reload(java.util.Arrays.asList("apps", "contacts", "settings", "search"));
        }
        return sInstance;
    }

    private DataHandler(Context context) {
        mContext = context;
        mAppProvider = new Providers.AppProvider(context, this);
        mContactsProvider = new Providers.ContactsProvider(context, this);
        mSettingsProvider = new Providers.SettingsProvider(context, this);
    }

    /**
     * The apps loaded so far.
     */
    public static List<SearchModels.AppBaseModel> loadApps(Context context) {
        // Returns whatever the app provider holds at this moment, which may be incomplete while
        // its load is running.
        return get(context).mAppProvider.getItems();
    }

    public List<SearchModels.ContactsModel> getAllContacts() {
        return mContactsProvider.getItems();
    }

    public List<SearchModels.SettingsModel> getSettings() {
        return mSettingsProvider.getItems();
    }

    public List<SearchModels.SearchModel> getSearchModels() {
        // Callers get a copy, so a later loadSearchModels clearing the list does not change a list
        // already handed out.
        return new ArrayList<>(mSearchModels);
    }

    /**
     * Loads again what the tags name: "apps", "contacts", "settings" and "search" (the web
     * search providers, read at once).
     */
    public void reload(List<String> tags) {
        List<Providers.BaseProvider<?>> toLoad = new ArrayList<>();
        for (String tag : tags) {
            // Unknown tags match no case and are ignored.
            switch (tag) {
                case "apps":
                    toLoad.add(mAppProvider);
                    break;
                case "contacts":
                    toLoad.add(mContactsProvider);
                    break;
                case "settings":
                    toLoad.add(mSettingsProvider);
                    break;
                case "search":
                    // Search entries are read from resources at once, with no provider, broadcast
                    // or pending entry.
                    loadSearchModels();
                    break;
            }
        }
        // When only "search" or unknown tags are asked for, no START_LOAD is sent, so listeners
        // never wait for a FULL_LOAD_OVER that would not come.
        if (toLoad.isEmpty()) {
            return;
        }
        send(new Intent(START_LOAD));
        // The providers are added to the pending set before any reload starts, so a provider that
        // reports back immediately is already counted and FULL_LOAD_OVER does not fire early.
        mLoading.addAll(toLoad);
        for (Providers.BaseProvider<?> provider : toLoad) {
            provider.reload();
        }
    }

    private void loadSearchModels() {
        Resources res = mContext.getResources();
        String[] names = res.getStringArray(R.array.search_provider_names);
        String[] urls = res.getStringArray(R.array.search_provider_urls);
        mSearchModels.clear();
        // The names array sets the entry count, and the urls array is read at the same index, so
        // it needs at least as many entries.
        for (int i = 0; i < names.length; i++) {
            mSearchModels.add(new SearchModels.SearchModel(names[i], urls[i],
                    R.drawable.ic_web_search, SearchModels.SearchModel.TYPE_SEARCH));
        }
    }

    @Override
    public void onProviderLoaded(Providers.BaseProvider<?> provider) {
        mLoading.remove(provider);
        // The CLASS extra carries the provider's simple class name, e.g. "AppProvider", so
        // listeners can tell which list to refresh.
        send(new Intent(LOAD_OVER).putExtra("CLASS", provider.getClass().getSimpleName()));
        // The check runs after each report, so the last provider to finish triggers
        // FULL_LOAD_OVER.
        if (mLoading.isEmpty()) {
            send(new Intent(FULL_LOAD_OVER));
        }
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Stops the loads and forgets the data; the next get() loads afresh.
     */
    public void disconnectAll() {
        mAppProvider.disconnect();
        mContactsProvider.disconnect();
        mSettingsProvider.disconnect();
        // Clearing the pending set means a report arriving after this point does not find the old
        // providers still counted.
        mLoading.clear();
        // Only the current shared instance releases the static reference.
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
