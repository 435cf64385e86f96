/*
 * Drives the detail screen for one friend record. setData looks up the matching extra record by
 * email and lets the decorator redraw the view. The bound buttons start calls, call-me pushes,
 * message boards and invitations, and save writes edited numbers to the service in a background
 * task. _data, _extraData and _isEditing are shared state, which the decorator reads back through
 * the getters. onCreate decorates once and registers an observer so local address-book contacts
 * reload when they change, and onDestroy removes it. Local contacts are edited in the system
 * contacts app, not inline.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.TableLayout;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.call.CallPane;
import com.belmevia.sdk.lib.lifecycle.ConnectionGuard;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.XmlUtils;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.datamanager.FriendExtraManager;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.gui.contactdetail.decorator.IContactDetailDecorator;
import com.belmevia.sdk.pub.gui.contactdetail.decorator.SCContactDetailDecorator;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCEditModusChangedEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.dialog.SCMessageBox;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.StringPair;

import java.util.UUID;

/**
 * This class represents the userController for a contact detail view where you can
 * see all details of a C2call user/contact.
 * <br/><br/>
 * This includes the following 
 *  - Invite a user to the C2call network.
 *  - Start a C2call call (with audio or with video).
 *  - Send a push message.
 *  - Add phone numbers.
 *  - Edit contact details of a C2call SCFriendExtraData entity.
 */
