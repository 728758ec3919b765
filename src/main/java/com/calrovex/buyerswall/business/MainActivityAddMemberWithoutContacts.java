/*
 * Collects typed name and mobile pairs in memory, shows them through AddedMemberListAdapter, and
 * on submit posts them all in one form-encoded request for the BusinessId from the launching
 * Intent. The list is shared by the add button, the adapter and the AddBusinessMembers task, which
 * reads it on a background thread while the non-cancelable progress dialog is showing. Success
 * reopens ActivityManageAdmins and closes this screen; any failure keeps the list so the user can
 * submit again.
 */
package com.calrovex.buyerswall.business;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.util.NetworkManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds admins to one business by typed name and mobile number, without the phone's contacts.
 */
public class MainActivityAddMemberWithoutContacts extends AppCompatActivity {

    EditText ed_name, ed_mobile;
    Button btn_add, btn_submit;
    ListView list_addedmembers;
    ProgressDialog progressDialog;
    NetworkManager networkManager;
    /**
     * Read from the launching Intent's BusinessId extra; getStringExtra gives null when that extra
     * is absent.
     */
    String BusinessId = "";

    ArrayList<AddedMember> addedMemberArrayList = new ArrayList<AddedMember>();
    AddedMemberListAdapter addedMemberListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member_without_contacts);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Add Admin</font>"));

        BusinessId = getIntent().getStringExtra("BusinessId");
        networkManager = new NetworkManager(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);

        ed_name = findViewById(R.id.ed_name);
        ed_mobile = findViewById(R.id.ed_mobile);
        btn_add = findViewById(R.id.btn_add);
        btn_submit = findViewById(R.id.btn_submit);
        list_addedmembers = findViewById(R.id.list_addedmembers);
        addedMemberListAdapter = new AddedMemberListAdapter(this, addedMemberArrayList);
        list_addedmembers.setAdapter(addedMemberListAdapter);

        // A typed member has no contact photo, so its image id is empty.
        btn_add.setOnClickListener(v -> {
            // Only the mobile number is required; a blank name is stored as "", and the same
            // number may be added more than once.
            String mobile = ed_mobile.getText().toString().trim();
            if (mobile.equals("")) {
                Toast.makeText(this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
            } else {
                addedMemberArrayList.add(new AddedMember(ed_name.getText().toString().trim(), "", mobile));
                // Without this notification the list view would not show the new member.
                addedMemberListAdapter.notifyDataSetChanged();
                ed_name.setText("");
                ed_mobile.setText("");
            }
        });

        btn_submit.setOnClickListener(v -> {
            if (addedMemberArrayList.size() == 0) {
                Toast.makeText(this, "Please add a member", Toast.LENGTH_SHORT).show();
            } else if (networkManager.isConnectedToInternet()) {
                new AddBusinessMembers().execute();
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts addbusinessmembers with one Name and one MobileNo field per member, in list order.
     */
    public class AddBusinessMembers extends AsyncTask<Void, Void, Void> {
        /**
         * Stays "" unless a 200 response with a status key is parsed, so a network error, a
         * non-200 code or bad JSON all lead to the failure toast.
         */
        String getStatus = "";

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Member values are percent-encoded, while BusinessId and the Common values go as they
            // are; each member appends its own pair, so members Ann Lee / 98 76 and Raj / 555 add
            // &Name=Ann%20Lee&MobileNo=98%2076&Name=Raj&MobileNo=555.
            String urlParameters = "Action=addbusinessmembers&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&BusinessId=" + BusinessId;
            for (AddedMember addedMember : addedMemberArrayList) {
                urlParameters += "&Name=" + Uri.encode(addedMember.getName()) + "&MobileNo=" + Uri.encode(addedMember.getMobileNember());
            }
            System.out.println("addbusinessmembers urlParameters = " + urlParameters);
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(Common.baseUrlAsyncTask).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // writeBytes keeps only the low byte of each char, which leaves the member values
                // intact because Uri.encode output is ASCII.
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so a JSON body split over several lines is
                    // joined without them before parsing.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    System.out.println("addbusinessmembers Response == " + builder);
                    getStatus = new JSONObject(builder.toString()).getString("status");
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so the connection is released either way.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Cancelled before either branch, so the dialog closes whichever outcome follows.
            progressDialog.cancel();
            // ActivityManageAdmins finished itself when it opened this screen, so it is opened
            // again to show the new admins.
            if (getStatus.equals("true")) {
                Toast.makeText(MainActivityAddMemberWithoutContacts.this, "Admin Added", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(MainActivityAddMemberWithoutContacts.this, ActivityManageAdmins.class);
                i.putExtra("BusinessId", BusinessId);
                startActivity(i);
                finish();
            } else {
                // The member list is left as it was, so tapping submit again resends the same
                // members.
                Toast.makeText(MainActivityAddMemberWithoutContacts.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by the up arrow discards the unsent list, since it lives only in this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
