package dravoto.schoolerp.shreeeducation.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import dravoto.schoolerp.shreeeducation.R;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    //SharedPreferences
    private SharedPreferences mySharedPreferences;

    public static String MY_PREFS = "MY_PREFS";
    int prefMode = Context.MODE_PRIVATE;// 0 -value for private mode


    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where the token is retrieved and stored.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is stored in the private MY_PREFS file under the FCM_TOKEN string key, so
        // readers must use the same file name and key.
        mySharedPreferences = getSharedPreferences(MY_PREFS, prefMode);
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(getString(R.string.FCM_TOKEN),refreshedToken);
        // commit() writes synchronously, so the token is on disk before the registration hook is
        // called.
        editor.commit();
        sendRegistrationToServer(refreshedToken);
    }
    /**
     * Hook for sending the token to the server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
