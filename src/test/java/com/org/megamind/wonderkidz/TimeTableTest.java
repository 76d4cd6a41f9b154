package com.org.megamind.wonderkidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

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
            if (i == 1) {
                assertEquals(Color.RED, lecture.getCurrentTextColor());
            } else {
                assertNotEquals(Color.RED, lecture.getCurrentTextColor());
            }
        }
    }
}
