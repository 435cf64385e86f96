/*
 * View holder for rich items, extending the text holder with an action button, preview and overlay
 * images and two progress bars; RichMessageObserver drives the preview, the overlay and the first
 * bar.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public interface IBoardListItemRichViewHolder extends IBoardListItemTextViewHolder{
	
	public View 			getButtonAction();
	
	public ImageView 	getImagePreview();
	public ImageView 	getImageOverlay();
	
	public ProgressBar 	getProgressBar();
	public ProgressBar 	getProgressBarIdle();
	
}
