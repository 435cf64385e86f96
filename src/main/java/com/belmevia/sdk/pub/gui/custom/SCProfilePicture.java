/*
 * Shows the current user profile's picture, loading it off the main thread and falling back to a
 * default drawable. While the view is attached it is subscribed to the core facade's event bus.
 * Each profile update event cancels any running load and starts a background task. The task
 * returns a cached image file for the profile or downloads it, and its success callback decodes
 * that file into a bitmap. When the profile has no large image, or the lookup throws, the default
 * picture read from XML attributes is posted to the view instead.
 */
package com.belmevia.sdk.pub.gui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCProfileUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class SCProfilePicture extends ImageView {

	/*****************************************
	 * VARIABLES and FIELDS
	 *****************************************/

	private Drawable _defaultPicture;
	/**
	 * Latest load task, replaced on every onLoadPicture call and cancelled on detach, so at most
	 * one load is pending per view.
	 */
	private SimpleAsyncTask<File> _loadingTask;

	/*****************************************
	 * CONSTRUCTION
	 *****************************************/

	public SCProfilePicture(Context context) {
		super(context);
		onInit(context, null);
	}

	public SCProfilePicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit(context, attrs);
	}

	public SCProfilePicture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onInit(context, attrs);
	}

	/**
	 * Shared by all three constructors; attrs is null when the view is built from code, and then
	 * no default picture is read.
	 */
	protected void onInit(Context context, AttributeSet attrs) {
		Ln.d("fc_tmp", "SCProfilePicture.onInit()");
		initAttributes(attrs);
	}


	@Override
	protected void onDetachedFromWindow() {
		Ln.d("fc_tmp", "SCProfilePicture.onDetachedFromWindow()");
		// Pairs with subscribe in onAttachedToWindow, so updates only reach views on screen; the
		// pending load is also cancelled here.
		SCCoreFacade.instance().unsubscribe(this);
		if(_loadingTask != null) {
			_loadingTask.cancel(true);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		Ln.d("fc_tmp", "SCProfilePicture.onAttachedToWindow()");
		super.onAttachedToWindow();
		SCCoreFacade.instance().subscribe(this);
	}


	/**
	 * Marked sticky and delivered on the main thread, so the task below is created and executed
	 * from the UI thread.
	 */
	@SCEventCallback(isSticky=true, threadMode=SCThreadMode.MainThread)
	@SuppressWarnings("unused")
	private void onEvent(SCProfileUpdateEvent evt) {
		Ln.d("fc_tmp", "SCProfilePicture.onEvent() - evt: %s", evt);
		onLoadPicture();
	}

	/*****************************************
	 * PROTECTED/PRIVATE METHODS
	 *****************************************/
	protected void onLoadPicture(){

		// Requests cancellation of the previous load before a new one replaces the reference.
		if(_loadingTask != null) {
			_loadingTask.cancel(true);
		}

		_loadingTask = new SimpleAsyncTask<File>(getContext(), -1, null, null) {

			@Override
			protected File doInBackground(Void... params) {
				// Exceptions are caught so a failure makes the task return null instead of
				// escaping the background thread.
				File f = null;
				try {
					Ln.d("fc_tmp", "SCProfilePicture.onInit() - doInBackground...");
					f = getOrDownloadUserPicture();
					Ln.d("fc_tmp", "SCProfilePicture.onInit() - doInBackground... - done.");

				}catch(Exception e) {
					e.printStackTrace();
				}
				return f;
			}

			@Override
			protected void onSuccess(File result) {
				Ln.d("fc_tmp", "SCProfilePicture.onSuccess() - %s", result);
				try {
					// A null result (no profile, no image, failed download) makes FileInputStream
					// throw, and the catch leaves the current image unchanged.
					BufferedInputStream bufIn = new BufferedInputStream(new FileInputStream(result));
					setImageBitmap(BitmapFactory.decodeStream(bufIn));
				} catch(Exception e) {
					e.printStackTrace();
				}

			}
		};
		_loadingTask.execute();
	}
	/**
	 * Read out custom properties from XML
	 */
	private void initAttributes(AttributeSet attrs) {
		// Without XML attributes _defaultPicture stays null.
		if(attrs != null) {
			Context aContext = getContext();
			TypedArray a = aContext.getTheme().obtainStyledAttributes(
					attrs,
					R.styleable.SCProfilePicture, 
					0, 0);
			try {
				_defaultPicture = a.getDrawable(R.styleable.SCProfilePicture_defaultPicture);
				// Falls back to the SDK's built-in contact picture when the layout gives no
				// defaultPicture.
				if(_defaultPicture == null) {
					_defaultPicture = getResources().getDrawable(R.drawable.sc_std_picture_contact_src);
				}

			}finally{
				// Recycled in finally so the TypedArray is released even if getDrawable throws.
				a.recycle();
			}
		}
	}

	/**
	 * Runs on the task's background thread; returns an existing cached file, a freshly downloaded
	 * file, or null.
	 */
	public File getOrDownloadUserPicture() {
		File f = null;
		try {
			SCProfile profile = SCCoreFacade.instance().getProfile();
			if(profile == null) {
				return null;
			}
Ln.d("fc_tmp", "SCProfilePicture.getOrDownloadUserPicture() - %s", profile.toXml());
			String largeImage = profile.getLargeImage();
			if(StringUtils.isEmpty(largeImage)) {
				// Called from the background task, so the default picture is posted to the main
				// thread.
				setDefaultPicture();
				return null;
			}
			// Profile id plus the value derived from the URL pick the cache file, so the same
			// image URL maps to the same file.
			String md5 = RichMessageParser.getHost2(largeImage);
			f = MediaUtil.getProfileMediaFile(profile.getId(), md5);

			// An existing file is returned as is; only a missing one triggers a download.
			if(!f.exists()) {
				f = tryDownloadImage(profile);
			}
		}catch(Exception e) {
			e.printStackTrace();
			setDefaultPicture();
			f = null;
		}
		return f;
	}

	/**
	 * Rebuilds the same target path as getOrDownloadUserPicture; an empty or null path from the
	 * download manager is treated as failure and yields null.
	 */
	private File tryDownloadImage(SCProfile profile) {
		File f = null;
		if(profile == null) {
			Ln.w("fc_tmp", "* * * Warning: SCProfileDecorator.tryDownloadImage() - profile is null!");//$NON-NLS-1$
			return null;
		}
		String largeImage = profile.getLargeImage();
		Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - %s", largeImage);//$NON-NLS-1$
		if(!StringUtils.isEmpty(largeImage)) {
			String md5 = RichMessageParser.getHost2(largeImage);
			File savePathFile = MediaUtil.getProfileMediaFile(profile.getId(), md5);
			String savePath = savePathFile.getAbsolutePath();
			String filePath = SCDownloadManager.instance().startDownload(largeImage, savePath, SCDownloadType.UserImage, null, false, null);
			if(!StringUtils.isEmpty(filePath)) {
				Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - Download success: %s", filePath);//$NON-NLS-1$
				f = new File(filePath);
			}else {
				Ln.d("fc_tmp", "SCProfileDecorator.tryDownloadImage() - Download failed; key: %s", largeImage);//$NON-NLS-1$
			}
		}
		return f;
	}

	private void setDefaultPicture() {
		// Posted because callers run on the background task, while drawables must be set on the UI
		// thread.
		post(new Runnable() {
			@Override
			public void run() {
				setImageDrawable(_defaultPicture);
			}
		});
	}

}
