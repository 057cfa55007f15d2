/*
 * Defines a one-method Binder callback that carries an int result code across processes, using a
 * stub and proxy pair. A caller holding an IBinder uses asInterface to get either the local object
 * or a proxy. The proxy packs the code into a Parcel under the interface descriptor and sends it
 * with transact. On the receiving side, the stub's onTransact checks the descriptor, reads the int
 * and calls onResultBack. A default implementation can be registered once for the whole process,
 * and proxies fall back to it when the remote side does not handle the transaction.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {

    void onResultBack(int code) throws RemoteException;

    abstract class ResultCallbackStub extends Binder implements ResultCallback {
        /**
         * Interface token written by proxies and checked by the stub; both sides must use the same
         * string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.play.taptap.service.ICallback";

        /**
         * Transaction code for onResultBack; the proxy and onTransact must agree on this value.
         */
        public static final int TRANSACTION_onResultBack = IBinder.FIRST_CALL_TRANSACTION + 0;

        public ResultCallbackStub() {
            // Registers this object as the local implementation, so that queryLocalInterface in
            // asInterface returns it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            // A same-process binder returns the stub itself and skips parceling; a remote binder
            // yields null here and gets wrapped in a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ResultCallback) {
                return (ResultCallback) iin;
            } else {
                return new ResultCallbackProxy(obj);
            }
        }

        public static ResultCallback getDefaultImpl() {
            return ResultCallbackProxy.defaultImpl;
        }

        /**
         * Can be set only once: a second call while a default is present throws, and a null
         * argument changes nothing and returns false.
         */
        public static boolean setDefaultImpl(ResultCallback impl) {
            if (ResultCallbackProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ResultCallbackProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION answers descriptor queries; unknown codes go to Binder's
            // default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_onResultBack:
                    data.enforceInterface(descriptor);
                    this.onResultBack(data.readInt());
                    // Marks the reply as successful; the proxy's readException consumes this
                    // marker.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class ResultCallbackProxy implements ResultCallback {

            /**
             * Shared by every proxy; written by setDefaultImpl and read when a transaction returns
             * false.
             */
            public static ResultCallback defaultImpl;


            public IBinder remote;

            public ResultCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResultBack(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);//请求参数写入data包
                    // Flags 0 makes this a synchronous call that waits for the reply parcel.
                    boolean _status = this.remote.transact(ResultCallbackStub.TRANSACTION_onResultBack, data, reply, 0);
                    // A false result means the remote did not handle the code; if a default
                    // implementation is registered, it receives the code locally instead.
                    if (!_status && ResultCallbackStub.getDefaultImpl() != null) {
                        ResultCallbackStub.getDefaultImpl().onResultBack(code);

                        return;
                    }
                    // Rethrows any exception that the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both pooled parcels are returned on every path, including the early return
                    // above.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation.
     */
    class EmptyResultCallback implements ResultCallback {

        @Override
        public void onResultBack(int code) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so it cannot be passed to another process.
            return null;
        }
    }
}
