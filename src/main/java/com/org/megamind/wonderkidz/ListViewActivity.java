/*
 * Shows one of four server-backed lists for the user named in the launching intent: received
 * messages, sent messages, assignments or notices, chosen by its type extra. onCreate binds the
 * toolbar and list, then starts the matching AsyncTask. Its doInBackground fetches a JSON array
 * over HTTP and splits every record into parallel lists of DataModel, one list per field.
 * onPostExecute then either shows a blocking empty-state dialog that closes the screen, or
 * attaches a CustomAdapter and this activity as click listener. onItemClick reads the same index
 * from those lists to build the DisplayBoard intent, and the message and notice loads also save an
 * unread count to shared preferences.
 */
package com.org.megamind.wonderkidz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as its own item click listener, but the listener is only registered once a load has
 * produced at least one record, so onItemClick never runs against empty lists.
 */
public class ListViewActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ListViewActivity";
    private ListView listView;
    /**
     * nameArray, subjectArray, msgIdArray and msgReadUnreadArray hold one entry per message
     * record, filled in step by the message loads. Entry i of each belongs to the same record and
     * to row i of the list, which onItemClick relies on. nameArray holds the sender for received
     * messages and the recipient for sent ones.
     */
    private ArrayList<DataModel> nameArray = new ArrayList<>();
    private ArrayList<DataModel> subjectArray = new ArrayList<>();
    private ArrayList<DataModel> msgIdArray = new ArrayList<>();
    private ArrayList<DataModel> msgReadUnreadArray = new ArrayList<>();
    /**
     * Assignment fields, one list per JSON key, kept index-aligned with the rows in the same way.
     */
    private ArrayList<DataModel> assSubName = new ArrayList<>();
    private ArrayList<DataModel> assLastDate = new ArrayList<>();
    private ArrayList<DataModel> assTitle = new ArrayList<>();
    private ArrayList<DataModel> assMsg = new ArrayList<>();
    private ArrayList<DataModel> assAttachment = new ArrayList<>();
    /**
     * Notice fields, likewise index-aligned; noticeReadUnread holds each notice's read flag as the
     * text of an int.
     */
    private ArrayList<DataModel> noticeId = new ArrayList<>();
    private ArrayList<DataModel> noticeTeacher = new ArrayList<>();
    private ArrayList<DataModel> noticeSubject = new ArrayList<>();
    private ArrayList<DataModel> noticeReadUnread = new ArrayList<>();
    private ArrayList<DataModel> noticeAttachment = new ArrayList<>();
    public SharedPreferences sharedPreferences;
    /**
     * Counts of records whose read flag is 0, computed in onPostExecute and written to shared
     * preferences under the keys msgUnread and noticeUnread. They start at zero and each activity
     * runs one load, so they cover just that load.
     */
    public int msgUnread = 0;
    public int noticeUnread = 0;
    /**
     * Both come from the launching intent; type selects which loader runs and which branch
     * onItemClick takes.
     */
    String username;
    String type;
    // the running load and its dialog, stopped with the screen
    private AsyncTask<Void, Void, Void> loader;
    /**
     * Set as a side effect of constructing any loader, since each task's dialog field initializer
     * also assigns it here.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Shows the up arrow, whose press is routed to onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        type = intent.getStringExtra("type");

        // Must run before a loader starts, because onPostExecute uses the listView and
        // sharedPreferences set here.
        init();

        // Constructing the task creates its progress dialog and stores it in loading; execute then
        // shows it and begins the fetch. A type matching none of the cases starts no load.
        switch (type) {
            case "Message":
                loader = new LoadMessage().execute();
                break;
            case "SentMessage":
                loader = new LoadSentMessage().execute();
                break;
            case "Assignment":
                loader = new LoadAssignments().execute();
                break;
            case "Notice":
                loader = new LoadNotice().execute();
                break;

        }
    }

    /**
     * Looks up the list view and takes the application's shared preferences, where the unread
     * counts are stored.
     */
    private void init() {
        listView = findViewById(R.id.listView);
        sharedPreferences = MyApplication.getSharedPrefs();
    }

    /**
     * Copies the clicked row's fields into extras for DisplayBoard, reading index position from
     * the lists that the current type's loader filled. The type extra lets DisplayBoard tell the
     * four cases apart.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
            case "Message":
                Intent intent = new Intent(ListViewActivity.this, DisplayBoard.class);
                // Received and sent messages pass the same extras; for sent ones, from carries the
                // recipient taken from msgto.
                intent.putExtra("title", "");
                intent.putExtra("type",type);
                intent.putExtra("from", nameArray.get(position).getmData());
                intent.putExtra("subject", subjectArray.get(position).getmData());
                intent.putExtra("msgid", msgIdArray.get(position).getmData());
                startActivity(intent);
                break;
            case "SentMessage":
                Intent sentMessageIntent = new Intent(ListViewActivity.this, DisplayBoard.class);
                sentMessageIntent.putExtra("title", "");
                sentMessageIntent.putExtra("type",type);
                sentMessageIntent.putExtra("from", nameArray.get(position).getmData());
                sentMessageIntent.putExtra("subject", subjectArray.get(position).getmData());
                sentMessageIntent.putExtra("msgid", msgIdArray.get(position).getmData());
                startActivity(sentMessageIntent);
                break;
            case "Assignment":
                // Assignment rows pass all five stored fields, including the title, message and
                // attachment, which the adapter is not given.
                Intent intent1 = new Intent(this, DisplayBoard.class);
                intent1.putExtra("sub_name", assSubName.get(position).getmData());
                intent1.putExtra("type",type);
                intent1.putExtra("attachment",assAttachment.get(position).getmData());
                intent1.putExtra("ass_topic",assTitle.get(position).getmData());
                intent1.putExtra("last_date",assLastDate.get(position).getmData());
                intent1.putExtra("ass_msg",assMsg.get(position).getmData());
                startActivity(intent1);
                break;
            case "Notice":
                Intent intent2 = new Intent(this,DisplayBoard.class);
                // Notices pass the id, attachment, teacher and subject; the read flag is not
                // passed on.
                intent2.putExtra("notice_id",noticeId.get(position).getmData());
                intent2.putExtra("type",type);
                intent2.putExtra("attachment",noticeAttachment.get(position).getmData());
                intent2.putExtra("teacher",noticeTeacher.get(position).getmData());
                intent2.putExtra("notice_sub", noticeSubject.get(position).getmData());
                startActivity(intent2);
                break;
        }
    }

    /**
     * Fetches the user's received messages. The dialog field initializer runs when the task is
     * built on the UI thread, so loading already points at this dialog before execute is called.
     */
    private class LoadMessage extends AsyncTask<Void, Void, Void> {
        ProgressDialog AsycDialog = loading = new ProgressDialog(ListViewActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is up for
            // the whole fetch.
            AsycDialog.setMessage("Loading..");
            AsycDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread. A connection or read failure lands in the outer catch and is
            // only logged, leaving the lists empty, so onPostExecute shows the no-messages dialog.
            try {
                HttpURLConnection urlConnection;
                String MESSAGE_URL = "http://www.school.example/android/message.php?username=";

                URL url = new URL(MESSAGE_URL + username);
                urlConnection = (HttpURLConnection) url.openConnection();

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                urlConnection.getInputStream()
                        )
                );
                // Reads the whole response, appending a newline after each line; the JSON parser
                // treats those newlines as whitespace.
                StringBuilder builder = new StringBuilder();
                String aBuffer = null;
                while ((aBuffer = in.readLine()) != null) {
                    builder.append(aBuffer).append("\n");
                }
                in.close();
                String myJSON = builder.toString();
                JSONArray jArray;
                try {
                    // Expects a top-level array of objects, and a fully parsed object adds one
                    // entry to each of the four lists. A parse error is logged and ends the work,
                    // but entries added before it stay in the lists.
                    jArray = new JSONArray(myJSON);
                    for (int i = 0; i < jArray.length(); i++) {
                        String name = jArray.getJSONObject(i).getString("msgfrom");
                        DataModel dataModel = new DataModel();
                        dataModel.setmData(name);
                        nameArray.add(dataModel);

                        String subject = jArray.getJSONObject(i).getString("subject");
                        DataModel dataModel2 = new DataModel();
                        dataModel2.setmData(subject);
                        subjectArray.add(dataModel2);

                        // The id is stored as decimal text, so a message id of 42 becomes "42" in
                        // msgIdArray and later in the msgid extra.
                        Integer msgId = jArray.getJSONObject(i).getInt("msgid");
                        DataModel dataModel3 = new DataModel();
                        dataModel3.setmData(msgId.toString());
                        msgIdArray.add(dataModel3);

                        // The read flag is kept as text too, which is why onPostExecute compares
                        // it against "0".
                        Integer msgReadUnread = jArray.getJSONObject(i).getInt("read");
                        DataModel dataModel4 = new DataModel();
                        dataModel4.setmData(msgReadUnread.toString());
                        msgReadUnreadArray.add(dataModel4);
                    }

                } catch (JSONException e) {
                    Log.e("JSON", "There was an error parsing the JSON", e);
                    return null;
                }
            } catch (Exception e) {
                // Covers a bad URL and connection or read failures; they are logged at debug level
                // and the task returns the same null as on success.
                Log.d("InputStream", e.getLocalizedMessage(), e);
            }
            return null;
        }

        /**
         * Runs on the UI thread after the fetch; a task cancelled in onDestroy skips this method.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AsycDialog.dismiss();
            // Counts unread messages: with read flags 0, 1, 0 the loop adds 1 twice, so msgUnread
            // becomes 2 and that value is stored.
            for (int i = 0; i < msgReadUnreadArray.size(); i++) {
                if (msgReadUnreadArray.get(i).getmData().equals("0")) {
                    msgUnread++;
                }
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("msgUnread", msgUnread);
            // commit writes synchronously before returning, so the count is saved before the list
            // is built.
            editor.commit();

            // With no records, a non-cancelable dialog leaves OK as the only way out, and OK
            // finishes the activity, so an empty result always ends with the screen closing.
            if (nameArray.isEmpty()) {
                AlertDialog.Builder noMessageDialog = new AlertDialog.Builder(ListViewActivity.this);
                noMessageDialog.setCancelable(false);
                noMessageDialog.setMessage("No messages!");
                noMessageDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ListViewActivity.this.finish();
                    }
                });
                noMessageDialog.create().show();
            } else {
                // Hands the adapter names, subjects, the type and the read flags. The click
                // listener is set only here, after the lists are full.
                CustomAdapter customAdapter = new CustomAdapter(nameArray, subjectArray, ListViewActivity.this, type, msgReadUnreadArray);
                listView.setAdapter(customAdapter);
                listView.setOnItemClickListener(ListViewActivity.this);
            }
        }
    }

    /**
     * Same flow as LoadMessage against the sent-messages endpoint, except that each name comes
     * from msgto and no unread count is computed or stored.
     */
    private class LoadSentMessage extends AsyncTask<Void, Void, Void> {
        ProgressDialog AsycDialog = loading = new ProgressDialog(ListViewActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AsycDialog.setMessage("Loading..");
            AsycDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpURLConnection urlConnection;
                String MESSAGE_URL = "http://www.school.example/android/sentmsg.php?username=";

                URL url = new URL(MESSAGE_URL + username);
                urlConnection = (HttpURLConnection) url.openConnection();

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                urlConnection.getInputStream()
                        )
                );
                StringBuilder builder = new StringBuilder();
                String aBuffer ;
                while ((aBuffer = in.readLine()) != null) {
                    builder.append(aBuffer).append("\n");
                }
                in.close();
                String myJSON = builder.toString();
                JSONArray jArray;
                try {
                    jArray = new JSONArray(myJSON);
                    for (int i = 0; i < jArray.length(); i++) {
                        // The recipient goes into nameArray, so for this type nameArray and the
                        // from extra hold who the message went to.
                        String name = jArray.getJSONObject(i).getString("msgto");
                        DataModel dataModel = new DataModel();
                        dataModel.setmData(name);
                        nameArray.add(dataModel);

                        String subject = jArray.getJSONObject(i).getString("subject");
                        DataModel dataModel2 = new DataModel();
                        dataModel2.setmData(subject);
                        subjectArray.add(dataModel2);

                        Integer msgId = jArray.getJSONObject(i).getInt("msgid");
                        DataModel dataModel3 = new DataModel();
                        dataModel3.setmData(msgId.toString());
                        msgIdArray.add(dataModel3);

                        Integer msgReadUnread = jArray.getJSONObject(i).getInt("read");
                        DataModel dataModel4 = new DataModel();
                        dataModel4.setmData(msgReadUnread.toString());
                        msgReadUnreadArray.add(dataModel4);
                    }

                } catch (JSONException e) {
                    Log.e("JSON", "There was an error parsing the JSON", e);
                    return null;
                }
            } catch (Exception e) {
                Log.d("InputStream", e.getLocalizedMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AsycDialog.dismiss();
            if (nameArray.isEmpty()) {
                AlertDialog.Builder noMessageDialog = new AlertDialog.Builder(ListViewActivity.this);
                noMessageDialog.setCancelable(false);
                noMessageDialog.setMessage("No messages!");
                noMessageDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ListViewActivity.this.finish();
                    }
                });
                noMessageDialog.create().show();
            } else {
                // Read flags are still collected and handed to the adapter, even though nothing is
                // counted for sent messages.
                CustomAdapter customAdapter = new CustomAdapter(nameArray, subjectArray, ListViewActivity.this, type, msgReadUnreadArray);
                listView.setAdapter(customAdapter);
                listView.setOnItemClickListener(ListViewActivity.this);
            }
        }
    }

    /**
     * Fetches the user's assignments into five index-aligned lists; unlike the message loads, it
     * has no read flag and saves no count.
     */
    private class LoadAssignments extends AsyncTask<Void, Void, Void> {
        ProgressDialog AsycDialog = loading = new ProgressDialog(ListViewActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AsycDialog.setMessage("Loading..");
            AsycDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpURLConnection urlConnection;
                String ASSIGNMENT_URL = "http://www.school.example/android/assignment.php?username=";
                URL url = new URL(ASSIGNMENT_URL + username);
                urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                urlConnection.getInputStream()
                        )
                );
                StringBuilder builder = new StringBuilder();
                String aBuffer ;
                while ((aBuffer = in.readLine()) != null) {
                    builder.append(aBuffer).append("\n");
                }
                in.close();
                String myJSON = builder.toString();
                JSONArray jArray;
                try {
                    jArray = new JSONArray(myJSON);
                    for (int i = 0; i < jArray.length(); i++) {
                        // All five fields are read with getString, which turns non-string values
                        // into text. A missing key throws JSONException and ends parsing.
                        String subName = jArray.getJSONObject(i).getString("subject_name");
                        DataModel dataModel = new DataModel();
                        dataModel.setmData(subName);
                        assSubName.add(dataModel);

                        String lastDate = jArray.getJSONObject(i).getString("lastdate");
                        DataModel dataModel1 = new DataModel();
                        dataModel1.setmData(lastDate);
                        assLastDate.add(dataModel1);

                        String title = jArray.getJSONObject(i).getString("asstitle");
                        DataModel dataModel2 = new DataModel();
                        dataModel2.setmData(title);
                        assTitle.add(dataModel2);

                        String message = jArray.getJSONObject(i).getString("assmsg");
                        DataModel dataModel3 = new DataModel();
                        dataModel3.setmData(message);
                        assMsg.add(dataModel3);

                        String attachment = jArray.getJSONObject(i).getString("attachment");
                        DataModel dataModel4 = new DataModel();
                        dataModel4.setmData(attachment);
                        assAttachment.add(dataModel4);
                    }
                } catch (JSONException e) {
                    Log.e("JSON", "There was an error parsing the JSON", e);
                    return null;
                }
            } catch (Exception e) {
                Log.d("InputStream", e.getLocalizedMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AsycDialog.dismiss();
            // Emptiness is judged by assSubName, the first list filled for each record.
            if (assSubName.isEmpty()) {
                AlertDialog.Builder noMessageDialog = new AlertDialog.Builder(ListViewActivity.this);
                noMessageDialog.setCancelable(false);
                noMessageDialog.setMessage("No Assignments!");
                noMessageDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ListViewActivity.this.finish();
                    }
                });
                noMessageDialog.create().show();
            } else {
                // Passes subject names and last dates, with null in place of read flags since
                // assignments have none.
                CustomAdapter customAdapter = new CustomAdapter(assSubName, assLastDate, ListViewActivity.this, type,null);
                listView.setAdapter(customAdapter);
                listView.setOnItemClickListener(ListViewActivity.this);
            }
        }

    }

    /**
     * Fetches notices and, like LoadMessage, counts those whose nread flag is 0 and saves that
     * count under noticeUnread before showing the list.
     */
    private class LoadNotice extends AsyncTask<Void, Void, Void> {
        ProgressDialog AsycDialog = loading = new ProgressDialog(ListViewActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AsycDialog.setMessage("Loading..");
            AsycDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                HttpURLConnection urlConnection;
                String NOTICE_URL = "http://www.school.example/android/notice.php?username=";
                URL url = new URL(NOTICE_URL + username);
                urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                urlConnection.getInputStream()
                        )
                );
                StringBuilder builder = new StringBuilder();
                String aBuffer ;
                while ((aBuffer = in.readLine()) != null) {
                    builder.append(aBuffer).append("\n");
                }
                in.close();
                String myJSON = builder.toString();
                JSONArray jArray;
                try {
                    jArray = new JSONArray(myJSON);
                    for (int i = 0; i < jArray.length(); i++) {
                        // The numeric nid is turned into text with String.valueOf, so 7 is stored
                        // as "7" and later sent on as the notice_id extra.
                        String name = String.valueOf(jArray.getJSONObject(i).getInt("nid"));
                        DataModel dataModel = new DataModel();
                        dataModel.setmData(name);
                        noticeId.add(dataModel);

                        String teacherName = jArray.getJSONObject(i).getString("teacher");
                        DataModel dataModel1 = new DataModel();
                        dataModel1.setmData(teacherName);
                        noticeTeacher.add(dataModel1);

                        String subject = jArray.getJSONObject(i).getString("subject");
                        DataModel dataModel2 = new DataModel();
                        dataModel2.setmData(subject);
                        noticeSubject.add(dataModel2);

                        String noticeReadUnreadStatus = String.valueOf(jArray.getJSONObject(i).getInt("nread"));
                        DataModel dataModel5 = new DataModel();
                        dataModel5.setmData(noticeReadUnreadStatus);
                        noticeReadUnread.add(dataModel5);

                        // This local variable shadows the noticeAttachment field, which is why the
                        // add below goes through ListViewActivity.this.
                        String noticeAttachment = jArray.getJSONObject(i).getString("attachment");
                        DataModel dataModel6 = new DataModel();
                        dataModel6.setmData(noticeAttachment);
                        ListViewActivity.this.noticeAttachment.add(dataModel6);
                    }
                } catch (JSONException e) {
                    Log.e("JSON", "There was an error parsing the JSON", e);
                    return null;
                }
            } catch (Exception e) {
                Log.d("InputStream", e.getLocalizedMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AsycDialog.dismiss();
            // With nread flags 1, 0, 0, 1 the count ends at 2.
            for (int i = 0; i < noticeReadUnread.size(); i++) {
                if (noticeReadUnread.get(i).getmData().equals("0")) {
                    noticeUnread++;
                }
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("noticeUnread", noticeUnread);
            editor.commit();
            // Emptiness is judged by noticeSubject; the count above is stored even when it is
            // zero.
            if (noticeSubject.isEmpty()) {
                AlertDialog.Builder noMessageDialog = new AlertDialog.Builder(ListViewActivity.this);
                noMessageDialog.setCancelable(false);
                noMessageDialog.setMessage("No Notice!");
                noMessageDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ListViewActivity.this.finish();
                    }
                });
                noMessageDialog.create().show();
            } else {

                // Subjects go in the first list slot and teachers in the second, along with the
                // read flags.
                CustomAdapter customAdapter = new CustomAdapter(noticeSubject, noticeTeacher, ListViewActivity.this, type, noticeReadUnread);
                listView.setAdapter(customAdapter);
                listView.setOnItemClickListener(ListViewActivity.this);
            }
        }
    }


    /**
     * cancel(true) also interrupts the background thread, and a cancelled task skips
     * onPostExecute, so no dialog or adapter is touched after the screen is gone. Dismissing
     * loading closes the progress dialog if it is still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate starts the load again when the screen is made anew
        loader.cancel(true);
        loading.dismiss();
    }

    /**
     * The toolbar's up arrow behaves like back; returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
