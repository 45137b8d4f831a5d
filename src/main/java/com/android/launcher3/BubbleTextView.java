/*
 * Shows an item's icon as the top compound drawable with its label beneath. Size, colour and font
 * come from the preferences for the place the view is shown in. applyDisplay must run before an
 * icon is applied, because setIcon bounds the drawable by the icon size that applyDisplay sets.
 * applyIconAndLabel stores the item as the tag and then reads its notification count; onDraw draws
 * a dot at the icon's top right whenever that count is positive, with the number inside when the
 * count setting is on.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.android.launcher3.notification.NotificationListener;

import incredible.apps.launcher.android.utils.ThemeHelper;

/**
 * An app icon with its label, styled after the settings of the place it is shown in, with a
 * notification dot when the app has notifications.
 */
public class BubbleTextView extends TextView implements IPrefConstants {

    /** Gets the pressed icon's shadow drawn behind it. */
    public interface BubbleTextShadowHandler {
        void setPressedIcon(BubbleTextView icon, Bitmap background);
    }

    /**
     * Places the view can be shown in; applyDisplay picks sizes and settings by these, and its
     * default branch treats DISPLAY_ALL_APPS and any unknown value alike.
     */
    public static final int DISPLAY_WORKSPACE = 0;
    public static final int DISPLAY_ALL_APPS = 1;
    public static final int DISPLAY_FOLDER = 2;
    public static final int DISPLAY_HOTSEAT = 3;

    private int mIconSize;
    private boolean mShowLabel = true;
    private int mBadgeCount;
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleTextView(Context context) {
        this(context, null);
    }

