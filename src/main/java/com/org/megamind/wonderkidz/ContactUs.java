/*
 * Shows two underlined text links. One opens a web page through the system's link handler. The
 * other starts a plain-text email whose subject carries the name stored under the "username"
 * preference. This activity is the click listener for both views, and onClick branches on the
 * tapped view's id. Up navigation acts as Back.
 */
package com.org.megamind.wonderkidz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class ContactUs extends AppCompatActivity implements View.OnClickListener {
    private TextView tvDesignerInfo;
    private TextView tvEmail;
    private SharedPreferences sharedPreferences;
    private String username;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();

    }

    private void init() {
        // The username is read once here, so a later change to the stored name appears in the
        // subject only after the activity is created again. A missing key yields an empty string,
        // giving the subject "Wonder Kidz - ".
        sharedPreferences = MyApplication.getSharedPrefs();
        tvDesignerInfo = findViewById(R.id.tvDesignerInfo);
        tvEmail=findViewById(R.id.tvEmail);
        username=sharedPreferences.getString("username","");
        // ORing in UNDERLINE_TEXT_FLAG keeps the paint flags already set, such as antialiasing,
        // and only adds the underline that makes these views look like links.
        tvDesignerInfo.setPaintFlags(tvDesignerInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvEmail.setPaintFlags(tvEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvDesignerInfo.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvDesignerInfo:
                Uri uri=Uri.parse("http://www.studio.example/");
                // ACTION_VIEW with an http Uri lets the system choose an app that handles web
                // links.
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;

            case R.id.tvEmail:
                String subject = "Wonder Kidz - " + username;
                // ACTION_SEND with the text/plain type set below can be handled by any app that
                // accepts shared text. The EMAIL, CC and BCC extras expect String arrays, which is
                // why each single address is wrapped in one.
                Intent intent = new Intent(Intent.ACTION_SEND);
                String recepient = "support@studio.example"; //receivers email id
                String cc = "";     //CC receivers email id
                String bcc = "";   //bcc receivers email id
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recepient});
                intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
                intent.putExtra(Intent.EXTRA_BCC, new String[]{bcc});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.setType("text/plain");
                String extraText = "";
                intent.putExtra(Intent.EXTRA_TEXT, extraText);
                startActivity(intent);

                break;
        }

    }
}
