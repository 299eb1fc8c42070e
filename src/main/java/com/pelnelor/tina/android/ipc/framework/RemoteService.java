/*
 * Defines seven cross-process calls and carries them over Android Binder. On the caller's side,
 * Proxy writes the interface token and the arguments into a Parcel and transacts with a per-method
 * code. On the service side, Stub.onTransact checks the token, reads the arguments in the same
 * order, calls the concrete implementation, then writes a no-exception marker followed by any
 * result. asInterface chooses between the local object and a new Proxy, so callers in the same
 * process skip marshalling. Argument and result order in Proxy and in onTransact must match
 * exactly, and both sides must agree on the codes.
 */
package com.pelnelor.tina.android.ipc.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method may throw RemoteException when it is reached through a Proxy, for example when the
 * hosting process has died.
 */
public interface RemoteService extends IInterface{
    void register(String account, String pwd) throws RemoteException;

    void login(String account, String pwd, String code) throws RemoteException;

    void bindOthers(String extra) throws RemoteException;

    String sActionStr(String jsonAction) throws RemoteException;

    boolean onNoAction(String jsonAction) throws RemoteException;

    int remotePID() throws RemoteException;

    String remoteClazz() throws RemoteException;

    /**
     * Service side: subclasses implement the seven methods, and Binder delivers incoming calls to
     * onTransact.
     */
    abstract class Stub extends Binder implements RemoteService {

        /**
         * Every Proxy call writes this token first, and enforceInterface checks it, so both
         * processes must use the same string or the calls are rejected.
         */
        private static final String DESCRIPTOR = "com.pelnelor.tina.android.ipc.framework.RemoteService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly when the caller and the service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Cast an IBinder object into a RemoteService interface,
         * generating a proxy if needed.
         */
        public static RemoteService asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same-process case the returned object is the Stub itself, so calls run as
            // plain method calls with no Parcel copying.
            if (((iin != null) && (iin instanceof RemoteService))) {
                return ((RemoteService) iin);
            }
            // Otherwise the binder is wrapped so that each call is marshalled through transact.
            return new RemoteService.Stub.Proxy(obj);
        }

        /** transaction code for register */
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 0/* 0x00000001 */;

        /** transaction code for login */
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 1 /* 0x00000002 */;

        /** transaction code for bindOthers */
        static final int TRANSACTION_bindOthers = IBinder.FIRST_CALL_TRANSACTION + 2 /* 0x00000003 */;

        /** transaction code for sActionStr */
        static final int TRANSACTION_sActionStr = IBinder.FIRST_CALL_TRANSACTION + 3 /* 0x00000004 */;

        /** don't have action to process :-\ */
        static final int TRANSACTION_onNoAction = IBinder.FIRST_CALL_TRANSACTION + 4 /* 0x00000005 */;

        /** remote process id */
        static final int TRANSACTION_remotePID = IBinder.FIRST_CALL_TRANSACTION + 5 /* 0x00000006 */;

        /** the clazz of this service is running */
        static final int TRANSACTION_remoteClazz = IBinder.FIRST_CALL_TRANSACTION + 6 /* 0x00000007 */;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query is answered without enforceInterface, because
                // the caller sends no token for it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_register: {
                    // enforceInterface reads the leading token and throws SecurityException if it
                    // differs from DESCRIPTOR, so the following bytes are never read as arguments.
                    data.enforceInterface(DESCRIPTOR);
                    // The strings are read in the exact order Proxy.register wrote them: account,
                    // then pwd.
                    String username = data.readString();
                    String pwd = data.readString();
                    this.register(username, pwd);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    String username = data.readString();
                    String pwd = data.readString();
                    // The third string is the code argument, matching the third writeString in
                    // Proxy.login.
                    String code_ = data.readString();
                    this.login(username,pwd,code_);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_bindOthers: {
                    data.enforceInterface(DESCRIPTOR);
                    String extra = data.readString();
                    this.bindOthers(extra);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sActionStr:{
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    String responseAction = sActionStr(action);
                    // The marker must come before the result, because Proxy calls readException
                    // before readString.
                    reply.writeNoException();
                    reply.writeString(responseAction);
                    return true;
                }
                case TRANSACTION_onNoAction : {
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    boolean isSuccess = this.onNoAction(action);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false.
                    reply.writeInt(isSuccess ? 1 : 0);
                    return true;
                }
                case TRANSACTION_remotePID : {
                    data.enforceInterface(DESCRIPTOR);
                    int remotePID = this.remotePID();
                    reply.writeNoException();
                    reply.writeInt(remotePID);
                    return true;
                }
                case TRANSACTION_remoteClazz: {
                    data.enforceInterface(DESCRIPTOR);
                    String remoteClazz = this.remoteClazz();
                    reply.writeNoException();
                    reply.writeString(remoteClazz);
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that holds the remote binder and turns each method call into
         * one transact round trip.
         */
        private static class Proxy implements RemoteService{

            /**
             * The binder of the service process, supplied by asInterface and never replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder remote){
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so callers get the object that
                // actually crosses processes.
                return mRemote;
            }

            /**
             * Not declared by RemoteService; it only reports the token this proxy writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void register(String account, String pwd) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(account);
                    data.writeString(pwd);
                    // Flags 0 makes a blocking two-way call, so the calling thread waits until the
                    // service's onTransact returns.
                    mRemote.transact(Stub.TRANSACTION_register, data, reply, 0);
                    // readException rethrows an exception the service wrote in place of
                    // writeNoException; otherwise it consumes the marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void login(String account, String pwd,String code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(account);
                    data.writeString(pwd);
                    // code is written third, matching the order onTransact reads.
                    data.writeString(code);
                    mRemote.transact(Stub.TRANSACTION_login, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void bindOthers(String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(extra);
                    // No result is expected, but the reply is still read so that service-side
                    // exceptions reach the caller.
                    mRemote.transact(Stub.TRANSACTION_bindOthers, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String sActionStr(String action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    mRemote.transact(Stub.TRANSACTION_sActionStr, data, reply, 0);
                    reply.readException();
                    // The result is read only after readException, mirroring the service writing
                    // the marker before the result.
                    String responseAction = reply.readString();
                    return responseAction;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onNoAction(String action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean isSuccess;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    mRemote.transact(Stub.TRANSACTION_onNoAction, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true, so the 1 written by onTransact becomes true
                    // and 0 becomes false.
                    isSuccess = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return isSuccess;
            }

            @Override
            public int remotePID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // pid is assigned only on the success path; if an exception leaves the try block,
                // the method exits with it and never reaches the return.
                int pid;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_remotePID, data, reply, 0);
                    reply.readException();
                    pid = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return pid;
            }

            @Override
            public String remoteClazz() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The initial null never escapes on failure, because any exception propagates, so
                // a null result comes only from the service replying with a null string.
                String clazz = null;
                try{
                   data.writeInterfaceToken(DESCRIPTOR);
                   mRemote.transact(Stub.TRANSACTION_remoteClazz,data,reply,0);
                   reply.readException();
                   clazz = reply.readString();
                } finally {
                   reply.recycle();
                   data.recycle();
                }
                return clazz;
            }
        }
    }
}
