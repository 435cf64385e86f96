/*
 * Decides whether a board event should get a read report and sends it, either on the calling
 * thread or through a fixed pool of eight threads. handleReadReport turns away null data, outgoing
 * messages and calls, events without an id, and statuses other than 2, 0 or -1, then wraps the
 * event in a SendReadReportTask. The task asks C2CallServiceMediator to send the report for the
 * event's friend id and, on success, sets the event's status to 4 and stores it.
 */
package com.belmevia.sdk.lib.readreport;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles Read-Report requests. <br>
 * Asynchronous requests run on an {@link ExecutorService}.
 */
public final class ReadReportHandler {

	/**
	 * Task used to send read report. Called from
	 * {@link ReadReportHandler#handleReadReport(SCBoardEventData, boolean)}.
	 */
	private final class SendReadReportTask implements Runnable {
		private final SCBoardEventData data;
		/**
		 * Written only by run; the synchronous path reads it right after run returns to learn
		 * whether sending succeeded.
		 */
		boolean sent = false;

		public SendReadReportTask(SCBoardEventData data) {
			this.data = data;
		}

		@Override
		public void run() {
			if (data == null) {
				Ln.w("fc_tmp", "* * * Warning: ReadReportHandler.SendReadReport() - data is null!");
				return;
			}
			String friendId = data.getManager().getFriendId();
			if (StringUtils.isEmpty(friendId)) {
				Ln.w("fc_tmp", "* * * Warning: ReadReportHandler.SendReadReport() - userid is null!");
				return;
			}
			// The status is changed and stored only when the mediator reports success, so a failed
			// send leaves the event unchanged and it still passes the status filter in
			// handleReadReport.
			boolean ret = C2CallServiceMediator.getInstance().sendReadReport(friendId, data.getId());
			if (ret) {
				data.setStatus(4);
				// Update message data!
				data.getManager().storeSelf(false);
				Ln.d("fc_tmp", "ReadReportHandler.SendReadReport: %d -----> %d; %s", data.getStatus(), 4, data.getDescription());
			}
			else {
				Ln.d("fc_tmp", "* * * ReadReportHandler.SendReadReport: sending read report faild for message: %s", data.getId());
			}

			this.sent = ret;

			return;

		}
	}

	private static ExecutorService executor = Executors.newFixedThreadPool(8);
	private static ReadReportHandler instance = new ReadReportHandler();

	public static ReadReportHandler getInstance() {
		return new ReadReportHandler();
	}


	public final boolean handleReadReport(SCBoardEventData data, boolean async) {
		boolean ret = true;
		if (data == null) {
			Ln.w("fc_tmp", "* * * Warning: ReadReportHandler.onHandleReadReport() - data is null!");
			ret = false;
		}
		else {
			Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport()");
			// Read reports are sent only for events that are neither an
			// outgoing message nor an outgoing call and have an id.
			if (data == null || data.getManager().getEventType() == SCBoardEventType.MessageOut || data.getManager().getEventType() == SCBoardEventType.CallOut || StringUtils.isEmpty(data.getId())) {
				Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport() - not for this message: %s", (data == null ? "null" : data.getDescription()));
				ret = false;
			}
			else {
				int status = data.getManager().getStatus();
				Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport() - status: %d", status);
				// only a status of 2, 0 or -1 gets a read report
				if (status == 2 || status == 0 || status == -1) {
					Ln.d("fc_tmp", "ReadReportHandler.onHandleReadReport() - sendReadReport: %d / %s / %s", status, data.getDescription(), data.getId());
					final SendReadReportTask task = new SendReadReportTask(data);
					// In async mode the method returns true as soon as the task is handed off,
					// before the report is sent; a failure there shows only in the log.
					if (async) {
						Thread t = new Thread() {
							public void run() {
								executor.execute(task);
							};
						};
						t.start();
					}
					else {
						// Runs on the caller's thread, so the caller blocks until sendReadReport
						// returns and gets task.sent as its result.
						task.run();
						ret = task.sent;
					}
				}
				else {
					ret = false;
				}
			}
		}
		return ret;
	};

}
