/*
 * Provides a read-only contacts provider backed by an in-memory SQLite table and registered under
 * the contacts authority, so the app's contact queries reach it. install creates the single
 * instance, and add inserts one row per email or mobile number of a contact and then notifies
 * observers. query turns the URI path into a mimetype filter. Every write from the app throws.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's address book, which Robolectric doesn't provide: the contacts provider's data rows (one per email or
 * phone number of a contact) in an in-memory table, served at Data.CONTENT_URI, Email.CONTENT_URI and
 * Phone.CONTENT_URI with the provider's column names.
 */
public final class AddressBook extends ContentProvider {

    private static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    /**
     * The one registered instance, shared by install and add, both synchronized on the class.
     */
    private static AddressBook installed;
    private SQLiteDatabase db;
    /**
     * The last contact id handed out; ids start at 1 and grow by one with each add.
     */
    private long contacts;

    /** Registers the address book as the contacts provider of the app under test (once per JVM). */
    public static synchronized AddressBook install() {
        if (installed == null) {
            installed = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        }
        return installed;
    }

    /** Adds a contact with an email address and a mobile number (either may be null); returns its contact id. */
    public static synchronized long add(String name, String email, String mobile) {
        AddressBook book = install();
        long id = ++book.contacts;
        if (email != null) {
            // The email row's has_phone_number says whether a mobile number is also given, so both
            // rows of one contact agree; add(name, email, null) gives a single row with 0.
            book.row(id, name, EMAIL, email, ContactsContract.CommonDataKinds.Email.TYPE_HOME, mobile != null);
        }
        if (mobile != null) {
            book.row(id, name, PHONE, mobile, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, true);
        }
        // Observers of the data URI learn of the new contact through this call.
        book.getContext().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
        return id;
    }

    private void row(long contact, String name, String mime, String value, int type, boolean hasPhone) {
        ContentValues v = new ContentValues();
        v.put("contact_id", contact);
        v.put("display_name", name);
        v.put("photo_id", 0);
        v.put("mimetype", mime);
        v.put("data1", value);
        v.put("data2", type);
        v.put("is_primary", 1);
        v.put("has_phone_number", hasPhone ? 1 : 0);
        db.insert("data", null, v);
    }

    @Override
    public boolean onCreate() {
        // create(null) gives a database that lives only in memory, so contacts last only as long
        // as the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT,"
                + " photo_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER, is_primary INTEGER, has_phone_number INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath();
        // A path ending in /emails or /phones limits rows to that mimetype, joined with the
        // caller's selection in parentheses; any other path uses the selection as given. For
        // example, /phones with "contact_id = ?" becomes the phone mimetype test AND (contact_id =
        // ?).
        String kind = path.endsWith("/emails") ? EMAIL : path.endsWith("/phones") ? PHONE : null;
        String where = kind == null ? selection : "mimetype = '" + kind + "'" + (selection == null ? "" : " AND (" + selection + ")");
        Cursor c = db.query("data", projection, where, args, null, null, sortOrder);
        // The cursor watches the queried URI, so the app's observers hear of later additions.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the app only reads the address book");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app only reads the address book");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app only reads the address book");
    }
}
