/*
 * Decodes incoming controller service transactions. Each case checks the interface token, reads
 * int arguments or a listener binder in the order the caller wrote them, and calls the abstract
 * IControllerService method. It then writes a no-exception marker followed by any int or float
 * result; calls that return nothing reply with only the marker. asInterface returns the local
 * object for an in-process binder and otherwise wraps it in ControllerServiceProxy.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ControllerServiceStub extends Binder implements IControllerService{

	static final String DESCRIPTOR = "com.baidu.android.tvgame.controller.sdk.IControllerService";

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		int _arg0 , _arg1, _result;
		// Stays true for every handled code; only the default branch can change it, by taking
		// Binder's own answer for an unknown code.
		boolean r = true;
		switch (code)
		{
		case INTERFACE_TRANSACTION:
		{
			reply.writeString(DESCRIPTOR);
			break;
			}
		case TRANSACTION_addListener:
		{
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readInt();
			IControllerListener _arg1_listener;
			// Listener binders arrive as strong binders and are turned into a local stub or a
			// ControllerListenerProxy, so the implementation receives an IControllerListener it
			// can call.
			_arg1_listener = ControllerListenerStub.asInterface(data.readStrongBinder());
			addListener(_arg0, _arg1_listener);
			reply.writeNoException();
			break;
			}
		case TRANSACTION_getAxisValue:
		{
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readInt();
			_arg1=data.readInt();
			// Arguments are read as controller id then code, matching the interface. The float
			// result follows the no-exception marker, and the caller must read them in that order.
			float _result2 = getAxisValue(_arg0,_arg1);
			reply.writeNoException();
			reply.writeFloat(_result2);
			break;
			}
		case TRANSACTION_registerListener:
		{
			data.enforceInterface(DESCRIPTOR);
			IControllerListener _arg0_listener;
			_arg0_listener = ControllerListenerStub.asInterface(data.readStrongBinder());
			// ControllerConnection stores this int as its session id and passes it to release,
			// pause, resume and stop.
			_result=registerListener(_arg0_listener);
			reply.writeNoException();
			reply.writeInt(_result);
			break;
			}
		case TRANSACTION_removeListener:
		{
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readInt();
			IControllerListener _arg1_listener;
			_arg1_listener=ControllerListenerStub.asInterface(data.readStrongBinder());
			removeListener(_arg0,_arg1_listener);
			reply.writeNoException();
			break;
			}
		case TRANSACTION_getButtonState:
		{
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readInt();
			_arg1=data.readInt();
			_result=getButtonState(_arg0,_arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			break;
			}
		case TRANSACTION_release:
		{
			data.enforceInterface(DESCRIPTOR);
			_arg0=data.readInt();
			release(_arg0);
			reply.writeNoException();
			break;
			}
		case TRANSACTION_getKeyState:
		{
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readInt();
			_arg1=data.readInt();
			_result=getKeyState(_arg0,_arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			break;
			}
		case TRANSACTION_pause:
		{
			data.enforceInterface(DESCRIPTOR);
			_arg0=data.readInt();
			pause(_arg0);
			reply.writeNoException();
			break;
			}
		case TRANSACTION_resume:
		{
			data.enforceInterface(DESCRIPTOR);
			_arg0=data.readInt();
			resume(_arg0);
			reply.writeNoException();
			break;
			}
		case TRANSACTION_stop:
		{
			data.enforceInterface(DESCRIPTOR);
			_arg0=data.readInt();
			stop(_arg0);
			reply.writeNoException();
			break;
			}
		// getVersion takes no arguments, so only the token is checked before the call.
		case TRANSACTION_getVersion:{
			data.enforceInterface(DESCRIPTOR);
			_result = getVersion();
			reply.writeNoException();
			reply.writeInt(_result);
			break;
		}
		default:
			r = super.onTransact(code, data, reply, flags);
		}
		return r;
	}

	public static IControllerService asInterface(IBinder obj) {
		if(obj == null)
			return null;
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if(iin != null && iin instanceof IControllerService)
			return (IControllerService) iin;
		return new ControllerServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	public ControllerServiceStub() {
		super();
		this.attachInterface(this, DESCRIPTOR);
	}
	
	/**
	 * The numbering must stay identical on the calling side. The codes are offsets 0 to 10 from
	 * FIRST_CALL_TRANSACTION, and their order here differs from the order of the switch cases,
	 * which has no effect.
	 */
	static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_removeListener = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_getKeyState = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_getAxisValue = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_getButtonState = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 9;
	static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 10;
}
