/*
 * Shows the members of one business, chosen by the "BusinessId" intent extra, in a list. On
 * creation it sets up the action bar and a progress dialog the user cannot dismiss. It then starts
 * GETMyBusinessMembers, but only when networkManager.isConnectedToInternet() returns true. That
 * task clears the shared arrBusinessMembers list, posts the business id to Common.baseUrlAsyncTask
 * in the background, and then, on the UI thread, turns each row of data.dtData into a
 * BusinessMembers object and shows them through AdapterBusinessMembers. The options menu keeps one
 * item, relabelled "Add Admin", which opens MainActivityAddMemberWithoutContacts for the same
 * business and closes this screen.
 */
package com.calrovex.buyerswall.business;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.util.NetworkManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityManageAdmins extends AppCompatActivity {

    AdapterBusinessMembers adapterBusinessMembers;
    ListView listmembers;
    ProgressDialog progressDialog;
    Dialog dialog_Status;
    /**
     * Replaced in onCreate by the intent extra, then sent with the member request and passed on
     * when adding an admin.
     */
    String BusinessId="";

    NetworkManager networkManager;

    BusinessMembers businessMembers;

    public static final int READCONTACTS=30;

    /**
     * Cleared in onPreExecute and filled in onPostExecute, so it is only touched on the UI thread.
     * The same instance is handed to each new adapter.
     */
    ArrayList<BusinessMembers> arrBusinessMembers = new ArrayList<BusinessMembers>();
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manageadmins);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().show();


        // getStringExtra returns null when the extra is absent, so this can replace the "" default
        // with null.
        BusinessId=getIntent().getStringExtra("BusinessId");

        listmembers=(ListView)findViewById(R.id.listmembers);


        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        // Not cancelable, so the user cannot dismiss the dialog while the request runs.
        // onPostExecute cancels it whatever the outcome.
        progressDialog.setCancelable(false);


        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Manage Admins</font>"));

        networkManager =new NetworkManager(this);
         // When offline no task starts, so the list stays empty and no progress dialog appears.
         if(networkManager.isConnectedToInternet())
         {
             new  GETMyBusinessMembers().execute();
         }



    }

    public class GETMyBusinessMembers extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        /**
         * jsonObject is set only after an HTTP 200 response whose body parses as JSON.
         */
        JSONObject jsonObject,data = null;
        JSONArray jsonArray;

        /**
         * These hold the current row's values. The task's own BusinessId here shadows the activity
         * field of the same name.
         */
        String BusinessMemberId="",ProfileId="",BusinessId="",isAdmin="",isOwner="",ProfileName="",MobileNo="",profileImage="";

        @Override
        protected void onPreExecute() {
            progressDialog.show();

            // Clearing before each fetch keeps a repeated run from appending the same members
            // twice.
            if (arrBusinessMembers != null)
                arrBusinessMembers.clear();
        }

        @Override
        protected Void doInBackground(Void...params) {

            String urlParameters;
            // The activity's BusinessId has to be named explicitly, because the task's BusinessId
            // field would otherwise hide it.
            urlParameters = "Action=businessmembers&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&BusinessId="+ ActivityManageAdmins.this.BusinessId;
            System.out.println("businessmembers BusinessId = " + ActivityManageAdmins.this.BusinessId);
            HttpURLConnection conn = null;
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                // Any other response code leaves getStatus as "", so onPostExecute only closes the
                // dialog.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder builder = new StringBuilder();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    String jsonString = builder.toString();
                    System.out.println("jsonString Country List==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // If "status" is missing, the JSONException is caught and getStatus stays "",
                    // so the list is not rebuilt.
                    getStatus = jsonObject.getString("status");
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (getStatus != null && getStatus.equals("true")) {
                try {

                    if (getStatus.equals("true")) {
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");
                        // Each row is parsed on its own. If one of the eight keys is missing, that
                        // row is skipped and the loop goes on. For example, 3 rows where the
                        // second lacks MobileNo give 2 members.
                        for (int h = 0; h < jsonArray.length(); h++) {
                            JSONObject jsonstatelisttobject = null;
                            try {
                                jsonstatelisttobject = new JSONObject(jsonArray.get(h).toString());
                                BusinessMemberId= jsonstatelisttobject.getString("BusinessMemberId");
                                ProfileId = jsonstatelisttobject.getString("ProfileId");
                                BusinessId= jsonstatelisttobject.getString("BusinessId");
                                isAdmin= jsonstatelisttobject.getString("isAdmin");
                                isOwner = jsonstatelisttobject.getString("isOwner");
                                ProfileName= jsonstatelisttobject.getString("ProfileName");
                                MobileNo= jsonstatelisttobject.getString("MobileNo");
                                profileImage = jsonstatelisttobject.getString("profileImage");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }

                            // A new object is made per row; the businessMembers field only ends up
                            // holding the last one.
                            businessMembers=new BusinessMembers(BusinessId,BusinessMemberId,isAdmin,isOwner,MobileNo,ProfileId,profileImage,ProfileName);

                            arrBusinessMembers.add(businessMembers);


                        }


                        // A new adapter is set even when there are no rows, so an empty result
                        // still replaces whatever the list showed before.
                        adapterBusinessMembers=new AdapterBusinessMembers(arrBusinessMembers,ActivityManageAdmins.this);

                        listmembers.setAdapter(adapterBusinessMembers);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }



            // Runs on every path, including failed requests and a non-"true" status.
            progressDialog.cancel();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
       getMenuInflater().inflate(R.menu.menu_addadmin, menu);

       // The inflated menu is shared with other screens, so here one item is relabelled and the
       // rest are hidden.
       menu.findItem(R.id.manageadmin).setTitle("Add Admin");
       menu.findItem(R.id.deletebusiness).setVisible(false);
       menu.findItem(R.id.isSomethingWrong).setVisible(false);
        menu.findItem(R.id.share_business_link).setVisible(false);

        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Up navigation only finishes this activity.
            case android.R.id.home:
                finish();
               return true;
            case R.id.manageadmin:

                Intent i1 = new Intent(ActivityManageAdmins.this,MainActivityAddMemberWithoutContacts.class);
                i1.putExtra("BusinessId",BusinessId);
                startActivity(i1);
                // Finishing removes this screen from the back stack, so returning from the add
                // screen does not show this list again. The add screen receives the same
                // BusinessId.
                finish();

                return true;


        }

        // Any item not handled above goes to the default handling.
        return super.onOptionsItemSelected(item);

    }

}
