/*
 * Connects the CallMeLink type to Android's Binder mechanism. A service extends Stub, which
 * registers itself under a descriptor. A client passes any IBinder it receives to asInterface and
 * gets back either the local Stub itself or a Proxy over the remote binder.
 */
package com.belmevia.sdk.lib.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CallMeLink extends IInterface {

	public static abstract class Stub extends Binder implements CallMeLink {
		/**
		 * Used both to register the Stub and to look it up in asInterface, so the two uses must
		 * stay identical.
		 */
		private static final String DESCRIPTOR = "com.belmevia.sdk.lib.common.aidl.ICallMeLink";
		
		
		public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
		
		public static CallMeLink asInterface(IBinder obj) {
	        if ((obj == null)) {
	            return null;
	        }
	        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof CallMeLink))) {
	            return ((CallMeLink) iin);
	        }
	        // Reached when the binder lives in another process or carries another descriptor; the
	        // Proxy only keeps the binder.
	        return new Proxy(obj);
	    }
		
		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
	  
			switch (code) {
	            case INTERFACE_TRANSACTION: {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }			
			}
			
			return super.onTransact(code, data, reply, flags);
			
		}
		
	    private static final class Proxy implements CallMeLink {
	        private IBinder remote;

	        Proxy(IBinder obj) {
	            this.remote = obj;
	        }
	        
	        public final IBinder asBinder() {
	            return remote;
	        }
	    }		
	}
}
