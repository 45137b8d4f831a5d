package incredible.apps.launcher.android.search.provider;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.UserHandle;
import android.provider.ContactsContract;

import com.android.launcher3.AppInfo;

import incredible.apps.launcher.android.search.utils.ImprovedQuickContactBadge;
import incredible.apps.launcher.android.search.utils.StringNormalizer;

/**
 * What the search sections list: apps, contacts, a number to call, system settings screens and
 * web searches.
 */
public class SearchModels {

    public static class BaseModel {
        /** Higher is shown first; set by the search algorithms. */
        public int relevance;
        public String name;
        public StringNormalizer.Result normalizedName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            setName(name, true);
        }

        /**
         * @param generateNormalization also keep the normalized name that searches match against
         */
        public void setName(String name, boolean generateNormalization) {
            this.name = name;
            normalizedName = name != null && generateNormalization
                    ? StringNormalizer.normalizeWithResult(name, true) : null;
        }
    }

    public static class AppBaseModel extends BaseModel {
        public final AppInfo info;
        /** A hidden app, left out of results while hidden apps stay out of search. */
        boolean excluded;

        public AppBaseModel(AppInfo info, boolean excluded) {
            this.info = info;
            this.excluded = excluded;
        }

        public static AppBaseModel fromAppInfo(AppInfo info) {
            AppBaseModel model = new AppBaseModel(info, false);
            model.assignName();
            return model;
        }

        /**
         * The key of an app in the "hidden-app-set" preference: its flattened component name,
         * which the hidden set keeps for every user.
         */
        public static String getComponentName(ComponentName componentName, UserHandle user) {
            return componentName.flattenToString();
        }

        public void assignName() {
            setName(info.title == null ? "" : info.title.toString(), true);
        }

        public boolean isExcluded() {
            return excluded;
        }
    }

    public static class ContactsModel extends BaseModel {
        public final String lookupKey;
        public final String phone;
        public final StringNormalizer.Result normalizedPhone;
        /** The contact's photo row, or null. */
        public final Uri icon;
        public final boolean primary;
        public final int timesContacted;
        public final boolean starred;
        public final boolean homeNumber;
        public String nickname;
        public StringNormalizer.Result normalizedNickname;
        private Drawable photo;

        public ContactsModel(String lookupKey, String phone, StringNormalizer.Result normalizedPhone,
                             Uri icon, boolean primary, Integer timesContacted, boolean starred,
                             boolean homeNumber) {
            this.lookupKey = lookupKey;
            this.phone = phone;
            this.normalizedPhone = normalizedPhone;
            this.icon = icon;
            this.primary = primary;
            this.timesContacted = timesContacted == null ? 0 : timesContacted;
            this.starred = starred;
            this.homeNumber = homeNumber;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
            normalizedNickname = nickname == null ? null
                    : StringNormalizer.normalizeWithResult(nickname, true);
        }

        /**
         * A recycled badge shows the default picture until this contact's photo is there.
         */
        public void invalidateCacheDrawable(ImprovedQuickContactBadge badge) {
            badge.setTag(this);
            badge.setImageToDefault();
        }

        /**
         * Shows the photo, reading it from the contacts provider off the main thread the first
         * time.
         */
        public void setAsyncDrawable(final ImprovedQuickContactBadge badge) {
            if (photo != null) {
                badge.setImageDrawable(photo);
                return;
            }
            if (icon == null) {
                return;
            }
            final Context context = badge.getContext().getApplicationContext();
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    try (Cursor c = context.getContentResolver().query(icon,
                            new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null)) {
                        if (c != null && c.moveToFirst() && c.getBlob(0) != null) {
                            byte[] data = c.getBlob(0);
                            return BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                    } catch (RuntimeException ignored) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    photo = new BitmapDrawable(context.getResources(), bitmap);
                    if (badge.getTag() == ContactsModel.this) {
                        badge.setImageDrawable(photo);
                    }
                }
            }.execute();
        }
    }

    public static class PhoneModel extends BaseModel {
        public final String phone;

        public PhoneModel(String phone) {
            this.phone = phone;
        }
    }

    public static class SettingsModel extends BaseModel {
        /** The settings action, or the class name when packageName is set. */
        public final String settingName;
        public final String packageName;
        public final int icon;

        public SettingsModel(String action, int icon) {
            this(action, "", icon);
        }

        public SettingsModel(String settingName, String packageName, int icon) {
            this.settingName = settingName;
            this.packageName = packageName;
            this.icon = icon;
        }
    }

    /**
     * A web search provider, or a row of web results: type 0 searches the provider for the
     * query, type 1 visits the address typed.
     */
    public static class SearchModel extends BaseModel {
        public static final int TYPE_SEARCH = 0;
        public static final int TYPE_VISIT = 1;

        /** The address; "%s" or "{q}" stands for the encoded query. */
        public final String url;
        public final int icon;
        public final int type;
        public String query;

        public SearchModel(String name, String url, int icon, int type) {
            setName(name, false);
            this.url = url;
            this.icon = icon;
            this.type = type;
        }
    }
}
