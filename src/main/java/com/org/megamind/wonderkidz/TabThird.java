/*
 * Shows one timetable column as a list. When the view is created, a background task fetches the
 * stored user's timetable rows as a JSON array. It fills two parallel lists in step: lecture
 * labels from each row's "wed" field, and "from-to" time ranges. When the task finishes, both
 * lists are handed to a CustomAdapterTimeTable on the main thread, the progress dialog closes, and
 * any error text appears as a toast. Destroying the view cancels the task and closes its dialog.
 */
package com.org.megamind.wonderkidz;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TabThird extends Fragment {

    /**
     * Returned from doInBackground on any network or parse failure; onPostExecute shows any
     * non-null result as a toast.
     */
    private static final String LOAD_FAILED = "Could not load the timetable!";

    private ListView listViewDay;
    /**
     * Index i here and in listTime describe the same JSON row, because each loop pass adds one
     * entry to each.
     */
    private ArrayList<DataModel> listLect = new ArrayList<>();
    private ArrayList<DataModel> listTime = new ArrayList<>();
    /**
     * Kept so onDestroyView can cancel the running task and close its dialog.
     */
    private LoadTimeTableWednesday loadTimeTableWednesday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_first, container, false);
        listViewDay = view.findViewById(R.id.listViewTimetable);
        // When no username is stored, an empty string is used and the request is still sent with
        // it.
        String username = MyApplication.getSharedPrefs().getString("username", "");
        loadTimeTableWednesday = new LoadTimeTableWednesday();
        loadTimeTableWednesday.execute(username);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the load starts again with the next view; this one's result has nowhere to go
        loadTimeTableWednesday.cancel(true);
        // Dismissing here closes the dialog even when cancellation stops onPostExecute from
        // running.
        loadTimeTableWednesday.AsycDialog.dismiss();
    }

    private class LoadTimeTableWednesday extends AsyncTask<String, Void, String> {

        /**
         * Built with the hosting activity when the task object is created, so the task has to be
         * constructed while the fragment is attached.
         */
        ProgressDialog AsycDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            // before making http calls
            super.onPreExecute();
            AsycDialog.setMessage("Loading..");
            // Runs on the main thread before doInBackground, so rows from a previous load never
            // mix into the new list.
            listLect.clear();
            listTime.clear();
            AsycDialog.show();

        }

        @Override
        protected String doInBackground(String... username) {
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;
            try {
                // The username is URL-encoded as UTF-8 so spaces and symbols survive in the query
                // string.
                URL url = new URL("http://www.school-portal.example/android/timetable.php?username=" + URLEncoder.encode(username[0], "UTF-8"));
                urlConnection = (HttpURLConnection) url.openConnection();
                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                bufferedReader.close();
                String response = stringBuilder.toString();

                try {
                    String lect = null, time = null;
                    // The body must be a top-level JSON array; an object or an empty body throws
                    // JSONException and the task returns LOAD_FAILED.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // rows holding a single letter of RECESS are shown as the recess
                        if(jsonArray.getJSONObject(i).getString("wed").equals("R")
                                || jsonArray.getJSONObject(i).getString("wed").equals("E")
                                || jsonArray.getJSONObject(i).getString("wed").equals("C")
                                || jsonArray.getJSONObject(i).getString("wed").equals("E")
                                || jsonArray.getJSONObject(i).getString("wed").equals("S")
                                || jsonArray.getJSONObject(i).getString("wed").equals("S")) {
                            lect = "RECESS";
                        } else {
                            lect = jsonArray.getJSONObject(i).getString("wed");
                        }
                        DataModel dataModel = new DataModel();
                        dataModel.setmData(lect);
                        listLect.add(dataModel);

                        // A row with from "9:00" and to "9:45" gives "9:00-9:45".
                        time = jsonArray.getJSONObject(i).getString("from") + "-" + jsonArray.getJSONObject(i).getString("to");

                        DataModel dataModel1 = new DataModel();
                        dataModel1.setmData(time);
                        listTime.add(dataModel1);
                    }
                } catch (JSONException e) {
                    // Rows added before the failing one stay in the lists, so onPostExecute shows
                    // them alongside the toast.
                    Log.e("JSON", "There was an error parsing the JSON", e);
                    return LOAD_FAILED;
                }
            } catch (Exception e) {
                Log.d("InputStream", e.getLocalizedMessage(), e);
                return LOAD_FAILED;
            }
            // Null tells onPostExecute there is no message to show.
            return null;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // The adapter is built even after a failure, so the list shows whatever rows were
            // parsed, possibly none.
            CustomAdapterTimeTable customAdapterTimeTable = new CustomAdapterTimeTable(listLect, listTime, getActivity());
            listViewDay.setAdapter(customAdapterTimeTable);
            AsycDialog.dismiss();
            if (results != null) {
                Toast.makeText(getActivity(), results, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
