/*
 * Shows ten class tiles and opens GalleryMain for the tapped class. Each tile maps to a fixed
 * class_name string, which GalleryMain sends unchanged in the gallery request and in every image
 * address. The spelling and case of these strings must therefore match the gallery folders
 * exactly. Returning from the gallery brings the user back to this menu.
 */
package com.org.megamind.wonderkidz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

public class GalleryMenu extends AppCompatActivity implements View.OnClickListener {

    /**
     * one tile per class, each with this activity as its click listener
     */
    ImageView ukg, lkg, lotus, lily, other, angel, jasmine, daisy, rose, tulip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_menu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        init();
    }

    /**
     * every tile must be registered here, or its case in onClick is never reached
     */
    void init() {

        angel = findViewById(R.id.ivAngel);
        lily = findViewById(R.id.ivLily);
        daisy = findViewById(R.id.ivDaisy);
        ukg = findViewById(R.id.ivUKG);
        jasmine = findViewById(R.id.ivJasmine);
        lkg = findViewById(R.id.ivLKG);
        tulip = findViewById(R.id.ivTulip);
        lotus = findViewById(R.id.ivLotus);
        other = findViewById(R.id.ivOthers);
        rose = findViewById(R.id.ivRose);

        angel.setOnClickListener(this);
        lily.setOnClickListener(this);
        daisy.setOnClickListener(this);
        ukg.setOnClickListener(this);
        jasmine.setOnClickListener(this);
        lkg.setOnClickListener(this);
        tulip.setOnClickListener(this);
        lotus.setOnClickListener(this);
        other.setOnClickListener(this);
        rose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // each case differs only in the class_name it passes to GalleryMain
        switch (view.getId()) {

            case R.id.ivAngel:
                Intent intent1 = new Intent(GalleryMenu.this, GalleryMain.class);
                // the folder name is "ANGLE", not the tile's id name, and it is sent as is
                intent1.putExtra("class_name", "ANGLE");
                startActivity(intent1);
                break;

            case R.id.ivLily:
                Intent intent2 = new Intent(GalleryMenu.this, GalleryMain.class);
                intent2.putExtra("class_name", "LILY");
                startActivity(intent2);
                break;

            case R.id.ivDaisy:
                Intent intent3 = new Intent(GalleryMenu.this, GalleryMain.class);
                intent3.putExtra("class_name", "DAISY");
                startActivity(intent3);
                break;

            case R.id.ivUKG:
                Intent intent4 = new Intent(GalleryMenu.this, GalleryMain.class);
                intent4.putExtra("class_name", "UKG");
                startActivity(intent4);
                break;

            case R.id.ivJasmine:
                Intent intent5 = new Intent(GalleryMenu.this, GalleryMain.class);
                intent5.putExtra("class_name", "JASMINE");
                startActivity(intent5);
                break;

            case R.id.ivLKG:
                Intent intent6 = new Intent(GalleryMenu.this, GalleryMain.class);
                intent6.putExtra("class_name", "LKG");
                startActivity(intent6);
                break;

            case R.id.ivTulip:
                Intent intent7 = new Intent(GalleryMenu.this, GalleryMain.class);
                intent7.putExtra("class_name", "TULIP");
                startActivity(intent7);
                break;

            case R.id.ivLotus:
                Intent intent8 = new Intent(GalleryMenu.this, GalleryMain.class);
                intent8.putExtra("class_name", "LOTUS");
                startActivity(intent8);
                break;

            case R.id.ivOthers:
                Intent intent9 = new Intent(GalleryMenu.this, GalleryMain.class);
                // the only mixed-case name; the others are all upper case
                intent9.putExtra("class_name", "Others");
                startActivity(intent9);
                break;

            case R.id.ivRose:
                Intent intent10 = new Intent(GalleryMenu.this, GalleryMain.class);
                intent10.putExtra("class_name", "ROSE");
                startActivity(intent10);
                break;
        }
    }

    /**
     * returning true tells the toolbar the up press was handled, after acting like the back button
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