    /**
     * Styles the view for all apps right away; the constructor that takes a place then styles it a
     * second time for that place.
     */
    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        applyDisplay(DISPLAY_ALL_APPS);
    }

    public BubbleTextView(Context context, int display) {
        this(context, null);
        applyDisplay(display);
    }

    /** Takes size, label, font and colour from the settings of the given place. */
    public void applyDisplay(int display) {
        Context context = getContext();
        SharedPreferences prefs = Utilities.getPrefs(context);
        Launcher launcher = Launcher.getLauncherOrNull(context);
        // Uses the running launcher's profile, or, when there is no launcher or it has no profile
        // yet, one built from the invariant profile for this context.
        DeviceProfile grid = launcher != null && launcher.getDeviceProfile() != null
                ? launcher.getDeviceProfile()
                : LauncherAppState.getInstance(context).getInvariantDeviceProfile()
                        .getDeviceProfile(context);
        int textSize;
        int color;
        String font;
        // Workspace and hotseat share icon size, text size, font and colour and differ only in the
        // label setting: labels show by default on the desktop but not in the hotseat.
        switch (display) {
            case DISPLAY_WORKSPACE:
            case DISPLAY_HOTSEAT:
                mIconSize = grid.iconSizePx;
                textSize = grid.iconTextSizePx;
                mShowLabel = display == DISPLAY_WORKSPACE
                        ? prefs.getBoolean(KEY_SHOW_DESKTOP_LABELS, true)
                        : prefs.getBoolean(KEY_SHOW_HOTSEAT_LABELS, false);
                font = prefs.getString(KEY_DESKTOP_LABELS_FONT, "sans-serif-condensed");
                color = ThemeHelper.getWorkspaceTextColor(context, prefs);
                break;
            case DISPLAY_FOLDER:
                mIconSize = grid.folderIconSizePx;
                textSize = grid.folderIconTextSizePx;
                mShowLabel = prefs.getBoolean(KEY_SHOW_FOLDER_LABELS, true);
                font = prefs.getString(KEY_FOLDER_LABELS_FONT, "sans-serif-condensed");
                color = ThemeHelper.getFolderTextColor(context, prefs);
                break;
            default:
                mIconSize = grid.allAppsIconSizePx;
                textSize = grid.allAppsIconTextSizePx;
                mShowLabel = prefs.getBoolean(KEY_SHOW_DRAWER_LABELS, true);
                font = prefs.getString(KEY_DRAWER_LABELS_FONT, "sans-serif-condensed");
                color = ThemeHelper.getDrawerTextColor(context, prefs);
                break;
        }
        // The grid sizes are already pixels, so the text size is given in px; sp would scale it a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTypeface(Typeface.create(font, Typeface.NORMAL));
        setTextColor(color);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        // The top padding equals the gap between icon and label, e.g. 12px at density 3, and
        // onDraw places the badge from this top padding.
        setPadding(0, grid.iconDrawablePaddingPx, 0, 0);
    }

    public int getIconSize() {
        return mIconSize;
    }

    public boolean isLabelShown() {
        return mShowLabel;
    }

    public void applyFromApplicationInfo(AppInfo info) {
        applyIconAndLabel(info.iconBitmap, info.title, info);
    }

    public void applyFromShortcutInfo(ShortcutInfo info) {
        applyIconAndLabel(info.iconBitmap, info.title, info);
    }

    protected void applyIconAndLabel(Bitmap icon, CharSequence label, ItemInfo info) {
        // A null bitmap falls back to the system's default app icon.
        Drawable d = icon != null ? new BitmapDrawable(getResources(), icon)
                : getResources().getDrawable(android.R.drawable.sym_def_app_icon, null);
        setIcon(d);
        // A hidden label still leaves the content description, so accessibility services can read
        // the name.
        setText(mShowLabel ? label : null);
        setContentDescription(label);
        // The tag must be set before applyBadgeState, which reads the item from it.
        setTag(info);
        applyBadgeState();
    }

    public void setIcon(Drawable icon) {
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set here to a
        // square of the current icon size.
        icon.setBounds(0, 0, mIconSize, mIconSize);
        setCompoundDrawables(null, icon, null, null);
    }

    public Drawable getIcon() {
        // Index 1 is the top drawable, where setIcon puts the icon.
        return getCompoundDrawables()[1];
    }

    /** The view's long press comes after the system's timeout, the one the callers give. */
    public void setLongPressTimeout(int longPressTimeout) {
    }

    /** Takes the app's notification count again; none while notification dots are off. */
    public void applyBadgeState() {
        // Asks NotificationListener for the count for the item's target package and user; a tag
        // that is not an item, or an item with no target component, counts as zero.
        Object tag = getTag();
        int count = 0;
        if (tag instanceof ItemInfo) {
            ComponentName cn = ((ItemInfo) tag).getTargetComponent();
            if (cn != null) {
                count = NotificationListener.getBadgeCount(getContext(), cn.getPackageName(),
                        ((ItemInfo) tag).user);
            }
        }
        // Redraws only when the count changes.
        if (count != mBadgeCount) {
            mBadgeCount = count;
            invalidate();
        }
    }

    public int getBadgeCount() {
        return mBadgeCount;
    }

    /** Whether the dot shows the number of notifications. */
    public boolean isBadgeCountShown() {
        return mBadgeCount > 0 && Utilities.getPrefs(getContext()).getBoolean(NOT_DOT, false);
    }

    /** The dot's radius in px, after the badge size setting. */
    public float getBadgeRadius() {
        // The setting is a percentage, 100 by default: a 48px icon gives 48 * 0.15 = 7.2px, and 50
        // percent gives 3.6px.
        int percent = Utilities.getPrefs(getContext()).getInt(BADGE_SIZE_INT, 100);
        return mIconSize * 0.15f * percent / 100f;
    }

    public int getBadgeColor() {
        SharedPreferences prefs = Utilities.getPrefs(getContext());
        // The picked colour applies only while custom badge colours are on; otherwise the dot is
        // red.
        return prefs.getBoolean(KEY_BADGE_COLOUR, false)
                ? prefs.getInt(KEY_BADGE_COLOR_PICKER, Color.RED) : Color.RED;
    }

    public int getBadgeTextColor() {
        SharedPreferences prefs = Utilities.getPrefs(getContext());
        return prefs.getBoolean(KEY_BADGE_COLOUR, false)
                ? prefs.getInt(KEY_BADGE_TEXT_COLOUR, Color.WHITE) : Color.WHITE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeCount > 0) {
            float radius = getBadgeRadius();
            // The centre lies half a radius inside the icon's right and top edges. With width 200,
            // a 48px icon and radius 7.2, cx = 100 + 24 - 3.6 = 120.4. The scroll offsets keep the
            // dot on the icon when the text scrolls.
            float cx = getWidth() / 2f + mIconSize / 2f - radius / 2f + getScrollX();
            float cy = getPaddingTop() + radius / 2f + getScrollY();
            mBadgePaint.setColor(getBadgeColor());
            canvas.drawCircle(cx, cy, radius, mBadgePaint);
            if (isBadgeCountShown()) {
                mBadgePaint.setColor(getBadgeTextColor());
                // The number is drawn at 1.3 times the radius and centred on cx; moving the
                // baseline by half of descent plus ascent puts the middle of the glyphs on cy.
                mBadgePaint.setTextSize(radius * 1.3f);
                mBadgePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(Integer.toString(mBadgeCount), cx,
                        cy - (mBadgePaint.descent() + mBadgePaint.ascent()) / 2, mBadgePaint);
            }
        }
    }
}
