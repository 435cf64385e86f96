/*
 * Exposes IMoneyAmount over Android Binder. Stub is the in-process implementation that registers
 * under the descriptor. asInterface converts a received IBinder into either that local Stub or a
 * Proxy that wraps a binder from another process.
 */
package com.belmevia.sdk.lib.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMoneyAmount extends IInterface
{
	public static abstract class Stub extends Binder implements IMoneyAmount {		
        private static final String DESCRIPTOR = "com.belmevia.sdk.lib.common.aidl.IMoneyAmount";


	public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }	
        
        public static IMoneyAmount asInterface(IBinder obj) {
	        if ((obj == null)) {
	            return null;
	        }
	        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof IMoneyAmount))) {
	            return ((IMoneyAmount) iin);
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
	  
			// INTERFACE_TRANSACTION replies with the descriptor so a caller can check which
			// interface the binder implements; other codes go to super.onTransact.
			switch (code) {
	            case INTERFACE_TRANSACTION: {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }			
			}
			
			return super.onTransact(code, data, reply, flags);
			
		}        

	    private static final class Proxy implements IMoneyAmount {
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
