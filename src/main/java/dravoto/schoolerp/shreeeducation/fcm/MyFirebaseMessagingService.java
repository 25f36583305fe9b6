/*
 * Turns each incoming FCM data message into a system notification. onMessageReceived passes the
 * data map to parsing, which acts only when a "message" key is present. When there is also a
 * non-empty "image" value, parsing downloads that picture first, then calls sendNotification.
 * sendNotification picks the activity to open from the stored API key, the menu_id and the stored
 * role id. It wraps that activity in a one-shot PendingIntent, posts a plain or picture
 * notification on channel "channel_01", and briefly wakes the screen.
 */
package dravoto.schoolerp.shreeeducation.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dravoto.schoolerp.sacredheart.AttendanceStudentActivity;
import dravoto.schoolerp.sacredheart.CircularMessageActivity;
import dravoto.schoolerp.sacredheart.ComplainStuActivity;
import dravoto.schoolerp.sacredheart.EventsActivity;
import dravoto.schoolerp.sacredheart.ExamScheduleActivity;
import dravoto.schoolerp.sacredheart.FeesDetailsTeaActivity;
import dravoto.schoolerp.sacredheart.GetAllLessonActivity;
import dravoto.schoolerp.sacredheart.HomeActivity;
import dravoto.schoolerp.sacredheart.HomeActivityNonTeachingStaff;
import dravoto.schoolerp.sacredheart.HomeActivity_teacher;
import dravoto.schoolerp.sacredheart.HomeworkStuActivity;
import dravoto.schoolerp.sacredheart.LeaveReportActivity;
import dravoto.schoolerp.sacredheart.LibraryActivity;
import dravoto.schoolerp.sacredheart.NotificationActivity;
import dravoto.schoolerp.sacredheart.PeriodDetailsActivity;
import dravoto.schoolerp.sacredheart.ResultAnalysisActivity;
import dravoto.schoolerp.sacredheart.SchoolCalenderActivity;
import dravoto.schoolerp.sacredheart.SplashScreen2;
import dravoto.schoolerp.sacredheart.Study_material;
import dravoto.schoolerp.sacredheart.SyllabusActivity2;
import dravoto.schoolerp.sacredheart.TimeTable;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.parent.FoodmenuActivity;
import dravoto.schoolerp.sacredheart.parent.GalleryAlbumActivity;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;
import dravoto.schoolerp.shreeeducation.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    Bitmap bitmap = null;
    /**
     * Both of these fields are reloaded from Pref at the start of every sendNotification call, so
     * they reflect the stored values at the moment a message arrives.
     */
    String app_api_key;
    int role_id;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the data payload is read; keys and values arrive as strings.
        parsing(remoteMessage.getData());
    }

    private void parsing(Map<String, String> notification) {

        // Every value is a string here, so optInt("menu_id") parses it: "7" becomes 7, while a
        // missing or non-numeric value becomes 0, which routes to NotificationActivity.
        JSONObject jsonObject = new JSONObject(notification);
        if (jsonObject.has("message")) {
            // optString returns "" when "image" is absent, so the check below skips the download
            // for text-only messages.
            String Image_URL = jsonObject.optString("image");
            if (!Image_URL.equals("")) {
                // Blocks until the download finishes; a failed download yields null, and the
                // notification then falls back to BigTextStyle.
                bitmap = getBitmapfromUrl(Image_URL);
            }
            sendNotification(jsonObject.optString("message"), getString(R.string.app_name), jsonObject.optInt("menu_id"),bitmap);
        }
    }

    private void sendNotification(String messageBody, String title, int menu_id,Bitmap bitmap) {
        // With no stored API key (default ""), every message opens SplashScreen2, whatever its
        // menu_id.
        app_api_key= Pref.getStringValue(getApplicationContext(),getString(R.string.api_key),"");
        role_id= Pref.getIntValue(getApplicationContext(),getString(R.string.role_id),0);
        Intent intent;
        if (!app_api_key.isEmpty()) {
            // menu_id values 0, 2 to 18 and 30 map to fixed screens. Any other value, for example
            // 1 or 25, falls through to the role checks below.
            if (menu_id == 0) {
                // The message text is passed along only for this target and the final fallback.
                intent = new Intent(getApplicationContext(), NotificationActivity.class);
                intent.putExtra("message",messageBody);
            } else if (menu_id == 2) {
                intent = new Intent(getApplicationContext(), TimeTable.class);  //2
            } else if (menu_id == 3) {
                intent = new Intent(getApplicationContext(), EventsActivity.class); //3
            } else if (menu_id == 4) {
                intent = new Intent(getApplicationContext(), GetAllLessonActivity.class); //4
            } else if (menu_id == 5) {
                intent = new Intent(getApplicationContext(), Study_material.class); //5
            } else if (menu_id == 6) {
                intent = new Intent(getApplicationContext(), AttendanceStudentActivity.class); //6
            } else if (menu_id == 7) {
                intent = new Intent(getApplicationContext(), ExamScheduleActivity.class);//7
            } else if (menu_id == 8) {
                intent = new Intent(getApplicationContext(), ComplainStuActivity.class);//8
            } else if (menu_id == 9) {
                intent = new Intent(getApplicationContext(), HomeworkStuActivity.class);//9
            } else if (menu_id == 10) {
                intent = new Intent(getApplicationContext(), LeaveReportActivity.class);//10
            } else if (menu_id == 11) {
                intent = new Intent(getApplicationContext(), GalleryAlbumActivity.class);//11
            } else if (menu_id == 12) {
                intent = new Intent(getApplicationContext(), FoodmenuActivity.class);  //12
            } else if (menu_id == 13) {
                intent = new Intent(getApplicationContext(), FeesDetailsTeaActivity.class);  //13
            } else if (menu_id == 14) {
                intent = new Intent(getApplicationContext(), CircularMessageActivity.class);  //14
            } else if (menu_id == 15) {
                intent = new Intent(getApplicationContext(), LibraryActivity.class);  //15
            } else if (menu_id == 16) {
                intent = new Intent(getApplicationContext(), SchoolCalenderActivity.class);  //16
            }else if (menu_id == 17) {
                intent = new Intent(getApplicationContext(), ResultAnalysisActivity.class);  //17
            }else if (menu_id == 18) {
                intent = new Intent(getApplicationContext(), PeriodDetailsActivity.class);  //18
            }else if (menu_id == 30) {
                intent = new Intent(getApplicationContext(), SyllabusActivity2.class);
            } else if (role_id == 2) {
                intent = new Intent(getApplicationContext(), HomeActivityAdmin.class);  //2
            } else if (role_id == 3) {
                intent = new Intent(getApplicationContext(), HomeActivity_teacher.class);  //3
            } else if (role_id == 4) {
                intent = new Intent(getApplicationContext(), HomeActivity.class); //4
            } else if (role_id == 5) {
                intent = new Intent(getApplicationContext(), HomeActivityParent.class); //5
            } else if (role_id == 6 || role_id == 7) {
                intent = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
            } else {
                intent = new Intent(getApplicationContext(), NotificationActivity.class);
                intent.putExtra("message",messageBody);
            }
        } else {
            intent = new Intent(getApplicationContext(), SplashScreen2.class);
        }

        // Starting an activity from a service context requires a new task; without this flag the
        // launch fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A random request code keeps each PendingIntent distinct, so a later notification does
        // not reuse an earlier one's intent extras. ONE_SHOT allows a single use, and IMMUTABLE
        // stops the receiver from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        // On API 16 and up, the notification uses an expandable style: the full text when there is
        // no image, or the downloaded picture when there is one.
        if (Build.VERSION.SDK_INT >= 16) {
            if (bitmap == null) {
                notificationBuilder = new NotificationCompat.Builder(this, "channel_01")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
            } else {
                notificationBuilder = new NotificationCompat.Builder(this, "channel_01")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            }

        } else {
            // Older platforms use the channel-less constructor and no expanded style.
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification whose channel does not exist is not shown. Re-creating
        // "channel_01" on every message is allowed and updates its name and description, which
        // here become the latest message body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = this.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("channel_01", channelName, importance);
            notificationChannel.setDescription(messageBody);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // nextInt(15) gives 0 to 14, so the ID falls in 65 to 79. A repeated ID replaces the
        // notification already shown under it instead of adding a new one.
        notificationManager.notify(new Random().nextInt(15) + 65 /* ID of notification */, notificationBuilder.build());

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                |     PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        // The timeout releases the lock automatically after 6000 ms, so no explicit release call
        // is needed.
        wakeLock.acquire(6000);
    }
    /**
     * Fetches and decodes the image over HTTP on the calling thread. It returns null when the URL
     * is malformed, the connection or read throws, or the bytes are not a decodable image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        } catch (Exception e) {
            // Errors are only logged; the caller treats null as "no picture".
            e.printStackTrace();
            return null;
        }
    }
}
