/*
 * Checks the Wednesday timetable. It must show three rows with their times and only the recess in
 * red. A failed load must leave an empty list and a toast, and leaving during the load must close
 * the loading dialog.
 */
package com.org.megamind.wonderkidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TimeTableTest extends AppTestCase {

    @Test
    public void wednesdayListsEachLectureWithItsTimesAndRecessInRed() throws Exception {
        TimeTable timeTable = open("u1", R.id.btnTimetable);
        ListView listView = timeTable.findViewById(R.id.listViewTimetable);
        waitFor(() -> listView.getAdapter() != null);
        assertEquals(3, listView.getAdapter().getCount());
        String[] lectures = {"English", "RECESS", "Maths"};
        String[] times = {"9:00-9:40", "9:40-10:00", "10:00-10:40"};
        for (int i = 0; i < lectures.length; i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            TextView lecture = row.findViewById(R.id.tvName);
            assertEquals(lectures[i], lecture.getText().toString());
            assertEquals(times[i], ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
            // Only the recess row, index 1, is red; the others must not be.
            if (i == 1) {
                assertEquals(Color.RED, lecture.getCurrentTextColor());
            } else {
                assertNotEquals(Color.RED, lecture.getCurrentTextColor());
            }
        }
        // Row 2, bound into the view that row 1 used, must lose the red, so the adapter has to
        // reset the colour on every bind.
        View recycledRecess = listView.getAdapter().getView(2, listView.getAdapter().getView(1, null, listView), listView);
        assertNotEquals(Color.RED, ((TextView) recycledRecess.findViewById(R.id.tvName)).getCurrentTextColor());
    }

    @Test
    public void aTimetableThatCannotBeLoadedSaysSo() throws Exception {
        // Kept so the finally block can point later tests back at the running server.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port. Closing the socket at the end of the try leaves nothing
        // listening there, so the screen's request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            TimeTable timeTable = open("u1", R.id.btnTimetable);
            ListView listView = timeTable.findViewById(R.id.listViewTimetable);
            waitFor(() -> listView.getAdapter() != null);
            // A failed load still sets an adapter, an empty one, so waitFor ends and the count is
            // 0.
            assertEquals(0, listView.getAdapter().getCount());
            assertEquals("Could not load the timetable!", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void leavingWhileTheTimetableLoadsClosesItsDialog() throws Exception {
        leaveWhileLoading(tap("u1", R.id.btnTimetable));
    }
}
