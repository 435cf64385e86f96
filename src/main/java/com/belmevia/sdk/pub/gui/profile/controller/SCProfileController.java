/*
 * Drives the profile screen. It listens for profile data changes and redraws through a decorator,
 * routes each button to an overridable click method, and saves edits by copying the current
 * profile with the edit fields applied in a background task. As an upload observer it receives
 * picture status codes, which store image keys on the profile and then save without finishing.
 * _data is shared by all these paths and stays null until onDataChanged or setData supplies a
 * profile.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.action.ActionLauncher;
import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.util.ActivityLauncher;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.Toasts;
import com.belmevia.sdk.pub.activities.SCDIDActivity;
import com.belmevia.sdk.pub.activities.resulthandlers.SCUserImageResultHandler;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.gui.profile.decorator.IProfileDecorator;
import com.belmevia.sdk.pub.gui.profile.decorator.SCProfileDecorator;
import com.belmevia.sdk.pub.richmessage.IRichMessageUploadObserver;
import com.belmevia.sdk.pub.richmessage.RichMessageStatus;
import com.belmevia.sdk.pub.richmessage.RichMessageUploadSubject;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

public class SCProfileController extends SCBasePictureController<IProfileViewHolder> implements
		IDataChangedListener<SCProfile>, IProfileController,
		IRichMessageUploadObserver {

	/**
	 * Null until a profile arrives; the call-forward and call-me-link handlers do nothing while it
	 * is null.
	 */
	private SCProfile _data;

	/**
	 * Every use checks for null, so setDecorator(null) turns off all redrawing.
	 */
	private IProfileDecorator _decorator = new SCProfileDecorator();
 
	public SCProfileController(View view, SCViewDescription viewDesc) {
		super(view, viewDesc);
	}


	@Override
	public void onCreate(Activity context, SCActivityResultDispatcher source) {
		Ln.d("fc_tmp", "DefaultProfileMediator.onCreate()");
		super.onCreate(context, source);

		// From here on, onDataChanged receives profile updates; it stores them at once but posts
		// the decorate call to the handler.
		ServiceAccessor.getDataHolder().addDataChangedListener(this);

		Ln.d("fc_tmp", "DefaultProfileMediator.onCreate() - done.");
	}

	@Override
	public void onDataChanged(SCProfile data) {
		Ln.d("fc_tmp", "DefaultProfileMediator.onDataChanged() - %s", data);
		// Assigned before the post, so getData already returns the new profile before the
		// decorator runs.
		_data = data;

		getHandler().post(new Runnable() {

			@Override
			public void run() {

				if (_decorator != null) {
					_decorator.decorate(SCProfileController.this);
				}

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		final String profileUserId = SCProfileHandler.instance()
				.getProfileUserId();
		// Passes this controller along with the current profile user id, so the image handler can
		// act on both.
		SCUserImageResultHandler.instance().onActivityResult(getContext(), getFragment(), requestCode,
				resultCode, data, profileUserId, this);
	}

	/**
	 * Lets callbacks that are not on the handler's thread toggle the dialog by posting the change.
	 * SCProfileController.super calls the base showProgressDialog and bypasses any subclass
	 * override.
	 */
	public void showProgressDialogFromBackground(final boolean show) {
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				SCProfileController.super.showProgressDialog(show);
			}
		});
	}

	@Override
	public void update(RichMessageUploadSubject subject, RichMessageStatus status) {
		Ln.d("fc_tmp", "SCProfileController.onDownloadStatus() - %s / %s", subject.getKey(), status);

		// The status code chooses the action: 0 hides progress and shows an error toast, 1 shows
		// progress, 2 only logs the value, 3 stores the large image key and saves, and 4 stores
		// the description as the small image key. Any other code is ignored.
		switch (status.status) {
		case 0:
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					if (getContext() != null) {
						showProgressDialog(false);
						Toasts.showToast(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
				
			});
			
			break;
		case 1:
			showProgressDialogFromBackground(true);
			break;
		case 3:
			Ln.d("fc_tmp", "SCProfileController.update() - finish");
			// Runs on the callback's thread before the post, so the key is already on _data when
			// the save builds its copy; this assumes a profile is loaded.
			getData().setLargeImage(subject.getKey());
			// The posted work saves with finishOnSuccess false, so the screen stays open. It then
			// hides the progress dialog and asks the decorator to redraw the picture.
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					// The screen may be gone by the time the post runs, so a null context skips
					// the save.
					if (getContext() == null) {
						return;
					}
					// Save profile
					save(false /*finishOnSuccess*/);
					showProgressDialog(false);
					if (_decorator != null) {
						_decorator.onDecoratePicture(SCProfileController.this);
					}
				}
				
			});
			break;
		case 2:
			Ln.d("fc_tmp", "SCProfileController.update() - progress: %d", (int)status.value);
			break;
		case 4:
			final Object thumb = status.description;
			Ln.d("fc_tmp", "SCProfileController.update() -  thumb: %s", thumb);
			if (thumb != null) {
				// A null description leaves the small image key unchanged; otherwise its toString
				// value is stored.
				getData().setSmalImage(thumb.toString());
			}
			break;

		}

	}

	/**
	 * Does not redraw; the new decorator takes effect at the next setData or data change.
	 */
	public void setDecorator(IProfileDecorator _decorator) {
		this._decorator = _decorator;
	}

	/**
	 * Unlike onDataChanged, this decorates on the caller's thread right away.
	 */
	public void setData(SCProfile data) {
		_data = data;
		if (_decorator != null) {
			_decorator.decorate(this);
		}

	}

	public SCProfile getData() {
		return _data;
	}
	
	@Override
	public void onButtonSaveClick(View view) {
		save(true /*finishOnSuccess*/);
	}


	/**
	 * Needs a non-null context, because getString is called before the task starts. The profile is
	 * built in doInBackground, so the field values are read when the task runs, not when save is
	 * called.
	 */
	public void save(final boolean finishOnSuccess) {
		Ln.d("fc_tmp", "DefaultProfileMediator.onSaveProfile()");

		String successMsg = getContext().getString(R.string.sc_msg_profile_saved);
		// Save profile
		new SimpleAsyncTask<Boolean>(getContext(), 0, successMsg, null) {

			@Override
			protected Boolean doInBackground(Void... arg0) {
				// Create profile and save
				SCProfile profile = onCreateProfile();
				return C2CallServiceMediator.getInstance().updateUserProfile(profile);
			}

			@Override
			protected void onSuccess(Boolean result) {
				// After a successful update, the order is: retrieve the profile, call the
				// onSaveSuccessful hook, then fire the finish event if finishOnSuccess was
				// requested.
				C2CallServiceMediator.getInstance().retrieveProfile();
				onSaveSuccessful();
				if (finishOnSuccess) {
					fireEvent(new SCFinishEvent());
				}
			}

		}.execute();
	}

	
	/**
	 * Empty hook for subclasses; it runs after retrieveProfile and before any finish event.
	 */
	public void onSaveSuccessful() {
	}


	@Override
	public void onPictureViewClick(View v) {
		final String profileUserId = SCProfileHandler.instance().getProfileUserId();
		// The file name is the profile user id plus ".png", for example "abc" becomes "abc.png";
		// when the id is empty, it falls back to ".c2call_tmp_picture.png".
		String picName = (StringUtils.isEmpty(profileUserId) ? ".c2call_tmp_picture" : profileUserId) + ".png";
		// A subclass can override onCreatePictureDialog to return null, which suppresses the
		// dialog.
		SCChoiceDialog dialog = onCreatePictureDialog(picName);
		if(dialog != null) {
			dialog.show();
		}
	}

	protected SCChoiceDialog onCreatePictureDialog(String picName) {
		return C2CallSdk.dialogFactory().createPhotoDialog(this, picName);
	}



	@Override
	public void onButtonCallForwardClick(View v) {
		if(_data != null) {
			Ln.d("fc_tmp", "SCProfileController.onButtonCallForwardClick() - %s", _data.getCallForward());

			C2CallSdk.startControl().openForward(getContext(), v, R.layout.sc_forward, _data.getCallForward(), StartType.Auto);
			
		}
	}



	@Override
	public void onButtonCallMeLinkClick(View v) {
		if(_data != null) {
			C2CallSdk.startControl().openCallMeLink(getContext(), v, R.layout.sc_callmelink, _data.getCallMeLink(), StartType.Auto);
		}
	}



	@Override
	public void onButtonChangePasswordClick(View v) {
		C2CallSdk.startControl().openChangePassword(getContext(), v, R.layout.sc_change_password, StartType.Auto);
	}


	@Override
	public void onButtonManageDIDClick(View v) {
		ActivityLauncher.startActivity(getContext(), SCDIDActivity.class);
	}



	@Override
	public void onButtonOwnNumberClick(View v) {
		C2CallSdk.instance().getStartControl().openVerifyNumber(getContext(), v, 
				R.layout.sc_verifynumber, StartType.Auto);
	}

	@Override
	public void onButtonCreditClick(View v) {
		
	}


	@Override
	public void onButtonConfirmEmailClick(View v) {
		// Opens email confirmation when no profile is loaded or the loaded one is unconfirmed; a
		// confirmed profile does nothing.
		if (_data == null || _data.isConfirmed() == false) {
			ActionLauncher.getInstance().perform(getContext(), ActionType.ConfirmEmail);
		}
	}


	/**
	 * The bitmap is set through a post to the handler. It is skipped when the bitmap, the view
	 * holder or its picture view is null.
	 */
	protected SCBitmapManager.IBitmapListener onCreatePictureListener() {
		return new SCBitmapManager.IBitmapListener() {

			@Override
			public void onRemoteBitmapLoaded(final Bitmap bitmap, String key) {
				getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (bitmap != null && getViewHolder() != null && getViewHolder().getItemPicture() != null) {
							getViewHolder().getItemPicture().setImageBitmap(bitmap);
						}
							
					}
				});

			}

			@Override
			public int getDefaultPictureResource() {
				return 0;
			}
		};

	}

	@Override
	protected IProfileViewHolder onCreateViewHolder(View view,
			SCViewDescription vd) {
		return new SCProfileViewHolder(view, vd);
	}


	@Override
	protected void onBindViewHolder(IProfileViewHolder holder) {
		// Base binding runs first. Then each button's listener is routed to its onButton...Click
		// method, so subclasses change a button's behaviour by overriding that method only.
		super.onBindViewHolder(holder);

		onBindButtonSave(holder);
		onBindButtonCallForward(holder);
		onBindButtonChangePassword(holder);
		onBindButtonCallmeLink(holder);
		onBindButtonManageDID(holder);
		onBindButtonOwnNumber(holder);
		onBindButtonCredit(holder);
		onBindButtonConfirmEmail(holder);
	}

	private void onBindButtonSave(IProfileViewHolder holder) {
		bindClickListener(holder.getItemButtonSave(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonSaveClick(v);
				
			}
		});
		
	}

	private void onBindButtonCallForward(IProfileViewHolder holder) {
		bindClickListener(holder.getItemButtonCallForward(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonCallForwardClick(v);
				
			}
		});
		
	}

	private void onBindButtonChangePassword(IProfileViewHolder holder) {
		bindClickListener(holder.getItemButtonChangePassword(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonChangePasswordClick(v);
				
			}
		});
		
	}

	private void onBindButtonCallmeLink(IProfileViewHolder holder) {
		bindClickListener(holder.getItemButtonCallmeLink(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonCallMeLinkClick(v);
				
			}
		});
		
	}

	private void onBindButtonManageDID(IProfileViewHolder holder) {
		bindClickListener(holder.getItemButtonManageDID(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonManageDIDClick(v);
				
			}
		});
		
	}

	private void onBindButtonOwnNumber(IProfileViewHolder holder) {
		bindClickListener(holder.getItemButtonOwnNumber(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonOwnNumberClick(v);
				
			}
		});
		
	}

	private void onBindButtonCredit(IProfileViewHolder holder) {
		bindClickListener(holder.getItemButtonCredit(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonCreditClick(v);
				
			}
		});
		
	}

	private void onBindButtonConfirmEmail(IProfileViewHolder holder) {
		bindClickListener(holder.getItemButtonConfirmEmail(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonConfirmEmailClick(v);
				
			}
		});
		
	}

	/**
	 * Starts from a copy of _data and replaces only the names and the four phone numbers. Each
	 * phone number is normalised by the default PhoneNumberConverter with both flags true, while
	 * names are stored as typed. Every other field keeps what the copy took from _data, including
	 * the image keys set during an upload.
	 */
	protected SCProfile onCreateProfile() {

		SCProfile profile = new SCProfile(_data);
		PhoneNumberConverter pnc = PhoneNumberConverter.getDefault();
		String firstName = getText(getViewHolder().getItemEditFirstName());
		String lastname = getText(getViewHolder().getItemEditLastName());
		String home = getText(getViewHolder().getItemEditPhoneHome());
		String work = getText(getViewHolder().getItemEditPhoneWork());
		String mobile = getText(getViewHolder().getItemEditPhoneMobile());
		String other = getText(getViewHolder().getItemEditPhoneOther());

		profile.setPhoneHome(pnc.format(home, true, true));
		profile.setPhoneWork(pnc.format(work, true, true));
		profile.setPhoneMobile(pnc.format(mobile, true, true));
		profile.setPhoneOther(pnc.format(other, true, true));
		
		profile.setFirstName(firstName);
		profile.setLastName(lastname);

		return profile;
	}

}
