package com.android.launcher3.allapps.pager;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.PagedView;
import com.android.launcher3.Utilities;

/**
 * The paged app drawer: pages of app icons, scrolled with the drawer's transition effect.
 */
public class AppsPagedView extends PagedView {

    public AppsPagedView(Context context) {
        this(context, null);
    }

    public AppsPagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFromString(this, Utilities.getDrawerEffect(context));
    }

    public static void setFromString(AppsPagedView pagedView, String effect) {
        PagedView.setFromString(pagedView, effect);
    }
}
