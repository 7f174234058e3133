/*
 * Covers the meal screen: loading saved ranges as 12-hour labels, saving picked times as unpadded
 * 24-hour text, refusing end times not after start, the master switch, the mailed daily meal
 * report and the only-meal-punch menu switch. Each test first loads SAVED, with breakfast on and
 * the other meals off.
 */
package com.dralezo.schooltime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MealManagementActivityTest extends ServerTestBase {

    /**
     * An empty string marks a meal that is off.
     */
    private static final String SAVED =
            "{\"meal_notif\":true,\"meals\":{\"breakfast\":\"07:00 to 08:00\",\"lunch\":\"\",\"snacks\":\"\",\"dinner\":\"\"}}";

    /** Opens the screen on the saved settings and waits until they are shown. */
    private MealManagementActivity open() throws Exception {
        server.meals = JsonParser.parseString(SAVED).getAsJsonObject();
        MealManagementActivity screen = Robolectric.buildActivity(MealManagementActivity.class).setup().get();
        Button start = screen.findViewById(R.id.btnStartBreakfast);
        // Waits until the start label shows the loaded "07:00", the sign that the GET answer has
        // been applied.
        waitFor(() -> "07:00 AM".equals(start.getText().toString()));
        return screen;
    }

    private static void pickTime(MealManagementActivity screen, int button, int hour, int minute) {
        screen.findViewById(button).performClick();
        // The latest dialog is the time picker just opened by the click.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        pressOk(picker);
    }

    @Test
    public void savedRangeComesBackAsTwelveHourTimes() throws Exception {
        MealManagementActivity screen = open();
        assertEquals("08:00 AM", ((Button) screen.findViewById(R.id.btnEndBreakfast)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.checkBoxDinner)).setChecked(true);
        pickTime(screen, R.id.btnStartDinner, 19, 5);
        pickTime(screen, R.id.btnEndDinner, 21, 30);
        // 19:05 is shown as 12-hour "07:05 PM".
        assertEquals("07:05 PM", ((Button) screen.findViewById(R.id.btnStartDinner)).getText().toString());
        screen.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "Changes saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        JsonObject meals = server.meals.getAsJsonObject("meals");
        // Picked times go out unpadded, 19:05 as "19:5". Untouched breakfast goes back exactly as
        // it was loaded, padding included.
        assertEquals("19:5 to 21:30", meals.get("dinner").getAsString());
        assertEquals("07:00 to 08:00", meals.get("breakfast").getAsString());

        MealManagementActivity again = Robolectric.buildActivity(MealManagementActivity.class).setup().get();
        Button dinnerEnd = again.findViewById(R.id.btnEndDinner);
        // Reloading "21:30" shows "09:30 PM", since 21 minus 12 is 9.
        waitFor(() -> "09:30 PM".equals(dinnerEnd.getText().toString()));
        assertEquals("07:05 PM", ((Button) again.findViewById(R.id.btnStartDinner)).getText().toString());
    }

    @Test
    public void endNotAfterStartIsRefusedAndNothingIsSent() throws Exception {
        MealManagementActivity screen = open();
        // Equal times, a range across midnight (22:00 to 01:00) and an end one minute before start
        // are all refused.
        int[][] ranges = {{9, 0, 9, 0}, {22, 0, 1, 0}, {10, 0, 9, 59}};
        for (int[] range : ranges) {
            pickTime(screen, R.id.btnStartBreakfast, range[0], range[1]);
            pickTime(screen, R.id.btnEndBreakfast, range[2], range[3]);
            screen.findViewById(R.id.btnSave).performClick();
            assertTrue(ShadowToast.showedToast("Breakfast end time cannot be less than start time"));
            // Each refusal shows the meal's own message and then the general one, which is
            // therefore the latest toast.
            assertEquals("Please fill in all the details", ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) screen.findViewById(R.id.checkBoxLunch)).setChecked(true);
        pickTime(screen, R.id.btnStartBreakfast, 9, 5);
        pickTime(screen, R.id.btnEndBreakfast, 10, 0);
        screen.findViewById(R.id.btnSave).performClick();
        settle();
        assertEquals(SAVED, server.meals.toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void masterOffClearsTheMealsAndSendsThemEmpty() throws Exception {
        MealManagementActivity screen = open();
        ((CheckBox) screen.findViewById(R.id.checkBoxMain)).setChecked(false);
        // Turning the master switch off resets the labels and disables the per-meal boxes.
        assertEquals("START TIME", ((Button) screen.findViewById(R.id.btnStartBreakfast)).getText().toString());
        assertFalse(screen.findViewById(R.id.checkBoxBreakfast).isEnabled());
        screen.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "Changes saved".equals(ShadowToast.getTextOfLatestToast()));
        // The meals are then sent as four empty strings with meal_notif false.
        assertEquals("{\"meal_notif\":false,\"meals\":{\"breakfast\":\"\",\"lunch\":\"\",\"snacks\":\"\",\"dinner\":\"\"}}",
                server.meals.toString());
    }

    @Test
    public void dailyMealReportIsMailedForThePickedDate() throws Exception {
        MealManagementActivity screen = open();
        screen.findViewById(R.id.btnrep).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so index 2 is sent as month 3, day first and
        // unpadded.
        picker.updateDate(2026, 2, 5);
        pressOk(picker);
        waitFor(() -> "Check Mail".equals(ShadowToast.getTextOfLatestToast()));
        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress dialog is shown while the request runs and is dismissed once the reply
        // arrives.
        assertTrue(progress instanceof ProgressDialog && shadowOf(progress).hasBeenDismissed());
        assertEquals("daily_meal_report {\"date\":\"5/3/2026\"}", server.outbox.get(0));
    }

    @Test
    public void onlyMealPunchSwitchIsStoredAndShownNextTime() throws Exception {
        MealManagementActivity screen = open();
        // The pass menu item stores only_meal_punch in the shared preferences.
        shadowOf(screen).clickMenuItem(R.id.pass);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("schooltime_prefs", Context.MODE_PRIVATE)
                .getBoolean("only_meal_punch", false));

        MealManagementActivity again = Robolectric.buildActivity(MealManagementActivity.class).setup().get();
        // A RoboMenu lets the test inflate the second screen's menu and read the item's checked
        // state, which is restored from the preferences.
        Menu menu = new RoboMenu(again);
        again.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.pass).isChecked());
        // Selecting the item again clears both the check and the stored flag.
        again.onOptionsItemSelected(menu.findItem(R.id.pass));
        assertFalse(menu.findItem(R.id.pass).isChecked());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("schooltime_prefs", Context.MODE_PRIVATE)
                .getBoolean("only_meal_punch", true));
    }
}
