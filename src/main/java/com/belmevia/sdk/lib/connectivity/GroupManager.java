/*
 * Creates a group from a member list. createGroup asks for a name through an input dialog and, on
 * confirmation, hands off to createGroupAsync. That method runs the creation in a background task
 * and calls the success or failure runnable. GroupCreationTask performs the creation through
 * C2CallServiceMediator.createGroup, and an analytics event is logged once the task has been
 * started.
 */
package com.belmevia.sdk.lib.connectivity;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.InputDialogs;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.task.Job;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

import java.util.Collection;

public final class GroupManager {
	
	private static final class GroupCreationTask implements Job {
		private final String 				groupName;
		private final Collection<String>	members;
		
		public GroupCreationTask(String groupName, Collection<String> members) {
			this.groupName = groupName;
			this.members = members;
		}
		
		@Override
		public final int getResultCode() {
			// Fixed at 0; the outcome is carried only by run's boolean.
			return 0;
		}

		@Override
		public final boolean run() {
			// True when the mediator returns a non-null result.
			return C2CallServiceMediator.getInstance().createGroup(groupName, members, null) != null ;
		}
	}
	
	public static boolean createGroup(final Context context, final Collection<String> members, 
									  final Runnable onSuccess, final Runnable onFailure) {
		Ln.d("fc_tmp", "GroupManager.createCroup()");
		// Null or empty members return false without showing the dialog.
		if(members == null || members.isEmpty())
			return false;
		
		try {
			Ln.d("fc_tmp", "GroupManager.createCroup() - size: %d", members.size());
			InputDialogs.showInputDialog(context, context.getString(R.string.sc_dlg_group_name_title), null, 
					new InputResultListener() {
				
				@Override
				public final void onInputResult(boolean ok, String input) {
					Ln.d("fc_tmp", "GroupManager.createCroup() - inputResult()");
					if(ok) {
						// An empty name still goes on to creation when no failure callback was
						// given; otherwise onFailure runs instead. When ok is false, neither
						// runnable runs.
						if( !StringUtils.isEmpty(input) || onFailure == null) {
							createGroupAsync(context, input, members, onSuccess, onFailure);	
						} else if( onFailure != null) {
							onFailure.run();
						}
					}
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// True only means the dialog was shown; the creation result arrives later through the
		// runnables.
		return true;
	}
	
	public static boolean createGroupAsync(final Context context, final String groupName, final Collection<String> members, 
									  	   final Runnable onSuccess, final Runnable onFailure) {
		Ln.d("fc_tmp", "GroupManager.createCroup() - worker");
		
		try {
			new SimpleAsyncTask(context, 0L) {

				@Override
				protected final Object doInBackground(Object... params) {
					// Returns run's boolean; how that maps to onSuccess or onFailure is up to
					// SimpleAsyncTask.
					return new GroupCreationTask(groupName, members).run();
				}

				@Override
				protected final void onSuccess(Object result) {
					if(onSuccess != null) {
						onSuccess.run();
					}
				}

				@Override
				protected final void onFailure() {
					if(onFailure != null) {
						onFailure.run();
					}
				}
				
			}.execute();
			
			// Logging is caught on its own, so an analytics failure does not turn an already
			// started task into a false return.
			try {
				FlurryFacade.logEvent(AnalyticsEvent.CreateGroup);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// True means the task was started, not that the group exists.
		return true;
	}

}
