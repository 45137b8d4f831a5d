/*
 * A search bar for the all-apps list that hosts an inflated fallback search view, which handles
 * the typing, keyboard and results. After inflation, initialize must be given the list. It pads
 * the list's top under the bar and turns the list's scroll offset into the opacity of a blurred
 * shadow that draw paints behind the bar. Colours come from ThemeHelper on attach and on each
 * wallpaper-colour change. That same step turns the bar's right-hand icon into a clear button,
 * which setQuery shows only while the query has text.
 */
package incredible.apps.launcher.android.qsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Utilities;
import com.android.launcher3.dynamicui.WallpaperColorInfo;
import com.android.launcher3.search.SearchRecyclerView;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.utils.ThemeHelper;

public class MainQsbLayout extends AbstractQsbLayout {

    /**
     * Shadow bitmap, built on the first draw with a non-zero alpha and reused after that.
     */
    private Bitmap mBitmap;

    private SearchRecyclerView mRecyclerView;
    private FallbackMainSearchView mFallback;

    private ImageView mClearButton;

    private boolean isLoading = true;
    /**
     * Shadow opacity from 0 to 255, where 0 draws no shadow.
     */
    private int mAlpha = 0;

    public MainQsbLayout(Context context) {
        this(context, null);
    }

    public MainQsbLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainQsbLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rounds the vertical translation to a whole pixel.
        setTranslationY(Math.round(getTranslationY()));
    }

    /**
     * With no fallback view, a click on the bar is performed, and onClick handles it.
     */
    public void onShown() {
        if (mFallback != null) {
            mFallback.showKeyboard();
        } else {
            performClick();
        }
    }

    private void searchFallback() {
        if (mFallback != null) {
            mFallback.showKeyboard();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with attachToRoot false and then added by hand, so the cast applies to the
        // fallback view itself and not to this parent.
        mFallback = (FallbackMainSearchView) mActivity.getLayoutInflater().inflate(
                R.layout.search_fallback, this, false);
        mFallback.setHint(R.string.search_bar_hint);
        addView(mFallback);
        int defaultTextColor = ThemeHelper.getAllAppsSearchTextColor(getContext());
        // The hint uses the text colour at alpha 80 of 255, about 31% opacity.
        mFallback.setHintTextColor(ColorUtils.setAlphaComponent(defaultTextColor, 80));
        mFallback.setTextColor(defaultTextColor);
        mFallback.showKeyboard();
    }

    void useAlpha(int alpha) {
        // The clamp lets a scroll offset stand in for alpha. A 40px scroll gives alpha 40, and
        // anything past 255px gives the full shadow. Redraws happen only when the value changes.
        alpha = Utilities.boundToRange(alpha, 0, 255);
        if (mAlpha != alpha) {
            mAlpha = alpha;
            invalidate();
        }
    }

    @Override
    protected int getWidth(int width) {
        // Match the horizontal padding of the content the bar sits above
        int marginStart;
        int marginEnd;
        if (mActivity.getDeviceProfile().isVerticalBarLayout()) {
            marginStart = mRecyclerView.getPaddingLeft();
            marginEnd = mRecyclerView.getPaddingRight();
        } else {
            CellLayout cellLayout = mActivity.getHotseat().getLayout();
            marginStart = cellLayout.getPaddingLeft();
            marginEnd = cellLayout.getPaddingRight();
        }
        // For example, a width of 1080 with 42px padding on each side gives 996.
        return width - marginStart - marginEnd;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mAlpha > 0) {
            if (mBitmap == null) {
                mBitmap = createBitmap(getResources().getDimension(R.dimen.hotseat_qsb_scroll_shadow_blur_radius),
                        getResources().getDimension(R.dimen.hotseat_qsb_scroll_key_shadow_offset), 0);
            }
            // mShadowPaint belongs to the superclass and is shared, so its alpha goes back to
            // opaque right after the shadow is drawn.
            mShadowPaint.setAlpha(mAlpha);
            drawShadow(mBitmap, canvas);
            mShadowPaint.setAlpha(255);
        }
        super.draw(canvas);
    }

    @Override
    protected void loadBottomMargin() {

    }

    public void initialize(SearchRecyclerView searchRecyclerView) {
        // The list's top padding is half the bar's height plus extra padding, so a 96px bar gives
        // 48px plus that dimension. The first row then starts just under the bar's middle.
        searchRecyclerView.setPadding(
                searchRecyclerView.getPaddingLeft(),
                (getLayoutParams().height / 2) + getResources().getDimensionPixelSize(R.dimen.all_apps_extra_search_padding),
                searchRecyclerView.getPaddingRight(),
                searchRecyclerView.getPaddingBottom()
        );
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The list's vertical scroll offset becomes the shadow alpha directly.
                useAlpha(((SearchRecyclerView) recyclerView).getCurrentScrollY());
            }
        });
        searchRecyclerView.setVerticalFadingEdgeEnabled(true);
        mRecyclerView = searchRecyclerView;
        mFallback.initialize(this, searchRecyclerView);
    }

    public void updateLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setQuery(String query) {
        if (mClearButton != null)
            mClearButton.setVisibility(TextUtils.isEmpty(query) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onMicVisibilityChanged(boolean isMicVisible) {
        super.onMicVisibilityChanged(isMicVisible);
        if (mMicIconView != null) {
            // The mic icon and the divider are hidden whatever visibility the superclass has just
            // chosen.
            mMicIconView.setVisibility(View.GONE);
        }
        View divider = findViewById(R.id.search_divider);
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the current wallpaper colours on attach, without waiting for a change event.
        onExtractedColorsChanged(WallpaperColorInfo.getInstance(getContext()));
    }

    private void updateColor() {

        // mClearButton stays null until the first colour update, and setQuery() does nothing before
        // then.
        mClearButton = findViewById(R.id.mic_more);
        if (mClearButton != null) {
            int defaultTextColor = ThemeHelper.getAllAppsSearchTextColor(getContext());
            mClearButton.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
            ImageView gIconView = findViewById(R.id.g_icon);
            // The G icon gets the same tint as the clear button.
            gIconView.setColorFilter(defaultTextColor, PorterDuff.Mode.SRC_ATOP);
            mClearButton.setVisibility(View.INVISIBLE);
            mClearButton.setImageResource(R.drawable.ic_close);
            mClearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearInput();
                }
            });

            if (mFallback != null) {
                mFallback.setTextColor(defaultTextColor);
                mFallback.setHintTextColor(ColorUtils.setAlphaComponent(defaultTextColor, 80));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only a click on the bar itself opens the keyboard. Clicks on child views get only the
        // superclass handling.
        if (v == this) {
            searchFallback();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onExtractedColorsChanged(WallpaperColorInfo wallpaperColorInfo) {
        int bg = ThemeHelper.getAllAppsSearchBgColor(getContext());
        int scrim = ThemeHelper.getAllAppsScrimColor(getContext());
        // The search background is composited over the scrim, so a translucent background takes on
        // the scrim colour.
        int color = ColorUtils.compositeColors(bg, scrim);
        updateMColor(color);
        updateColor();
    }

    public void refreshSearchResult() {
        if (mFallback != null) {
            mFallback.refreshSearchResult();
        }
    }

    public void clearInput() {
        if (mFallback != null) {
            // Empties the text and passes an empty query, which hides the clear button.
            mFallback.setText("");
            setQuery("");
        }
    }
    public void reset() {
        // Removes the shadow first, then clears the results before the fallback view resets its
        // own state.
        useAlpha(0);
        if (mFallback != null) {
            mFallback.clearSearchResult();
            mFallback.reset();
        }
    }
}
