package com.baidu.android.tvgame.controller.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IControllerService 的 Binder 代理, 每个调用都通过 transact 发给远端服务.
 */
class ControllerServiceProxy implements IControllerService {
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
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            remote.transact(7, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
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
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            data.writeInt(controllerId);
            data.writeInt(keyCode);
            remote.transact(3, data, reply, 0);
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
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            data.writeStrongBinder((listener != null) ? listener.asBinder()
                    : null);
            remote.transact(6, data, reply, 0);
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
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            data.writeInt(controllerId);
            remote.transact(8, data, reply, 0);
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
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            data.writeInt(controllerId);
            data.writeStrongBinder((listener != null) ? listener.asBinder()
                    : null);
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public float getAxisValue(int controllerId, int axisCode)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        float result = 0f;
        try {
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            data.writeInt(controllerId);
            data.writeInt(axisCode);
            remote.transact(4, data, reply, 0);
            reply.readException();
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
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            data.writeInt(controllerId);
            remote.transact(9, data, reply, 0);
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
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            data.writeInt(controllerId);
            data.writeStrongBinder((listener != null) ? listener.asBinder()
                    : null);
            remote.transact(2, data, reply, 0);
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
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            data.writeInt(controllerId);
            data.writeInt(buttonCode);
            remote.transact(5, data, reply, 0);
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
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            data.writeInt(controllerId);
            remote.transact(10, data, reply, 0);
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
            data.writeInterfaceToken("com.baidu.android.tvgame.controller.sdk.IControllerService");
            data.writeInt(controllerId);
            remote.transact(11, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
