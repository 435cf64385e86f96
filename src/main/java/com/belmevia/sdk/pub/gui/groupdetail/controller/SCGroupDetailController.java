/*
 * Drives the group-detail screen for one group. setData stores the group, takes the moderator flag
 * from ownership, redecorates, and starts or restarts a loader handler that fills the member list;
 * edit mode switches that list between normal and select modus. Saving runs on an AsyncTask:
 * updateGroup copies the group, in edit mode takes the selected members and typed name, sends the
 * XML to the service mediator, and on success posts setData with the copy. The picture is read
 * from a profile media file or downloaded, and upload status callbacks store the new image key,
 * then save again.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.call.CallPane;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.download.DownloadManager;
import com.belmevia.sdk.lib.download.RichMessageListenerAdapter;
import com.belmevia.sdk.lib.lifecycle.ConnectionGuard;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.pub.activities.resulthandlers.SCUserImageResultHandler;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCEditModusChangedEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.groupdetail.decorator.IGroupDetailDecorator;
import com.belmevia.sdk.pub.gui.groupdetail.decorator.SCGroupDetailDecorator;
import com.belmevia.sdk.pub.gui.groupmembers.controller.SCGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.richmessage.DownloadState;
import com.belmevia.sdk.pub.richmessage.IRichMessageUploadObserver;
import com.belmevia.sdk.pub.richmessage.RichMessageStatus;
import com.belmevia.sdk.pub.richmessage.RichMessageUploadSubject;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.j256.ormlite.dao.Dao;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Set;

public class SCGroupDetailController extends SCBasePictureController<IGroupDetailViewHolder> implements
		IGroupDetailController, IRichMessageUploadObserver {
	/**
	 * The group being shown; null until setData, and replaced by the saved copy after a successful
	 * update.
	 */
	SCFriendGroup _data;
	/**
	 * Starts as the default group-detail decorator and is run on each setData and edit-modus
	 * change.
	 */
	private IGroupDetailDecorator _detailDecorator = new SCGroupDetailDecorator();
	private boolean _isEditing = false;
	/**
	 * Copied from the group's owner flag in setData; it gates the picture-change dialog.
	 */
	private boolean _isModerator = false;	
	/**
	 * Created on the first setData that finds a member list, then reused and restarted for later
	 * groups.
	 */
	private IGroupDetailLoaderHandler<?> _loaderHandler = null;

	public SCGroupDetailController(View containerView,
			SCViewDescription viewDescription) {
		super(containerView, viewDescription);
	}
	
	/**
	 * Replaces the decorator used by later decorate calls; it is not applied immediately.
	 */
	public void setDecorator(IGroupDetailDecorator decorator) {
		_detailDecorator = decorator;
	}

	@Override
	public void setEditing(boolean value) {
		Ln.d("fc_tmp", "DefaultGroupDetailMediator.setEditing(%b)", value);
		// Only a real change updates the list modus and fires onEditModusChanged, so repeated
		// calls with the same value do nothing.
		if(_isEditing != value) {
			_isEditing = value;
			updateAdapterModus();
			onEditModusChanged(value);									
		}
	}
	
	/**
	 * Override this to perform custom ui changes and display updates.
	 */		
	protected void onEditModusChanged(boolean isEditing) {
		// Redecorates so the view reflects the new modus, then notifies any request listener with
		// an edit-modus event.
		if(_detailDecorator != null) {
			_detailDecorator.decorate(this);
		}
		
		if(this.getRequestListener() != null) {
			getRequestListener().onControllerEvent(new SCEditModusChangedEvent());
		}		

	}

	
	@Override
	public void onDestroy() {
		// The loader handler is destroyed before the base teardown; it is null when no member list
		// was bound or no data was set.
		if(_loaderHandler != null) {
			_loaderHandler.onDestroy();
		}
		super.onDestroy();
	}

	
	@Override
	public void setData(SCFriendGroup data) {
		_data = data;
		// A null group only clears the field; the moderator flag, decoration and loader keep their
		// previous state.
		if(_data != null) {
			Ln.d("fc_tmp", "SCGroupDetailController.setData() - group: %s", getData().toXml());
			_isModerator = getData().isOwner();
			_detailDecorator.decorate(this);
			// Loader setup comes after decorate and reads the group just stored.
			initLoaderHandler();
		}
	}
	
	
	@Override
	public boolean isEditing() {
		return _isEditing;
	}
	
	@Override
	public boolean isModerator() {
		return _isModerator;
	}
	
	

	private void initLoaderHandler() {
		// Without a member list view in the layout, no loader handler is created and later modus
		// changes are skipped.
		if(getViewHolder().getItemListMembers() != null) {
			// An existing handler is pointed at the new group, reset to normal modus and
			// restarted.
			if(_loaderHandler != null) {
				_loaderHandler.setGroup(_data);
				_loaderHandler.setListModus(SCListModus.Normal);					
				_loaderHandler.restart();
			}
			else {
				// The context must implement ILoaderHandlerContext; otherwise the first setData
				// throws an IllegalStateException.
				if(getContext() instanceof ILoaderHandlerContext) {
					_loaderHandler = onCreateLoaderHandler(
							new ILoaderHandlerContextProvider() {
								@Override
								public ILoaderHandlerContext getLoaderActivity() {
									return (ILoaderHandlerContext) getContext();
								}
							}, new IListViewProvider() {
								@Override
								public ListView getListView() {
									return getViewHolder() != null ?
											getViewHolder().getItemListMembers() : null;
								}
							});
					
					if(_loaderHandler != null) {
						_loaderHandler.onCreate();						
					}
				}
				else {
					throw new IllegalStateException(String.format("Your context \"%s\" must implement ILoaderHandlerContext", getContext()));
				}
			}			
		}
		

	}	
	
	/**
	 * Default loader: member list items come from a member list item controller factory sharing
	 * this controller's result dispatcher, using that factory's default view description. An
	 * override may return null, in which case onCreate is skipped.
	 */
	protected IGroupDetailLoaderHandler<?> onCreateLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider) {
		SCGroupMemberListItemControllerFactory factory = new SCGroupMemberListItemControllerFactory(this.getResultDispatcher());
		return new SCGroupDetailLoaderHandler(getData(), contextProvider, listViewProvider, factory, factory.getDefaultViewDescription());
	}

	@Override
	public SCFriendGroup getData() {
		return _data;
	}

	@Override
	public void onPictureViewClick(View view) {
		// Only moderators get the picture dialog. Its unique name is the group id plus ".png", so
		// id g42 gives g42.png.
		if(isModerator()) {
			SCChoiceDialog dlg = onCreatePictureDialog(getData().getId() + ".png");
			if(dlg != null) {
				dlg.show();
			}
		}
	}
	
	/**
	 * Create a dialog to choose a new group picture.
	 * This can be overridden by subclasses.
	 */
	protected SCChoiceDialog onCreatePictureDialog(String uniqueName) {
		return C2CallSdk.dialogFactory().createPhotoDialog(this, uniqueName);
	}

	public void onEditGroupNameFocusChange(View v) {
	}

	public void onEditGroupNameTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * Both call buttons go through call(); the flag chooses video.
	 */
	public void onButtonCallClick(View v) {
		call(false);
	}

	public void onButtonVideoCallClick(View v) {
		call(true);
	}
	
	public void onButtonMessageClick(View v) {
		sendMessage();
	}

	public void onButtonEditClick(View v) {
		// The edit button toggles: outside edit mode it enters it, and inside it saves; the save
		// task then leaves edit mode when done.
		if(_isEditing) {
			save();
		}
		else {
			setEditing(true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the base handling, the result is forwarded with the group id as the unique name
		// and with this controller, so a picked image is tied to this group.
		String uniqueName = getData().getId();
		
		SCUserImageResultHandler.instance().onActivityResult(
				getContext(), getFragment(), requestCode, resultCode, data, uniqueName, 
				this);
	}
	
	/**
	 * Save does not block; the work happens in the task started by asyncUpdateGroup.
	 */
	public void save() {
		Ln.d("fc_tmp", "SCGroupDetailController.save()");
		asyncUpdateGroup();
		
	}
	
	
	@Override
	protected IGroupDetailViewHolder onCreateViewHolder(View view,
			SCViewDescription vd) {
		return new SCGroupDetailViewHolder(view, vd);
	}	

	
	@Override
	protected void onBindViewHolder(IGroupDetailViewHolder userHolder) {
		super.onBindViewHolder(userHolder);
		
		// Binds the name watcher and the four buttons after the base class has bound its own
		// views.
		onBindEditGroupName(userHolder);
		onBindButtonCall(userHolder);
		onBindButtonViedoCall(userHolder);
		onBindButtonMessage(userHolder);
		onBindButtonEdit(userHolder);

		
	}

	protected void onBindButtonEdit(IGroupDetailViewHolder userHolder) {
		bindClickListener(userHolder.getItemButtonEdit(), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SCGroupDetailController.this.onButtonEditClick(v);
			}
		});
	}

	protected void onBindEditGroupName(IGroupDetailViewHolder userHolder) {
		bindTextWacther(userHolder.getItemEditGroupName(), new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only logs the new title and whether it is non-empty; no button state is changed
				// here.
				Ln.d("fc_tmp", "Title changed; is valid: %b", s.length() > 0);
				if (_isEditing) {
					Ln.d("fc_tmp", "* * * TODO: handle edit/save button state!");
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});		
	}

	protected void onBindButtonCall(IGroupDetailViewHolder userHolder) {
		bindClickListener(userHolder.getItemButtonCall(), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SCGroupDetailController.this.onButtonCallClick(v);
			}
		});		
	}

	protected void onBindButtonViedoCall(IGroupDetailViewHolder userHolder) {
		bindClickListener(userHolder.getItemButtonVideoCall(), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SCGroupDetailController.this.onButtonVideoCallClick(v);
			}
		});		
	}

	protected void onBindButtonMessage(IGroupDetailViewHolder userHolder) {
		bindClickListener(userHolder.getItemButtonMessage(), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SCGroupDetailController.this.onButtonMessageClick(v);
			}
		});				
	}
	@Override
	public void refreshUserPicture() {
		refreshUserPicture(true);
	}

	
	@Override
	public void refreshUserPicture(final boolean allowDownload) {
		try {
			// Nothing to do when the layout has no picture view.
			if(getViewHolder().getItemPicture() == null) {
				return;
			}

			Ln.d("fc_tmp", "refreshUserPicture() - %s", getData().toXml());
			// An empty image id falls back to the default group picture. Otherwise the local file
			// path is built from the group id and the host parsed from the image id.
			final String medaiId = _data.getImage();
			if(!StringUtils.isEmpty(medaiId)) {
				String host = RichMessageParser.getHost2(medaiId);
				File imageFile = MediaUtil.getProfileMediaFile(_data.getId(), host);
				if(imageFile.exists()) {
					// The stream is opened here, but decoding and setting the bitmap happen inside
					// the runnable posted to the handler.
					final InputStream is = new BufferedInputStream(new FileInputStream(imageFile));
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							getViewHolder().getItemPicture().setImageBitmap(BitmapFactory.decodeStream(is));							
						}
					});
					
				}			
				else {
					// A missing file starts a download only when allowed. The download callback
					// refreshes with allowDownload false, so a file still missing after the
					// download does not start another download.
					if(allowDownload) {
						tryDownloadImage();						
					}
				}
			}
			else {
				setDefaultPicture();				
			}
		} catch(Exception e) {
			e.printStackTrace();
			setDefaultPicture();
			
		}
	}

	private void tryDownloadImage() {
		String medaiId = _data.getImage();
		Ln.d("fc_tmp",
				"DefaultGroupDetailMediator.tryDownloadImage() - %s", medaiId);
		if (!StringUtils.isEmpty(medaiId)) {
			String host = RichMessageParser.getHost2(medaiId);
			String localUri = MediaUtil.getProfileMediaFile(_data.getId(), host)
					.getAbsolutePath();

			// The download targets the same path that refreshUserPicture checks, so the refresh
			// after Finished finds the file; other download states are only logged.
			DownloadManager.getInstance().loadFile(medaiId, localUri,
					new RichMessageListenerAdapter() {

						@Override
						public void onRichMessageStatus(String id, String uri,
								DownloadState downloadState, Object[] tag) {
							Ln.d("fc_tmp", "DefaultGroupDetailMediator.onRichMessageStatus() - %s / %s / %s", downloadState, id, uri);
							if (downloadState == DownloadState.Finished) {
								refreshUserPicture(false);
							}

						}

					});
		}
	}	
	private void setDefaultPicture() {
		if(getViewHolder().getItemPicture() != null) {
			getViewHolder().getItemPicture().setImageResource(R.drawable.sc_std_picture_group_src);			
		}
	}		

	private void call(boolean video) {
		try {
			// Calls only when a group is set and ConnectionGuard.showOfflineToast returns false.
			// The group id is the call target, the video flag is passed for both video arguments,
			// and exceptions are only printed.
			if (getData() != null && !ConnectionGuard.showOfflineToast(getContext(), null)) {
				CallPane.getInstance().call(this, 
						getData().getId(), false, video, video);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendMessage() {
		try {
			// Opens the message board for the group id as an activity, anchored on the message
			// button. Like call(), it is skipped when the offline check returns true, and
			// exceptions are only printed.
			if (!ConnectionGuard.showOfflineToast(getContext(), null)) {
				C2CallSdk
						.instance()
						.getStartControl()
						.openBoard(
								getContext(),
								getViewHolder().getItemButtonMessage(),
								R.layout.sc_board,
								getData().getId(), StartType.Activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	private void updateAdapterModus() {
		// Entering edit mode switches the list to select modus and restarts the loader so the
		// items reload; leaving it only resets the modus without a restart.
		if(getViewHolder().getItemListMembers()!= null && _loaderHandler != null) {
			if(_isEditing) {
				_loaderHandler.setListModus(SCListModus.Select);
				_loaderHandler.restart();
			}
			else {
				_loaderHandler.setListModus(SCListModus.Normal);
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void addGroupMembersToSelection(String selectionTag) {
		if(_data != null) {
			SCSelectionManager.instance().clear(selectionTag);
			for(String item : _data.getMembers()) {
				Ln.d("fc_tmp", "DefaultGroupDetailMediator.addGroupMembersToSelection() - %s", item);
				SCSelectionManager.instance().addToSelection(selectionTag, item);				
			}
		}
	}
	
	private Set<String> getSelectedItems() {
		// Members picked in select modus are read from the selection manager under the fixed tag
		// "group_members".
		return SCSelectionManager.instance().getSelection("group_members");
		
	}
	
	public void asyncUpdateGroup() {
		// onPreExecute and onPostExecute bracket the background updateGroup with the progress
		// dialog. Whatever the result, edit mode ends and a success or failure toast is shown.
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected void onPreExecute() {
				showProgressDialog(true);
			}
			
			@Override
			protected Boolean doInBackground(Void... param) {
				return updateGroup();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				setEditing(false);
				showProgressDialog(false);
				int toastResId = result ? R.string.sc_msg_create_group_success : R.string.sc_msg_create_group_fail;
				updateAdapterModus();
				Toasts.showToast(getContext(), toastResId, Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		};
		task.execute();
	}

	
	
	public boolean updateGroup() {
		// Returns false for no group, too few selected members, empty XML, a service refusal or
		// any exception; it returns true only when the service accepts the update.
		if(_data == null) {
			return false;
		}
		else {
			Ln.d("fc_tmp", "SCGroupDetailController.updateGroup()");
			try {
				@SuppressWarnings("deprecation")
				final SCFriendGroup data = new SCFriendGroup(_data);
				if(isEditing()) {
					final TextView nameView = getViewHolder().getItemEditGroupName();
					// Hides the soft keyboard from the name field before its text is read.
					InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(nameView.getWindowToken(), 0);

					final Set<String> selectedItems = getSelectedItems();
					Ln.d("fc_tmp", "SelectedItems: %s", selectedItems == null ? -1 : selectedItems.size());
					// In edit mode, fewer than two selected members aborts the save; for example,
					// one selected member returns false and the failure toast shows.
					if(selectedItems == null || selectedItems.size() < 2) {
						return false;
					}
					Ln.d("fc_tmp", "SelectedItems: %s", Arrays.toString(selectedItems.toArray()));
					// The selection replaces the member list, and the typed text becomes the group
					// name.
					data.setMembers(selectedItems);
					data.setName(nameView.getText().toString());
				}
				final String xml = data.toXml();
				Ln.d("fc_tmp", "DefaultGroupDetailMediator.updateGroup() - %s", xml);
				if(!StringUtils.isEmpty(xml)) {
					boolean ret = C2CallServiceMediator.getInstance().updateGroup(xml);
					if(ret) {
						// On success the copy becomes the data on the handler, which redecorates
						// and restarts the loader, and the friend list is refreshed.
						getHandler().post(new Runnable() {
							
							@Override
							public void run() {
								setData(data);
								SCCoreFacade.instance().updateFriendList();
							}
						});
						
					}
					return ret;
				}
				else { 
					return false;
				}
			} catch(Exception e) {
				e.printStackTrace();
				// An exception returns false.
				return false;
			}
		}
	}

	@Override
	public String getUserid() {
		// The user id required by the user controller contract is the group id, or null before
		// data is set.
		return _data != null ? _data.getId() : null;
	}

	public void showProgressDialogFromBackground(final boolean show) {
		// Posts the base progress dialog call to the handler, so callers outside the handler's
		// thread can show or hide it.
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				SCGroupDetailController.super.showProgressDialog(show);				
			}
		});
	}

	@Override
	public void update(RichMessageUploadSubject subject,
			RichMessageStatus status) {
		Ln.d("fc_tmp", "SCGroupDetailController.update(): %s", status);

		// Upload status codes not listed below are ignored.
		switch (status.status) {
		// Code 3 stores the subject key as the group image and as the large image of the matching
		// friend row. A database exception breaks out before the posted refresh and save.
		case 3: {
			Ln.d("fc_tmp", "SCGroupDetailController.update() - finish");
			getData().setImage(subject.getKey());
			try {
				Dao dao = SCFriendData.dao();
				SCFriendData fd = (SCFriendData) dao.queryForId(_data.getId());
				if(fd != null) {
					fd.setImageLarge(subject.getKey());
					dao.update(fd);						
				}

			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			// The refresh, dialog hide and save run on the handler; save sends the group with its
			// new image key.
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					refreshUserPicture();
					showProgressDialog(false);
					refreshUserPicture();	
					save();
				}
			});

		}
			break;
		// Code 4 writes the subject key as the friend row's small image when the description is
		// non-empty; database errors are only printed.
		case 4: {
			String uri = status.description;
			Ln.d("fc_tmp", "SCGroupDetailController.update() - thumb : %s", uri);
			if (!StringUtils.isEmpty(uri)) {
				try {
					Dao dao = SCFriendData.dao();
					SCFriendData fd = (SCFriendData) dao.queryForId(_data.getId());
					if(fd != null) {
						fd.setImageSmall(subject.getKey());
						dao.update(fd);						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			break;
		// Code 1 shows the progress dialog through the handler; code 2 only logs the progress
		// value.
		case 1: {
			showProgressDialogFromBackground(true);
		}
			break;
		case 2:
			Ln.d("fc_tmp", "SCGroupDetailController.update() - progress: %d",
					status.value);			
			break;
		}		
	}

}
