/*
 * Shows the stored user's bus, driver and assistant. On creation, a background task makes four
 * HTTP requests in order. The first, keyed by username, yields the ids and names. The other three
 * use those ids to fetch detail fields, which are kept as labelled strings on the activity. When
 * the task ends, the four summary texts and the driver picture are filled in on the main thread.
 * Tapping a summary text or the picture builds a dialog from the stored strings as they stand at
 * that moment.
 */
package com.org.megamind.wonderkidz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TransportDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Summary views filled by LoadDetails.onPostExecute; each also opens a details dialog when
     * tapped.
     */
    private TextView tvBusName, tvBusNumber, tvDriverName, tvAssistantName;

    /**
     * Written by the fetch methods on the background thread and read on the main thread by
     * onPostExecute and onClick. Detail strings carry their label, such as "PAN: ", while the
     * names and bus number are stored bare.
     */
    private String strBusName, strBusId, strDriverId, strAssistantId, strBusNumber, strDriverName, strAssistantName, strModel, strOwnerName, strInsFrom, strInsTo, strAssAddress, strAssContact, strAssPAN, strAssAdhar, strDriverAddress, strDriverLicence, strDriverPAN, strDriverAdhar, strDriverContact;

    /**
     * Base path for the driver picture; getDriverDetails appends the file name from its response,
     * so until then only the base path is held.
     */
    private String driverImage = "http://www.school-portal.example/assets/img/driver_img/";

    /**
     * Base path for the assistant picture; getAssistantDetails appends the file name to it rather
     * than replacing it.
     */
    private String assImage = "http://www.school-portal.example/assets/img/assistant_img/";

    private String username;

    /**
     * Kept so onDestroy can cancel the task and close its dialog.
     */
    private LoadDetails loadDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Read on the main thread before the task starts and used by getTransportDetails in the
        // background; an empty string stands in when nothing is stored.
        username = MyApplication.getSharedPrefs().getString("username", "");


        loadDetails = new LoadDetails();
        // The task starts before init() finds the views; this works because onPostExecute is
        // posted to the main thread and so runs only after onCreate returns.
        loadDetails.execute();

        init();
    }

    private void init() {
        tvBusName = findViewById(R.id.tvBusNameValue);
        tvBusNumber = findViewById(R.id.tvBusNumberValue);
        tvDriverName = findViewById(R.id.tvDriverNameValue);
        tvAssistantName = findViewById(R.id.tvAssistantNameValue);

        ImageView ivBelowTitle = findViewById(R.id.ivBelowTitle);
        // Loaded here with only the base path; onPostExecute loads it again once the file name has
        // been appended.
        Glide.with(TransportDetails.this).load(driverImage).placeholder(R.drawable.personicon).into(ivBelowTitle);
        tvBusName.setOnClickListener(this);
        tvBusNumber.setOnClickListener(this);
        tvDriverName.setOnClickListener(this);
        tvAssistantName.setOnClickListener(this);
        // The picture shares this click handler and opens the same driver dialog as the driver
        // name.
        ivBelowTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap inflates a fresh layout and builds a new dialog, filling it from the string
        // fields as they are at that moment.
        switch (v.getId()) {
            case R.id.tvBusNameValue:
                AlertDialog.Builder builder = new AlertDialog.Builder(TransportDetails.this);
                View viewBus = getLayoutInflater().inflate(R.layout.bus_details, null);
                ImageView ivBus = viewBus.findViewById(R.id.ivBusImage);
                Glide.with(TransportDetails.this).load(R.drawable.transport).into(ivBus);

                TextView tvBusName = viewBus.findViewById(R.id.tvBusName);
                TextView tvBusNumber = viewBus.findViewById(R.id.tvBusNumber);
                TextView tvBusModel = viewBus.findViewById(R.id.tvBusModel);
                TextView tvBusOwner = viewBus.findViewById(R.id.tvBusOwner);
                TextView tvInsuranceFrom = viewBus.findViewById(R.id.tvInsuranceFrom);
                TextView tvInsuranceTo = viewBus.findViewById(R.id.tvInsuranceTo);

                // Only these two lines add a label here; the model, owner and insurance strings
                // already carry theirs from getBusDetails.
                tvBusName.setText("Bus Name: " + strBusName);
                tvBusNumber.setText("Regn No: " + strBusNumber);

                tvBusModel.setText(strModel);
                tvBusOwner.setText(strOwnerName);
                tvInsuranceFrom.setText(strInsFrom);
                tvInsuranceTo.setText(strInsTo);

                builder.setView(viewBus);
                // Not cancelable, so the back key and outside taps do nothing and Ok is the only
                // way to close it.
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            // Builds the same bus dialog as the bus name case, so tapping either summary shows
            // identical content.
            case R.id.tvBusNumberValue:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(TransportDetails.this);
                View viewBus1 = getLayoutInflater().inflate(R.layout.bus_details, null);
                ImageView ivBus1 = viewBus1.findViewById(R.id.ivBusImage);
                Glide.with(TransportDetails.this).load(R.drawable.transport).into(ivBus1);

                TextView tvBusName1 = viewBus1.findViewById(R.id.tvBusName);
                TextView tvBusNumber1 = viewBus1.findViewById(R.id.tvBusNumber);
                TextView tvBusModel1 = viewBus1.findViewById(R.id.tvBusModel);
                TextView tvBusOwner1 = viewBus1.findViewById(R.id.tvBusOwner);
                TextView tvInsuranceFrom1 = viewBus1.findViewById(R.id.tvInsuranceFrom);
                TextView tvInsuranceTo1 = viewBus1.findViewById(R.id.tvInsuranceTo);

                tvBusName1.setText("Bus Name: " + strBusName);
                tvBusNumber1.setText("Regn No: " + strBusNumber);

                tvBusModel1.setText(strModel);
                tvBusOwner1.setText(strOwnerName);
                tvInsuranceFrom1.setText(strInsFrom);
                tvInsuranceTo1.setText(strInsTo);

                builder1.setView(viewBus1);
                builder1.setCancelable(false);
                builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog1 = builder1.create();
                dialog1.show();
                break;

            case R.id.tvDriverNameValue:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(TransportDetails.this);
                View viewDriver = getLayoutInflater().inflate(R.layout.driver_details, null);
                ImageView ivDriver = viewDriver.findViewById(R.id.ivDriverImage);
                // driverImage holds the full picture path only after getDriverDetails has
                // succeeded.
                Glide.with(TransportDetails.this).load(driverImage).placeholder(R.drawable.personicon).into(ivDriver);

                TextView tvDriverName = viewDriver.findViewById(R.id.tvDriverName);
                TextView tvDriverAddr = viewDriver.findViewById(R.id.tvDriverAddress);
                TextView tvDriverPhone = viewDriver.findViewById(R.id.tvDriverContact);
                TextView tvDLnumber = viewDriver.findViewById(R.id.tvDLNO);
                TextView tvDriverPAN = viewDriver.findViewById(R.id.tvDriverPan);
                TextView tvDriverAdhar = viewDriver.findViewById(R.id.tvDriverAdhar);

                tvDriverName.setText("Name: " + strDriverName);
                tvDriverAddr.setText(strDriverAddress);
                tvDriverPhone.setText(strDriverContact);
                tvDLnumber.setText(strDriverLicence);
                tvDriverPAN.setText(strDriverPAN);
                tvDriverAdhar.setText(strDriverAdhar);

                builder2.setView(viewDriver);
                builder2.setCancelable(false);
                builder2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog2 = builder2.create();
                dialog2.show();
                break;

            // Builds the same driver dialog as the driver name case.
            case R.id.ivBelowTitle:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(TransportDetails.this);
                View viewDriver1 = getLayoutInflater().inflate(R.layout.driver_details, null);
                ImageView ivDriver1 = viewDriver1.findViewById(R.id.ivDriverImage);
                Glide.with(TransportDetails.this).load(driverImage).placeholder(R.drawable.personicon).into(ivDriver1);

                TextView tvDriverName1 = viewDriver1.findViewById(R.id.tvDriverName);
                TextView tvDriverAddr1 = viewDriver1.findViewById(R.id.tvDriverAddress);
                TextView tvDriverPhone1 = viewDriver1.findViewById(R.id.tvDriverContact);
                TextView tvDLnumber1 = viewDriver1.findViewById(R.id.tvDLNO);
                TextView tvDriverPAN1 = viewDriver1.findViewById(R.id.tvDriverPan);
                TextView tvDriverAdhar1 = viewDriver1.findViewById(R.id.tvDriverAdhar);

                tvDriverName1.setText("Name: " + strDriverName);
                tvDriverAddr1.setText(strDriverAddress);
                tvDriverPhone1.setText(strDriverContact);
                tvDLnumber1.setText(strDriverLicence);
                tvDriverPAN1.setText(strDriverPAN);
                tvDriverAdhar1.setText(strDriverAdhar);

                builder3.setView(viewDriver1);
                builder3.setCancelable(false);
                builder3.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog3 = builder3.create();
                dialog3.show();
                break;

            case R.id.tvAssistantNameValue:
                AlertDialog.Builder builder4 = new AlertDialog.Builder(TransportDetails.this);
                View viewAssistant = getLayoutInflater().inflate(R.layout.assistant_details, null);
                ImageView ivAss = viewAssistant.findViewById(R.id.ivAssImage);
                // This is the only place the assistant picture is loaded; no summary view on the
                // screen shows it.
                Glide.with(TransportDetails.this).load(assImage).placeholder(R.drawable.personicon).into(ivAss);

                TextView tvAssName = viewAssistant.findViewById(R.id.tvAssName);
                TextView tvAssAddr = viewAssistant.findViewById(R.id.tvAssAddress);
                TextView tvAssPhone = viewAssistant.findViewById(R.id.tvAssContact);
                TextView tvAssPAN = viewAssistant.findViewById(R.id.tvAssPan);
                TextView tvAssAdhar = viewAssistant.findViewById(R.id.tvAssAdhar);

                tvAssName.setText("Name: " + strAssistantName);
                tvAssAddr.setText(strAssAddress);
                tvAssPhone.setText(strAssContact);
                tvAssPAN.setText(strAssPAN);
                tvAssAdhar.setText(strAssAdhar);

                builder4.setView(viewAssistant);
                builder4.setCancelable(false);
                builder4.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog4 = builder4.create();
                dialog4.show();
                break;

        }
    }

    /**
     * Needs strAssistantId from getTransportDetails, so it has to run after that call.
     */
    private void getAssistantDetails() {
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL("http://www.school-portal.example/android/assdetail.php?assid=" + strAssistantId);
            urlConnection = (HttpURLConnection) url.openConnection();
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            String response = stringBuilder.toString();

            JSONTokener tokener = new JSONTokener(response);
            // The cast assumes the body is a JSON object; any other value throws
            // ClassCastException, which the catch below logs.
            JSONObject object = (JSONObject) tokener.nextValue();
            // Each value is stored with its display label, so onClick can set it on the TextView
            // unchanged.
            strAssAddress = "Address: " + object.getString("assadd");
            strAssContact = "Contact No: " + object.getString("asscno");
            strAssPAN = "PAN: " + object.getString("panno");
            strAssAdhar = "Adhar: " + object.getString("adharno");
            // Appends the file name to the base path; an img of "a.jpg" gives a path ending in
            // "a.jpg".
            assImage += object.getString("img");

        } catch (Exception e) {
            // Failures are only logged; fields not yet reached keep their earlier values.
            Log.d("InputStream", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Needs strDriverId; the image name it reads decides which picture the main screen and the
     * driver dialogs show.
     */
    private void getDriverDetails() {
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL("http://www.school-portal.example/android/driverdetail.php?driverid=" + strDriverId);
            urlConnection = (HttpURLConnection) url.openConnection();
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            String response = stringBuilder.toString();

            JSONTokener tokener = new JSONTokener(response);
            JSONObject object = (JSONObject) tokener.nextValue();
            strDriverAddress = "Address: " + object.getString("driveradd");
            strDriverContact = "Contact No: " + object.getString("drivercno");
            strDriverLicence = "Licence No: " + object.getString("dlno");
            strDriverPAN = "PAN: " + object.getString("panno");
            strDriverAdhar = "Adhar: " + object.getString("adharno");
            // The driver picture's file name comes from the "image" key, while the assistant's
            // comes from "img".
            driverImage += object.getString("image");

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Fills the four labelled bus fields, which only the bus dialog reads.
     */
    private void getBusDetails() {
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL("http://www.school-portal.example/android/bussdetail.php?busid=" + strBusId);
            urlConnection = (HttpURLConnection) url.openConnection();
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            String response = stringBuilder.toString();

            JSONTokener tokener = new JSONTokener(response);
            JSONObject object = (JSONObject) tokener.nextValue();
            strModel = "Model: " + object.getString("model");
            strOwnerName = "Owner: " + object.getString("ownername");
            strInsFrom = "Insurance From: " + object.getString("insurafrom");
            strInsTo = "Insurance To: " + object.getString("insurato");

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage(), e);
        }
    }

    /**
     * The first request and the only one keyed by username; it supplies the ids the other three
     * put into their URLs.
     */
    private void getTransportDetails() {
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL("http://www.school-portal.example/android/transport.php?username=" + URLEncoder.encode(username, "UTF-8"));
            urlConnection = (HttpURLConnection) url.openConnection();
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            String response = stringBuilder.toString();

            JSONTokener tokener = new JSONTokener(response);
            JSONObject object = (JSONObject) tokener.nextValue();
            // getInt needs numeric ids (numeric strings also parse); they are turned back into
            // strings only to build the later URLs.
            strBusId = String.valueOf(object.getInt("bid"));
            strDriverId = String.valueOf(object.getInt("driverid"));
            strAssistantId = String.valueOf(object.getInt("assid"));
            // Names and the registration number are stored without labels; onPostExecute shows
            // them bare, and onClick adds prefixes where it wants them.
            strBusName = object.getString("busname");
            strBusNumber = object.getString("regnno");
            strDriverName = object.getString("drivername");
            strAssistantName = object.getString("assname");

        } catch (Exception e) {
            // A failure here leaves the ids unset, yet the three detail requests still run
            // afterwards.
            Log.d("InputStream", e.getLocalizedMessage(), e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate starts the load again when the screen is made anew
        loadDetails.cancel(true);
        // Dismissed here too, because a cancelled task does not reach onPostExecute.
        loadDetails.AsycDialog.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow in the toolbar behaves like the back key.
        onBackPressed();
        return true;
    }

    private class LoadDetails extends AsyncTask<Void, Void, Void> {

        /**
         * Bound to this activity; it is closed by either onPostExecute or onDestroy.
         */
        ProgressDialog AsycDialog = new ProgressDialog(TransportDetails.this);

        @Override
        protected void onPreExecute() {
            // before making http calls
            super.onPreExecute();
            AsycDialog.setMessage("Loading..");
            AsycDialog.show();

        }

        @Override
        protected Void doInBackground(Void... args) {

            try {
                // Order matters: this call sets the ids that the next three calls put into their
                // URLs.
                getTransportDetails();
                getBusDetails();
                getDriverDetails();
                getAssistantDetails();

            } catch (Exception e) {
                // Each fetch method catches Exception itself, so this handler only sees what
                // escapes those calls.
                Log.d("InputStream", e.getLocalizedMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);

            // Runs on the main thread after all four requests; a value that never loaded is null,
            // which leaves its view empty.
            tvBusName.setText(strBusName);
            tvBusNumber.setText(strBusNumber);
            tvDriverName.setText(strDriverName);
            tvAssistantName.setText(strAssistantName);
            // driverImage names the driver's picture only now
            Glide.with(TransportDetails.this).load(driverImage).placeholder(R.drawable.personicon).into((ImageView) findViewById(R.id.ivBelowTitle));

            // Closed only after the views are filled, so the dialog covers the whole load.
            AsycDialog.dismiss();
        }
    }
}
