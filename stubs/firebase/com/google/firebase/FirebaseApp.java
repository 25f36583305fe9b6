/*
 * Stand-in for Firebase's FirebaseApp (push messaging is a service that is not rebuilt here): it
 * keeps the application context for FirebaseInstanceId and, like the real start-up, makes this
 * install's token on first start.
 */
package com.google.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseApp {

    private static FirebaseApp app;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Once per application (a new Application object, as in a new test, starts afresh). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (app == null || app.context != context.getApplicationContext()) {
            app = new FirebaseApp(context.getApplicationContext());
            FirebaseInstanceId.getInstance().getToken();
        }
        return app;
    }

    /** The initialized app, or null before initializeApp. */
    public static synchronized FirebaseApp getInstance() {
        return app;
    }

    public Context getApplicationContext() {
        return context;
    }
}
