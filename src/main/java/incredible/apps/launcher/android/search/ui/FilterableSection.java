/*
 * Contract for sections that refilter their rows from a query string.
 */
package incredible.apps.launcher.android.search.ui;

public interface FilterableSection {

    void filter(String query);
}
