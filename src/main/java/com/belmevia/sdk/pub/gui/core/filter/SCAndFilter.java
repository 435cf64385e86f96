/*
 * Combines any number of IBaseFilter conditions with AND. Callers chain add calls to build the
 * list. filter then runs each child on the same Where so that each child appends its clause, and
 * ORMLite's and() merges those clauses into one. isValid is true once at least one child has been
 * added.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SCAndFilter<T extends SCBaseData<ID>, ID> implements IBaseFilter<T, ID> {

	private final List<IBaseFilter<T, ID>> _filters = new ArrayList<IBaseFilter<T,ID>>();
	
	public SCAndFilter<T, ID> add(IBaseFilter<T, ID> filter){
		_filters.add(filter);
		
		return this;
	}
	
	public SCAndFilter<T, ID> clear(){
		_filters.clear();
		
		return this;
	}
	
	@Override
	public Where<T, ID> filter(Dao<T, ID> dao, Where<T, ID> where) throws SQLException {

		Ln.d("fc_tmp", "AndFilter.filter() - size: %d", _filters.size());
		
		// With no children the Where is returned untouched, and a single child's clause stands
		// alone without any and(); with two children, both write into the shared Where and the
		// two-argument and() joins the two clauses they just pushed.
		if(_filters.isEmpty() || _filters.size() == 0){
		}
		else if(_filters.size() == 1){
			where = _filters.get(0).filter(dao, where);
		}
		else if(_filters.size() == 2){
			where = where.and(_filters.get(0).filter(dao, where), 
					_filters.get(1).filter(dao, where));
		}
		else{
			// every sub filter appends its clause, then the last N clauses are joined
			for(IBaseFilter<T, ID> f : _filters){
				// The return value is ignored because each call has already pushed its clause onto
				// the shared Where; for example, three children leave three clauses, and and(3)
				// below folds them into one.
				f.filter(dao, where);
			}
			where = where.and(_filters.size());
		}
		
		return where;
	}
	
	@Override
	public boolean isValid(){
		return !_filters.isEmpty();
	}

}
