package com.android.launcher3.allapps.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.launcher3.Launcher;
import com.android.launcher3.search.SearchRecyclerAdapter;

import incredible.apps.launcher.android.qsb.FallbackMainSearchView;
import incredible.apps.launcher.android.qsb.MainQsbLayout;

/**
 * Watches the search field: every change filters the search panel's sections and shows the
 * close button while there is a query.
 */
public class MainSearchBarController implements TextWatcher {

    private MainQsbLayout mQsbLayout;
    private SearchRecyclerAdapter mAdapter;
    private FallbackMainSearchView mInput;
    private Launcher mLauncher;

    public void initialize(MainQsbLayout qsbLayout, SearchRecyclerAdapter adapter,
                           FallbackMainSearchView input, Launcher launcher) {
        mQsbLayout = qsbLayout;
        mAdapter = adapter;
        mInput = input;
        mLauncher = launcher;
        input.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        mQsbLayout.setQuery(query);
        mAdapter.filter(query);
        mInput.clearSearchResult();
    }

    /**
     * Filters again with the text there is.
     */
    public void refreshSearchResult() {
        if (mAdapter != null) {
            mAdapter.filter(mInput.getText().toString());
        }
    }

    /**
     * Empties the field and puts the keyboard away.
     */
    public void reset() {
        if (mInput == null) {
            return;
        }
        mInput.setText("");
        mInput.clearFocus();
        mInput.hideKeyboard();
    }
}
