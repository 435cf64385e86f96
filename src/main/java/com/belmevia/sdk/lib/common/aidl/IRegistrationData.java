/*
 * Provides the Binder plumbing for IRegistrationData. The Stub constructor attaches the object
 * under its descriptor. asInterface returns null, the local Stub, or a Proxy, depending on whether
 * the IBinder is null, local or remote.
 */
package com.belmevia.sdk.lib.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRegistrationData extends IInterface
{
	public static abstract class Stub extends Binder implements IRegistrationData {		
        private static final String DESCRIPTOR = "com.belmevia.sdk.lib.common.aidl.IRegistrationData";


	public Stub() {
            // Without this attach, queryLocalInterface would return null even in-process, and
            // asInterface would wrap a local Stub in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }	
        
        public static IRegistrationData asInterface(IBinder obj) {
	        if ((obj == null)) {
	            return null;
	        }
	        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof IRegistrationData))) {
	            return ((IRegistrationData) iin);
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
			
			// Codes other than the descriptor query are left to Binder's default handling, which
			// answers them or returns false.
			return super.onTransact(code, data, reply, flags);
		}        
        

	    private static final class Proxy implements IRegistrationData {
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
