/*
 * Runs the launcher's first-start setup, then hands off to LauncherActivity. onCreate either skips
 * straight to the launcher or shows the splash, whose start button opens a three-step wizard
 * (theme, dock search bar, all-apps button style) and whose skip button jumps to the storage
 * permission request. Each radio choice is written to preferences as soon as it changes, and the
 * fields dark, search, apps and arrow feed the preview image picked on every step. Once storage
 * access is held, initWallpaperLayout offers the bundled wallpaper against the current one.
 * launchHome then stores the set_up_done flag and leaves.
 */
package incredible.apps.launcher.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.launcher3.IconsHandler;
import com.android.launcher3.Utilities;
import com.android.launcher3.config.FeatureFlags;

import incredible.apps.launcher.android.wallpaperpicker.WallpaperPickerActivity;

import java.io.BufferedInputStream;
import java.io.IOException;

public class SplashActivity extends Activity {

    /**
     * Wizard pages in display order. onNext and onPrevious move one entry at a time, and update
     * shows each entry's title and message string resources.
     */
    enum Step {
        THEME(R.string.intro_theme_title, R.string.intro_theme_message),
        DOCK_SEARCH(R.string.intro_dock_title, R.string.intro_dock_message),
        ALL_APPS_ARROW(R.string.intro_allapps_arrow_title, R.string.intro_allapps_arrow_message);

        int title;
        int message;

        Step(int title, int message) {
            this.title = title;
            this.message = message;
        }
    }
    /**
     * Current wizard page. It starts at THEME, so a flow entered through the skip button still
     * reads THEME when a settings result arrives.
     */
    private Step mStep = Step.THEME;
    /**
     * Mirrors of the radio choices, used to pick preview drawables. The defaults (light, no dock
     * search, arrow plus all-apps) hold until a listener or update changes them.
     */
    private boolean dark = false;
    private boolean search = false;
    private boolean arrow = true, apps = true;

    private ImageView screenView;
    private RadioGroup rgTheme, rgDock;
    private RadioGroup rgDrawer;
    private TextView tvTitle, tvMessage;
    private Button btnNext, btnPrevious;

