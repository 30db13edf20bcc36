/*
 * Receives listener transactions on the local side. onTransact checks the interface token, reads
 * the presence flag, rebuilds the event through that class's CREATOR and calls the abstract
 * callback, then writes an empty no-exception reply. asInterface returns the local object when the
 * binder lives in this process and wraps a remote one in ControllerListenerProxy.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ControllerListenerStub extends Binder implements
		IControllerListener {

	static final String DESCRIPTOR = "com.baidu.android.tvgame.controller.sdk.IControllerListener";

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_onKeyEvent:
			data.enforceInterface(DESCRIPTOR);
			KeyEvent2 _arg0 = null;
			if (0 != data.readInt()) {
				_arg0 = (KeyEvent2) KeyEvent2.CREATOR.createFromParcel(data);
			}
			onKeyEvent(_arg0);
			reply.writeNoException();
			return true;
		case TRANSACTION_onAxisEvent:
			data.enforceInterface(DESCRIPTOR);
			AxisEvent _arg1 = null;
			if (0 != data.readInt()) {
				_arg1 = (AxisEvent) AxisEvent.CREATOR.createFromParcel(data);
			}
			onAxisEvent(_arg1);
			reply.writeNoException();
			return true;
		case TRANSACTION_onStateEvent:
			data.enforceInterface(DESCRIPTOR);
			StateEvent _arg2 = null;
			if (0 != data.readInt()) {
				_arg2 = (StateEvent) StateEvent.CREATOR.createFromParcel(data);
			}
			onStateEvent(_arg2);
			reply.writeNoException();
			return true;
		// Unrecognised codes fall back to Binder's default handling.
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}

	/**
	 * These codes must match what ControllerListenerProxy sends; reordering them on one side would
	 * route, for example, an axis event to the key callback.
	 */
	static final int TRANSACTION_onKeyEvent = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_onAxisEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_onStateEvent = IBinder.FIRST_CALL_TRANSACTION + 2;

	public static IControllerListener asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if ((iin != null) && (iin instanceof IControllerListener)) {
			return (IControllerListener) iin;
		}
		return new ControllerListenerProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	public ControllerListenerStub() {
		super();
		// Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this object
		// without a proxy.
		this.attachInterface(this, DESCRIPTOR);
	}
}
