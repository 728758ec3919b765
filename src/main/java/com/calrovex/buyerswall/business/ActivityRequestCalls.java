/*
 * Shows the server's callback requests in a list, lets the user filter them by call state, and
 * lets them mark a pending request as done. Each load runs through GETMyBusiness: it clears the
 * shared arrBusiness list, posts the current sortby value as calltype, turns the returned rows
 * into CallbackRequest objects, and attaches a new adapter that wraps that same list. The filter
 * dialog changes sortby and starts a new load. Markascalldone records the tapped row's index in
 * positon_, posts the request id, and on success clears the list and loads again, so the refreshed
 * list scrolls back near that row.
 */
package com.calrovex.buyerswall.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list state that the filter dialog, both tasks and the adapter all share, so every
 * change to it happens on the UI thread.
 */
public class ActivityRequestCalls extends AppCompatActivity {

    TextView txt_noresult;
    ListView listbusiness;
    /**
     * The single list behind the ListView: the load task clears it and refills it, and every
     * adapter it builds keeps this same reference.
     */
    ArrayList<CallbackRequest> arrBusiness = new ArrayList<>();
    NetworkManager network;
    CallbackRequest myBusinesses;
    ProgressDialog progressDialog;
    /**
     * Replaced on each successful load and stays null until the first one, so the code checks it
     * for null in the failed-load branch.
     */
    AdapterBusinessList_FragmentSearchBusiness adapterBusinessList;

