/*
 * Checks the four list screens and the DisplayBoard they open, using the test data for users "u1"
 * and "u3". The helpers wait for a list's adapter, build each row fresh, sort a row by its
 * background, and follow a tap or the attachment button to the intent it starts. For "u1",
 * messages and notices each show one white row and one with the list-item drawable, and a matching
 * unread count is saved. For "u3", every list gets an empty answer that ends in an alert.
 */
package com.org.megamind.wonderkidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class ListsTest extends AppTestCase {

    private static ListView loaded(ListViewActivity activity) throws InterruptedException {
        ListView listView = activity.findViewById(R.id.listView);
        // Waiting for any adapter is how these tests know the load has delivered its rows.
        waitFor(() -> listView.getAdapter() != null);
        return listView;
    }

    private static View row(ListView listView, int position) {
        // A null convertView makes the adapter inflate and bind a new row, so each check sees this
        // position's own binding.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static boolean white(View row) {
        Drawable background = row.findViewById(R.id.customRow).getBackground();
        // White means a plain ColorDrawable of Color.WHITE; any other background, or none, counts
        // as not white.
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.WHITE;
    }

    private static boolean listItemColour(View row) {
        Drawable background = row.findViewById(R.id.customRow).getBackground();
        // Matches the drawable by the resource Robolectric records it was created from. A null
        // background never matches.
        return background != null && shadowOf(background).getCreatedFromResId() == R.drawable.background_list_item;
    }

    /** Taps the row and starts the DisplayBoard that it asks for. */
    private static DisplayBoard board(ListViewActivity activity, ListView listView, int position) throws Exception {
        // Position and row id are both passed as the position. The click makes the list screen
        // start a DisplayBoard, which is then brought up here.
        listView.performItemClick(row(listView, position), position, position);
        return start(shadowOf(activity).getNextStartedActivity());
    }

    private static String attachmentUrl(DisplayBoard board) {
        board.findViewById(R.id.btnAttachment).performClick();
        // The data string of the intent that the button starts is the attachment's full URL.
        return shadowOf(board).getNextStartedActivity().getDataString();
    }

    @Test
    public void messagesListTheUsersOwnWithReadColoursAndCountTheUnread() throws Exception {
        ListViewActivity activity = open("u1", R.id.btnMessages);
        ListView listView = loaded(activity);
        assertEquals(2, listView.getAdapter().getCount());
        View first = row(listView, 0);
        assertEquals("Ms Rao", text(first, R.id.tvName));
        assertEquals("Picnic", text(first, R.id.tvMessage));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imageViewInList).getVisibility());
        assertTrue(white(first));
        View second = row(listView, 1);
        assertEquals("Homework", text(second, R.id.tvMessage));
        assertTrue(listItemColour(second));
        // One unread message must be saved under "msgUnread". The default of -1 shows up if
        // nothing was written.
        assertEquals(1, MyApplication.getSharedPrefs().getInt("msgUnread", -1));
    }

    @Test
    public void aMessageOpensWithItsDateAndContent() throws Exception {
        ListViewActivity activity = open("u1", R.id.btnMessages);
        DisplayBoard board = board(activity, loaded(activity), 0);
        waitFor(() -> text(board, R.id.tvMessage_board).contains("Bring a lunch box"));
        assertEquals("From: Ms Rao", text(board, R.id.tvFromName));
        assertEquals("Subject: Picnic", text(board, R.id.tvSubject));
        // Date and time are joined by a tab character.
        assertEquals("2026-12-01\t09:30", text(board, R.id.tvDate));
        assertTrue(text(board, R.id.tvMessage_board).startsWith("Message:"));
    }

    @Test
    public void sentMessagesListTheRecipientsAndOpenWithTo() throws Exception {
        ListViewActivity activity = open("u1", R.id.btnSentMessages);
        ListView listView = loaded(activity);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Ms Rao", text(row(listView, 0), R.id.tvName));
        // Sent rows hide the image, while the received rows above show it.
        assertEquals(View.GONE, row(listView, 0).findViewById(R.id.imageViewInList).getVisibility());
        DisplayBoard board = board(activity, listView, 0);
        waitFor(() -> text(board, R.id.tvMessage_board).contains("Away on Friday"));
        assertEquals("To: Ms Rao", text(board, R.id.tvFromName));
        assertEquals("Subject: Leave", text(board, R.id.tvSubject));
    }

    @Test
    public void assignmentsOpenWithTheirDetailsAndOnlyARealAttachment() throws Exception {
        ListViewActivity activity = open("u1", R.id.btnAssignments);
        ListView listView = loaded(activity);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("English", text(row(listView, 1), R.id.tvName));
        assertEquals("2026-12-21", text(row(listView, 1), R.id.tvMessage));
        // Assignment rows get neither of the two row backgrounds.
        assertFalse(white(row(listView, 0)) || listItemColour(row(listView, 0)));

        DisplayBoard maths = board(activity, listView, 0);
        assertEquals("Maths", text(maths, R.id.tvBoardTitle));
        assertEquals("Topic: Counting", text(maths, R.id.tvSubject));
        assertEquals("Last Date: 2026-12-20", text(maths, R.id.tvDate));
        assertTrue(text(maths, R.id.tvMessage_board).contains("Count to 20"));
        assertEquals(View.VISIBLE, maths.findViewById(R.id.tvDownload).getVisibility());
        assertEquals("http://www.portal.example/assets/assignment/count.pdf", attachmentUrl(maths));

        DisplayBoard english = board(activity, listView, 1);
        // The second assignment has no attachment, so its button is hidden.
        assertEquals(View.GONE, english.findViewById(R.id.btnAttachment).getVisibility());
    }

    @Test
    public void noticesListWithReadColoursAndOpenTheirContentAndAttachment() throws Exception {
        ListViewActivity activity = open("u1", R.id.btnNotices);
        ListView listView = loaded(activity);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Holiday", text(row(listView, 0), R.id.tvName));
        assertEquals("Ms Rao", text(row(listView, 0), R.id.tvMessage));
        assertTrue(white(row(listView, 0)));
        assertTrue(listItemColour(row(listView, 1)));
        assertEquals(1, MyApplication.getSharedPrefs().getInt("noticeUnread", -1));

        DisplayBoard holiday = board(activity, listView, 0);
        waitFor(() -> text(holiday, R.id.tvMessage_board).contains("School is closed on Monday"));
        assertEquals("Holiday", text(holiday, R.id.tvBoardTitle));
        assertEquals("From: Ms Rao", text(holiday, R.id.tvFromName));
        assertEquals("http://www.portal.example/assets/notice/holiday.pdf", attachmentUrl(holiday));

        DisplayBoard sports = board(activity, listView, 1);
        assertEquals(View.GONE, sports.findViewById(R.id.btnAttachment).getVisibility());
    }

    @Test
    public void anEmptyAnswerShowsItsDialogAndOkClosesTheList() throws Exception {
        int[] buttons = {R.id.btnMessages, R.id.btnSentMessages, R.id.btnAssignments, R.id.btnNotices};
        String[] messages = {"No messages!", "No messages!", "No Assignments!", "No Notice!"};
        for (int i = 0; i < buttons.length; i++) {
            // "u3" has no items of any kind. Each list shows its own empty message, though
            // messages and sent messages share the same one.
            assertOkCloses(open("u3", buttons[i]), messages[i]);
        }
    }

    @Test
    public void leavingAListOrAMessageWhileItLoadsClosesItsDialog() throws Exception {
        ListViewActivity activity = open("u1", R.id.btnMessages);
        ListView listView = loaded(activity);
        // The list itself loaded normally. Only the board opened by this click has its work held,
        // by the first leaveWhileLoading call.
        listView.performItemClick(row(listView, 0), 0, 0);
        leaveWhileLoading(shadowOf(activity).getNextStartedActivity());
        // The second call leaves a list screen during its own load, for a user whose list is
        // empty.
        leaveWhileLoading(tap("u3", R.id.btnMessages));
    }
}
