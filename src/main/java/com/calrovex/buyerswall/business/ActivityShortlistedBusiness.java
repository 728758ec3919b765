/*
 * Shows the shortlisted businesses for this device id in a ListView. GETMyBusiness posts a
 * request, turns each JSON row into a MyBusinesses object and appends it to the shared list
 * arrBusiness, and an inner BaseAdapter renders that list. Rows let a logged-in user remove a
 * business from the shortlist, ask for a callback, open an image gallery dialog, pick a tag to
 * search, open a map, or open the detail screen. Three smaller tasks post the shortlist add,
 * shortlist removal and callback actions to the same endpoint, and on success they update
 * arrBusiness and the row icons. When the public static flag is true at onResume, the list is
 * cleared and fetched again; onCreate resets that flag before its own first load.
 */
package com.calrovex.buyerswall.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.business.maps.FragmentMapDummy;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.data.PredicateLayout;
import com.calrovex.buyerswall.util.NetworkManager;
import com.willy.ratingbar.ScaleRatingBar;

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

public class ActivityShortlistedBusiness extends AppCompatActivity {
    ListView listbusiness;
    TextView txt_noresult;
    NetworkManager network;
    AdapterBusinessList_FragmentSearchBusiness adapterBusinessList;
    /**
     * Shared by the adapter, which holds the same list reference, by the row click handler and by
     * every request task. GETMyBusiness appends to it, RemoveFromShortlist removes from it, and
     * onResume clears it before a reload. ListView positions index straight into it, so the
     * adapter and click handlers must read it at the moment they run rather than keep copies of
     * its rows.
     */
    ArrayList<MyBusinesses> arrBusiness = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * Holds only the row most recently built during parsing; each new object is added to
     * arrBusiness right after it is built, and this field is not read anywhere else.
     */
    MyBusinesses myBusinesses;
    /**
     * Read once in onCreate from the "Login" key in shared preferences, and empty when that key is
     * absent. The adapter shows the shortlist and callback icons only when this value equals "Yes"
     * exactly.
     */
    String isLogin = "";
    /**
     * When true at onResume, the list is cleared and fetched again. Both onCreate and onResume set
     * it to false before they fetch, so one change leads to at most one reload.
     */
    public static boolean changesInshortlisOrcall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortlisted_business);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, where it finishes this
        // activity.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().show();
        // Html.fromHtml renders the font tag, so the title text is drawn in white rather than in
        // the action bar's default text colour.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Shortlisted Business</font>"));

        // Mode 0 is Context.MODE_PRIVATE, so the file is read under the name held in
        // Common.SharedPrefName.
        SharedPreferences sp1 = getSharedPreferences(Common.SharedPrefName, 0);
        isLogin = sp1.getString("Login", "");

        listbusiness = findViewById(R.id.listbusiness);
        txt_noresult = findViewById(R.id.txt_noresult);
        network = new NetworkManager(this);
        // One dialog instance serves every GETMyBusiness run. It is shown in onPreExecute and
        // cancelled at the end of onPostExecute whatever the response was, so a reload from
        // onResume reuses it as well.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");

        // Tapping a row hands the MyBusinesses at that position to ActivityBusinessName together
        // with the from_shortlisted_business extra. The adapter also sets a click listener on each
        // row's own view, and that listener opens the same screen with the FromSearchBusiness
        // extra instead.
        listbusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
                Intent i = new Intent(ActivityShortlistedBusiness.this, ActivityBusinessName.class);
                i.putExtra("myBusiness", arrBusiness.get(itemPosition));
                i.putExtra("from_shortlisted_business", "true");
                startActivity(i);
            }
        });


        // Without a connection nothing is fetched, no dialog appears, and the list and no-result
        // text stay as the layout defines them.
        // This load stands for a pending change too, so onResume does not load the list again.
        changesInshortlisOrcall = false;
        if (network.isConnectedToInternet())
            new GETMyBusiness().execute();

    }

    /**
     * The up arrow finishes the activity and returns to the screen that started it. Every item,
     * the up arrow included, still passes to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the shortlist and rebuilds the ListView from it. doInBackground only stores the
     * parsed response and its status string, and every change to the list and views happens in
     * onPostExecute on the main thread. Rows are appended to arrBusiness without clearing it
     * first, so a caller that reloads must clear the list beforehand, as onResume does.
     */
    public class GETMyBusiness extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject jsonObject, data = null;
        JSONArray jsonArray;
        /**
         * Scratch values for one row at a time: each JSON row overwrites them before a
         * MyBusinesses is built from them. Keys that are read only when present keep the previous
         * row's value when a later row lacks them. SubscriptionEndDate and isFreeMember are never
         * read from the JSON, so they keep their initial empty value.
         */
        String BusinessId = "", BusinessName = "", ContactNo1 = "", ContactNo2 = "", Email = "", BusinessTypeId = "", StateId = "",
                StateName = "", CityId = "", CityName = "", AreaId = "", AreaName = "", BusinessAddress = "", Pincode = "", landmark = "",
                Latitude = "", Longitude = "", CreatedDate = "", CreatedBy = "", CreatedByName = "", UpdatedBy = "", UpdatedByName = "",
                Owner = "", PhotoCount = "", Website = "", DefaultImageId = "", ThumbImageName = "", OriginalImageName = "",
                MobileMidImageName = "", WebMidImageName = "", BusinessStatus = "", CountryId = "", CountryName = "", BusinessImages = "",
                SearchText = "", BusinessTags = "", City_ID = "", isPaid = "", SubscriptionEndDate = "",
                isFreeMember = "";
        String AvgRating = "", RatingCount = "", TotalRates = "", BusinessSerialNumber = "",ThumbUpCount="",ThumbDownCount="";
        String isAdmin = "false", isOwner = "false", PaymentOption = "", BusinessCategoryId = "", OtherLink1 = "", OtherLink2 = "",BusinessCategoryName = "", GSTNO = "";
        String DistrictId = "", DistrictName = "", TalukaId = "", TalukaName = "", ProductCount = "", Searchtextbefore_encode = "", VisitCount = "";
        String isShortlisted = "", RequestACallId = "", ImageFolderName = "";


        public GETMyBusiness() {

            SearchText = "";
            City_ID = "";
        }


        @Override
        protected void onPreExecute() {
            // Shown before the request starts; onPostExecute cancels it on every path, including a
            // failed connection or a body that cannot be parsed.
            progressDialog.show();
            System.out.println("!address! 3 = " + SearchOnMap.latitude);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Form-encoded request body. The Action value selects the shortlist query on the
            // shared endpoint, and WSParam and DeviceId come from the static values in Common.
            String urlParameters = "Action=myshortlistedbusinesslist"
                    + "&WSParam=" + Common.WsParam
                    + "&DeviceId=" + Common.device_id;


            System.out.println("myshortlistedbusinesslist urlParameters = " + urlParameters);
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                // DataOutputStream.writeBytes sends one byte per character, keeping only the low
                // eight bits of each character.
                outputStream.writeBytes(urlParameters);
                outputStream.flush();
                outputStream.close();

                // Any response code other than 200 leaves getStatus empty. onPostExecute then
                // skips parsing and only cancels the dialog.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//response code is 200 (OK)
                    InputStream response = connection.getInputStream();
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(response));
                    StringBuilder builder = new StringBuilder();
                    // The lines are joined without their line breaks, which the JSON parser does
                    // not need.
                    for (String line = null; (line = responseReader.readLine()) != null; ) {
                        builder.append(line);
                    }
                    String responseString = builder.toString();
                    responseReader.close();
                    System.out.println("myshortlistedbusinesslist Response == " + responseString);
                    // The parsed object is kept as a field so that onPostExecute can read dtData
                    // from it on the main thread. A body that is not JSON, or that has no status
                    // key, throws JSONException; the exception is logged and getStatus stays
                    // empty.
                    jsonObject = new JSONObject(responseString);
                    getStatus = jsonObject.getString("status");


                }
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Only a status of exactly "true" builds the list. With any other status, the list,
            // the adapter and the no-result text are left as they were, and only the dialog is
            // closed.
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        // The rows are expected at dtData.dtShortList. If either key is missing, a
                        // JSONException is thrown and caught below, and no adapter is set during
                        // this run.
                        data = jsonObject.getJSONObject("dtData");
                        jsonArray = data.getJSONArray("dtShortList");
                        System.out.println("jsonArray length= " + jsonArray.length());


                        // Each array element is parsed again from its string form into a new
                        // JSONObject. Inside this try block, that local object shadows the task's
                        // response field of the same name.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());

                                // The keys from here to ThumbDownCount are required. getString
                                // throws at the first missing key and the catch below logs it. The
                                // row is still added, with the fields read so far from this row
                                // and the previous row's values for the rest.
                                AreaId = jsonObject.getString("AreaId");
                                AreaName = jsonObject.getString("AreaName");
                                BusinessAddress = jsonObject.getString("BusinessAddress");
                                BusinessId = jsonObject.getString("BusinessId");
                                BusinessName = jsonObject.getString("BusinessName");
                                BusinessStatus = jsonObject.getString("BusinessStatus");
                                BusinessTypeId = jsonObject.getString("BusinessTypeId");
                                CityId = jsonObject.getString("CityId");
                                CityName = jsonObject.getString("CityName");
                                ContactNo1 = jsonObject.getString("ContactNo1");
                                ContactNo2 = jsonObject.getString("ContactNo2");
                                CountryId = jsonObject.getString("CountryId");
                                CountryName = jsonObject.getString("CountryName");
                                CreatedBy = jsonObject.getString("CreatedBy");
                                CreatedByName = jsonObject.getString("CreatedByName");
                                CreatedDate = jsonObject.getString("CreatedDate");
                                DefaultImageId = jsonObject.getString("DefaultImageId");
                                Email = jsonObject.getString("Email");
                                landmark = jsonObject.getString("landmark");
                                Latitude = jsonObject.getString("Latitude");
                                Longitude = jsonObject.getString("Longitude");
                                MobileMidImageName = jsonObject.getString("MobileMidImageName");
                                OriginalImageName = jsonObject.getString("OriginalImageName");
                                Owner = jsonObject.getString("Owner");
                                PhotoCount = jsonObject.getString("PhotoCount");
                                Pincode = jsonObject.getString("Pincode");
                                StateId = jsonObject.getString("StateId");
                                StateName = jsonObject.getString("StateName");
                                ThumbImageName = jsonObject.getString("ThumbImageName");
                                UpdatedBy = jsonObject.getString("UpdatedBy");
                                UpdatedByName = jsonObject.getString("UpdatedByName");
                                WebMidImageName = jsonObject.getString("WebMidImageName");
                                Website = jsonObject.getString("Website");
                                AvgRating = jsonObject.getString("AvgRating");
                                RatingCount = jsonObject.getString("RatingCount");
                                TotalRates = jsonObject.getString("TotalRates");
                                BusinessSerialNumber = jsonObject.getString("BusinessSerialNumber");
                                ThumbUpCount = jsonObject.getString("ThumbUpCount");
                                ThumbDownCount = jsonObject.getString("ThumbDownCount");

                                // The optional keys below change their field only when present.
                                // The first row therefore falls back to the initial values, such
                                // as "false" for isAdmin and isOwner, and later rows keep earlier
                                // values for any key they lack.
                                if (jsonObject.has("isPaid")) {
                                    isPaid = jsonObject.getString("isPaid");
                                }

                                if (jsonObject.has("BusinessImages")) {
                                    BusinessImages = jsonObject.getString("BusinessImages");
                                }

                                if (jsonObject.has("BusinessTags")) {
                                    BusinessTags = jsonObject.getString("BusinessTags");
                                }
                                if (jsonObject.has("isAdmin")) {
                                    isAdmin = jsonObject.getString("isAdmin");
                                }

                                if (jsonObject.has("isOwner")) {
                                    isOwner = jsonObject.getString("isOwner");
                                }

                                if (jsonObject.has("PaymentOption")) {
                                    PaymentOption = jsonObject.getString("PaymentOption");
                                }
                                if (jsonObject.has("BusinessCategoryId")) {
                                    BusinessCategoryId = jsonObject.getString("BusinessCategoryId");
                                }
                                if (jsonObject.has("OtherLink1")) {
                                    OtherLink1 = jsonObject.getString("OtherLink1");
                                }
                                if (jsonObject.has("OtherLink2")) {
                                    OtherLink2 = jsonObject.getString("OtherLink2");
                                }
                                if (jsonObject.has("BusinessCategoryName")) {
                                    BusinessCategoryName = jsonObject.getString("BusinessCategoryName");
                                }
                                if (jsonObject.has("GSTNO")) {
                                    GSTNO = jsonObject.getString("GSTNO");
                                }

                                // The server's DistrictCounty and SubDistrictCounty keys fill the
                                // District and Taluka fields.
                                if (jsonObject.has("DistrictCountyId")) {
                                    DistrictId = jsonObject.getString("DistrictCountyId");
                                }
                                if (jsonObject.has("DistrictCountyName")) {
                                    DistrictName = jsonObject.getString("DistrictCountyName");
                                }
                                if (jsonObject.has("SubDistrictCountyId")) {
                                    TalukaId = jsonObject.getString("SubDistrictCountyId");
                                }
                                if (jsonObject.has("SubDistrictCountyName")) {
                                    TalukaName = jsonObject.getString("SubDistrictCountyName");
                                }
                                if (jsonObject.has("ProductCount")) {
                                    ProductCount = jsonObject.getString("ProductCount");
                                }

                                if (jsonObject.has("VisitCount")) {
                                    VisitCount = jsonObject.getString("VisitCount");
                                }

                                if (jsonObject.has("isShortlisted")) {
                                    isShortlisted = jsonObject.getString("isShortlisted");
                                }
                                if (jsonObject.has("RequestACallId")) {
                                    RequestACallId = jsonObject.getString("RequestACallId");
                                }
                                if (jsonObject.has("ImageFolderName")) {
                                    ImageFolderName = jsonObject.getString("ImageFolderName");
                                }



                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The first four constructor arguments are passed as empty strings.
                            // Every argument is a String, so the order must match the MyBusinesses
                            // constructor exactly: two swapped values would still compile and
                            // would end up in the wrong fields.
                            myBusinesses = new MyBusinesses("", "", "", "", AreaId, AreaName,
                                    BusinessAddress, BusinessId, BusinessName, BusinessStatus, BusinessTypeId,
                                    CityId, CityName, ContactNo1, ContactNo2, CountryId, CountryName, CreatedBy,
                                    CreatedByName, CreatedDate, DefaultImageId, Email, landmark, Latitude,
                                    Longitude, MobileMidImageName, OriginalImageName, Owner, PhotoCount, Pincode,
                                    StateId, StateName, ThumbImageName, UpdatedBy, UpdatedByName, WebMidImageName,
                                    Website, BusinessImages, BusinessTags, isPaid, SubscriptionEndDate, isFreeMember,
                                    AvgRating, RatingCount, TotalRates, BusinessSerialNumber,ThumbUpCount,ThumbDownCount,
                                    isAdmin, isOwner, PaymentOption, BusinessCategoryId, OtherLink1, OtherLink2,BusinessCategoryName,
                                    GSTNO,  DistrictId, DistrictName, TalukaId, TalukaName, ProductCount,VisitCount,
                                    isShortlisted,RequestACallId,ImageFolderName);


                            arrBusiness.add(myBusinesses);
                        }

                        // Each successful load builds a new adapter over the same arrBusiness
                        // object, so removals that later tasks make in that list show up after
                        // notifyDataSetChanged.
                        adapterBusinessList = new AdapterBusinessList_FragmentSearchBusiness(arrBusiness, ActivityShortlistedBusiness.this);
                        listbusiness.setAdapter(adapterBusinessList);
                        adapterBusinessList.notifyDataSetChanged();
                        // The no-result text is set on each successful load but is visible only
                        // when no rows were parsed. For example, an empty dtShortList hides the
                        // ListView and shows this text.
                        txt_noresult.setText("No results found");

                        if (arrBusiness.size() == 0) {
                            txt_noresult.setVisibility(View.VISIBLE);
                            listbusiness.setVisibility(View.GONE);
                        } else {
                            txt_noresult.setVisibility(View.GONE);
                            listbusiness.setVisibility(View.VISIBLE);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            progressDialog.cancel();
        }
    }

    /**
     * Binds each MyBusinesses in the shared list to a freshly inflated item_searchbusiness row. It
     * uses the outer activity's isLogin, network checker and request tasks, and it opens the other
     * screens through the activity.
     */
    class AdapterBusinessList_FragmentSearchBusiness extends BaseAdapter {

        ArrayList<MyBusinesses> arrBusiness = new ArrayList<>();
        Context context;
        LayoutInflater inflater;

        private RequestOptions options;

        /**
         * Keeps a reference to the caller's list rather than a copy. The Glide options use a
         * transparent placeholder while a cover image loads.
         */
        public AdapterBusinessList_FragmentSearchBusiness(ArrayList<MyBusinesses> arrbusiness, Context context) {
            this.arrBusiness = arrbusiness;
            this.context = context;
            this.inflater = LayoutInflater.from(context);

            options = new RequestOptions();
            options.isMemoryCacheable();

            options.placeholder(android.R.color.transparent);

        }

        @Override
        public int getCount() {
            return arrBusiness.size();
        }

        /**
         * Returns the position itself as an Integer, not the business at it; code that needs the
         * business reads arrBusiness by position.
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
         * Ignores the passed view and inflates a new row on every call. It then sets fixed labels,
         * hides or shows each section according to empty or "0" values, and attaches click
         * handlers that capture position. Because rows are never reused, a section only ever needs
         * hiding, never setting back to visible. A handler reads arrBusiness at that position when
         * tapped, so it acts on whichever business occupies the index at that moment.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A new holder is made on each call and is not stored on the view as a tag; it only
            // groups this row's widgets for the code below.
            final Holder holder = new Holder();
            view = inflater.inflate(R.layout.item_searchbusiness, viewGroup, false);
            holder.tv_businesName = view.findViewById(R.id.tv_businesname);
            holder.tv_likes = view.findViewById(R.id.tv_likes);
            holder.tvlistingid = view.findViewById(R.id.tvlistingid);
            holder.tv_address = view.findViewById(R.id.tv_address);
            holder.txt_contactname = view.findViewById(R.id.txt_contactname);
            holder.txt_viewcontactdetails = view.findViewById(R.id.tv_contactdetails);
            holder.txtView_headercontactperson = view.findViewById(R.id.txtView_headercontactperson);
            holder.tv_contactno = view.findViewById(R.id.tv_contactno);
            holder.tvcount = view.findViewById(R.id.tvcount);
            holder.tv_email = view.findViewById(R.id.tv_email);
            holder.tvwebsite = view.findViewById(R.id.tvwebsite);
            holder.tv_viweonmap = view.findViewById(R.id.tv_viweonmap);
            holder.tvheading_contactno = view.findViewById(R.id.tvheading_contactno);
            holder.tv_headingemail = view.findViewById(R.id.tv_headingemail);
            holder.tv_websitetitle = view.findViewById(R.id.tv_websitetitle);
            holder.tv_review = view.findViewById(R.id.tv_review);
            holder.tvcategory = view.findViewById(R.id.tvcategory);
            holder.tvcategory_value = view.findViewById(R.id.tvcategory_value);
            holder.tvotherlink1 = view.findViewById(R.id.tvotherlink1);
            holder.tvotherlink2 = view.findViewById(R.id.tvotherlink2);
            holder.tv_otherlink1 = view.findViewById(R.id.tv_otherlink1);
            holder.tv_otherlink2 = view.findViewById(R.id.tv_otherlink2);
            holder.tv_listingid = view.findViewById(R.id.tv_listingid);
            holder.tv_viewcount = view.findViewById(R.id.tv_viewcount);

            holder.ImgView_BusinessImg = view.findViewById(R.id.ImgView_BusinessImg);
            holder.iv_requestcall = view.findViewById(R.id.iv_requestcall);
            holder.iv_verified = view.findViewById(R.id.iv_verified);
            holder.iv_shortlist = view.findViewById(R.id.iv_shortlist);

            holder. llParentlayout = view.findViewById(R.id.llParentlayout);
            holder.lltags = view.findViewById(R.id.lltags);
            holder.simpleRatingBar = view.findViewById(R.id.simpleRatingBar);

            holder.cardView = view.findViewById(R.id.cardView);
            holder.ll_total_products = view.findViewById(R.id.ll_total_products);
            holder.tvtotalproducts = view.findViewById(R.id.tvtotalproducts);
            holder.tvtotalproducts_value = view.findViewById(R.id.tvtotalproducts_value);
            holder.ll_contact = view.findViewById(R.id.ll_contact);
            holder.card_view = view.findViewById(R.id.card_view);
            holder.ll_callbackreq = view.findViewById(R.id.ll_callbackreq);


            // The contact block is always hidden. The labels below are fixed text and are set on
            // every bind.
            holder.ll_contact.setVisibility(View.GONE);
            holder.tvcategory_value.setText(arrBusiness.get(position).getBusinessCategoryName());
            holder.txtView_headercontactperson.setText("Contact Person : ");
            holder.tvheading_contactno.setText("Contact No : ");
            holder.txt_viewcontactdetails.setText("Callback Request");
            holder.tv_headingemail.setText("Email : ");
            holder.tvwebsite.setText("Website : ");
            holder.tv_listingid.setText("Listing Id : ");
            holder.tv_viweonmap.setText("View On Map");
            holder.tvtotalproducts.setText("Total Products : ");
            holder.tvcategory.setText("Type Of Business : ");
            holder.tvotherlink1.setText("Other Link 1 : ");
            holder.tvotherlink2.setText("Other Link 2 : ");
            // This filled heart is a starting value that the isShortlisted check further down
            // replaces.
            holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(ActivityShortlistedBusiness.this, R.drawable.heart_filled));


            //getVisitCount

            if(arrBusiness.get(position).getVisitCount().equalsIgnoreCase("0")){
                holder.tv_viewcount.setVisibility(View.GONE);
            }else {
                // Only an exact "0" hides the visit count. Otherwise the raw value is shown
                // followed by " Views", for example "12" becomes "12 Views".
                holder.tv_viewcount.setText(arrBusiness.get(position).getVisitCount() + " Views");
                holder.tv_viewcount.setVisibility(View.VISIBLE);
            }


            //getProductCount()

            if(arrBusiness.get(position).getProductCount().equalsIgnoreCase("0")){
                holder.ll_total_products.setVisibility(View.GONE);
            }else {
                // As with visits, only "0" hides the product block; any other value, including an
                // empty one, is shown as it is.
                holder.tvtotalproducts_value.setText(arrBusiness.get(position).getProductCount());
                holder.ll_total_products.setVisibility(View.VISIBLE);
            }

            // The verified badge is always hidden, and the rating, likes and review views always
            // start visible; the text they get is decided further down.
            holder.iv_verified.setVisibility(View.GONE);
            holder.simpleRatingBar.setVisibility(View.VISIBLE);
            holder.tv_likes.setVisibility(View.VISIBLE);
            holder.tv_review.setVisibility(View.VISIBLE);

            // The shortlist and callback icons and their click handlers are set up only when
            // isLogin is exactly "Yes". Any other value, including an empty one, hides both icons
            // and adds no handlers. The callback handler is attached to ll_callbackreq, and this
            // code does not change that view's visibility.
            if (isLogin != null && !isLogin.equalsIgnoreCase("")) {
                if (isLogin.equals("Yes")) {
                    holder.iv_shortlist.setVisibility(View.VISIBLE);
                    holder.iv_requestcall.setVisibility(View.VISIBLE);

                    // A RequestACallId of "0" means no callback has been requested yet, so a new
                    // InsertRequestCall is sent. Any other id shows the submitted toast without
                    // sending a request. InsertRequestCall sets the id to a value other than "0"
                    // on success, so a second tap takes the toast path.
                    holder.ll_callbackreq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(arrBusiness.get(position).getRequestACallId().equalsIgnoreCase("0")){
                                // When offline, the tap does nothing and shows no message.
                                if (network.isConnectedToInternet())
                                    new InsertRequestCall(arrBusiness.get(position).getBusinessId(),holder.iv_requestcall,position).execute();
                            }else {
                                Toast.makeText(ActivityShortlistedBusiness.this,"Request Submitted",Toast.LENGTH_SHORT).show();
                            }

                        }
                    });


                    // The icon's tag, set from isShortlisted when the row was bound, decides the
                    // action: "0" adds the business, and any other tag removes it. The icon, tag,
                    // model flag and toast all change immediately, before the server answers.
                    holder.iv_shortlist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (holder.iv_shortlist.getTag().toString().equalsIgnoreCase("0")) {

                                new AddToShortlist(arrBusiness.get(position).getBusinessId()).execute();
                                arrBusiness.get(position).setIsShortlisted("1");
                                holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(ActivityShortlistedBusiness.this, R.drawable.heart_filled));
                                holder.iv_shortlist.setTag("1");
                                Toast.makeText(ActivityShortlistedBusiness.this, "Added to shortlist", Toast.LENGTH_SHORT).show();
                            } else {
                                // RemoveFromShortlist removes the row holding this business id
                                // when its request succeeds.
                                new RemoveFromShortlist(arrBusiness.get(position).getBusinessId(), position).execute();
                                // The row stays in the list until RemoveFromShortlist succeeds. If
                                // that request fails, the row remains with an empty heart and
                                // isShortlisted set to "0", so the next tap sends an add request.
                                arrBusiness.get(position).setIsShortlisted("0");
                                holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(ActivityShortlistedBusiness.this, R.drawable.heart_empty));
                                holder.iv_shortlist.setTag("0");
                                Toast.makeText(ActivityShortlistedBusiness.this, "Removed from shortlist", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {
                    // With any logged-in value other than "Yes", both icons are hidden and no
                    // click handlers are attached.
                    holder.iv_shortlist.setVisibility(View.GONE);
                    holder.iv_requestcall.setVisibility(View.GONE);
                }
            } else {
                holder.iv_shortlist.setVisibility(View.GONE);
                holder.iv_requestcall.setVisibility(View.GONE);
            }


            // An empty link hides both its label and its value. OtherLink2 below follows the same
            // rule.
            if (arrBusiness.get(position).getOtherLink1().equalsIgnoreCase("")) {
                holder.tvotherlink1.setVisibility(View.GONE);
                holder.tv_otherlink1.setVisibility(View.GONE);
            } else {
                holder.tv_otherlink1.setText(arrBusiness.get(position).getOtherLink1());
                holder.tvotherlink1.setVisibility(View.VISIBLE);
                holder.tv_otherlink1.setVisibility(View.VISIBLE);
            }

            if (arrBusiness.get(position).getOtherLink2().equalsIgnoreCase("")) {
                holder.tvotherlink2.setVisibility(View.GONE);
                holder.tv_otherlink2.setVisibility(View.GONE);
            } else {
                holder.tv_otherlink2.setText(arrBusiness.get(position).getOtherLink2());
                holder.tvotherlink2.setVisibility(View.VISIBLE);
                holder.tv_otherlink2.setVisibility(View.VISIBLE);
            }

            // When RatingCount is empty or "0", the rating bar keeps its default and the review
            // text is blank. Otherwise AvgRating is parsed as a float: for example "4.5" with a
            // count of "1" shows 4.5 stars and "1 Review", and a count of "3" shows "3 Reviews".
            // An AvgRating that is not a number throws NumberFormatException out of getView.
            if (arrBusiness.get(position).getRatingCount().equalsIgnoreCase("") || arrBusiness.get(position).getRatingCount().equalsIgnoreCase("0")) {
                holder.tv_review.setText("");
            } else {
                holder.simpleRatingBar.setRating(Float.parseFloat(arrBusiness.get(position).getAvgRating()));

                if (arrBusiness.get(position).getRatingCount().equalsIgnoreCase("1")) {
                    holder.tv_review.setText(arrBusiness.get(position).getRatingCount() + " Review");
                } else {
                    holder.tv_review.setText(arrBusiness.get(position).getRatingCount() + " Reviews");
                }
            }


            // Like counts follow the review rule: empty or "0" gives blank text, "1" gives "1
            // Like", and any other value, such as "7", gives "7 Likes".
            if (arrBusiness.get(position).getThumbUpCount().equalsIgnoreCase("0")||arrBusiness.get(position).getThumbUpCount().equalsIgnoreCase("")) {
                holder.tv_likes.setText("");
            } else {
                if (arrBusiness.get(position).getThumbUpCount().equalsIgnoreCase("1")) {
                    holder.tv_likes.setText(arrBusiness.get(position).getThumbUpCount() + " Like");
                } else {
                    holder.tv_likes.setText(arrBusiness.get(position).getThumbUpCount() + " Likes");
                }
            }


            // The heart and its tag follow isShortlisted. "0" gives the empty heart and tag "0",
            // and any other value gives the filled heart and tag "1". The shortlist click handler
            // above reads this tag.
            if (arrBusiness.get(position).getIsShortlisted().equalsIgnoreCase("0")) {
                holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(ActivityShortlistedBusiness.this, R.drawable.heart_empty));
                holder.iv_shortlist.setTag("0");
            } else {
                holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(ActivityShortlistedBusiness.this, R.drawable.heart_filled));
                holder.iv_shortlist.setTag("1");
            }

            //RequestACallId
            if(arrBusiness.get(position).getRequestACallId().equalsIgnoreCase("0")){
                // A RequestACallId of "0" shows the default callback icon with tag "0"; any other
                // id shows the requested icon with tag "1".
                holder.iv_requestcall.setImageDrawable(ContextCompat.getDrawable(ActivityShortlistedBusiness.this, R.drawable.callbackrequest_def));
                holder.iv_requestcall.setTag("0");
            }else {
                holder.iv_requestcall.setImageDrawable(ContextCompat.getDrawable(ActivityShortlistedBusiness.this, R.drawable.callbackrequest));
                holder.iv_requestcall.setTag("1");
            }


            holder.tv_businesName.setText(arrBusiness.get(position).getBusinessName());
            holder.tvlistingid.setText(arrBusiness.get(position).getBusinessSerialNumber());

            // An empty owner hides both the contact person label and its value.
            if (arrBusiness.get(position).getOwner().equals("")) {
                holder.txt_contactname.setVisibility(View.GONE);
                holder.txtView_headercontactperson.setVisibility(View.GONE);

            } else {
                holder.txt_contactname.setVisibility(View.VISIBLE);
                holder.txtView_headercontactperson.setVisibility(View.VISIBLE);
                holder.txt_contactname.setText(arrBusiness.get(position).getOwner());

            }


            // The counter reads "1/N", meaning the first of N photos; for example PhotoCount "5"
            // gives "1/5". An empty or "0" count makes the counter INVISIBLE, so it still takes up
            // its space in the layout.
            if (arrBusiness.get(position).getPhotoCount().equals("") ||
                    arrBusiness.get(position).getPhotoCount().equals("0")) {
                holder.tvcount.setVisibility(View.INVISIBLE);
            } else {
                holder.tvcount.setVisibility(View.VISIBLE);

                holder.tvcount.setText("1" + "/" + arrBusiness.get(position).getPhotoCount());
            }


            // BusinessImages is a comma-separated list of "x:#:file" entries, and only the part
            // after ":#:" becomes the file name. For folder "F", id "7" and
            // "a:#:p1.jpg,b:#:p2.jpg," this gives two URLs ending in "/F/7/p1.jpg" and
            // "/F/7/p2.jpg". An entry without ":#:" makes split1[1] throw
            // ArrayIndexOutOfBoundsException.
            final ArrayList<String> imgpaths = new ArrayList<>();

            if (!arrBusiness.get(position).getBusinessImages().equals("")) {
                String BusinessImages = arrBusiness.get(position).getBusinessImages();
                String BusinessImages_update = BusinessImages.replaceAll(",$", "");
                String[] split = BusinessImages_update.split("\\,");
                for (int ii = 0; ii < split.length; ii++) {
                    String split1[] = split[ii].split(":#:");
                    imgpaths.add(Common.ProfileImage + "Business_Images/" +
                            arrBusiness.get(position).getImageFolderName() +
                            "/" + arrBusiness.get(position).getBusinessId() + "/" + split1[1]);

                }

                // The gallery opens on a tap only when the row has images. A row with an empty
                // BusinessImages gets no click handler on its image.
                holder.ImgView_BusinessImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        createViewPagerDialog(imgpaths);
                    }
                });

            }

            // BusinessTags uses the same "id:#:name" comma list. Entries that do not split into
            // exactly two parts are dropped, so "3:#:Shoes,bad,4:#:Bags," yields the names Shoes
            // and Bags. An empty string hides the whole tag area.
            if (arrBusiness.get(position).getBusinessTags().equals("")) {
                holder. llParentlayout.setVisibility(View.GONE);
            } else {
                final ArrayList<String> Tag_id = new ArrayList<>();
                final ArrayList<String> TagName = new ArrayList<>();
                String Tags = arrBusiness.get(position).getBusinessTags();
                String Tags_update = Tags.replaceAll(",$", "");
                String[] split = Tags_update.split("\\,");
                for (int ii = 0; ii < split.length; ii++) {
                    System.out.println("tags split = " + split[ii].toString());
                    String split1[] = split[ii].split(":#:");

                    if (split1.length == 2) {
                        if (split1.length == 2) {
                            Tag_id.add(split1[0]);
                            TagName.add(split1[1]);
                        }

                    }


                }


                holder. llParentlayout.setVisibility(View.VISIBLE);
                AddTagsLayout(holder.llParentlayout, TagName, Tag_id);
            }

            // Each non-empty part gets its own separator. For example "12 Main St", "North",
            // "Springfield", "State", "Country" and "12345" give "12 Main St North Springfield,
            // State, Country - 12345". trim removes only spaces, so with an empty country and
            // pincode the text ends in "State,".
            String address = arrBusiness.get(position).getBusinessAddress();
            String area = arrBusiness.get(position).getAreaName();
            String City = arrBusiness.get(position).getCityName();
            String CityName = arrBusiness.get(position).getCityName();
            String State = arrBusiness.get(position).getStateName();
            String country = arrBusiness.get(position).getCountryName();
            String pincode = arrBusiness.get(position).getPincode();

            if (!pincode.equals("")) {
                pincode = "- " + pincode;
            }

            if (!address.equals("")) {
                address = address + " ";
            }
            if (!area.equals("")) {
                area = area + " ";
            }
            if (!City.equals("")) {
                City = City + ", ";
            }
            if (!State.equals("")) {
                State = State + ", ";
            }
            if (!country.equals("")) {
                country = country + " ";
            }

            address = address + area + City + State + country + pincode;

            holder.tv_address.setText(address.trim());

            // Because the row is freshly inflated, an empty email only needs hiding; a non-empty
            // one is shown in the layout's default state.
            if (!arrBusiness.get(position).getEmail().equals("")) {
                holder.tv_email.setText(arrBusiness.get(position).getEmail());
            } else {
                holder.tv_email.setVisibility(View.GONE);
                holder.tv_headingemail.setVisibility(View.GONE);
            }


            // The website value replaces the "Website : " text set on tvwebsite above, while
            // tv_websitetitle keeps the layout's own label.
            if (!arrBusiness.get(position).getWebsite().equals("")) {
                holder.tvwebsite.setText(arrBusiness.get(position).getWebsite());
            } else {
                holder.tv_websitetitle.setVisibility(View.GONE);
                holder.tvwebsite.setVisibility(View.GONE);
            }


            // With a second number present, both are shown as "first / second"; otherwise only
            // ContactNo1 is shown, even when it is empty.
            if (!arrBusiness.get(position).getContactNo2().equalsIgnoreCase("")) {
                holder.tv_contactno.setText(arrBusiness.get(position).getContactNo1() + " / " +
                        arrBusiness.get(position).getContactNo2());
            } else {
                holder.tv_contactno.setText(arrBusiness.get(position).getContactNo1());
            }


            // The map link is hidden only when a coordinate equals the string "0.0000000" exactly.
            // Another way of writing zero, such as "0", still shows the link.
            if (arrBusiness.get(position).getLatitude().equals("0.0000000") || arrBusiness.get(position).getLongitude().equals("0.0000000")) {
                holder.tv_viweonmap.setVisibility(View.GONE);
            } else {
                holder.tv_viweonmap.setVisibility(View.VISIBLE);
            }

            // Opens FragmentMapDummy with the whole business object and its name, flagged with
            // FromMyBusiness.
            holder.tv_viweonmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(context, FragmentMapDummy.class);
                    i.putExtra("FromMyBusiness", "true");
                    i.putExtra("mybusiness", arrBusiness.get(position));
                    i.putExtra("Businessname", arrBusiness.get(position).getBusinessName());
                    context.startActivity(i);

                }
            });

            // The cover image URL is built like the gallery URLs but uses OriginalImageName:
            // ProfileImage + "Business_Images/" + folder + "/" + id + "/" + name. Without a name,
            // the whole image card is hidden and a default drawable is set.
            if (arrBusiness.get(position).getOriginalImageName() != null && !arrBusiness.get(position).getOriginalImageName().equalsIgnoreCase("")) {
                holder.card_view.setVisibility(View.VISIBLE);
                String FinalImagePath = Common.ProfileImage + "Business_Images/" +
                        arrBusiness.get(position).getImageFolderName() + "/" +
                        arrBusiness.get(position).getBusinessId() + "/" +
                        arrBusiness.get(position).getOriginalImageName();

                System.out.println("FinalImagePath-->" + FinalImagePath);

                try {
                    Glide.with(ActivityShortlistedBusiness.this).setDefaultRequestOptions(options).load(FinalImagePath).into(holder.ImgView_BusinessImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.card_view.setVisibility(View.GONE);
                holder.ImgView_BusinessImg.setImageResource(R.drawable.ic_launcher_background);
            }


            // A click listener on the row's own view, which opens the detail screen with the
            // FromSearchBusiness extra and the business at this position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    System.out.println("getIsPaid== " + arrBusiness.get(position).getIsPaid().toString());

                    Intent i = new Intent(ActivityShortlistedBusiness.this, ActivityBusinessName.class);
                    i.putExtra("myBusiness", arrBusiness.get(position));
                    i.putExtra("FromSearchBusiness", "true");
                    startActivity(i);

                }
            });

            return view;
        }

        /**
         * Shows the given URLs as pages of a ViewPager inside a dialog without a title. The
         * decline button dismisses the dialog, and because it is cancelable, the back button
         * closes it too.
         */
        void createViewPagerDialog(ArrayList<String> simages) {

            Dialog dialog = new Dialog(context, R.style.Theme_Dialog_);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_images);
            ViewPager viewPager = dialog.findViewById(R.id.pager);
            ImageView btndecline = dialog.findViewById(R.id.declineButton);


            CustomPagerAdapter_ mCustomPagerAdapter = new CustomPagerAdapter_(context, simages);
            viewPager.setAdapter(mCustomPagerAdapter);

            btndecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }

        /**
         * Replaces the tag area's children with a single TextView that joins the names with ", ",
         * for example [Shoes, Bags] becomes "Shoes, Bags". Tapping that text opens a list dialog
         * of the names, and choosing one starts ActivityBusinessTagSearch with that name as
         * SearchText.
         */
        void AddTagsLayout(LinearLayout llparentlayout, ArrayList<String> TagName, ArrayList<String> Tag_id) {
            final int tot = TagName.size();

            TextView c1 = new TextView(context);
            ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            c1.setLayoutParams(lp1);
            // Clearing the area first keeps repeated calls on the same layout from stacking
            // several tag views.
            llparentlayout.removeAllViews();
            String all_tag_str = "";
            for (int i = 0; i < tot; i++) {
                String temp_str = "" + i;
                int last_index = temp_str.lastIndexOf(58);

                if (i == tot - 1) {
                    all_tag_str = all_tag_str + TagName.get(i);
                } else {
                    all_tag_str = all_tag_str + TagName.get(i) + ", ";
                }

            }
            System.out.println("all_tag_str= " + all_tag_str);


            c1.setTextSize(14);
            c1.setSingleLine(false);
            c1.setEllipsize(TextUtils.TruncateAt.END);
            c1.setTextColor(ContextCompat.getColor(ActivityShortlistedBusiness.this, R.color.blue));
            c1.setText(all_tag_str);
            // Long tag lists are cut to three lines and end with an ellipsis; the full list is
            // still available from the dialog.
            c1.setMaxLines(3);


            c1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(ActivityShortlistedBusiness.this);


                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                            ActivityShortlistedBusiness.this,
                            android.R.layout.simple_list_item_1,
                            TagName);

                    builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            String strName = arrayAdapter.getItem(which);

                            Intent i = new Intent(ActivityShortlistedBusiness.this, ActivityBusinessTagSearch.class);
                            i.putExtra("SearchText", strName);
                            startActivity(i);

                        }
                    });
                    builderSingle.show();

                }
            });


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            llparentlayout.addView(c1, params);



        }

        /**
         * A plain group of one row's widgets with no behaviour of its own; getView fills and reads
         * it within a single call.
         */
        class Holder {
            TextView tv_businesName, tv_address, txt_contactname, txt_viewcontactdetails, txtView_headercontactperson, tv_email,
                    tvwebsite, tv_contactno, tvcount, tv_viweonmap, tvheading_contactno,
                    tv_websitetitle, tv_headingemail, tvlistingid,
                    tvcategory, tvotherlink1, tvotherlink2, tv_otherlink1, tv_otherlink2, tvcategory_value,
                    tvtotalproducts_value, tvtotalproducts,tv_viewcount;

            ScaleRatingBar simpleRatingBar;



            ImageView iv_edit, iv_requestcall, iv_verified,iv_shortlist,ImgView_BusinessImg;
            TextView tv_likes, tv_listingid,tv_review;
            LinearLayout llParentlayout, ll_contact, ll_total_products,ll_callbackreq;
             CardView cardView;
             CardView card_view;
            PredicateLayout lltags;

        }
    }

    /**
     * Pages over a list of image URLs. Each page is a pager_item with a "position/total" counter,
     * and the ViewPager creates and removes pages through instantiateItem and destroyItem.
     */
    class CustomPagerAdapter_ extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<String> mResources = new ArrayList<>();
        private RequestOptions options;

        public CustomPagerAdapter_(Context context, ArrayList<String> mResources) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mResources = mResources;
            options = new RequestOptions();
            options.isMemoryCacheable();

            options.placeholder(android.R.color.transparent);


        }

        @Override
        public int getCount() {
            return mResources.size();
        }

        /**
         * instantiateItem returns the page's root view as the key object, so a page matches only
         * when it is that same object. The cast assumes the root of pager_item is a LinearLayout,
         * and destroyItem relies on that as well.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            final TouchImageView imageView = itemView.findViewById(R.id.imageView);

            final TextView tvcount = itemView.findViewById(R.id.tvcount);
            // The counter is 1-based: page position 0 of 3 shows "1/3".
            tvcount.setText((position + 1) + "/" + mResources.size());

            System.out.println("image= " + mResources.get(position));
            if (!imageView.equals("")) {

                // Every occurrence of "Thumb" in the URL becomes "Org", for example
                // ".../ThumbA.jpg" becomes ".../OrgA.jpg". replaceAll treats the pattern as a
                // regex, but "Thumb" contains no special characters.
                String finalimgPathname = mResources.get(position).replaceAll("Thumb", "Org");
                System.out.println("After replace url= " + finalimgPathname);
                try {
                    Glide.with(ActivityShortlistedBusiness.this).setDefaultRequestOptions(options).load(finalimgPathname).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    System.out.println("Picasso error " + e);
                }

            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_launcher_background));

            }

            // The page must be added to the container before it is returned, or the ViewPager has
            // nothing to show for that position.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * onResume also runs right after onCreate, but onCreate has just reset the flag, so the first
     * resume does not load a second time. The flag is cleared before the connectivity check, so
     * when offline the pending reload is dropped and the old rows stay on screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(changesInshortlisOrcall) {
            changesInshortlisOrcall = false;
            if (network.isConnectedToInternet()) {
                arrBusiness.clear();
                new GETMyBusiness().execute();
            }
        }
    }


    /**
     * Posts the shortlistbusiness action for one business id in the background. The click handler
     * has already changed the row's icon, tag and isShortlisted before this task runs.
     */
    public class AddToShortlist extends AsyncTask<Void, Void, Void> {
        String getStatus;
        JSONObject jsonObject, data = null;
        JSONArray jsonArray;
        String businessid;

        public AddToShortlist(String businessid) {
            this.businessid = businessid;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Same request body as the list fetch, plus the id of the business to shortlist.
            String urlParameters = "Action=shortlistbusiness"
                    + "&WSParam=" + Common.WsParam
                    + "&DeviceId=" + Common.device_id
                    + "&BusinessId=" + businessid;

            System.out.println("Get city  URL-->" + urlParameters);
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(urlParameters);
                outputStream.flush();
                outputStream.close();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//response code is 200 (OK)
                    InputStream response = connection.getInputStream();
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(response));
                    StringBuilder builder = new StringBuilder();
                    for (String line = null; (line = responseReader.readLine()) != null; ) {
                        builder.append(line);
                    }
                    String responseString = builder.toString();
                    responseReader.close();
                    System.out.println("Get city autocomplete==>" + responseString);
                    jsonObject = new JSONObject(responseString);
                    getStatus = jsonObject.getString("status");

                }
                connection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (getStatus != null) {
                getStatus.equals("true");
            }
        }
    }

    /**
     * Sends the removal request. On success it drops the row holding this business id.
     */
    public class RemoveFromShortlist extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as null and stays null after a response other than 200 or a failed request;
         * onPostExecute tests for that.
         */
        String getStatus;
        JSONObject jsonObject, data = null;
        JSONArray jsonArray;
        String businessid;
        /**
         * Starts as the tapped position and is overwritten on success with the index where the
         * business id was found.
         */
        int position = 0;

        public RemoveFromShortlist(String businessid, int position) {
            this.businessid = businessid;
            this.position = position;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String urlParameters = "Action=removefromshortlistbusiness"
                    + "&WSParam=" + Common.WsParam
                    + "&DeviceId=" + Common.device_id
                    + "&BusinessId=" + businessid;

            System.out.println("Get city  URL-->" + urlParameters);
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(urlParameters);
                outputStream.flush();
                outputStream.close();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//response code is 200 (OK)
                    InputStream response = connection.getInputStream();
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(response));
                    StringBuilder builder = new StringBuilder();
                    for (String line = null; (line = responseReader.readLine()) != null; ) {
                        builder.append(line);
                    }
                    String responseString = builder.toString();
                    responseReader.close();
                    System.out.println("Get city autocomplete==>" + responseString);
                    jsonObject = new JSONObject(responseString);
                    getStatus = jsonObject.getString("status");

                }
                connection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (getStatus != null) {
                if (getStatus.equals("true")) {

                    // The row is found by business id rather than by the captured position,
                    // because earlier removals may have shifted the indexes. For example, with ids
                    // [A, B, C], removing B finds it at k = 1 and leaves [A, C].
                    for (int k = 0; k < arrBusiness.size(); k++) {
                        if (arrBusiness.get(k).getBusinessId().equals(businessid)) {
                            position = k;
                            arrBusiness.remove(k);
                            break;
                        }
                    }
                    // The adapter is set whenever a row exists to be tapped, since rows appear
                    // only after a load has set it.
                    adapterBusinessList.notifyDataSetChanged();

                    // Scrolls to the row just before the removed one: removing index 3 selects
                    // index 2.
                    if (arrBusiness.size() > 0) {
                        listbusiness.setSelection(position - 1);
                    }


                }
            }
        }
    }

    /**
     * Posts the insertrequestacall action for one business. On success it marks both the row icon
     * captured at tap time and the matching model as requested, so later binds and taps treat the
     * callback as already sent.
     */
    public class InsertRequestCall extends AsyncTask<Void, Void, Void> {
        /**
         * CallStatus starts empty, so a response without that key counts as a successful request.
         */
        String getStatus,CallStatus = "";
        JSONObject jsonObject, data = null;
        JSONArray jsonArray;
        String businessid;
        /**
         * The callback icon of the row that was tapped, captured when the task was created; it is
         * updated directly on success.
         */
        ImageView iv;
        int position = 0;

        public InsertRequestCall(String businessid, ImageView iv, int position) {
            this.businessid = businessid;
            this.iv = iv;
            this.position = position;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String urlParameters = "Action=insertrequestacall"
                    + "&WSParam=" + Common.WsParam
                    + "&DeviceId=" + Common.device_id
                    + "&BusinessId=" + businessid;

            System.out.println("Get city  URL-->" + urlParameters);
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(urlParameters);
                outputStream.flush();
                outputStream.close();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//response code is 200 (OK)
                    InputStream response = connection.getInputStream();
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(response));
                    StringBuilder builder = new StringBuilder();
                    for (String line = null; (line = responseReader.readLine()) != null; ) {
                        builder.append(line);
                    }
                    String responseString = builder.toString();
                    responseReader.close();
                    System.out.println("Get city autocomplete==>" + responseString);
                    jsonObject = new JSONObject(responseString);
                    getStatus = jsonObject.getString("status");
                    if(jsonObject.has("CallStatus")) {
                        CallStatus = jsonObject.getString("CallStatus");
                    }

                }
                connection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A null status, left after a failed request or a response other than 200, or any
            // status other than "true", leaves everything unchanged and shows no message.
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    // Any CallStatus except "false" in any letter case counts as submitted,
                    // including a missing one. For example, status "true" with CallStatus "false"
                    // shows the error toast and changes nothing else.
                    if(!CallStatus.equalsIgnoreCase("false")) {
                        iv.setImageDrawable(ContextCompat.getDrawable(ActivityShortlistedBusiness.this, R.drawable.callbackrequest));
                        iv.setTag("1");
                        for (int k = 0; k < arrBusiness.size(); k++) {
                            if (arrBusiness.get(k).getBusinessId().equals(businessid)) {
                                // The exact id matters only in being different from "0", which is
                                // the value getView and the callback handler test for, so this row
                                // then reads as already requested.
                                arrBusiness.get(k).setRequestACallId("12345");
                                break;
                            }
                        }
                        Toast.makeText(ActivityShortlistedBusiness.this, "Request Submitted", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ActivityShortlistedBusiness.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

}
