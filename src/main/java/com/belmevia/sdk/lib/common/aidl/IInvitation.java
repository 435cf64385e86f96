/*
 * Lets an IInvitation travel over Android Binder. A service subclasses Stub, which attaches itself
 * under the descriptor. A client hands the IBinder it obtained to asInterface to get a usable
 * IInvitation.
 */
package com.belmevia.sdk.lib.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInvitation extends IInterface
{
	public static abstract class Stub extends Binder implements IInvitation {		
        private static final String DESCRIPTOR = "com.belmevia.sdk.lib.common.aidl.IInvitation";


	public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }	
        
        /**
         * Returns null for a null binder. Returns the same object when queryLocalInterface finds a
         * local IInvitation in this process, and otherwise a new Proxy around the binder.
         */
        public static IInvitation asInterface(IBinder obj) {
	        if ((obj == null)) {
	            return null;
	        }
	        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof IInvitation))) {
	            return ((IInvitation) iin);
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
			
			// Only the descriptor query is answered here; every other code falls through to
			// Binder's default handling.
			switch (code) {
	            case INTERFACE_TRANSACTION: {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }
				
			}
			
			return super.onTransact(code, data, reply, flags);
		}        

	    private static final class Proxy implements IInvitation {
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
