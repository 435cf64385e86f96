/*
 * Specializes the generic ormlite cursor loader for board event records with string keys, passing
 * context, DAO and column projection straight through.
 */
package com.belmevia.sdk.pub.gui.core.loader;

import android.content.Context;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.j256.ormlite.dao.Dao;

public class SCBoardLoader extends SCDaoLoader<Dao<SCBoardEventData, String>, SCBoardEventData, String>{

    public SCBoardLoader(Context context, Dao<SCBoardEventData, String> dao, String[] projection) {
        super(context, dao, projection);
    }

}
