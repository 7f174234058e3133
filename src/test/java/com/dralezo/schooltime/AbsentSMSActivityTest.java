/*
 * Checks that the absent-SMS screen loads, shows and saves the schedule held by the in-process
 * server. The seven-entry smsarr runs Monday first and Sunday last, and time is sent as unpadded
 * hour:minute.
 */
package com.dralezo.schooltime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.widget.CheckBox;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AbsentSMSActivityTest extends ServerTestBase {

    @Test
    public void savedScheduleComesBackMondayFirst() throws Exception {
        server.sms = JsonParser.parseString("{\"sms\":true,\"smsarr\":[0,1,1,1,1,1,1],\"time\":\"10:0\"}").getAsJsonObject();
        AbsentSMSActivity screen = Robolectric.buildActivity(AbsentSMSActivity.class).setup().get();
        CheckBox monday = screen.findViewById(R.id.mon);
        // Waits until Monday reads unchecked, the sign that the GET answer (index 0 is 0) has been
        // applied.
        waitFor(() -> !monday.isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.sun)).isChecked());
        assertTrue(screen.findViewById(R.id.btnChooseTime).isEnabled());

        monday.setChecked(true);
        ((CheckBox) screen.findViewById(R.id.sat)).setChecked(false);
        screen.findViewById(R.id.btnChooseTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        // The picked 7:05 is later sent as "7:5", without padding.
        pressOk(picker);
        screen.findViewById(R.id.btnSchedule).performClick();
        waitFor(() -> "Changes saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // Monday is checked and Saturday unchecked, so index 0 becomes 1 and index 5 becomes 0,
        // with Sunday last at index 6.
        assertEquals("{\"sms\":true,\"smsarr\":[1,1,1,1,1,0,1],\"time\":\"7:5\"}", server.sms.toString());

        // A fresh screen reloads what was saved; pressing save without changes must send the
        // loaded time back unchanged.
        AbsentSMSActivity again = Robolectric.buildActivity(AbsentSMSActivity.class).setup().get();
        CheckBox saturday = again.findViewById(R.id.sat);
        waitFor(() -> !saturday.isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.mon)).isChecked());
        again.findViewById(R.id.btnSchedule).performClick();
        waitFor(again::isFinishing);
        assertEquals("7:5", server.sms.get("time").getAsString());
    }

    @Test
    public void scheduleOffDisablesTheDaysButStillSendsThem() throws Exception {
        AbsentSMSActivity screen = Robolectric.buildActivity(AbsentSMSActivity.class).setup().get();
        CheckBox schedule = screen.findViewById(R.id.chkSchedule);
        // Checking and then unchecking fires the change listener, so the days and the time button
        // are disabled.
        schedule.setChecked(true);
        schedule.setChecked(false);
        assertFalse(screen.findViewById(R.id.wed).isEnabled());
        assertFalse(screen.findViewById(R.id.btnChooseTime).isEnabled());
        // Even with the schedule off, the days and time are still sent, here the server's defaults
        // of all seven days and "10:0".
        screen.findViewById(R.id.btnSchedule).performClick();
        waitFor(() -> "Changes saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{\"sms\":false,\"smsarr\":[1,1,1,1,1,1,1],\"time\":\"10:0\"}", server.sms.toString());
    }
}
