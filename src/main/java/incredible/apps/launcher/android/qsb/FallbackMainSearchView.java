/*
 * An edit text for the launcher's search box that hands query handling to a
 * MainSearchBarController and reports result changes to a SearchRecyclerView. The controller is
 * built in the constructor. initialize must then supply the layout and recycler view before
 * clearSearchResult runs, because notifyResultChanged uses both fields.
 */
package incredible.apps.launcher.android.qsb;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.ExtendedEditText;
import com.android.launcher3.Launcher;
import com.android.launcher3.allapps.search.MainSearchBarController;
import com.android.launcher3.search.SearchRecyclerAdapter;
import com.android.launcher3.search.SearchRecyclerView;

public class FallbackMainSearchView extends ExtendedEditText {
    private SearchRecyclerView mSearchRecyclerView;
    private MainQsbLayout mQsbLayout;
    private MainSearchBarController mSearchBarController;

    public FallbackMainSearchView(Context context) {
        this(context, null);
    }

    public FallbackMainSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FallbackMainSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSearchBarController = new MainSearchBarController();
    }

    /**
     * Passes 0 to the layout's useAlpha before the recycler view is told its results changed.
     */
    private void notifyResultChanged() {
        mQsbLayout.useAlpha(0);
        mSearchRecyclerView.onSearchResultsChanged();
    }

    public void initialize(MainQsbLayout qsbLayout, final SearchRecyclerView recyclerView) {
        mQsbLayout = qsbLayout;
        mSearchRecyclerView = recyclerView;
        // The cast throws ClassCastException if the recycler view's adapter is not a
        // SearchRecyclerAdapter.
        final SearchRecyclerAdapter adapter = (SearchRecyclerAdapter)recyclerView.getAdapter();
        mSearchBarController.initialize(mQsbLayout, adapter, this, Launcher.getLauncher(getContext()));
    }

    public void clearSearchResult() {
        // Skips the notification while the view has no parent.
        if (getParent() != null) {
            notifyResultChanged();
        }
    }

    public void reset() {
        mSearchBarController.reset();
    }

    public void refreshSearchResult() {
        mSearchBarController.refreshSearchResult();
    }
}
