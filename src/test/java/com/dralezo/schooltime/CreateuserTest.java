/*
 * Drives Createuser in add and edit mode against the in-process server and checks its users list.
 * fill types all four fields and presses create. settle is used where no request should arrive,
 * and waitFor is used where a toast is expected.
 */
package com.dralezo.schooltime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CreateuserTest extends ServerTestBase {

    private static void fill(Createuser screen, String id, String name, String class_, String mobile) {
        ((EditText) screen.findViewById(R.id.edittextuserid)).setText(id);
        ((EditText) screen.findViewById(R.id.edittextusername)).setText(name);
        ((EditText) screen.findViewById(R.id.edittextuserclass)).setText(class_);
        ((EditText) screen.findViewById(R.id.edittextMobile)).setText(mobile);
        screen.findViewById(R.id.loginCreate).performClick();
    }

    @Test
    public void addsUserAfterTheTerminalPrefixThenGoesHome() throws Exception {
        // terminal_no must be in the preferences before the screen starts, so that the id field
        // opens holding the "T1-" prefix.
        RuntimeEnvironment.getApplication().getSharedPreferences("schooltime_prefs", Context.MODE_PRIVATE)
                .edit().putString("terminal_no", "T1").commit();
        Createuser screen = Robolectric.buildActivity(Createuser.class).setup().get();
        EditText id = screen.findViewById(R.id.edittextuserid);
        assertEquals("T1-", id.getText().toString());
        // The field keeps its prefix: setting plain "42" still leaves "T1-".
        id.setText("42");
        assertEquals("T1-", id.getText().toString());

        fill(screen, "T1-42", "Asha", "5B", "9999");
        waitFor(() -> "User added successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.users.size());
        // The screen sends "T1-42" as user_id "42", with the terminal prefix removed.
        assertEquals("42", server.users.get(0).get("user_id").getAsString());

        // A second add with the same user_id is refused by the server. No screen is started, and
        // the first user's name is left untouched.
        Createuser repeat = Robolectric.buildActivity(Createuser.class).setup().get();
        fill(repeat, "T1-42", "Ravi", "6A", "8888");
        settle();
        assertNull(shadowOf(repeat).getNextStartedActivity());
        assertEquals("Asha", server.users.get(0).get("name").getAsString());
    }

    @Test
    public void eachMissingFieldShowsItsErrorAndSendsNothing() throws Exception {
        Createuser screen = Robolectric.buildActivity(Createuser.class).setup().get();
        // With no terminal number stored, "-" counts as an empty id. Each later call leaves
        // exactly one other field empty and expects that field's own error text.
        fill(screen, "-", "Asha", "5B", "9999");
        assertEquals("enter Userid", ((EditText) screen.findViewById(R.id.edittextuserid)).getError().toString());
        fill(screen, "-42", "", "5B", "9999");
        assertEquals("enter User name", ((EditText) screen.findViewById(R.id.edittextusername)).getError().toString());
        fill(screen, "-42", "Asha", "", "9999");
        assertEquals("enter User class", ((EditText) screen.findViewById(R.id.edittextuserclass)).getError().toString());
        fill(screen, "-42", "Asha", "5B", "");
        assertEquals("enter Mobile", ((EditText) screen.findViewById(R.id.edittextMobile)).getError().toString());
        settle();
        // None of the four attempts reached the server.
        assertTrue(server.users.isEmpty());
    }

    @Test
    public void editsUserOpenedFromHome() throws Exception {
        server.users.add(JsonParser.parseString(
                "{\"id\":\"1\",\"user_id\":\"42\",\"name\":\"Asha\",\"class\":\"5B\",\"mobile_no\":\"9999\"}").getAsJsonObject());
        // visible() lets the RecyclerView lay out its rows, so getChildCount can reach 1 once the
        // users reply is bound.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        RecyclerView users = home.findViewById(R.id.usersRecycler);
        waitFor(() -> users.getChildCount() == 1);
        users.getChildAt(0).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();

        Createuser screen = Robolectric.buildActivity(Createuser.class, edit).setup().get();
        EditText id = screen.findViewById(R.id.edittextuserid);
        // In edit mode the id shows the stored user_id with no prefix, and the field is disabled
        // so the key used to match the user cannot change.
        assertEquals("42", id.getText().toString());
        assertFalse(id.isEnabled());
        assertEquals("5B", ((EditText) screen.findViewById(R.id.edittextuserclass)).getText().toString());

        fill(screen, "42", "Asha K", "", "9999");
        // In edit mode an empty field gives a single toast rather than a per-field error.
        assertEquals("Please fill in all the details", ShadowToast.getTextOfLatestToast());
        fill(screen, "42", "Asha K", "6A", "9999");
        waitFor(() -> "User Edited Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The server finds the user by user_id and replaces name and class in place.
        assertEquals("6A", server.users.get(0).get("class").getAsString());
        assertEquals("Asha K", server.users.get(0).get("name").getAsString());
    }
}
