/*
 * Sends listener callbacks to a remote process. Each method writes the interface token, a 1 or 0
 * presence flag and the event's own parcel fields, then runs a synchronous transaction with the
 * stub's matching code. It rethrows any exception the far side wrote into the reply.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ControllerListenerProxy implements IControllerListener {
	
	@Override
	public void onKeyEvent(KeyEvent2 event) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ControllerListenerStub.DESCRIPTOR);
			// The flag lets a null event cross; ControllerListenerStub reads it and builds no
			// event when it is 0.
			if (event != null) {
				_data.writeInt(1);
				event.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			// Flags of 0 make this a blocking call that waits for the reply.
			mRemote.transact(ControllerListenerStub.TRANSACTION_onKeyEvent,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onAxisEvent(AxisEvent event) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ControllerListenerStub.DESCRIPTOR);
			if (event != null) {
				_data.writeInt(1);
				event.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			mRemote.transact(ControllerListenerStub.TRANSACTION_onAxisEvent,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onStateEvent(StateEvent si) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ControllerListenerStub.DESCRIPTOR);

			if (si != null) {
				_data.writeInt(1);
				si.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			mRemote.transact(ControllerListenerStub.TRANSACTION_onStateEvent,
					_data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	private IBinder mRemote;

	ControllerListenerProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}
}
