/*
 * Lets the user pick a replacement icon for one app of one user, both read from the starting
 * intent; if either is missing, the activity finishes at once. When the icon handler has a custom
 * theme, its drawable and appfilter name lists are loaded. Each search change hands the query,
 * both lists and the grid adapter to IconsSearchUtils.filter, starting with an empty query.
 * GridAdapter shows a list of names in which a null entry is a header row spanning all four
 * columns. Tapping an icon stores its drawable in the icon cache for the app and closes the
 * activity.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.compat.UserManagerCompat;

import incredible.apps.launcher.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a new icon for an app from the applied icon pack: the pack's icons (its drawable list)
 * and its themed icons (the ones its app filter gives apps), with a search box. The picked icon
 * becomes the app's icon in the icon cache.
 */
public class ChooseIconActivity extends Activity {

    /**
     * Extra keys: the flattened component name and the user's serial number.
     */
    public static final String EXTRA_COMPONENT = "component";
    public static final String EXTRA_USER_SERIAL = "user_serial";
    private static final int COLUMNS = 4;

    private ComponentName mComponent;
    private UserHandle mUser;
    private IconsHandler mIconsHandler;
    private final List<String> mNormalIcons = new ArrayList<>();
    private final List<String> mThemedIcons = new ArrayList<>();
    private GridAdapter mGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_icon);
        setTitle(R.string.choose_icon_title);
        // A missing extra becomes the string "null", which has no slash, so unflattenFromString
        // returns null and the activity finishes below.
        mComponent = ComponentName.unflattenFromString(
                String.valueOf(getIntent().getStringExtra(EXTRA_COMPONENT)));
        mUser = UserManagerCompat.getInstance(this).getUserForSerialNumber(
                getIntent().getLongExtra(EXTRA_USER_SERIAL, 0));
        if (mComponent == null || mUser == null) {
            finish();
            return;
        }
        loadIconPack();
        // The notice shows when no custom theme is applied; in that case loadIconPack loads
        // nothing and both lists stay empty.
        findViewById(R.id.no_icon_pack).setVisibility(!mIconsHandler.isCustomTheme() ? View.VISIBLE : View.GONE);

        mGridAdapter = new GridAdapter();
        RecyclerView grid = findViewById(R.id.icons_grid);
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes all four columns, so it sits on a row of its own; each icon takes
                // one column.
                return mGridAdapter.isHeader(position) ? COLUMNS : 1;
            }
        });
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(mGridAdapter);
        IconsSearchUtils.filter("", mThemedIcons, mNormalIcons, mGridAdapter);

        EditText search = findViewById(R.id.search_icons);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                IconsSearchUtils.filter(s.toString(), mThemedIcons, mNormalIcons, mGridAdapter);
            }
        });
    }

    private void loadIconPack() {
        mIconsHandler = IconCache.getIconsHandler(getApplicationContext());
        if (!mIconsHandler.isCustomTheme()) return;
        mNormalIcons.addAll(mIconsHandler.getDrawableNames("drawable"));
        mThemedIcons.addAll(mIconsHandler.getDrawableNames("appfilter"));
    }

    private Drawable getIconDrawable(String name) {
        return mIconsHandler.getThemeDrawable(name);
    }

    /** Makes the pack's drawable the app's icon and closes the chooser. */
    void pickIcon(String name) {
        Drawable icon = getIconDrawable(name);
        // An icon that can't be loaded leaves the app's icon unchanged, but the chooser still
        // closes.
        if (icon != null) {
            LauncherAppState.getInstance(this).getIconCache()
                    .addCustomInfoToDataBase(icon, mComponent, mUser);
        }
        finish();
    }

    /** The icons in a grid; a null entry heads its list with the list's title. */
    class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> mItems = new ArrayList<>();
        private final List<Integer> mHeaders = new ArrayList<>();

        /**
         * Rebuilds the items as the first list followed by the second; each call replaces all
         * previous contents.
         */
        void filterList(List<String> normalIcons, List<String> themedIcons) {
            mItems.clear();
            mHeaders.clear();
            add(normalIcons, R.string.icons_all);
            add(themedIcons, R.string.icons_themed);
            notifyDataSetChanged();
        }

        private void add(List<String> icons, int title) {
            for (String icon : icons) {
                // mHeaders runs parallel to mItems: a null name gets the list's title string id
                // and an icon gets 0, so the header for a position is read at the same index.
                mHeaders.add(icon == null ? title : 0);
                mItems.add(icon);
            }
        }

        boolean isHeader(int position) {
            return mItems.get(position) == null;
        }

        List<String> getItems() {
            return mItems;
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // 64dp in pixels, e.g. 192px at density 3. Icon cells are that tall with an eighth of
            // it as padding; headers are padded by a quarter, with an eighth below.
            int size = Math.round(64 * getResources().getDisplayMetrics().density);
            // View type 1 is a header, matching getItemViewType.
            if (viewType == 1) {
                TextView header = new TextView(parent.getContext());
                header.setPadding(size / 4, size / 4, size / 4, size / 8);
                view = header;
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                ImageView image = new ImageView(parent.getContext());
                image.setPadding(size / 8, size / 8, size / 8, size / 8);
                view = image;
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, size));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String name = mItems.get(position);
            if (name == null) {
                TextView header = (TextView) holder.itemView;
                // The stored value is a string resource id, so setText(int) looks up the title.
                header.setText(mHeaders.get(position));
                header.setGravity(Gravity.START);
                return;
            }
            ImageView image = (ImageView) holder.itemView;
            image.setImageDrawable(getIconDrawable(name));
            image.setContentDescription(name);
            // The listener captures this row's name and each bind sets a new one, so a recycled
            // view picks the icon it now shows.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickIcon(name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
