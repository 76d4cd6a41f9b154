/*
 * Checks the launcher. Every button must open its screen and save the username, and every screen
 * must show an up arrow that finishes it. The fees screen must show an account line, and the
 * contact screen's two links must start a web view and a mail with the username in its subject.
 */
package com.org.megamind.wonderkidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;

public class LauncherTest extends AppTestCase {

    @Test
    public void eachButtonStoresTheUsernameAndOpensItsScreen() {
        // Paired by index with types: each list button must send ListViewActivity the matching
        // type and the typed username.
        int[] lists = {R.id.btnMessages, R.id.btnSentMessages, R.id.btnAssignments, R.id.btnNotices};
        String[] types = {"Message", "SentMessage", "Assignment", "Notice"};
        for (int i = 0; i < lists.length; i++) {
            Intent intent = tap("u1", lists[i]);
            assertEquals(ListViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("type"));
            assertEquals("u1", intent.getStringExtra("username"));
        }
        int[] screens = {R.id.btnGallery, R.id.btnTimetable, R.id.btnTransport, R.id.btnFees, R.id.btnContactUs};
        Class<?>[] classes = {GalleryMenu.class, TimeTable.class, TransportDetails.class, BankDetails.class, ContactUs.class};
        for (int i = 0; i < screens.length; i++) {
            // A different username on each tap, "u0" to "u4", proves the value read back was
            // written by this tap and not an earlier one.
            assertEquals(classes[i].getName(), tap("u" + i, screens[i]).getComponent().getClassName());
            assertEquals("u" + i, MyApplication.getSharedPrefs().getString("username", null));
        }
    }

    @Test
    public void everyScreenShowsUpWhichGoesBack() throws Exception {
        int[] buttons = {R.id.btnMessages, R.id.btnSentMessages, R.id.btnAssignments, R.id.btnNotices, R.id.btnGallery,
                R.id.btnTimetable, R.id.btnTransport, R.id.btnFees, R.id.btnContactUs};
        for (int button : buttons) {
            AppCompatActivity screen = open("u1", button);
            // DISPLAY_HOME_AS_UP is one bit in the display options, so it is masked rather than
            // compared.
            assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // Calling the up handler directly must finish the screen, just as pressing the arrow
            // would.
            screen.onSupportNavigateUp();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void bankDetailsShowTheAccount() throws Exception {
        BankDetails bank = open("u1", R.id.btnFees);
        String text = text(bank, R.id.tvBankDetails);
        // The full text doubles as the failure message.
        assertTrue(text, text.startsWith("A/c: "));
    }

    @Test
    public void contactLinksHandOnTheDesignerPageAndAMailWithTheUsername() throws Exception {
        ContactUs contact = open("parent7", R.id.btnContactUs);
        contact.findViewById(R.id.tvDesignerInfo).performClick();
        // getNextStartedActivity also removes the intent from the queue, so the mail check below
        // sees the second intent.
        Intent page = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.studio.example/", page.getDataString());

        contact.findViewById(R.id.tvEmail).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Wonder Kidz - parent7", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
