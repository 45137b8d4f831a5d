/*
 * Filters icon name lists by a query and hands both results to the grid adapter in one filterList
 * call; the themed result stays empty whenever no themed icons exist.
 */
package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;

class IconsSearchUtils {
    static void filter(String query, List<String> themedIcons, List<String> normalIcons, ChooseIconActivity.GridAdapter gridAdapter) {

        List<String> filteredNormal = new ArrayList<>();
        List<String> filteredThemed = new ArrayList<>();
        Boolean isEmpty= themedIcons.isEmpty();

        // An empty query restores the full lists, each led by a null entry; the themed list gets
        // that null only when it has icons, so an empty themed set stays empty.
        if (query.isEmpty()) {
            filteredNormal.clear();
            filteredNormal.add(null);
            filteredNormal.addAll(normalIcons);
            filteredThemed.clear();
            if (!isEmpty){
                filteredThemed.add(null);
                filteredThemed.addAll(themedIcons);
            }
            gridAdapter.filterList(filteredNormal,filteredThemed);
        } else {
            filteredNormal.clear();
            filteredThemed.clear();
            if (isEmpty){
                getFilteredResults(normalIcons,filteredNormal,query);
            }else {
                filteredNormal.clear();
                filteredThemed.clear();
                getFilteredResults(normalIcons,filteredNormal,query);
                getFilteredResults(themedIcons,filteredThemed,query);
            }
            gridAdapter.filterList(filteredNormal,filteredThemed);
        }
    }

    private static void getFilteredResults(List<String> listToIterate, List<String> filteredList, String query) {
        for (String string : listToIterate) {
            // Case-sensitive substring test, so the query "Cam" matches "Camera" but not "camera".
            if (string.contains(query)) {
                filteredList.add(string);
            }
        }
    }
}
