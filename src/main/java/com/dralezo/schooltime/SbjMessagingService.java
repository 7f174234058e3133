/*
 * Handles Firebase Cloud Messaging for the app. Each new device token is sent to the server along
 * with the device's Android ID, using the token and email kept in shared preferences. An incoming
 * message with a data payload is posted as a system notification, subject to the "only_meal_punch"
 * preference. Its title and body are then appended to the "notifs" history that NotificationList
 * displays, whether or not a notification was shown.
 */
package com.dralezo.schooltime;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SbjMessagingService extends FirebaseMessagingService {

    public static final String TAG = "SbjMessagingService";

    SharedPreferences prefs;
    String android_id;
    Gson gson;
    /**
     * Reads the Android ID once, at construction, through the context supplied by SBJRealtime. It
     * is sent as device_id with every token upload.
     */
    public SbjMessagingService() {
        android_id = Settings.Secure.getString(SBJRealtime.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        gson = new Gson();
    }

    /**
     * Firebase calls this when the device token is issued or rotated. The new token is forwarded
     * straight to the server.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendTokenToServer(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            notification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), SBJRealtime.getContext());
            // Keeps title and body in "notifs" for NotificationList; notification() has set prefs.
            List<Map<String, String>> notifs = gson.fromJson(prefs.getString("notifs", "[]"), new TypeToken<List<Map<String, String>>>() {}.getType());
            Map<String, String> notif = new HashMap<>();
            notif.put("title", remoteMessage.getData().get("title"));
            notif.put("body", remoteMessage.getData().get("body"));
            // The new entry goes at the end of the list, and the whole array is then rewritten.
            // apply() saves the change asynchronously.
            notifs.add(notif);
            prefs.edit().putString("notifs", gson.toJson(notifs)).apply();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    public void sendTokenToServer(String fcm_token) {
        NetworkController networkController = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        prefs = SBJRealtime.getContext().getSharedPreferences(SBJRealtime.getContext().getResources().getString(R.string.prefs), Context.MODE_PRIVATE);
        JsonObject send = new JsonObject();
        send.add("fcm_token", new JsonPrimitive(fcm_token));
        send.add("device_id", new JsonPrimitive(android_id));
        // A 200 reply whose "ok" field is true logs the server's message. Other status codes are
        // dropped, and transport failures are only logged, with no retry.
        networkController.setToken("Bearer " + prefs.getString("token",null),
                prefs.getString("email",null),send)
                .enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.code() == 200){
                    JsonObject object = response.body();
                    if (object.get("ok").getAsBoolean()){
                        Log.d(TAG, "onResponse: " + object.get("message").getAsString());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    public void notification(String title, String body, Context context) {
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is time-based so that successive notifications normally do not replace each
        // other.
        int id = createID();

        // Notification channels exist from Android 8.0 (API 26). Creating a channel again with the
        // same id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("timeaccess", "School Time", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // The "timeaccess" channel id must match the channel created above for the notification to
        // appear on API 26 and later.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "timeaccess")
                        .setSmallIcon(R.drawable.ic_launcher_foreground)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setVibrate(new long[] { 100, 250})
                        .setLights(Color.YELLOW, 500, 5000)
                        .setAutoCancel(true)
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        prefs  = SBJRealtime.getContext().getSharedPreferences(SBJRealtime.getContext().getResources().getString(R.string.prefs), Context.MODE_PRIVATE);
        boolean only_meal_punch = prefs.getBoolean("only_meal_punch", false);
        // With the preference on, only titles whose first space-separated word is exactly "Meal"
        // are posted. For example, "Meal served" is shown and "Entry recorded" is not.
        if (only_meal_punch) {
            Log.d(TAG, "notification: " + title);
            String[] split = title.split(" ");
            if (split[0].equals("Meal"))
                mNotificationManager.notify(id, builder.build());
        } else {
            mNotificationManager.notify(id, builder.build());
        }

    }

    /**
     * Formats the current time as day, hour, minute and second, then parses the result as an int.
     * Day 7 at 14:05:09 gives "07140509", which becomes 7140509. The largest possible value,
     * 31235959, fits in an int. Two messages within the same second get the same id, so the later
     * one replaces the earlier.
     */
    public int createID()
    {
        Date now = new Date();
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss",  Locale.FRENCH).format(now));
    }
}
