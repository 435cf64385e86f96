/*
 * Makes IOpenInvite usable across processes through Android Binder. Stub registers the
 * implementing object under its descriptor string. asInterface returns that object when it is
 * local, or wraps a foreign binder in a Proxy.
 */
package com.belmevia.sdk.lib.common.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenInvite extends IInterface
{
	public static abstract class Stub extends Binder implements IOpenInvite {		


	public Stub() {
            // The descriptor is written as a literal here, in asInterface and in onTransact. All
            // three must stay identical, or lookups and descriptor replies will disagree.
            this.attachInterface(this, "com.belmevia.sdk.lib.common.aidl.IOpenInvite");
        }	
        
        public static IOpenInvite asInterface(IBinder obj) {
	        if ((obj == null)) {
	            return null;
	        }
	        IInterface iin = (IInterface) obj.queryLocalInterface("com.belmevia.sdk.lib.common.aidl.IOpenInvite");
	        if (((iin != null) && (iin instanceof IOpenInvite))) {
	            return ((IOpenInvite) iin);
	        }
	        // A null from queryLocalInterface means the binder is not a local IOpenInvite, so it
	        // is wrapped instead.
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
					reply.writeString("com.belmevia.sdk.lib.common.aidl.IOpenInvite");
					return true;
				}
				
			}
			
			return super.onTransact(code, data, reply, flags);
		}        

	    private static final class Proxy implements IOpenInvite {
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
