/*
 * Shows one message, notice or assignment, chosen by the intent's type extra. init fills the
 * header views from intent extras and, for a message or notice, starts an AsyncTask that fetches
 * the body by id as JSON and renders it as HTML in onPostExecute on the main thread. An
 * assignment's body comes from the intent, so no request is made. A notice or assignment with an
 * attachment name shows a button that opens the file's web address in another app. The task and
 * its dialog are kept in fields so onDestroy can stop them.
 */
package com.org.megamind.wonderkidz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DisplayBoard extends AppCompatActivity implements View.OnClickListener {

    /**
     * set in init before the matching task is started, then read on that task's background thread
     * to build the request
     */
    public String noticeId;
    public String msgId;
    private static final String TAG = DisplayBoard.class.getSimpleName();
    private TextView tvTitle;
    private TextView tvFrom;
    private TextView tvMessage;
    private TextView tvSubject;
    private TextView tvdate;

    private ImageView Attachment;
    /**
     * bare file name from the intent; onClick appends it to the assignment or notice asset folder
     */
    public String attachmentPath;

    /**
     * kept after init so onClick can pick the asset folder
     */
    public String type;

    private LinearLayout layoutMain;

    // the running load and its dialog, stopped with the screen; an assignment loads nothing
    private AsyncTask<Void, Void, Void> loader;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_board);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // the up arrow is handled by onSupportNavigateUp, which acts like the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        init();
    }

    private void init() {

        tvTitle = findViewById(R.id.tvBoardTitle);
        tvFrom = findViewById(R.id.tvFromName);
        tvMessage = findViewById(R.id.tvMessage_board);
        tvSubject = findViewById(R.id.tvSubject);
        tvdate = findViewById(R.id.tvDate);

        layoutMain = findViewById(R.id.lLayoutMain);

        Intent intent = getIntent();

        // callers must put a type extra, since switching on a null string throws; a type matching
        // no case leaves the layout's defaults on screen
        type = intent.getStringExtra("type");

        switch (type) {
            case "Message":
                layoutMain.setBackgroundResource(R.drawable.message_background);

                // e.g. a from extra of "Ravi" shows as "From: Ravi"
                String from = "From: " + intent.getStringExtra("from");
                String subject = "Subject: " + intent.getStringExtra("subject");

                tvTitle.setVisibility(View.GONE);
                tvFrom.setText(from);
                tvSubject.setText(subject);

                msgId = intent.getStringExtra("msgid");

                // the body and date arrive later in LoadMessageContent.onPostExecute
                loader = new LoadMessageContent().execute();

                break;

            case "Notice":
                layoutMain.setBackgroundResource(R.drawable.notice_back);

                noticeId = intent.getStringExtra("notice_id");

                String t_name = "From: " + intent.getStringExtra("teacher");
                // the notice subject goes in the title view, while the subject view is hidden
                // below
                String sub = intent.getStringExtra("notice_sub");
                attachmentPath = intent.getStringExtra("attachment");

                tvFrom.setText(t_name);
                tvTitle.setText(sub);

                tvSubject.setVisibility(View.GONE);
                tvdate.setVisibility(View.GONE);

                // starting the task before the attachment views are set up is fine, because
                // onPostExecute only runs after init has returned on the main thread
                loader = new LoadNoticeContent().execute();

                Attachment = findViewById(R.id.btnAttachment);
                TextView tvDownload = findViewById(R.id.tvDownload);

                // equals is called on the extra, so it must be present; both the empty string and
                // the text "null" count as no attachment, leaving the button hidden
                if (!attachmentPath.equals("null") && !attachmentPath.equals("")) {
                    Attachment.setVisibility(View.VISIBLE);
                    tvDownload.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.drawable.attachicon).into(Attachment);

                    Attachment.setOnClickListener(this);
                }

                break;

            case "Assignment":
                layoutMain.setBackgroundResource(R.drawable.assignment_background);

                String topic = "Topic: " + intent.getStringExtra("ass_topic");
                // read before the check below, which needs it non-null
                attachmentPath = intent.getStringExtra("attachment");

                String lastDate = "Last Date: " + intent.getStringExtra("last_date");

                tvFrom.setVisibility(View.GONE);
                tvTitle.setText(intent.getStringExtra("sub_name"));
                tvSubject.setText(topic);
                tvdate.setText(lastDate);

                // same attachment rule as a notice, but the views are only looked up when there is
                // an attachment
                if (!attachmentPath.equals("null") && !attachmentPath.equals("")) {
                    Attachment = findViewById(R.id.btnAttachment);
                    Attachment.setVisibility(View.VISIBLE);
                    TextView tvLink = findViewById(R.id.tvDownload);
                    tvLink.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.drawable.attachicon).into(Attachment);
                    Attachment.setOnClickListener(this);
                }

                // e.g. ass_msg "Read page 5" renders as "Details:" followed by a line break and
                // two non-breaking spaces before "Read page 5"
                String desc = "Details: <br> &nbsp;&nbsp;" + intent.getStringExtra("ass_msg");

                // the flagged fromHtml overload exists only from Android N, so older devices use
                // the one-argument form
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    tvMessage.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
                else
                    tvMessage.setText(Html.fromHtml(desc));

                break;

            case "SentMessage":
                layoutMain.setBackgroundResource(R.drawable.message_background);

                // a sent message reuses the from extra for the recipient, labelled "To: " instead
                String to = "To: " + intent.getStringExtra("from");
                String title = "Subject: " + intent.getStringExtra("subject");

                tvTitle.setVisibility(View.GONE);
                tvFrom.setText(to);
                tvSubject.setText(title);

                msgId = intent.getStringExtra("msgid");

                loader = new LoadMessageContent().execute();

                break;

        }
    }

    private class LoadNoticeContent extends AsyncTask<Void, Void, Void> {

        /**
         * the same dialog is stored in the outer loading field when the task is constructed in
         * init, so onDestroy can dismiss it
         */
        ProgressDialog AsycDialog = loading = new ProgressDialog(DisplayBoard.this);
        private String noticeContent;
        private String date;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AsycDialog.setMessage("Loading..");
            AsycDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // the request carries only noticeId as the notid query value
                String url = "http://www.portal.example/android/noticecontain.php?notid=" + noticeId;
                URL ur = new URL(url);

                HttpURLConnection urlConnection = (HttpURLConnection) ur.openConnection();

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                String line = null;
                // readLine drops line endings, so each is put back as "\n" before parsing
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }

                reader.close();

                final String response = sb.toString();

                JSONTokener jsonTokener = new JSONTokener(response);
                // nextValue returns whatever value the text starts with; the cast expects a JSON
                // object
                JSONObject noticeObject = (JSONObject) jsonTokener.nextValue();

                noticeContent = noticeObject.getString("content");

            } catch (Exception e) {
                // any network, parse or cast failure is only logged, and onPostExecute still runs
                // with noticeContent unset
                Log.d("InputStream", e.getLocalizedMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // e.g. content "Holiday" becomes a line break, four non-breaking spaces, four plain
            // spaces, then "Holiday"
            noticeContent = "<br> &nbsp;&nbsp;&nbsp;&nbsp;" + "    " + noticeContent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                tvMessage.setText(Html.fromHtml(noticeContent, Html.FROM_HTML_MODE_LEGACY));
            else
                tvMessage.setText(Html.fromHtml(noticeContent));

            // notice text is white, unlike message text, which keeps the layout's color
            tvMessage.setTextColor(Color.WHITE);

            // dismissed only after the text is set, so the dialog covers the whole load
            AsycDialog.dismiss();
        }
    }

    private class LoadMessageContent extends AsyncTask<Void, Void, Void> {

        /**
         * as in the notice task, this dialog is also the one held in loading
         */
        ProgressDialog AsycDialog = loading = new ProgressDialog(DisplayBoard.this);
        private String messageContent;
        private String date;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AsycDialog.setMessage("Loading..");
            AsycDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // the request carries only msgId as the msgid query value
                String url = "http://www.portal.example/android/messagecontain.php?msgid=" + msgId;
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

                JSONTokener jsonTokener = new JSONTokener(response);
                JSONObject messageObject = (JSONObject) jsonTokener.nextValue();

                // date and time are joined by a tab, e.g. "D" and "T" give "D\tT" in the date view
                date = messageObject.getString("date");
                String time = messageObject.getString("time");
                date = date + "\t" + time;
                messageContent = messageObject.getString("msg");

            } catch (Exception e) {
                // on failure date and messageContent stay unset, and onPostExecute still fills the
                // views from them
                Log.d("InputStream", e.getLocalizedMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            tvdate.setText(date);

            // the body goes after a line break and two non-breaking spaces, the same way
            // assignment details are laid out
            messageContent = "Message: <br> &nbsp;&nbsp;" + messageContent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                tvMessage.setText(Html.fromHtml(messageContent, Html.FROM_HTML_MODE_LEGACY));
            else
                tvMessage.setText(Html.fromHtml(messageContent));

            AsycDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // only the attachment button is registered with this listener
        switch (v.getId()) {

            case R.id.btnAttachment:

                // an empty name shows a toast instead of opening anything
                if (attachmentPath.equals("")) {
                    Toast.makeText(this, "No attachment given..", Toast.LENGTH_SHORT).show();
                } else {
                    String url;
                    // only assignments use the assignment folder; every other type uses the notice
                    // folder
                    if (type.equals("Assignment"))
                        url = "http://www.portal.example/assets/assignment/" + attachmentPath;
                    else
                        url = "http://www.portal.example/assets/notice/" + attachmentPath;

                    Uri uri = Uri.parse(url);
                    // ACTION_VIEW hands the address to whatever app handles it, such as a browser
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate starts the load again when the screen is made anew
        if (loader != null) {
            // cancel(true) may interrupt the reading thread and makes AsyncTask skip
            // onPostExecute, so no views are touched after the screen is gone
            loader.cancel(true);
            loading.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // returning true tells the toolbar the up press was handled
        onBackPressed();
        return true;
    }

}
