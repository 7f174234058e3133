/*
 * Feeds push messages and a new token straight into SbjMessagingService, then reads the posted
 * notifications from Robolectric's NotificationManager shadow. It also checks that
 * NotificationList shows the messages kept, in the order received.
 */
package com.dralezo.schooltime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SbjMessagingServiceTest extends ServerTestBase {
    private SbjMessagingService service;

    @Before
    public void createService() {
        // ANDROID_ID is set before the service is created so that the token request carries a
        // known device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-7");
        service = Robolectric.setupService(SbjMessagingService.class);
    }

    private void receive(String title, String body) {
        // Messages carry title and body only as data entries, with no notification payload.
        service.onMessageReceived(new RemoteMessage.Builder("school@fcm.googleapis.com")
                .addData("title", title).addData("body", body).build());
    }

    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every notification posted during the test.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushMessageIsPostedOnTheTimeaccessChannel() {
        receive("Absent", "Asha is absent today");
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("timeaccess", notification.getChannelId());
        assertEquals("Absent", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Asha is absent today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void onlyMealPunchShowsOnlyMealTitles() {
        // With only_meal_punch on, "Meal punch" is posted, but "Mealtime over" is dropped even
        // though it also starts with "Meal".
        RuntimeEnvironment.getApplication().getSharedPreferences("schooltime_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("only_meal_punch", true).commit();
        receive("Meal punch", "Asha had lunch");
        receive("Mealtime over", "Gate closes");
        receive("Entry punch", "Asha arrived");
        assertEquals(1, posted().size());
        assertEquals("Meal punch", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void newTokenReachesTheServerWithTheDeviceId() throws Exception {
        service.onNewToken("token-1");
        // The server stores the token under the ANDROID_ID set in createService.
        waitFor(() -> "token-1".equals(server.tokens.get("device-7")));
    }

    @Test
    public void notificationListShowsEachKeptMessage() throws Exception {
        // Nothing has been received yet, so the list starts with no rows.
        NotificationList empty = Robolectric.buildActivity(NotificationList.class).setup().visible().get();
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.notificationsRecycler)).getChildCount());

        receive("Absent", "Asha is absent today");
        receive("Meal punch", "Ravi had lunch");
        NotificationList list = Robolectric.buildActivity(NotificationList.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.notificationsRecycler);
        // Rows follow the order in which messages arrived.
        assertEquals(2, rows.getChildCount());
        assertEquals("Absent", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Ravi had lunch", ((TextView) rows.getChildAt(1).findViewById(R.id.tvbody)).getText().toString());
    }
}
