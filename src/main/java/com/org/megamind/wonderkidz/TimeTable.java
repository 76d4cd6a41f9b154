/*
 * An activity that holds a single TabThird fragment and has an up arrow that acts like Back.
 */
package com.org.megamind.wonderkidz;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Hosts TabThird, the Wednesday timetable, below a Toolbar.
 */
public class TimeTable extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // After recreation the fragment manager restores TabThird itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new TabThird()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back finishes this screen, and returning true reports the up press as handled.
        onBackPressed();
        return true;
    }
}
