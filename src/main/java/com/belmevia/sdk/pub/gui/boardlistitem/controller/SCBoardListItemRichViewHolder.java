/*
 * Extends the text view holder with an action button, preview and overlay images and two progress
 * bars. The constructor resolves every view once from the view description, and the final fields
 * keep them for the life of the holder.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCBoardListItemRichViewHolder extends SCBoardListItemTextViewHolder implements IBoardListItemRichViewHolder {
	
	
	/**
	 * Java initializes the superclass first, so VD_MESSAGE gets its index before these five, which
	 * follow in declaration order.
	 */
	public static int VD_BUTTON_ACTION 	= nextVdIndex();
	public static int VD_IMAGE_PREVIEW 	= nextVdIndex();
	public static int VD_IMAGE_OVERLAY 	= nextVdIndex();
	public static int VD_PROGRESSBAR 	= nextVdIndex();
	public static int VD_PROGRESSBAR_IDLE 	= nextVdIndex();
	
	
	private final View _buttonAction;
	private final ImageView _imagePreview;
	private final ImageView _imageOverlay;
	private final ProgressBar _progressBar;
	private final ProgressBar _progressBarIdle;
	
	
	public SCBoardListItemRichViewHolder(View v, int[]... vds) {
		this(v, new SCViewDescription(vds));
	}
	
	/**
	 * The superclass constructor resolves the message view first. The cast needs each view at
	 * these indexes to be an ImageView or ProgressBar, or it throws ClassCastException; a null
	 * view stays null.
	 */
	public SCBoardListItemRichViewHolder(View view, SCViewDescription description) {
		super(view, description);
		
		_buttonAction = description.getView(view, VD_BUTTON_ACTION);
		_imagePreview = (ImageView)description.getView(view, VD_IMAGE_PREVIEW);
		_imageOverlay = (ImageView)description.getView(view, VD_IMAGE_OVERLAY);
		_progressBar = (ProgressBar)description.getView(view, VD_PROGRESSBAR);
		_progressBarIdle = (ProgressBar)description.getView(view, VD_PROGRESSBAR_IDLE);
	}

	@Override
	public View getButtonAction() {
		return _buttonAction;
	}

	@Override
	public ImageView getImagePreview() {
		return this._imagePreview;
	}

	@Override
	public ImageView getImageOverlay() {
		return this._imageOverlay;
	}

	@Override
	public ProgressBar getProgressBar() {
		return this._progressBar;
	}

	@Override
	public ProgressBar getProgressBarIdle() {
		return this._progressBarIdle;
	}

}
