/*
 * Shows a fixed block of account text and a logo image under a white-titled toolbar whose Up arrow
 * behaves like the Back key.
 */
package com.org.megamind.wonderkidz;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class BankDetails extends AppCompatActivity {

    private TextView bankDetails;
    private ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fees_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Both calls show the Up arrow in the toolbar, and pressing it is routed to
        // onSupportNavigateUp below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();
    }

    private void init() {
        bankDetails=findViewById(R.id.tvBankDetails);
        logo=findViewById(R.id.ivLogo);
        // Glide loads the drawable into the ImageView off the main thread, tied to this activity's
        // lifecycle.
        Glide.with(BankDetails.this).load(R.drawable.logowonderkidz).into(logo);
        bankDetails.setText("A/c: 00000000000\nExample Branch\nIFSC - EXMP0000000\nCurrent Account");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
