/*
 * Flattens tagged sections into one RecyclerView list. Each visible section takes a contiguous run
 * of positions as long as its item total, in the map's insertion order, and hidden sections take
 * no positions. Every position-based call first walks the sections to find the owning tag, then
 * subtracts that section's start to get a local offset. View types encode both the section and the
 * row kind as a per-tag base plus 0, 1 or 2, so onCreateViewHolder can find the section from the
 * type alone.
 */
package incredible.apps.launcher.android.search.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list made of sections kept under string tags, shown in the order they were first added.
 * Each tag gets three view types (header, footer, item), so rows of different sections never
 * share recycled holders.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_QTY = 3;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final Map<String, Integer> sectionViewTypes = new HashMap<>();
    /**
     * Each newly seen tag takes the next block of three consecutive view types: the first tag gets
     * 0 to 2, the second 3 to 5, and so on.
     */
    private int nextViewType = 0;

    /**
     * A tag already in use keeps its place in the list and its view types; its section is
     * replaced.
     */
    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        // Skipping a known tag keeps its view type block unchanged, so holders already created
        // under those types are reused for the replacement section.
        if (!sectionViewTypes.containsKey(tag)) {
            sectionViewTypes.put(tag, nextViewType);
            nextViewType += VIEW_TYPE_QTY;
        }
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public int getSectionCount() {
        return sections.size();
    }

    public Map<String, Section> getCopyOfSectionsMap() {
        return new LinkedHashMap<>(sections);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Hidden sections add nothing, which matches the position walk in tagForPosition.
        for (Section section : sections.values()) {
            if (section.isVisible()) {
                count += section.getSectionItemsTotal();
            }
        }
        return count;
    }

    /**
     * @throws IndexOutOfBoundsException when no visible section holds the position
     */
    public Section getSectionForPosition(int position) {
        return sections.get(tagForPosition(position));
    }

    /**
     * VIEW_TYPE_HEADER, VIEW_TYPE_FOOTER or VIEW_TYPE_ITEM for the row at this position.
     */
    public int getSectionItemViewType(int position) {
        // Strips the section's base. For the second tag (base 3), footer type 4 gives 4 % 3 = 1,
        // which is VIEW_TYPE_FOOTER.
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    @Override
    public int getItemViewType(int position) {
        String tag = tagForPosition(position);
        Section section = sections.get(tag);
        int offset = position - sectionStart(tag);
        int type;
        // With a header, offset 0 is the header. With a footer, the section's last offset is the
        // footer. Every offset in between is an item row.
        if (section.hasHeader() && offset == 0) {
            type = VIEW_TYPE_HEADER;
        } else if (section.hasFooter() && offset == section.getSectionItemsTotal() - 1) {
            type = VIEW_TYPE_FOOTER;
        } else {
            type = VIEW_TYPE_ITEM;
        }
        // For example, an item row of the third tag returns 6 + 2 = 8.
        return sectionViewTypes.get(tag) + type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rounds down to the start of the block, e.g. 8 - 8 % 3 = 6, which is then matched against
        // the stored bases to find the section.
        int base = viewType - viewType % VIEW_TYPE_QTY;
        Section section = null;
        // Bases are distinct per tag, so at most one entry matches, even though the loop does not
        // stop early.
        for (Map.Entry<String, Integer> entry : sectionViewTypes.entrySet()) {
            if (entry.getValue() == base) {
                section = sections.get(entry.getKey());
            }
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType % VIEW_TYPE_QTY) {
            case VIEW_TYPE_HEADER:
                return section.getHeaderViewHolder(inflate(inflater, section.getHeaderResourceId(), parent));
            case VIEW_TYPE_FOOTER:
                return section.getFooterViewHolder(inflate(inflater, section.getFooterResourceId(), parent));
            default:
                return section.getItemViewHolder(inflate(inflater, section.getItemResourceId(), parent));
        }
    }

    private static View inflate(LayoutInflater inflater, int layout, ViewGroup parent) {
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String tag = tagForPosition(position);
        Section section = sections.get(tag);
        int offset = position - sectionStart(tag);
        switch (getSectionItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                section.onBindHeaderViewHolder(holder);
                break;
            case VIEW_TYPE_FOOTER:
                section.onBindFooterViewHolder(holder);
                break;
            default:
                // The item index handed to the section counts from its first item row, so the
                // header's slot is taken off: with a header, offset 1 binds item 0.
                section.onBindItemViewHolder(holder, section.hasHeader() ? offset - 1 : offset);
        }
    }

    private String tagForPosition(int position) {
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            // Half-open range: with visible sections of totals 3 and 4, position 3 falls in the
            // second section's [3, 7).
            int end = start + section.getSectionItemsTotal();
            if (position >= start && position < end) {
                return entry.getKey();
            }
            start = end;
        }
        // Reached for negative positions and for positions at or past getItemCount().
        throw new IndexOutOfBoundsException("No section at position " + position);
    }

    /**
     * Sums the item totals of the visible sections that come before the tag.
     */
    private int sectionStart(String tag) {
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            if (entry.getKey().equals(tag)) {
                return start;
            }
            if (entry.getValue().isVisible()) {
                start += entry.getValue().getSectionItemsTotal();
            }
        }
        // Only reached for a tag not in the map, giving the total of all visible sections.
        return start;
    }
}
