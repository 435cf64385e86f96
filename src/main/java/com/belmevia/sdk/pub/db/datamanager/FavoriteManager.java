/*
 * Wraps one SCFavoriteData and keeps the database in step with its flag. A favorite is stored by
 * insert or update, and a non-favorite is deleted, so a row exists only while the flag is true.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;

import java.io.Serializable;
import java.sql.SQLException;

public class FavoriteManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private final SCFavoriteData _data;

    public FavoriteManager(SCFavoriteData data) {
        super();
        this._data = data;
    }

    /**
     * Flips the flag, persists it with notifications on, and returns the new state. The in-memory
     * flag stays flipped even if the store fails.
     */
    public boolean toggle() {
        boolean isFavorite = _data.isFavorite();
        _data.setFavorite(!isFavorite);
        store(true);
        return _data.isFavorite();
    }

    public static boolean isFavorite(String userId) {
        try {
            // The favorites table is keyed by user id, so a missing row or a SQLException both
            // give false.
            SCFavoriteData d = SCFavoriteData.dao().queryForId(userId);
            return d != null ? d.isFavorite() : false;
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        return false;
    }

    public boolean store(boolean notifyChanges) {
        boolean result = true;
        ObservableDao<SCFavoriteData, String> dao = null;
        try {
            dao = DatabaseHelper.instance(C2CallSdk.instance().getContext()).getObservableDao(SCFavoriteData.class);
            dao.enableNotification(notifyChanges);
            if (_data.isFavorite())
                dao.createOrUpdate(_data);
            else
                dao.delete(_data);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Notifications are switched back on in every case, including after store(false) or a
            // failed write, but only when the DAO was obtained.
            if (dao != null)
                dao.enableNotification(true);
        }
        return result;
    }
}
