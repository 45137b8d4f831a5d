/*
 * Search section that offers to call the typed number. It starts with no content, so the base
 * constructor leaves it hidden, and its PhoneSearchAlgo is built from the application context
 * rather than from entries. Each row shows the number inside a formatted string resource with the
 * number in bold. A tap calls directly when the phone permission is granted and opens the dialer
 * otherwise. With getMax at -1, every result is shown without a footer.
 */
package incredible.apps.launcher.android.search.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.algorithm.BaseAlgorithm;
import incredible.apps.launcher.android.search.algorithm.PhoneSearchAlgo;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.section.SectionParameters;
import incredible.apps.launcher.android.search.utils.Permission;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneDialSection extends BaseSearchSection<SearchModels.PhoneModel> {

    public PhoneDialSection(Launcher launcher, String title, ClickListener clickListener) {
        super(launcher, title, new ArrayList<>(), SectionParameters
                        .builder()
                        .itemResourceId(R.layout.adapter_search_item_settings)
                        .headerResourceId(R.layout.adapter_search_item_header)
                        .footerResourceId(R.layout.adapter_seach_item_footer)
                        .build(),
                clickListener);
    }

    /**
     * Same call-or-dial choice as the contacts section: encodes the number for the tel: URI,
     * prefers ACTION_CALL when the permission is granted, and prints any exception instead of
     * failing.
     */
    @Override
    protected void launch(SearchModels.PhoneModel searchModel, View view) {
        try {
            String number = Uri.encode(searchModel.phone);
            Intent callIntent = null;
            if (Permission.checkPhonePermission(mLauncher.getApplicationContext())) {
                callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            } else {
                callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            }
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mLauncher.startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseAlgorithm<SearchModels.PhoneModel> getAlgorithm(List<SearchModels.PhoneModel> entries) {
        // entries is ignored; at this point only mLauncher, set by the base constructor, is
        // available, and it is all this needs.
        return new PhoneSearchAlgo(mLauncher.getApplicationContext());
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SearchHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        SearchHolder searchHolder = (SearchHolder) holder;
        final SearchModels.PhoneModel searchModel = filteredList.get(i);

        // The number is located in the formatted text so only that part is bolded. If the resource
        // read Call %s and the phone were 555, text would be Call 555, with start 5 and end 8.
        // indexOf takes the first occurrence, so a matching run earlier in the template would be
        // bolded instead.
        String text = String.format(mLauncher.getString(R.string.ui_item_phone), searchModel.phone);
        int start = text.indexOf(searchModel.phone);
        int end = start + searchModel.phone.length();

        displayHighlighted(text, Collections.singletonList(new Pair<Integer, Integer>(start, end)), searchHolder.tvName);

        searchHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(searchModel, v);
            }
        });
    }

    @Override
    protected int getMax() {
        return -1;
    }

    static class SearchHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        /**
         * The icon is always the call drawable tinted with the item text color; only tvName varies
         * per row.
         */
        SearchHolder(View itemView) {
            super(itemView);
            ImageView imIcon = itemView.findViewById(R.id.iv_preview);
            tvName = itemView.findViewById(R.id.tv_title);
            @ColorInt int textColor = ThemeHelper.getMainSearchItemTextColor(itemView.getContext());
            tvName.setTextColor(textColor);
            imIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            imIcon.setImageResource(R.drawable.ic_call_24dp);
        }

    }

}
