/*
 * Offers one dialable result when the query itself looks like a phone number, and only on devices
 * with telephony. The model list is always empty; each result is built fresh from the query with a
 * fixed relevance of 20.
 */
package incredible.apps.launcher.android.search.algorithm;

import android.content.Context;
import android.content.pm.PackageManager;

import incredible.apps.launcher.android.search.provider.SearchModels;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * this is used to give the user some results for a pure phone number
 */
public class PhoneSearchAlgo extends BaseAlgorithm<SearchModels.PhoneModel> {

    private boolean deviceIsPhone;
    private Pattern phonePattern;
    private static final String PHONE_SCHEME = "phone://";

    public PhoneSearchAlgo(Context context) {
        super(new ArrayList<SearchModels.PhoneModel>());
        // The whole query must be three or more characters drawn from digits, '*', '+', '#' and
        // space, so "+1 555" matches while "12a" or "12" does not.
        this.phonePattern = Pattern.compile("^[*+0-9# ]{3,}$");
        this.deviceIsPhone = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Override
    protected List<SearchModels.PhoneModel> getQueryResults(String query) {
        List<SearchModels.PhoneModel> retVal = new ArrayList<>();
        if (deviceIsPhone) {
            if (phonePattern.matcher(query).find()) {
                SearchModels.PhoneModel phone = new SearchModels.PhoneModel(query);
                phone.relevance = 20;
                phone.setName(query,false);
                retVal.add(phone);
            }
        }
        return retVal;
    }
}
