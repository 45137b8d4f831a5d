/*
 * Lists the page transition effects as tinted icons and applies the tapped one to the home
 * workspace or, in drawer mode, to the app drawer pager. Names and keys come from two parallel
 * string arrays, icons from EffectListPreference.res by position. A tap stores the key through
 * Utilities, switches the target view's effect, redraws every row to move the highlight, and
 * previews the effect by scrolling the target view right and back left via a main-thread handler.
 */
package incredible.apps.launcher.android.pref;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.PagedView;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.allapps.pager.AppsPagedView;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    private final List<Effect> items = new ArrayList<>();
    private Launcher launcher;
    /**
     * Key of the highlighted effect; "none" when the matching preference is absent.
     */
    private String selected;
    private AppsPagedView pagedView;
    private Workspace mWorkspace;
    private boolean drawerMode = false;
    private final int tintColor;
    /**
     * Number of preview scroll steps done since the last start.
     */
    private int animateCount = 0;
    /**
     * Its sign picks the next scroll direction: positive scrolls right, otherwise left.
     */
    private int offset = 0;
    /**
     * Each run scrolls once, flips the direction and reposts itself a second later until two steps
     * are done: starting from offset 1 it scrolls right (count 1, reposts), then left (count 2,
     * stops).
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (drawerMode) {
                if (offset > 0) pagedView.scrollToRight();
                else pagedView.scrollToLeft();
                offset = -offset;
                animateCount++;
                if (animateCount >= 2) return;
                handler.postDelayed(mRunnable, 1000);
            } else {
                if (offset > 0) mWorkspace.scrollToRight();
                else mWorkspace.scrollToLeft();
                offset = -offset;
                animateCount++;
                if (animateCount >= 2) return;
                handler.postDelayed(mRunnable, 1000);
            }

        }
    };
    /**
     * Bound to the main looper, so the preview scrolls run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public EffectAdapter(Launcher launcher) {
        this.launcher = launcher;
        this.mWorkspace = launcher.getWorkspace();
        this.pagedView = launcher.getDrawerPageView();
        // The adapter starts in home mode, so the home effect is selected first.
        this.selected = Utilities.getPrefs(launcher).getString("pref_home_effect", "none");
        items.clear();

        tintColor = ThemeHelper.getEffectColor(launcher);
        String[] names = launcher.getResources().getStringArray(R.array.effect_names);
        String[] values = launcher.getResources().getStringArray(R.array.effect_values);
        // i walks values in step with names, so values must be at least as long as names; icons
        // wrap by modulo, so with 17 icons the 18th effect reuses res[0].
        int i = 0;
        for (String name : names) {

            Effect effect = new Effect();
            effect.key = values[i];
            effect.name = name;
            effect.resId = EffectListPreference.res[i++ % EffectListPreference.res.length];
            items.add(effect);
        }
    }

    /**
     * Reloads the selection from the mode's own preference and stops a running preview so it
     * cannot scroll the view of the other mode.
     */
    public void setDrawerMode(boolean mode) {
        this.drawerMode = mode;
        String key = mode ? "pref_drawer_effect" : "pref_home_effect";
        selected = Utilities.getPrefs(launcher).getString(key, "none");
        removeAnimate();
        notifyDataSetChanged();
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new EffectHolder(LayoutInflater.from(launcher)
                .inflate(R.layout.adapter_effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
        final Effect effect = items.get(position);
        holder.tvName.setText(effect.name);
        // The selected row gets the theme's effect colour, every other row white; SRC_ATOP paints
        // the colour only where the icon is opaque.
        holder.imageView.setColorFilter(selected.equals(effect.key) ?
                tintColor : Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        holder.imageView.setImageResource(effect.resId);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = effect.key;
                if (drawerMode) {
                    Utilities.setDrawerEffect(launcher, selected);
                    AppsPagedView.setFromString(pagedView, selected);
                } else {
                    Utilities.setHomeEffect(launcher, selected);
                    PagedView.setFromString(mWorkspace, selected);
                }
                // A full refresh is needed because the previously selected row, wherever it is,
                // must lose its tint.
                notifyDataSetChanged();
                animate();
            }
        });
    }

    private void animate() {
        // Pending steps are dropped and the count reset, so repeated taps restart the preview
        // instead of stacking runs.
        handler.removeCallbacks(mRunnable);
        animateCount = 0;
        if (drawerMode) {
            // With fewer than three pages there is no preview; otherwise it starts from the first
            // page.
            if (pagedView.getPageCount() < 3) return;
            if (pagedView.getCurrentPage() > 0) pagedView.setCurrentPage(0);
            offset = 1;
            handler.postDelayed(mRunnable, 1000);
        } else {
            if (mWorkspace.getPageCount() < 3) return;
            if (mWorkspace.getCurrentPage() > 0) mWorkspace.setCurrentPage(0);
            offset = 1;
            handler.postDelayed(mRunnable, 1000);
        }
    }

    public void removeAnimate() {
        handler.removeCallbacks(mRunnable);
        animateCount = 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class EffectHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tvName;

        public EffectHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_title);
            imageView = itemView.findViewById(R.id.im_image);
            // Row text colour follows the workspace text colour of the current theme.
            tvName.setTextColor(ThemeHelper.getWorkspaceTextColor(itemView.getContext()));
        }
    }

    /**
     * One row: display name, icon resource and the preference key it stores.
     */
    private static class Effect {
        String name;
        int resId;
        String key;
    }
}