    /**
     * Returns at once when setup was completed earlier and storage read access is granted or not
     * needed. If that permission was later withdrawn, the whole splash runs again even though
     * set_up_done is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set_up_done is read from device preferences, while the user's choices go to the regular
        // preferences through Utilities.getPrefs.
        if (Utilities.getDevicePrefs(getApplicationContext()).getBoolean("set_up_done", false)
                && !notAllowed()) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        screenView = findViewById(R.id.img);
        tvTitle = findViewById(R.id.title);
        tvMessage = findViewById(R.id.message);
        btnNext = findViewById(R.id.btn_next);
        btnPrevious = findViewById(R.id.btn_prev);
        rgTheme = findViewById(R.id.radio_group_theme);
        rgDock = findViewById(R.id.radio_group_dock);
        rgDrawer = findViewById(R.id.radio_group_allapps_arrow);

        // The agreement text must be built before the views become interactive, so the policy
        // links are clickable on the first screen.
        initTosLink();

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onPrevious();}
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onNext();}
        });

        // Writes pref_themestyle on every check change, even for an id outside the two cases, in
        // which case dark keeps its old value.
        rgTheme.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_light: dark = false; screenView.setImageResource(R.drawable.intro_no_search); break;
                    case R.id.btn_dark: dark = true; screenView.setImageResource(R.drawable.intro_no_search_dark); break;
                }
                Utilities.getPrefs(getApplicationContext())
                        .edit().putString("pref_themestyle", (dark) ? "3" : "1").apply();
            }
        });
        // Stores the dock search choice immediately. onNext and launchHome write the same key
        // again, so the stored value always matches search when setup ends.
        rgDock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_no_search: search = false;
                        screenView.setImageResource(dark ? R.drawable.intro_no_search_dark : R.drawable.intro_no_search); break;
                    case R.id.btn_with_search: search = true;
                        screenView.setImageResource(dark ? R.drawable.intro_search_dark : R.drawable.intro_search); break;
                }
                Utilities.getPrefs(getApplicationContext())
                        .edit().putBoolean("pref_show_qsb_in_dock", search).apply();
            }
        });
            // Each option sets the apps/arrow pair and the matching preview, which depends on
            // search and dark as well. FeatureFlags receives the pair even when the checked id
            // matches no case, then carrying the previous values.
            rgDrawer.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup rgAllApps, int checkedId) {
                            switch (checkedId) {
                                case R.id.btn_allapps_arrow: {
                                    apps = true;
                                    arrow = true;
                                    screenView.setImageResource((search ? (dark ? R.drawable.intro_search_dark : R.drawable.intro_search) : (dark ? R.drawable.intro_no_search_dark : R.drawable.intro_no_search)));
                                    break;
                                }
                                case R.id.btn_use_allapps: {
                                    apps = true;
                                    arrow = false;
                                    screenView.setImageResource(search ? (dark ? R.drawable.intro_search_apps_dark : R.drawable.intro_search_apps) : (dark ? R.drawable.intro_no_search_apps_dark : R.drawable.intro_no_search_apps));
                                    break;
                                }
                                case R.id.btn_use_arrow: {
                                    apps = false;
                                    arrow = true;
                                    screenView.setImageResource(search ? (dark ? R.drawable.intro_search_arrow_dark : R.drawable.intro_search_arrow) : (dark ? R.drawable.intro_no_search_arrow_dark : R.drawable.intro_no_search_arrow));
                                    break;
                                }
                            }
                            FeatureFlags.setNO_ALL_APPS_ICON(getApplicationContext(), apps, arrow);
                        }
                    });
        // Skip bypasses the wizard entirely, keeping the default choices, and goes straight to the
        // permission and wallpaper flow.
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {requestPermission();}
        });
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {initSetup();}
        });
    }

    /**
     * Formats the terms string with both link labels and makes each label clickable by locating it
     * with indexOf. Precondition: the formatted text must contain both labels; a missing label
     * gives index -1 and an invalid span range.
     */
    private void initTosLink() {
        String termsOfService = getString(R.string.terms_of_service);
        String privacy = getString(R.string.privacy_policy);
        String src = getString(R.string.terms, termsOfService, privacy);
        int startTerms = src.indexOf(termsOfService);
        int startPrivacy = src.indexOf(privacy);
        SpannableStringBuilder ssb = new SpannableStringBuilder(src);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.launcher-vendor.example/launcher-tos/")));
            }
        }, startTerms, startTerms + termsOfService.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.launcher-vendor.example/launcher-privacy/")));
            }
        }, startPrivacy, startPrivacy + privacy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView agreement = findViewById(R.id.agreement);
        agreement.setText(ssb);
        // Without LinkMovementMethod the TextView would not forward touches to the ClickableSpans.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Swaps the intro panel for the setup panel and resets to the first page. The preview is
     * forced to the light image, matching the default of dark being false.
     */
    private void initSetup() {
        findViewById(R.id.splash_init).setVisibility(View.INVISIBLE);
        findViewById(R.id.splash_setup).setVisibility(View.VISIBLE);
        screenView.setImageResource(R.drawable.intro_no_search);
        mStep = Step.THEME;
        update();
    }

    /**
     * Advances THEME to DOCK_SEARCH to ALL_APPS_ARROW. On the last page the button finishes
     * instead: it pushes the apps/arrow flags once more in case no radio change fired, then asks
     * for storage access.
     */
    private void onNext() {
        if (mStep == Step.THEME) {
            mStep = Step.DOCK_SEARCH;
            update();
            // Previous is only meaningful after leaving the first page; onPrevious disables it
            // again on return.
            btnPrevious.setEnabled(true);
        } else if (mStep == Step.DOCK_SEARCH) {
            mStep = Step.ALL_APPS_ARROW;
            update();
            Utilities.getPrefs(getApplicationContext()).edit().putBoolean("pref_show_qsb_in_dock", search).apply();
            // On the last page the button label tells the user whether pressing it will trigger a
            // permission prompt.
            btnNext.setText(notAllowed() ? R.string.btn_intro_allow : R.string.btn_intro_next);
        } else {
            FeatureFlags.setNO_ALL_APPS_ICON(getApplicationContext(), apps, arrow);
            requestPermission();
        }
    }

    /**
     * Mirror of onNext. It does nothing on THEME, and it restores the normal Next label that the
     * last page may have replaced.
     */
    private void onPrevious() {
        if (mStep == Step.ALL_APPS_ARROW) {
            mStep = Step.DOCK_SEARCH;
            update();
            btnNext.setText(R.string.btn_intro_next);
        } else if (mStep == Step.DOCK_SEARCH) {
            mStep = Step.THEME;
            update();
            btnPrevious.setEnabled(false);
        }
    }

    /**
     * Shows only the current page's radio group and refreshes the preview from the checked
     * buttons. On DOCK_SEARCH it also re-derives search from the checked button, so the field
     * stays right even if the listener never fired. With no button checked (id -1), the image and
     * fields stay as they were.
     */
    private void update() {
        rgTheme.setVisibility(mStep == Step.THEME ? View.VISIBLE : View.INVISIBLE);
        rgDock.setVisibility(mStep == Step.DOCK_SEARCH ? View.VISIBLE : View.INVISIBLE);
        rgDrawer.setVisibility(mStep == Step.ALL_APPS_ARROW ? View.VISIBLE : View.INVISIBLE);
        if (mStep == Step.THEME)
            screenView.setImageResource(dark ? R.drawable.intro_no_search_dark : R.drawable.intro_no_search);
        if (mStep == Step.DOCK_SEARCH) {
            switch (rgDock.getCheckedRadioButtonId()) {
                case R.id.btn_no_search: search = false;
                    screenView.setImageResource(dark ? R.drawable.intro_no_search_dark : R.drawable.intro_no_search); break;
                case R.id.btn_with_search: search = true;
                    screenView.setImageResource(dark ? R.drawable.intro_search_dark : R.drawable.intro_search); break;
            }
        } else if (mStep == Step.ALL_APPS_ARROW) {
            switch (rgDrawer.getCheckedRadioButtonId()) {
                case R.id.btn_allapps_arrow: {
                    screenView.setImageResource((search ? (dark ? R.drawable.intro_search_dark : R.drawable.intro_search) : (dark ? R.drawable.intro_no_search_dark : R.drawable.intro_no_search)));
                    break;
                }
                case R.id.btn_use_allapps: {
                    screenView.setImageResource(search ? (dark ? R.drawable.intro_search_apps_dark : R.drawable.intro_search_apps) : (dark ? R.drawable.intro_no_search_apps_dark : R.drawable.intro_no_search_apps));
                    break;
                }
                case R.id.btn_use_arrow: {
                    screenView.setImageResource(search ? (dark ? R.drawable.intro_search_arrow_dark : R.drawable.intro_search_arrow) : (dark ? R.drawable.intro_no_search_arrow_dark : R.drawable.intro_no_search_arrow));
                    break;
                }
            }
        }
        // The title and message come from the Step entry, so adding a page only needs a new enum
        // value plus handling here.
        tvTitle.setText(mStep.title);
        tvMessage.setText(mStep.message);
    }

    /**
     * True only on Marshmallow or later while READ_EXTERNAL_STORAGE is not granted. Older versions
     * grant it at install, so the result is false there.
     */
    private boolean notAllowed() {
        return Utilities.ATLEAST_MARSHMALLOW &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Three outcomes: already allowed, so the wallpaper step opens; denied earlier with no
     * rationale to show, so a dialog points to system settings; otherwise the runtime prompt
     * appears with request code 500, handled in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (notAllowed()) {
            // Both conditions are needed. shouldShowRequestPermissionRationale is also false
            // before the first ever request, so the stored denial flag tells that case apart from
            // "never ask again".
            if (Utilities.getDevicePrefs(getApplicationContext()).getBoolean("permission_storage_denied", false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // If permission is denied and should not show rationale, so the user must have set
                // the permission request as never ask again.
                permissionAlert();
                return;
            }
            requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                    500);
        } else {
            // No need to request permission.
            initWallpaperLayout();
        }
    }

    /**
     * Offers the app's settings page, where the user can grant storage access by hand, or exits
     * setup. The result returns to onActivityResult under request code 12.
     */
    private void permissionAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_storage_permission)
                .setMessage(R.string.alert_message_storage_permission)
                .setPositiveButton(R.string.w_alert_proceed, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(android.provider.Settings
                                    .ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:incredible.apps.launcher.android"));
                            startActivityForResult(intent, 12);
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(android.provider.Settings
                                    .ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivityForResult(intent, 12);
                        }
                    }
                }).setNegativeButton(R.string.alert_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

    /**
     * Checks the live permission state rather than grantResults. A denial only records the flag
     * for the next requestPermission call and leaves the user on the current screen to try again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 500
                && Utilities.ATLEAST_MARSHMALLOW) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // The permission was denied. So store this for future use.
                Utilities.getDevicePrefs(getApplicationContext())
                        .edit().putBoolean("permission_storage_denied", true).apply();
            } else {
                initWallpaperLayout();
            }
        }
    }

    /**
     * Continues from the settings screen only when the wizard reached its last page and access is
     * now granted. Otherwise the user stays where they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            if (mStep == Step.ALL_APPS_ARROW && !notAllowed()) {
                initWallpaperLayout();
            }
        }
    }

    /**
     * Stores the final dock choice and marks setup as done, so the next onCreate goes straight to
     * the launcher, then finishes so Back does not return here.
     */
    private void launchHome() {
        Utilities.getPrefs(getApplicationContext()).edit()
                .putBoolean("pref_show_qsb_in_dock", search).apply();
        Utilities.getDevicePrefs(getApplicationContext())
                .edit().putBoolean("set_up_done", true).apply();
        startActivity(new Intent(SplashActivity.this, LauncherActivity.class));
        finish();
    }

    /**
     * Skips to the launcher when IconsHandler disallows wallpaper changes or the current wallpaper
     * cannot become a bitmap. Otherwise it shows two side-by-side rounded thumbnails, bundled
     * first and current second, with the bundled one preselected.
     */
    private void initWallpaperLayout() {
        if (!IconsHandler.isWallpaperAllowed(this)) {
            launchHome();
            return;
        }
        final Point defaultWallpaperSize = WallpaperPickerActivity.
                getDefaultWallpaperSize(getResources(), getWindowManager());
        // Example: at density 3 the spacing is 48 px, so the thumbnail corner radius is 24 px.
        int spacing = (int) (16 * getResources().getDisplayMetrics().density); // 16dp in pixels
        // Height over width of the target wallpaper. For 1440x2560 it is about 1.78, used both to
        // crop the current wallpaper and to size the thumbnails.
        float aspectRatio = defaultWallpaperSize.y * 1f / defaultWallpaperSize.x;
        Bitmap currentWallpaper = getCurrentWallpaper(this, aspectRatio);
        if (currentWallpaper == null) {
            launchHome();
            return;
        }

        // Each thumbnail takes half the width minus 2.5 spacings. For 1440 px wide and 48 px
        // spacing: 720 - 120 = 600 px wide, and 1.78 * 600 gives 1066 px tall.
        int width = (int) ((defaultWallpaperSize.x / 2f) - (2.5f * spacing));
        int height = (int) (aspectRatio * width);
        Bitmap bitmap1 = ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper),
                width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(currentWallpaper, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        RoundedBitmapDrawable d1  = RoundedBitmapDrawableFactory.create(getResources(),
                bitmap1);
        d1.setCornerRadius(spacing / 2f);
        final ImageView wallpaper1 = findViewById(R.id.wallpaper_1);
        wallpaper1.setImageDrawable(d1);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)wallpaper1.getLayoutParams();
        // Both views get the same weight, so the row splits evenly between them. The height is set
        // explicitly to keep the aspect ratio.
        lp1.weight = width;
        lp1.height = height;
        wallpaper1.setLayoutParams(lp1);
        RoundedBitmapDrawable d2  = RoundedBitmapDrawableFactory.create(getResources(),
                bitmap2);
        d2.setCornerRadius(spacing / 2f);

        final ImageView wallpaper2 = findViewById(R.id.wallpaper_2);
        wallpaper2.setImageDrawable(d2);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)wallpaper2.getLayoutParams();
        lp2.weight = width;
        lp2.height = height;
        wallpaper2.setLayoutParams(lp2);

        findViewById(R.id.splash_setup).setVisibility(View.INVISIBLE);
        findViewById(R.id.splash_wallpaper).setVisibility(View.VISIBLE);

        // The two click listeners keep exactly one thumbnail selected. Done reads that selection.
        wallpaper1.setSelected(true);
        wallpaper1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                wallpaper2.setSelected(false);
            }
        });
        wallpaper2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                wallpaper1.setSelected(false);
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bundled image needs writing. Keeping the current wallpaper means
                // leaving the system wallpaper untouched.
                if (wallpaper1.isSelected()) {
                    updateWallpaper(R.drawable.wallpaper, defaultWallpaperSize);
                }
                launchHome();
            }
        });
    }

    /**
     * Streams the raw drawable resource into WallpaperManager, then suggests the default wallpaper
     * size. An IOException is only logged, and launchHome still runs afterwards.
     */
    private void updateWallpaper(int resid, Point size) {
        try (BufferedInputStream stream = new BufferedInputStream(getResources().openRawResource(resid))) {
            WallpaperManager wpm = WallpaperManager.getInstance(SplashActivity.this);
            wpm.setStream(stream);
            wpm.suggestDesiredDimensions(size.x, size.y);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A live wallpaper (non-null WallpaperInfo) has no static image, so the system's built-in
     * drawable is used instead. It returns null when no drawable or no usable bitmap is available,
     * which makes the caller skip the wallpaper step.
     */
    private static Bitmap getCurrentWallpaper(Context context, float aspectRatio) {
        Drawable wallpaperDrawable;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager.getWallpaperInfo() != null) {
            wallpaperDrawable = wallpaperManager.getBuiltInDrawable();
        } else {
            wallpaperDrawable = wallpaperManager.getDrawable();
        }
        if (wallpaperDrawable != null) {
            return drawableToBitmap(wallpaperDrawable, aspectRatio);
        }
        return null;
    }

    /**
     * Turns a drawable into a bitmap cropped toward aspectRatio. A drawable without positive
     * intrinsic size yields null. A BitmapDrawable returns its own bitmap unchanged and uncropped.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, float aspectRatio) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        if (!(intrinsicWidth > 0 && intrinsicHeight > 0)) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Landscape sources keep their height and derive the width; others keep their width and
        // derive the height. Example: 1000x800 with ratio 1.5 gives 533x800, while 800x1000 with
        // ratio 2 gives 800x1600.
        if (aspectRatio != (1f * intrinsicHeight / intrinsicWidth)) {
            if (intrinsicHeight < intrinsicWidth) {
                intrinsicWidth = (int) (intrinsicHeight / aspectRatio);
            } else {
                intrinsicHeight = (int) (intrinsicWidth * aspectRatio);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888); //Create bitmap with the requested aspect ratio
        Canvas canvas = new Canvas(bitmap);

        // The bounds match the new canvas, so the drawable is scaled to fill it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
