/*
 * Checks that the kernel service's binder refuses a caller that lacks the bind permission and
 * answers one that holds it. A subclass supplies the permission name. The test grants that
 * permission to the app's own process, fakes a caller with another pid and uid, and sends a raw
 * remoteClazz transaction through askClass, whose reply carries the service's class name.
 */
package com.pelnelor.io.connect.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.norsavik.android.sfreader.service.KernelService;
import com.pelnelor.tina.android.ipc.framework.RemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBinder;

/** Who the kernel service answers through its binder. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {
    private static final String BIND = "com.norsavik.android.sfreader.permission.BIND_KERNEL";
    /** The transaction code of RemoteService.remoteClazz, as its proxy sends it. */
    private static final int REMOTE_CLAZZ = IBinder.FIRST_CALL_TRANSACTION + 6;

    /** The app's kernel service with a bind permission set. */
    public static class KernelServiceWithBindPermission extends KernelService {
        @Override
        protected String actionSPermission() {
            // The permission the service demands of its callers here.
            return BIND;
        }
    }

    @Test
    public void onlyAClientHoldingTheBindPermissionIsAnswered() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Granted to the app itself, so the refusal below shows that the check looks at the
        // caller, not at this process.
        app.grantPermissions(BIND);
        IBinder binder = Robolectric.buildService(KernelServiceWithBindPermission.class).get().onBind(new Intent());
        // Adding one gives a pid and uid that differ from this process's own.
        int clientPid = Process.myPid() + 1;
        int clientUid = Process.myUid() + 1;
        ShadowBinder.setCallingPid(clientPid);
        ShadowBinder.setCallingUid(clientUid);

        assertThrows(SecurityException.class, () -> askClass(binder));
        // Once granted for exactly that pid and uid, the same call is answered.
        app.grantPermissions(clientPid, clientUid, BIND);
        assertEquals(KernelServiceWithBindPermission.class.getName(), askClass(binder));
    }

    private static String askClass(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteService.class.getName());
            binder.transact(REMOTE_CLAZZ, data, reply, 0);
            // Rethrows any exception written into the reply, so a refusal written there surfaces
            // before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // The parcels go back to the pool even when the call throws.
            reply.recycle();
            data.recycle();
        }
    }
}
