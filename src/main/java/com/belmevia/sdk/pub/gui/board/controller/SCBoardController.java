/*
 * Drives the board list screen, a filterable list of board events whose rows come from a loader
 * handler built with the current user id and filter mask. Changes to the user id, the filter mask
 * or the search text are passed into the loader handler and followed by a restart. Mask and search
 * changes also re-run the decorator. An overscroll of the list starts a background count check
 * that can show a button for earlier events, and pressing that button raises the loader limit by
 * 25. Clearing history asks for confirmation, deletes in the background, restarts the loader and
 * schedules a board update five seconds later.
 */
package com.belmevia.sdk.pub.gui.board.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.BitMask;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.db.util.board.BoardDeleteHandler;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.board.decorator.IBoardDecorator;
import com.belmevia.sdk.pub.gui.board.decorator.SCBoardDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IBoardLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCBoardLoaderHandler;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SCBoardController extends SCBaseFilterListController<SCBoardEventData, IBoardViewHolder, IBoardListItemControllerFactory, IBoardLoaderHandler<?>> implements
		IBoardController, IControllerRequestListener {

	/**
	 * Type-filter flags, as read by getFilterStringParts: 1 images, 2 videos, 4 locations, 8
	 * audio, 16 calls, 32 missed, 64 messages. A value of 0 means no type filter.
	 */
	private int _filterMask = 0;
	/**
	 * A null or empty id selects the delete-everything branch in onClearHistoryConfirm.
	 */
	private String _id = null;
    /**
     * Holds the pending overscroll check. Each new overscroll cancels it and replaces it, so at
     * most one check is tracked.
     */
    private SimpleAsyncTask<Boolean> _checkPrevEventsTask;
    private IBoardDecorator _decorator;


	public SCBoardController(View root, SCViewDescription viewDesc,
			SCViewDescriptionMap viewDescMap, IBoardListItemControllerFactory controllerFactory,
			IControllerRequestListener requestListener) {
		super(root, viewDesc, viewDescMap, controllerFactory, requestListener);
        // Installs the default decorator. setDecorator can replace it, and passing null turns
        // decoration off through the guard in onDecorate.
        _decorator = new SCBoardDecorator();
	}

	@Override
	public void setUserId(String id) {
		Ln.d("fc_tmp", "SCBoardController.setUserId() - %s", id);
		// Compares null-safely, so setting the same id again, including null to null, does not
		// restart the loader. An id set before the handler exists is only stored here and is
		// picked up in onCreateLoaderHandler.
		if(!StringUtils.equalsNullSafe(_id, id)) {
	        _id = id;
	        if(getLoaderHandler() != null) {
	            getLoaderHandler().restart(true, id);        	
	        }
		}
	}
	
	@Override
	public String getUserId() {
		return _id;
	}
	
	@Override
	public int getFilterMask() {
		return _filterMask;
	}
	
	public void setDecorator(IBoardDecorator decorator) {
	    _decorator = decorator;
	}
	
	@Override
	public boolean isFilterActive() {
		// Reports active when there is non-empty search text or any mask bit is set. For example,
		// mask 0 with an empty search gives false.
		return !StringUtils.isEmpty(getSearchText()) || _filterMask != 0;
	}

    @Override
    public void setFilterMask(int bitmask) {
		// The mask is stored even without a loader handler, and the decorator still runs, so the
		// view reflects the new mask either way.
		_filterMask = bitmask;
		Ln.d("fc_tmp", "SCBoardController.setFilterMask() - userid: %s, loaderHandler: %s", _id, getLoaderHandler());
		if(getLoaderHandler() != null) {
			getLoaderHandler().setFilterMask(getFilterMask());
			getLoaderHandler().restart();
		}
        onDecorate();
    }


    @Override
    public void onCreate(Activity context, SCActivityResultDispatcher resultDispatcher) {
        super.onCreate(context, resultDispatcher);
        onDecorate();
    }

    @Override
    public void onPostCreate() {
        super.onPostCreate();
        // Hides the filter input once creation is complete, so the screen starts with it
        // collapsed.
        showFilterInput(false);
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onControllerEvent(SCBaseControllerEvent event) {		

	}

	@Override
	public IBoardLoaderHandler<?> onCreateLoaderHandler(IListViewProvider listViewProvider, ILoaderHandlerContextProvider contextProvider, IBoardListItemControllerFactory controllerFactory, SCViewDescriptionMap viewDescMap) {
        Ln.d("fc_tmp", "SCBoardController.initLoaderHandler()");
        
		// Uses the id and mask current at creation time. Later changes reach the handler through
		// setUserId and setFilterMask.
		SCBoardLoaderHandler handler =  new SCBoardLoaderHandler(
	    		contextProvider,
	            listViewProvider,
	            _id,
	            viewDescMap,
	            controllerFactory);
		handler.setFilterMask(getFilterMask());
		return handler;
	}

	@Override
	public void onSearchQuery(String query) {
		Ln.d("fc_tmp", "SCBoardController.onSearchQuery() - %s / %s", query, getLoaderHandler());
		// Without a loader handler the query is dropped and no decoration runs.
		if(getLoaderHandler() != null) {
			getLoaderHandler().setFilterQuery(query);
			getLoaderHandler().restart();
			onDecorate();
		}
	}
	
	protected void onDecorate() {
	    if(_decorator != null) {
	        _decorator.decorate(this);
	    }
	}


	@Override
	public void onButtonSearchClick(View root) {
		
		
	}
	
	protected SCChoiceDialog onCreateFilterDialog() {
		return C2CallSdk.dialogFactory().createFilterBoardDialog(this);
	}

    @Override
    public void onButtonFilterClick(View v) {
    	SCChoiceDialog dlg = onCreateFilterDialog();
    	if(dlg != null) {
    	    dlg.show();
    	}
    }
    
	@Override
	public void onButtonClearFilterClick(View v) {
		clearFilter();
	}

	@Override
	public void onSearchTextChanged(TextView v, Editable editable) {
	    String query = editable.toString();
	    onSearchQuery(query);
	}
	

	@Override
	public void clearFilter() {
		// Clearing the mask goes through setFilterMask, which also restarts the loader and
		// redecorates. The query is then reset on the handler and in the search field.
		_filterMask = 0;
		setFilterMask(0);
		getLoaderHandler().setFilterQuery(null);
		setText(getViewHolder().getItemEditSearch(), "");
	}

	@Override
	public void clearHistory() {
        // The dialog cannot be cancelled, so the user has to choose. Confirm runs
        // onClearHistoryConfirm, and cancel closes the dialog and calls the onClearHistoryCancel
        // hook.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(getContext().getString(R.string.sc_msg_confirm_delete))
		       .setCancelable(false)
		       .setPositiveButton(getContext().getString(R.string.sc_std_btn_confirm), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                onClearHistoryConfirm();
		           }
		       })
		       .setNegativeButton(getContext().getString(R.string.sc_std_btn_cancel), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		                onClearHistoryCancel();
		           }
		       });
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Collects the ids of every stored board event. On any exception it returns an empty list, so
	 * the removal calls then get no ids.
	 */
	private List<String> getAllMessageIds() {
		try {
			List<String> result = new ArrayList<String>();
			List<SCBoardEventData> list = SCBoardEventData.dao().queryForAll();
			for(SCBoardEventData e : list) {
				result.add(e.getId());
			}
			return result;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return new ArrayList<String>();
	}
	
	protected void onClearHistoryConfirm() {
        new SimpleAsyncTask<Integer>(getContext()) {

			@Override
			protected Integer doInBackground(Void... params) {
				// With no user id, call and message history are removed for every board event id,
				// and the task returns 0. With an id, BoardDeleteHandler clears only that user's
				// history and its result is returned.
				if(StringUtils.isEmpty(_id)) {
					List<String> ids = getAllMessageIds();
					C2CallServiceMediator.getInstance().removeCallHistory(ids);
					C2CallServiceMediator.getInstance().removeMessageHistory(ids);
					return 0;
				}
				else {
					int delete = BoardDeleteHandler.instance().clearHistory(_id);
					return delete;
				}
			}

			@Override
			protected void onSuccess(Integer result) {
            	try {
            		// Both local tables are emptied on success only when the whole history
            		// was cleared; the loader restart then shows the updated list.
            		if(StringUtils.isEmpty(_id)) {
            			TableUtils.clearTable(SCBoardEventData.dao().getConnectionSource(), SCBoardEventData.class);
            			TableUtils.clearTable(SCMediaData.dao().getConnectionSource(), SCMediaData.class);
            		}
            		getLoaderHandler().restart();
            	}
            	catch(SQLException e) {
            		e.printStackTrace();
            	}
            	// The Timer runs on its own background thread and asks the core facade to update
            	// the board once, after 5000 ms.
            	Timer timer = new Timer();
            	timer.schedule(new TimerTask() {

					@Override
					public void run() {
						Ln.d("fc_tmp", "SCBoardContrller.onClearHistoryConfirm() - delayed update event fired.");
						SCCoreFacade.instance().updateBoard();
					}
            		
            	}, 5000);
			}

			@Override
			protected void onShowSuccess() {
	            Toasts.showToast(getContext(), R.string.sc_msg_chat_history_deleted, Toast.LENGTH_SHORT, Gravity.CENTER);        	
			}

			@Override
			protected void onShowFailure() {
				Toasts.showToast(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT, Gravity.CENTER);        	
			}
        }.execute();

	}

	/**
	 * Empty hook for subclasses, called after the clear-history dialog is cancelled.
	 */
	protected void onClearHistoryCancel() {
		
	}

	@Override
	public void showFilterDialog() {
		
	}
	
	@Override
	public void onButtonPrevClicked(View v) {
		if(getLoaderHandler() != null) {
			// Each press widens the loader limit by 25 rows and reloads. The previous button is
			// then hidden through onListLeavingTop until another overscroll check shows it again.
			getLoaderHandler().incLimit(25);
			getLoaderHandler().restart();
			onListLeavingTop();
		}
	}

	@Override
	protected IBoardViewHolder onCreateViewHolder(View root, SCViewDescription viewDesc) {
		return new SCBoardViewHolder(root, viewDesc);
	}	
	
	@Override
	protected void onBindViewHolder(IBoardViewHolder viewHolder) {
		super.onBindViewHolder(viewHolder);
		onBindButtonPrev(viewHolder);
	}

	private void onBindButtonPrev(IBoardViewHolder viewHolder) {
		bindClickListener(viewHolder.getItemButtonPrev(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonPrevClicked(v);
			}
		});		
	}
	
	  @Override
	    protected void onListLeavingTop() {
	        setVisibility(getViewHolder().getItemButtonPrev(), false);
	    }

	    @Override
	    protected synchronized void onListOverscroll() {

	        if(_checkPrevEventsTask != null) {
	            _checkPrevEventsTask.cancel(true);
	            _checkPrevEventsTask = null;
	        }

	        _checkPrevEventsTask = new SimpleAsyncTask<Boolean>(getContext(), 1000, null, null) {

	            @Override
	            protected Boolean doInBackground(Void... params) {
	                try {
	                    // All work here runs off the UI thread, and any exception yields false.
	                    final IBoardLoaderHandler lh = getLoaderHandler();
	                    final ListView view = getViewHolder().getItemList();
	                    final CursorAdapter adapter = (CursorAdapter)view.getAdapter();

	                    if(view == null || adapter == null || lh == null) {
	                        return false;
	                    }

	                    // Compares the unlimited result count with the rows in the cursor. For
	                    // example, 60 events against 50 listed rows gives true.
	                    final long eventCount = lh.getNoLimitResultCount();
	                    final int listCount = adapter.getCursor().getCount();
	                    final boolean result = eventCount > listCount;
	                    Ln.d("fc_tmp", "SCBoardController.onListOverscroll() - eventCount: %d, listCount: %d -> %b", eventCount, listCount, result);
	                    return result;
	                }
	                catch(Exception ex) {
	                    ex.printStackTrace();
	                    return false;
	                }
	            }

	            @Override
	            protected void onSuccess(Boolean result) {
	                // Runs only while a context still exists, because the controller may have been
	                // destroyed by the time the task completes.
	                if(getContext() != null) {
	                    onLoadPreviousEvents();
	                }
	            }

	            @Override
	            protected void onFailure() {
	                if(getContext() != null) {
	                    setVisibility(getViewHolder().getItemButtonPrev(), false);
	                }
	            }

	        };
	        _checkPrevEventsTask.execute();
	    }

	    protected void onLoadPreviousEvents() {
	        setVisibility(getViewHolder().getItemButtonPrev(), true);
	    }
	    
		/**
		 * Builds the filter label, a space, the comma-joined type names, and the quoted search
		 * text. For mask 9 with query bob this gives: label audio,images,"bob". The comma before
		 * the query is added only if at least one type name came first.
		 */
		@Override
		public String createFilterDescription() {
			StringBuilder sb = new StringBuilder();
			sb.append(getContext().getString(R.string.sc_filter_label_filter)).append(" ");
			boolean first = true;
			
			List<String> filterStrings = getFilterStringParts();
			for(String part : filterStrings) {
				if(!first) {
					sb.append(",");
				}
				first = false;
				sb.append(part);
			}

	        final String query = getSearchText();
	        if(!StringUtils.isEmpty(query)) {
	            if(!first) {
	                sb.append(",");
	            }
	            sb.append("\"").append(query).append("\"");
	        }			
			return sb.toString();
		}
		
		/**
		 * Names are added in a fixed check order, not in bit order: audio (8), calls (16), images
		 * (1), locations (4), messages (64), missed (32), videos (2). Unknown bits add nothing.
		 */
		public List<String> getFilterStringParts() {
	        List<String> list = new ArrayList<String>();

	        if(BitMask.hasFlag(_filterMask, 8)) {
	            list.add(getContext().getString(R.string.sc_filter_board_audio_name));
	        }

	        if(BitMask.hasFlag(_filterMask, 16)) {
	            list.add(getContext().getString(R.string.sc_filter_board_calls_name));
	        }

	        if(BitMask.hasFlag(_filterMask, 1)) {
	            list.add(getContext().getString(R.string.sc_filter_board_images_name));
	        }

	        if(BitMask.hasFlag(_filterMask, 4)) {
	            list.add(getContext().getString(R.string.sc_filter_board_locations_name));
	        }

	        if(BitMask.hasFlag(_filterMask, 64)) {
	            list.add(getContext().getString(R.string.sc_filter_board_messages_name));
	        }
	        if(BitMask.hasFlag(_filterMask, 32)) {
	            list.add(getContext().getString(R.string.sc_filter_board_missed_name));
	        }
	        if(BitMask.hasFlag(_filterMask, 2)) {
	            list.add(getContext().getString(R.string.sc_filter_board_videos_name));
	        }
	        
	        return list;
		}



}
