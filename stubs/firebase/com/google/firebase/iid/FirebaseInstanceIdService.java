/*
 * Stand-in for Firebase's FirebaseInstanceIdService: a Service whose onTokenRefresh the app
 * overrides. FirebaseInstanceId calls refresh when it makes the token, which creates the service
 * registered in the manifest for com.google.firebase.INSTANCE_ID_EVENT and calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

public class FirebaseInstanceIdService extends Service {

    static final String ACTION = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Tells every instance-id service registered in the manifest that the token changed. */
    static void refresh(Context context) {
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent(ACTION).setPackage(context.getPackageName()), 0);
        for (ResolveInfo info : found) {
            try {
                // Here onTokenRefresh runs at once on the caller's thread, not in a service the
                // system starts.
                FirebaseInstanceIdService service = (FirebaseInstanceIdService)
                        Class.forName(info.serviceInfo.name).newInstance();
                service.attachBaseContext(context);
                service.onCreate();
                service.onTokenRefresh();
                service.onDestroy();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + info.serviceInfo.name, e);
            }
        }
    }
}
