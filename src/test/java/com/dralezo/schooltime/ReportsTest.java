/*
 * Sends daily and range reports from ReportDetails and StartRange and checks the server's outbox
 * and the toasts. The range screen sends nothing until both dates are set, shows "Fail" for a
 * refused or failed call and hides its progress bar afterwards.
 */
package com.dralezo.schooltime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportsTest extends ServerTestBase {

    private static void pickDate(Activity screen, int button, int year, int month, int day) {
        screen.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        pressOk(picker);
    }

    @Test
    public void dailyAndRangeReportsAreMailed() throws Exception {
        ReportDetails reports = Robolectric.buildActivity(ReportDetails.class).setup().get();
        pickDate(reports, R.id.btndaily, 2026, 2, 5);
        waitFor(() -> "Check Mail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("daily_report {\"date\":\"5/3/2026\"}", server.outbox.get(0));

        // The range button opens StartRange with an intent that the test passes on.
        reports.findViewById(R.id.btnMonthly).performClick();
        Intent range = shadowOf(reports).getNextStartedActivity();
        StartRange screen = Robolectric.buildActivity(StartRange.class, range).setup().get();
        pickDate(screen, R.id.btnstartdate, 2026, 2, 1);
        screen.findViewById(R.id.btnSend).performClick();
        settle();
        // With only a start date, send makes no request and shows no toast, so the outbox still
        // holds one entry and the toast count stays at one.
        assertEquals(1, server.outbox.size());

        // Month index 1 places the end a month before the start, so the server answers 400 and the
        // screen shows "Fail".
        pickDate(screen, R.id.btnlastdate, 2026, 1, 28);
        screen.findViewById(R.id.btnSend).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Fail", ShadowToast.getTextOfLatestToast());

        // Month index 2, day 31 ends the range in the same month as the start, and the server
        // accepts it.
        pickDate(screen, R.id.btnlastdate, 2026, 2, 31);
        screen.findViewById(R.id.btnSend).performClick();
        waitFor(() -> server.outbox.size() == 2 && ShadowToast.shownToastCount() == 3);
        assertEquals("monthly_report {\"start\":\"1/3/2026\",\"end\":\"31/3/2026\"}", server.outbox.get(1));
        assertEquals("Check Mail", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the call fails at the network level, which also gives "Fail"
        // and leaves the progress bar invisible.
        server.stop();
        screen.findViewById(R.id.btnSend).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("Fail", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
    }
}
