/*
 * View holder for call items, adding the call, message and video button views.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

public interface IBoardListItemCallViewHolder extends IBoardListItemBaseViewHolder{
	public View getButtonCall();
	public View getButtonMessage();
	public View getButtonVideo();
}
