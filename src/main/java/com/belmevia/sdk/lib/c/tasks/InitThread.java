/*
 * Drives start-up. run loads the profile and, when fullInit is false, the other lists too, then
 * waits for SipMediator to initialize and registers. Only without fullInit does it also start
 * instant presence. Completion is tracked in pendingThreads, which starts with STATE_NONE for run
 * itself plus STATE_PROFILE. run's finally removes the first, and the profile task's onFinished
 * callback removes the second. Whichever removal empties the set calls onInitFinished, which marks
 * the mediator ready and fires the initialization events.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.c2callclient.events.FinishedInitializationEvent;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Starts the initial loading tasks, registers and fires the initialization
 * events once the tracked tasks have finished.
 */
public class InitThread implements ThreadFinishListener, Runnable {
    private static int THREAD_COUNT = 6;
    /**
     * Ids that onFinished maps each task class to. STATE_NONE stands for run itself.
     */
    private static int STATE_NONE = 0;
    private static int STATE_PROFILE = 1;
    private static int STATE_FRIENDS = 2;
    private static int STATE_CONTACTS = 3;
    private static int STATE_MESSAGE_HISTORY = 4;
    private static int STATE_CALL_HISTORY = 5;
    private static int STATE_OPEN_INVITES = 6;
    private static long noDeadline = -1;

    private final boolean fullInit;

    /**
     * Guarded by synchronizing on the set itself, since run and the task callbacks update it from
     * different threads.
     */
    private final Set<Integer> pendingThreads = new HashSet<Integer>();

    /**
     * Shared by all instances. It holds STATUS=ONLINE and is sent with the status change event.
     */
    private static Properties statusProperties = new Properties();
    static {
        statusProperties.put("STATUS", "ONLINE");
    }
    
    private final SipMediator mediator;

    public InitThread(SipMediator mediator, boolean fullInit) {
        this.mediator = mediator;
        this.fullInit = fullInit;

        // Only this run and the profile task are tracked. The other loaders do report back, but
        // removing an id that was never added changes nothing.
        pendingThreads.add(STATE_NONE);
        pendingThreads.add(STATE_PROFILE);
    }

    @Override
    public synchronized void run() {
        Ln.d("fc_mediator", "Init...");
        try {
            // This instance is the finish listener, so the profile task may call onFinished before
            // or after run returns.
            mediator.loadProfile(this);

            if (!fullInit) {
                mediator.loadFriends(this);
                mediator.loadContacts(this);
                mediator.loadMessageHistory(this);
                mediator.loadOpenInvites(this);
                mediator.loadRelations(this);
                mediator.syncPresence();
            }

            Thread.currentThread().setName("InitThread");

            Ln.d("fc_tmp", "Wait for init....");
            SipMediator.getInstance().waitForInit(120);
            Ln.d("fc_tmp", "Wait for init.... - done");
            SipMediator.getInstance().register(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL, false);
            if(!this.fullInit)
                mediator.startInstantPresenceThread();
            

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always runs, even after an exception. onInitFinished runs once, after both this
            // run and the profile task have finished.
            boolean done;
            synchronized (pendingThreads) {
                pendingThreads.remove(STATE_NONE);
                done = pendingThreads.isEmpty();
            }
            if (done)
                onInitFinished();
        }
    }

    /**
     * Sets the mediator ready even when SipMediator is not initialized. The two events are fired
     * only when it is.
     */
    private void onInitFinished() {
        boolean initialized = SipMediator.getInstance().isInitialized();
        Ln.d("fc_mediator", "InitThread.onProcessFinished() - SipHandler initialized: %b", initialized);
        mediator.setReady(true);
        
        if(initialized){
            mediator.fireEvent(new FinishedInitializationEvent());
            mediator.fireEvent(new NotifyStatusChangeEvent(0, InitThread.statusProperties));
        }
    }

    @Override
    public final void onFinished(Thread thread) {
        int threadId = -1;
        if (thread instanceof UserProfileTask) {
            threadId = STATE_PROFILE;
        } else if (thread instanceof FriendsTask) {
            threadId = STATE_FRIENDS;
        } else if (thread instanceof ContactsTask) {
            threadId = STATE_CONTACTS;
        } else if (thread instanceof MessageHistoryTask) {
            threadId = STATE_MESSAGE_HISTORY;
        } else if (thread instanceof CallHistoryTask) {
            threadId = STATE_CALL_HISTORY;
        } else if (thread instanceof OpenInvitesTask) {
            threadId = STATE_OPEN_INVITES;
        } else {
            // With assertions disabled, an unknown thread keeps id -1, and removing -1 changes
            // nothing.
            assert false;
        }

        Ln.d("fc_mediator", "InitThread finished: %d", threadId);

        boolean done;
        synchronized (pendingThreads) {
            // An empty set means onInitFinished already ran, so later reports only log. This keeps
            // onInitFinished from running twice.
            if (this.pendingThreads.isEmpty()) {
                Ln.d("fc_mediator", "InitThread finished: Warning! Thread already finished - %d", threadId);
                return;
            }

            // Example: the profile task reports first, leaving {STATE_NONE}. run's finally then
            // empties the set and calls onInitFinished on the init thread.
            this.pendingThreads.remove(threadId);
            done = pendingThreads.isEmpty();
        }
        if (done) {
            Ln.d("fc_mediator", "InitThread finished: No more unfinished threads");
            // Called outside the synchronized block, so the events fire without holding
            // pendingThreads.
            onInitFinished();
        }
    }
}
