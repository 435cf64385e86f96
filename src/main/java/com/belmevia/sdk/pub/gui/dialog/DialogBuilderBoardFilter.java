/*
 * Builds a seven-entry filter dialog for a board and maps each entry to a filter change on the
 * board's controller. The first entry clears the filter. Each of the other six passes one
 * power-of-two value to setFilterMask, from 1 up to 32, in the same order as the entries.
 */
package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.board.controller.IBoardController;

public class DialogBuilderBoardFilter {
	public static SCChoiceDialog build(IBoardController controller) {
		// The item order sets the value order: all, then images 1, videos 2, locations 4, audio 8,
		// calls 16, missed 32.
		final SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());
		builder.addItem(
				R.string.sc_dlg_filter_messages_all_title,
				R.string.sc_dlg_filter_messages_all_summary,
				0, 
				new AllRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_messages_images_title,
						R.string.sc_dlg_filter_messages_images_summary,
						0, 
						new ImagesRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_messages_videos_title,
						R.string.sc_dlg_filter_messages_videos_summary,
						0, 
						new VideosRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_messages_locations_title,
						R.string.sc_dlg_filter_messages_locations_summary,
						0, 
						new LocationsRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_messages_audio_title,
						R.string.sc_dlg_filter_messages_audio_summary,
						0, 
						new AudioRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_messages_calls_title,
						R.string.sc_dlg_filter_messages_calls_summary,
						0, 
						new CallsRunnable(controller))
				.addItem(
						R.string.sc_dlg_filter_messages_missed_title,
						R.string.sc_dlg_filter_messages_missed_summary,
						0, 
						new MissedRunnable(controller))
				;		
				return builder.build();
	}

	/**
	 * Every runnable below holds the IBoardController given to build, so each filter call reaches
	 * the board that opened the dialog.
	 */
	public static class AllRunnable extends BaseItemRunnable<IBoardController> {
		public AllRunnable(IBoardController controller) {
			super(controller);
		}

		@Override
		public void run(){
			// Clears the filter through its own method instead of passing a mask value.
			getController().clearFilter();
		}
	}
	public static class ImagesRunnable extends BaseItemRunnable<IBoardController> {
		public ImagesRunnable(IBoardController controller) {
			super(controller);
		}

		@Override
		public void run(){
			// The smallest single-bit value; each following entry doubles it.
			getController().setFilterMask(1);
		}
	}
	public static class VideosRunnable extends BaseItemRunnable<IBoardController> {
		public VideosRunnable(IBoardController controller) {
			super(controller);
		}

		@Override
		public void run(){
			getController().setFilterMask(2);
		}
	}
	public static class LocationsRunnable extends BaseItemRunnable<IBoardController> {
		public LocationsRunnable(IBoardController controller) {
			super(controller);
		}

		@Override
		public void run(){
			getController().setFilterMask(4);
		}
	}
	public static class AudioRunnable extends BaseItemRunnable<IBoardController> {
		public AudioRunnable(IBoardController controller) {
			super(controller);
		}

		@Override
		public void run(){
			// 8 follows 4, keeping each entry's value a distinct single bit.
			getController().setFilterMask(8);
		}
	}
	public static class CallsRunnable extends BaseItemRunnable<IBoardController> {
		public CallsRunnable(IBoardController controller) {
			super(controller);
		}

		@Override
		public void run(){
			getController().setFilterMask(16);
		}
	}
	public static class MissedRunnable extends BaseItemRunnable<IBoardController> {
		public MissedRunnable(IBoardController controller) {
			super(controller);
		}

		@Override
		public void run(){
			// The highest value in this dialog; 1 through 32 are each used exactly once.
			getController().setFilterMask(32);
		}
	}
}
