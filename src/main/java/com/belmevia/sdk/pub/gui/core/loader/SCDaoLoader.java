package com.belmevia.sdk.pub.gui.core.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loader used to load ormlite dao objects asynchronously into a cursor.
 * It also provides reverse query functionality. Reverse means
 * that when a query is being created, first a count query is sent to the database,
 * determining the offset for the query.
 * 
 * The count result is cached in this instance.
 * 
 * D dao object type
 * T Entity type
 */
public class SCDaoLoader<D extends Dao<T, ID>, T extends SCBaseData<ID>, ID > extends AsyncTaskLoader<Cursor> {
	private Cursor _cursor;
    final Loader.ForceLoadContentObserver _observer = new ForceLoadContentObserver();
    final private D _dao;
    private List<String> _groupBy = new ArrayList<String>();
    
    // Cache number of entries without a limit
    private long _cachedCount;

    // Optional limit
    private Long _limit;
    
    // Optional filter for WHERE clause
    private IBaseFilter<T, ID> _filter;
    
    // If true, the offset is set so that only the last entries
    // up to the limit are read.
    private boolean _reverse;
    
    // select these fields only
    private final String[] _projection;
    
    // Keep current select statement iterator to get RawResults
    // from it. Also to close it again.
    private CloseableIterator<T> _iterator;
    
    // Previous iterator, closed once the new result was delivered.
    private CloseableIterator<T> _oldIterator;
    
    
    // Optional order instructions
    private final List<Order> _orders = new ArrayList<Order>();


	public SCDaoLoader(Context context, D dao, String[] projection) {
		super(context);
		_dao = dao;
		_projection = projection;
	}

    
	
	@Override
	public Cursor loadInBackground() {
		// Stays null when building or running the query fails, so callers receive a null cursor
		// instead of an exception.
		Cursor c = null;
		
		if(_dao == null)
			throw new IllegalStateException("Dao must not be null!");
		
    	QueryBuilder<T, ID> queryBuilder = onCreateQueryBuilder();
        try {
        	Ln.d("fc_tmp", "DaoLoader.loadInBackground() - statement: %s", queryBuilder.prepareStatementString());
        	
        	// Cache the current iterator, prior creating the new one.
        	_oldIterator = _iterator;
        	_iterator = _dao.iterator(queryBuilder.prepare());
    		// The cursor is read straight from the iterator's raw results, so its lifetime is tied
    		// to _iterator.
    		c = ((AndroidDatabaseResults)_iterator.getRawResults()).getRawCursor();
    		if(c != null) {
	    		// getCount() makes the cursor run its query here in the background
	    		c.getCount();
	    		// A change on this cursor triggers the ForceLoadContentObserver, which reloads the
	    		// loader.
	    		registerContentObserver(c, _observer);
    		}
        }
        catch(Exception e) {
            e.printStackTrace();
            c = null;
        }

        return c;
	}

	
	public boolean isReverse() {
		return _reverse;
	}
	
	public D getDao() {
		return _dao;
	}
	
	
	public Long getLimit() {
		return _limit;
	}
	
	public IBaseFilter<T, ID> getFilter() {
		return _filter;
	}
	
	public CloseableIterator<T> getIterator() {
		return _iterator;
	}
	
	public String[] getProjection() {
		return _projection;
	}

	public List<String> getGroupBy() {
		return _groupBy;
	}
	
	public void setGroupBy(String...groupBy) {
		_groupBy.clear();
		if(groupBy != null)
			_groupBy.addAll(Arrays.asList(groupBy));
	}
	
	
	protected QueryBuilder<T, ID> onCreateQueryBuilder() {
		// Reverse mode first runs a count query so that the offset selects the last rows up to the
		// limit.
		return _reverse ? onCreateReverseQuery() : onCreateNormalQuery();
	}	
	
	protected QueryBuilder<T, ID> onCreateNormalQuery() {
		QueryBuilder<T, ID> result = _dao.queryBuilder();
		result.selectColumns(_projection);
		filter(result);
		// A null limit adds no LIMIT clause.
		result.limit(_limit);
		addOrderBy(result);
		
		return result;
	}
	
