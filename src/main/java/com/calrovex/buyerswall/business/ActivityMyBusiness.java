/*
 * Shows the signed-in user's own businesses in a list and opens a detail screen when a row is
 * tapped. On creation the activity sets a flag shared with ActivityBusinessName, and onResume
 * checks it to decide whether to reload. A reload runs the inner GETMyBusiness task: it clears the
 * list, posts a form request in the background, parses the JSON reply on the UI thread into
 * MyBusinesses objects, and then installs a fresh adapter. An empty result hides the list and
 * shows a "No results found" label, and the options menu offers back navigation and registration
 * of a new business.
 */
package com.calrovex.buyerswall.business;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Keeps all its state in instance fields, which GETMyBusiness (a non-static inner class) reads and
 * writes directly, so the task must only run while this activity exists.
 */
public class ActivityMyBusiness extends AppCompatActivity {
    ProgressDialog progressDialog;
    /**
     * Backing list for the adapter and the source for item clicks; row positions index straight
     * into it, so it must stay in step with what the ListView shows.
     */
    ArrayList<MyBusinesses> arrmybusiness = new ArrayList<>();
    /**
     * Holds only the most recently built row while parsing and is rebuilt for each array element.
     */
    MyBusinesses myBusinesses;
    ListView listbusiness;
    AdapterMyBusinesses adapterMyBusinesses;
    TextView txt_noresult;
    /**
     * Created in onCreate and used in onResume, so onCreate must run first.
     */
    private NetworkManager network;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybusinesses);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().show();

        // Setting the shared flag here makes the first onResume after creation fetch the list;
        // without it the screen would open empty.
        ActivityBusinessName.BUSINESS_DELETED = true;

        network = new NetworkManager(ActivityMyBusiness.this);

        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>My Business</font>"));

        // Must come before the click listener is attached, because initUI is what assigns
        // listbusiness.
        initUI();

        listbusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ActivityMyBusiness.this, ActivityBusinessName.class);
                // The tapped position i is used as an index into arrmybusiness, and the row object
                // travels to the detail screen as the extra "myBusiness".
                intent.putExtra("myBusiness", arrmybusiness.get(i));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("FragmentMYBusiness onResume");

        // Reloads only while the shared flag is true, and clears it first so that later resumes
        // such as returning from another screen do not fetch again unless something sets the flag
        // back to true.
        if (ActivityBusinessName.BUSINESS_DELETED) {
            System.out.println("FragmentMYBusiness onResume BUSINESS_DELETED = " + ActivityBusinessName.BUSINESS_DELETED);
            ActivityBusinessName.BUSINESS_DELETED = false;

            // When offline, no request is made and the flag stays cleared, so the next resume will
            // not retry on its own.
            if (network.isConnectedToInternet()) {
                new GETMyBusiness().execute();
            } else {
                Toast.makeText(ActivityMyBusiness.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Looks up the views and prepares the shared progress dialog; the dialog is non-cancelable so
     * the user cannot dismiss it while a request is running.
     */
    void initUI() {
        listbusiness = (ListView) findViewById(R.id.listbusiness);
        txt_noresult = (TextView) findViewById(R.id.txt_noresult);
        txt_noresult.setText("No results found");

        progressDialog = new ProgressDialog(ActivityMyBusiness.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
    }

    /**
     * Runs one fetch. doInBackground only performs network I/O and keeps the parsed JSON root plus
     * the status string. onPostExecute, which runs on the UI thread, reads those fields, builds
     * the rows and updates the views.
     */
    public class GETMyBusiness extends AsyncTask<Void, Void, Void> {

        /**
         * Stays "" when the response is not HTTP 200 or when reading or parsing fails, and
         * onPostExecute then leaves the list untouched.
         */
        String getStatus = "";
        JSONObject jsonObject, data = null;
        JSONArray jsonArray;
        /**
         * Scratch fields for one row. They are reused across loop iterations, so any key that the
         * loop does not reset keeps the previous row's value.
         */
        String AreaId = "", AreaName = "", BusinessAddress = "", BusinessId = "", BusinessName = "", BusinessStatus = "", BusinessTypeId = "",
                CityId = "", CityName = "", ContactNo1 = "", ContactNo2 = "", CountryId = "", CountryName = "", CreatedBy = "", CreatedByName = "",
                CreatedDate = "", DefaultImageId = "", Email = "", landmark = "", Latitude = "", Longitude = "", MobileMidImageName = "",
                OriginalImageName = "", Owner = "", PhotoCount = "", Pincode = "", StateId = "", StateName = "", ThumbImageName = "",
                UpdatedBy = "", UpdatedByName = "", WebMidImageName = "", Website = "", SubscriptionEndDate = "", BusinessImages = "", BusinessTags = "",
                isFreeMember = "", isPaid = "", AvgRating = "", RatingCount = "", TotalRates = "", BusinessSerialNumber = "", ThumbUpCount = "", ThumbDownCount = "",
                isAdmin = "", isOwner = "", PaymentOption = "", BusinessCategoryId = "", OtherLink1 = "", OtherLink2 = "", BusinessCategoryName = "",
                GSTNO = "", ImageFolderName = "", DistrictId = "", DistrictName = "", TalukaId = "", TalukaName = "", ProductCount = "", VisitCount = "",
                isShortlisted = "", RequestACallId = "";

        @Override
        protected void onPreExecute() {
            // The list is cleared before the request begins. If the request then fails, the
            // adapter still holds this emptied list.
            progressDialog.show();
            if (arrmybusiness != null)
                arrmybusiness.clear();
        }

        @Override
        protected Void doInBackground(Void... urls) {
            // Form-style body. The three values are concatenated as they are, without URL
            // encoding.
            String urlParameters = "Action=mybusinesses"
                    + "&WSParam=" + Common.WsParam
                    + "&DeviceId=" + Common.device_id;

            System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);

            HttpURLConnection conn = null;
            try {
                // POST with output enabled; writing to the output stream below is what sends the
                // body.
                URL objUrl = new URL(Common.baseUrlAsyncTask);
                conn = (HttpURLConnection) objUrl.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                // Reading the response code completes the request. Only 200 is parsed; any other
                // code leaves jsonObject and getStatus unchanged.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder strBuilder = new StringBuilder();
                    String strResponse;

                    try {
                        // Lines are joined without their line breaks, which is harmless for JSON
                        // because whitespace between tokens does not matter.
                        while ((strResponse = bReader.readLine()) != null) {
                            strBuilder.append(strResponse);
                        }
                    } finally {
                        bReader.close();
                    }

                    String responseBid = strBuilder.toString();
                    System.out.println("Action=mybusinesslist Response == " + responseBid);

                    jsonObject = new JSONObject(responseBid);
                    // getString throws if "status" is missing. The catch below then swallows the
                    // error and getStatus stays "".
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                // Log exception
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike. The response stream is closed separately in
                // the inner finally.
                if (conn != null)
                    conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The row list is built only when the status string equals "true"; any other value
                // leaves the views as they are, and the dialog is still dismissed at the end.
                if (getStatus() != null && getStatus.equals("true")) {
                    if (arrmybusiness != null)
                        arrmybusiness.clear();

                    if (getStatus.equals("true")) {
                        // Expects the rows under data.dtData. If either key is missing, a
                        // JSONException goes to the outer catch, so no adapter is set and the
                        // dialog still closes.
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // Each element is re-parsed from its string form into its own
                                // JSONObject before its keys are read.
                                JSONObject jsonchild = new JSONObject(jsonArray.get(i).toString());
                                // From here to Website the keys are required. A missing one throws
                                // and skips the rest of this element's assignments, but the row is
                                // still added below, holding whatever the fields held before.
                                AreaId = jsonchild.getString("AreaId");
                                AreaName = jsonchild.getString("AreaName");
                                BusinessAddress = jsonchild.getString("BusinessAddress");
                                BusinessId = jsonchild.getString("BusinessId");
                                BusinessName = jsonchild.getString("BusinessName");
                                BusinessStatus = jsonchild.getString("BusinessStatus");
                                BusinessTypeId = jsonchild.getString("BusinessTypeId");
                                CityId = jsonchild.getString("CityId");
                                CityName = jsonchild.getString("CityName");
                                ContactNo1 = jsonchild.getString("ContactNo1");
                                ContactNo2 = jsonchild.getString("ContactNo2");
                                CountryId = jsonchild.getString("CountryId");
                                CountryName = jsonchild.getString("CountryName");
                                CreatedBy = jsonchild.getString("CreatedBy");
                                CreatedByName = jsonchild.getString("CreatedByName");
                                CreatedDate = jsonchild.getString("CreatedDate");
                                DefaultImageId = jsonchild.getString("DefaultImageId");
                                Email = jsonchild.getString("Email");
                                landmark = jsonchild.getString("landmark");
                                Latitude = jsonchild.getString("Latitude");
                                Longitude = jsonchild.getString("Longitude");
                                MobileMidImageName = jsonchild.getString("MobileMidImageName");
                                OriginalImageName = jsonchild.getString("OriginalImageName");
                                Owner = jsonchild.getString("Owner");
                                PhotoCount = jsonchild.getString("PhotoCount");
                                Pincode = jsonchild.getString("Pincode");
                                StateId = jsonchild.getString("StateId");
                                StateName = jsonchild.getString("StateName");
                                ThumbImageName = jsonchild.getString("ThumbImageName");
                                UpdatedBy = jsonchild.getString("UpdatedBy");
                                UpdatedByName = jsonchild.getString("UpdatedByName");
                                WebMidImageName = jsonchild.getString("WebMidImageName");
                                Website = jsonchild.getString("Website");

                                isPaid = jsonchild.getString("isPaid");
                                AvgRating = jsonchild.getString("AvgRating");
                                RatingCount = jsonchild.getString("RatingCount");
                                TotalRates = jsonchild.getString("TotalRates");
                                BusinessSerialNumber = jsonchild.getString("BusinessSerialNumber");
                                ThumbDownCount = jsonchild.getString("ThumbDownCount");
                                ThumbUpCount = jsonchild.getString("ThumbUpCount");

                                // Optional keys such as SubscriptionEndDate fall back to "" when
                                // absent, so a value from an earlier row does not carry over into
                                // this one.
                                if (jsonchild.has("SubscriptionEndDate")) {
                                    SubscriptionEndDate = jsonchild.getString("SubscriptionEndDate");
                                } else {
                                    SubscriptionEndDate = "";
                                }

                                if (jsonchild.has("ImageFolderName")) {
                                    ImageFolderName = jsonchild.getString("ImageFolderName");
                                } else {
                                    ImageFolderName = "";
                                }

                                isFreeMember = jsonchild.getString("isFreeMember");

                                if (jsonchild.has("BusinessImages")) {
                                    BusinessImages = jsonchild.getString("BusinessImages");
                                } else {
                                    BusinessImages = "";
                                }

                                if (jsonchild.has("BusinessTags")) {
                                    BusinessTags = jsonchild.getString("BusinessTags");
                                } else {
                                    BusinessTags = "";
                                }

                                if (jsonchild.has("isAdmin")) {
                                    isAdmin = jsonchild.getString("isAdmin");
                                } else {
                                    isAdmin = "";
                                }

                                if (jsonchild.has("isOwner")) {
                                    isOwner = jsonchild.getString("isOwner");
                                } else {
                                    isOwner = "";
                                }

                                if (jsonchild.has("PaymentOption")) {
                                    PaymentOption = jsonchild.getString("PaymentOption");
                                } else {
                                    PaymentOption = "";
                                }

                                if (jsonchild.has("BusinessCategoryId")) {
                                    BusinessCategoryId = jsonchild.getString("BusinessCategoryId");
                                } else {
                                    BusinessCategoryId = "";
                                }

                                // Resets all these optional fields to "" in one statement, so each
                                // if below only needs the case where the key is present.
                                OtherLink1 = OtherLink2 = GSTNO = BusinessCategoryName = DistrictId = DistrictName = TalukaId = TalukaName = ProductCount = VisitCount = isShortlisted = RequestACallId = "";
                                if (jsonchild.has("OtherLink1")) {
                                    OtherLink1 = jsonchild.getString("OtherLink1");
                                }

                                if (jsonchild.has("OtherLink2")) {
                                    OtherLink2 = jsonchild.getString("OtherLink2");
                                }

                                if (jsonchild.has("GSTNO")) {
                                    GSTNO = jsonchild.getString("GSTNO");
                                }

                                if (jsonchild.has("BusinessCategoryName")) {
                                    BusinessCategoryName = jsonchild.getString("BusinessCategoryName");
                                }

                                // The server keys DistrictCountyId/Name and
                                // SubDistrictCountyId/Name map onto the District and Taluka
                                // fields.
                                if (jsonchild.has("DistrictCountyId")) {
                                    DistrictId = jsonchild.getString("DistrictCountyId");
                                }

                                if (jsonchild.has("DistrictCountyName")) {
                                    DistrictName = jsonchild.getString("DistrictCountyName");
                                }

                                if (jsonchild.has("SubDistrictCountyId")) {
                                    TalukaId = jsonchild.getString("SubDistrictCountyId");
                                }

                                if (jsonchild.has("SubDistrictCountyName")) {
                                    TalukaName = jsonchild.getString("SubDistrictCountyName");
                                }

                                if (jsonchild.has("ProductCount")) {
                                    ProductCount = jsonchild.getString("ProductCount");
                                }

                                if (jsonchild.has("VisitCount")) {
                                    VisitCount = jsonchild.getString("VisitCount");
                                }

                                if (jsonchild.has("isShortlisted")) {
                                    isShortlisted = jsonchild.getString("isShortlisted");
                                }

                                if (jsonchild.has("RequestACallId")) {
                                    RequestACallId = jsonchild.getString("RequestACallId");
                                }

                            } catch (JSONException e) {
                                // Only logs the error. Execution continues to the constructor, so
                                // a partly parsed element still becomes a row.
                                e.printStackTrace();
                            }
                            // The first four constructor arguments are always passed as "". The
                            // remaining arguments follow the constructor's positional order, and
                            // that order differs from the order in which the fields are parsed
                            // above.
                            myBusinesses = new MyBusinesses("", "", "", "",
                                    AreaId, AreaName, BusinessAddress, BusinessId, BusinessName, BusinessStatus,
                                    BusinessTypeId, CityId, CityName, ContactNo1, ContactNo2, CountryId, CountryName, CreatedBy,
                                    CreatedByName, CreatedDate, DefaultImageId, Email, landmark, Latitude, Longitude, MobileMidImageName,
                                    OriginalImageName, Owner, PhotoCount, Pincode, StateId, StateName, ThumbImageName,
                                    UpdatedBy, UpdatedByName, WebMidImageName, Website, BusinessImages, BusinessTags, isPaid, SubscriptionEndDate, isFreeMember,
                                    AvgRating, RatingCount, TotalRates, BusinessSerialNumber, ThumbUpCount, ThumbDownCount, isAdmin, isOwner, PaymentOption,
                                    BusinessCategoryId, OtherLink1, OtherLink2, BusinessCategoryName,
                                    GSTNO, DistrictId, DistrictName, TalukaId, TalukaName, ProductCount, VisitCount, isShortlisted, RequestACallId, ImageFolderName);
                            arrmybusiness.add(myBusinesses);
                        }

                        // A new adapter is created on every successful load instead of notifying
                        // the old one, and it wraps the same arrmybusiness list that item clicks
                        // read from.
                        adapterMyBusinesses = new AdapterMyBusinesses(arrmybusiness, ActivityMyBusiness.this);
                        listbusiness.setAdapter(adapterMyBusinesses);


                        // With zero rows, for example when dtData is [], the list is hidden and
                        // the "No results found" label is shown.
                        if (arrmybusiness.size() == 0) {
                            txt_noresult.setVisibility(View.VISIBLE);
                            listbusiness.setVisibility(View.GONE);
                        } else {
                            txt_noresult.setVisibility(View.GONE);
                            listbusiness.setVisibility(View.VISIBLE);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached on every path, including a failed request or a non-"true" status, because
            // the JSON exception is caught above, so the non-cancelable dialog always closes.
            progressDialog.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Reuses the shared home menu but forces the register item to be visible on this screen.
        menu.findItem(R.id.item_register).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes this activity and returns to whatever started it.
            case android.R.id.home:
                finish();
                break;
            case R.id.item_register:
                // Opens ActivityRegisterBusiness_. Nothing on this screen sets the reload flag, so
                // the list is not refreshed on return unless another screen sets it to true.
                startActivity(new Intent(ActivityMyBusiness.this, ActivityRegisterBusiness_.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
