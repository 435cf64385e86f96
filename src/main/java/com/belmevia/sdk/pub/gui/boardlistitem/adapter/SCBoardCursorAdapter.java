/*
 * Cursor adapter that turns board event rows into list items. Each row is mapped to an
 * SCBoardEventData through ORMLite DAOs set up in onCreate. The row is then classified as incoming
 * or outgoing text, rich message or call, and given the matching layout, view description and
 * decorator. Item view types are computed per position and cached until the cursor is swapped or
 * changed, since classifying a row means loading its whole event. Section headers group rows into
 * ten-minute windows, formatted with a date pattern built at class load;
 * onPreCalculateSectionHeaders resets the window so each header pass starts fresh.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.DateFormats;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCBoardEventExtraData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.BoardListItemType;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemBaseDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemCallDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemRichDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemTextDecorator;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class SCBoardCursorAdapter
				extends 
				SCBaseControllerCursorAdapter<SCBoardEventData, 
								   IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder>,
								   IBoardListItemControllerFactory,
								   IDecorator<IBoardListItemBaseController<?>>> {

	/**
	 * Shared by all instances and built in the static block; it formats the start time of each
	 * section window.
	 */
	private static final SimpleDateFormat dateFormat;
	
	/**
	 * Global cache of default decorators. 
	 */
	public static Map<BoardListItemType, SCBoardListItemBaseDecorator> DEFAULT_DECORATOR_MAP = new TreeMap<BoardListItemType, SCBoardListItemBaseDecorator>();
	
	/**
	 * View type codes come in in/out pairs for text, rich and call; 1 is the fallback for rows
	 * whose event type is none of these, and TYPE_COUNT keeps every code below 8.
	 */
	public final static int TYPE_IN_TEXT = 2;
	public final static int TYPE_OUT_TEXT = 3;
	public final static int TYPE_IN_RICH = 4;
	public final static int TYPE_OUT_RICH = 5;
	public final static int TYPE_IN_CALL = 6;
	public final static int TYPE_OUT_CALL = 7;
	public final static int TYPE_COUNT = 8;
	
	/**
	 * Timestamp in milliseconds that opened the current section; getGroupName advances it and
	 * onPreCalculateSectionHeaders resets it to 0.
	 */
	private long _currentGroupValue = 0;
	
	private Dao<SCBoardEventData, String> _boardDao;
	private Dao<SCBoardEventExtraData, Long> _extraDao;
	/**
	 * Maps position to view type; positions only make sense for one cursor, so both swapCursor and
	 * changeCursor clear it.
	 */
	private final Map<Integer, Integer> _itemViewTypeCache = new TreeMap<Integer, Integer>();
	private final SCViewDescriptionMap _viewDescriptions;
	/**
	 * One decorator per item type, supplied by the caller and looked up in onCreateDecorator.
	 */
	private final Map<BoardListItemType, SCBoardListItemBaseDecorator> _decorators;
	
	static {
		DEFAULT_DECORATOR_MAP.put(BoardListItemType.Text, new SCBoardListItemTextDecorator());
		DEFAULT_DECORATOR_MAP.put(BoardListItemType.Call, new SCBoardListItemCallDecorator());
		DEFAULT_DECORATOR_MAP.put(BoardListItemType.Rich, new SCBoardListItemRichDecorator());
		
		// Built from the SDK's context when the class loads, so that context must already be
		// available before the adapter class is first used.
		dateFormat = DateFormats.createDateFormat(
										C2CallSdk.instance().getContext(), 
										R.string.sc_date_pattern_without_sec);
	}

	
	public SCBoardCursorAdapter(
			Context context, 
			Cursor c,
			IBoardListItemControllerFactory factory,
			SCViewDescriptionMap viewDescriptions,
			Map<BoardListItemType, SCBoardListItemBaseDecorator> decorators, 
			int sectionMode) {
		// Uses the standard list header layout and its title view for section headers.
		this(context, 
			 c, 
			 R.layout.sc_std_list_header, 
			 R.id.list_header_title, 
			 factory, 
			 viewDescriptions,
			 decorators, sectionMode);	
	}
	
	public SCBoardCursorAdapter(
			Context context, 
			Cursor c, 
			int headerLayoutId,
			int titleId,
			IBoardListItemControllerFactory factory,
			SCViewDescriptionMap viewDescriptions,
			Map<BoardListItemType, SCBoardListItemBaseDecorator> decorators, 
			int sectionMode) {
		// super runs before the checks below, so it receives the arguments before they are
		// validated.
		super(
				context, 
			 	c, 
			 	0, 
			 	headerLayoutId, 
			 	titleId, 
			 	"timevalue",
			 	factory,
			 	null,
			 	sectionMode);
		
		if(factory == null || viewDescriptions == null 
				|| context == null || c == null)
		{
			throw new IllegalArgumentException("All arguments must not be null");
		}
		
		// Compares only the number of entries with the number of BoardListItemType values; the
		// message lists both sets side by side.
		if( viewDescriptions.size() != BoardListItemType.values().length){
			throw new IllegalArgumentException("Missing ViewDescription: " 
				+ Arrays.toString(BoardListItemType.values()) + " / " + Arrays.toString(viewDescriptions.keySet().toArray()));
		}
		
		if( decorators.size() != BoardListItemType.values().length){
			throw new IllegalArgumentException("Missing Decorator: " 
				+ Arrays.toString(BoardListItemType.values()) + " / " + Arrays.toString(decorators.keySet().toArray()));
		}
		
		_viewDescriptions = viewDescriptions;
		_decorators = decorators;
	}
	
	@Override
	protected void onCreate(Cursor c) {
		initDaos();
	}
	
	private void initDaos(){
		// Any failure is rethrown as IllegalStateException after printing the stack trace, so the
		// adapter cannot run without both DAOs.
		try {
			 DatabaseHelper help = DatabaseHelper.instance(C2CallSdk.instance().getContext());
			_boardDao = help.getObservableDao(SCBoardEventData.class, true);
			_extraDao = help.getObservableDao(SCBoardEventExtraData.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Unable to initialize DAOs");
		}
	}

	
	/**
	 * Convert internal item view type to BoardListItemType 
	 */
	protected BoardListItemType toBoardListItemType(int vt){
		BoardListItemType blt = BoardListItemType.Text;
		
		// In and out variants share one item type, and the fallback 1 or any unknown code becomes
		// Text; for example 5 maps to Rich and 1 to Text.
		switch(vt){
		case SCBoardCursorAdapter.TYPE_IN_RICH:	
		case SCBoardCursorAdapter.TYPE_OUT_RICH:
			blt = BoardListItemType.Rich;
			break;
		case SCBoardCursorAdapter.TYPE_IN_CALL:	
		case SCBoardCursorAdapter.TYPE_OUT_CALL:
			blt = BoardListItemType.Call;
			break;
		case SCBoardCursorAdapter.TYPE_IN_TEXT:
		case SCBoardCursorAdapter.TYPE_OUT_TEXT:
		default:
			blt = BoardListItemType.Text;
			break;
		}
		
		return blt;
	}
	
	
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		
		Cursor result = null;
		try {
			// Cleared before the swap so cached types for old positions do not carry over; an
			// exception from the swap is printed and reported as a null result instead of thrown.
			_itemViewTypeCache.clear();
			result = super.swapCursor(newCursor);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	protected IDecorator<IBoardListItemBaseController<?>> onCreateDecorator(
			IBoardListItemBaseController<? extends IBoardListItemBaseViewHolder> controller) {
		IDecorator dec = null;
		
		// Looks up the controller's item type, giving null if the map lacks it; the raw cast
		// bridges the map's decorator class to the generic IDecorator type.
		dec = _decorators.get(controller.getBoardListItemType());
		
		Ln.d("fc_tmp", "BoardCursorAdapter.onCreateDecorator() - %s / %s / %s", controller.getData().getDescription(), controller, dec);
		return (IDecorator<IBoardListItemBaseController<?>>) dec;
	}

	@Override
	protected SCViewDescription onCreateViewDescription(SCBoardEventData data) {										  
		
		// Classifies the row again and collapses in/out into the item type, whose value() is the
		// key into the description map.
		int vt = getItemViewType(data); 
		BoardListItemType blt = toBoardListItemType(vt);
		return _viewDescriptions.get(blt.value());
	}

	@Override
	protected SCBoardEventData onCreateData(Cursor row) {
		
		final SCBoardEventData data;
		try{
			// Maps the current row with the board DAO's select-star row mapper, then reloads the
			// extra record through its own DAO so its fields are filled; any failure yields null.
			data = _boardDao.mapSelectStarRow(new AndroidDatabaseResults(row, null));
			_extraDao.refresh(data.getExtra());
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return data;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public synchronized void changeCursor(Cursor newCursor) {
		_itemViewTypeCache.clear();
		
		super.changeCursor(newCursor);
	}



	@Override
	public int getItemViewType(int position) {
		
		int t;
		
		{
			// Cached per position because a miss builds a full event object from the row.
			Integer i = _itemViewTypeCache.get(position);
			if(i != null)
				t = i;
			else{
				t = super.getItemViewType(position);
				// type 1 is resolved from the board event in the cursor row
				if(t == 1){
					t = getItemViewType((Cursor) getItem(position));
				}
				_itemViewTypeCache.put(position, t); 
			}
		}

		
		return t;
	}
	
	/**
	 * A null cursor keeps the fallback 1; otherwise the row is mapped and classified without
	 * touching the position cache.
	 */
	protected int getItemViewType(Cursor c){
		int vt = 1;
	
		if(c == null)
			return vt;
		
		final SCBoardEventData data = onCreateData(c);
		vt = getItemViewType(data);
		
		return vt;
	}
	
	protected int getItemViewType(final SCBoardEventData data){
		int type = 1;
		
		// Rich status counts only for messages: MessageOut with a non-null rich type gives 5 and
		// without one gives 3; calls ignore it, and other event types give 1.
		final SCRichMessageType richmsgtype = data.getManager().getRichMessageType();
		
		final SCBoardEventType eventType = SCBoardEventType.create(data.getType());
		
		boolean isRich = (richmsgtype != null);
		
		switch(eventType){				
		case MessageIn:
			type = isRich ? TYPE_IN_RICH : TYPE_IN_TEXT; 
			break;
		case MessageOut:
			type = isRich ? TYPE_OUT_RICH : TYPE_OUT_TEXT;
			break;
	
		case CallIn:
			type = TYPE_IN_CALL;
			break;
		case CallOut:
			type = TYPE_OUT_CALL;
			break;
		default:
			type = 1;
			break;
		}
		
		Ln.d("fc_tmp", "BoardCursorAdapter.onCreateDecorator() - %d", type);
					
		return type;
	}
	

	
	@Override
	protected View onInflateView(LayoutInflater inflater, Cursor c,
			SCBoardEventData item, ViewGroup parent) {
		
		int resId = 0;
		// Classifies straight from the cursor, not the cache; the fallback 1 and any other
		// unlisted code reach the default branch, which logs and returns no view.
		int vt = getItemViewType(c);

		switch(vt){
		case TYPE_IN_CALL:
			resId = R.layout.sc_board_list_item_in_call;			
			break;
		case TYPE_OUT_CALL:
			resId = R.layout.sc_board_list_item_out_call;
			break;
		case TYPE_IN_TEXT:
			resId = R.layout.sc_board_list_item_in_text;
			break;
		case TYPE_OUT_TEXT:
			resId = R.layout.sc_board_list_item_out_text;
			break;
		case TYPE_IN_RICH:
			resId = R.layout.sc_board_list_item_in_rich;
			break;
		case TYPE_OUT_RICH:
			resId = R.layout.sc_board_item_out_rich;
			break;
		default:
			Ln.e("fc_error", "* * * Error: BoardCursorAdapter.newView() - unknown type: %d", vt);
			return null;
		}
				
		return inflater.inflate(resId, parent, false); 
	}


	private boolean isIncomingMessage(int viewType){
		return viewType == TYPE_IN_TEXT || viewType == TYPE_IN_RICH || viewType == TYPE_IN_CALL;
	}


	@Override
	protected void onPreCalculateSectionHeaders() {
		// Starting from 0 means any first-row timestamp beyond 600000 ms opens a new section.
		_currentGroupValue = 0;
	}

	@Override
	protected String getGroupName(Cursor c, int position) {
		SCBoardEventData data = onCreateData(c);
		// A row opens a new window only when it is more than 600000 ms after the current window
		// start: with a start at 12:00, rows at 12:09 and 12:10 keep the 12:00 label and a row at
		// 12:11 opens a new one. Labels therefore depend on rows arriving in order.
		if(data.getTimestamp() - _currentGroupValue > 10 * 60 * 1000){ // more than 10 minutes
			_currentGroupValue = data.getTimestamp();
		}
		return dateFormat.format(new Date(_currentGroupValue));
	}
}
