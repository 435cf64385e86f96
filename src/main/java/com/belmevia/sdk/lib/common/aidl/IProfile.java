/*
 * Binds IProfile to Android Binder. Stub is the service-side object registered under the
 * descriptor. asInterface lets a client treat any received IBinder as an IProfile, unwrapping a
 * local Stub or creating a Proxy.
 */
package com.belmevia.sdk.lib.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProfile extends IInterface
{
	public static abstract class Stub extends Binder implements IProfile {		
        private static final String DESCRIPTOR = "com.belmevia.sdk.lib.common.aidl.IProfile";


	public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }	
        
        public static IProfile asInterface(IBinder obj) {
	        if ((obj == null)) {
	            return null;
	        }
	        // Succeeds only when the binder object is in this process and was attached under the
	        // same descriptor; a cross-process binder yields null.
	        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof IProfile))) {
	            return ((IProfile) iin);
	        }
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

	    /**
	     * Keeps only the remote binder; asBinder returns it so the object can be passed on or
	     * compared.
	     */
	    private static final class Proxy implements IProfile {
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
