/*
 * Combines IBaseFilter conditions with OR, in the same way SCAndFilter uses AND. Each child writes
 * its clause into the shared Where, and ORMLite's or() merges the clauses, so a row matches if any
 * child's condition holds. isValid requires at least one child.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SCOrFilter<T extends SCBaseData<ID>, ID> implements IBaseFilter<T, ID> {

	private final List<IBaseFilter<T, ID>> _filters = new ArrayList<IBaseFilter<T,ID>>();
	
	public SCOrFilter<T, ID> add(IBaseFilter<T, ID> filter){
		_filters.add(filter);
		
		return this;
	}
	
	public SCOrFilter<T, ID> clear(){
		_filters.clear();
		
		return this;
	}
	
	@Override
	public Where<T, ID> filter(Dao<T, ID> dao, Where<T, ID> where) throws SQLException {

		// No children leave the Where unchanged, and a single child stands alone; with two
		// children, the two-argument or() joins the clauses both children just pushed.
		if(_filters.isEmpty() || _filters.size() == 0){
		}
		else if(_filters.size() == 1){
			where = _filters.get(0).filter(dao, where);
		}
		else if(_filters.size() == 2){
			where = where.or(_filters.get(0).filter(dao, where), 
					_filters.get(1).filter(dao, where));
		}
		else{
			// every sub filter appends its clause, then the last N clauses are joined
			for(IBaseFilter<T, ID> f : _filters){
				// Results are ignored because each child has already pushed its clause onto the
				// shared Where; for example, four children leave four clauses for or(4).
				f.filter(dao, where);
			}
			where = where.or(_filters.size());
		}
		
		return where;
	}
	
	@Override
	public boolean isValid() {
		return !_filters.isEmpty();
	}

}
