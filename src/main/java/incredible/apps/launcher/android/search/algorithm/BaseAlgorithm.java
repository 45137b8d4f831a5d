/*
 * Holds a private copy of search models and runs a subclass's query on the calling thread. It
 * sorts the hits, then posts them to a Handler, so the callback runs on the thread that built the
 * algorithm. reset and cancel drop any result still waiting to be delivered.
 */
package incredible.apps.launcher.android.search.algorithm;

import android.os.Handler;

import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.utils.ModelComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseAlgorithm <T extends SearchModels.BaseModel>{

    protected final List<T> list = new ArrayList<>();
    private final Handler mResultHandler;

    public BaseAlgorithm(List<T> list) {
        this.list.addAll(list);
        // The no-argument Handler binds to the constructing thread's Looper, so the object must be
        // built on a thread that has one.
        this.mResultHandler = new Handler();
    }

    public void reset(List<T> list) {
        cancel(true);
        this.list.clear();
        this.list.addAll(list);
    }

    public List<T> getAll() {
        // Returns the internal list itself, so changes made by the caller alter what later
        // searches scan.
        return this.list;
    }

    public void cancel(boolean interruptIfRunning) {
        if(interruptIfRunning) {
            mResultHandler.removeCallbacksAndMessages(null);
        }
    }

    protected abstract List<T> getQueryResults(String query);

    public void doSearch(final String query, final Callbacks<T> callback) {
        final List<T> result = this.getQueryResults(query);
        if(result.size()>1) {
            // Sorting with ModelComparator and then reversing leaves the results in the
            // comparator's descending order; fewer than two results need no ordering.
            Collections.sort(result,new ModelComparator());
            Collections.reverse(result);
        }
        mResultHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSearchResult(query,result);
            }
        });
    }

    public interface Callbacks
            <T> {
        void onSearchResult(String query, List<T> items);
    }
}
