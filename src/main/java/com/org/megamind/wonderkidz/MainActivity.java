/*
 * Saves the typed username and sends each button to its screen. All buttons share one onClick,
 * which first commits the username to the shared preferences and then switches on the view id. The
 * four list buttons all open ListViewActivity with the username and a type string as extras; the
 * other buttons open their own activity with no extras.
 */
package com.org.megamind.wonderkidz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

/**
 * The launcher: a username field and one button a screen. A tap stores the username as
 * "username" in MyApplication.getSharedPrefs(), then opens the screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every id here gets this activity as its listener. An id also needs a case in onClick, or
     * tapping it only saves the username.
     */
    private static final int[] BUTTONS = {R.id.btnMessages, R.id.btnSentMessages, R.id.btnAssignments,
            R.id.btnNotices, R.id.btnGallery, R.id.btnTimetable, R.id.btnTransport, R.id.btnFees, R.id.btnContactUs};

    private EditText etUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        etUsername = findViewById(R.id.etUsername);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        String username = etUsername.getText().toString();
        // This runs for every button, before the switch. commit writes synchronously, so the value
        // is in place before the next screen starts.
        MyApplication.getSharedPrefs().edit().putString("username", username).commit();
        switch (v.getId()) {
            case R.id.btnMessages:
                openList(username, "Message");
                break;
            case R.id.btnSentMessages:
                openList(username, "SentMessage");
                break;
            case R.id.btnAssignments:
                openList(username, "Assignment");
                break;
            case R.id.btnNotices:
                openList(username, "Notice");
                break;
            case R.id.btnGallery:
                startActivity(new Intent(this, GalleryMenu.class));
                break;
            case R.id.btnTimetable:
                startActivity(new Intent(this, TimeTable.class));
                break;
            case R.id.btnTransport:
                startActivity(new Intent(this, TransportDetails.class));
                break;
            case R.id.btnFees:
                startActivity(new Intent(this, BankDetails.class));
                break;
            case R.id.btnContactUs:
                startActivity(new Intent(this, ContactUs.class));
                break;
        }
    }

    private void openList(String username, String type) {
        Intent intent = new Intent(this, ListViewActivity.class);
        // The username travels on the intent as well, so the list screen has it without reading
        // the preferences.
        intent.putExtra("username", username);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
