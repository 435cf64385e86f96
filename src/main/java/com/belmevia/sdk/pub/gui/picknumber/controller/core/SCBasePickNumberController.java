/*
 * Builds and shows a searchable list of contacts to pick a number from. onCreate starts two
 * background loads: one collects recent friends and the other builds the full sorted list from
 * address-book phone numbers, optional address-book emails and app friends.
 * FLAG_SHOW_RECENT_IF_EMPTY chooses whether the recent list or the full list fills
 * _filteredContacts first, and only the task that filled it rebinds the adapter. Each search edit
 * cancels the previous filter task, rebuilds _filteredContacts off the UI thread and then binds a
 * copy of it. A tapped row's number and name go to onItemClicked, while the editor action converts
 * the typed text to E.164 and reports it to the request listener and the event bus.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller.core;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.BitMask;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.eventbus.events.SCPickNumberEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.core.events.SCNumberPickedEvent;
import com.belmevia.sdk.pub.gui.picknumberlistitem.controller.SCPickNumberListItemViewDescription;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import de.greenrobot.event.EventBus;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class SCBasePickNumberController<V extends IBasePickNumberViewHolder> extends SCBaseController<V> implements IBasePickNumberController<V> {
    /**
     * The flags are distinct bits (1, 2, 4), so they combine with bitwise OR and are tested with
     * BitMask.hasFlag.
     */
    public static final int FLAG_SHOW_RECENT_IF_EMPTY = 1;
    public static final int FLAG_SHOW_FC_USERS = 1 << 1;
    public static final int FLAG_SHOW_EMAILS = 1 << 2;
    //----------------------------------------------------------------------------------------------
    // Member (Variables)
    //----------------------------------------------------------------------------------------------
    private String _tag;
    /**
     * The default is 1 | 2 = 3: recent contacts are shown while the filter is empty, app friends
     * are included, and emails are left out.
     */
    private int _flags = FLAG_SHOW_RECENT_IF_EMPTY | FLAG_SHOW_FC_USERS;
    /**
     * Each row is a map keyed by "Name", "Number", "NumberType", "TypeIcon" and, for friend and
     * email rows, "Email", "UserType" and "Userid"; this list is filled only by initListData.
     */
    private final ArrayList<Map<String, Object>> _allContacts       = new ArrayList<Map<String, Object>>();
    /**
     * Holds the rows currently shown; click positions index into this list, and background tasks
     * and the UI thread both touch it.
     */
    private final ArrayList<Map<String, Object>> _filteredContacts  = new ArrayList<Map<String, Object>>();
    /**
     * Filled by initRecentContacts and copied into _filteredContacts whenever recents stand in for
     * an empty filter.
     */
    private final ArrayList<Map<String, Object>> _recentContacts    = new ArrayList<Map<String, Object>>();
    /**
     * A handle to the task that builds _allContacts.
     */
    private AsyncTask<Void, Void, Void> _initContactsTask = null;
    /**
     * A handle to the task that builds _recentContacts.
     */
    private AsyncTask<Void, Void, Void> _initRecentTask = null;
    /**
     * The last filter task started; onFilter cancels it before starting a new one.
     */
    private AsyncTask<String, Void, Void> _filterContactsTask = null;
    private final SCPickNumberListItemViewDescription _vdItem = new SCPickNumberListItemViewDescription();
    /**
     * A value of -1 means unresolved; the first phone cursor sets these indexes, and every later
     * query in the same load reuses them.
     */
    private int _cursorIndexPhoneNumber = -1;
    private int _cursorIndexPhoneType = -1;
    private final SimpleAdapter.ViewBinder _viewBinder = null;

    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------
    public SCBasePickNumberController(View view,
                                      SCViewDescription vd,
                                      IControllerRequestListener requestListener)
    {
        super(view, vd, requestListener);
    }
    //----------------------------------------------------------------------------------------------
    // Abstract Methods
    //----------------------------------------------------------------------------------------------
    protected abstract int getListItemLayout();
    //----------------------------------------------------------------------------------------------
    // Protected Methods
    //----------------------------------------------------------------------------------------------
    protected void onPreFilterTextChanged(String filter) {
    }

    protected void onPostFilterTextChanged(String filter) {
    }
    //----------------------------------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Activity activity, SCActivityResultDispatcher activityResultDispatcher)
    {
        super.onCreate(activity, activityResultDispatcher);
        // Loading starts only after super.onCreate has run, so getContext is available to the
        // background tasks.
        initContactsListData();
    }
    //----------------------------------------------------------------------------------------------
    // Getter/Setter
    //----------------------------------------------------------------------------------------------
    public void setFlags(int flags) {
        // The loading tasks read _flags when they run, so a value set after onCreate may still
        // change which list they fill.
        _flags = flags;
    }

    public int getFlags() {
        return _flags;
    }

    @Override
    public void setTag(String tag) {
        _tag = tag;
    }

    @Override
    public String getTag() {
        return _tag;
    }
    //----------------------------------------------------------------------------------------------
    // Callbacks/Handler
    //----------------------------------------------------------------------------------------------
    protected void onFilter(final String filter) {
        // The filter label is visible only while the search text is null or empty.
        final boolean visible = filter == null || filter.length() == 0;
        setVisibility(getViewHolder().getItemTextFilter(), visible);


        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a superseded filter
        // never rebinds the list.
        if (_filterContactsTask != null) {
            _filterContactsTask.cancel(true);
        }

        // Without a bound list view, no filtering task starts and _filteredContacts stays as it
        // was.
        ListView lv = getListView();
        if (lv != null) {
            final ListView listView = lv;
            _filterContactsTask = new AsyncTask<String, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    // The list stays empty from here until onPostExecute binds the filtered rows.
                    listView.setAdapter(null);
                }

                @Override
                protected Void doInBackground(final String... params) {
                    if (params != null && params.length != 0 && params[0] instanceof String) {
                        try {
                            // A failure is only printed; onPostExecute still binds whatever
                            // _filteredContacts holds at that point.
                            SCBasePickNumberController.this.filterListData(params[0]);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(final Void result) {
                    SCBasePickNumberController.this.updateListAdapter();
                }
            };

            _filterContactsTask.execute(new String[]{filter});
        }
    }

    protected void onItemClicked(View view, int pos, String phone, String name) {
    }

    @Override
    public void onEditSearchTextChanged(TextView view, Editable editable) {
        // A null Editable becomes a null filter, which filterListData treats like an empty string.
        final String filter = editable != null ? editable.toString() : null;
        onFilter(filter);
    }

    //----------------------------------------------------------------------------------------------
    // SCBaseController Overrides
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onBindViewHolder(V vh) {
        // Binds the search box first and then the list's click handling.
        onBindEditSearch(vh);
        onBindList(vh);
    }
    //----------------------------------------------------------------------------------------------
    // Private Methods
    //----------------------------------------------------------------------------------------------
    private void onBindList(final V vh) {
        bindItemClickListener(getViewHolder().getItemList(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {

                Ln.d("fc_tmp", "SCBasePickNumberController.onCilcked() - %s", pos);

                try {
                    // The adapter shows a copy of _filteredContacts, which may have been rebuilt
                    // since then, so positions outside the current list are dropped rather than
                    // throwing.
                    if (pos > _filteredContacts.size() - 1 || pos < 0)
                        return;

                    final String number = getNumber(pos);
                    final String name = getName(pos);

                    // Rows whose resolved number is empty are ignored and never reach
                    // onItemClicked.
                    if (!StringUtils.isEmpty(number))
                        onItemClicked(view, pos, number, name);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        );
    }

    private void onBindEditSearch(final V vh) {
        bindTextWacther(vh.getItemEditSearch(), new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Every edit reruns the whole filter via onFilter.
                onEditSearchTextChanged(vh.getItemEditSearch(), s);
            }
        });

        bindEditActionListener(vh.getItemEditSearch(), new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
                // The typed text is converted to E.164 with the default country code; an empty
                // result consumes the action and sends nothing.
                final String phoneApi = SCCoreFacade.instance().convertToE164(view.getText().toString(),
                        SCCoreFacade.instance().getDefaultCountryCode());

                if (StringUtils.isEmpty(phoneApi)) {
                    return true;
                }

                // The picked number is sent before the finish event; without a listener, only the
                // event bus post happens.
                if (getRequestListener() != null) {
                    getRequestListener().onControllerEvent(new SCNumberPickedEvent(phoneApi));
                    getRequestListener().onControllerEvent(new SCFinishEvent());
                }
                // The pick event carries this controller's tag so subscribers can tell pickers
                // apart.
                EventBus.getDefault().post(new SCPickNumberEvent(_tag, phoneApi, null));
                return true;
            }
        });
    }
    //----------------------------------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------------------------------
    public ListView getListView() {
        // Returns null until a view holder is bound.
        return getViewHolder() != null ? getViewHolder().getItemList() : null;
    }
    //----------------------------------------------------------------------------------------------
    // Private Methods
    //----------------------------------------------------------------------------------------------
    private String getNumber(int pos) {
        // Returns the row's Number unless StringUtils.isPhoneNumber rejects it and the row has a
        // Userid, in which case the Userid is returned. Address-book phone rows have no Userid
        // key, so their formatted number always comes back unchanged.
        Map<String, Object> item = _filteredContacts.get(pos);

        if (item == null) {
            return null;
        }

        String number = (String) item.get("Number");

        if (!StringUtils.isEmpty(number)) {
            final String userid = (String) item.get("Userid");
            // entries whose number is not a phone number resolve to their user id
            if (!StringUtils.isPhoneNumber(number)) {
                if (!StringUtils.isEmpty(userid)) {
                    number = userid;
                }
            }
            return number;
        } else {
            return null;
        }
    }

    private String getName(int pos) {
        // Reads the row's "Name"; it may be null for rows whose name was null.
        Map<String, Object> item = _filteredContacts.get(pos);

        if (item == null) {
            return null;
        }

        return (String) item.get("Name");
    }

    /**
     * Rows are skipped when userId is empty, equals the literal "null", or when name is empty.
     * Number is the email when one is given and otherwise the formatted userId; NumberType is set
     * only for a non-null type other than None. An email row added by onAddEmailAddresses passes
     * the email as both userId and email, so its Number and Userid are both that email.
     */
    protected void onAddContact(final ArrayList<Map<String, Object>> list, final String name, final String userId,
                                SCPhoneNumberType type, final String email, final int userType) {
        if (!StringUtils.isEmpty(userId) && !"null".equals(userId)) {
            final Map<String, Object> temp = new HashMap<String, Object>();
            if (!StringUtils.isEmpty(name)) {
                final String key = StringUtils.isEmpty(name) ? userId : name;
                final int icon = getTypeIcon(name, userId, type, email, userType);
                final String number = StringUtils.isEmpty(email) ? PhoneNumberConverter.getDefault().format(userId, true) : email;
                temp.put("Name", name);
                if (type != null && type != SCPhoneNumberType.None) {
                    temp.put("NumberType", type.toString(getContext()) + ": ");
                }
                temp.put("Number", number);
                temp.put("TypeIcon", icon);
                temp.put("Email", email);
                temp.put("UserType", userType);
                temp.put("Userid", userId);
                Ln.d("fc_tmp", "SCBasePickNumberController.addContactToListArray() - %s", key);

                list.add(temp);
            }
        }
    }

    /**
     * Only userId decides the icon here: the SMS icon when it passes isPhoneNumber and the message
     * icon otherwise.
     */
    protected int getTypeIcon(String name, final String userId, final SCPhoneNumberType type, String email, int userType) {
        return StringUtils.isPhoneNumber(userId) ? R.drawable.sc_std_icon_sms_normal_src : R.drawable.sc_std_icon_msg_normal_src;
    }

    protected void onAddEmailAddresses() {
        // Address-book emails are added only when FLAG_SHOW_EMAILS is set, which the default flags
        // leave off.
        if (!BitMask.hasFlag(_flags, FLAG_SHOW_EMAILS)) {
            return;
        }

        final String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA};

        // The emails are sorted by display name without regard to case.
        Cursor emails = getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection,
                null,
                null,
                Email.DISPLAY_NAME + " COLLATE NOCASE");

        // The cache deduplicates addresses within this call only.
        final Set<String> listEmailCache = new HashSet<String>();

        final int idColumnIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID);
        final int nameColumnIndex = emails.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        final int emailColumnIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

        while (emails.moveToNext()) {
            final String name = emails.getString(nameColumnIndex);
            final String email = emails.getString(emailColumnIndex);
            // An address is added only the first time it appears and only when no friend already
            // has it, so it does not duplicate a friend row from onInitAppContacts. For example,
            // two contacts sharing one address produce a single row under the first contact's
            // name.
            if (!listEmailCache.contains(email) && SCFriendManager.loadByEmail(email) == null) {
                listEmailCache.add(email);
                // The address serves as userId, the type is null and the user type is -1.
                onAddContact(_allContacts, name, email, null, email, -1);
            }
        }
        try {
            emails.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    protected void onAddPhoneNumbers(final String contactId, final String name) {
        // Loads every phone row of one contact; with a null projection the cursor has all columns,
        // which is why the cached column indexes stay valid across contacts.
        final Cursor phoneCursor = getContext().getContentResolver().query(
                Phone.CONTENT_URI,
                null,
                Phone.CONTACT_ID + "=?",
                new String[]{contactId}, null);

        // The indexes are resolved from the first cursor only and then reused for later contacts.
        _cursorIndexPhoneNumber = _cursorIndexPhoneNumber < 0 ? phoneCursor.getColumnIndex(Phone.NUMBER) : _cursorIndexPhoneNumber;
        _cursorIndexPhoneType = _cursorIndexPhoneType < 0 ? phoneCursor.getColumnIndex(Phone.TYPE) : _cursorIndexPhoneType;


        while (phoneCursor.moveToNext()) {
            final String number = phoneCursor.getString(_cursorIndexPhoneNumber);
            final int type = phoneCursor.getInt(_cursorIndexPhoneType);
            // The platform phone type integer is mapped through
            // SCPhoneNumberType.fromContactsContract.
            onAddPhoneNumber(name, number, SCPhoneNumberType.fromContactsContract(type));
        }

        phoneCursor.close();
    }

    protected void onAddPhoneNumber(final String name, final String number, final SCPhoneNumberType type) {
        // Address-book rows get no Email, UserType or Userid keys, so getNumber returns their
        // Number as is.
        final int icon = getTypeIcon(name, number, type, null, 5);
        final Map<String, Object> temp = new HashMap<String, Object>();
        final String numberFormated = PhoneNumberConverter.getDefault().format(number, true);
        temp.put("Name", name);
        temp.put("Number", numberFormated);
        temp.put("NumberType", type.toString(getContext()) + ": ");
        temp.put("TypeIcon", icon);
        _allContacts.add(temp);
    }

    /**
     * Synchronized so it does not interleave with filterListData or other synchronized loaders on
     * this controller; a failing friend is printed and skipped.
     */
    protected synchronized void onInitAppContacts() {
        try {
            ObservableDao dao = DatabaseHelper.getObservableDao(getContext(), SCFriendData.class);
            QueryBuilder qb = dao.queryBuilder();
            qb.selectColumns(SCFriendData.PROJECTION_ALL);
            Ln.d("fc_tmp", "SCBasePickNumberController.initRecentContacts() - query: %s", qb.prepareStatementString());
            List<SCFriendData> list = dao.query(qb.prepare());
            for (SCFriendData f : list) {
                try {
                    final String name = f.getDisplayName();

                    // With FLAG_SHOW_FC_USERS cleared, the query still runs but no friend rows are
                    // added.
                    if (BitMask.hasFlag(_flags, FLAG_SHOW_FC_USERS)) {
                        onAddContact(_allContacts, name, f.getId(), null, f.getEmail(), f.getUserType());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onInitAddressbookData() {
        Cursor cursor = null;
        try {
            // Only contacts with HAS_PHONE_NUMBER other than '0' are queried, ordered by display
            // name in the locale's collation.
            cursor = getContext().getContentResolver()
                    .query(Contacts.CONTENT_URI, null,
                            Contacts.HAS_PHONE_NUMBER + "<>'0'",
                            null,
                            Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");


            while (cursor.moveToNext()) {
                final String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));

                final String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));

                // A second check on the same column; only contacts with a value above zero get
                // their phone numbers loaded.
                final boolean hasPhone = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0;
                if (hasPhone) {
                    onAddPhoneNumbers(contactId, name);
                }

            }
            // Emails are added only after the whole address-book pass succeeds; the finally block
            // also closes the cursor when something fails midway.
            cursor.close();

            onAddEmailAddresses();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized with filterListData, so filtering never iterates _allContacts while it is
     * cleared and rebuilt. Address-book rows come first and app friends after, and the sort then
     * orders all rows by name.
     */
    public synchronized void initListData() {
        _allContacts.clear();

        onInitAddressbookData();
        onInitAppContacts();

        // Sort them
        Collections.sort(_allContacts, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(final Map<String, Object> lhs, final Map<String, Object> rhs) {
                // Empty names sort first; String.compareTo is case-sensitive, so "Bob" sorts
                // before "alice" because uppercase letters have lower code points.
                try {
                    final String lhsName = (String) lhs.get("Name");
                    final String rhsName = (String) rhs.get("Name");

                    if (StringUtils.isEmpty(lhsName) && StringUtils.isEmpty(rhsName))
                        return 0;
                    if (StringUtils.isEmpty(lhsName))
                        return -1;

                    return lhsName.compareTo(rhsName);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }

    private synchronized void initContactsListData() {

        // Both tasks use AsyncTask's default executor, which runs them one after the other in
        // start order, so the recent list is built before the full list.
        _initRecentTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    initRecentContacts();
                    // With the flag set, recents fill the shown list, and only this task rebinds
                    // the adapter.
                    if (BitMask.hasFlag(_flags, FLAG_SHOW_RECENT_IF_EMPTY)) {
                        /* the recent contacts get displayed as
                         * the list data until some filter is applied */
                        _filteredContacts.clear();
                        _filteredContacts.addAll(_recentContacts);
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                if (BitMask.hasFlag(_flags, FLAG_SHOW_RECENT_IF_EMPTY)) {
                    updateListAdapter();
                }
            }
        };
        // The recent-contacts task is started before the full-load task below.
        _initRecentTask.execute(new Void[]{});


        _initContactsTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    initListData();

                    // With the flag cleared, the full sorted list fills the shown list instead,
                    // and only this task rebinds.
                    if (!BitMask.hasFlag(_flags, FLAG_SHOW_RECENT_IF_EMPTY)) {
                    /* otherwise all contacts get displayed as
                    * the list data until some filter is applied */
                        _filteredContacts.clear();
                        _filteredContacts.addAll(_allContacts);
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                if (!BitMask.hasFlag(_flags, FLAG_SHOW_RECENT_IF_EMPTY)) {
                    updateListAdapter();
                }
            }
        };

        _initContactsTask.execute(new Void[]{});

    }

    /**
     * Selects the friends whose _id appears among the contact values of the 20 board events with
     * the highest timevalue. IN collapses repeated contacts, and the friend query sets no
     * ordering, so the row order comes from the database rather than from the events.
     */
    private synchronized void initRecentContacts() {

        //SELECT * FROM friend WHERE _id in (SELECT contact FROM board_event ORDER BY timevalue DESC LIMIT 20)

        try {

            ObservableDao daoBoard = DatabaseHelper.getObservableDao(getContext(), SCBoardEventData.class);
            ObservableDao daoFriend = DatabaseHelper.getObservableDao(getContext(), SCFriendData.class);

            QueryBuilder qbBoard = daoBoard.queryBuilder();
            qbBoard.selectColumns("contact").orderBy("timevalue", false).limit(20L);

            QueryBuilder qbFriend = daoFriend.queryBuilder();
            qbFriend
                    .selectColumns(SCFriendData.PROJECTION_ALL)
                    .where().in("_id", qbBoard);

            Ln.d("fc_tmp", "SCBasePickNumberController.initRecentContacts() - query: %s", qbFriend.prepareStatementString());

            List<SCFriendData> list = daoFriend.query(qbFriend.prepare());


            for (SCFriendData f : list) {
                final String name = f.getDisplayName();
                final String mobile;

                if (f.getUserType() == 2) {
                    mobile = getContext().getString(R.string.sc_group);
                } else {
                    mobile = f.getEmail();
                }

                // The row goes through the same rules as other friend rows, so a friend with an
                // empty display name or id is not added.
                onAddContact(_recentContacts, name, f.getId(), null, f.getEmail(), f.getUserType());
                Ln.d("fc_tmp", "SCBasePickNumberController.initRecentContacts() - adding: %s / %s", name, f.getId());

            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void updateListAdapter() {
        try {
            // Does nothing while no list view is bound.
            final ListView listView = getListView();
            if (listView != null) {
                // Any selection kept under "pick_numbers" is cleared, because the rows are about
                // to be replaced.
                SCSelectionManager.instance().clear("pick_numbers");
                // The adapter gets a shallow copy, so later clear/addAll calls on
                // _filteredContacts do not change the list it is showing.
                @SuppressWarnings("unchecked") final ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) _filteredContacts.clone();
                // The four map keys are bound in order to the name, type, number and icon views
                // named by the item view description; SimpleAdapter shows a missing NumberType as
                // empty text.
                final SimpleAdapter listAdapter = new SimpleAdapter(getContext(), data, getListItemLayout(),

                        new String[]{"Name", "NumberType", "Number", "TypeIcon"},
                        new int[]{_vdItem.getResourceTextName(), _vdItem.getResourceTextType(), _vdItem.getResourceTextNumber(), _vdItem
                                .getResourceIconType()});


                if (_viewBinder != null) {
                    listAdapter.setViewBinder(_viewBinder);
                }

                listView.setAdapter(listAdapter);

            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty filter shows either recents or all rows, depending on FLAG_SHOW_RECENT_IF_EMPTY.
     * Otherwise the filter is a case-insensitive substring match against every non-null value
     * except TypeIcon and UserType. For example, "Ann" becomes "ann" and matches a row named
     * "Joanna".
     */
    protected synchronized void filterListData(String filter) {
        Ln.d("fc_tmp", "SCBasePickNumberController.filterListData() - filter: %s", filter);

        try {
            onPreFilterTextChanged(filter);

            // Cleared before every rebuild, so a failure partway through leaves a partial result.
            _filteredContacts.clear();
            if (StringUtils.isEmpty(filter)) {
                if (BitMask.hasFlag(_flags, FLAG_SHOW_RECENT_IF_EMPTY)) {
                    /* recents are applied as placeholders until some filter is applied */
                    _filteredContacts.addAll(_recentContacts);
                    return;
                }
                _filteredContacts.addAll(_allContacts);
                return;
            }

            // After this reassignment, the finally block passes the lowercased filter to
            // onPostFilterTextChanged, while onPreFilterTextChanged received it as typed.
            filter = filter.toLowerCase(Locale.getDefault());

            for (Map<String, Object> item : _allContacts) {
                for (Entry<String, Object> entryItem : item.entrySet()) {

                    // These keys are skipped because they hold integers, not text.
                    if (entryItem.getKey().equals("TypeIcon") || entryItem.getKey().equals("UserType")) {
                        continue;
                    }

                    // Null values are skipped, for example the Email of a row added without one.
                    if (entryItem.getValue() == null) continue;

                    String str = (String) entryItem.getValue();
                    str = str.toLowerCase(Locale.getDefault());
                    Ln.d("fc_tmp", "SCBasePickNumberController.filterListData() - %s / %s (overall contact count: %d)", str, item,
                            _allContacts.size());
                    if (str.contains(filter)) {
                        _filteredContacts.add(item);
                        Ln.d("fc_tmp", "\t SCBasePickNumberController.filterListData() - added: %s", str);
                        // The break stops at the first matching value, so each row is added at
                        // most once.
                        break;
                    }
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // The post hook runs even on the empty-filter returns and after an exception.
            onPostFilterTextChanged(filter);
        }
    }
}
