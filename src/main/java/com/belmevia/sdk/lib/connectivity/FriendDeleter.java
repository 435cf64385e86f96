/*
 * Deletes a batch of friends and contacts through C2CallServiceMediator, reports percent progress
 * through LevelManager, then removes the deleted ids from SCFriendData and refreshes both lists.
 * deleteFriends runs a DeleteTask on the calling thread. The task resets the shared
 * ProgressTracker, submits one DeleteWorker per name to a static pool of 8 threads, and blocks on
 * lock until pendingCount reaches the total. Each worker is given the tracker as its finish
 * listener, and the tracker's onFinished tallies the outcome, increments pendingCount and notifies
 * lock.
 */
package com.belmevia.sdk.lib.connectivity;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.events.levels.LevelManager;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FriendDeleter {
	
	/**
	 * Static, so all FriendDeleter instances share these 8 threads and at most 8 deletions run at
	 * the same time.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(8);
	private final ProgressTracker tracker = new ProgressTracker();
	private final Object lock = new Object();
	/**
	 * Number of workers that have reported back; tracker.start resets it, and the waiting task
	 * compares it with tracker.getTotal().
	 */
	private int pendingCount = 0;

	private final class ProgressTracker implements ThreadFinishListener {
		private long progressId;
		private int deletedCount = 0;
		private int failedCount = 0;
		private int total = 0;
		private final List<String> deletedIds = new ArrayList<String>();
		
		public void start(long progressId, int total) {
			this.progressId = progressId;
			this.deletedCount = 0;
			this.failedCount = 0;
			this.total = total;
			this.deletedIds.clear();
			pendingCount = 0;
		}
		
		@Override
		public synchronized void onFinished(Thread thread) {
			try {
				DeleteWorker w = (DeleteWorker) thread;
				if (w.getTarget() == null) {
					failedCount++;
					return;
				}
				boolean bSuccess = w.getResult();
				try {
					if (bSuccess) {
						deletedIds.add(w.getTarget());
						++deletedCount;
					}
					else {
						++failedCount;
					}
					
					// Percent done is finished / (total / 100), truncated to an int: with 8 names
					// and 3 finished, 3 / 0.08 = 37.5 gives 37.
					float fVal = (float)(deletedCount + failedCount) / ((float)total / (float)100.0);
					int p = (int)(fVal);
					LevelManager.getInstance().setLevel(progressId, p);
					
					Ln.d("fc_tmp", "deleting progress: %d - %b", p, bSuccess);
					
				}
				catch (Exception e) {e.printStackTrace();}
			}
			finally {
				// Counted in finally, so a worker with a null name or a failed progress update
				// still counts toward the wait; notify wakes the task, which rechecks the count.
				pendingCount++;
				synchronized (lock) {
					lock.notify();
				}
			}
		}

		public List<String> getDeletedIds() {
			return deletedIds;
		}

		public int getDeletedCount() {
			return deletedCount;
		}

		public int getTotal() {
			return total;
		}
		
		

	}
	
	private final class DeleteWorker extends FinishNotifyingThread {
		private final String name;
		private boolean friend = false;
		private boolean result = false;
		
		public DeleteWorker(String name, boolean friend, ThreadFinishListener listener) {
			super(listener);
			this.name = name;
			this.friend = friend;
		}
		
		@Override
		protected void internalRun() {
			try {
				// With a null name result stays false, and onFinished counts that worker as
				// failed.
				if(name != null) {
					if(friend) {
						Ln.d("fc_tmp", "Deleting friend: %s", name);
						result = C2CallServiceMediator.getInstance().removeFriend(name, false);
					}
					else {
						Ln.d("fc_tmp", "Deleting contact: %s", name);
						result = C2CallServiceMediator.getInstance().removeContact(name, false);
					}
				}
			}
			catch (Exception e) {e.printStackTrace();}
		}
		
		public boolean getResult() {
			return result;
		}
		public String getTarget() {
			return name;
		}	
	}
	
	private final class DeleteTask implements Runnable {
		
		private final Collection<String> friends;
		private final Collection<String> contacts;
		
		public DeleteTask(Collection<String> friends, Collection<String> contacts) {
			this.friends = friends;
			this.contacts = contacts;
		}

		@Override
		public final void run() {
			long progress = LevelManager.getInstance().create("Deleting friends", 0, 100, true, true);
			try {
				
				
				int cntFriends = friends != null ? friends.size() : 0;
				int cntContacts = contacts != null ? contacts.size() : 0;
				
				Ln.d("fc_tmp", "DeleteThread : %d / %d", cntFriends, cntContacts);
				// Must run before any worker is submitted, since it zeroes the counters and the id
				// list that the workers' callbacks update.
				tracker.start(progress, cntFriends + cntContacts);
				
				if(friends != null) {
					for (String name : friends) {
						try {
							Ln.d("fc_tmp", "Deleting friend... : %s", name);
							executor.execute(new DeleteWorker(name, true, tracker));
							Ln.d("fc_tmp", "Deleting friend... - done");
						}
						catch (Exception e) {e.printStackTrace();}
					}
				}
			
				if(contacts != null) {
					for (String name : contacts) {
						try {
							Ln.d("fc_tmp", "Deleting contact... : %s", name);
							executor.execute(new DeleteWorker(name, false, tracker));
							Ln.d("fc_tmp", "Deleting contact... - done");
						}
						catch (Exception e) {e.printStackTrace();}
					}
				}
								
				// Wait until every worker has reported back.
				synchronized (lock) {
					// The loop rechecks after each wakeup because one notify arrives per finished
					// worker, and the wait ends only when all of them have reported.
					while(pendingCount < tracker.getTotal()) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				// Only names whose mediator call returned true were collected, so failed deletions
				// stay in the local store.
				SCFriendData.dao().deleteIds(tracker.getDeletedIds());
				// Refresh friends and contacts
				C2CallServiceMediator.getInstance().refreshFriends();
				C2CallServiceMediator.getInstance().refreshContacts();
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				LevelManager.getInstance().release(progress);
			}
		}		
	}
	
	
	/**
	 * Returns the tracker's count of successful deletions; when both collections are null or
	 * empty, no task runs and the tracker's current count is returned unchanged.
	 */
	public final int deleteFriends(final Collection<String> friends, final Collection<String> contacts) {
		try {
			boolean hasFriends = friends != null && !friends.isEmpty();
			boolean hasContacts = contacts != null && !contacts.isEmpty();
			
			if(hasFriends || hasContacts) {
				DeleteTask task  = new DeleteTask(friends, contacts);
				task.run();	
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return tracker.getDeletedCount();
	}
	
	
	

}
