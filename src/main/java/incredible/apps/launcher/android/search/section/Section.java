/*
 * Describes a section's layout and size for the adapter: the constructor decides from the
 * parameters whether a header and footer exist, setters can change that later, and
 * getSectionItemsTotal adds them to the content count that a subclass reports. Subclasses also
 * create and bind the view holders for each of the three row kinds.
 */
package incredible.apps.launcher.android.search.section;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One block of rows in a SectionedRecyclerViewAdapter: an optional header, the content rows and
 * an optional footer. A hidden section takes no rows.
 */
public abstract class Section {

    private final SectionParameters parameters;
    private boolean visible = true;
    private boolean hasHeader;
    private boolean hasFooter;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
        // A header or footer is present only when its layout resource id was given; setHasHeader
        // and setHasFooter can override this later.
        hasHeader = parameters.headerResourceId != null;
        hasFooter = parameters.footerResourceId != null;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean hasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public final boolean hasFooter() {
        return hasFooter;
    }

    public final void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    /**
     * The row layout always comes from the parameters; only the header and footer flags can
     * change.
     */
    final int getItemResourceId() {
        return parameters.itemResourceId;
    }

    final Integer getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    final Integer getFooterResourceId() {
        return parameters.footerResourceId;
    }

    /**
     * Rows this section takes: header, content and footer.
     */
    public final int getSectionItemsTotal() {
        // A header, five content rows and no footer give 6.
        return (hasHeader ? 1 : 0) + getContentItemsTotal() + (hasFooter ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder getFooterViewHolder(View view);

    public abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder);
}
