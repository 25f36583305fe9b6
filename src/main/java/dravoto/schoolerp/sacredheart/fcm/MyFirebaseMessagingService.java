/*
 * Turns incoming push data messages into system notifications. onMessageReceived hands the data
 * map to parsing, which acts only when a "message" key is present; it downloads the optional image
 * through getBitmapfromUrl, then calls sendNotification. sendNotification reads the stored api key
 * and role from Pref to choose the screen the notification opens. It then builds a text or picture
 * notification on channel_01, posts it and briefly wakes the screen. The bitmap field carries the
 * downloaded image from parsing into that call and is overwritten by each message.
 */
package dravoto.schoolerp.sacredheart.fcm;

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
import dravoto.schoolerp.sacredheart.R;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Reloaded from Pref on every notification. It is 0 when no role was saved, which picks the
     * plain notification screen in the fallback branch.
     */
    int role_id;
    String app_api_key;
    /**
     * Set by parsing for each message and passed on to sendNotification, whose parameter of the
     * same name hides this field.
     */
    Bitmap bitmap = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read. A message carrying just a notification payload gives an
        // empty map, which parsing ignores.
        Map<String, String> data = remoteMessage.getData();

        parsing(data);


    }

    private void parsing(Map<String, String> data) {
        // Wrapping the map in a JSONObject gives optString and optInt, which return "" and 0 for
        // missing keys instead of throwing. A menu_id that is not a number also reads as 0.
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.has("message")) {

            String path = jsonObject.optString("image");
            // With no image key the path is empty and the notification uses the big-text style. A
            // download that fails also leaves bitmap null, with the same result.
            if (!path.equals("")) {
                // Blocks until the image is downloaded and decoded, so the notification is not
                // shown until then.
                bitmap = getBitmapfromUrl(path);
            } else {
                bitmap = null;
            }

            sendNotification(jsonObject.optString("message"),
                    getString(R.string.app_name),jsonObject.optInt("menu_id"), bitmap);
        }


    }

    private void sendNotification(String message, String title, int menuId, Bitmap bitmap) {
        Intent intent = null;

        // An empty key is read as signed out: any notification then opens SplashScreen2, whatever
        // its menu id.
        app_api_key = Pref.getStringValue(getApplicationContext(), getString(R.string.api_key), "");
        role_id = Pref.getIntValue(getApplicationContext(), getString(R.string.role_id), 0);

        if (!(app_api_key.isEmpty())) {

            // A missing or non-numeric menu_id arrives as 0 and lands here, opening
            // NotificationActivity with the message text. Ids 1 and 19 to 29, like any other
            // unlisted id, go to the role fallback at the end of the chain.
            if (menuId == 0) // other
            {
                intent = new Intent(getApplicationContext(), NotificationActivity.class);
                intent.putExtra("message",message);
            }
            else if (menuId == 2) //time table
            {
                intent = new Intent(getApplicationContext(), TimeTable.class);
            }
            else if (menuId == 3) //event
            {
                intent = new Intent(getApplicationContext(), EventsActivity.class);
            }
            else if (menuId == 4)//All Lesson Plan
            {
                intent = new Intent(getApplicationContext(), GetAllLessonActivity.class);
            }
            else if (menuId == 5) //Study material
            {
                intent = new Intent(getApplicationContext(), Study_material.class);
            }
            else if (menuId == 6) //attendance
            {
                intent = new Intent(getApplicationContext(), AttendanceStudentActivity.class);
            }
            else if (menuId == 7) //Exam Schedule
            {
                intent = new Intent(getApplicationContext(), ExamScheduleActivity.class);
            }
            else if (menuId == 8) // Complain
            {
                intent = new Intent(getApplicationContext(), ComplainStuActivity.class);
            }
            else if (menuId == 9) // Home work
            {
                intent = new Intent(getApplicationContext(), HomeworkStuActivity.class);
            }
            else if (menuId == 10) // Leave report
            {
                intent = new Intent(getApplicationContext(), LeaveReportActivity.class);
            }
            else if (menuId == 11) // Gallery
            {
                intent = new Intent(getApplicationContext(), GalleryAlbumActivity.class);
            }
            else if (menuId == 12) // Food menu
            {
                intent = new Intent(getApplicationContext(), FoodmenuActivity.class);
            }
            else if (menuId == 13) // Fees detail
            {
                intent = new Intent(getApplicationContext(), FeesDetailsTeaActivity.class);
            }
            else if (menuId == 14) // Circular message
            {
                intent = new Intent(getApplicationContext(), CircularMessageActivity.class);
            }
            else if (menuId == 15) // Library
            {
                intent = new Intent(getApplicationContext(), LibraryActivity.class);
            }
            else if (menuId == 16) // School calendar
            {
                intent = new Intent(getApplicationContext(), SchoolCalenderActivity.class);
            }
            else if (menuId == 17) // Result analysis
            {
                intent = new Intent(getApplicationContext(), ResultAnalysisActivity.class);
            }
            else if (menuId == 18) // Period details
            {
                intent = new Intent(getApplicationContext(), PeriodDetailsActivity.class);
            }
            else if (menuId == 30) //Syllabus
            {
                intent = new Intent(getApplicationContext(), SyllabusActivity2.class);
            }
            else
            {
                // Unknown menu ids fall back to the home screen for the stored role; a role
                // outside 2 to 7 has none, so it gets the plain notification screen.
                if (role_id == 2) {  // for Admin
                    intent = new Intent(getApplicationContext(), HomeActivityAdmin.class);
                } else if (role_id == 3) { // for Teacher
                    intent = new Intent(getApplicationContext(), HomeActivity_teacher.class);
                } else if (role_id == 4) {  // for Student
                    intent = new Intent(getApplicationContext(), HomeActivity.class);
                } else if (role_id == 5) {  // for Parent
                    intent = new Intent(getApplicationContext(), HomeActivityParent.class);
                } else if (role_id == 6 || role_id == 7) {  // for non-teaching staff
                    intent = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
                } else {
                    intent = new Intent(getApplicationContext(), NotificationActivity.class);
                    intent.putExtra("message",message);
                }
            }



        } else {
            intent = new Intent(getApplicationContext(), SplashScreen2.class);
        }

        // The intent is started from a service context, outside any activity task, so Android
        // requires the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A random request code per notification, so a newer one does not reuse an earlier
        // pending intent and its message; FLAG_ONE_SHOT: each can fire only once. Android 12
        // and later refuse one that is neither immutable nor mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        // On API 16 and later, the expanded style shows either the full message text or the
        // downloaded picture. Older versions get a single-line notification without a channel id.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  //Expanded notification with text or image
            if (bitmap == null) {
                // The channel id here must match the one created below, or on Android 8 and later
                // the notification is not shown.
                notificationBuilder = new NotificationCompat.Builder(this, "channel_01")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent).setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            } else {
                notificationBuilder = new NotificationCompat.Builder(this, "channel_01")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            }

        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8. Creating channel_01 again on each message does not
        // replace the existing channel, but its name and description are refreshed, so the
        // description ends up holding the latest message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("channel_01", channelName, importance);
            notificationChannel.setDescription(message);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The id is random in 65 to 79: nextInt(15) yields 0 to 14, plus 65. With only 15 ids, a
        // new notification can replace an earlier one still on screen that drew the same id.
        notificationManager.notify(new Random().nextInt(15) + 65, notificationBuilder.build());

        //wakelock
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Turns the screen on so the new notification is seen. The 6000 ms timeout in acquire
        // releases the lock by itself, so no release call follows.
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.FULL_WAKE_LOCK, "TAG");
        wl.acquire(6000);
    }

    /**
     * Returns null when the URL is malformed, the connection or read fails, or the data cannot be
     * decoded as an image. parsing passes that null on, and the notification is shown without a
     * picture.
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
            e.printStackTrace();
            return null;

        }
    }

}
