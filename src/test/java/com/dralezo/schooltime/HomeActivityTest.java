/*
 * Starts the launcher against a server holding one user. It checks that the row shows the user's
 * name and that each of the five buttons starts its own screen.
 */
package com.dralezo.schooltime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends ServerTestBase {

    @Test
    public void startsListsTheUsersAndOpensEachScreen() throws Exception {
        server.users.add(JsonParser.parseString(
                "{\"id\":\"1\",\"user_id\":\"42\",\"name\":\"Asha\",\"class\":\"5B\",\"mobile_no\":\"9999\"}").getAsJsonObject());
        // The manifest's application class must be SBJRealtime, since other classes read the
        // context it keeps.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SBJRealtime);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        RecyclerView users = home.findViewById(R.id.usersRecycler);
        waitFor(() -> users.getChildCount() == 1);
        assertEquals("Asha", ((TextView) users.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        int[] buttons = {R.id.btnAddUser, R.id.btnMeals, R.id.btnAbsentSms, R.id.btnReports, R.id.btnNotifications};
        Class<?>[] screens = {Createuser.class, MealManagementActivity.class, AbsentSMSActivity.class,
                ReportDetails.class, NotificationList.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each started screen is created with its intent to check that it sets up without
            // throwing.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
        }
    }
}
