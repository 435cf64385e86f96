/*
 * Defines a Binder callback interface with one method, onEvent, that hands a C2CallEventAidl event
 * object to a listener, possibly in another process. Stub is the receiving side: an implementation
 * subclasses it, and onTransact unpacks incoming transactions and routes them to onEvent.
 * asInterface gives callers either the local Stub itself or a Proxy that packs the call into a
 * Parcel and sends it through the remote binder. Both sides must agree on DESCRIPTOR and on the
 * transaction code for a call to be accepted.
 */
package com.belmevia.sdk.pub.services.c2callservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.belmevia.sdk.lib.sip.event.aidl.C2CallEventAidl;

public interface IC2CallEventListener extends IInterface {

    public abstract static class Stub extends Binder implements IC2CallEventListener {

        private static final String DESCRIPTOR = "com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener";

        static final int TRANSACTION_onEvent = 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface on the same
            // binder returns it, which lets asInterface skip the Proxy within one process.
            attachInterface(this,
                    "com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener");
        }

        public static IC2CallEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder lives in this process; the object is then called
            // directly with no Parcel marshalling.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof IC2CallEventListener))) {
                return (IC2CallEventListener) localInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (what) {
            default:
                return super.onTransact(what, data, reply, flags);
            case TRANSACTION_onEvent:
                // Rejects a Parcel whose interface token, written by Proxy.onEvent, does not match
                // this descriptor.
                data.enforceInterface(DESCRIPTOR);
                // The event arrives as a strong binder reference and is wrapped back into a
                // C2CallEventAidl on this side.
                onEvent(C2CallEventAidl.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            }

        }

        private static class Proxy implements IC2CallEventListener {

            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onEvent(C2CallEventAidl event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(event != null ? event.asBinder() : null);
                    // Flags 0 makes this a blocking call that waits for the reply Parcel;
                    // readException then rethrows any exception reported by the remote side.
                    mRemote.transact(Stub.TRANSACTION_onEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are recycled even when the
                    // transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public abstract void onEvent(C2CallEventAidl event) throws RemoteException;
}
