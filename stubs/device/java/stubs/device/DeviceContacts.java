// Stands for the phone's contacts provider (device stand-in, README "Start").
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the phone's contacts provider (authority com.android.contacts): serves the contacts of
 * stubs/device/contacts.txt as the contacts, data (phone and nickname rows) and phones tables.
 * Selections of the form "column = ?" (joined by AND) and "column [ASC|DESC]" orders are honoured.
 */
public class DeviceContacts extends ContentProvider {

    static String file = "stubs/device/contacts.txt";

    private static final String[] DATA_COLUMNS = {"_id", "contact_id", "raw_contact_id", "lookup",
            "display_name", "mimetype", "data1", "data2", "is_primary", "is_super_primary", "starred",
            "times_contacted", "photo_id", "has_phone_number"};
    private static final String[] CONTACT_COLUMNS = {"_id", "lookup", "display_name", "starred",
            "times_contacted", "photo_id", "has_phone_number"};
    private static final int DATA = 1, PHONES = 2, CONTACTS = 3, CONTACT = 4, LOOKUP = 5;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URIS.addURI(ContactsContract.AUTHORITY, "data", DATA);
        URIS.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", LOOKUP);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*/#", LOOKUP);
    }

    private final List<Object[]> data = new ArrayList<>(), contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        try {
            long id = 0, rowId = 0;
            for (String line : Files.readAllLines(Paths.get(file))) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                String name = f[0].trim(), nickname = f[1].trim(), lookup = "lookup-" + (++id);
                int starred = Integer.parseInt(f[3].trim()), times = Integer.parseInt(f[4].trim());
                String[] numbers = f[2].split(",");
                contacts.add(new Object[] {id, lookup, name, starred, times, null, numbers.length > 0 ? 1 : 0});
                for (String n : numbers) {
                    int primary = n.trim().endsWith("*") ? 1 : 0;
                    data.add(new Object[] {++rowId, id, id, lookup, name, Phone.CONTENT_ITEM_TYPE,
                            n.trim().replace("*", ""), Phone.TYPE_MOBILE, primary, primary, starred, times, null, 1});
                }
                if (!nickname.isEmpty()) {
                    data.add(new Object[] {++rowId, id, id, lookup, name, Nickname.CONTENT_ITEM_TYPE,
                            nickname, Nickname.TYPE_DEFAULT, 0, 0, starred, times, null, 1});
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("contacts file " + file, e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        int match = URIS.match(uri);
        if (match == -1) return null;
        boolean isData = match == DATA || match == PHONES;
        String[] columns = isData ? DATA_COLUMNS : CONTACT_COLUMNS;
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : isData ? data : contacts) {
            if (match == PHONES && !Phone.CONTENT_ITEM_TYPE.equals(row[5])) continue;
            if (match == CONTACT && !row[0].equals(Long.parseLong(uri.getLastPathSegment()))) continue;
            if (match == LOOKUP && !row[1].equals(uri.getPathSegments().get(2))) continue;
            if (matches(columns, row, selection, args)) rows.add(row);
        }
        // Only the first word of the order names a column and the second may say DESC, so an order
        // such as "starred DESC, display_name" sorts by starred alone, where the real contacts
        // provider applies the whole SQL ORDER BY.
        if (order != null && !order.isEmpty()) {
            String[] o = order.trim().split("\\s+");
            int i = Arrays.asList(columns).indexOf(o[0]);
            Comparator<Object[]> by = Comparator.comparing(r -> String.valueOf(r[i]));
            if (i >= 0 && rows.stream().allMatch(r -> r[i] instanceof Number)) {
                by = Comparator.comparingLong(r -> ((Number) r[i]).longValue());
            }
            if (i >= 0) rows.sort(o.length > 1 && o[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
        }
        String[] shown = projection != null ? projection : columns;
        MatrixCursor cursor = new MatrixCursor(shown);
        for (Object[] row : rows) {
            Object[] out = new Object[shown.length];
            for (int c = 0; c < shown.length; c++) {
                int i = Arrays.asList(columns).indexOf(shown[c]);
                out[c] = i >= 0 ? row[i] : null;
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    private static final Pattern CLAUSE = Pattern.compile("(\\w+)\\s*=\\s*(\\?|'[^']*'|-?\\d+)");

    private static boolean matches(String[] columns, Object[] row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        int arg = 0;
        // Only clauses of the form column = ?, quoted text or an integer, joined by AND, are
        // served, and any other selection throws IllegalArgumentException, whereas Android's
        // contacts provider takes any SQL WHERE clause.
        for (String clause : selection.split("(?i)\\s+AND\\s+")) {
            Matcher m = CLAUSE.matcher(clause.trim());
            if (!m.matches()) throw new IllegalArgumentException("selection not served: " + selection);
            String want = m.group(2).equals("?") ? args[arg++] : m.group(2).replace("'", "");
            int i = Arrays.asList(columns).indexOf(m.group(1));
            if (i < 0 || !want.equals(String.valueOf(row[i]))) return false;
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets null here, where Android's contacts provider returns the MIME type of the
        // table or row.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw here, while Android's contacts provider stores them when the caller may
        // write contacts.
        throw new UnsupportedOperationException("the contacts are read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("the contacts are read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("the contacts are read only");
    }
}
