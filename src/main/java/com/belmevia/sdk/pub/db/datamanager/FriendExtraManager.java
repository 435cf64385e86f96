/*
 * Adds email lookup and phone-list reloading for SCFriendExtraData on top of the shared friend
 * logic in BaseFriendManager.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.j256.ormlite.dao.ForeignCollection;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class FriendExtraManager extends BaseFriendManager<SCFriendExtraData> implements Serializable {

    public FriendExtraManager(SCFriendExtraData data) {
        super(data);
    }

    /**
     * Looks up the "email" column and returns the first match. It returns null when nothing
     * matches or when the query throws.
     */
    public static SCFriendExtraData queryByEmail(String mail) {
        try {
            List<SCFriendExtraData> list = SCFriendExtraData.dao().queryForEq("email", mail);
            if (list == null || list.isEmpty()) {
                return null;
            } else
                return list.get(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void refresh() {
        try {
            Collection<SCPhoneData> numbers = getData().getPhoneNumbers();
            // Only an ORMLite ForeignCollection can be reloaded; it re-reads its rows from the
            // database, dropping unsaved in-memory changes. Any other collection type is left as
            // it is.
            if (numbers != null && numbers instanceof ForeignCollection) {
                Ln.d("fc_tmp", "FriendExtraManager.refresh()... phoneNumber size (before): %d", numbers.size());
                ((ForeignCollection) numbers).refreshCollection();
                Ln.d("fc_tmp", "FriendExtraManager.refresh()... phoneNumber size (after): %d", numbers.size());
            }

            Ln.d("fc_tmp", "FriendExtraManager.refresh()... - done");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
