/*
 * Records missed calls as one row per caller, looked up through the "friend" column. Each row
 * holds the first and last time and a running count. The static methods load, create or delete
 * these rows. An instance bound to one record raises its count and writes it back. Every method
 * catches its own exceptions and reports failure as false or null.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCMissedCallData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class MissedCallManager {

    private final SCMissedCallData _data;

    public MissedCallManager(SCMissedCallData data) {
        super();
        this._data = data;
    }

    /**
     * Creates the caller's record with count 1 and both times set to now, or raises the count of
     * the existing record and moves its last time. Either way the record is then saved through
     * createOrUpdate.
     */
    public static boolean missedCall(String userId) {
        Ln.d("fc_tmp", "MissedCallManager.missedCall() - userid: %s", userId);

        if (userId == null)
            return false;
        boolean result = false;
        try {
            final long now = System.currentTimeMillis();
            SCMissedCallData data = load(userId);

            // load returns null on a query error as well as on no match, so a failed lookup also
            // leads to a fresh record with count 1.
            if (data == null) {
                SCFriendData fd = new SCFriendData(userId);
                data = new SCMissedCallData();
                data.setFriend(fd);
                data.setFirstTime(now);
                data.setLastTime(now);
                data.setCount(1);
                data.setUserid(userId);
            } else {
                data.setLastTime(now);
                data.getManager().incCount();
            }
            data.getManager().store();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Changes only the in-memory record and returns the new count; store must follow for the value
     * to persist.
     */
    public int incCount() {
        int count = _data.getCount();
        count++;
        _data.setCount(count);

        return count;
    }

    /**
     * createOrUpdate inserts a record without a matching id and updates one that has it. The
     * result is true only if no exception was thrown.
     */
    public boolean store() {
        boolean result = false;
        try {
            final ObservableDao<SCMissedCallData, Long> dao = DatabaseHelper.getDefaultDao(SCMissedCallData.class);
            dao.createOrUpdate(_data);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean clearAll() {
        boolean result = false;

        try {
            TableUtils.clearTable(DatabaseHelper.getDefaultConnectionSource(), SCMissedCallData.class);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null or empty userId returns false without touching the database. Otherwise every row
     * whose friend column equals the id is deleted.
     */
    public static boolean clear(String userId) {
        boolean result = false;
        if (!StringExtra.isNullOrEmpty(userId)) {
            try {
                final ObservableDao<SCMissedCallData, Long> dao = DatabaseHelper.getDefaultDao(SCMissedCallData.class);
                DeleteBuilder<SCMissedCallData, Long> builder = dao.deleteBuilder();
                builder.where().eq("friend", userId);
                builder.delete();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    /**
     * Returns the first row whose friend column matches the id, or null if there is none or the
     * query fails.
     */
    public static SCMissedCallData load(String userId) {
        try {
            final ObservableDao<SCMissedCallData, Long> dao = DatabaseHelper.getDefaultDao(SCMissedCallData.class);
            List<SCMissedCallData> list = dao.queryForEq("friend", userId);
            if (list != null && !list.isEmpty())
                return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    public static boolean isMissed(String userId, long afterTimeMillis) {
        SCMissedCallData data = load(userId);
        // For a record with firstTime 1000 and count 2, afterTimeMillis 1500 gives true, while
        // 1000 gives false because the comparison is strict. A count of zero or no record always
        // gives false.
        return data != null && data.getCount() != 0 && afterTimeMillis > data.getFirstTime();
    }

}
