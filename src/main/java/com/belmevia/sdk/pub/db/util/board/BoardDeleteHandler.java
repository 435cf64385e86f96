/*
 * Deletes board events from the local SCBoardEventData table and on the server through
 * C2CallServiceMediator, reporting each outcome as one of the ERROR_* int codes. The clear methods
 * pick a user's rows through a filter, delete them locally and then send the same ids to the
 * server. The delete methods take ids from the caller and call the server first, then delete
 * locally. Public methods catch exceptions and return ERROR_UNKNOWN instead of throwing.
 */
package com.belmevia.sdk.pub.db.util.board;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;
import com.belmevia.sdk.pub.gui.core.filter.SCBoardFilterFactory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BoardDeleteHandler {
	
	public static final int ERROR_NONE = 0;
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_DELETE_ON_SERVER = -2;
	public static final int ERROR_DELETE_LOCAL = -3;
	
	private BoardDeleteHandler(){
	}
	
	
	public static BoardDeleteHandler instance(){
		return __instance;
	}

	
	/**
	 * Chat history is cleared only when call clearing returned ERROR_NONE, so a failed call step
	 * leaves chat history untouched and its code is returned as is.
	 */
	public int clearHistory(String userid){
		Ln.d("fc_tmp", "BoardDeleteHandler.clearHistory() - userid: %s", userid);
		int i = clearCallHistory(userid);
		if(i == ERROR_NONE)
			return clearChatHistory(userid);
		return i;
	}

	
	public int clearCallHistory(String userid){
		Ln.d("fc_tmp", "BoardDeleteHandler.clearCallHistory() - userid: %s", userid);
		
		int result = ERROR_NONE;
		
		try{ 
			// Rows are deleted locally before the server is asked, so a later server failure still
			// leaves them gone from the local table; the returned ids are exactly the rows just
			// deleted.
			List<String> ids = localDelete(SCBoardFilterFactory.create(userid, null, 16));
			if(ids == null){
				Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearCallHistory() - deletion on server failed");
				result = ERROR_DELETE_LOCAL;
			}
			else{
				Ln.d("fc_tmp", "BoardDeleteHandler.clearCallHistory() - count: %d", ids.size());
				boolean b = C2CallServiceMediator.getInstance().removeCallHistory(ids);
				if(b == false){
					Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearCallHistory() - deletion on server failed");
					result = ERROR_DELETE_ON_SERVER;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			result = ERROR_UNKNOWN;
		}
		return result;
	}
	
	
	public int clearChatHistory(String userid){
		Ln.d("fc_tmp", "BoardDeleteHandler.clearChatHistory() - userid: %s", userid);
		
		int result = ERROR_NONE;
		
		try{ 
			// Same local-then-server order as clearCallHistory, with the server's message history
			// removal in place of call history.
			List<String> ids = localDelete(SCBoardFilterFactory.create(userid, null, 64));
			if(ids == null){
				Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearChatHistory() - local deletion failed");
				result = ERROR_DELETE_LOCAL;
			}
			else{
				Ln.d("fc_tmp", "BoardDeleteHandler.clearChatHistory() - count: %d", ids.size());
				boolean b = C2CallServiceMediator.getInstance().removeMessageHistory(ids);
				if(b == false){
					Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearChatHistory() - deletion on server failed");
					result = ERROR_DELETE_ON_SERVER;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			result = ERROR_UNKNOWN;
		}
		return result;
		
	}
	
	
	
	
	/**
	 * The server is called first and the local rows are deleted whatever it answered, so
	 * ERROR_DELETE_ON_SERVER still means the local rows are gone. A null or empty list returns
	 * ERROR_NONE with no calls. If the local delete throws after the server call, ERROR_UNKNOWN
	 * replaces the server result.
	 */
	public int deleteMessages(List<String> ids){
		Ln.d("fc_tmp", "BoardDeleteHandler.deleteMessages()");
		int result = ERROR_NONE;
		if(ids != null && ids.isEmpty() == false){ 
			try{
				boolean b = C2CallServiceMediator.getInstance().removeMessageHistory(ids);
				localDelete(ids);
				Ln.d("fc_tmp", "BoardDeleteHandler.deleteMessages() - success: %b", b);
				if(b == false){
					Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearChatHistory() - deletion on server failed");
					result = ERROR_DELETE_ON_SERVER;
				}
			}
			catch(Exception e){
				e.printStackTrace();
				result = ERROR_UNKNOWN;
			}
			
		}
		return result;
	}

	
	
	/**
	 * Same server-then-local order and null/empty handling as deleteMessages, using call history
	 * removal.
	 */
	public int deleteCalls(List<String> ids){
		Ln.d("fc_tmp", "BoardDeleteHandler.deleteCalls()");
		int result = ERROR_NONE;
		if(ids != null && ids.isEmpty() == false){ 
			try{
				boolean b = C2CallServiceMediator.getInstance().removeCallHistory(ids);
				localDelete(ids);
				Ln.d("fc_tmp", "BoardDeleteHandler.deleteCalls() - success: %b", b);
				if(b == false){
					Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.clearChatHistory() - deletion on server failed");
					result = ERROR_DELETE_ON_SERVER;
				}
			}
			catch(Exception e){
				e.printStackTrace();
				result = ERROR_UNKNOWN;
			}
		}
		return result;
	}
	
	
	/**
	 * Collects the primary-key ids of the rows matching the filter, deletes them through the list
	 * overload and returns them. For example, three matching rows give three ids and one deleteIds
	 * call. Returns null only when the query yields no list. SQL errors propagate to the public
	 * caller.
	 */
	private List<String> localDelete(IBaseFilter<SCBoardEventData, String> filter) throws SQLException {
		Ln.d("fc_tmp", "BoardDeleteHandler.localDelete()");
		Dao<SCBoardEventData, String> qd = SCBoardEventData.dao();
		QueryBuilder<SCBoardEventData, String> qb = qd.queryBuilder();
		// The filter gets the DAO and a fresh Where to add its clauses to, and its result becomes
		// the query's where clause.
		qb.setWhere(filter.filter(qd, qb.where())); 
		PreparedQuery<SCBoardEventData> prepared = qb.prepare();
		List<SCBoardEventData> entities = qd.query(prepared);
		if(entities != null){
			List<String> res = new ArrayList<String>(entities.size());
			for(SCBoardEventData item : entities) 
				res.add(item.getId());
			localDelete(res);
			return res;
		}
		else
			Ln.w("fc_tmp", "* * * Warning: BoardDeleteHandler.localDelete() - deletion from local database failed");
		return null;
	}

	
	/**
	 * Returns the list it was given, not the deleted count, so callers can forward these ids to
	 * the server; the count is only logged.
	 */
	private List<String> localDelete(List<String> serverIds) throws SQLException{
		Dao<SCBoardEventData, String> qd = SCBoardEventData.dao();
		int result = qd.deleteIds(serverIds);
		Ln.d("fc_tmp", "BoardDeleteHandler.localDelete() - result: %d", result);
		return serverIds;
	}
	
	

	private static final BoardDeleteHandler __instance = new BoardDeleteHandler();
}
