/*
 * Contract for a composable query condition: filter appends its clauses to an ORMLite Where for
 * entity T keyed by ID, and isValid reports whether the filter has any content.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public interface IBaseFilter<T extends SCBaseData<ID>, ID> {
	public boolean isValid();
	public Where<T, ID> filter(Dao<T, ID> dao, Where<T, ID> where) throws SQLException;
}
