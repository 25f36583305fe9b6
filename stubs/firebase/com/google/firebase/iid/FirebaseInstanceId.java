/*
 * Stand-in for Firebase's FirebaseInstanceId: the token is a random id that this install makes
 * once and keeps in its own preference file. When it is first made, the instance-id service
 * registered in the manifest hears of it through onTokenRefresh, as it would from the push service.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_stand_in";
    private static final String TOKEN = "token";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    /**
     * Never throws here; Firebase's getInstance throws IllegalStateException before FirebaseApp is
     * initialized.
     */
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** This install's token; null while FirebaseApp is not initialized. */
    public String getToken() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            return null;
        }
        Context context = app.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token;
        synchronized (this) {
            token = prefs.getString(TOKEN, null);
            if (token != null) {
                return token;
            }
            token = UUID.randomUUID().toString();
            prefs.edit().putString(TOKEN, token).commit();
        }
        FirebaseInstanceIdService.refresh(context);
        return token;
    }
}
