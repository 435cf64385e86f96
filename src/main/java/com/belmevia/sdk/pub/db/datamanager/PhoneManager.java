/*
 * Bulk-deletes phone-number rows by owner kind, using the foreign-key column constants from
 * SCPhoneData.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.j256.ormlite.stmt.DeleteBuilder;

public class PhoneManager {
    private final SCPhoneData _data;

    public PhoneManager(SCPhoneData data) {
        super();
        _data = data;
    }

    public static boolean deleteAllProfileNumbers() {
        try {
            DeleteBuilder<SCPhoneData, Long> builder = SCPhoneData.dao()
                    .deleteBuilder();
            // Deletes every number linked to an SCFriendData, whatever its extra link. Returns
            // false if the delete throws.
            builder.where().isNotNull(SCPhoneData.USER_ID);
            builder.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean deleteAllExtraNumbers() {
        try {
            DeleteBuilder<SCPhoneData, Long> builder = SCPhoneData.dao()
                    .deleteBuilder();
            // Deletes every number with an SCFriendExtraData owner. A row with both links set is
            // removed by either method.
            builder.where().isNotNull(SCPhoneData.EXTRA_ID);
            builder.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
