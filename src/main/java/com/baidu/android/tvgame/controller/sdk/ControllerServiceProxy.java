/*
 * Client-side Binder proxy for the controller service. Each call takes two pooled Parcels, writes
 * the interface token and its arguments, sends them with a blocking transact, rethrows any
 * exception the service wrote back, and then reads the result. The order in which arguments are
 * written here must match the order the receiving side reads them for the same transaction code.
 * Both Parcels are recycled in finally, so they go back to the pool even when transact or
 * readException throws.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IControllerService 的 Binder 代理, 每个调用都通过 transact 发给远端服务.
 */
class ControllerServiceProxy implements IControllerService {
    /**
     * Binder of the remote service. Every call transacts on it, and asBinder hands it back.
     */
    private IBinder remote;

    ControllerServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public int getVersion() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result = 0;
        try {
            // Written before any argument so the receiving side can check it against its own
            // DESCRIPTOR.
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            // Flag 0 makes a two-way call, so reply already holds the answer when transact
            // returns.
            remote.transact(ControllerServiceStub.TRANSACTION_getVersion, data, reply, 0);
            // Rethrows an exception recorded by the service before any result is read.
            reply.readException();
            result = reply.readInt();
        } finally {
            // Reply is recycled before data, both inside finally, so the pooled Parcels are
            // released even if transact fails.
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public int getKeyState(int controllerId, int keyCode)
            throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result = 0;
        try {
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            // The order is controllerId then keyCode; swapping them would make the service read
            // the wrong values.
            data.writeInt(controllerId);
            data.writeInt(keyCode);
            remote.transact(ControllerServiceStub.TRANSACTION_getKeyState, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public int registerListener(IControllerListener listener)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result = 0;
        try {
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            // A null listener is still written, as a null binder, so the argument layout stays
            // fixed.
            data.writeStrongBinder((listener != null) ? listener.asBinder()
                    : null);
            remote.transact(ControllerServiceStub.TRANSACTION_registerListener, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void release(int controllerId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            data.writeInt(controllerId);
            // No result is read, but readException still surfaces failures on the service side.
            remote.transact(ControllerServiceStub.TRANSACTION_release, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void addListener(int controllerId, IControllerListener listener)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            data.writeInt(controllerId);
            // The listener binder follows the id, the same layout removeListener uses.
            data.writeStrongBinder((listener != null) ? listener.asBinder()
                    : null);
            remote.transact(ControllerServiceStub.TRANSACTION_addListener, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns the stored remote binder itself, not a local object.
        return remote;
    }

    @Override
    public float getAxisValue(int controllerId, int axisCode)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        float result = 0f;
        try {
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            data.writeInt(controllerId);
            data.writeInt(axisCode);
            remote.transact(ControllerServiceStub.TRANSACTION_getAxisValue, data, reply, 0);
            reply.readException();
            // This transaction's reply holds a float, so it is read with readFloat instead of
            // readInt.
            result = reply.readFloat();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void pause(int controllerId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            data.writeInt(controllerId);
            // pause, resume and stop each send only the controller id after the token.
            remote.transact(ControllerServiceStub.TRANSACTION_pause, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removeListener(int controllerId, IControllerListener listener)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            data.writeInt(controllerId);
            // Same layout as addListener: the id, then the listener binder, which may be null.
            data.writeStrongBinder((listener != null) ? listener.asBinder()
                    : null);
            remote.transact(ControllerServiceStub.TRANSACTION_removeListener, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getButtonState(int controllerId, int buttonCode)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result = 0;
        try {
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            // controllerId then buttonCode, the same two-int layout as getKeyState and
            // getAxisValue.
            data.writeInt(controllerId);
            data.writeInt(buttonCode);
            remote.transact(ControllerServiceStub.TRANSACTION_getButtonState, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void resume(int controllerId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            data.writeInt(controllerId);
            remote.transact(ControllerServiceStub.TRANSACTION_resume, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void stop(int controllerId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ControllerServiceStub.DESCRIPTOR);
            data.writeInt(controllerId);
            remote.transact(ControllerServiceStub.TRANSACTION_stop, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
