/*
 * Binder interface for call events with no methods beyond IInterface; Stub is the local side and
 * asInterface converts an IBinder. asInterface returns null for a null binder, the local object
 * when queryLocalInterface finds one implementing this interface, and otherwise wraps the binder
 * in Proxy.
 */
package com.belmevia.sdk.lib.sip.event.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface C2CallEventAidl extends IInterface {
	public static abstract class Stub extends Binder implements
			C2CallEventAidl {
		private static final String DESCRIPTOR = "com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent";

		public Stub() {
			attachInterface(this, "com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent");
		}

		public static C2CallEventAidl asInterface(
				IBinder ibinder) {
			if (ibinder == null)
				return null;
			IInterface iinterface = ibinder
					.queryLocalInterface("com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent");
			if (iinterface != null
					&& (iinterface instanceof C2CallEventAidl))
				return (C2CallEventAidl) iinterface;
			Proxy proxy = new Proxy(
					ibinder);
			return proxy;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
				throws RemoteException {
			// One transaction code is handled here by writing the descriptor string to the reply
			// and returning true; every other code falls back to Binder's default handling.
			switch (i) {
			default:
				return super.onTransact(i, parcel, parcel1, j);
			case 1598968902:
				parcel1.writeString("com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent");
				return true;
			}
		}

		/**
		 * Adds nothing but asBinder, which returns the wrapped remote binder.
		 */
		private static final class Proxy implements C2CallEventAidl {
			public IBinder asBinder() {
				return remote;
			}

			private IBinder remote;

			Proxy(IBinder ibinder) {
				remote = ibinder;
			}
		}
	}
}
