/*
 * Runs a token check on start-up. It records in the "verification" preferences that "Login"
 * reached this activity, then asks Firebase for the instance-id token, and either listener calls
 * registerToken. registerToken stores a changed token under "regId" in "ah_firebase" and starts
 * FCMRegistation, which re-reads that key and posts it with Common.WsParam and Common.device_id to
 * Common.baseUrlAsyncTask; it then opens ActivityPermission and finishes. While the activity is
 * resumed, a local broadcast receiver subscribes to the "global" topic and repeats the token fetch
 * when a "registrationComplete" broadcast arrives. The newToken field is the state shared between
 * the token listeners and registerToken.
 */
package com.calrovex.buyerswall.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.ui.ActivityPermission;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityFirebase extends AppCompatActivity {

    private static final String TAG = MainActivityFirebase.class.getSimpleName();
    /**
     * Created in onCreate but listening only between onResume and onPause, so broadcasts sent
     * while the activity is paused are not seen.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Last token delivered by onSuccess. It stays "" until a fetch succeeds, and registerToken
     * treats "" as no new token.
     */
    String newToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the "Login" value is on disk
        // before the token fetch starts.
        SharedPreferences.Editor editor = getSharedPreferences("verification", 0).edit();
        editor.putString("Login", "MainActivityFirebase");
        editor.commit();

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered for just these two actions, so getAction() holds one
                // of them.
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    // Repeats the fetch, so registerToken and its navigation to ActivityPermission
                    // run again.
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                }
            }
        };
        // Starts the asynchronous fetch. onCreate returns before a token arrives, and the
        // navigation in registerToken happens later from a listener.
        displayFirebaseRegId();
    }

    private void displayFirebaseRegId() {

        // getInstanceId() completes asynchronously, so the rest runs from its listeners.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        // Kept in the field so registerToken can compare it with the stored
                        // "regId".
                        newToken = instanceIdResult.getToken();
                        System.out.println("**** token in onSuccess= " + newToken);
                        registerToken();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        System.out.println("**** token in onFailure= " + e.getMessage());
                        // A failed fetch still calls registerToken, so the server registration and
                        // the move to ActivityPermission go ahead with whatever "regId" already
                        // holds.
                        registerToken();
                    }
                });
    }

    /**
     * Runs once the token fetch has answered: keeps the new token in "regId", registers it with
     * the server, and opens ActivityPermission.
     */
    private void registerToken() {

        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0); // 0 - for private mode
        // Defaults to "" when nothing has been stored under "regId" yet.
        String regId = pref.getString("regId", "");

        System.out.println("**** token in from shared pref= " + regId);

        Log.e(TAG, "Firebase reg id: " + regId);

        // An empty "regId" counts as a mismatch whenever newToken has been filled; a failed fetch
        // keeps the stored token.
        if (!newToken.equals("") && !regId.equals(newToken)) {

            System.out.println("**** token does not match sp token newtoken=" + newToken + " sptoken=" + regId);
            // Example: stored "A" and fetched "B" means "B" is committed here. Stored "B" and
            // fetched "B" takes the else branch, and nothing is written.
            SharedPreferences.Editor editor = getSharedPreferences("ah_firebase", 0).edit();
            editor.putString("regId", newToken); // Storing Firebase Reg ID
            editor.commit();

        } else {

            System.out.println("**** token matches sp token newtoken=" + newToken + " sptoken=" + regId);
        }

        // The constructor gets the value read before the update, but onPreExecute re-reads
        // "regId", so the request carries the token committed just above.
        new FCMRegistation(regId).execute();

        Intent i = new Intent(MainActivityFirebase.this, ActivityPermission.class);
        i.putExtra("From", "Splash");
        i.putExtra("photoupload", "true");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // startActivity does not wait for the task; FCMRegistation keeps running on its worker
        // thread after finish().
        startActivity(i);

        // finish() removes this activity from the back stack, so Back does not return to it.
        finish();
    }

    /**
     * Posts the stored token to the server once. execute() runs onPreExecute on the main thread,
     * doInBackground on a worker thread, and onPostExecute back on the main thread. As a
     * non-static inner class it keeps a reference to the activity and reads its preferences.
     */
    public class FCMRegistation extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject;
        /**
         * Holds the response's "status" text. It stays "" if the request fails, the code is not
         * 200, or the body lacks that key or is not JSON.
         */
        String getStatus = "";
        String Sucess;
        String regId = "";

        public FCMRegistation(String feedbackMessage) {
            this.regId = feedbackMessage;
        }

        @Override
        protected void onPreExecute() {
            SharedPreferences pref = getApplicationContext().getSharedPreferences(
                    "ah_firebase", 0); // 0 - for private mode
            regId = pref.getString("regId", "");
            // An empty stored value is sent as an empty GCMRegistrationID rather than skipping the
            // request.
            if (regId == null || regId.equalsIgnoreCase("")) {
                System.out.println("Else Registration Id Splash -- >" + regId);
                regId = "";
            } else {
                System.out.println("Gcm Registration Id Splash -- >" + regId);

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds a form-style body. With regId "abc" it ends in "&GCMRegistrationID=abc"; with
            // an empty regId it ends in "&GCMRegistrationID=".
            String urlParams = "Action=registergcmdevicefornotification&WSParam=" + Common.WsParam
                    + "&DeviceId=" + Common.device_id
                    + "&GCMRegistrationID=" + regId;
            System.out.println("**** token to registergcmdevicefornotification" + regId);
            System.out.println("Fcm Registration Id URL ===>" + urlParams);
            HttpURLConnection conn = null;
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // setDoOutput(true) is required before getOutputStream(), which otherwise throws.
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(urlParams);
                wr.flush();
                wr.close();

                // getResponseCode() completes the request and waits for the server's status line.
                int responseCode = conn.getResponseCode();

                // Any other code leaves getStatus as "" and the body unread.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    System.out.println("Resend_Verification_Code responseCode ===>" + responseCode);
                    InputStream in = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    String responseString = sb.toString();
                    System.out.println("Fcm Registration Response =>" + responseString.toString());
                    jsonObject = new JSONObject(responseString);
                    // getString throws JSONException when "status" is absent; the catch below
                    // prints it and getStatus keeps its earlier value.
                    getStatus = jsonObject.getString("status");

                }

            } catch (IOException e) {
                // Failures are printed and not rethrown, so doInBackground returns normally and
                // onPostExecute still runs.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // conn stays null if building the URL or opening the connection throws, hence the
                // check.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (getStatus != null) {
                getStatus.equals("true");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is given two filters, one per action.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    @Override
    protected void onPause() {
        // One unregisterReceiver call removes both filters registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
