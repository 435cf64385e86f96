/*
 * Carries IParticulars over Android Binder. A Stub subclass is attached to itself under the
 * descriptor. asInterface yields that same object in-process, or a Proxy holding the remote
 * IBinder otherwise.
 */
package com.belmevia.sdk.lib.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IParticulars extends IInterface
{
	public static abstract class Stub extends Binder implements IParticulars {		
        /**
         * Shared by attachInterface, queryLocalInterface and the INTERFACE_TRANSACTION reply, so
         * changing it changes all three together.
         */
        private static final String DESCRIPTOR = "com.belmevia.sdk.lib.common.aidl.IParticulars";


	public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }	
        
        public static IParticulars asInterface(IBinder obj) {
	        if ((obj == null)) {
	            return null;
	        }
	        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof IParticulars))) {
	            return ((IParticulars) iin);
	        }
	        return new Proxy(obj);
	    }
        
        @Override
        public IBinder asBinder()
        {
        	// On the service side the Stub is its own binder, so asBinder returns this; the Proxy
        	// instead returns the remote binder it wraps.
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

	    private static final class Proxy implements IParticulars {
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
