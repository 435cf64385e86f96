/*
 * Shared controller for board list items, binding an SCBoardEventData to its row and keeping the
 * status icon current. setData records unread events, subscribes to ValueStore status changes for
 * events that are not incoming messages, and sends the read report; StatusObserver then updates,
 * stores and redecorates when a change names the same master id. Detaching the view unsubscribes
 * and destroys the controller. Clicks lead to contact creation or EventBus events, the controller
 * is its own bitmap listener for the user picture, and onMessageDelete removes history through a
 * progress task.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.graphics.Bitmap;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.mediainfo.IntegerMap;
import com.belmevia.sdk.lib.readreport.ReadReportHandler;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.transfer.registry.StringSetRegistry;
import com.belmevia.sdk.lib.settings.ValueStore;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.task.Job;
import com.belmevia.sdk.lib.util.task.ProgressTask;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;
import com.belmevia.sdk.pub.eventbus.events.SCBoardItemLongClickedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCBoardUserPictureClickedEvent;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.IBoardListItemBaseDecorator;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemBaseDecorator;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class SCBoardListItemBaseController<
			V extends IBoardListItemBaseViewHolder, 
			D extends IBoardListItemBaseDecorator<?, ?>  
	> extends SCBasePictureListItemController<SCBoardEventData, V> implements 
		IBoardListItemBaseController<V>,
		SCBitmapManager.IBitmapListener{
	 
	// -----------------------------------------------------
	//
	// Data
	//
	// -----------------------------------------------------

	private String _pictureUrl;
	private final StatusObserver _statusObserver = new StatusObserver();
	/**
	 * Kind passed by the factory; it is fixed for the controller's life.
	 */
	private final BoardListItemType _listItemType;

	// -----------------------------------------------------
	//
	// Construction
	//
	// -----------------------------------------------------

	public SCBoardListItemBaseController(final BoardListItemType witch, final View v, final SCViewDescription vd, final SCBoardEventData data) {
		super(v, vd, data);
		this._listItemType = witch;
	}

	// -----------------------------------------------------
	//
	// Public Methods
	//
	// -----------------------------------------------------

	@Override
	public void setData(SCBoardEventData data, boolean bindView) {
		// Reference check: rebinding the very same event object skips super.setData, the observer
		// change and the read report.
		if(data == getData()){
			return;
		}
		
		super.setData(data, bindView);
		if(data != null){
			onUpdateNewMessageCache(data);
			try{
				Ln.d("fc_tmp", "SCBoardListItemBaseController.setData() - %s / %s", 
						data.getDescription(), 
						data.getId());
				// Incoming messages are not watched for status changes; a subscription left from
				// an earlier outgoing event bound to this controller is removed.
				if(data.getManager().getEventType() == SCBoardEventType.MessageIn){
					ValueStore.getInstance().deleteObserver(_statusObserver);
				}
				else{
					ValueStore.getInstance().addObserver(_statusObserver);
				}
				onHandleReadReport();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	@Override
	public void setDecorator(IDecorator decorator,  boolean bindView) {
		// Any other decorator type is rejected before it reaches super.setDecorator.
		if(!(decorator instanceof SCBoardListItemBaseDecorator)){
			throw new IllegalArgumentException("Decorator must be of type: " + SCBoardListItemBaseDecorator.class.getName());
		}
		super.setDecorator(decorator, bindView);
	}

	@Override
	public IBoardListItemBaseDecorator getDecorator(){
		return (IBoardListItemBaseDecorator)super.getDecorator();
	}

	private void onUpdateNewMessageCache(final SCBoardEventData data){
		// Statuses 0, -1 and 2 add the event id to the set kept under the friend's id in
		// StringSetRegistry; a missing friend is only logged, and other statuses change nothing.
		if(data.getStatus() == 0 || 
				data.getStatus() == -1 || 
				data.getStatus() == 2){
			if(data.getFriend() == null){
				Ln.d("fc_tmp", "SCBoardListItemBaseController.onUpdateNewMessageCache() - FriendData is null for event: %s", data.getId());
			}
			else{
				StringSetRegistry.getInstance().add(data.getFriend().getId(), data.getId());
			}
		}
	}

	@Override
	public BoardListItemType getBoardListItemType(){
		return _listItemType;
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		// Unsubscribes first so ValueStore stops calling into this controller, then drops the
		// attach listener so this view sends no more attach callbacks, and destroys the
		// controller.
		ValueStore.getInstance().deleteObserver(_statusObserver);
		v.removeOnAttachStateChangeListener(this);
		
		onDestroy();
	}

	@Override
	public void onShareMessage() { 
		// specific board controller may choose to override this method (or not)
	}
	
	@Override
	public void onMainViewClick(final View v) {
		Ln.d("fc_tmp", "SCBoardListItemBaseController.onMainViewClick()");
		// Only items with a friend react; the createContact result is checked for null just to log
		// it.
		if(getData().getFriend() != null){
			final String id = getData().getFriend().getId();
			if(ContactExtra.createContact(getContext(), id, 0) == null){
				Ln.d("fc_tmp", "SCBoardListItemBaseController.onMenuNewMsgSelected() - no contact selected");
			}
		}
	}

	@Override
	public void onPictureViewClick(final View v) {
		Ln.d("fc_tmp", "SCBoardListItemBaseController.onUserPictureClick()");
		// The click is published on the default EventBus with the bound event; subscribers decide
		// what it does.
		EventBus.getDefault().post(
				new SCBoardUserPictureClickedEvent((SCBoardEventData)getData()));
	}

	@Override
	public void onMainViewLongClick(final View v) {
		Ln.d("fc_tmp", "SCBoardListItemBaseController.onMainViewLongClick()"); 
		EventBus.getDefault()
			.post(new SCBoardItemLongClickedEvent((SCBoardEventData)getData()));
	}

	private void onShowGroupDetailDetail(final View v){
		C2CallSdk.startControl().openGroupDetail(
				getContext(), 
				getView(), 
				R.layout.sc_group_detail, 
				getData().getFriend().getId(), 
				StartType.Auto);
	}

	private void onShowContactDetail(final View v){
		ContactExtra.showContactPopup(getContext(), R.layout.sc_contact_detail, getData().getFriend(), getView());
	}

	@Override
	public SCBitmapManager.IBitmapListener getRemoteUserPictureListener(){
		// The controller itself is the listener, so a loaded remote picture arrives in
		// onRemoteBitmapLoaded.
		return this;
	}

	@Override
	protected void onBindViewHolder(V vh) {
		Ln.d("fc_tmp", "SCBoardListItemBaseController.onBindViewHolder()");
		super.onBindViewHolder(vh);
		onBindMainView(vh);
	}

	@Override
	public int getDefaultPictureResource() {
		return R.drawable.sc_std_picture_user_src;
	}

	@Override
	public void onRemoteBitmapLoaded(final Bitmap bitmap, final String url) {	
		// Skips the update when the url equals the one last shown. For example, a first load of
		// url A finds no stored url, posts, sets the bitmap and stores A; a second delivery of A
		// is then ignored.
		if(StringUtils.equalsNullSafe(_pictureUrl, url)){
			Ln.d("fc_tmp", " SCBoardListItemBaseController--- no need to update picture - " ,url);
		}
		else{
			getHandler().post(new Runnable(){
				@Override
				public void run() {
					// The url is stored only once the bitmap is really set, so a load that arrives
					// while the holder or picture view is missing can still be applied by a later
					// delivery.
					if(getViewHolder() != null && getViewHolder().getItemPicture() != null){
						getViewHolder().getItemPicture().setImageBitmap(bitmap);
						_pictureUrl = url;
					}
				}
			});
		}
	}

	
	

	@Override
	public int getMessageStatus() {
		int status;
		// No data gives 0; otherwise a value cached in IntegerMap under the event id wins over the
		// event's own status, so event status 1 with 3 cached returns 3.
		if(getData() == null){
			status = 0;
		}			
		else{
			// Check if we have a cached status value
			final Integer storedStatus = IntegerMap.getInstance().getValue(getData().getId());
			if(storedStatus != null){
				status = storedStatus;
			}
			else{
				status = getData().getStatus();
			}
		}
		return status;
	}
	
	@Override
	public void onHandleReadReport() {
		Ln.d("fc_tmp", "SCBoardListItemBaseController.onHandleReadReport()");
		ReadReportHandler.getInstance().handleReadReport(getData(), true);
		
	}

	protected void onMessageDelete() {
		// The job removes call history for call events and message history for others, for this
		// one id, then deletes the local row whatever the remote call returned; an exception makes
		// it report failure.
		final Job job = new Job(){

			@Override
			public boolean run() { 
				boolean succ = false;
				try{
					final String id = getData().getId();
					final List<String> ids = Arrays.asList(id);
					succ = getData().getManager().getEventType().isCall() ?
							C2CallServiceMediator.getInstance().removeCallHistory(ids) :
								C2CallServiceMediator.getInstance().removeMessageHistory(ids);
					SCBoardEventData.dao().deleteById(id);
				}
				catch(final Exception e){
					e.printStackTrace();
					succ = false;
				}
				return succ;
			}

			@Override
			public int getResultCode() {
				// Always 0; only the boolean from run reports success.
				return 0;
			}
		};

		new ProgressTask(getContext(), job).run();
	}

	// -----------------------------------------------------
	//
	// Helper
	//
	// -----------------------------------------------------

	protected void onDecorateStatusIcon(){
		// The decorator is checked again inside the Runnable because it may be cleared before the
		// handler runs it.
		if(getDecorator() != null){
			getHandler().post(new Runnable(){
				@Override
				public void run() {
					if(getDecorator() != null){
						getDecorator().onDecorateStatusIcon(SCBoardListItemBaseController.this);
					}
				}

			});
		}
	}
	/**
	 * Receives ValueStore change notifications and applies a status change to the bound event when
	 * the change's name maps to the same master id.
	 */
	private class StatusObserver implements Observer{

		@Override
		public void update(Observable observable, Object data) {
			// Null data, a payload that is not a ChangeEvent, unbound data or a nameless change is
			// logged and ignored.
			if(data == null){
				Ln.e("fc_error", "SCBoardListItemBaseController.StatusObserver - data is null!");
			}
			else if(!(data instanceof ValueStore.ChangeEvent)){
				Ln.e("fc_error", "SCBoardListItemBaseController.StatusObserver - data has wrong type: %s", data.getClass().getName());
			}
			else{
				final ValueStore.ChangeEvent ce = (ValueStore.ChangeEvent) data;
				if(getData() == null || getData().getId() == null){
					Ln.e("fc_error", "SCBoardListItemBaseController.StatusObserver - invalid data!");
				}
				else if(ce.name == null){
					Ln.e("fc_error", "SCBoardListItemBaseController.StatusObserver - invalid status!");
				}
				else{
					// Both the change name and the local id go through getMasterId, so the match
					// is made on master ids rather than on the raw ids.
					String masterId = SCBoardEventManager.getMasterId(ce.name);
					final String localId = SCBoardEventManager.getMasterId(getData().getId());
					Ln.e("fc_error", "MessagesHistoryListView.StatusObserver - %s / %s / %s", getData().getDescription(), localId, masterId);
					if(masterId.equals(localId)){
						Ln.d("fc_tmp", "MessagesHistoryListView.StatusObserver - Updating status: %s/%d", ce.name, ce.value);
						// Copies the changed value into the event and calls storeAll(false) on its
						// manager before posting the status icon redecoration to the handler.
						getData().setStatus(ce.value);
						getData().getManager().storeAll(false);
						getHandler().post(new Runnable(){
							@Override
							public void run() {
								if(getDecorator() != null){
									getDecorator().onDecorateStatusIcon(SCBoardListItemBaseController.this);
								}
							}
						});

					}
				}
			}
		}
	}
	
	
}
