/*
 * Search section of contact rows, each showing a highlighted name and phone number, a quick
 * contact badge, and buttons to call or message. ContactSearchAlgo supplies the results; with
 * getMax at -1 and no visible cap from maxVisibleItems, onSearchResult shows every result and
 * turns the footer off. Tapping the row opens the contact through its lookup URI, while the
 * buttons build tel: or sms: intents from the phone number. Each of the three launch paths starts
 * from the Launcher with FLAG_ACTIVITY_NEW_TASK and catches any exception.
 */
package incredible.apps.launcher.android.search.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.algorithm.BaseAlgorithm;
import incredible.apps.launcher.android.search.algorithm.ContactSearchAlgo;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.section.SectionParameters;
import incredible.apps.launcher.android.search.utils.ImprovedQuickContactBadge;
import incredible.apps.launcher.android.search.utils.Permission;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.List;

public class ContactsSearchSection extends BaseSearchSection<SearchModels.ContactsModel> {

    /**
     * No visible cap is set, so the base constructor hides the section until the first search
     * result arrives.
     */
    public ContactsSearchSection(Launcher launcher, String title, List<SearchModels.ContactsModel> items, ClickListener clickListener) {
        super(launcher, title, items, SectionParameters
                        .builder()
                        .itemResourceId(R.layout.adapter_seach_item_contact_row)
                        .headerResourceId(R.layout.adapter_search_item_header)
                        .footerResourceId(R.layout.adapter_seach_item_footer)
                        .build(),
                clickListener);

    }

    @Override
    protected BaseAlgorithm<SearchModels.ContactsModel> getAlgorithm(List<SearchModels.ContactsModel> entries) {
        return new ContactSearchAlgo(entries);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ContactHolder(view);
    }

    /**
     * Holders are recycled, so each bind reassigns the text, contact URI and all click listeners
     * for the contact at position i, replacing those of the previous occupant.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        ContactHolder contactHolder = ((ContactHolder) holder);
        SearchModels.ContactsModel contact = filteredList.get(i);

        // Name and phone are bolded independently, each against its own normalized form.
        displayHighlighted(contact.normalizedName, contact.name, contactHolder.tvName);
        displayHighlighted(contact.normalizedPhone, contact.phone, contactHolder.tvPhone);

        contactHolder.imIcon.assignContactUri(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                (String.valueOf(contact.lookupKey))));
        contactHolder.imIcon.setExtraOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(contact, v);
            }
        });
        contact.invalidateCacheDrawable(contactHolder.imIcon);
        contact.setAsyncDrawable(contactHolder.imIcon);

        contactHolder.ibCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCall(contact.phone);
            }
        });
        contactHolder.ibMessege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMessaging(contact.phone);
            }
        });

        contactHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(contact, v);
            }
        });
    }

    /**
     * Opens the contact by its lookup URI, passing the tapped view's clip bounds as source bounds.
     * FLAG_ACTIVITY_MULTIPLE_TASK together with NEW_TASK makes each open start a fresh task. Any
     * failure, such as no app handling the URI, is swallowed, so the tap simply does nothing.
     */
    @Override
    protected void launch(SearchModels.ContactsModel searchModel, View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                            String.valueOf(searchModel.lookupKey)));

            intent.setSourceBounds(view.getClipBounds());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            mLauncher.startActivity(intent);
        } catch (Exception e) {

        }
    }

    private void launchMessaging(String phone) {
        try {
            // Uri.encode escapes characters such as + and spaces, so +1 555 becomes
            // sms:%2B1%20555, and ACTION_SENDTO opens a messaging app addressed to that number.
            String numberToSend = "sms:" + Uri.encode(phone);
            Intent msg = new Intent(Intent.ACTION_SENDTO, Uri.parse(numberToSend));
            msg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mLauncher.startActivity(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchCall(String phone) {
        try {
            String number = Uri.encode(phone);
            Intent callIntent = null;
            // ACTION_CALL places the call directly and needs the phone permission; without it,
            // ACTION_DIAL only opens the dialer with the number filled in.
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


    /**
     * -1 turns trimming off, so every matching contact is listed.
     */
    @Override
    protected int getMax() {
        return -1;
    }

    static class ContactHolder extends RecyclerView.ViewHolder {

        private ImageButton ibCall, ibMessege;
        private TextView tvName, tvPhone;
        private ImprovedQuickContactBadge imIcon;

        public ContactHolder(View itemView) {
            super(itemView);
            imIcon = itemView.findViewById(R.id.iv_preview);
            tvName = itemView.findViewById(R.id.tv_title);
            tvPhone = itemView.findViewById(R.id.tv_number);
            ibCall = itemView.findViewById(R.id.ib_call);
            ibMessege = itemView.findViewById(R.id.ib_message);

            @ColorInt int textColor = ThemeHelper.getMainSearchItemTextColor(itemView.getContext());
            tvName.setTextColor(textColor);
            // The phone line uses the name color at alpha 0xCC, about 80% opacity.
            tvPhone.setTextColor(ColorUtils.setAlphaComponent(textColor, 0xCC));

            // SRC_ATOP tints only the opaque pixels of the button icons with the text color,
            // keeping their shape.
            ibCall.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            ibMessege.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

        }
    }
}
