/*
 * Holds, per search source, the latest items an asynchronous LoadModel loader produced. A caller
 * calls reload, the provider builds a fresh loader through createLoader, hands itself over with
 * setProvider and starts it; the loader then calls loadOver with its results, which replaces the
 * stored items and calls the LoadListener. getItems hands out copies, so callers can read them
 * while a new load is in progress.
 */
package incredible.apps.launcher.android.search.provider;

import android.content.Context;

import com.android.launcher3.AppInfo;
import com.android.launcher3.IPrefConstants;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Keep what the LoadModel loaders found. Each provider runs its loader on reload() and tells its
 * listener when the items are in.
 */
public class Providers {

    public interface Provider<T> {
        void loadOver(ArrayList<T> items);
    }

    public interface LoadListener {
        void onProviderLoaded(BaseProvider<?> provider);
    }

    public abstract static class BaseProvider<T extends SearchModels.BaseModel> implements Provider<T> {
        final Context context;
        private final LoadListener listener;
        private final List<T> items = new ArrayList<>();
        /**
         * The load in progress, or null when none runs.
         */
        private LoadModel.LoadModels<T> loader;

        BaseProvider(Context context, LoadListener listener) {
            this.context = context;
            this.listener = listener;
        }

        protected abstract LoadModel.LoadModels<T> createLoader();

        /**
         * Starts a load; one still running is cancelled and never reports.
         */
        public void reload() {
            // Dropping the old loader first means only the newest load is tracked and can be
            // cancelled by disconnect.
            disconnect();
            loader = createLoader();
            loader.setProvider(this);
            loader.execute();
        }

        public void disconnect() {
            if (loader != null) {
                loader.cancel(true);
                loader = null;
            }
        }

        @Override
        public void loadOver(ArrayList<T> loaded) {
            // Clearing the reference means a later disconnect does not cancel a loader that has
            // already finished.
            loader = null;
            // The new items replace the old ones entirely, so an empty load leaves the provider
            // empty.
            items.clear();
            items.addAll(loaded);
            listener.onProviderLoaded(this);
        }

        public List<T> getItems() {
            // A copy, so callers cannot change the stored list.
            return new ArrayList<>(items);
        }
    }

    public static class AppProvider extends BaseProvider<SearchModels.AppBaseModel> {
        public AppProvider(Context context, LoadListener listener) {
            super(context, listener);
        }

        @Override
        protected LoadModel.LoadModels<SearchModels.AppBaseModel> createLoader() {
            return new LoadModel.LoadAppModels(context);
        }

        /**
         * Hidden apps show in search only while pref_hidden_in_search is on: then they join the
         * apps of all apps.
         */
        @Override
        public void loadOver(ArrayList<SearchModels.AppBaseModel> loaded) {
            // With the preference on, every loaded app is marked not excluded and the model's
            // hidden apps are appended with their names set, before the shared handling stores
            // them.
            if (Utilities.getPrefs(context).getBoolean(IPrefConstants.KEY_HIDE_IN_SEARCH, false)) {
                for (SearchModels.AppBaseModel app : loaded) {
                    app.excluded = false;
                }
                for (AppInfo info : LauncherAppState.getInstance(context).getModel()
                        .getAllAppList().hidden) {
                    SearchModels.AppBaseModel app = new SearchModels.AppBaseModel(info, false);
                    app.assignName();
                    loaded.add(app);
                }
            }
            // The base loadOver must run last, since it copies the list and notifies the listener.
            super.loadOver(loaded);
        }
    }

    public static class ContactsProvider extends BaseProvider<SearchModels.ContactsModel> {
        public ContactsProvider(Context context, LoadListener listener) {
            super(context, listener);
        }

        @Override
        protected LoadModel.LoadModels<SearchModels.ContactsModel> createLoader() {
            return new LoadModel.LoadContactsModels(context);
        }
    }

    public static class SettingsProvider extends BaseProvider<SearchModels.SettingsModel> {
        public SettingsProvider(Context context, LoadListener listener) {
            super(context, listener);
        }

        @Override
        protected LoadModel.LoadModels<SearchModels.SettingsModel> createLoader() {
            return new LoadModel.LoadSettingsModels(context);
        }
    }
}
