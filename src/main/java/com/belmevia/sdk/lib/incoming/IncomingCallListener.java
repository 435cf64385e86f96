/*
 * Watches call-state changes and turns each valid incoming call into a callback. The singleton
 * registers itself on the call state when it is built. Each change carrying an SCCallInData with
 * an interlocutor starts a new thread, which resets the session's CallData, builds an
 * SCIncomingCallData with the video flag and caller id, and passes it with the SDK context to the
 * current handler. The handler defaults to SCIncomingCallHandler and can be replaced.
 * resetInstance rebuilds the listener and carries the handler across.
 */
package com.belmevia.sdk.lib.incoming;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.call.CallData;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.call.incoming.IIncomingCallHandler;
import com.belmevia.sdk.pub.call.incoming.SCIncomingCallHandler;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.common.SCIncomingCallData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.video.VideoManager;

public final class IncomingCallListener implements IDataChangedListener {

    /**
     * Created on first getInstance call, or replaced by resetInstance.
     */
    private static IncomingCallListener instance;

    private IIncomingCallHandler incomingCallHandler = new SCIncomingCallHandler();

    /**
     * If registration throws, the error is printed and the instance still exists but receives no
     * call-state changes.
     */
    private IncomingCallListener() {
        try {
            ServiceAccessor.getCallState().addDataChangedListener(this, false);
            Ln.d("fc_tmp", "CallinHandler.init()");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The old instance is unregistered before the new one registers itself in its constructor. The
     * old handler is copied over whenever an old instance existed, even if that handler had been
     * set to null.
     */
    public static void resetInstance() {
        IIncomingCallHandler incomingCallHandler = null;
        boolean hasHandler = false;
        if (instance != null) {
            incomingCallHandler = instance.incomingCallHandler;
            hasHandler = true;
            ServiceAccessor.getCallState().removeDataChangedListener(instance);
        }

        instance = new IncomingCallListener();

        if (hasHandler) {
            instance.incomingCallHandler = incomingCallHandler;
        }
    }

    public static IncomingCallListener getInstance() {
        if (instance == null) {
            instance = new IncomingCallListener();
        }
        return instance;
    }

    public void setIncomingCallHandler(IIncomingCallHandler incomingCallHandler) {
        this.incomingCallHandler = incomingCallHandler;
    }

    @Override
    public void onDataChanged(final Object data) {
        // A payload of another type makes this cast throw. A null payload passes the cast and is
        // ignored by the check below.
        final SCCallInData callData = (SCCallInData) data;
        Ln.d("fc_tmp", "CallinHandler.onDataChanged() - %s", Thread.currentThread().getName());
        if(callData != null && callData.isValid(SCCallInData.ValidContent.Interlocutor)){
            // Handling runs on a new thread per notification, so the notifying thread does not
            // wait for the handler.
            new IncomingCallThread(callData).start();

        }


    }

    private final class IncomingCallThread extends Thread {
        private final SCCallInData callData;
        public IncomingCallThread(final SCCallInData callData) {
            this.callData = callData;
        }
        @Override
        public void run() {
            Ln.d("fc_tmp", "CallinHandler.onDataChanged() - Incoming Call");
            try{
                // A failure while resetting the session data is printed and does not stop the call
                // from being reported.
                final CallData callData = ServiceAccessor.getSessionInfo().getData();
                if(callData != null){
                    callData.reset();
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }

            final SCIncomingCallData data = new SCIncomingCallData();

            Ln.d("fc_tmp", "%s is calling.", this.callData.getInterlocutor());

            // The call is reported as video only if the caller requested video and VideoManager
            // reports video as available.
            data.isVideoCall = this.callData.useVideo() && VideoManager.isVideoAvailable();
            data.callerId = this.callData.getInterlocutorId();

            Ln.d("fc_tmp", "CallInHandler.onDataChanged() - data: %s", data);
            // With the handler set to null, the incoming call is not reported to anyone.
            if(incomingCallHandler != null){
                incomingCallHandler.onIncomingCall(C2CallSdk.instance().getContext(), data);
            }
        }
    }
}