	protected QueryBuilder<T, ID> onCreateReverseQuery() {
		try {
			QueryBuilder<T, ID> result = _dao.queryBuilder();
			result.selectColumns(_projection);
			
			filter(result);
			
			// Only the reverse query applies group-by; the normal query ignores _groupBy.
			groupBy(result);
			
			// get some results from the very end of the query (for offset)
			_cachedCount = _groupBy.isEmpty() ? getCount(result) : getGroupedCount(result);
			long offset = 0;
			
			// Example: 100 rows with a limit of 25 gives offset 75, which reads rows 75 to 99.
			// With fewer rows than the limit the offset stays 0.
			if(_limit != null && _cachedCount >= _limit)
				offset = _cachedCount - _limit;
			
			result.limit(_limit);
			
			// The offset is set only together with a limit.
			if(_limit != null)
				result.offset(offset);
			
			addOrderBy(result);
			
			return result;
		} 
		catch(Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Query could not be created!");
		}
	}

	private QueryBuilder<T, ID> groupBy(QueryBuilder<T, ID> queryBuilder) {
		for(String column : _groupBy)
			queryBuilder.groupBy(column);
		
		return queryBuilder;
	}
	
	private QueryBuilder<T, ID> addOrderBy(QueryBuilder<T, ID> result) {
		for(Order next : _orders)
			result = result.orderBy(next.column, next.isAscending);

		return result;
	}
	
	private long getCount(QueryBuilder<T, ID> queryBuilder) {
		try {
			// Count mode is switched off again in finally, because the same builder is reused
			// afterwards for the real select.
			queryBuilder.setCountOf(true);
			return _dao.countOf(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			queryBuilder.setCountOf(false);
		}
		
		// A failed count returns 0, which gives offset 0 in reverse mode.
		return 0;
	}
	
	private long getGroupedCount(QueryBuilder<T, ID> queryBuilder) {
		CloseableIterator<T> iterator = null;
		try {
			// Counts the grouped rows by running the grouped select itself.
			iterator = _dao.iterator(queryBuilder.prepare());
			return ((AndroidDatabaseResults)iterator.getRawResults()).getRawCursor().getCount();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			if(iterator != null)
				iterator.closeQuietly();
		}
		
		return 0;
	}
	
	public long getCachedCount() {
		return _cachedCount;
	}
	
	
	
	private void filter(QueryBuilder<T, ID> result) {
		// An invalid filter is skipped and the query runs unfiltered, while a filter that throws
		// aborts the query.
		if(_filter != null && _filter.isValid()) {
			try {
				result.setWhere(_filter.filter(_dao, result.where()));
			} catch (SQLException e) {
				e.printStackTrace();
				throw new IllegalStateException("Supplied filter was not valid!");
			}
		}
	}
	
	public void setReverse(boolean flag) {
		_reverse = flag;
	}
	
	public void setLimit(Long limit) {
		_limit = limit;
	}
	
	public void addOrderBy(String column, boolean isAscending) {
		_orders.add(new Order(column, isAscending));
	}
	
	
	/**
	 * Replaces all orders; a null list throws.
	 */
	public void setOrders(List<Order> orderBy) {
		_orders.clear();
		_orders.addAll(orderBy);
	}
	
	
	public void setFilter(IBaseFilter<T, ID> filter) {
		_filter = filter;
	}

    void registerContentObserver(Cursor cursor, ContentObserver observer) {
        cursor.registerContentObserver(_observer);
    }
    
    @Override
    public void deliverResult(Cursor cursor) {
        // After a reset the cursor is closed, yet it is still stored and the old iterator is still
        // released below.
        if(isReset()) {
            if(cursor != null)
                cursor.close();
        }
        Cursor oldCursor = _cursor;
        _cursor = cursor;

        if(isStarted())
            super.deliverResult(cursor);

        // The old cursor is closed only after the new one is delivered, so the UI never holds a
        // closed cursor; if the same cursor is redelivered it is not closed.
        if(oldCursor != null && oldCursor != cursor && !oldCursor.isClosed())
            oldCursor.close();
        
        // Safe point to release the previous query iterator, since its cursor has now been
        // replaced.
        if(_oldIterator != null) {
        	_oldIterator.closeQuietly();
        	_oldIterator = null;
        }
    }
   
    @Override
    protected void onStartLoading() {
        // Redelivers the cached result immediately, then reloads only if content changed or
        // nothing is loaded yet.
        if(_cursor != null)
            deliverResult(_cursor);

        if(takeContentChanged() || _cursor == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor c) {
        if(c != null && !c.isClosed())
            c.close();
    }
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if(_cursor != null && !_cursor.isClosed())
            _cursor.close();
        _cursor = null;
    }

    

	/**
	 * One ORDER BY entry; entries are applied in the order they were added.
	 */
	public static class Order {
		String column;
		boolean isAscending;
		
		public Order(String column, boolean isAscending) {
			this.column = column;
			this.isAscending = isAscending;
		}
	}


}
