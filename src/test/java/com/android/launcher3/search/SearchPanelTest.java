/*
 * Robolectric tests of the launcher's search panel, opened from the dock, hotseat and drawer
 * search bars. They cover the loading broadcasts, app matching and launching, and hidden apps.
 * They also cover contact results with call and message actions, the contacts permission prompt,
 * number dialling, settings and web rows, list refresh and closing, and text contrast in the light
 * theme. Each test builds a launcher through start and drives the field with type. The list is
 * read by binding every adapter row directly and joining each row's texts.
 */
package com.android.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ButtonDropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.TestApps;
import com.android.launcher3.Utilities;
import com.android.launcher3.popup.PopupContainerWithArrow;

import incredible.apps.launcher.android.LauncherActivity;
import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.qsb.FallbackMainSearchView;
import incredible.apps.launcher.android.search.utils.DataHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.device.DeviceContacts;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search panel's jobs, from the launcher's search bars. */
@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {

    private Application app;
    /**
     * Kept so tearDown can destroy the search view of the launcher a test built.
     */
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApps.installDevice();
        // AsyncTasks run on the calling thread, so loading work finishes inside the calls that
        // start it. The contacts provider is registered under the authority the search queries.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
    }

    @After
    public void tearDown() {
        // What the launcher's onDestroy does for search: the next test loads afresh.
        if (launcher != null) launcher.getSearchView().destroy();
        // Restores the AsyncTask executor for the next test.
        ShadowPausedAsyncTask.reset();
    }

    private void start(String... permissions) {
        // Permissions are granted before the activity is built, so loading at startup already sees
        // them.
        shadowOf(app).grantPermissions(permissions);
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
    }

    private void settle() {
        // Gives the main looper 50 ms to run posted and delayed work, such as filtering after text
        // changes; each UI step below calls it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void open() {
        // The dock's search bar opens the panel.
        launcher.findViewById(R.id.search_bar_dock).performClick();
        settle();
    }

    /**
     * The editable field is the FallbackMainSearchView child of the main search container; the
     * result is null if there is none.
     */
    private FallbackMainSearchView field() {
        ViewGroup bar = launcher.findViewById(R.id.search_container_main);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof FallbackMainSearchView) {
                return (FallbackMainSearchView) bar.getChildAt(i);
            }
        }
        return null;
    }

    private void type(String query) {
        field().setText(query);
        settle();
    }

    /** The panel's rows, each made and bound the way the list does it. */
    private List<View> rows() {
        RecyclerView list = launcher.findViewById(R.id.search_list_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every position is bound, including ones the list would not lay out on screen, so
            // checks do not depend on scrolling or size.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String text(View row) {
        // An app row is a bare TextView. Other rows join the texts of whichever header, title,
        // number and more views they have, separated by "|", as in "Name|+1 234".
        if (row instanceof TextView) return ((TextView) row).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.tv_header, R.id.tv_title, R.id.tv_number, R.id.tv_more}) {
            TextView tv = row.findViewById(id);
            if (tv != null) sb.append(sb.length() > 0 ? "|" : "").append(tv.getText());
        }
        return sb.toString();
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View row : rows()) out.add(text(row));
        return out;
    }

    /** The rows of the section under this header. */
    private List<String> section(String header) {
        List<String> all = texts();
        List<String> out = new ArrayList<>();
        // The last one: an app of that name lists before the sections.
        for (int i = all.lastIndexOf(header) + 1; i > 0 && i < all.size(); i++) {
            if (Arrays.asList("Phone", "Contacts", "Settings", "Web").contains(all.get(i))) break;
            out.add(all.get(i));
        }
        return out;
    }

    private View row(String text) {
        for (View row : rows()) if (text(row).equals(text)) return row;
        // The failure lists every row text to show what the panel held.
        throw new AssertionError(text + " not in " + texts());
    }

    private Intent nextStarted() {
        // Takes the next recorded activity start, so each call sees a different start.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void loadingEndsWithEveryProviderThenTheSectionsShow() {
        final List<String> heard = new ArrayList<>();
        // Hears all three load actions on the local broadcast manager. Each is recorded as the
        // last segment of its action, plus ":" and the CLASS extra when present.
        IntentFilter filter = new IntentFilter(DataHandler.START_LOAD);
        filter.addAction(DataHandler.LOAD_OVER);
        filter.addAction(DataHandler.FULL_LOAD_OVER);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                heard.add(action.substring(action.lastIndexOf('.') + 1)
                        + (intent.hasExtra("CLASS") ? ":" + intent.getStringExtra("CLASS") : ""));
            }
        }, filter);
        start(Manifest.permission.READ_CONTACTS);

        // START_LOAD must come first and FULL_LOAD_OVER last, with one LOAD_OVER per provider in
        // any order between them. With the contacts permission, all eight contacts are loaded.
        assertEquals("START_LOAD", heard.get(0));
        assertTrue(heard.containsAll(Arrays.asList("LOAD_OVER:AppProvider",
                "LOAD_OVER:ContactsProvider", "LOAD_OVER:SettingsProvider")));
        assertEquals("FULL_LOAD_OVER", heard.get(heard.size() - 1));
        assertEquals(8, DataHandler.get(app).getAllContacts().size());
        open();
        assertTrue(launcher.isSearchViewVisible());
        assertTrue(field().hasFocus());
        // No query: a row of apps and nothing else.
        assertEquals(SearchRecyclerAdapter.MAX_COLUMN, rows().size());
        assertTrue(rows().get(0) instanceof BubbleTextView);
    }

    @Test
    public void appsMatchFuzzilyStartOnTapPopUpOnLongPressAndBecomeSuggestions() {
        start();
        // The hotseat's search container opens the panel through its first child as well.
        launcher.getHotseat().getQsbContainer().getChildAt(0).performClick();
        type("calc");
        View calculator = rows().get(0);
        assertEquals("Calculator", text(calculator));
        Spanned shown = (Spanned) ((TextView) calculator).getText();
        // The matched part is bold: for "calc", chars 0 to 4 of "Calculator".
        StyleSpan bold = shown.getSpans(0, shown.length(), StyleSpan.class)[0];
        assertEquals(0, shown.getSpanStart(bold));
        assertEquals(4, shown.getSpanEnd(bold));

        // "cl" ranks Clock first, but Calculator still matches since its letters c, a, l hold that
        // order.
        type("cl");
        assertEquals("Clock", text(rows().get(0)));
        assertTrue(texts().contains("Calculator"));

        calculator = row("Calculator");
        calculator.performLongClick();
        assertNotNull(PopupContainerWithArrow.getOpen(launcher));
        // A tap starts the app, checked by the package of the started component.
        calculator.performClick();
        assertEquals("com.android.calculator2", nextStarted().getComponent().getPackageName());

        // After two back presses the panel is closed.
        launcher.onBackPressed();
        launcher.onBackPressed();
        assertFalse(launcher.isSearchViewVisible());
        launcher.showAppsView();
        settle();
        // The drawer's bar reopens the panel with no query, and the app started earlier leads the
        // list.
        launcher.findViewById(R.id.search_bar_drawer).performClick();
        assertEquals("Calculator", texts().get(0));
        // The suggestions: the one app started so far.
        assertFalse(rows().get(1) instanceof BubbleTextView);
    }

    @Test
    public void hiddenAppsShowOnlyWhileHiddenInSearchIsOn() {
        // Chess's component is saved as hidden before the launcher starts.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putStringSet("hidden-app-set",
                new java.util.HashSet<>(Arrays.asList("com.example.chess/com.example.chess.ChessActivity"))).commit();
        start();
        open();
        type("che");
        assertFalse(texts().contains("Chess"));

        // The setting takes effect for a freshly loaded search, so the old search view is
        // destroyed and a new launcher built before searching again.
        Utilities.getPrefs(app).edit().putBoolean("pref_hidden_in_search", true).commit();
        launcher.getSearchView().destroy();
        start();
        open();
        type("che");
        assertTrue(texts().contains("Chess"));
    }

    @Test
    public void anAppHiddenByDragLeavesTheSearchAtOnceAndShowsWhileHiddenInSearchIsOn() {
        // The search's data of an earlier test class's launcher goes.
        DataHandler.get(app).disconnectAll();
        start();
        List<Boolean> chessFound = new ArrayList<>();
        // Chess goes onto Hide while hidden apps stay out of the search, then Sudoku with them in.
        for (String name : new String[]{"Chess", "Sudoku"}) {
            launcher.showAppsView();
            settle();
            // A long press on the drawer icon starts the drag.
            TestApps.icon(launcher.getAppsView(), name).performLongClick();
            settle();
            Rect r = new Rect();
            ((ButtonDropTarget) launcher.findViewById(R.id.hide_target_text))
                    .getHitRectRelativeToDragLayer(r);
            for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                // A move and then an up at the target's centre complete the drop onto Hide.
                launcher.getDragLayer().dispatchTouchEvent(
                        MotionEvent.obtain(0, 0, action, r.centerX(), r.centerY(), 0));
            }
            open();
            type("che");
            chessFound.add(texts().contains("Chess"));
            launcher.hideSearchView();
            // The setting is switched on after the first round, so the Sudoku round searches with
            // hidden apps included. Chess is found then, giving [false, true].
            Utilities.getPrefs(app).edit().putBoolean("pref_hidden_in_search", true).commit();
        }
        assertEquals(Arrays.asList(false, true), chessFound);
    }

    @Test
    public void contactsMatchByNameNicknameAndNumberWithCallAndMessage() {
        // Both permissions are granted, and the call button is expected to start ACTION_CALL
        // directly.
        start(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        open();
        type("ann");
        // Anna with her primary number, Grace by her nickname.
        List<String> found = section("Contacts");
        // The first match shows its name with a number; the second is checked by name only.
        assertEquals(2, found.size());
        assertEquals("Anna Berg|+49 30 1234567", found.get(0));
        assertTrue(found.get(1).startsWith("Grace Hill|"));
        // A digits-only query is matched against contact numbers.
        type("5550108");
        // Two rows of one number make one result.
        assertEquals(1, section("Contacts").size());
        assertTrue(section("Contacts").get(0).startsWith("Grace Hill|"));

        type("anna");
        View anna = row("Anna Berg|+49 30 1234567");
        anna.findViewById(R.id.ib_call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is URI-encoded: "+" becomes %2B and each space %20.
        assertEquals("tel:%2B49%2030%201234567", call.getDataString());
        anna.findViewById(R.id.ib_message).performClick();
        assertEquals("sms:%2B49%2030%201234567", nextStarted().getDataString());
        // Tapping the row itself opens the contact through its lookup URI.
        anna.performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.android.contacts/contacts/lookup/lookup-1", view.getDataString());
    }

    @Test
    public void withoutContactsPermissionThePromptAsksAndAGrantLoadsThem() {
        start();
        open();
        // Without the contacts permission, the last row is the permission prompt.
        View prompt = rows().get(rows().size() - 1);
        assertEquals("Find your contacts here too", text(prompt));
        prompt.findViewById(R.id.btn_allow).performClick();
        // 901 is the request code that is later handed back to onRequestPermissionsResult.
        assertEquals(901, shadowOf(launcher).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The result is delivered by hand after the grant, and contact rows appear for the next
        // query.
        launcher.onRequestPermissionsResult(901, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        type("anna");
        assertTrue(texts().contains("Anna Berg|+49 30 1234567"));
    }

    @Test
    public void neverHidesThePromptForGood() {
        start();
        open();
        View prompt = rows().get(rows().size() - 1);
        // The never button saves never_ask in the device prefs and removes the prompt at once.
        prompt.findViewById(R.id.btn_never).performClick();
        assertTrue(Utilities.getDevicePrefs(app).getBoolean("never_ask", false));
        assertFalse(texts().contains("Find your contacts here too"));
    }

    @Test
    public void aNumberOffersToCallIt() {
        // With the telephony feature present, a number query offers a Call row that dials through
        // ACTION_DIAL, with the space encoded as %20.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        start();
        open();
        type("555 12");
        View call = row("Call 555 12");
        call.performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555%2012", dial.getDataString());
    }

    @Test
    public void settingsScreensMatchByNameOrPrefix() {
        start();
        open();
        type("wifi");
        // "wifi" matches the screen titled "Wi-Fi and networks", and tapping it starts the
        // wireless settings action.
        row("Wi-Fi and networks").performClick();
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
        // A partial word lists eleven screens in the Settings section.
        type("settin");
        assertEquals(11, section("Settings").size());
    }

    @Test
    public void webRowsSearchTheProvidersOrVisitTheAddress() {
        start();
        open();
        type("cat videos");
        // The first web row opens a search URL with the query form-encoded, so the space becomes
        // "+".
        row("Search Google for cat videos").performClick();
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.google.com/search?q=cat+videos", web.getDataString());
        assertTrue(texts().contains("Search Wikipedia for cat videos"));

        // A query that looks like an address puts a Visit row first in the Web section, and it
        // opens the address over http.
        type("example.org");
        assertEquals("Visit example.org", texts().get(texts().indexOf("Web") + 1));
        row("Visit example.org").performClick();
        assertEquals("http://example.org", nextStarted().getDataString());
    }

    @Test
    public void theListRefreshesOnceAllSectionsReportAndClosingEmptiesIt() {
        start(Manifest.permission.READ_CONTACTS);
        open();
        RecyclerView list = launcher.findViewById(R.id.search_list_view);
        // Counts onChanged calls: one query must bring a single full refresh, not one per section.
        final int[] changes = new int[1];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        type("anna");
        assertEquals(1, changes[0]);
        assertTrue(texts().contains("Anna Berg|+49 30 1234567"));

        // With text present, mic_more clears the query and its results.
        launcher.findViewById(R.id.mic_more).performClick();
        settle();
        assertEquals("", field().getText().toString());
        assertFalse(texts().contains("Anna Berg|+49 30 1234567"));

        launcher.onBackPressed();
        assertFalse(launcher.isSearchViewVisible());
        // Back closes the panel and sets the search container to GONE.
        assertEquals(View.GONE, launcher.getSearchContainer().getVisibility());
    }

    @Test
    public void theDrawerBarTheRowsAndThePromptReadInTheLightTheme() {
        start();
        launcher.showAppsView();
        settle();
        View bar = launcher.findViewById(R.id.search_bar_drawer);
        // Each text is measured against the view that paints its background: the hint against the
        // bar, the row title against the panel, and the prompt texts against the prompt.
        assertReadable(((TextView) bar.findViewById(R.id.search_bar_hint)).getCurrentTextColor(), bar);
        bar.performClick();
        settle();
        type("wifi");
        View panel = launcher.findViewById(R.id.reveal_view);
        View row = row("Wi-Fi and networks");
        assertReadable(((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor(), panel);
        View prompt = row("Find your contacts here too");
        ViewGroup alert = prompt.findViewById(R.id.permission_alert);
        assertReadable(((TextView) alert.getChildAt(0)).getCurrentTextColor(), prompt);
        assertReadable(((TextView) prompt.findViewById(R.id.btn_allow)).getCurrentTextColor(), prompt);
    }

    /** Text on the view's background colour at a contrast of 3:1 or more. */
    private static void assertReadable(int textColor, View background) {
        // The background must be a ColorDrawable or the cast fails. calculateContrast runs from 1
        // for equal colours up to 21 for black on white.
        double contrast = ColorUtils.calculateContrast(textColor,
                ((ColorDrawable) background.getBackground()).getColor());
        assertTrue("contrast " + contrast, contrast >= 3);
    }
}
