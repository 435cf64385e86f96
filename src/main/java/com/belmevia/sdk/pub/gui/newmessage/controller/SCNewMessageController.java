/*
 * Drives a compose-message screen that sends either an SMS, when the recipient id is a phone
 * number, or a chat message, optionally with a rich-media attachment and a parallel Facebook post.
 * It binds click, touch and text listeners on the view holder and leaves every visual update to a
 * decorator, which callbacks check for null because onDestroy clears it. A recipient change
 * arrives either as a NumberPicked controller event from the picker popup or as an
 * SCPickNumberEvent on the core event bus. Both paths resolve the contact in the background and
 * call setData, which starts an SMS price lookup and redecorates. An attachment is chosen through
 * a rich-media dialog, and the activity result comes back through onRichMediaSelectionFinished.
 * onCreate subscribes to the event bus, and onDestroy cancels the price task and unsubscribes.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.xml.BillingParser;
import com.belmevia.sdk.lib.util.SmsSender;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.lib.util.BitmapExtra;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.pub.activities.resulthandlers.NewMessageRichMediaResultHandler;
import com.belmevia.sdk.pub.activities.resulthandlers.SCRichMediaResultHandler;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCPickNumberEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCNumberPickedEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.newmessage.decorator.INewMessageDecorator;
import com.belmevia.sdk.pub.gui.newmessage.decorator.SCNewMessageDecorator;
import com.belmevia.sdk.pub.gui.picknumber.controller.PickNumberFactory;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;

public class SCNewMessageController extends SCBaseController<INewMessageViewHolder> implements SCRichMediaResultHandler.OnFinishListener, IControllerRequestListener, INewMessageController {

	/**
	 * Constants
	 */
	public static final String	TAG_PICKNUMBER		= "tag_newmessage_picknumber";

	
	
	/**
	 * Members
	 */
	private INewMessageDecorator	_decorator = null;
	/**
	 * Pending attachment, where null means a text-only message. It is set by a rich-media
	 * selection or setSendObject, and it is cleared by clearAttachment and after a successful
	 * send.
	 */
	private SCBaseRichMessageSendObject _sendObject;
	/**
	 * Kept so that a new price lookup can cancel the previous one and onDestroy can cancel one
	 * still in flight.
	 */
	private SimpleAsyncTask<?>  _priceInfoUpdateTask;
	/**
	 * Written from the price task's background thread. sendSms refuses to send while it is null,
	 * so no SMS goes out until a lookup has succeeded.
	 */
	private SCMoneyAmount			_smsPrice = null;
	/**
	 * Recipient, which is null when the two-argument constructor is used; isSms, sendMessage,
	 * sendSms and onButtonAttachClicked check for null before use.
	 */
	private SCFriendData _contact;

	

	
	/**
	 * Ctor's
	 * @param item
	 */
	public SCNewMessageController(View item, SCViewDescription viewDescription, IControllerRequestListener requestListener, SCFriendData contact) {
		super(item, viewDescription, requestListener);
	    _contact = contact;
		// Created after the base constructor has run; subclasses can supply their own decorator by
		// overriding onCreateDecorator.
		_decorator = onCreateDecorator();
	}

	public SCNewMessageController(View item, SCViewDescription viewDescripton) {
		this(item, viewDescripton, null, null);
	}
	
	
	
	
	/**
	 * Overrides
	 */
	protected INewMessageDecorator onCreateDecorator(){
	    return new SCNewMessageDecorator();
	}
	
    @Override
    public void onCreate(Activity activity, SCActivityResultDispatcher dispatcher) {
        super.onCreate(activity, dispatcher);
        // Registers onEventMainThread for SCPickNumberEvent delivery; onDestroy makes the matching
        // unsubscribe call.
        SCCoreFacade.instance().subscribe(this);
    }
	
	@Override
	public synchronized void onDestroy() {
		// Cancels an in-flight price lookup, and nulls the decorator so that pending async
		// callbacks, which all test _decorator, skip their UI updates.
		if(_priceInfoUpdateTask != null && !_priceInfoUpdateTask.isCancelled()){
			_priceInfoUpdateTask.cancel(true);
			_priceInfoUpdateTask = null;
		}
		_decorator = null;
		
		SCCoreFacade.instance().unsubscribe(this);
		super.onDestroy();
	}
	
	
	public void setDecorator(INewMessageDecorator decorator){
	    Ln.d("fc_tmp", "SCNewMessageController.setDecorator() - decorator: %s", decorator);
	    _decorator = decorator;
	    // The decorator must be non-null, since it is applied to the whole controller at once.
	    _decorator.decorate(this);
	}
	
	
	@Override
	public void onViewAttachedToWindow(View view) {
		super.onViewAttachedToWindow(view);
	}
	

	
	@Override
	public void onActivityResult(int request, int result, Intent data) {
        Ln.d("fc_tmp", "----- --- SCNewMessageController.onActivityResult() - request: %d, result: %d", request, result);
		// Passes this controller as the finish listener, so the chosen media returns through
		// onRichMediaSelectionFinished; the contact id is read without a null check here.
		NewMessageRichMediaResultHandler.instance().onActivityResult(getContext(), getFragment(), request, result, data, _contact.getId(), this);	
	}
	

	@Override
	public void onRichMediaSelectionFinished(
			final SCBaseRichMessageSendObject sendObject) {
	    Ln.d("fc_tmp", "----- --- SCNewMessageController.onRichMediaSelectionFinished() - %s", sendObject);

        // A null result, meaning nothing was selected, leaves the current attachment and preview
        // unchanged.
        if(sendObject != null) {
			_sendObject = sendObject;

			// Width and height come from the same dimension, so the preview is square.
			final int w = (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size);
			final int h = (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size);
			
			new AsyncTask<Void, Void, Bitmap>(){
    			@Override
    			protected Bitmap doInBackground(Void... params) {
    				// The thumbnail is built off the UI thread because creating it may decode
    				// media.
    				Bitmap bmp = sendObject.createThumb(getContext(), w, h);
    				return bmp;
    			}
    			
    			@Override
    			protected void onPostExecute(Bitmap result) {
    				if(result != null){
    					// Rescaled to exactly w by h before display.
    					result = BitmapExtra.scaleBitmap(result, w, h);
    				}
                                
    				// The decorator is null if the controller was destroyed while the thumbnail
    				// was being built.
    				if(_decorator != null){
    				    _decorator.decorateRichMessageThumb(SCNewMessageController.this, result);
    				    _decorator.decorateContainerShare(SCNewMessageController.this);
    				    _decorator.decorateSendButton(SCNewMessageController.this);
    				}
    			}   			
			}.execute();
		}
	}
	
	
    @Override
    public SCMoneyAmount getPriceInfo(){
        // Null until a lookup succeeds. For a non-phone contact it keeps whatever an earlier
        // lookup stored.
        return _smsPrice;
    }
    
    @Override
    public void setSendObject(SCBaseRichMessageSendObject object){
        // Changing the attachment can change whether sending is possible, so the send button and
        // share container are redecorated.
        _sendObject = object;
        if(_decorator != null){
            _decorator.decorateSendButton(this);
            _decorator.decorateContainerShare(this);
        }
    }
    
    @Override
    public SCBaseRichMessageSendObject getSendObject(){
        return _sendObject;
    }

    
    @Override
    public void setData(SCFriendData data) {
        _contact = data;
        // The lookup is asynchronous: decorate runs at once, and decoratePriceInfo follows later
        // from the task's onSuccess.
        onUpdatePriceInfo();
        if(_decorator != null){
            _decorator.decorate(this);
        }
    }
    
    
    @Override
    public void onEmptyDataSet(){
        // With no contact data, the picker opens anchored on the name view.
        onButtonChangeContactClicked(getViewHolder().getItemTextName());
    }
    
    @Override
    public SCFriendData getData(){
        return _contact;
    }
    
    
    @Override
    public void onTextMessageChanged(final Editable s) {
        if(_decorator != null){
            // Each edit re-evaluates the send button state and the SMS character count.
            _decorator.decorateSendButton(this);
            _decorator.decorateSmsCharCount(this);
        }
    }


    @Override
    public boolean onEditMessageTouch(View v, MotionEvent event) {
        
        if(v.getId() == R.id.sc_newmessage_text){
            // Stops the parent from taking over the gesture while the finger is inside the message
            // field, so the field can scroll its own text. ACTION_UP releases it, and returning
            // false lets the field still handle the event.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        
        return false;
    }
	
    
    /**
     * Overridden by subclasses to supply a caller id
     * @return
     */
    protected String getXCallerId(){
        // Null means no caller id is passed to sendMessage or SmsSender.
        return null;
    }
	
	
	
	/**
	 * ClickHandlers
	 */
	

    @Override
    public void onButtonSendClicked(View v){
        // When the base check returns true, nothing is sent.
        if(handleMustBeOnline()){
            return;
        }
        
        new AsyncTask<Void, Void, Boolean>(){

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = false;
                
                // A phone-number recipient goes out as an SMS; any other recipient goes out as a
                // chat message.
                if(isSms()){
                    result = sendSms();
                }else{
                    result = sendMessage();
                }
                
                // send to Facebook
                if(isChecked(getViewHolder().getItemButtonShareFaacebook())){
                    // The Facebook post runs on its own thread and does not affect the returned
                    // result. The text and attachment are taken before onPostExecute can clear them.
                    final String fbMessage = getText(getViewHolder().getItemEditMessage());
                    final SCBaseRichMessageSendObject fbSendObject = _sendObject;
                    new Thread(){
                        @Override
                        public void run() {
                            FacebookManager.getInstance().sendRichMessage(getContext(), fbMessage, fbSendObject);
                        };
                    }.start();
                }
                // Reflects only the SMS or chat send, not the Facebook post.
                return Boolean.valueOf(result);
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                Ln.d("fc_tmp", "SCNewMessageController.onButtonSendClicked() - result: %b / %s", result, getRequestListener());
                // On success the text and attachment are cleared and the screen finishes. On
                // failure the input is kept so the user can retry.
                if(result){
                    
                    setText(getViewHolder().getItemEditMessage(), null);
                    clearAttachment();
                    finish();
                    
                }else{
                    Toasts.showToast(getContext(), "Sending message failed.", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }               
                
            }
        }.execute();

    }
	
    @Override
    public void clearAttachment(){
        // Passing a null thumb to the decorator removes the preview.
        _sendObject = null;
        if(_decorator != null){
            _decorator.decorateRichMessageThumb(this, null);
        }
    }
	
	@Override
	public void onButtonAttachClicked(View view) {
		// Without a recipient the dialog can't be built, because it needs the contact id.
		if(_contact == null){
			return;
		}
		// A previous attachment is discarded before a new selection starts.
		if(_sendObject != null){
		    clearAttachment();
		}
		
		SCChoiceDialog dlg = onCreateRichMessageDialog();
		if(dlg != null){
			dlg.show();
		}
	}


    protected SCChoiceDialog onCreateRichMessageDialog() {
        // The dialog offers choices depending on whether the recipient is a phone number. The
        // caller guarantees _contact is non-null.
        boolean isPhone = StringUtils.isPhoneNumber(_contact.getId());
        return C2CallSdk.dialogFactory().createRichMessageDialog(this, isPhone);
    }


    @Override
    public boolean isSms() {
        // A null contact is treated as not SMS, so sending falls through to sendMessage, which
        // then fails.
        return _contact == null ? false : StringUtils.isPhoneNumber(_contact.getId());
    }


    @Override
    public void onButtonChangeContactClicked(View v) {
        // This controller is the picker's listener, so a picked number comes back through
        // onControllerEvent as NumberPicked. The popup is 800 by 400 and anchored on v.
        new PickNumberFactory(null, this).createPopup(getContext(), R.layout.sc_picknumber, v, 800, 400);
    }
	
	

	

	
	/**
	 * Create view model
	 */
	@Override
	protected INewMessageViewHolder onCreateViewHolder(View item, SCViewDescription viewDescription) {
	    Ln.d("fc_tmp", "SCNewMessageController.onCreateViewHolder() - %s", getViewDescription());
		return new SCNewMessageViewHolder(item, viewDescription);
	}
	
	
	@Override
	protected void onBindViewHolder(INewMessageViewHolder holder) {
		

		onBindEditMessage(holder);
		onBindButtonSend(holder);
		onBindButtonAttach(holder);
		onBindTextName(holder);
		onBindTextNumber(holder);
		onBindTextTo(holder);
		// The container, To label, name and number views all open the same contact picker.
		onBindContainerTo(holder);		
	}
	
	
	protected void onBindContainerTo(INewMessageViewHolder holder){
		Ln.d("fc_tmp", "SCNewMessageController.onBindContainerTo() - view: %s", holder.getItemContainerTo());
		bindClickListener(holder.getItemContainerTo(), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
			}
		});		
	}
	
	protected void onBindTextTo(INewMessageViewHolder holder){
		bindClickListener(holder.getItemTextTo(), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
			}
		});		
	}
	
	protected void onBindTextName(INewMessageViewHolder holder){
		bindClickListener(holder.getItemTextName(), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
			}
		});		
	}
	
	
	protected void onBindTextNumber(INewMessageViewHolder holder){
		bindClickListener(holder.getItemTextNumber(), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onButtonChangeContactClicked(v);
			}
		});		
	}
	
	
	protected void onBindEditMessage(INewMessageViewHolder holder){
		bindTouchListener(getViewHolder().getItemEditMessage(), new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onEditMessageTouch(v, event);
			}
		});
		
	    // Only afterTextChanged forwards; the other two callbacks are required by TextWatcher and
	    // do nothing.
	    bindTextWacther(getViewHolder().getItemEditMessage(), new TextWatcher() {
                    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
                    
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
                    
            @Override
            public void afterTextChanged(Editable s) {
                onTextMessageChanged(s);
            }
        });
	}
	
	
	protected void onBindButtonSend(INewMessageViewHolder holder){
		
		bindClickListener(getViewHolder().getItemButtonSend(), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onButtonSendClicked(v);				
			}
		});
		
	}
	
	
	protected void onBindButtonAttach(INewMessageViewHolder holder){
		
		bindClickListener(holder.getItemButtonAttach(), new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onButtonAttachClicked(v);
			}
		});	
	}
	
	
	protected void onUpdatePriceInfo(){
		// Runs only when a context is available and the recipient is a phone number; otherwise
		// _smsPrice is left untouched.
		if(getContext(false) != null && isSms()){
			// A previous lookup is cancelled before a new one starts.
			if(_priceInfoUpdateTask != null && !_priceInfoUpdateTask.isCancelled()){
				_priceInfoUpdateTask.cancel(true);			
			}
			
			_priceInfoUpdateTask = new SimpleAsyncTask<Boolean>(getContext(), -1L, null){

				@Override
				protected Boolean doInBackground(Void... options) {
					try{
						// get current profile from data holder
						SCProfile profile = ServiceAccessor.getDataHolder().getData();
						// A missing profile or credit ends the lookup with false and leaves
						// _smsPrice unchanged.
						if(profile == null){ return Boolean.valueOf(false);}
						
						boolean vat = profile.isVat();
						
						// get current credit from data holder
						SCCredit credit = ServiceAccessor.getRepository().getData();
						if(credit == null){ return Boolean.valueOf(false);}
						
						
						SCCurrency currency = credit.getCurrency();
						
						// look up the price for this number and parse it
						String xml = C2CallServiceMediator.getInstance().getPriceOfNumberXml(_contact.getId(), currency, vat, true);
						// Set before the null test, so a failed parse also overwrites any earlier
						// price with null.
						_smsPrice = BillingParser.parseBilling(xml, currency);
						
						if(_smsPrice != null){
							return Boolean.valueOf(true);
						}						
					}catch(Exception e){
						// price lookup failed
					}
					
					return Boolean.valueOf(false);
				}
				
				// The Boolean result is not inspected here.
				@Override
				protected void onSuccess(Boolean result) {
					if(_decorator != null){
					    _decorator.decoratePriceInfo(SCNewMessageController.this);
					}
				}
				
			};
			
			_priceInfoUpdateTask.execute();
		}
	}
	
	
	
	/**
	 * Internal methods
	 */
	private boolean sendMessage(){
		boolean result = false;
		
		
	    if(_contact == null){
	        Ln.w("fc_tmp", "* * * Warning: Sending message failed - contact is null!");
	        return false;
	    }
	    
	    String message = getText(getViewHolder().getItemEditMessage()).trim();
	    
	    // An empty message is allowed when there is an attachment. Trimmed text "" with no
	    // attachment counts as empty; "  " with an image becomes message "" and goes through
	    // sendMultiMessage.
	    boolean empty = StringUtils.isEmpty(message);
	    if (empty && (_sendObject == null))
	    {
	        empty = true;
	    }
	    else
	    {
	        empty = false;
	    }
		
	    // The message also fails, with only a warning log, when the contact id is empty.
	    if(empty || StringUtils.isEmpty(_contact.getId())){
	        Ln.w("fc_tmp", "Sending message failed - message empty: %b, userid: %s", empty, _contact.getId());
	    }else{
	    
	        Ln.d("fc_tmp", "* * * Warning: Sending message to %s: %s - xcallerid: %s", _contact.getId(), message, getXCallerId());
	        if (_sendObject != null) {
	            // The attachment path reports success unconditionally, since sendMultiMessage
	            // returns nothing.
	            sendMultiMessage(message);
	            result = true;
	        } else {
	            // The text-only path returns the mediator's own result.
	            result = C2CallServiceMediator.getInstance().sendMessage(_contact.getId(), getXCallerId(), message);
	        }
	    }	    
		
		return result;
	}
	
	private boolean sendSms() {
	    
	    // only send when a contact and an SMS price are known
	    if(_contact != null && _smsPrice != null){
            // Runs only when both a contact and a looked-up price exist.
            Activity context = getContext();
            getHandler();
            // Unlike sendMessage, the text is passed untrimmed. The attachment and the looked-up
            // price amount go along with it.
            if(SmsSender.sendSms(context, _contact.getId(), getXCallerId(), getText(getViewHolder().getItemEditMessage()), _sendObject, _smsPrice.getAmount())){
                return true;
            }
	    }	    
	    return false;
    }
	
	private void sendMultiMessage(String message) {
	    // send multi message
	    
	    Ln.d("fc_tmp", "ViewContentNewMessage.sendMultiMessage() - type: %s, text: %s", _sendObject.type, message);
	    if(_sendObject != null){
	    	SCCoreFacade.instance().sendObject(_contact.getId(), message, _sendObject);
	    }
	}
	
	/**
	 * Can be called from any thread, because the drawable is set on the handler's thread. It shows
	 * the bitmap at the end of the message field.
	 */
	public void setRichMessageThumb(final Bitmap bmp){
		final TextView messageView = getViewHolder().getItemEditMessage();


		
		if(messageView != null){
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					BitmapDrawable bd = new BitmapDrawable(getContext().getResources(), bmp);
					bd.setBounds(0, 0, (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size), (int)getContext().getResources().getDimension(R.dimen.view_newmessage_preview_size));
	                messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, bd, null);					
				}
			});
		}
	}


    protected void onContactChanged(final String id) {
        
        // The contact is resolved in the background. setData in onSuccess then triggers the price
        // lookup and a full redecoration.
        new SimpleAsyncTask<SCFriendData>(getContext(), 1000L){
        
            @Override
            protected SCFriendData doInBackground(Void... params) {
                SCFriendData contact = ContactExtra.createContact(SCNewMessageController.this.getContext(), id, 0);
                return contact;
            }
        
            @Override
            protected void onSuccess(SCFriendData result) {
                Ln.d("fc_tmp", "SCNewMessageController.onContactChanged()", result);
                SCNewMessageController.this.setData(result);
            };
            
        }.execute();
    }
	
	
    /**
     * IControllerRequestListener
     */
    @Override
    public void onControllerEvent(SCBaseControllerEvent evt) {
        Ln.d("fc_tmp", "SCNewMessageController.onMediatorEvent() - %s", evt);
        
        // Only NumberPicked is handled; every other event type is ignored.
        switch(evt.getEventType()){
            case NumberPicked:{
                SCNumberPickedEvent npe = (SCNumberPickedEvent)evt; 
                Ln.d("fc_tmp", "SCNewMessageController.onMediatorEvent() - %s", npe.getId());
                // The picker popup path and the event-bus path both end in onContactChanged.
                onContactChanged(npe.getId());
                
                break;
            }
            default:
                break;
        }
    }
    
    
    @SCEventCallback(threadMode = SCThreadMode.MainThread)
    public void onEventMainThread(SCPickNumberEvent evt){
        Ln.d("fc_tmp", "SCNewMessageController.onEvent() - evt: %s", evt);
        onContactChanged(evt.getNumber());
    }

}