public class SCContactDetailController extends 
	SCBasePictureController<IContactDetailViewHodler> implements
	IContactDetailController{
	
	/**
	 * Null until setData receives a non-null value; call, push and message actions check it and do
	 * nothing while it is unset.
	 */
	private SCFriendData _data;
	/**
	 * Extra record found by the contact's email; setData reassigns it only when the new contact
	 * has an email, and null here is what enables the invite action.
	 */
	private SCFriendExtraData _extraData;
	/**
	 * Inline edit mode for non-local contacts; save uploads only while this is true.
	 */
	private boolean _isEditing = false;
	/**
	 * Shows, hides and enables widgets per contact type; setContactDetailDecorator never assigns
	 * null, and onUpdate depends on that.
	 */
	private IContactDetailDecorator _detailDecorator = new SCContactDetailDecorator();
	
	/**
	 * Passing the controller's handler to the constructor makes contact change notifications
	 * arrive on that handler's thread.
	 */
	private final ContentObserver _contactObserver = new ContentObserver(getHandler()) {
        @Override
        public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                
                Ln.d("fc_tmp", "SCContactDetailController.onChange()");
                
                try {
                	// Nothing is shown yet, so there is nothing to reload.
                	if(_data == null) {
                		return;
                	}
                	
                	// Only contacts from the local address book are reloaded; other contacts are
                	// left as they are.
                	if(!_data.getManager().isLocal()) {
                		return;
                	}
                	
                	// The user id is parsed as the numeric address-book contact id; a non-numeric
                	// id throws NumberFormatException, which the catch below only prints.
                	final SCFriendData newData = 
                		ContactsContractUtil.loadContact(getContext(), 
                				Long.parseLong(SCContactDetailController.this.getUserid()));
                	
                	// Posting defers setData to a later handler message instead of running it
                	// inside this callback.
                	getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							setData(newData);
						}
					});
                	
                }
                catch(Exception e) {
                	// On any failure the view keeps its current data.
                	e.printStackTrace();
                }
                    
        }
	};
	
	/**
	 * Only passes the root view and layout description on; the contact arrives later through
	 * setData.
	 */
	public SCContactDetailController(View itemRoot, SCViewDescription description) {
		super(itemRoot, description);
	}
	
    @Override
    public void onCreate(Activity activity, SCActivityResultDispatcher resultDispatcher) {
    	super.onCreate(activity, resultDispatcher);    
    	
        // Decorates once at creation with whatever data is set at this point.
        update(true, true);
		// The true argument makes the observer fire for changes to descendant URIs of the contacts
		// table as well.
		activity.getContentResolver().
			registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, _contactObserver);    	
    }
    
	@Override
	public synchronized void onDestroy() {
		// Unregisters before the base teardown so that no further contact changes reach this
		// controller after it is destroyed.
		getContext().getContentResolver().unregisterContentObserver(_contactObserver);					
		super.onDestroy();
	}
  
    /**
     * Assigns a different contact detail decorator objects that is responsible for
     * marking those UI elements as visible/invisible or enabled/disabled that are only
     * available for a certain contact type. 
     * <br/><br/>
     * If the provided detail decorator is <code>null</code> then the default decorator implementation 
     * will be restored. 
     * 
     * @param detailDecorator The detail decorator to assign.
     * @see {@link SCContactDetailDecorator}
     */
    public void setContactDetailDecorator(IContactDetailDecorator detailDecorator) {
    	_detailDecorator = detailDecorator != null ? detailDecorator : new SCContactDetailDecorator();
    }

    /* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#setData(com.belmevia.sdk.pub.db.data.SCFriendData)
	 */
    @Override
    public void setData(SCFriendData data) {    
		// A null argument is ignored: data, extra record and decoration stay as they were.
		if(data != null) {
			Ln.d("fc_tmp", "SCContactDetailController.setData() - email: %s", data.getEmail());
		}
        if(data != null) {
        	_data = data;        	
        	if(_data.getEmail() != null) {
        		// When no record matches, _extraData becomes null, which later enables the invite
        		// flow and makes save skip the upload.
        		_extraData = FriendExtraManager.queryByEmail(_data.getEmail());
        		if(_extraData != null) {
        			// Refreshes the found record before the decorator reads it below.
        			_extraData.getManager().refresh();
        		}
        		Ln.d("fc_tmp", "SCContactDetailController.setData() - set extra data: %s, id: %s", 
        				_extraData, _extraData != null ? _extraData.getId() : null);
        	}
			// The decorator reads the new state back through this controller's getters.
			if(_detailDecorator != null) {
				_detailDecorator.decorate(this);
			}
        }
    }
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#getData()
	 */
    @Override
    public SCFriendData getData() {
        return _data;
    }
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onButtonVideoCallClick(android.view.View)
	 */
    @Override
	public void onButtonVideoCallClick(View v){
        call (true);        
    }
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onButtonCallClick(android.view.View)
	 */
    @Override
    public void onButtonCallClick(View v) {
    	call(false);
    }
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onButtonMessageClick(android.view.View)
	 */
    @Override
    public void onButtonMessageClick(View v) {
    	sendMessage();
    }
    
    /**
     * Start the invitation workflow for the current contact.
     */
    @Override
    public void onButtonInviteClick(View v){
	        
         //only if there is no c2call account associated with this mail
         if (_extraData==null)
        {
            // Reaching here means no extra record matched the email; when one exists, the click
            // does nothing.
            String name = _data.getDisplayName();
            StringPair names = new StringPair(null, null);

            // A display name containing '@' is treated as an address, so both name parts stay null
            // and the invite carries only the email.
            if(!name.contains("@")) {
                String fullname = _data.getDisplayName();

                // An empty display name is kept whole as the first name, with no last name.
                if (StringUtils.isEmpty(fullname) || StringUtils.isEmpty(" "))
                {
                    names = new StringPair( fullname, null );
                }
                else
                {
                    // Splits at the last space: "Mary Jane Doe" gives first name "Mary Jane" and
                    // last name "Doe"; a name with no space becomes the first name alone.
                    int nIndex = fullname.lastIndexOf(" ");
                    if (nIndex < 0)
                    {
                        // means there is no whitespace in the string
                        names = new StringPair( fullname, null );
                    }
                    else
                    {
                        String firstname = fullname.substring(0, nIndex);
                        String lastname = fullname.substring( nIndex + " ".length() );
                        names = new StringPair( firstname , lastname );
                    }
                }
            }

            // Either name part may be null here.
            SCInvitation invite = new SCInvitation
            (
                  names.first
                , names.second
                , _data.getEmail()
            );
            
            // Opens the invite screen with the sc_invite layout, passing the clicked view.
            C2CallSdk.startControl().openInvite(getContext(), v, R.layout.sc_invite, invite, StartType.Auto);
        }

    }
    
    /** Creates a choice dialog for adding extra phone numbers to a user. 
     * 
     */
	@Override
	public SCChoiceDialog onCreateAddNumberDialog() {		
		// Subclasses can override this to supply another dialog or return null.
		return C2CallSdk.dialogFactory().createAddNumberDialog(this);
	}
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onButtonAddNumberClick(android.view.View)
	 */
    @Override
	public void onButtonAddNumberClick(View v) {

        Ln.d("fc_tmp", "SCContactDetailController.addNumberClicked()");        
        SCChoiceDialog d = onCreateAddNumberDialog();
        
        // A null dialog means nothing is shown.
        if(d != null) {
        	d.show();
        }
        
    }
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onSectionAddNumberClick(android.view.View)
	 */
    @Override
    public void onSectionAddNumberClick(View v) {
    	// Clicking the whole add-number section acts exactly like the add-number button.
    	onButtonAddNumberClick(v);
    }
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onButtonSaveClick(android.view.View)
	 */
    @Override
    public void onButtonSaveClick(View v) {
    	 save();
    }
    
    /**
     * Toggle favorite status of user represented by the current model.
     */
    public boolean toggleFavorite (){
        // Reads the old flag first; the method returns that old state, so true means the contact
        // was just removed from favorites.
        boolean isFav = _data.getManager().isFavorite();
        getData().getManager().setFavorite(!isFav);
        
        if (_detailDecorator != null){
        	// Asks the decorator to refresh only the favorite state, not the whole view.
        	_detailDecorator.onDecorateFavorite(this);
        }
        
        String msg;
        if(isFav) {
            msg = String.format(getContext().getString(R.string.sc_msg_friend_removed_favorite), _data.getManager().getDisplayName());
            
        }
        else {
            msg = String.format(getContext().getString(R.string.sc_msg_friend_added_favorite), _data.getManager().getDisplayName());
        }
        	
        Ln.d("fc_tmp", "SCContactDetailController.toggleFavorite() - %b => %s", isFav, msg);
        
        return isFav;
    }
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onIconFavoriteClick(android.view.View)
	 */
    @Override
    public void onIconFavoriteClick(View v) {
    	toggleFavorite();
    }
    
    /**
     * Creates a ContactDetailViewHolder instance.
     * If you have a customized subclass of ContactDetailViewHolder, you must override this method.
     * 
     * @param v The contact detail view where the view holder belongs to
     * @param layout The view description
     * @return Returns a contact detail view holder instance or a subclass instance if you overrode this method
     */
    @Override
    protected IContactDetailViewHodler onCreateViewHolder(View v, SCViewDescription layout) {
        return new SCContactDetailViewHolder(v, layout);
    }

    @Override
    protected void onBindViewHolder(IContactDetailViewHodler root) {
    	// Binds the base picture widgets first, then one listener per action widget; each binder
    	// skips widgets that the layout does not provide.
    	super.onBindViewHolder(root);    	
    	onBindButtonVideoCall(root);
    	onBindButtonCall(root);
    	onBindButtonMessage(root);
    	onbindButtonInvite(root);
    	onBindButtonAddNumber(root);
    	onBindSectionAddNumber(root);
    	onBindButtonSave(root);
    	onBindIconFavorite(root);
    }
    
    
    /**
     * Assign an onClickListener to the Button
     */
    private void onBindButtonVideoCall(IContactDetailViewHodler viewHodler){
    	View button = viewHodler.getItemButtonVideoCall();
    	if(button != null) {
        	// Forwarding through the public click method lets a subclass override of
        	// onButtonVideoCallClick take effect; the other binders follow the same pattern.
        	button.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				onButtonVideoCallClick(v);
    			}
    		});    		
    	}
		
	}
    
    /**
     * Assign an onClickListener to the Button
     */
    private void onBindButtonCall(IContactDetailViewHodler viewHodler) {
    	View button = viewHodler.getItemButtonCall();
    	
    	if(button != null) {
    		button.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				onButtonCallClick(v);
    			}
    		});    		
    	}
    }

    /**
     * Assign an onClickListener to the Button
     */
    private void onBindButtonMessage(IContactDetailViewHodler viewHolder) {

    	View button = viewHolder.getItemButtonMessage();
    	if(button != null) {
        	button.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				onButtonMessageClick(v);
    			}
    		});    		
    	}
    }

    /**
     * Assign an onClickListener to the Button
     */
    private void onbindButtonInvite(IContactDetailViewHodler viewHodler){
    	View button = viewHodler.getItemButtonInvite();
    	
    	if(button != null) {
        	button.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				onButtonInviteClick(v);
    			}
    		});          	
    	}
    }

    private void onBindButtonAddNumber(IContactDetailViewHodler viewHolder) {
    	View v = viewHolder.getItemButtonAddNumber();
    	if(v != null) {
    		v.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				onButtonAddNumberClick(v);
    			}
    		});
    	}
    }

    private void onBindSectionAddNumber(IContactDetailViewHodler viewHolder) {
    	View v = viewHolder.getItemSectionAddNumber();
    	if(v != null) {
    		v.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				onSectionAddNumberClick(v);
    			}
    		});
    	}    	
    }
    
    private void onBindButtonSave(IContactDetailViewHodler viewHolder) {
    	View v = viewHolder.getItemButtonSave();
    	if(v != null) {
    		v.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				onButtonSaveClick(v);
    			}
    		});        		
    	}
    }

    /**
     * The favorite icon is bound like the buttons, and each click toggles the stored favorite
     * flag.
     */
    private void onBindIconFavorite(IContactDetailViewHodler viewHodler) {
    	View ico = viewHodler.getItemIconFavorite();
    	if(ico != null) {
    		ico.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				onIconFavoriteClick(v);
    			}
    		});
    	}
    					
	}

    /**
     * Perform actual call action. If the contact is only reachable via push,
     * a call-me push message is sent instead.
     */
    private void call(boolean withVideo){

        if(getData() != null) {
            // Nothing happens unless showOfflineToast returns false.
            if(!ConnectionGuard.showOfflineToast(getContext(), null)) {
            	// On the push path the withVideo choice is dropped.
            	if(getData().getManager().getStatus() == SCOnlineStatus.Push) {
            		push ();
            	}
            	else {
                    onCall(getUserid(), withVideo);
            	}
            }
        }        
    }
    
    /**
     * The isSip flag is set when StringUtils.isNumeric accepts the id, so "12345" gives true and
     * "a1b2" gives false; the last argument is false in both cases.
     */
    protected void onCall(String userid, boolean withVideo) {
    	boolean isSip = StringUtils.isNumeric(userid);
    	CallPane.getInstance().call(this, userid,  isSip, withVideo, false);
    }

    protected String getCallmePushMessage() {
    	// Reads the push text stored in settings under key_defaultPushMessage, with the
    	// sc_push_default_text resource as the default.
    	return SettingsStore.getStringPref(getContext(), getContext().getString(R.string.key_defaultPushMessage), getContext().getString(R.string.sc_push_default_text));
    }
    
    private void push () {
         if (getData() != null)
         {
             if(!ConnectionGuard.showOfflineToast(getContext())) {
	        	 // The text is read before the task starts, so only the send itself runs in
	        	 // doInBackground.
	        	 final String msg = getCallmePushMessage();
	        	 
	        	 new SimpleAsyncTask<Boolean>(getContext()) {
	
					@Override
					protected Boolean doInBackground(Void... params) {
						return onSendCallmePush(msg);
					}
	
					@Override
					protected void onSuccess(Boolean success) {
						// Shows sc_msg_push_sent when the send reported true and the generic error
						// message otherwise.
						if(success) {
				            SCMessageBox.showInfo(getContext(), getContext().getString(R.string.sc_msg_push_sent));
						}
						else {
							SCMessageBox.showError(getContext(), getContext().getString(R.string.sc_msg_unknown_error));
						}
					}
	        		 
	        	 }.execute();
             }
         }
     }

     /**
      * Runs inside the background task started by push; subclasses can override it and return
      * whether the push was sent.
      */
     protected boolean onSendCallmePush (String msg){
    	boolean send = C2CallServiceMediator.getInstance().
    			sendPushMessage(1, getUserid(), msg);

    	return send;
     }
     
    private void sendMessage() {
    	if(getData() != null) {
            if(!ConnectionGuard.showOfflineToast(getContext(), null)) {
            	// Opens the message board for this user as an activity, with the message button as
            	// the origin view.
            	C2CallSdk.instance().getStartControl().openBoard (
            		getContext(), 
            		getViewHolder().getItemButtonMessage(),
            		R.layout.sc_board, 
            		getUserid(), 
            		StartType.Activity);            	
            }
    	}
    }

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onCreateExtraDataIfNecessary()
	 */
    @Override
    public boolean onCreateExtraDataIfNecessary() {
		boolean isNew = false;
		if(_data != null && _extraData == null) {
			// A UUID's 36-character form loses its four dashes, leaving a 32-character id.
			String id = UUID.randomUUID().toString().replace("-", "");
			String email = _data.getEmail();
			// The new record takes the contact's email, and true is returned; existing records or
			// a missing contact return false.
			_extraData = new SCFriendExtraData(id, email);
			isNew = true;
		}		
		return isNew;
	}

    protected void onEditModusChanged(boolean value) {
		// Redecorates the whole view for the new mode before SCEditModusChangedEvent reaches the
		// listeners.
		if(_detailDecorator != null) {
			_detailDecorator.decorate(this);
		}
		
		fireEvent(new SCEditModusChangedEvent());
    }
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#save()
	 */
    @Override
    public void save () {
    	Ln.d("fc_tmp", "SCContactDetailControl.save()");
    	// With no contact, no extra record, or edit mode off, there is nothing to upload, so it
    	// only leaves edit mode, redecorates and hides the save button.
    	if(_data == null || _extraData == null || !_isEditing) {
    		setEditing(false);
			onUpdate(false, true);    		
			if(getViewHolder().getItemButtonSave() != null) {
				getViewHolder().getItemButtonSave().setVisibility(View.GONE);
			}
			return;
    	}
    	try {
	    	// The upload runs in a SimpleAsyncTask so that the service call happens in
	    	// doInBackground.
	    	SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>(getContext(), 500) {
	
				@Override
				protected Boolean doInBackground(Void... params) {
					// Copies the table rows into the extra record first, so the emptiness check
					// below sees the edited numbers.
					onUpdateExtraNumbers();
					Ln.d("fc_tmp", "SCContactDetailControl.save() - start background task");

					boolean success = false;
					
					// With an empty phone number mask the contact is removed from the service by
					// its id; otherwise the record is written as XML.
					if(_extraData.getManager().getPhoneNumberMask(false).isEmpty()) {
						String contactID = _extraData.getId(); 
						Ln.d("fc_tmp", "SCContactDetailControl.save() - removing contact: %s", contactID);
						success = C2CallServiceMediator.getInstance().removeContact(contactID, true);
					}
					else {
						// Empty numbers are dropped before serializing, so they are not written.
						_extraData.getManager().removeEmptyNumbers();
						String req = XmlUtils.toXml(_extraData);
						Ln.d("fc_tmp", "SCContactDetailControl.save() - xml: %s", req);
						success = C2CallServiceMediator.getInstance().writeContact(req);
					}
					
					return success;
				}

				@Override
				protected void onSuccess(Boolean success) {
					// Leaves edit mode, redecorates and hides the save button once the task has
					// delivered its result.
					setEditing(false);
					onUpdate(false, true);
					
					if(getViewHolder().getItemButtonSave() != null) {
						getViewHolder().getItemButtonSave().setVisibility(View.GONE);
					}						
				}
				
				@Override
				protected void onFinished() {
					// Keeps the soft keyboard hidden in the activity window after the task ends.
					getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
	    		
	    	};
			task.setCancelable(true);
    		task.execute();
    	}
    	catch(Exception e) {
    		// If the task cannot be started, the stack trace is only printed and edit mode stays
    		// on.
    		e.printStackTrace();
    	}
    }

    protected void onUpdateExtraNumbers () {
    	Ln.d("fc_tmp", "SCContactDetailController.onUpdateExtraNumbers()");
		TableLayout table = getViewHolder().getItemTableExtraNumbers();    		

		if(table != null) {
			// Clears all stored numbers before re-reading the rows, so a number without a row is
			// dropped; with no table, the stored numbers are left untouched.
			_extraData.getPhoneNumbers().clear();
			
			for(int i = 0; i < table.getChildCount(); i++) {
				View row = table.getChildAt(i);
				// Rows that are not IContactDetailNumberRow are logged and skipped, so they
				// contribute no number.
				if(!(row instanceof IContactDetailNumberRow)) {
					Ln.w("fc_tmp", "* * * Warning: SCContactDetailController.onUpdateExtraNumbers() - table row '%s' should implement 'IContactDetailNumberRow'", row);
					continue;
				}
				String number = ((IContactDetailNumberRow)row).getNumber();
				SCPhoneNumberType type = ((IContactDetailNumberRow)row).getType();
								
				Ln.d("fc_tmp", "SCContactDetailController.onUpdateExtraNumbers() - number: %s, type: %s", number, type);
				
				// An empty row removes the number of its type; otherwise the row's number is set
				// for that type.
				if(StringUtils.isEmpty(number)) {
					_extraData.getManager().removeNumber(type);					
				}
				else {
					_extraData.getManager().setPhoneNumber(type, number);
				}
					
			}    			
		}		
	}    
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#setEditing(boolean)
	 */
	@Override
	public void setEditing(boolean value) {
		Ln.d("fc_tmp", "SCContactDetailController.setEditing() - %b",value);
		// For local address-book contacts the value is ignored: the system contact editor is
		// opened and _isEditing stays unchanged.
		if(getData().getManager().isLocal()) {
			onEditAddressbookContact();	
		}
		else {
			_isEditing = value;			
			onEditModusChanged(value);
		}		
	}
		
	protected void onEditAddressbookContact() {
		if(getData().getManager().isLocal()) {
			Intent edit = new Intent(Intent.ACTION_EDIT);
			// Appends the numeric user id to the contacts URI; for example, id "42" gives
			// .../contacts/42, which ACTION_EDIT then opens.
			edit.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(getUserid())));
			getContext().startActivity(edit);			
		}
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#isEditing()
	 */
	@Override
	public boolean isEditing() {
		return _isEditing;
	}

    /**
     * Private synchronized entry used by onCreate; it passes both flags straight to onUpdate.
     */
    private synchronized void update(boolean success, boolean noPictureDelay) {
    	onUpdate(success, noPictureDelay);
    }
    
    /**
     * Re-decorates the UI from the current data.
     *
     * @param success
     * @param noPictureDelay
     */
    protected synchronized void onUpdate(boolean success, boolean noPictureDelay) {
    	// Throws IllegalStateException at once when no decorator is set.
    	if(_detailDecorator == null) {
    		throw new IllegalStateException("ContactDetailDecorator must not be null");
    	}
    	_detailDecorator.decorate(this);
    }

    protected boolean onSendSMS(String mobile){
        // open a board for the formatted number
    	PhoneNumberConverter conv = PhoneNumberConverter.getDefault();
    	// Formats with the default converter; an empty result opens no board and returns false.
    	String cleanMobile = conv.format(mobile, true);
        
    	if (StringUtils.isEmpty(cleanMobile))
        {
            return false;
        }

        // The board is keyed by the formatted number itself, not a user id, and has no anchor
        // view.
        return C2CallSdk.instance().getStartControl().openBoard(getContext(), null, R.layout.sc_board, cleanMobile, StartType.Auto);
    }
    
    protected boolean onCallNumber(String number) {
    	PhoneNumberConverter conv = PhoneNumberConverter.getDefault();
    	String cleanNumber = conv.format(number, true);
        if (!StringUtils.isEmpty(cleanNumber))
        {
            // Places a voice call to the formatted number; onCall sets isSip from whether that
            // number is numeric.
            onCall(cleanNumber, /*withVideo*/false);
            return true;
        }
        else {
        	return false;
        }
    	
    }
    
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onNumberDeleteClicked(android.view.View, com.belmevia.sdk.pub.common.SCPhoneNumberType)
	 */
	@Override
	public void onNumberDeleteClicked(View v, SCPhoneNumberType type) {
		// Clears the number of that type by setting it to null; without an extra record nothing
		// changes.
		if(_extraData != null && _extraData.getManager() != null) {
			_extraData.getManager().setPhoneNumber(type, null);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onNumberTextChanged(android.view.View, com.belmevia.sdk.pub.common.SCPhoneNumberType, java.lang.CharSequence)
	 */
	@Override
	public void onNumberTextChanged(View v, SCPhoneNumberType type, CharSequence s) {
		if(_extraData == null) {
			return;
		}
	}

	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onNumberSmsClicked(android.view.View, com.belmevia.sdk.pub.common.SCPhoneNumberType, java.lang.String)
	 */
	@Override
	public void onNumberSmsClicked(View v, SCPhoneNumberType type, String number) {
		// The row type is not consulted; only the number is used.
		onSendSMS(number);
	}
	
	/* (non-Javadoc)
	 * @see com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController#onNumberCallClicked(android.view.View, com.belmevia.sdk.pub.common.SCPhoneNumberType, java.lang.String)
	 */
	@Override
	public void onNumberCallClicked(View v, SCPhoneNumberType type, String number) {
		onCallNumber(number);
	}

	@Override
	public String getUserid() {
		// Null while no data is set; otherwise the friend record's id, which for local contacts is
		// parsed as the numeric contacts id.
		return _data != null ? getData().getId() : null;
	}
	
	@Override
	public SCFriendExtraData getExtraData() {
		return _extraData;
	}

}
