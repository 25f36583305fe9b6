/*
 * Stand-in for Firebase's FirebaseMessagingService: a Service whose onMessageReceived the app
 * overrides. deliver hands a data message to the service registered in the manifest for
 * com.google.firebase.MESSAGING_EVENT, as the push service would (here on the caller's thread).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the registered messaging service and calls its onMessageReceived with a message
     * made from the data map. Returns false when no service is registered.
     */
    public static boolean deliver(Context context, Map<String, String> data) {
        Context app = context.getApplicationContext();
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(ACTION).setPackage(app.getPackageName()), 0);
        if (found.isEmpty()) {
            return false;
        }
        String name = found.get(0).serviceInfo.name;
        try {
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(name).newInstance();
            service.attachBaseContext(app);
            service.onCreate();
            service.onMessageReceived(new RemoteMessage(data));
            service.onDestroy();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + name, e);
        }
        return true;
    }
}
