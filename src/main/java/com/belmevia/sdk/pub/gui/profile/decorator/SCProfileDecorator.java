/*
 * Fills the profile screen from an IProfileController. The profile data supplies the names, email,
 * phones, own number and DID, and the credit button takes the credit held by the service
 * repository. The unconfirmed-email notice is shown or hidden from the confirmation flag. decorate
 * runs the hooks only when the controller, its view holder and its data are all non-null, so the
 * hooks dereference them unchecked. The picture is the only asynchronous step: a task finds a
 * cached per-user file or downloads it in the background, then decodes it into the picture view,
 * falling back to a bundled drawable.
 */
package com.belmevia.sdk.pub.gui.profile.decorator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileViewHolder;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class SCProfileDecorator extends SCBaseDecorator<IProfileController> implements IProfileDecorator {

	@Override
	public void decorate(IProfileController controller) {
		Ln.d("fc_tmp", "SCProfileDecorator.decorate()");
		// The hooks are public, so a caller invoking one directly must provide the same non-null
		// controller, view holder and data this check guarantees.
		if (controller != null && controller.getViewHolder() != null && controller.getData() != null) {
			// This only launches a task, so every text below is filled before the picture arrives.
			onDecoratePicture(controller);
			onDecorateEditFirstName(controller);
			onDecorateEditLastName(controller);
			onDecorateTextEmail(controller);
			onDecorateEditPhoneWork(controller);
			onDecorateEditPhoneMobile(controller);
			onDecorateEditPhoneHome(controller);
			onDecorateEditPhoneOther(controller);
			onDecorateTextEmailUnconfirmed(controller);
			onDecorateButtonEmailUnconfirmed(controller);
			onDecorateCallerId(controller);
			onDecorateDID(controller);
			onDecorateCredit(controller);
			Ln.d("fc_tmp", "SCProfileDecorator.decorate() - done.");
		}
		else {
			Ln.d("fc_tmp", "* * * Warning - SCProfileDecorator.decorate() - invalid arguments!");
		}
	}

	@Override
	public void onDecorateCredit(final IProfileController controller) {
		Ln.d("fc_tmp", "SCProfileDecorator.onDecorateCredit()");
		SCCredit credit = ServiceAccessor.getRepository().getData();
		Ln.d("fc_tmp", "SCProfileDecorator.onDecorateCredit() - credit: %s", credit);
		// A null credit leaves the button's existing text unchanged.
		if (credit != null) {
			setText(controller.getViewHolder().getItemButtonCredit(), credit.toString());
		}
	}

	@Override
	public void onDecorateEditFirstName(IProfileController controller) {
		Ln.d("fc_tmp", "SCProfileDecorator.onDecorateEditFristname() - %s / %s", controller.getData().getFirstName(), controller.getViewHolder().getItemEditFirstName());
		setText(controller.getViewHolder().getItemEditFirstName(), controller.getData().getFirstName());
	}

	@Override
	public void onDecorateEditLastName(IProfileController controller) {
		setText(controller.getViewHolder().getItemEditLastName(), controller.getData().getLastName());		
	}

	@Override
	public void onDecorateTextEmail(IProfileController controller) {
		setText(controller.getViewHolder().getItemTextEmail(), controller.getData().getEmail());
	}

	@Override
	public void onDecorateEditPhoneWork(IProfileController controller) {
		Ln.d("fc_tmp", "SCProfileDecorator.onDecorateEditPhoneWork() - %s / %s", controller.getViewHolder().getItemEditPhoneWork(), controller.getData().getPhoneWork());
		setText(controller.getViewHolder().getItemEditPhoneWork(), controller.getData().getPhoneWork());
	}

	@Override
	public void onDecorateEditPhoneMobile(IProfileController controller) {
		setText(controller.getViewHolder().getItemEditPhoneMobile(), controller.getData().getPhoneMobile());
	}

	@Override
	public void onDecorateEditPhoneHome(IProfileController controller) {
		setText(controller.getViewHolder().getItemEditPhoneHome(), controller.getData().getPhoneHome());
		
	}

	@Override
	public void onDecorateEditPhoneOther(IProfileController controller) {
		setText(controller.getViewHolder().getItemEditPhoneOther(), controller.getData().getPhoneOther());
		
	}

	@Override
	public void onDecorateTextEmailUnconfirmed(IProfileController controller) {
		// The flag is negated: isConfirmed() false passes true and shows the notice, and a
		// confirmed email passes false.
		setVisibility(controller.getViewHolder().getItemEmailUnconfirmed(), !controller.getData().isConfirmed());
	}

	@Override
	public void onDecorateButtonEmailUnconfirmed(IProfileController controller) {
	}

	@Override
	public void onDecoratePicture(final IProfileController controller) {
		new SimpleAsyncTask<File>(controller.getContext(), 1000, null, null) {

			@Override
			protected File doInBackground(Void... params) {
				return getOrDownloadUserPicture(controller);
			}

			@Override
			protected void onSuccess(File file) {
				Ln.d("fc_tmp", "SCProfileDecorator.onSuccess() - %s", file);
				BufferedInputStream bis = null;
				try {
					// If the file is null, the FileInputStream constructor throws. The catch only
					// prints the trace, so neither the picture nor the overlay changes.
					bis = new BufferedInputStream(new FileInputStream(file));
					Bitmap bitmap = BitmapFactory.decodeStream(bis);
					setImageBitmap(((IProfileViewHolder)controller.getViewHolder()).getItemPicture(), bitmap);
					// Reached only when decoding and setImageBitmap returned without throwing.
					setVisibility(((IProfileViewHolder)controller.getViewHolder()).getItemPictuerOverlay(), false);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.execute();		

	}

	@Override
	public void onDecorateCallerId(IProfileController controller) {
		Ln.d("fc_tmp", "SCProfileDecorator.onDecorateCallerId() - %s, item: %s", controller.getData().getOwnNumber(), controller.getViewHolder().getItemButtonOwnNumber());
		setText(controller.getViewHolder().getItemButtonOwnNumber(), controller.getData().getOwnNumber());
	}

	@Override
	public void onDecorateDID(IProfileController controller) {
		Ln.d("fc_tmp", "SCProfileDecorator.onDecorateDID() - %s, item: %s", controller.getData().getDidNumber(), controller.getViewHolder().getItemButtonManageDID());
		
		String text = controller.getData().getDidNumber();
		// When StringUtils.isEmpty reports the DID empty, the sc_profile_did_default_text resource
		// is shown instead.
		if (StringUtils.isEmpty(text)) {
			text = controller.getContext().getString(R.string.sc_profile_did_default_text);
		}
		setText(controller.getViewHolder().getItemButtonManageDID(), text);
	}
	
	/**
	 * Called from doInBackground, it returns the cached file if it exists, otherwise the
	 * downloaded file, otherwise null. An empty image URL or any exception posts the default
	 * picture and returns null. A failed download also returns null but does not post the default.
	 */
	public File getOrDownloadUserPicture(IProfileController controller) {
		File result = null;
		
		try {
			Ln.d("fc_tmp", "SCProfileDecorator.refreshUserPicture() - %s", controller.getData().toXml());
			String largeImage	= controller.getData().getLargeImage();
			if (StringUtils.isEmpty(largeImage)) {
				setDefaultPicture(controller);
			}
			else {
				// The cache path is built from the profile id and the name getHost2 derives from
				// the URL, so a file saved by an earlier download is found here by exists() and
				// reused.
				String file			= RichMessageParser.getHost2(largeImage);
				result				= MediaUtil.getProfileMediaFile(controller.getData().getId(), file); 
	
				if (!result.exists()) {
					// tryDownloadImage recomputes this same target path, and its result replaces
					// this one.
					result = tryDownloadImage(controller);
				}
	
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			setDefaultPicture(controller);
			result = null;
		}
		
		return result;
	}

	private File tryDownloadImage(IProfileController controller) {
		File result						= null;
		String key 						= controller.getData().getLargeImage();
		Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - %s", key);
		if(!StringUtils.isEmpty(key)) {
			String file						= RichMessageParser.getHost2(key);
			File of							= MediaUtil.getProfileMediaFile(controller.getData().getId(), file); 
			String filePath					= of.getAbsolutePath();
			// The returned string is read immediately. A non-empty value is taken as the saved
			// file's path and used in place of filePath, while an empty one counts as failure and
			// leaves result null.
			final String ret				= SCDownloadManager.instance().startDownload(key, filePath, SCDownloadType.UserImage, null, false, null);
			if(!StringUtils.isEmpty(ret)) {
				Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - Download success: %s",ret);
				result = new File(ret);
			}
			else {
				Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - Download failed; key: %s", key);
			}
		}
		
		return result;
	}

	private void setDefaultPicture(final IProfileController controller) {
		// Posted through the controller's handler because the caller runs in doInBackground. The
		// image view is changed by whichever thread processes that handler's queue.
		controller.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				setImageResource(((IProfileViewHolder)controller.getViewHolder()).getItemPicture(), R.drawable.sc_std_picture_contact_src);
			}
		});
	}
}
