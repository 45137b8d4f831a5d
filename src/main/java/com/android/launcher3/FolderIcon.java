/*
 * Draws a folder's desktop icon as one bitmap: a rounded square in the theme's preview colour
 * holding up to four of the folder's app icons in a two-by-two grid. The bitmap becomes the icon,
 * and the title, content description and tag are set from the folder's data.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import incredible.apps.launcher.android.utils.ThemeHelper;

/**
 * A folder on the desktop: its title under a preview of its first four apps.
 */
public class FolderIcon extends BubbleTextView {

    public FolderIcon(Context context, int display) {
        super(context, display);
    }

    public void applyFromFolderInfo(FolderInfo info) {
        int size = getIconSize();
        // The bitmap is at least 1x1 because createBitmap rejects a zero size, which can happen
        // before the icon size is known.
        Bitmap preview = Bitmap.createBitmap(Math.max(1, size), Math.max(1, size),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(ThemeHelper.getFolderPreviewBgColor(getContext()));
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 4f, size / 4f, paint);
        int cell = size / 2;
        int pad = size / 10;
        for (int i = 0; i < Math.min(4, info.contents.size()); i++) {
            Bitmap icon = info.contents.get(i).iconBitmap;
            if (icon == null) continue;
            // The index picks the quadrant: with size 100, cell is 50 and pad is 10, so i = 3
            // gives x = y = 50 and the icon is drawn into (60, 60, 95, 95).
            int x = (i % 2) * cell;
            int y = (i / 2) * cell;
            canvas.drawBitmap(icon, null,
                    new Rect(x + pad, y + pad, x + cell - pad / 2, y + cell - pad / 2), paint);
        }
        setIcon(new BitmapDrawable(getResources(), preview));
        // The visible label depends on the label setting, but the content description always
        // carries the title.
        setText(isLabelShown() ? info.title : null);
        setContentDescription(info.title);
        setTag(info);
    }
}
