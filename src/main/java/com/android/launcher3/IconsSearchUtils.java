package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;

class IconsSearchUtils {
    static void filter(String query, List<String> themedIcons, List<String> normalIcons, ChooseIconActivity.GridAdapter gridAdapter) {

        List<String> filteredList1 = new ArrayList<>();
        List<String> filteredList2 = new ArrayList<>();
        Boolean isEmpty= themedIcons.isEmpty();

        // An empty query restores the full lists, each led by a null entry that the adapter
        // receives as its first item.
        if (query.isEmpty()) {
            filteredList1.clear();
            filteredList1.add(null);
            filteredList1.addAll(normalIcons);
            filteredList2.clear();
            // With no themed icons the second list stays empty, without even the leading null.
            if (!isEmpty){
                filteredList2.add(null);
                filteredList2.addAll(themedIcons);
            }
            gridAdapter.filterList(filteredList1,filteredList2);
        } else {
            filteredList1.clear();
            filteredList2.clear();
            // Searching skips the themed list when it is empty and never adds the leading null.
            if (isEmpty){
                getFilteredResults(normalIcons,filteredList1,query);
            }else {
                filteredList1.clear();
                filteredList2.clear();
                getFilteredResults(normalIcons,filteredList1,query);
                getFilteredResults(themedIcons,filteredList2,query);
            }
            gridAdapter.filterList(filteredList1,filteredList2);
        }
    }

    private static void getFilteredResults(List<String> listToIterate, List<String> filteredList, String query) {
        for (String string : listToIterate) {
            // Matching is a case-sensitive substring test; a null element in either input list
            // would throw here.
            if (string.contains(query)) {
                filteredList.add(string);
            }
        }
    }
}