    /**
     * Index of the row last marked done, written by the Markascalldone constructor and used to
     * restore the scroll position once the list reloads; at 0 the list shows from the top.
     */
    int positon_ = 0;
    /**
     * The selected filter, sent to the server as calltype: "0" means Pending, "1" Call Done and
     * "2" All, matching the radio labels set in showsortbydialog.
     */
    String sortby = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortlisted_business);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().show();
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Callback Requests</font>"));

        getSharedPreferences(Common.SharedPrefName, MODE_PRIVATE);

        listbusiness = findViewById(R.id.listbusiness);
        txt_noresult = findViewById(R.id.txt_noresult);
        network = new NetworkManager(ActivityRequestCalls.this);

        // A single dialog shared by all loads: GETMyBusiness shows it before the request and
        // cancels it when the result arrives.
        progressDialog = new ProgressDialog(ActivityRequestCalls.this);
        progressDialog.setMessage("Please Wait");
        // With no connection the first load never starts, so the screen stays empty with no
        // message until the user applies a filter.
        if (network.isConnectedToInternet())
            new GETMyBusiness().execute();

    }

    /**
     * Parses a timestamp with milliseconds, read as UTC, and returns only its day, short month
     * name and year in the device's locale and time zone, so a time close to midnight can land on
     * a different calendar day. On a ParseException it logs the error and returns an empty string.
     */
    public String get_formatted_date(String date){
        String str="";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date_ = dateFormat.parse(date);
            // This formatter has no explicit zone, so it formats in the device's default zone
            // while the parser above reads UTC.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
            str = simpleDateFormat.format(date_);

        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Date exception "+e.toString());
        }
        return str;
    }
    /**
     * Wraps the text in a font tag for Html.fromHtml, so getView can show the label and the value
     * in different colors within one TextView.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * Reuses the search menu but shows only the filter item, which opens showsortbydialog.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem sort = menu.findItem(R.id.menu_search);
        sort.setVisible(false);
        MenuItem loc = menu.findItem(R.id.menu_location);
        loc.setVisible(false);

        MenuItem filter = menu.findItem(R.id.menu_filter);
        filter.setVisible(true);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Handles the two items this screen uses: Up closes the activity and the filter item opens the
     * status dialog. Other ids go straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.menu_filter:
                showsortbydialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds a bottom-anchored status filter sheet, preselects the current sortby, and on Apply
     * stores the new choice and reloads the list.
     */
    void showsortbydialog()
    {
        final Dialog dialog_Status = new Dialog(ActivityRequestCalls.this, R.style.Theme_Dialog);
        dialog_Status.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog_Status.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        wlp.gravity = Gravity.BOTTOM;
        // Clears the dim flag so the list behind the sheet keeps its full brightness.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog_Status.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The sheet can't be closed with Back or by tapping outside it; only the cancel icon and
        // Apply close it.
        dialog_Status.setCancelable(false);
        dialog_Status.setContentView(R.layout.dialog_filter_search_business);
        // The width and height are set after setContentView so the sheet fills the screen width
        // and is only as tall as its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);


        TextView tv_sortby = (TextView) dialog_Status.findViewById(R.id.txt_sortby);
        tv_sortby.setText("Sort By");
        RadioButton rb_recentlyadded = (RadioButton) dialog_Status.findViewById(R.id.rb_recentlyadded);
        RadioButton rb_likes = (RadioButton) dialog_Status.findViewById(R.id.rb_likes);
        RadioButton rb_rating = (RadioButton) dialog_Status.findViewById(R.id.rb_rating);
        RadioButton rb_descending = (RadioButton) dialog_Status.findViewById(R.id.rb_descending);
        RadioButton rb_ascending = (RadioButton) dialog_Status.findViewById(R.id.rb_ascending);
        AppCompatButton bt_apply = (AppCompatButton) dialog_Status.findViewById(R.id.bt_apply);

        ImageView iv_cancel_dialog = (ImageView) dialog_Status.findViewById(R.id.iv_cancel_dialog);
        iv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_Status.dismiss();
            }
        });

        // The layout's radio buttons are relabelled for this screen: the first three are the
        // status filters, and the Asc and Desc buttons get labels but their state is never read.
        rb_recentlyadded.setText("Pending");
        rb_likes.setText("Call Done");
        rb_rating.setText("All");


        rb_descending.setText("Desc");
        rb_ascending.setText("Asc");

        bt_apply.setText("Apply");
        // Turns the string filter into an index in two steps; a value other than "0", "1" or "2"
        // leaves every button unchecked.
        int selected = -1;
        switch (sortby)
        {
            case "0":selected = 0; break;
            case "1":selected = 1; break;
            case "2":selected = 2; break;
        }
        switch (selected)
        {
            case 0:
                rb_recentlyadded.setChecked(true);
                break;
            case 1:
                rb_likes.setChecked(true);
                break;
            case 2:
                rb_rating.setChecked(true);
                break;
        }
        // Apply reads the buttons in order and a later checked button wins. If none is checked,
        // sortby keeps its old value.
        bt_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_recentlyadded.isChecked())
                {
                    sortby = "0";
                }
                if (rb_likes.isChecked())
                {
                    sortby = "1";
                }
                if (rb_rating.isChecked())
                {
                    sortby = "2";
                }
                // sortby is already updated when there is no connection, so the next load uses the
                // new filter even though this one only shows a toast.
                if (network.isConnectedToInternet())
                {
                    new GETMyBusiness().execute();
                }
                else
                {
                    Toast.makeText(ActivityRequestCalls.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
                // The sheet closes whether or not the load started.
                dialog_Status.dismiss();
            }
        });
        dialog_Status.show();
    }

    /**
     * Builds one row per callback request from the shared list. A pending row gets a
     * confirm-then-mark action, and a done row shows who called and when.
     */
    class AdapterBusinessList_FragmentSearchBusiness extends BaseAdapter {
        /**
         * The constructor replaces this with the activity's list, so the adapter and the load task
         * share one ArrayList.
         */
        ArrayList<CallbackRequest> arrBusiness = new ArrayList<>();
        LayoutInflater inflater;
        Context context;
        private RequestOptions options;

        public AdapterBusinessList_FragmentSearchBusiness(ArrayList<CallbackRequest> al, Context context) {
            arrBusiness = al;
            this.context = context;
            inflater = LayoutInflater.from(context);
            // These options give Glide a placeholder while an image loads; the result of
            // isMemoryCacheable() is not used.
            options = new RequestOptions();
            options.isMemoryCacheable();
            options.placeholder(R.drawable.default_white_profile);
        }

        @Override
        public int getCount() {
            return arrBusiness.size();
        }

        /**
         * Returns the position itself rather than the CallbackRequest; rows read their data
         * straight from arrBusiness.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new row and a new Holder on every call, so the recycled view passed in is
         * never reused and every row is rebuilt from the list item.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Holder holder = new Holder();
            View row = inflater.inflate(R.layout.item_requestcall, viewGroup, false);
            holder.tv_businesName = (TextView) row.findViewById(R.id.tv_businesname);
            holder.txt_contactname = (TextView) row.findViewById(R.id.txt_contactname);
            holder.tv_contactno = (TextView) row.findViewById(R.id.tv_contactno);
            holder.ImgView_BusinessImg = (ImageView) row.findViewById(R.id.ImgView_BusinessImg);
            holder.tv_date = (TextView) row.findViewById(R.id.tv_date);

            holder.txt_contatactno = (TextView) row.findViewById(R.id.txt_contatactno);
            holder.txt_action = (TextView) row.findViewById(R.id.txt_action);
            holder.txt_actiondone = (TextView) row.findViewById(R.id.txt_actiondone);
            holder.ll_calldone = (LinearLayout)row.findViewById(R.id.ll_calldone);
            System.out.println("request call id = "+arrBusiness.get(position).getRequestACallId());
            // The mobile number is shown when it isn't empty; otherwise the email address takes
            // its place.
            if (!arrBusiness.get(position).getMobileNo().equalsIgnoreCase(""))
            {
                holder.txt_contatactno.setText(arrBusiness.get(position).getMobileNo());
            }
            else
            {
                holder.txt_contatactno.setText(arrBusiness.get(position).geteMailAddress());
            }
            // Only a CallBackDone of "false", in any letter case, counts as pending; every other
            // value is treated as done.
            if (arrBusiness.get(position).getCallBackDone().equalsIgnoreCase("false"))
            {
                holder.txt_action.setText("Mark As Call Done");
                holder.txt_action.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        // Asks for confirmation before anything is sent. Yes starts Markascalldone
                        // with this row's id and index, and No only closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityRequestCalls.this);
                        builder.setTitle("Are You Sure To Mark As Call Done");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface1, int i)
                            {
                                dialogInterface1.dismiss();
                                // With no connection, Yes just closes the dialog and shows no
                                // message.
                                if (network.isConnectedToInternet()) {
                                    System.out.println("getRequestACallId== "+arrBusiness.get(position).getRequestACallId());
                                    new Markascalldone(arrBusiness.get(position).getRequestACallId(), position).execute();
                                }
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
                // Both branches set both views' visibility, so each row always shows either the
                // action or the done block, never both.
                holder.txt_action.setVisibility(View.VISIBLE);
                holder.ll_calldone.setVisibility(View.GONE);
            }
            else
            {
                // A done row shows the caller profile followed by the call date in brackets; an
                // unparseable CallBackOn leaves the brackets empty.
                holder.txt_actiondone.setText(arrBusiness.get(position).getCallByProfile()+" ("+get_formatted_date(arrBusiness.get(position).getCallBackOn())+")");
                holder.txt_action.setVisibility(View.GONE);
                holder.ll_calldone.setVisibility(View.VISIBLE);
            }
            holder.tv_businesName.setText(arrBusiness.get(position).getFirstName()+" "+arrBusiness.get(position).getLastName());
            // The date is wrapped in a try block so that a bad AddedOn value leaves the date blank
            // and the rest of the row still renders.
            try {
                holder.tv_date.setText(get_formatted_date(arrBusiness.get(position).getAddedOn()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Builds a two-color line, a label followed by the business name, and renders it
            // through Html.fromHtml.
            String businessname = getColoredSpanned("Business Name : ", "#939597");
            String businessname_str = getColoredSpanned(arrBusiness.get(position).getBusinessName(), "#000000");
            holder.txt_contactname.setText(Html.fromHtml(businessname + " " + businessname_str));

            // A null or empty image name falls back to the default drawable; otherwise the image
            // is loaded from the profile-image folder.
            if (arrBusiness.get(position).getProfileImage() != null && !arrBusiness.get(position).getProfileImage().equalsIgnoreCase("")) {

                String updated_ = arrBusiness.get(position).getProfileImageModifiedOn().replace(" ","%20");

                // The modified-on value is added as a query string, so a changed image gets a new
                // URL and Glide does not reuse an older cached copy.
                String finalImagePath = Common.ProfileImage + "Profile_Images/" + arrBusiness.get(position).getProfileImage()+"?"+arrBusiness.get(position).getProfileImageModifiedOn();
                System.out.println("FinalImagePath-->" + finalImagePath);

                try {
                    Glide.with(ActivityRequestCalls.this)
                            .setDefaultRequestOptions(options)
                            .load(finalImagePath)
                            .into(holder.ImgView_BusinessImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.ImgView_BusinessImg.setImageResource(R.drawable.default_white_profile);
            }

            return row;
        }

        /**
         * Only groups the views found for one row; it isn't stored on the row, so it lasts only
         * for the getView call that created it.
         */
        class Holder {

            ImageView ImgView_BusinessImg;
            TextView tv_businesName;
            TextView tv_contactno;
            TextView tv_date;
            TextView txt_contactname,txt_contatactno,txt_action,txt_actiondone;

            LinearLayout ll_calldone;
        }
    }

    /**
     * Loads the callback list for the current sortby. onPreExecute clears the shared list on the
     * UI thread, doInBackground posts the request and keeps the parsed JSON, and onPostExecute
     * builds the rows and rebinds the ListView.
     */
    public class GETMyBusiness extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject jsonObject;
        JSONArray jsonArray;
        JSONObject data = null;

        /**
         * These fields are declared once per task and reused for every row. An optional key that
         * is missing leaves the previous row's value in place. A row where a getString throws is
         * skipped.
         */
        String RequestACallId ="" , BusinessId = "", BusinessName = "",RequestByProfileId = "",AddedOn = "",AddedIp = "",CallBackDone = "",FirstName = "",
                LastName = "",MobileNo = "",isMobileVerified = "",eMailAddress = "",isEMailVerified = "",profileImage = "",
                profileImageModifiedOn = "",CallByProfile ="",CallBackOn ="";

        /**
         * Clears the list before the request is made, so the old rows are gone whatever the result
         * of this load.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.show();

            System.out.println("!address! 3 = " + SearchOnMap.latitude);
            if (arrBusiness!=null)
                arrBusiness.clear();
        }

        /**
         * Runs off the UI thread and only records jsonObject and getStatus; all parsing of rows
         * and every view update wait for onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // The body is a form-style string: the action name, the shared WSParam and device id,
            // and the filter as calltype.
            String data_params = "Action=requestcalllist&WSParam="+Common.WsParam+"&DeviceId="+Common.device_id+"&calltype="+sortby;

            System.out.println("requestcalllist urlParameters = "+data_params);
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(Common.baseUrlAsyncTask);

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(data_params);
                wr.flush();
                wr.close();
                // Any status other than HTTP 200 skips the reading, so getStatus stays "" and
                // onPostExecute shows the load-failure toast.
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) { //Read Output
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sbuilder = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sbuilder.append(line);
                    }
                    String response = sbuilder.toString();
                    System.out.println("requestcalllist Response == " + response);
                    br.close();

                    // An unreadable body or a missing "status" key throws a JSONException, which
                    // is caught below and also leaves getStatus as "".
                    jsonObject = new JSONObject(response);
                        getStatus = jsonObject.getString("status").toString();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;

        }

        /**
         * Any status other than "true" or "" falls through both branches and only cancels the
         * dialog, so the list emptied in onPreExecute stays as it was and no message is shown.
         */
        @Override
        protected void onPostExecute(Void result) {

            // getStatus starts as "" and changes only after an HTTP 200 with a parseable body. Any
            // other outcome skips the list update, a failed load shows a message, and the progress
            // dialog is still cancelled below.
            if (getStatus != null && getStatus.equals("true")) {

                // A missing dtData object or dtRequestList array throws here and skips the whole
                // rebuild, but the progress dialog is still cancelled after the catch.
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject.getJSONObject("dtData");
                        jsonArray = data.getJSONArray("dtRequestList");
                        System.out.println("jsonArray length= " + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // Each array entry is turned into a string and parsed again as its
                                // own JSONObject before its fields are read.
                                String jsonObj_ = jsonArray.get(i).toString();
                                JSONObject jsonObject_ = new JSONObject(jsonObj_);

                                 BusinessId = jsonObject_.getString("BusinessId");

                                    BusinessName = jsonObject_.getString("BusinessName");
                                    RequestByProfileId = jsonObject_.getString("RequestByProfileId");
                                    AddedOn = jsonObject_.getString("AddedOn");
                                    AddedIp = jsonObject_.getString("AddedIp");
                                    CallBackDone = jsonObject_.getString("CallBackDone");
                                    FirstName = jsonObject_.getString("FirstName");
                                    LastName = jsonObject_.getString("LastName");
                                    MobileNo = jsonObject_.getString("MobileNo");
                                    isMobileVerified = jsonObject_.getString("isMobileVerified");
                                    eMailAddress = jsonObject_.getString("eMailAddress");
                                    isEMailVerified = jsonObject_.getString("isEMailVerified");
                                    profileImage = jsonObject_.getString("profileImage");
                                    if (jsonObject_.has("profileImageModifiedOn")) {
                                        profileImageModifiedOn = jsonObject_.getString("profileImageModifiedOn");
                                    }
                                    CallByProfile = jsonObject_.getString("CallByProfile");
                                    RequestACallId = jsonObject_.getString("RequestACallId");
                                    if (jsonObject_.has("CallBackOn")) {
                                        CallBackOn = jsonObject_.getString("CallBackOn");
                                    }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }

                            // Reached only when every required key in the row was read, so each
                            // added CallbackRequest has its required fields from its own JSON row.
                            myBusinesses = new CallbackRequest(RequestACallId,BusinessId,BusinessName,RequestByProfileId,AddedOn,AddedIp
                                    ,CallBackDone,FirstName,LastName,MobileNo,isMobileVerified,eMailAddress,
                                    isEMailVerified,profileImage, profileImageModifiedOn,CallByProfile,CallBackOn);

                            arrBusiness.add(myBusinesses);
                        }

                        // A new adapter is built over the same list on each successful load and
                        // attached with setAdapter.
                        adapterBusinessList = new AdapterBusinessList_FragmentSearchBusiness(arrBusiness, ActivityRequestCalls.this);

                        // The no-results text is set on every load but is shown only when the list
                        // is empty.
                        txt_noresult.setText("No results found");
                        listbusiness.setAdapter(adapterBusinessList);
                        if (arrBusiness.size() == 0) {
                            listbusiness.setVisibility(View.GONE);
                            txt_noresult.setVisibility(View.VISIBLE);
                        } else {
                            txt_noresult.setVisibility(View.GONE);
                            listbusiness.setVisibility(View.VISIBLE);
                            // Scrolls to the row last marked done. For example, after marking row
                            // 7 the reloaded list opens with index 7 at the top, as long as the
                            // new result still has that many rows.
                            listbusiness.setSelection(positon_);
                            adapterBusinessList.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if ("".equals(getStatus)) {
                if (adapterBusinessList != null)
                    adapterBusinessList.notifyDataSetChanged();
                Toast.makeText(ActivityRequestCalls.this, "Unable to load requests", Toast.LENGTH_SHORT).show();
            }

            progressDialog.cancel();
        }
    }

    /**
     * Marks a single callback request as done on the server and, if the server returns status
     * "true", reloads the list with the current filter.
     */
    public class Markascalldone extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as null and stays null if the request or the parsing fails, so onPostExecute then
         * does nothing and shows no message.
         */
        String getStatus;
        JSONObject jsonObject;
        JSONArray jsonArray;
        JSONObject data = null;
        String RequestACallId;

        public Markascalldone(String getRequestACallId, int position) {
            RequestACallId = getRequestACallId;
            // The activity's scroll target is updated as soon as the task is built, before the
            // server replies, so it changes even if the call later fails.
            positon_ = position;
        }

        /**
         * Nothing is shown while this request runs; the reload it starts shows the progress
         * dialog.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Sends the same WSParam and device id as the list request, plus the id of the request
            // to mark.
            String urlParameters = "Action=markascalldone&WSParam=" + Common.WsParam+ "&DeviceId="+Common.device_id + "&RequestACallId=" + RequestACallId;
            System.out.println("Get city  URL-->" + urlParameters);
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(Common.baseUrlAsyncTask);

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) { //Read Output
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sbuilder = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sbuilder.append(line);
                    }
                    String response = sbuilder.toString();
                    System.out.println("remove from shortlist==>" + response);
                    br.close();

                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status").toString();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            // Only a status of exactly "true" changes anything; the screen gives no feedback on
            // failure.
            if (getStatus != null && getStatus.equals("true")) {
                // The list is emptied and the adapter notified at once, so the old rows disappear
                // before the reload replaces them.
                arrBusiness.clear();
                adapterBusinessList.notifyDataSetChanged();
                // With no connection after a successful mark, the list stays empty until the user
                // applies a filter again.
                if (network.isConnectedToInternet()) {
                    new GETMyBusiness().execute();

                }
            }
        }
    }


}
