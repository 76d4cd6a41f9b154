/*
 * Shows a two-column grid of one class's gallery photos and opens a slideshow at the tapped photo.
 * onCreate starts FetchImages with the class_name extra, which downloads a JSON list of image
 * names on a background thread, turns each into a full image address and, in onPostExecute on the
 * main thread, copies them into the list the adapter shows. An empty result shows an alert that
 * closes the screen. The images list is shared by the adapter, the slideshow bundle and the fetch
 * task.
 */
package com.org.megamind.wonderkidz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryMain extends AppCompatActivity {
    /**
     * base of the gallery listing request; image addresses use a separate assets path
     */
    private static final String endpoint = "http://www.portal.example/android/";
    private String TAG = GalleryMain.class.getSimpleName();

    private GalleryAdapter mAdapter;
    private ArrayList<DataModel> images;
    private FetchImages fetchImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // also the photo folder name, sent unchanged in the request and in every image address
        final String class_name = getIntent().getStringExtra("class_name");

        fetchImages = new FetchImages();
        // the fetch starts before images and mAdapter are created, which works because
        // onPostExecute runs on the main thread only after onCreate returns
        fetchImages.execute(class_name);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        images = new ArrayList<>();
        // the adapter keeps this list, so onPostExecute refills it in place rather than replacing
        // it
        mAdapter = new GalleryAdapter(getApplicationContext(), images);
        // two columns per row
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                Bundle bundle = new Bundle();
                // the whole list and the tapped index let the slideshow start at that photo and
                // page through the rest
                bundle.putSerializable("images", images);
                bundle.putInt("position", position);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                SlideShowDialogFragment newFragment = SlideShowDialogFragment.newInstance();
                newFragment.setArguments(bundle);
                // the tag names the fragment inside the fragment manager
                newFragment.show(ft, "slideshow");
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate starts the fetch again when the screen is made anew
        fetchImages.cancel(true);
        // the dialog is dismissed here as well, since onPostExecute does not run once the task is
        // cancelled
        fetchImages.AsycDialog.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private class FetchImages extends AsyncTask<String, Void, Void> {

        /**
         * created with the task in onCreate, so it can be shown from onPreExecute
         */
        ProgressDialog AsycDialog = new ProgressDialog(GalleryMain.this);
        // filled here off the main thread, handed to the grid's list in onPostExecute
        private ArrayList<DataModel> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AsycDialog.setMessage("Loading..");
            AsycDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // params[0] is the class name passed to execute
                String url = endpoint + "gallery.php?folder=" + params[0];
                URL ur = new URL(url);

                HttpURLConnection urlConnection = (HttpURLConnection) ur.openConnection();

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }

                reader.close();

                final String response = sb.toString();

                // the reply must be a JSON array of objects, each with an imgname
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // e.g. folder "LILY" and imgname "a.jpg" give an address ending in
                        // "LILY/a.jpg"
                        String link = "http://www.portal.example/assets/img/gallery/activities/" + params[0] + "/";
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        link += jsonObject.getString("imgname");
                        DataModel data = new DataModel();
                        data.setmData(link);
                        found.add(data);
                    } catch (JSONException e) {
                        // a bad entry is logged and skipped while the rest are kept
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }
                }

            } catch (Exception e) {
                // a network or top-level parse failure leaves found empty, which leads to the
                // alert in onPostExecute
                Log.d("InputStream", e.getLocalizedMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // clearing first keeps the grid from holding stale items if the list already had any
            images.clear();
            images.addAll(found);
            mAdapter.notifyDataSetChanged();
            AsycDialog.dismiss();

            // covers both an empty reply and a failed fetch
            if (images.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GalleryMain.this);
                // not cancelable, so the only way out is OK, which also closes the gallery
                builder.setCancelable(false);
                builder.setMessage("Photos not found for this class!");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // finish ends the gallery screen and returns to the previous one
                        finish();
                    }
                });
                builder.create().show();
            }
        }
    }
}
