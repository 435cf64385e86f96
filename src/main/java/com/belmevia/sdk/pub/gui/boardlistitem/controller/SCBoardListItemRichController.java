/*
 * Drives one rich-message row of a board list: it shows a placeholder icon per message type,
 * download progress, thumbnails, text and an action or retry button, and it opens the content when
 * the row is tapped. When new data arrives, setData starts a download through RichMessageManager
 * if the type is downloadable and no media location is stored yet. Progress comes back through
 * update(), which is registered via _richMessageObserver in onPreSetData, and through the
 * RichMesasgingListener callbacks. Every view change from these callbacks is posted to
 * getHandler(). The type and the local path are shared state: setRichMessageType sets the type, a
 * click or a Finished status fills the path, and Error or clearRichContent resets it.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.ads.AdManager;
import com.belmevia.sdk.core.management.ads.AdSpaceId;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.download.DownloadManager;
import com.belmevia.sdk.lib.download.RichMessageListener;
import com.belmevia.sdk.lib.util.DateFormats;
import com.belmevia.sdk.lib.util.FileUtils;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.lib.util.VCards;
import com.belmevia.sdk.lib.ui.update.TextSetter;
import com.belmevia.sdk.lib.ui.update.VisibilitySetter;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.IBoardListItemRichDecorator;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCMessageBox;
import com.belmevia.sdk.pub.richmessage.DownloadState;
import com.belmevia.sdk.pub.richmessage.IRichMessageDownloadObserver;
import com.belmevia.sdk.pub.richmessage.RichMessageDownloadSubject;
import com.belmevia.sdk.pub.richmessage.RichMessageManager;
import com.belmevia.sdk.pub.richmessage.RichMessageStatus;
import com.belmevia.sdk.pub.richmessage.SCFriendStruct;
import com.belmevia.sdk.pub.storage.BitmapCache;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class SCBoardListItemRichController  
       extends     SCBoardListItemBaseController<IBoardListItemRichViewHolder, IBoardListItemRichDecorator>
       implements  IBoardListItemRichController
				 , IRichMessageDownloadObserver
{
	/**
	 * Set by setRichMessageType and cleared by clearRichContent; while it is null, clicks on the
	 * main view do nothing.
	 */
	private SCRichMessageType	_richMessageType 	= null;
	/**
	 * Local media path, filled lazily by onUpdateRichMessagePath or by a Finished download status,
	 * and reset to null on Error or any other non-Finished status so that the next click resolves
	 * it again.
	 */
	private String				_richMessagePath 	= null;
	
	/**
	 * Each listener and the observer are created once per controller, so the same instances can
	 * later be unregistered from DownloadManager and the observer subject.
	 */
	private final SCBitmapManager.IBitmapListener   _previewListener 		= new PreviewImageListener();
    private final RichMessageListener               _richMessagingListener 	= new RichMesasgingListener();
    private final RichMessageObserver               _richMessageObserver  	= new RichMessageObserver(this);
	
	public SCBoardListItemRichController(View v, SCViewDescription desc, SCBoardEventData data) {
		super(BoardListItemType.Rich, v, desc, data);
	}

	
	@Override
	public final void onMainViewClick(View v) {
		Ln.d("fc_tmp", "SCBoardListItemRichController.onRichMessageClicked: %s / %s - %s", _richMessageType, _richMessagePath, getData().getId());
		
		// Clicks are dispatched on the cached type, not on the data; a row whose type was never
		// set ignores the click.
		if(_richMessageType != null) {
			// status 3: sending or downloading the message failed
			if(getMessageStatus() == 3) {
				onErrorMessageClicked();
			} else {
				Ln.d("fc_tmp", "SCBoardListItemRichController.onUpdateRichMessagePath...");
				// Must run before the null-path check below, because it resolves the path from the
				// media URI on the first click.
				onUpdateRichMessagePath();
				Ln.d("fc_tmp", "SCBoardListItemRichController.onUpdateRichMessagePath... - done");
				
				// Downloadable types need a local file to open, so with no path the click only
				// logs; non-downloadable types such as a location carry their content in the key
				// and continue.
				if(_richMessagePath == null && _richMessageType.isDownloadable()) {
				
					Ln.d("fc_error", "* * * Error: DefaultBoardListItemRichMediator.onRichMessageClicked() - richMessagePath could not be resovled!");
					
				} else {
				
					switch(_richMessageType) {
						case Image: {
							// The interstitial mark is set before the viewer starts, so that the
							// ad space matches the media kind being opened.
							AdManager.getInstance().setInterstitialMark(AdSpaceId.PHOTO_VIEWER_INTERSTITIAL);
														
							onRichMessageMediaClick("image/*");
							break;
						}
						case Video: {
							AdManager.getInstance().setInterstitialMark(AdSpaceId.VIDEO_PLAYER_INTERSTITIAL);
							
							onRichMessageMediaClick("video/*");
							break;
						}
						case Audio: {
							AdManager.getInstance().setInterstitialMark(AdSpaceId.AUIO_PLAYER_INTERSTITIAL);
														
							onRichMessageMediaClick("audio/*");
							break;
						}
						case Location: {
							AdManager.getInstance().setInterstitialMark(AdSpaceId.LOCATION_VIEWER_INTERSTITIAL);
														
							onRichMessageLocationClick();
							break;
						}
						
						case VCard: {
							onRichMessageVCardClick();
							break;
						}
						
						case Friend: {
							onRichMessageFriendClick();
							break;
						}
						
						case File: {
							openFile();
							break;
						}
						
						// Unknown types fall back to the generic file viewer after logging.
						default:
							Ln.e("fc_error", "* * * Error: DefaultBoardListItemRichMediator.onRichMessageClicked() - MessageType not implemented yet: %s", _richMessageType);
							openFile();
							break;
					}
				}
			}
		}
	}

	
	/**
	 * Opens the media file with whatever app handles its MIME type; a null MIME type means nothing
	 * is launched, and any other exception is only printed.
	 */
	private void openFile() {
		try {
			String path = getData().getManager().getMediaUri();
			File file = new File(path);
			Uri uri = Uri.fromFile(file);
			Ln.e("fc_tmp", "DefaultBoardListItemRichMediator.openFile() - " +
							"path: %s, " +
							"uri: %s, file: %s, existing: %b", path, uri, file, file.exists());
			if(uri != null) {
				
				Intent intent = new Intent();
				String type = FileUtils.getMimeType(path);
				Ln.d("fc_tmp", "SCBoardListItemRichController.onRichMessageClicked() - mime type: %s", type);
				if(type != null) {
					intent.setDataAndType(uri, type);
					intent.setAction(Intent.ACTION_VIEW);
					try {
					    getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// Only a missing handler app gets user feedback; other failures are
						// swallowed by the outer catch.
						Toast.makeText(getContext(), "No application for this type of file.", Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void setData(SCBoardEventData data, boolean refresh) {
		// Reference comparison: rebinding the same data object skips both the base update and the
		// download check.
		if(data != getData()) {
			super.setData(data, refresh);
				
			// Media counts as present only when media data exists and its location string is
			// non-empty.
			boolean mediaAvailable = data.getMediaData() != null && !StringUtils.isEmpty(data.getMediaData().getLocation());
			
			SCRichMessageType type = getData().getManager().getRichMessageType();
					
			Ln.d("fc_tmp", "SCBoardListItemRichController.setData() - " +
					"type: %s, " +
					"media available: %s / %s / %b", 
					type, data.getId(), data.getMediaData(), mediaAvailable);									 

			if(type != null && type.isDownloadable() && !mediaAvailable) {
				// Automatic-download types start with userInitiated false; others are marked as
				// user-initiated. force is false, so RichMessageManager may skip content it
				// already handles.
				onDownloadRichMediaContent(!type.isAutomaticDownload(), false);
			}
		}
			
	}

	
	


	@Override
	public void onPreSetData(SCBoardEventData dataOld, SCBoardEventData dataNew) {
		Ln.d("fc_tmp", "SCBoardListItemRichController.onPreSetData() - %s / %s", dataOld, dataNew);
		// The observer follows the bound data: the old event is dropped only when it differs from
		// the new one, and the new event is always registered, even if it is the same.
		if(dataOld != null && dataOld != dataNew) {
			_richMessageObserver.unregister(dataOld);
		}
		_richMessageObserver.register(dataNew);
	}


	@Override
	public synchronized void onDestroy() {
		Ln.d("fc_tmp", "SCBoardListItemRichController.onDestroy()");
		
		// Unregistering before the base teardown ensures no more update() calls reach a destroyed
		// row.
		_richMessageObserver.unregister(getData());
		
		super.onDestroy();
	}
	
	

	@Override
	public void onViewDetachedFromWindow(View v) {
		super.onViewDetachedFromWindow(v);
		_richMessageObserver.unregister(getData());
	}


	/**
	 * Caller id passed to downloadBoardEvent on retry; null here, and subclasses may override it.
	 */
	protected String getXCallerId() {
		return null;
	}


	@Override
	public void onButtonActionClick(View v) {
		Ln.d("fc_tmp", "SCBoardListItemRichController.onButtonActionClick()");
		
		if(getData() != null && getRichMessageType() != null) {
			// A failed outgoing message is retried by re-registering the messaging listener under
			// its bound name and downloading the board event again, using the friend id as local
			// file name. Failed incoming messages and all other statuses force a fresh
			// RichMessageManager download.
			if(getMessageStatus() == 3) {
			
				if(getData().getManager().getEventType() == SCBoardEventType.MessageOut) {
					StringPair pair = getData().getManager().getMediaTypeAndKey();
					// Without a media type and key pair there is no bucket to use, so the retry
					// silently does nothing.
					if(pair != null) {
						AwsBucket bucket = AwsBucket.create(pair.first());
						String boundName = getData().getManager().getMediaUri();
						DownloadManager.getInstance().register(_richMessagingListener, boundName);
						String localFilename = getData().getFriend().getId();
						DownloadManager.getInstance().downloadBoardEvent(localFilename, getXCallerId(), boundName, bucket, getData());
					}
				} else {
					onDownloadRichMediaContent(false, true);
				}
				
			} else {
				onDownloadRichMediaContent(false, true);
			}
		} else {
			Ln.d("fc_tmp", "SCBoardListItemRichController.onButtonActionClick() - 1");
		}
	}


	@Override
	public IBoardListItemRichViewHolder onCreateViewHolder(View v, SCViewDescription desc) {
		return new SCBoardListItemRichViewHolder(v, desc);
	}


	@Override
	protected void onBindViewHolder(IBoardListItemRichViewHolder vh) {
		super.onBindViewHolder(vh);
		
		onBindButtonAction(vh);
	}

	/**
	 * The button listener only forwards to onButtonActionClick, so subclasses that override that
	 * method also change the button behaviour.
	 */
	private void onBindButtonAction(IBoardListItemRichViewHolder vh) {
		if(vh.getButtonAction() != null) {
		
			vh.getButtonAction().setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					SCBoardListItemRichController.this.onButtonActionClick(v);
				}
			});
		
		}
	}


	@Override
	public SCBitmapManager.IBitmapListener getPreviewImageListener() {
		return _previewListener;
	}


	@Override
	public void clearRichContent() {
		_richMessageType = null;
		_richMessagePath = null;
		
		new VisibilitySetter(getViewHolder().getTextView(), View.GONE).run();
		
		new VisibilitySetter(getViewHolder().getImageOverlay(), View.GONE).run();
		
		if(getViewHolder().getProgressBar() != null) {
			getViewHolder().getProgressBar().setProgress(0);
			getViewHolder().getProgressBar().setVisibility(View.GONE);
		}
	
		if(getViewHolder().getProgressBarIdle() != null) {
			getViewHolder().getProgressBarIdle().setProgress(0);
			getViewHolder().getProgressBarIdle().setVisibility(View.GONE);
		}
		
		if(getViewHolder().getButtonAction() != null) {
			setVisibility(getViewHolder().getButtonAction(), false);
			if(getViewHolder().getButtonAction() instanceof TextView) {
				((TextView)getViewHolder().getButtonAction()).setText(R.string.sc_rich_message_btn_download);
			}
		}
		
		if(getViewHolder().getImagePreview() != null) {
			getViewHolder().getImagePreview().setImageDrawable(null);
		}

		
		
		DownloadManager.getInstance().unregister(_richMessagingListener);						
	}


	@Override
	public void setRichMessageType(SCRichMessageType type) {
		// A null type is treated as clearing the row rather than storing null.
		if(type == null) {
			clearRichContent();
			return;
		}
		
		_richMessageType = type;

		ImageView preview = getViewHolder().getImagePreview();
		if(preview != null) {
			// Only the preview placeholder is set here; types without a case, such as File, keep
			// whatever image the preview already shows.
			switch(type) {
				case Image:
					preview.setImageResource(R.drawable.sc_std_picture_image_src);
					break;
				case Video:
					preview.setImageResource(R.drawable.sc_std_picture_video_src);
					break;		
				case Audio:
					preview.setImageResource(R.drawable.sc_std_picture_audio_src);
					break;			
				case Location:
					preview.setImageResource(R.drawable.sc_std_picture_location_src);
					break;			
				case VCard:
					preview.setImageResource(R.drawable.sc_std_picture_vcard_src);
					break;		
				case Friend:
					preview.setImageResource(R.drawable.sc_std_picture_user_src);
					break;
				default:
					Ln.w("fc_error", "* * * Warning: DefaultBoardListItemRichMediator.setRichMessageType() - unsupported type: %s", type);
					break;
					
			}
		}
	}


	@Override
	public SCRichMessageType getRichMessageType() {
		return _richMessageType;
	}
	
	
    
    /**
     * Launches an external viewer for the local file; it relies on _richMessagePath having been
     * resolved by onMainViewClick.
     */
    private void onRichMessageMediaClick(String contentType) {        
    	Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(_richMessagePath)), contentType);
        getContext().startActivity(intent);
    }
    
	private void onRichMessageFriendClick() {
		Ln.d("fc_tmp", "MessagesHistoryListItemRich.onRichMessageFriendClick()");
			
		if (getData() != null) {
			try {
				// The friend is parsed from the rich media key; a known friend opens the contact
				// detail screen, and an unknown one is invited instead.
				SCFriendStruct pair = SCFriendStruct.create(getData().getManager().getRichMediaKey(), null);
				Ln.d("fc_tmp", "MessagesHistoryListItemRich.onRichMessageFriendClick() - friend: %s", pair);
				if(pair != null) {
					if(SCFriendManager.load(pair.userid) != null) {
						Intent intent = new Intent(getContext(), SCContactDetailFragmentActivity.class);
						intent.putExtra("sc_extra_userids", pair.userid);
						getContext().startActivity(intent);
					} else {
						onInviteFriend(pair);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends an invitation built from the friend's name, email and a default text on a background
	 * task. SimpleAsyncTask receives the formatted success message and the failure message for the
	 * result.
	 */
	private void onInviteFriend(final SCFriendStruct friend) {
		if (friend != null) {
			final String success = String.format(
					getContext().getString(R.string.sc_msg_invite_success),
					friend.getDisplayName());
			SimpleAsyncTask<Boolean> t = new SimpleAsyncTask<Boolean>(
					getContext(), 0L, success,
					getContext().getString(R.string.sc_msg_batch_invite_fail)) {
				@Override
				protected Boolean doInBackground(Void... params) {
					SCInvitation invite = new SCInvitation(friend.name, null,
							friend.email, SCBoardListItemRichController.this.getContext().getString(
							R.string.sc_invite_default_text));
					return C2CallServiceMediator.getInstance().inviteFriend(
							invite, true);
				}
			};
			t.execute();
		}
	}

	private void onRichMessageVCardClick() {
		Ln.d("fc_tmp", "MessagesHistoryListItemRich.onRichMessageVCardClicked()");
		// Importing is only offered for incoming messages; tapping a vCard row of an outgoing
		// message does nothing.
		if(getData() != null && getData().getManager().getEventType() == SCBoardEventType.MessageIn) {
			String message = String.format(getContext().getString(R.string.sc_dlg_import_contact_text), getData().getManager().getMediaText());
			new AlertDialog.Builder(getContext())
				.setMessage(message)
				.setPositiveButton(R.string.sc_std_btn_yes,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String uri = getData().getManager().getMediaUri();
							if(StringUtils.isEmpty(uri)) {
								Ln.e("fc_tmp", "* * * Warning: MessagesHistoryListItemRich.onRichMessageVCardClicked() - vcard uri is null! - %s", getData().getId());
							} else {
								File file = new File(uri);
								// A missing file is only logged; the import is still attempted
								// with it.
								if(!file.exists()) {
									Ln.e("fc_tmp", "* * * Warning: MessagesHistoryListItemRich.onRichMessageVCardClicked() - vcard file not found: %s", getData().getId());
								}
								VCards.importVCardFile(getContext(), file);
							}
						}
					})
				.setNegativeButton(R.string.sc_std_btn_no, null)
				.show();
		}

	}
	
   public void onRichMessageLocationClick() {
		if(getData() != null) {
			// The location is parsed from the rich media key, not from the media file, so no
			// download is needed; an unparseable key does nothing.
			SCStringLocation loc = RichMessageParser.parseLocation(getData().getManager().getRichMediaKey());
			if(loc != null) {
				fireLocationIntent(loc);
			}
		}
	}
	
	
	private void fireLocationIntent(SCStringLocation loc) {
	    // For example, latitude 52.5 and longitude 13.4 give "geo:0,0?q=52.5,13.4", a query for
	    // that point.
	    String uri = "geo:0,0?q=" + loc.latitude + "," + loc.longitude;
	    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(uri));
	    getContext().startActivity(intent);
		
	}
	
	
    /**
     * The path is resolved only once, and only for downloadable types; later calls return the
     * cached value until it is reset.
     */
    protected String onUpdateRichMessagePath() {
        if(_richMessageType.isDownloadable()) {
            if(_richMessagePath == null) {
                _richMessagePath = getData().getManager().getMediaUri();
                Ln.d("fc_tmp", "SCBoardListItemRichController.updateRichMessagePath() - new message path: %s", _richMessagePath);
            }
        }
        
        return _richMessagePath;
    }

    
	/**
	 * Before reporting a failure, the server time is fetched off the main thread while a
	 * please-wait dialog shows, and the result decides which message the user sees.
	 */
	private void onErrorMessageClicked() {
		try {
			final ProgressDialog dlg = new ProgressDialog(getContext());
			dlg.setMessage(getContext().getString(R.string.sc_std_label_please_wait));
			
			AsyncTask<Void, Void, Long> t = new AsyncTask<Void, Void, Long>() {
				
				@Override
				protected void onPreExecute() {
					dlg.show();
				}
				
				@Override
				protected Long doInBackground(Void... params) {
					return C2CallServiceMediator.getInstance().getServerTime();
				}
				
				@Override
				protected void onPostExecute(Long result) {

					// device clock differs too much from the server time
					if(Math.abs(System.currentTimeMillis() - result) > 890000L) {
						showTimeTooSkewedDialog(result);
					} else {
						Toasts.showToast(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT, Gravity.CENTER);
					}
					dlg.cancel();
					
				}
				
				
				
			};
			
			t.execute();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void onIncomingErrorTimeTooSkewed() {
	}
	
	private void onOutgoingErrorTimeTooSkewed() {
		showTimeTooSkewedDialog();
	}
	
	private void onIncomingErrorGeneral() {
		
	}
	


	/**
	 * Passes -1 so the overload below fetches the server time itself.
	 */
	private void showTimeTooSkewedDialog() {
		showTimeTooSkewedDialog(-1l);
	}
	
	private void showTimeTooSkewedDialog(long serverTime) {			
		// Any non-positive value is treated as unknown, and the server time is then fetched
		// synchronously on the calling thread.
		if(serverTime <= 0) {
			serverTime = C2CallServiceMediator.getInstance().getServerTime();
		}
		final SimpleDateFormat format = DateFormats.createDateFormat(getContext(), R.string.sc_date_pattern_with_timezone);
		// myTime formats the device clock and ownTime formats the server time; both go into the
		// message in that order, and the dialog button opens the system date settings.
		final String myTime = format.format(System.currentTimeMillis());
		final String ownTime =  format.format(serverTime);
		
		final String dialogMessage = String.format(getContext().getString(R.string.sc_dlg_aws_time_too_skewed_title), myTime, ownTime);
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getContext().startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
			}
		};
		
		SCMessageBox.show(
			getContext(),
			getHandler(),
			R.string.sc_std_error_title,
			dialogMessage,
			R.string.sc_dlg_aws_time_too_skewed_btn_setup,
			listener
		);
	}
    
    
    
    
    /**
     * Hides the action button and resets the event status to 0 before the download starts, so that
     * the status icon no longer shows the previous state.
     */
    protected void onDownloadRichMediaContent(boolean userInitiated, boolean force) {
    	setVisibility(getViewHolder().getButtonAction(), false);			
    	
    	getData().setStatus(0);
    	onDecorateStatusIcon();
		
		RichMessageManager.instance().download(getData(), userInitiated, force);
	}
	
	
	/**
	 * Does nothing until both data and type exist; the determinate bar appears only for
	 * downloadable types, while the idle bar is always shown and the overlay hidden.
	 */
	private void updateRichProgressVisibility() {
		if(getData() == null || _richMessageType == null) {
			return;
		}
		
		int isDownload = _richMessageType.isDownloadable() ? View.VISIBLE : View.GONE;
		
		getHandler().post(new VisibilitySetter(getViewHolder().getProgressBar(), isDownload));
		getHandler().post(new VisibilitySetter(getViewHolder().getProgressBarIdle(), View.VISIBLE));
		getHandler().post(new VisibilitySetter(getViewHolder().getImageOverlay(), View.GONE));
	}
	
	protected void onRichMessageError(String messageKey, String path, DownloadState state, final Object[] status) {
		// The first status element must be an Integer result code; any other shape is ignored, and
		// the retry button is not shown.
		if(status == null || status.length == 0 || !(status[0] instanceof Integer)) {
			return;
		}
		
		try {
			final int resultCode = (Integer)status[0];
			
			onDecorateStatusIcon();
			
			// Every recognized error shows the action button relabelled as retry, whatever the
			// result code.
			getHandler().post(new VisibilitySetter(getViewHolder().getButtonAction(), View.VISIBLE));
			if(getViewHolder().getButtonAction() instanceof TextView) {					
				getHandler().post(new TextSetter((TextView)getViewHolder().getButtonAction(), getContext().getString(R.string.sc_rich_message_btn_retry)));
			}
			switch(resultCode) {
				// time too skewed
				case -100:
					if(getData().getManager().getEventType() == SCBoardEventType.MessageOut) {
						onOutgoingErrorTimeTooSkewed();
					} else {
						onIncomingErrorTimeTooSkewed();
					}
					
					break;
				// general error
				case -1:
					// For outgoing messages a general error also opens the clock-skew dialog; for
					// incoming messages nothing more happens.
					if(getData().getManager().getEventType() == SCBoardEventType.MessageOut) {
						onOutgoingErrorTimeTooSkewed();
					} else {
						onIncomingErrorGeneral();
					}
					break;
				default:
					
					break;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
				
	}
	
	/**
	 * The play overlay is shown only for a Video whose download has Finished; every other type or
	 * state hides the overlay.
	 */
	protected void onUpdateOverlay(final DownloadState state) {
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				final IBoardListItemRichViewHolder vh = getViewHolder();
				if(vh == null) {
					Ln.w("fc_error", "* * * Warning: DefaultBoardListItemRichMediator.onUpdateOverlay() - ViewHolder is null!");
				} else if(_richMessageType == SCRichMessageType.Video && state == DownloadState.Finished) {
					if(vh.getImageOverlay() != null) {
						vh.getImageOverlay().setVisibility(View.VISIBLE);
						vh.getImageOverlay().setImageResource(R.drawable.sc_std_overlay_play_normal_src);
					}
				} else {
					new VisibilitySetter(vh.getImageOverlay(), View.GONE).run();
				}
			}
		});
	}
	
	/**
	 * Returns true only when the media URI is non-empty; there is no further lookup, so anything
	 * else yields false.
	 */
	public boolean isMediaAvailable() {
		Ln.d("fc_tmp", "SCBoardListItemRichController.isMediaAvailable()...");
		boolean result = false;
		if(getData() == null) {
			Ln.d("fc_tmp", "SCBoardListItemRichController.isMediaAvailable()... - data is null!");
			return false;
		} 

			
		if(!StringUtils.isEmpty(getData().getManager().getMediaUri())) {
			Ln.d("fc_tmp", "SCBoardListItemRichController.isMediaAvailable()... - media uri is already valid -> true!");
			return true;
		}
		// TODO: resolve on demand!
		Ln.d("fc_tmp", "SCBoardListItemRichController.isMediaAvailable()... implement me!");
				
		return result;
	}
		
	@Override
	public void update(RichMessageDownloadSubject subject, RichMessageStatus status) {
		Ln.d("fc_tmp", "SCBoardListItemRichController.update(): %s", status);
		if(getViewHolder().getProgressBar() == null) {
			return;
		}
			
		int value = 0;
		boolean progressVisible = false;
		boolean imageOverlay = true;
		Bitmap thumb = null;
		
		switch(status.status) {
			// Status 1 shows the bar at 0, status 2 shows it at status.value, and both keep the
			// overlay visible. Status 4 hides the overlay and loads a thumbnail from the path in
			// status.description. Any other status hides both the bar and the overlay.
			case 1:
				progressVisible = true;
				break;
			case 2:
				progressVisible = true;
				value = status.value;
				break;
			case 4: 
				imageOverlay = false;
				String thumbPath = status.description;
				if(!StringUtils.isEmpty(thumbPath)) {
					try {
						thumb = BitmapCache.instance().getLocalBitmap(thumbPath);
						Ln.d("fc_tmp", "SCBoardListItemRichController.update() - thumb: %s", thumb);
					} catch(Exception ex){
						ex.printStackTrace();
					}
				}
				break;
			default:
				imageOverlay = false;
				break;
		}						
		
		final int finalProgress = value;
		final boolean finalProgressVis = progressVisible;
		final boolean finalOverlayVis = imageOverlay;
		final Bitmap finalThumb = thumb;
				
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				setProgress(getViewHolder().getProgressBar(), finalProgress);
				setVisibility(getViewHolder().getProgressBar(), finalProgressVis);
				setVisibility(getViewHolder().getImageOverlay(), finalOverlayVis);	
				
				// A missing thumbnail leaves the current preview in place instead of clearing it.
				if(finalThumb != null) {
					setImageBitmap(getViewHolder().getImagePreview(), finalThumb);
				}
			}
		});
	}


    /**
     * Returns 0 as the default picture and ignores loaded bitmaps, so preview images are not
     * changed through this listener.
     */
    private class PreviewImageListener implements SCBitmapManager.IBitmapListener {
		
		@Override
		public int getDefaultPictureResource() {
			return 0;
		}

		@Override
		public void onRemoteBitmapLoaded(Bitmap bitmap, String requestkey) {
		}
	}
	
    private class RichMesasgingListener implements RichMessageListener {

		public void onRichMessageResolved(String messageKey, String boundName,
				String localName, SCRichMessageType type, boolean isUploading) {
			
		}

		@Override
		public void onRichMessageProgress(String messageKey, final int progress) {
			// Progress is ignored once the row has no data.
			if(getData() == null) {
				return;
			}

			
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					
					
					if(getViewHolder().getProgressBar() != null) {
						getViewHolder().getProgressBar().setProgress(progress);
					}
					updateRichProgressVisibility();
					
				}
			});
		}

		@Override
		public void onRichMessageThumbLoaded(String messageKey, String path, final Bitmap thumb) {
			boolean overlay = false;
			Ln.d("fc_tmp", "SCBoardListItemRichController.onRichMessageThumbLoaded() - %s / %s / %s", messageKey, path, thumb);
			// A play overlay is shown on the thumbnail only for videos whose media URI is already
			// set; a null thumbnail changes nothing.
			if(_richMessageType == SCRichMessageType.Video) {
				overlay = isMediaAvailable();
			}
			
			if(thumb != null) {
				final boolean showOverlay = overlay;			
				getHandler().post(new Runnable() {

					@Override
					public void run() {
						final IBoardListItemRichViewHolder vh = getViewHolder();
						if(vh == null) {
							Ln.w("fc_error", "* * * Warning: DefaultBoardListItemRichMediator.onRichMessageThumbLoaded() - ViewHolder is null!");
						} else {
							if(vh.getImagePreview() != null) {
								vh.getImagePreview().setImageBitmap(thumb);
							}
							new VisibilitySetter(getViewHolder().getImageOverlay(), showOverlay).run();
						}
					}
				
				});	
			}		
		}

		@Override
		public void onRichMessageStatus(final String messageKey, String path, final DownloadState state, final Object[] status) {
		    Ln.d("fc_tmp", "MessageItem.onRichMessageDownloadStatus() - %s / %s / %s / %s", messageKey, path, state, Arrays.toString(status));
		    try {
				// The overlay is updated for every state, before the state-specific handling
				// below.
				onUpdateOverlay(state);
			
			 
			    switch(state) {
			    	case Finished: {
				        // Caching the finished path lets the next click open the file without
				        // resolving the media URI again.
				        _richMessagePath = path;
		
				        getHandler().post(new Runnable() {
		
				            @Override
				            public void run() {
				                getHandler().post(new VisibilitySetter(getViewHolder().getProgressBar(), View.GONE));
				                getHandler().post(new VisibilitySetter(getViewHolder().getProgressBarIdle(), View.GONE));
				            }
				        });
		
		
				        // Here this is the listener itself, so DownloadManager stops sending it
				        // callbacks once the download is done.
				        DownloadManager.getInstance().unregister(this);
				        
				        onDecorateStatusIcon();
				        
						SCRichMessageType richMessageType = SCRichMessageType.create(messageKey);
						// The action button is hidden only when the type derived from the message
						// key is downloadable.
						if(richMessageType != null && richMessageType.isDownloadable()) {
							getHandler().post(new VisibilitySetter(getViewHolder().getButtonAction(), View.GONE));
                        }        
				        
			        	break;
			        }
			        case Error: {
			            // Clearing the path forces it to be resolved again on the next click, and
			            // the error handler below shows the retry button.
			            _richMessagePath = null;
				           
			            getHandler().post(new VisibilitySetter(getViewHolder().getButtonAction(), View.GONE));
			            
			            getHandler().post(new VisibilitySetter(getViewHolder().getProgressBar(), View.GONE));
			            getHandler().post(new VisibilitySetter(getViewHolder().getProgressBarIdle(), View.GONE));
				    
			            DownloadManager.getInstance().unregister(this);
			            
			            onRichMessageError(messageKey, path, state, status);

			            break;
			        }
			        default:
			            _richMessagePath = null;
			    }
		    } catch(Exception ex) {
		    	ex.printStackTrace();
		    }
		}

		@Override
		public void onRichMessageTextLoaded(String messageKey, String text) {
		    Ln.d("fc_tmp", "MessageItem.onRichMessageTextLoaded() - %s / %s", messageKey, text);
		    
	        if(!StringUtils.isEmpty(text)) {      
	            // Each comma-space becomes a line break for display; for example "Main St,
	            // Springfield" is shown on two lines, while the media data stores the original
	            // text.
	            String displayText = text.replace(", ", "\n");
	            
	            getHandler().post(new TextSetter(getViewHolder().getTextView(), displayText));
	            getHandler().post(new VisibilitySetter(getViewHolder().getTextView(), View.VISIBLE));
	            
	            if(getData().getMediaData() != null) {
	                getData().getMediaData().setMediaText(text);
	            }
	        }
		}
		
		
		@Override
		public void onRichMessageFriendResolved(String messageKey,
				final String userid, final String email, final String name, String extra) {

			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					// The friend lookup runs inside the posted runnable. An unknown user gets a
					// visible action button labelled add friend, and a known user has the button
					// hidden.
					boolean known = SCFriendManager.load(userid) != null;
					Ln.d("fc_tmp", "onRichMessageFriendResolved() - %s / %s - %s -> %b", name, email, userid, known);
					if(!known) {
						if(((IBoardListItemRichViewHolder)getViewHolder()).getButtonAction() != null && 
							((IBoardListItemRichViewHolder)getViewHolder()).getButtonAction() instanceof TextView) {
							((TextView)((IBoardListItemRichViewHolder)getViewHolder()).getButtonAction()).setText(R.string.sc_rich_message_btn_add_friend);
						}
						
						new VisibilitySetter(((IBoardListItemRichViewHolder)getViewHolder()).getButtonAction(), View.VISIBLE).run();
					} else {
						new VisibilitySetter(((IBoardListItemRichViewHolder)getViewHolder()).getButtonAction(), View.GONE).run();
					}
				}
			});
		}
	}
	
	
}
