/*
 * Shows a business listing from a web service; viewers can like, shortlist, review, share or
 * request a call, and owners or admins can add products, edit, delete or leave it. onCreate reads
 * login state and extras, binds views and raises the static reload flag; onResume then starts
 * GETBusinessDetails, which fills the shared myBusiness model, the tag, image and comment lists
 * and the owner/admin flags, calls setData and chains GETBusinessProducts. Each task posts fields
 * to Common.baseUrlAsyncTask off the UI thread and acts on the JSON "status" string afterwards.
 * The details task also shows or hides the menu items that the options-menu callbacks store in
 * fields.
 */
package com.calrovex.buyerswall.business;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.business.maps.FragmentMapDummy;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.data.PredicateLayout;
import com.calrovex.buyerswall.ui.login.ActivityVerifyMobileNumber;
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation;
import com.calrovex.buyerswall.util.NetworkManager;
import com.waspar.falert.Falert;
import com.willy.ratingbar.ScaleRatingBar;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBusinessName extends AppCompatActivity {

    /**
     * These views are bound once in inItUi. Most of their values are written only by setData after
     * a successful details response, so until the first load finishes they show the layout's text
     * or the fixed labels set at the end of inItUi.
     */
    TextView tv_businesname, txtView_headercontactperson, txtView_ContactPersonName, tv_pay,
            tvheading_contactno, tv_contactno, tvlistingid, tv_email, tv_website, tv_likes,
            tv_headingemail, tvwebsite, tv_viweonmap, tv_reviews,
            tv_write_review, tvcount, tv_address, tv_listingid, tv_otherlink1,
            tv_otherlink2, tvotherlink2, tvotherlink1, tv_category, tvcategory, tv_editbusiness,
            tv_weOffer, tv_viewcount, tv_add_product;

    /**
     * ll_like gets the liked_border background once a like is known, either from the details
     * response or from a successful AddLikeTask. ll_callabck is the tap target that starts
     * InsertRequestCall; its listener is attached in setData, so it does nothing before the first
     * load completes.
     */
    LinearLayout ll_like, ll_callabck;
    CardView card_view;
    /**
     * Rebuilt by createViewPagerDialog each time the image dialog opens, always over the current
     * ImagePaths list.
     */
    CustomPagerAdapter_ mCustomPagerAdapter;

    /**
     * Static, so one value is shared by every instance of this screen and by any code that reads
     * it. Each details load overwrites both with the "isAdmin" and "isOwner" strings from the
     * response's data object. The menu logic, the products task and the product click compare them
     * case-insensitively with "true"; the initial "" counts as neither owner nor admin.
     */
    public static  String is_Admin = "";
    public static  String is_Owner = "";
    /**
     * Raised by DeleteBusiness and by Exit_As_A_Admin just before the screen finishes; no code in
     * this class sets it back to false.
     */
    public static Boolean BUSINESS_DELETED = false;

    /**
     * Static load trigger: onCreate sets it to true and onResume consumes it, resetting it before
     * starting the details load. Clearing it elsewhere, as the share and reviews actions do, stops
     * the next onResume from reloading.
     */
    public static boolean reload_businessdetails = false;
    Button  bt_importproduct;
    ImageView iv_shortlist, iv_requestcall,iv_verified;
    ImageView ImgView_BusinessImg;
    /**
     * TagId and TagName are parallel lists: entry i of each comes from the same dtTags element.
     * Both are cleared at the start of every details load, filled in its onPostExecute and passed
     * to the product details screen.
     */
    ArrayList<String> TagId = new ArrayList<String>();
    ArrayList<String> TagName = new ArrayList<String>();
    /**
     * Full image URLs built from the dtImages array. onResume clears it before each details load,
     * and the pager adapter holds this same list object, so its page count follows the list.
     */
    ArrayList<String> ImagePaths = new ArrayList<String>();
    View view1, view2;


    /**
     * Holds the last ProductInfo built by GETBusinessProducts; every one built is also appended to
     * arrproProductInfo.
     */
    ProductInfo productInfo;
    ExpandableHeightListView listView_WeOffer;
    AdapterProductInfo adapterProductInfo;



    /**
     * Glide request options with a transparent placeholder, used by setData when loading the
     * thumbnail into ImgView_BusinessImg.
     */
    RequestOptions options;
    /**
     * These stay null until onCreateOptionsMenu runs. GETBusinessDetails.onPostExecute and setData
     * call setVisible on them, so the menu must exist before a details response is applied.
     */
    MenuItem item ;
    MenuItem itemDeleteBusiness ;
    MenuItem itemExitAsAAdmin ;
    MenuItem itemshare_business_link ;
    MenuItem isSomethingWrong ;
    /**
     * Created non-cancelable in inItUi and shared by the details, delete, exit-admin, like and
     * add-product tasks. Each of those shows it before its request and closes it in its own
     * completion path.
     */
    private ProgressDialog progressDialog;
    Dialog listDialog;
    /**
     * Rows of the "We Offer" list. GETBusinessProducts clears it in onPreExecute and refills it in
     * onPostExecute; the adapter is built over this list, so a ListView click position indexes
     * straight into it.
     */
    ArrayList<ProductInfo> arrproProductInfo = new ArrayList<ProductInfo>();

    /**
     * The model for the whole screen. It comes from the intent, or is a blank placeholder holding
     * only an id; each details load overwrites its fields, and every action reads the business id
     * from it.
     */
    MyBusinesses myBusiness;
    /**
     * Container for the tag chips that AddTagsLayout rebuilds after each details load.
     */
    PredicateLayout predicateLayout;

    ScaleRatingBar simpleRatingBar;

    /**
     * The five per-star rating counts (Rating1StarCount to Rating5StarCount) from the last details
     * load, forwarded unchanged to the reviews screen.
     */
    String str_1 = "";
    String str_2 = "";
    String str_3 = "";
    String str_4 = "";
    String str_5 = "";
    TextView bevearge_dialog_tv_title;
    ImageView bevearge_dialog_iv_cancel;
    EditText ed_date;

    /**
     * Comments parsed from the response's top-level dtComments array. Cleared at the start of each
     * details load and passed whole to the reviews screen.
     */
    ArrayList<Comments> arr_comments = new ArrayList<>();
    /**
     * ThumbUpCount string from the latest details load. AddLikeTask uses whether it is empty to
     * choose the text it shows after a like.
     */
    String ThumbUpCount = "";
    /**
     * Becomes true when the details response reports the business as liked, or after a successful
     * AddLikeTask. While true, tapping the likes text does nothing, and no code in this class sets
     * it back to false.
     */
    boolean is_liked = false;
    /**
     * These flags record only whether the matching extra is present; the extras' values are never
     * read.
     */
    boolean from_search_business = false;
    boolean from_shortlisted_business = false;
    String isLive;
    /**
     * True when the screen was opened with a BUSINESSID extra. onResume then loads by
     * BUSINESSID_thirdparty, and a successful exit-as-admin opens ActivityNavigation before
     * finishing.
     */
    boolean is_thirdparty = false;
    String BUSINESSID_thirdparty = "";
    boolean fromotherprofile = false;
    /**
     * Set to true by AddToShortlist when its call succeeds and by RemoveFromShortlist when its
     * call completes.
     */
    boolean changesInShortlist_call = false;
    /**
     * "Yes" when both the device id and the profile name are known, otherwise "". It gates the
     * shortlist and request-call icons and the like, review and write-review actions.
     */
    String isLogin = "";
    /**
     * Created in onCreate after inItUi. The listeners that use it only fire after onCreate has
     * returned, so the later creation causes no problem.
     */
    private NetworkManager network;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessname);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().show();
        // The title is wrapped in a font tag so Html.fromHtml renders it white; setData later
        // replaces the app name with the business name in the same way.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getString(R.string.app_name) + "</font>"));

        options = new RequestOptions();
        options.isMemoryCacheable();
        options.placeholder(android.R.color.transparent);


        invalidateOptionsMenu();

        getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE);

        // Login counts as present only when both values are non-empty. For example, a device id
        // with an empty profile name gives isLogin "". This must run before inItUi, which reads
        // isLogin to show or hide the shortlist and request-call icons.
        if (!Common.device_id.equals("") && !Common.profileName.equals("")){
            isLogin = "Yes";
        }else {
            isLogin = "";
        }
        System.out.println("Common.device_id =" + Common.device_id + " Common.IsLogin="
                + Common.IsLogin + "Common.profileName= " + Common.profileName + " isLogin=" + isLogin);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref",
                MODE_PRIVATE);
        isLive = sharedPreferences.getString("isLive", "");

        // The intent must carry either a myBusiness Serializable or a BUSINESSID string. With
        // neither, myBusiness stays null and onResume's non-third-party branch dereferences it.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("FromSearchBusiness")) {
                from_search_business = true;
            }
            if (getIntent().hasExtra("from_shortlisted_business")) {
                from_shortlisted_business = true;
            }
            if (getIntent().hasExtra("fromotherprofile")) {
                fromotherprofile = true;
                System.out.println("fromotherprofile= " + fromotherprofile);
            }
            // The passed model is used only for its business id and any fields that the details
            // response does not overwrite.
            if (getIntent().hasExtra("myBusiness")) {
                myBusiness = (MyBusinesses) getIntent().getSerializableExtra("myBusiness");
            }
            // A BUSINESSID extra wins over a myBusiness extra because it is read second and
            // replaces the model. The placeholder is built from all-empty strings and only the id
            // is set, so every other field waits for the details response.
            if (getIntent().hasExtra("BUSINESSID")) {
                is_thirdparty = true;
                BUSINESSID_thirdparty = getIntent().getStringExtra("BUSINESSID");

                myBusiness = new MyBusinesses("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                myBusiness.setBusinessId(BUSINESSID_thirdparty);
            }
        }
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        card_view = (CardView) findViewById(R.id.card_view);
        // inItUi must run before setListeners, which attaches listeners to views that inItUi looks
        // up.
        inItUi();

        network = new NetworkManager(ActivityBusinessName.this);
        tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    }

                });

        setListeners();
       // Raised last, so the onResume that follows onCreate performs the first load.
       reload_businessdetails = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
            // The flag is cleared before the load starts, so a later onResume with no new trigger
            // does not fetch again.
            if (reload_businessdetails) {
                reload_businessdetails = false;
                if (network.isConnectedToInternet()) {
                    // The details task clears tags and comments in its onPreExecute but not
                    // images. Clearing ImagePaths here keeps a reload from appending a second copy
                    // of every path.
                    ImagePaths.clear();
                    // The task starts 500 ms after this resume. Its onPostExecute and setData call
                    // setVisible on the menu item fields, which exist only after
                    // onCreateOptionsMenu or onPrepareOptionsMenu has run.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A page opened by BUSINESSID loads by that id; otherwise the id comes
                            // from the model passed in the intent.
                            if (is_thirdparty) {
                                new GETBusinessDetails(BUSINESSID_thirdparty).execute();
                            } else {
                                new GETBusinessDetails(myBusiness.getBusinessId()).execute();
                            }
                        }
                    },500);
                } else {
                    // When offline the flag is already cleared, so a later onResume reloads only
                    // if the flag has been set true again.
                    Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        // When ActivityAddProduct's static flag is set, it is cleared and only the product list is
        // fetched again. On a resume where both flags are set, this fetch runs alongside the
        // delayed details load, which itself chains another products fetch.
        if (ActivityAddProduct.AddProductWebServiceCall) {
            ActivityAddProduct.AddProductWebServiceCall = false;
            new GETBusinessProducts().execute();
        }
    }

    public void setListeners() {

        // Opens the bottom sheet that takes a product or service name and posts it with
        // AddProductTask.
        tv_add_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        showDialogBeverages();
                }
            });
        bt_importproduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        // The clicked position indexes arrproProductInfo, which is the adapter's data. The extras
        // also carry the owner flag and the tag and image lists from the last details load.
        listView_WeOffer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ActivityBusinessName.this, ActivityProductDetails.class);
                    intent.putExtra("myBusiness", myBusiness);
                    intent.putExtra("BusinessProduct",arrproProductInfo.get(position));
                    intent.putExtra("is_Owner",is_Owner);
                    intent.putExtra("Businesstagsnames", TagName);
                    intent.putExtra("BusinesstagsIds", TagId);
                    intent.putExtra("BusinessImages",ImagePaths);
                    startActivity(intent);
                }
            });

        listView_WeOffer.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    System.out.println("onScrollStateChanged call");
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // tv_editbusiness is used only for its window token, so the keyboard can be hidden
                // before the screen finishes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tv_editbusiness.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                return true;
            // Deleting needs a confirmation; only "Yes" starts DeleteBusiness, and "No" just
            // closes the dialog.
            case R.id.deletebusiness:
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBusinessName.this);
                builder.setTitle("Delete Business");
                builder.setMessage("Are you sure?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                       new DeleteBusiness().execute();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            // Same confirm-then-run pattern as delete; "Yes" starts Exit_As_A_Admin.
            case R.id.exit_as_a_admin:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(ActivityBusinessName.this);
                builder2.setTitle("Exit As An Admin");
                builder2.setMessage("Are You Sure To Exit This Business As An Admin?");
                builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new Exit_As_A_Admin().execute();
                    }
                });
                builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert2 = builder2.create();
                alert2.show();
                return true;
                case R.id.isSomethingWrong:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(ActivityBusinessName.this);
                builder3.setTitle("Alert");
                builder3.setMessage("Something Wrong here tell Us!");
                builder3.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder3.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert3 = builder3.create();
                alert3.show();
                return true;

            // Passes only the business id; the admin screen works from that.
            case R.id.manageadmin:
                Intent addadmin = new Intent(ActivityBusinessName.this, ActivityManageAdmins.class);
                addadmin.putExtra("BusinessId", myBusiness.getBusinessId());
                startActivity(addadmin);
                return true;
            case R.id.share_business_link:
                // Clears the reload flag so a return from the share chooser does not trigger a
                // reload. The shared text is the share URL followed by "/B/" and the serial
                // number; with a serial of 1042 it ends in "/B/1042".
                reload_businessdetails = false;

                String shareUrl = Common.shareUrl;
                String shareData = shareUrl + "/B" + "/" + myBusiness.getBusinessSerialNumber();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareData);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads a business by id and applies the response to the screen. Each instance serves one
     * load; the network call runs in doInBackground and all view and model updates happen in
     * onPostExecute on the UI thread.
     */
    public class GETBusinessDetails extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject, data;
        String getStatus = "";
        String Business_id = "";
        String PRID = "", PRDATE = "", RatingId = "", ParentRatingId = "", StarCount = "", Comment = "",
                AddedDate = "", AddedBy = "", ImageCount = "", CommentLevel = "", level = "", path = "",
                FirstName = "", LastName = "", ImageId = "", OriginalImage = "", MediumImage = "", ThumbImage = "", FolderName = "";

        /**
         * The id is fixed when the task is built, so later changes to myBusiness do not affect the
         * request.
         */
        public GETBusinessDetails(String business_id) {
            this.Business_id = business_id;
        }

        @Override
        protected void onPreExecute() {
            // Tags and comments are cleared here, on the UI thread, before the request starts, so
            // the lists are refilled rather than appended to; images are cleared by onResume
            // instead.
            progressDialog.show();
            TagId.clear();
            TagName.clear();
            arr_comments.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            data = null;

            // The body is a form-encoded string, for example
            // "Action=getbusinessdetails&WSParam=<param>&DeviceId=<id>&BusinessId=77". Values are
            // joined exactly as held.
            String urlParameters = "Action=getbusinessdetails&WSParam="+Common.WsParam+"&DeviceId="+Common.device_id+"&BusinessId="+Business_id+"";
            System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // setDoOutput makes the connection send the body written below as the POST
                // payload.
                connection.setRequestMethod("POST");

                connection.setDoOutput(true);
                DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.writeBytes(urlParameters);
                dataOutputStream.flush();
                dataOutputStream.close();

                int responseCode = connection.getResponseCode();
                // Only a 200 response is read. Any other code leaves jsonObject null and getStatus
                // "", which onPostExecute treats as failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {  //success
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder1 = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line response is joined into one
                    // string; JSON parsing is unaffected because line breaks are only whitespace
                    // there.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder1.append(line);
                    }

                    String response = stringBuilder1.toString();

                    bufferedReader.close();
                    System.out.println("Action=mybusinesslist Response ==" + response);

                    // A body that is not JSON, or one without "status", throws here and leaves
                    // getStatus "", which is handled as failure.
                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                } else {
                    //Failure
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
        protected void onPostExecute(Void result) {
            // getStatus() is the task's own state, which is not null, so this block runs on every
            // completion; success is decided by the string field getStatus compared below.
            if (getStatus() != null) {
                try {
                    if (getStatus.equals("true")) {
                        // This local data shadows the task's data field, which stays null.
                        JSONObject data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtBusiness");
                        // Each dtBusiness entry overwrites the same myBusiness fields, so if the
                        // array holds several entries, the last one that parses wins.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry has its own try, so one bad entry is skipped without
                            // ending the load. Every required key is read before the first setter,
                            // so a missing key leaves myBusiness untouched for that entry.
                            try {
                                String string1 = jsonArray.get(i).toString();
                                JSONObject jsonObjectNew = new JSONObject(string1);
                                String AreaId = "";
                                String AreaName = "";
                                String BusinessAddress = "";
                                String BusinessId = "";
                                String BusinessName = "";
                                String BusinessStatus = "";
                                String BusinessTypeId = "";
                                String CityId = "";
                                String CityName = "";
                                String ContactNo1 = "";
                                String ContactNo2 = "";
                                String CountryId = "";
                                String CountryName = "";
                                String CreatedBy = "";
                                String CreatedByName = "";
                                String CreatedDate = "";
                                String DefaultImageId = "";
                                String Email = "";
                                String landmark = "";
                                String Latitude = "";
                                String Longitude = "";
                                String MobileMidImageName = "";
                                String OriginalImageName = "";
                                String Owner = "";
                                String PhotoCount = "";
                                String Pincode = "";
                                String StateId = "";
                                String StateName = "";
                                String ThumbImageName = "";
                                String UpdatedBy = "";
                                String UpdatedByName = "";
                                String WebMidImageName = "";
                                String Website = "";
                                String isPaid = "";
                                String AvgRating = "";
                                String RatingCount = "";
                                String TotalRates = "";
                                String BusinessSerialNumber = "";
                                String ThumbDownCount = "";
                                String ThumbUpCount = "";
                                String BusinessImages = "";
                                String BusinessTags = "";
                                String SubscriptionEndDate = "";
                                String isAdmin = "";
                                String isOwner = "";
                                String DistrictId = "";
                                String DistrictName = "";
                                String TalukaId = "";
                                String TalukaName = "";
                                String ProductCount ="";
                                String PaymentOption = "";
                                String BusinessCategoryId = "";
                                String OtherLink1 ="";
                                String OtherLink2 ="";
                                String NatureOfBusinessName ="";
                                String VisitCount ="";
                                String isShortlisted ="0";
                                String ImageFolderFileName ="";

                                AreaId = jsonObjectNew.getString("AreaId");
                                AreaName = jsonObjectNew.getString("AreaName");
                                BusinessAddress = jsonObjectNew.getString("BusinessAddress");
                                BusinessId = jsonObjectNew.getString("BusinessId");
                                BusinessName = jsonObjectNew.getString("BusinessName");
                                BusinessStatus = jsonObjectNew.getString("BusinessStatus");
                                BusinessTypeId = jsonObjectNew.getString("BusinessTypeId");
                                CityId = jsonObjectNew.getString("CityId");
                                CityName = jsonObjectNew.getString("CityName");
                                ContactNo1 = jsonObjectNew.getString("ContactNo1");
                                ContactNo2 = jsonObjectNew.getString("ContactNo2");
                                CountryId = jsonObjectNew.getString("CountryId");
                                CountryName = jsonObjectNew.getString("CountryName");
                                CreatedBy = jsonObjectNew.getString("CreatedBy");
                                CreatedByName = jsonObjectNew.getString("CreatedByName");
                                CreatedDate = jsonObjectNew.getString("CreatedDate");
                                DefaultImageId = jsonObjectNew.getString("DefaultImageId");
                                Email = jsonObjectNew.getString("Email");
                                landmark = jsonObjectNew.getString("landmark");
                                Latitude = jsonObjectNew.getString("Latitude");
                                Longitude = jsonObjectNew.getString("Longitude");
                                MobileMidImageName = jsonObjectNew.getString("MobileMidImageName");
                                OriginalImageName = jsonObjectNew.getString("OriginalImageName");
                                Owner = jsonObjectNew.getString("Owner");
                                PhotoCount = jsonObjectNew.getString("PhotoCount");
                                Pincode = jsonObjectNew.getString("Pincode");
                                StateId = jsonObjectNew.getString("StateId");
                                StateName = jsonObjectNew.getString("StateName");
                                ThumbImageName = jsonObjectNew.getString("ThumbImageName");
                                UpdatedBy = jsonObjectNew.getString("UpdatedBy");
                                UpdatedByName = jsonObjectNew.getString("UpdatedByName");
                                WebMidImageName = jsonObjectNew.getString("WebMidImageName");
                                Website = jsonObjectNew.getString("Website");
                                isPaid = jsonObjectNew.getString("isPaid");
                                AvgRating = jsonObjectNew.getString("AvgRating");
                                RatingCount = jsonObjectNew.getString("RatingCount");
                                TotalRates = jsonObjectNew.getString("TotalRates");
                                BusinessSerialNumber = jsonObjectNew.getString("BusinessSerialNumber");
                                ThumbDownCount = jsonObjectNew.getString("ThumbDownCount");
                                ThumbUpCount = jsonObjectNew.getString("ThumbUpCount");
                                DistrictId = jsonObjectNew.getString("DistrictCountyId");
                                DistrictName = jsonObjectNew.getString("DistrictCountyName");
                                TalukaId = jsonObjectNew.getString("SubDistrictCountyId");
                                TalukaName = jsonObjectNew.getString("SubDistrictCountyName");
                            // Optional keys keep their defaults when absent: "" for most, and "0"
                            // for isShortlisted, which setData shows as not shortlisted.
                            if (jsonObjectNew.has("ProductCount")){
                                ProductCount = jsonObjectNew.getString("ProductCount");
                            }
                                if (jsonObjectNew.has("SubscriptionEndDate")) {
                                    SubscriptionEndDate = jsonObjectNew.getString("SubscriptionEndDate");
                                }
                                if (jsonObjectNew.has("BusinessImages")) {
                                    BusinessImages = jsonObjectNew.getString("BusinessImages");
                                }
                                if (jsonObjectNew.has("BusinessTags")) {
                                    BusinessTags = jsonObjectNew.getString("BusinessTags");
                                }
                                if (jsonObjectNew.has("isAdmin")) {
                                    isAdmin = jsonObjectNew.getString("isAdmin");
                                }
                                if (jsonObjectNew.has("isOwner")){
                                    isOwner = jsonObjectNew.getString("isOwner");
                                }
                                if (jsonObjectNew.has("PaymentOption")){
                                    PaymentOption = jsonObjectNew.getString("PaymentOption");
                                }
                                jsonObjectNew.has("BusinessCategoryId");
                                if (jsonObjectNew.has("OtherLink1")){
                                    OtherLink1 = jsonObjectNew.getString("OtherLink1");
                                }
                                if (jsonObjectNew.has("OtherLink2")){
                                    OtherLink2 = jsonObjectNew.getString("OtherLink2");
                                }
                                if (jsonObjectNew.has("NatureOfBusinessName")){
                                    NatureOfBusinessName = jsonObjectNew.getString("NatureOfBusinessName");
                                }
                                if (jsonObjectNew.has("VisitCount")){
                                    VisitCount = jsonObjectNew.getString("VisitCount");
                                }
                                if (jsonObjectNew.has("isShortlisted")){
                                    isShortlisted = jsonObjectNew.getString("isShortlisted");
                                }
                                // ImageFolderName is required, unlike the has-guarded keys above;
                                // it becomes part of every business image URL.
                                ImageFolderFileName = jsonObjectNew.getString("ImageFolderName");


                                // Setters run only after every required read above has succeeded,
                                // so a failed entry never leaves a half-updated model.
                                myBusiness.setAreaId(AreaId);
                                myBusiness.setAreaName(AreaName);
                                myBusiness.setBusinessAddress(BusinessAddress);
                                myBusiness.setBusinessId(BusinessId);
                                myBusiness.setBusinessName(BusinessName);
                                myBusiness.setBusinessStatus(BusinessStatus);
                                myBusiness.setBusinessTypeId(BusinessTypeId);
                                myBusiness.setCityId(CityId);
                                myBusiness.setCityName(CityName);
                                myBusiness.setContactNo1(ContactNo1);
                                myBusiness.setContactNo2(ContactNo2);
                                myBusiness.setCountryId(CountryId);
                                myBusiness.setCountryName(CountryName);
                                myBusiness.setCreatedBy(CreatedBy);
                                myBusiness.setCreatedByName(CreatedByName);
                                myBusiness.setCreatedDate(CreatedDate);
                                myBusiness.setDefaultImageId(DefaultImageId);
                                myBusiness.setEmail(Email);
                                myBusiness.setLandmark(landmark);
                                myBusiness.setLatitude(Latitude);
                                myBusiness.setLongitude(Longitude);
                                myBusiness.setMobileMidImageName(MobileMidImageName);
                                myBusiness.setOriginalImageName(OriginalImageName);
                                myBusiness.setOwner(Owner);
                                myBusiness.setPhotoCount(PhotoCount);
                                myBusiness.setPincode(Pincode);
                                myBusiness.setStateId(StateId);
                                myBusiness.setStateName(StateName);
                                myBusiness.setThumbImageName(ThumbImageName);
                                myBusiness.setUpdatedBy(UpdatedBy);
                                myBusiness.setUpdatedByName(UpdatedByName);
                                myBusiness.setWebMidImageName(WebMidImageName);
                                myBusiness.setWebsite(Website);
                                myBusiness.setBusinessImages(BusinessImages);
                                myBusiness.setBusinessTags(BusinessTags);
                                myBusiness.setIsPaid(isPaid);
                                myBusiness.setSubscriptionEndDate(SubscriptionEndDate);
                                myBusiness.setAvgRating(AvgRating);
                                myBusiness.setRatingCount(RatingCount);
                                myBusiness.setTotalRates(TotalRates);
                                myBusiness.setBusinessSerialNumber(BusinessSerialNumber);
                                myBusiness.setThumbUpCount(ThumbUpCount);
                                myBusiness.setThumbDownCount(ThumbDownCount);
                                myBusiness.setIsAdmin(isAdmin);
                                myBusiness.setIsOwner(isOwner);
                                myBusiness.setPaymentOption(PaymentOption);
                                myBusiness.setBusinessCategoryId(BusinessCategoryId);
                                myBusiness.setOtherLink1(OtherLink1);
                                myBusiness.setOtherLink2(OtherLink2);
                                myBusiness.setBusinessCategoryName(NatureOfBusinessName);
                                myBusiness.setDistrictId(DistrictId);
                                myBusiness.setDistrictName(DistrictName);
                                myBusiness.setTalukaId(TalukaId);
                                myBusiness.setTalukaName(TalukaName);
                                myBusiness.setProductCount(ProductCount);
                                myBusiness.setVisitCount(VisitCount);
                                myBusiness.setIsShortlisted(isShortlisted);
                                // A missing RequestACallId falls back to "0", which setData and
                                // the call-back tap read as no call requested yet.
                                myBusiness.setRequestACallId(jsonObjectNew.optString("RequestACallId", "0"));
                                myBusiness.setImageFolderName(ImageFolderFileName);
                                // These are read after the model setters, so a missing star-count
                                // key ends this entry with the model already updated but some of
                                // str_1 to str_5 still holding their earlier values.
                                str_1 = jsonObjectNew.getString("Rating1StarCount");
                                str_2 = jsonObjectNew.getString("Rating2StarCount");
                                str_3 = jsonObjectNew.getString("Rating3StarCount");
                                str_4 = jsonObjectNew.getString("Rating4StarCount");
                                str_5 = jsonObjectNew.getString("Rating5StarCount");

                                // OtherLink1 and OtherLink2 are read again with getString; here a
                                // missing key throws, although the has-guarded reads above
                                // accepted its absence.
                                String OtherLink1w = jsonObjectNew.getString("OtherLink1");
                                String OtherLink2w = jsonObjectNew.getString("OtherLink2");
                                myBusiness.setOtherLink1(OtherLink1w);
                                myBusiness.setOtherLink2(OtherLink2w);

                                 // Assigns the local and the activity field together, so
                                 // AddLikeTask later sees this count. A count of 12 shows "Likes
                                 // 12 "; an empty count leaves the earlier text in place.
                                 ActivityBusinessName.this.ThumbUpCount = ThumbUpCount = jsonObjectNew.getString("ThumbUpCount");
                                 jsonObjectNew.getString("ThumbDownCount");
                                if (!ThumbUpCount.equalsIgnoreCase("")){

                                    tv_likes.setText("Likes "+ThumbUpCount+" ");
                                }

                                myBusiness.setBusinessCategoryId("");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The top-level isOwner and isAdmin override the per-entry values already
                        // copied into the model. Both keys are required: if either is missing,
                        // control jumps to the outer catch and setData is skipped.
                        is_Owner = data.getString("isOwner");
                        is_Admin = data.getString("isAdmin");
                        myBusiness.setIsOwner(is_Owner);
                        myBusiness.setIsAdmin(is_Admin);

                        // This only turns the liked state on; a "false" here leaves the background
                        // and is_liked as they were.
                        String isLiked = data.getString("isBusinessLiked");
                        if (isLiked.equalsIgnoreCase("true")){
                            ll_like.setBackground(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.liked_border));
                            is_liked = true;
                        }

                        System.out.println("is_Owner222 = "+is_Owner+" is_Admin= "+is_Admin
                                );
                        // Owners get the edit-business link with its view1 divider and the
                        // add-product link.
                        if(is_Owner.equalsIgnoreCase("true")) {
                            tv_editbusiness.setVisibility(View.VISIBLE);
                            view1.setVisibility(View.VISIBLE);

                            tv_add_product.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.GONE);
                        }else {
                            tv_editbusiness.setVisibility(View.GONE);
                            view1.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                            tv_add_product.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                        }
                       // Manage Admins is shown only to the owner. item is null until
                       // onCreateOptionsMenu has run, which this line relies on.
                       if (is_Owner.equalsIgnoreCase("true")) {
                           item.setVisible(true);
                       }else {
                           item.setVisible(false);
                       }
                       // After this block the add-product link is visible for an owner or an admin
                       // and the report item is hidden for both. For example, with admin "true"
                       // and owner "false", add-product shows, edit-business stays hidden, and
                       // Exit As An Admin is turned on below.
                       if (is_Admin.equalsIgnoreCase("true") || is_Owner.equalsIgnoreCase("true")) {
                           isSomethingWrong.setVisible(false);
                           tv_add_product.setVisibility(View.VISIBLE);
                           view2.setVisibility(View.GONE);
                       }else {
                           isSomethingWrong.setVisible(true);
                           tv_add_product.setVisibility(View.GONE);
                           view2.setVisibility(View.GONE);
                       }

                        String isPaid = myBusiness.getIsPaid();

                        myBusiness.setIsPaid(isPaid);
                        simpleRatingBar.setVisibility(View.VISIBLE);
                        tv_reviews.setVisibility(View.VISIBLE);
                        tv_write_review.setVisibility(View.VISIBLE);
                        String SubscriptionEndDate = myBusiness.getSubscriptionEndDate();

                        // Delete is shown only to owners. Exit As An Admin is turned on only for a
                        // non-owner admin; for someone who is neither, that item keeps whatever
                        // visibility it already had.
                        if (is_Owner.equalsIgnoreCase("true")) {
                            item.setVisible(true);
                            itemDeleteBusiness.setVisible(true);
                        }else {
                            item.setVisible(false);
                            itemDeleteBusiness.setVisible(false);
                            if (is_Admin.equalsIgnoreCase("true")) {
                                itemExitAsAAdmin.setVisible(true);
                            }
                        }
                        // Re-reads the data object into the local variable before the tag and
                        // image arrays are taken from it.
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtTags");

                        // A tag entry missing TagId or TagName is skipped alone; because both
                        // reads come before either add, the two lists stay aligned by index.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                String string = jsonArray.get(i).toString();
                                JSONObject jsonObjectTagsNew = new JSONObject(string);
                                String TagId = jsonObjectTagsNew.getString("TagId");
                                String TagName = jsonObjectTagsNew.getString("TagName");
                                ActivityBusinessName.this.TagId.add(TagId);
                                ActivityBusinessName.this.TagName.add(TagName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Rebuilds the chip row from the lists just filled; it clears old chips
                        // first.
                        AddTagsLayout();
                        // dtImages is required; if it is missing, the outer catch skips the image
                        // list, the comments and setData, and the page keeps its earlier values.
                        jsonArrayImagePaths = data.getJSONArray("dtImages");

                        for (int i = 0; i < jsonArrayImagePaths.length(); i++) {
                            try {
                                String string = jsonArrayImagePaths.get(i).toString();
                                JSONObject jsonObjectNew = new JSONObject(string);
                                String OriginalImageName = jsonObjectNew.getString("OriginalImageName");
                                // For a folder "F1", business id 77 and image "a.jpg", the path is
                                // Common.ProfileImage followed by "Business_Images/F1/77/a.jpg".
                                String FinalImagePath = Common.ProfileImage + "Business_Images/" + myBusiness.getImageFolderName() + "/" + myBusiness.getBusinessId() + "/" + OriginalImageName;
                                ImagePaths.add(FinalImagePath);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Shows "1/3" for three images as a hint on the thumbnail; the pager
                        // dialog shows its own counter on each page.
                        if (ImagePaths.size() >0){
                            tvcount.setVisibility(View.VISIBLE);
                            tvcount.setText("1" + "/" + ImagePaths.size());
                        } else {
                            tvcount.setVisibility(View.INVISIBLE);
                        }

                        // Comments are read from the top-level object, not from data, and are
                        // optional. Every comment field is required: one missing key throws to the
                        // outer catch, which leaves the comment list partly filled and skips
                        // setData.
                        if (jsonObject.has("dtComments")) {
                            JSONArray jsonArrayComments = jsonObject.getJSONArray("dtComments");
                            for (int i = 0; i < jsonArrayComments.length(); i++) {
                                JSONObject jsonObjectComments = jsonArrayComments.getJSONObject(i);

                                PRID = jsonObjectComments.getString("PRID");
                                PRDATE = jsonObjectComments.getString("PRDATE");
                                RatingId = jsonObjectComments.getString("RatingId");
                                ParentRatingId = jsonObjectComments.getString("ParentRatingId");
                                StarCount = jsonObjectComments.getString("StarCount");
                                Comment = jsonObjectComments.getString("Comment");
                                AddedDate = jsonObjectComments.getString("AddedDate");
                                AddedBy = jsonObjectComments.getString("AddedBy");
                                ImageCount = jsonObjectComments.getString("ImageCount");
                                CommentLevel = jsonObjectComments.getString("CommentLevel");
                                level = jsonObjectComments.getString("level");
                                path = jsonObjectComments.getString("path");
                                FirstName = jsonObjectComments.getString("FirstName");
                                LastName = jsonObjectComments.getString("LastName");
                                ImageId = jsonObjectComments.getString("ImageId");
                                OriginalImage = jsonObjectComments.getString("OriginalImage");
                                MediumImage = jsonObjectComments.getString("MediumImage");
                                ThumbImage = jsonObjectComments.getString("ThumbImage");
                                FolderName = jsonObjectComments.getString("FolderName");
                                // The task fields are reused as scratch variables for each
                                // comment, and their values are copied into a new Comments object
                                // on each pass.
                                arr_comments.add(new Comments(PRID, PRDATE, RatingId, ParentRatingId, StarCount, Comment,
                                        AddedDate, AddedBy, ImageCount, CommentLevel, level, path,
                                        FirstName, LastName, ImageId, OriginalImage, MediumImage, ThumbImage, FolderName));
                            }
                        }
               // setData runs only after the business, tags, images and comments have all parsed,
               // so a parse error anywhere above leaves the page as it was.
               setData();
                    } else {
                        //something went wrong
                        Toast.makeText(ActivityBusinessName.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
    // On every completion, whether the load succeeded, failed or threw, the dialog closes and the
    // product list is fetched using whatever id myBusiness now holds.
    progressDialog.cancel();
            new GETBusinessProducts().execute();
        }
    }
    /**
     * Fetches the product list for the current business and rebinds the "We Offer" list. It is
     * started after each details load, when ActivityAddProduct's flag is set on resume, and after
     * a successful AddProductTask.
     */
    public class GETBusinessProducts extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject, data;
        String getStatus = "";

        @Override
        protected void onPreExecute() {
            // Clearing on the UI thread before the request means a failed fetch leaves the list
            // empty rather than stale once the adapter next refreshes.
            if (arrproProductInfo!=null){
                arrproProductInfo.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            data = null;

            // Requests page 1 with 500 items per page; no later pages are requested.
            String urlParameters = "Action=getbusinessproducts&"+"WSParam="+Common.WsParam+"&DeviceId="+Common.device_id+"&BusinessId="+myBusiness.getBusinessId()+
            "&ItemPerPage=500&pageNo=1";
            System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");

                connection.setDoOutput(true);
                DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.writeBytes(urlParameters);
                dataOutputStream.flush();
                dataOutputStream.close();

                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {  //success
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder1 = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder1.append(line);
                    }

                    String response = stringBuilder1.toString();

                    bufferedReader.close();
                    System.out.println("business products Response ==" + response);

                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                } else {
                    //Failure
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
        protected void onPostExecute(Void result) {

            if (getStatus() != null) {

                try {

                // Anything but the exact string "true", including the "" left by a network or
                // parse failure, leaves the list as cleared in onPreExecute.
                if (getStatus.equals("true")) {

                    data = jsonObject.getJSONObject("data");
                    jsonArray = data.getJSONArray("dtData");

                    // Each dtData entry becomes one ProductInfo. A missing required key drops only
                    // that product, and the rest are still added.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            String string1 = jsonArray.get(i).toString();
                            JSONObject jsonObjectNew = new JSONObject(string1);

                            String AddedBy = jsonObjectNew.getString("AddedBy");
                            String AddedByName = jsonObjectNew.getString("AddedByName");
                            String AddedDate = jsonObjectNew.getString("AddedDate");
                            String BusinessId = jsonObjectNew.getString("BusinessId");
                            String BusinessXProductId = jsonObjectNew.getString("BusinessXProductId");
                            String DefaultImageId = jsonObjectNew.getString("DefaultImageId");
                            String MobileMidImageName = jsonObjectNew.getString("MobileMidImageName");
                            String OriginalImageName = jsonObjectNew.getString("OriginalImageName");
                            String PhotoCount = jsonObjectNew.getString("PhotoCount");
                            String ProductDescription = jsonObjectNew.getString("ProductDescription");
                            String ProductId = jsonObjectNew.getString("ProductId");
                            String ProductImages = jsonObjectNew.getString("ProductImages");
                            String ProductName = jsonObjectNew.getString("ProductName");
                            String ProductTags = jsonObjectNew.getString("ProductTags");
                            String RowNum = jsonObjectNew.getString("RowNum");
                            String ThumbImageName = jsonObjectNew.getString("ThumbImageName");
                            String WebMidImageName = jsonObjectNew.getString("WebMidImageName");
                            String ImageFolderName = jsonObjectNew.getString("ImageFolderName");
                            String BrandId = jsonObjectNew.getString("BrandId");
                            String ManufacturerId = jsonObjectNew.getString("ManufacturerId");
                            String UnitPriceCurrencyId = jsonObjectNew.getString("UnitPriceCurrencyId");
                            String UnitId = jsonObjectNew.getString("UnitId");
                            String PackageQty = jsonObjectNew.getString("PackageQty");
                            String Dimension = jsonObjectNew.getString("Dimension");
                            String Color = jsonObjectNew.getString("Color");
                            String UnitValue = jsonObjectNew.getString("UnitValue");
                            String UnitPrice = jsonObjectNew.getString("UnitPrice");
                            String SaleRate = jsonObjectNew.getString("SaleRate");
                            String ProductMRP = jsonObjectNew.getString("ProductMRP");
                            String DiscountType = jsonObjectNew.getString("DiscountType");
                            String Discount = jsonObjectNew.getString("Discount");
                            String PerUnitPrice = jsonObjectNew.getString("PerUnitPrice");
                            String BrandName = jsonObjectNew.getString("BrandName");
                            String ManufacturerName = jsonObjectNew.getString("ManufacturerName");
                            String CurrencyNameSymbol = jsonObjectNew.getString("CurrencyNameSymbol");
                            String UnitName = jsonObjectNew.getString("UnitName");
                            String ImageFolderNameMaster = jsonObjectNew.getString("ImageFolderNameMaster");
                            String MobileMidImageNameMaster = jsonObjectNew.getString("MobileMidImageNameMaster");
                            String ProductBarcode = jsonObjectNew.getString("ProductBarcode");
                            String ProductASINNo = jsonObjectNew.getString("ProductASINNo");
                            String ProductSKUNumber = jsonObjectNew.getString("ProductSKUNumber");
                            String MPN = jsonObjectNew.getString("MPN");
                            String Model = jsonObjectNew.getString("Model");
                            String PerUnitId = jsonObjectNew.getString("PerUnitId");
                            String PerUnitValue = jsonObjectNew.getString("PerUnitValue");
                            // ReleaseDate is the one optional key here and defaults to "".
                            String ReleaseDate = "";
                            if (jsonObjectNew.has("ReleaseDate")){
                                ReleaseDate = jsonObjectNew.getString("ReleaseDate");
                            }
                            String DepartmentId = jsonObjectNew.getString("DepartmentId");
                            String SectionId = jsonObjectNew.getString("SectionId");
                            String AdminCopiedImage = jsonObjectNew.getString("AdminCopiedImage");
                            String PerUnitName = jsonObjectNew.getString("PerUnitName");
                            String DepartmentName = jsonObjectNew.getString("DepartmentName");
                            String SectionName = jsonObjectNew.getString("SectionName");
                            String ImageFolderNameForUser = jsonObjectNew.getString("AdminImage");
                            String hasFeatures = jsonObjectNew.getString("hasFeatures");
                            String Features = jsonObjectNew.getString("Features");
                            // Every argument is a String, so the order must match ProductInfo's
                            // constructor exactly; swapping two arguments still compiles but puts
                            // values in the wrong fields.
                            productInfo = new ProductInfo(RowNum,BusinessXProductId,BusinessId,ProductId,ProductDescription,AddedBy,AddedByName,
                                    AddedDate,PhotoCount,ThumbImageName,OriginalImageName,MobileMidImageName,WebMidImageName,DefaultImageId,
                                    ProductName,ProductTags,ProductImages,ImageFolderName,BrandId,ManufacturerId,UnitPriceCurrencyId,UnitId,
                                    PackageQty,Dimension,Color,UnitValue,UnitPrice,SaleRate,ProductMRP,DiscountType,Discount,PerUnitPrice,BrandName,
                                    ManufacturerName,CurrencyNameSymbol,UnitName,ImageFolderNameMaster,MobileMidImageNameMaster,ProductBarcode,
                                    ProductASINNo,ProductSKUNumber,MPN,Model,PerUnitId,PerUnitValue,ReleaseDate,DepartmentId,SectionId,
                                    AdminCopiedImage,PerUnitName,DepartmentName,SectionName,ImageFolderNameForUser,hasFeatures,Features
                                    );

                            arrproProductInfo.add(productInfo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The heading is turned on once any product exists; this method never hides it
                    // again.
                    if (arrproProductInfo.size()>0){
                        tv_weOffer.setVisibility(View.VISIBLE);
                    }
                    // The second argument is "true" for an owner or admin and "false" otherwise;
                    // is_Owner is passed as well. A new adapter is built on every fetch over the
                    // same list object.
                    if (is_Owner.equalsIgnoreCase("true") || is_Admin.equalsIgnoreCase("true")) {
                        adapterProductInfo = new AdapterProductInfo(ActivityBusinessName.this, "true",is_Owner,arrproProductInfo);
                        listView_WeOffer.setAdapter(adapterProductInfo);
                        adapterProductInfo.notifyDataSetChanged();
                    }else {
                        adapterProductInfo = new AdapterProductInfo(ActivityBusinessName.this, "false",is_Owner,arrproProductInfo);
                        listView_WeOffer.setAdapter(adapterProductInfo);
                        adapterProductInfo.notifyDataSetChanged();
                    }
                } else {
                    //something went wrong
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
        }
    }
    public void inItUi() {
        // One dialog shared by most tasks; it is built here, before any task can show it.
        progressDialog = new ProgressDialog(ActivityBusinessName.this);
        progressDialog.setMessage("Please Wait");
        // Non-cancelable, so back presses cannot close it; it stays until a task dismisses or
        // cancels it.
        progressDialog.setCancelable(false);
        tv_businesname = this.findViewById(R.id.tv_businesname);

        tv_address = this.findViewById(R.id.tv_address);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        txtView_headercontactperson = (TextView) findViewById(R.id.txtView_headercontactperson);
        tvheading_contactno = (TextView) findViewById(R.id.tvheading_contactno);
        tv_contactno = (TextView) findViewById(R.id.tv_contactno);
        tv_website = (TextView) findViewById(R.id.tv_website);
        tv_reviews = (TextView) findViewById(R.id.tv_reviews);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tvcount = (TextView) findViewById(R.id.tvcount);
        tv_write_review = (TextView) findViewById(R.id.tv_write_review);
        ImgView_BusinessImg = this.findViewById(R.id.ImgView_BusinessImg);
        iv_shortlist = (ImageView) findViewById(R.id.iv_shortlist);
        iv_requestcall = (ImageView) findViewById(R.id.iv_requestcall);
         iv_verified = (ImageView) findViewById(R.id.iv_verified);
        bt_importproduct = (Button) findViewById(R.id.bt_importproduct);
        view2 = (View) findViewById(R.id.view2);
        view1 = (View) findViewById(R.id.view1);


        tv_viewcount = (TextView) findViewById(R.id.tv_viewcount);
        txtView_ContactPersonName = (TextView) findViewById(R.id.txtView_ContactPersonName);
        tv_contactno = (TextView) findViewById(R.id.tv_contactno);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_website = (TextView) findViewById(R.id.tv_website);
        tvlistingid = (TextView) findViewById(R.id.tvlistingid);
        tv_headingemail = (TextView) findViewById(R.id.tv_headingemail);
        tvwebsite = (TextView) findViewById(R.id.tvwebsite);
        tv_viweonmap = (TextView) findViewById(R.id.tv_viweonmap);
        tv_reviews = (TextView) findViewById(R.id.tv_reviews);
        simpleRatingBar = (ScaleRatingBar) findViewById(R.id.simpleRatingBar);
        tv_likes = (TextView) findViewById(R.id.tv_likes);
        tv_listingid = (TextView) findViewById(R.id.tv_listingid);
        tvotherlink1 = (TextView) findViewById(R.id.tvotherlink1);
        tv_otherlink1 = (TextView) findViewById(R.id.tv_otherlink1);
        tvotherlink2 = (TextView) findViewById(R.id.tvotherlink2);
        tv_otherlink2 = (TextView) findViewById(R.id.tv_otherlink2);
        tv_category = (TextView) findViewById(R.id.tv_category);
        ll_callabck = (LinearLayout) findViewById(R.id.ll_callabck);
        tvcategory = (TextView) findViewById(R.id.tvcategory);
        tv_editbusiness = (TextView) findViewById(R.id.tv_editbusiness);
        tv_add_product = (TextView) findViewById(R.id.tv_add_product);
        tv_weOffer = (TextView) findViewById(R.id.txtView_WeOffer);
                // Bound here because setListeners, which runs next, attaches click and scroll
                // listeners to it.
                listView_WeOffer = (ExpandableHeightListView)findViewById(R.id.listView_WeOffer);


        predicateLayout = (PredicateLayout) findViewById(R.id.lltags);


        // Shortlist and request-call icons only make sense with a login, so they are hidden when
        // isLogin is "".
        if (isLogin.equals("Yes")) {
            iv_shortlist.setVisibility(View.VISIBLE);
            iv_requestcall.setVisibility(View.VISIBLE);
        }else {
            iv_shortlist.setVisibility(View.GONE);
            iv_requestcall.setVisibility(View.GONE);
        }
        // A logged-in viewer who has not liked the business yet starts AddLikeTask when online;
        // once liked, a tap does nothing. Without a login, the tap opens mobile-number
        // verification.
        tv_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin.equals("Yes")) {
                        if (is_liked) {

                        }else {
                            if (network.isConnectedToInternet()) {
                                new AddLikeTask().execute();
                            } else {
                                Toast.makeText(ActivityBusinessName.this, "No internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        Intent intent = new Intent(ActivityBusinessName.this, ActivityVerifyMobileNumber.class);
                        startActivity(intent);
                    }

                }
            });
        // Clears the reload flag so returning from the reviews screen does not refetch the
        // business.
        tv_reviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload_businessdetails = false;
                    if (isLogin.equals("Yes")) {
                        boolean isAdmin = false;
                        // The model's owner and admin strings are set by the details load; before
                        // it finishes they may still be the "" of a placeholder, which counts as
                        // not admin.
                        if ( myBusiness.getIsOwner().equalsIgnoreCase("true") ||  myBusiness.getIsAdmin().equalsIgnoreCase("true")){
                            isAdmin = true;
                        }else {
                            isAdmin = false;
                        }
                        Intent intent = new Intent(ActivityBusinessName.this, ActivityCommentsReviews.class);
                        intent.putExtra("BusinessId", myBusiness.getBusinessId());
                        intent.putExtra("BusinessName", myBusiness.getBusinessName());
                        intent.putExtra("str_avg", myBusiness.getAvgRating());
                        intent.putExtra("str_basedon", myBusiness.getRatingCount());
                        // The per-star counts and the comment list come from the last details
                        // load, so the reviews screen opens without fetching them again.
                        intent.putExtra("str_1", str_1);
                        intent.putExtra("str_2", str_2);
                        intent.putExtra("str_3", str_3);
                        intent.putExtra("str_4", str_4);
                        intent.putExtra("str_5", str_5);
                        intent.putExtra("str_5", str_5);
                        intent.putExtra("Comments", arr_comments);
                        intent.putExtra("adminOrOwner", isAdmin);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(ActivityBusinessName.this, ActivityVerifyMobileNumber.class);
                        startActivity(intent);
                    }
                }
            });

        // Opens the writer for a top-level review: ParentRatingId "0", CommentLevel "1" and
        // isReply "No" mark it as a new review rather than a reply.
        tv_write_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin.equals("Yes")) {
                        Intent intent = new Intent(ActivityBusinessName.this, ActivityWriteReview.class);
                        intent.putExtra("BusinessId", myBusiness.getBusinessId());
                        intent.putExtra("ParentRatingId", "0");
                        intent.putExtra("CommentLevel", "1");
                        intent.putExtra("isReply", "No");
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(ActivityBusinessName.this, ActivityVerifyMobileNumber.class);
                        startActivity(intent);
                    }
                }
            });
        // Lets the list measure all its rows, so it sits at full height inside the page rather
        // than scrolling on its own.
        listView_WeOffer.setExpanded(true);
        tv_pay.setText("Pay Now");
        tv_editbusiness.setText("Edit Business");

        tv_reviews.setText("Reviews");
        tv_write_review.setText("Write Reviews");
        txtView_headercontactperson.setText("Contact Person : ");
        tvheading_contactno.setText("Contact No : ");
        tv_headingemail.setText("Email : ");
        tvwebsite.setText("Website : ");
        tv_listingid.setText("Listing Id : ");
        tv_viweonmap.setText("View On Map");
        tvcategory.setText("Nature Of Business : ");
        tvotherlink1.setText("Other Link 1 : ");
        tvotherlink2.setText("Other link 2 : ");
        tv_weOffer.setText("We Offer");
        // Sends the address shown in tv_email to any app that accepts message/rfc822, through a
        // chooser; if no app is found, a toast is shown instead.
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL  , new String[]{tv_email.getText().toString()});

                try {

                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ActivityBusinessName.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Draws the page from myBusiness after a successful details load. Every getter used here must
     * return non-null, because the results are compared with equals, and itemshare_business_link
     * must already be bound from the menu.
     */
    void setData() {

        // The action bar title becomes the business name, shown white through the same font-tag
        // markup as in onCreate.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + myBusiness.getBusinessName() + "</font>"));
        String businesname = getColoredSpanned(myBusiness.getBusinessName(), "#007AC1");
        tv_businesname.setText(myBusiness.getBusinessName());
        tvlistingid.setText(myBusiness.getBusinessSerialNumber());
        tv_otherlink1.setText(myBusiness.getOtherLink1());
        tv_otherlink2.setText(myBusiness.getOtherLink2());
        tv_category.setText(myBusiness.getBusinessCategoryName());

        // An empty link hides both the value and its label. Views hidden in setData are never made
        // visible again in this method, so a later reload with non-empty data keeps them hidden.
        if (myBusiness.getOtherLink1().equalsIgnoreCase("")){
            tv_otherlink1.setVisibility(View.GONE);
            tvotherlink1.setVisibility(View.GONE);
        }
        if (myBusiness.getOtherLink2().equalsIgnoreCase("")){
            tv_otherlink2.setVisibility(View.GONE);
            tvotherlink2.setVisibility(View.GONE);
        }

        // A rating count other than "" and "0" gets the primary color and the average on the bar;
        // otherwise the text turns gray, the bar shows 0 and the text reads "0 Review".
        if (!myBusiness.getRatingCount().equalsIgnoreCase("") && !myBusiness.getRatingCount().equalsIgnoreCase("0")) {
            if (isLogin != null && !isLogin.equalsIgnoreCase("")) {
                if (isLogin.equals("Yes")) {

                    tv_reviews.setVisibility(View.VISIBLE);
                }
            }
            tv_reviews.setTextColor(ContextCompat.getColor(ActivityBusinessName.this, R.color.colorPrimary));
            // AvgRating must parse as a float here; a NumberFormatException is not caught by the
            // JSONException handler around the setData call.
            simpleRatingBar.setRating(Float.parseFloat(myBusiness.getAvgRating()));
            // Singular only for exactly "1": "1 Review", but "12 Reviews".
            if (myBusiness.getRatingCount().equalsIgnoreCase("1")) {
                tv_reviews.setText(myBusiness.getRatingCount() + " Review");
            } else {
                tv_reviews.setText(myBusiness.getRatingCount() + " Reviews");
            }
        } else {
            if (isLogin != null && !isLogin.equalsIgnoreCase("")) {
                if (isLogin.equals("Yes")) {
                    tv_reviews.setVisibility(View.VISIBLE);

                }
            }
            tv_reviews.setTextColor(ContextCompat.getColor(ActivityBusinessName.this, R.color.gray));
            simpleRatingBar.setRating(0);
            tv_reviews.setText("0 Review");
        }

            // The rating bar, write-review link, like box and share item are turned on here for
            // every viewer, logged in or not.
            simpleRatingBar.setVisibility(View.VISIBLE);
        if (isLogin != null && !isLogin.equalsIgnoreCase("")) {
            if (isLogin.equals("Yes")) {
                tv_reviews.setVisibility(View.VISIBLE);

            }
        }            tv_write_review.setVisibility(View.VISIBLE);
            ll_like.setVisibility(View.VISIBLE);
            itemshare_business_link.setVisible(true);

        iv_verified.setVisibility(View.GONE);

        // The icon's tag mirrors isShortlisted, "0" for an empty heart and "1" for a filled one.
        // Any value other than "0" counts as shortlisted. The click handler below reads the tag,
        // not the model.
        if (myBusiness.getIsShortlisted().equalsIgnoreCase("0")) {
            iv_shortlist.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heart_empty));
            iv_shortlist.setTag("0");
        } else {
            iv_shortlist.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heart_filled));
            iv_shortlist.setTag("1");
        }

        // RequestACallId "0" means no call has been requested; any other value shows the filled
        // call-back icon.
        if (myBusiness.getRequestACallId().equalsIgnoreCase("0")) {
            iv_requestcall.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.callbackrequest_def));
            iv_requestcall.setTag("0");
        } else {
            iv_requestcall.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.callbackrequest));
            iv_requestcall.setTag("1");
        }

        // A tap starts InsertRequestCall only when no request exists and the device is online;
        // offline with no request, it does nothing. Once a request exists, the tap shows the
        // submitted toast instead.
        ll_callabck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myBusiness.getRequestACallId().equalsIgnoreCase("0")) {
                        if (network.isConnectedToInternet()) {
                            new InsertRequestCall(myBusiness.getBusinessId(),iv_requestcall).execute();
                        }
                    }else {
                        Toast.makeText(ActivityBusinessName.this, "Request Call Submitted", Toast.LENGTH_SHORT).show();
                    }


                }
            });

        // This listener is attached again on every setData, replacing the previous one; it toggles
        // based on the icon's current tag.
        iv_shortlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (iv_shortlist.getTag().toString().equalsIgnoreCase("0")) {
                        new AddToShortlist(myBusiness.getBusinessId()).execute();

                        // The model, icon, tag and toast change immediately, before the server
                        // answers. AddToShortlist reverts them if its call fails.
                        myBusiness.setIsShortlisted("1");
                        iv_shortlist.setImageDrawable(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.heart_filled));
                        iv_shortlist.setTag("1");
                        Toast.makeText(ActivityBusinessName.this, "Business Shortlisted", Toast.LENGTH_SHORT).show();
                    } else {
                        // Removal updates the model, icon, tag and toast at once;
                        // RemoveFromShortlist does not undo them whatever the server answers.
                        new RemoveFromShortlist(myBusiness.getBusinessId()).execute();
                        myBusiness.setIsShortlisted("0");
                        iv_shortlist.setImageDrawable(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.heart_empty));
                        iv_shortlist.setTag("0");
                        Toast.makeText(ActivityBusinessName.this, "Business removed frpm shortlisted", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        // Only the exact string "0" hides the count; an empty VisitCount shows " Views", and 57
        // shows "57 Views".
        if (myBusiness.getVisitCount().equalsIgnoreCase("0")){
                tv_viewcount.setVisibility(View.GONE);
        }else {

            tv_viewcount.setText(myBusiness.getVisitCount()+" Views");
            tv_viewcount.setVisibility(View.VISIBLE);
        }
        // Passes the whole model so the map screen can read the location from it.
        tv_viweonmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ActivityBusinessName.this, FragmentMapDummy.class);
                    i.putExtra("FromMyBusiness", "true");
                    i.putExtra("mybusiness", myBusiness);
                    i.putExtra("Businessname",myBusiness.getBusinessName());
                    startActivity(i);
                }
            });

        tv_add_product.setText("Add Product / Service");
        bt_importproduct.setText("Import Product / Service");
        // The edit link opens a two-choice dialog for details or photos, not the editor directly.
        tv_editbusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuccessDialog();
            }
        });
        // With no images, a tap only hides the counter; otherwise it opens the full-screen pager.
        ImgView_BusinessImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(ImagePaths.size() == 0) {
                    tvcount.setVisibility(View.INVISIBLE);
                } else {
                    createViewPagerDialog();
                }
            }
        });


        String businessAddress = myBusiness.getBusinessAddress();
        String getAreaName = myBusiness.getAreaName();
        String getCityName = myBusiness.getCityName();
        String getStateName = myBusiness.getStateName();
        String getCountryName = myBusiness.getCountryName();
        String getPincode = myBusiness.getPincode();


        // Each non-empty part gets its own separator, so empty parts leave no stray spaces or
        // commas in the middle.
        if(!getPincode.equals("")) {
            getPincode = "- " + getPincode;
        }
        if (!businessAddress.equals("")) {
            businessAddress = businessAddress + " ";
        }
        if (!getAreaName.equals("")) {
            getAreaName = getAreaName + " ";
        }
        // A city name holding "~" keeps only the trimmed text before it; "Springfield ~7" becomes
        // "Springfield".
        if (!getCityName.equals("")) {
            // drop anything after the "~" separator in the city name
            if (getCityName.contains("~")){
                getCityName = getCityName.substring(0, getCityName.toString().indexOf("~")).trim();
            }
            getCityName = getCityName + ", ";
        }
        if (!getStateName.equals("")) {
            getStateName = getStateName + ", ";
        }
        if (!getCountryName.equals("")) {
            getCountryName = getCountryName + " ";
        }
        // With address "12 Main Rd", area "Park", city "Springfield", state "State", country
        // "Country" and pincode "411001", the result is "12 Main Rd Park Springfield, State,
        // Country - 411001". trim removes trailing spaces only, so a city or state at the end
        // keeps its comma.
        String address = businessAddress + getAreaName + getCityName + getStateName + getCountryName + getPincode;

        tv_address.setText(address.trim());



            // An empty email or website hides both the value and its label.
            if (!myBusiness.getEmail().equals("")){
                tv_email.setText(myBusiness.getEmail());
            }else {
                tv_email.setVisibility(View.GONE);
                tv_headingemail.setVisibility(View.GONE);
            }
            if (!myBusiness.getWebsite().equals("")){
                tv_website.setText(myBusiness.getWebsite());
            }else {
                tv_website.setVisibility(View.GONE);
                tvwebsite.setVisibility(View.GONE);
            }

            // The Owner field is shown as the contact person, and both views are hidden when it is
            // empty.
            if(myBusiness.getOwner().equals("")) {
                txtView_ContactPersonName.setVisibility(View.GONE);
                txtView_headercontactperson.setVisibility(View.GONE);
            } else {
                txtView_ContactPersonName.setVisibility(View.VISIBLE);
                txtView_headercontactperson.setVisibility(View.VISIBLE);
                txtView_ContactPersonName.setText(myBusiness.getOwner());
            }
            // With a second number the line reads "111 / 222"; otherwise it shows the first number
            // alone.
            if (!myBusiness.getContactNo2().equalsIgnoreCase("")) {
                tv_contactno.setText(myBusiness.getContactNo1() + " / " + myBusiness.getContactNo2());
            } else {
                tv_contactno.setText(myBusiness.getContactNo1());
            }

            // The map link is hidden only when latitude or longitude equals the exact string
            // "0.0000000"; other forms such as "0" or "" still show it.
            if (myBusiness.getLatitude().equals("0.0000000") ||
                    myBusiness.getLongitude().equals("0.0000000")) {
                tv_viweonmap.setVisibility(View.INVISIBLE);
            } else {
                tv_viweonmap.setVisibility(View.VISIBLE);
            }

        // A thumbnail name shows the card and loads the image with the shared options; a null or
        // empty name hides the card and sets a fallback drawable.
        if (myBusiness.getThumbImageName() != null) {
            if (!myBusiness.getThumbImageName().equalsIgnoreCase("")) {

                card_view.setVisibility(View.VISIBLE);
                // Same URL layout as the gallery paths, but built from the thumbnail name.
                String imagePath = Common.ProfileImage + "Business_Images/" + myBusiness.getImageFolderName() + "/" + myBusiness.getBusinessId() + "/" + myBusiness.getThumbImageName();
                System.out.println("FinalImagePath-->" + imagePath);
                try {
                    Glide.with(this).setDefaultRequestOptions(options).load(imagePath).into(ImgView_BusinessImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                card_view.setVisibility(View.GONE);
                ImgView_BusinessImg.setImageResource(R.drawable.ic_launcher_background);
            }
        }else {
            card_view.setVisibility(View.GONE);
            ImgView_BusinessImg.setImageResource(R.drawable.ic_launcher_background);

        }

    }

    /**
     * Builds one clickable chip per entry in TagName; each chip opens a tag search for its own
     * text.
     */
    void AddTagsLayout() {
        // Removes the previous chips first, so a reload does not leave the old tags in the row
        // next to the new ones.
        predicateLayout.removeAllViews();

        for (int i = 0; i < TagName.size(); i++) {
            LayoutInflater vi = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.simple_txt_business, null);
            final TextView filter = (TextView) v.findViewById(R.id.filter);
            ImageView remove = (ImageView) v.findViewById(R.id.widget_title_icon);
            // The chip layout has a remove icon, which this read-only view hides.
            remove.setVisibility(View.GONE);
            final String tag = i + "";
            int index = tag.lastIndexOf(':');
            filter.setText(TagName.get(i));
            filter.setSingleLine(true);
            // The tag name is stored as the view's tag; the click listener reads it back from the
            // clicked view to build the search text.
            filter.setTag(TagName.get(i));
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityBusinessName.this, ActivityBusinessTagSearch.class);
                    intent.putExtra("SearchText", v.getTag().toString());
                    startActivity(intent);
                }
            });

            predicateLayout.addView(v, new ViewGroup.LayoutParams(2, 0));
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The framework calls this each time the menu is prepared, so the fields are bound again
        // and titles reset; share and report are set visible each time, while the other items keep
        // their current visibility.
        item = menu.findItem(R.id.manageadmin);
        item.setTitle("Manage Admins");
        itemDeleteBusiness = menu.findItem(R.id.deletebusiness);
        itemDeleteBusiness.setTitle("Delete Business");
        itemExitAsAAdmin = menu.findItem(R.id.exit_as_a_admin);
        itemExitAsAAdmin.setTitle("Exit As An Admin");
        itemshare_business_link = menu.findItem(R.id.share_business_link);
        itemshare_business_link.setTitle("Share This Link");
        itemshare_business_link.setVisible(true);
        isSomethingWrong = menu.findItem(R.id.isSomethingWrong);
        isSomethingWrong.setTitle("Report Business");
        isSomethingWrong.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_addadmin and binds the item fields that the details task and setData later
        // use.
        getMenuInflater().inflate(R.menu.menu_addadmin, menu);
       item = menu.findItem(R.id.manageadmin);
        item.setTitle("Manage Admins");
        itemDeleteBusiness = menu.findItem(R.id.deletebusiness);
        itemDeleteBusiness.setTitle("Delete Business");
        itemExitAsAAdmin = menu.findItem(R.id.exit_as_a_admin);
        itemExitAsAAdmin.setTitle("Exit As An Admin");
        itemshare_business_link = menu.findItem(R.id.share_business_link);
        itemshare_business_link.setTitle("Share This Link");
        itemshare_business_link.setVisible(true);
        isSomethingWrong = menu.findItem(R.id.isSomethingWrong);
        isSomethingWrong.setTitle("Report Business");
        isSomethingWrong.setVisible(true);
        return true;
    }

    /**
     * Deletes the current business on the server after the user confirms in the menu dialog; the
     * result handling is in onPostExecute.
     */
    public class DeleteBusiness extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        String getStatus;

        @Override
        protected void onPreExecute() {
            // Shown before the request and dismissed in onPostExecute, whatever the result.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Deletes by the model's current id, so it targets whatever business was last loaded.
            String urlParameters = "Action=deletebusiness&"+"WSParam="+Common.WsParam+"&DeviceId="+Common.device_id+"&BusinessId="+myBusiness.getBusinessId()+"";
            System.out.println("Action=deletebusiness urlParameters = " + urlParameters);
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");

                connection.setDoOutput(true);
                DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.writeBytes(urlParameters);
                dataOutputStream.flush();
                dataOutputStream.close();

                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {  //success
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder1 = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder1.append(line);
                    }

                    String response = stringBuilder1.toString();

                    bufferedReader.close();
                    System.out.println("Action=deletebusiness Response ==" + response);

                    // An empty body leaves getStatus null, which onPostExecute treats as failure.
                    if (!response.equals("")) {
                        jsonObject = new JSONObject(response);
                        getStatus = jsonObject.getString("status");
                    }
                }else {
                    //Failure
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
        protected void onPostExecute(Void result) {
            // BUSINESS_DELETED is public and static, so other screens can read it after this one
            // closes. Only a "true" status closes the screen.
            progressDialog.dismiss();
            if (getStatus != null && getStatus.equalsIgnoreCase("true")) {
                BUSINESS_DELETED = true;
                ActivityBusinessName.this.finish();
            } else {
                Toast.makeText(ActivityBusinessName.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Removes the current viewer as an admin of this business after the confirmation dialog.
     */
    public class Exit_As_A_Admin extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        String getStatus;

        @Override
        protected void onPreExecute() {

                progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String urlParameters = "Action=exitasbusinessadmin&"+"WSParam="+Common.WsParam+"&DeviceId="+Common.device_id+"&BusinessId="+myBusiness.getBusinessId()+"";
            System.out.println("Action=deletebusiness urlParameters = " + urlParameters);
            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");

                connection.setDoOutput(true);
                DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.writeBytes(urlParameters);
                dataOutputStream.flush();
                dataOutputStream.close();

                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {  //success
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder1 = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder1.append(line);
                    }

                    String response = stringBuilder1.toString();

                    bufferedReader.close();
                    System.out.println("Action=exitasbusinessadmin Response ==" + response);

                    if (!response.equals("")) {
                        jsonObject = new JSONObject(response);
                        getStatus = jsonObject.getString("status");
                    }
                }else {
                    //Failure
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
        protected void onPostExecute(Void result) {

            // Three outcomes: "true" shows Done, raises BUSINESS_DELETED and finishes; any other
            // status shows an error and stays; no status (a network or parse failure) shows the
            // error and finishes, but only if the dialog is still showing.
            if (getStatus != null) {
                if (getStatus.equalsIgnoreCase("true")){
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ActivityBusinessName.this, "Done", Toast.LENGTH_SHORT).show();
                    BUSINESS_DELETED = true;
                    // A page opened by BUSINESSID opens ActivityNavigation with FromMyBusiness
                    // "true" before finishing; otherwise it only finishes.
                    if (is_thirdparty){
                        Intent i =new Intent(ActivityBusinessName.this, ActivityNavigation.class);
                        i.putExtra("FromMyBusiness","true");
                        startActivity(i);
                    }
                    ActivityBusinessName.this.finish();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(ActivityBusinessName.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                }


            } else {
                //something went wrong
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivityBusinessName.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();

                    if (is_thirdparty){
                        Intent i =new Intent(ActivityBusinessName.this, ActivityNavigation.class);
                        i.putExtra("FromMyBusiness","true");
                        startActivity(i);
                    }
                    ActivityBusinessName.this.finish();

                }
            }
        }
    }
    /**
     * Shows every image in ImagePaths in a full-screen pager; back or tapping outside closes it,
     * as does the decline icon.
     */
    void createViewPagerDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(ActivityBusinessName.this, R.style.Theme_Dialog_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_images);

        ViewPager mViewPager = (ViewPager) dialog.findViewById(R.id.pager);
        ImageView declineButton = (ImageView) dialog.findViewById(R.id.declineButton);

        // A new adapter is built on each open over the shared ImagePaths list.
        mCustomPagerAdapter = new CustomPagerAdapter_(ActivityBusinessName.this, ImagePaths);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mCustomPagerAdapter.notifyDataSetChanged();

        // if decline button is clicked, close the custom dialog
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Pager adapter over a list of image URLs, one zoomable page per URL.
     */
    class CustomPagerAdapter_  extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<String> mResources = new ArrayList<>();
        private RequestOptions options;

        public CustomPagerAdapter_(Context context, ArrayList<String> resources) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Holds the list passed in, not a copy, so the page count follows later changes to
            // that list.
            mResources = resources;
            options = new RequestOptions();
            // Its own Glide options with a transparent placeholder, used for the full-size loads.
            options.isMemoryCacheable();
            options.placeholder(android.R.color.transparent);
        }

        @Override
        public int getCount() {
            return mResources.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object is the page view returned by instantiateItem. The root of pager_item must
            // be a LinearLayout for this cast and the one in destroyItem to succeed.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageView);
            TextView tvcount = (TextView) itemView.findViewById(R.id.tvcount);
            // Numbering is 1-based: the second of five images shows "2/5".
            tvcount.setText((position + 1) + "/" + mResources.size());

            System.out.println("image= " + mResources.get(position));

            if (!(imageView.equals(""))) {
                // Every "Thumb" in the URL becomes "Org"; ".../77/Thumb_a.jpg" becomes
                // ".../77/Org_a.jpg". A URL without "Thumb" is loaded unchanged.
                String newUrl = mResources.get(position).replaceAll("Thumb", "Org");
                System.out.println("After replace url= "+newUrl);

              try{
                  Glide.with(ActivityBusinessName.this).setDefaultRequestOptions(options).load(newUrl).into(imageView);

                  imageView.setVisibility(View.VISIBLE);
              }catch (Exception e){
                  System.out.println("Picasso error "+e);
                }
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_launcher_background));
            }
            // The page must be added to the container before it is returned; the pager matches it
            // back through isViewFromObject.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView from instantiateItem when the pager drops a page.
            container.removeView((LinearLayout) object);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
            finish();
    }

    boolean compareDate(String date) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateTime = dateTimeFormat.format(calendar.getTime());
        Date endDate = null;
        Date currentDate = null;
        try {
            currentDate = dateFormat.parse(dateFormat.format(dateTimeFormat.parse(currentDateTime)));
            endDate = dateFormat.parse(dateFormat.format(dateTimeFormat.parse(date)));
            System.out.println("date1 = " + endDate + "  date2=" + currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean match = false;
        if (endDate.compareTo(currentDate) <= 0) {
            if (endDate.compareTo(currentDate) < 0) {
                match = true;
            } else if (endDate.compareTo(currentDate) != 0) {
                System.out.println("How to get here?");
            }
        }
        System.out.println("match= " + match);
        return match;
    }

        //add like
        public class AddLikeTask extends AsyncTask<Void, Void, Void> {
            /**
             * getStatus starts as "" and becomes the response's status string; it is the only
             * field here that decides the outcome.
             */
            String getStatus = "",RatingId = "", ParentRatingId = "", StarCount = "", Comment = "",
                    AddedDate = "", AddedBy = "", ImageCount = "", CommentLevel = "", level = "", path = "",
                    FirstName = "", LastName = "", ImageId = "", OriginalImage = "", MediumImage = "", ThumbImage = "", FolderName = "";
            JSONArray jsonArray, jsonArrayImagePaths;
            JSONObject jsonObject, data;
            String PRID = "";
            String PRDATE = "";

            @Override
            protected void onPreExecute() {
                    // Shown before the like request and cancelled in onPostExecute.
                    progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // IsThumbUp is always "true"; this screen only adds likes and has no unlike call.
                String urlParameters = "Action=addbusinessthumb&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&BusinessId=" + myBusiness.getBusinessId() + "&IsThumbUp=" + "true";
                System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);
                try {
                    URL url = new URL(Common.baseUrlAsyncTask);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.writeBytes(urlParameters);
                    dataOutputStream.flush();
                    dataOutputStream.close();

                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {  //success
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder stringBuilder1 = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder1.append(line);
                        }

                        String response = stringBuilder1.toString();

                        bufferedReader.close();
                        System.out.println("Action=mybusinesslist Response ==" + response);

                        jsonObject = new JSONObject(response);
                        getStatus = jsonObject.getString("status");
                    }else {
                        //Failure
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
            protected void onPostExecute(Void result) {

                if (getStatus() != null) {
                // Only a "true" status updates the background, is_liked and the text; any other
                // result leaves them unchanged and only closes the dialog.
                if(getStatus.equals("true")) {
                        ll_like.setBackground(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.liked_border));
                        is_liked = true;
                        // The shown count is the ThumbUpCount of the server's answer; while the
                        // page's own ThumbUpCount is empty it shows "Like 1 ".
                        if (ThumbUpCount.equalsIgnoreCase("")){
                            tv_likes.setText("Like 1 ");
                        } else {
                            tv_likes.setText("Likes "+jsonObject.optString("ThumbUpCount")+" ");
                        }
                    }
                    // Runs on every completion, because getStatus() here is the task's state, not
                    // the string field.
                    progressDialog.cancel();
                }

            }
        }

        //Insert request a call
        public class InsertRequestCall extends AsyncTask<Void, Void, Void> {
            /**
             * CallStatus stays "" unless the response includes it, and "" counts as success below.
             */
            String getStatus = "", CallStatus = "";
            JSONArray jsonArray;
            JSONObject jsonObject, data = null;
            String businessid;
            ImageView iv;

            /**
             * iv is the icon to turn on when the request is accepted; setData passes
             * iv_requestcall.
             */
            public InsertRequestCall(String businessid, ImageView iv) {
                this.businessid = businessid;
                this.iv = iv;
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Requests a call-back for the given business id.
                String urlParameters = "Action=insertrequestacall&"+"WSParam="+Common.WsParam+"&DeviceId="+Common.device_id+"&BusinessId="+businessid+"";
                System.out.println("request a call  URL-->" + urlParameters);
                try {
                    URL url = new URL(Common.baseUrlAsyncTask);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.writeBytes(urlParameters);
                    dataOutputStream.flush();
                    dataOutputStream.close();

                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {  //success
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        String response = stringBuilder.toString();

                        bufferedReader.close();
                        System.out.println("Get city autocomplete==>" + response);

                        jsonObject = new JSONObject(response);
                        getStatus = jsonObject.getString("status");
                        // CallStatus is optional; only its presence with the value "false" marks a
                        // refused request.
                        if(jsonObject.has("CallStatus")) {
                            CallStatus = jsonObject.getString("CallStatus");
                        }
                    } else {
                        //Failure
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
            protected void onPostExecute(Void result) {
                // getStatus() is the non-null task state. Success depends on the string field
                // getStatus, which starts as "" and stays so on failure.
                if (getStatus() != null) {
                    if (getStatus.equals("true")) {
                        // For example, status "true" with no CallStatus counts as success, while
                        // status "true" with CallStatus "false" shows the error toast. A status
                        // other than "true" does nothing, not even a toast.
                        if (!CallStatus.equalsIgnoreCase("false")) {
                            iv.setImageDrawable(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.callbackrequest));
                            iv.setTag("1");
                            // Any id other than "0" marks the request as made, so later taps on
                            // ll_callabck only show the submitted toast.
                            myBusiness.setRequestACallId("12345");
                            Toast.makeText(ActivityBusinessName.this, "Request Call Submitted", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ActivityBusinessName.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
        //Add To Shortlist
        public class AddToShortlist extends AsyncTask<Void, Void, Void> {
            /**
             * getStatus starts as "", so a network or parse failure falls into the revert branch
             * below.
             */
            String getStatus = "";
            JSONArray jsonArray;
            JSONObject jsonObject, data = null;
            String businessid;

            public AddToShortlist(String businessid) {
                this.businessid = businessid;
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Adds the business to the viewer's shortlist by id.
                String urlParameters = "Action=shortlistbusiness&"+"WSParam="+Common.WsParam+"&DeviceId="+Common.device_id+"&BusinessId="+businessid+"";
                System.out.println("Get city  URL-->" + urlParameters);
                try {
                    URL url = new URL(Common.baseUrlAsyncTask);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.writeBytes(urlParameters);
                    dataOutputStream.flush();
                    dataOutputStream.close();

                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {  //success
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        String response = stringBuilder.toString();

                        bufferedReader.close();
                        System.out.println("Get city autocomplete==>" + response);

                        jsonObject = new JSONObject(response);
                        getStatus = jsonObject.getString("status");

                    } else {
                        //Failure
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
            protected void onPostExecute(Void result) {
                if (getStatus() != null) {
                    // On success only the change flag is raised; the icon and model were already
                    // switched by the click.
                    if (getStatus.equals("true")) {
                        changesInShortlist_call = true;

                    } else {
                        myBusiness.setIsShortlisted("0");
                        iv_shortlist.setImageDrawable(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.heart_empty));
                        iv_shortlist.setTag("0");
                        Toast.makeText(ActivityBusinessName.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        //Remove from shortlist
        public class RemoveFromShortlist extends AsyncTask<Void, Void, Void> {
            /**
             * Removes the business from the viewer's shortlist; the click has already updated the
             * icon and model.
             */
            String getStatus;
            JSONArray jsonArray;
            JSONObject jsonObject, data = null;
            String businessid;

            public RemoveFromShortlist(String businessid) {
                this.businessid = businessid;
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                String urlParameters = "Action=removefromshortlistbusiness&"+"WSParam="+Common.WsParam+"&DeviceId="+Common.device_id+"&BusinessId="+businessid+"";
                System.out.println("Get city  URL-->" + urlParameters);
                try {
                    URL url = new URL(Common.baseUrlAsyncTask);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.writeBytes(urlParameters);
                    dataOutputStream.flush();
                    dataOutputStream.close();

                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {  //success
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        String response = stringBuilder.toString();

                        bufferedReader.close();
                        System.out.println("Get city autocomplete==>" + response);
                        jsonObject = new JSONObject(response);
                        getStatus = jsonObject.getString("status");

                    } else {
                        //Failure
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
            protected void onPostExecute(Void result) {
                // Both change flags are raised after every completion, whatever the server
                // answered; one is static on ActivityShortlistedBusiness, the other belongs to
                // this screen.
                if (getStatus() != null) {
                    ActivityShortlistedBusiness.changesInshortlisOrcall = true;
                    changesInShortlist_call = true;
                }
            }
        }


    /**
     * Wraps text in a font tag for HTML rendering; "Acme" with "#007AC1" gives "<font
     * color=#007AC1>Acme</font>".
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }


    void showDialogBeverages() {
        // Builds a bottom sheet that takes a product or service name; ed_date is a field because
        // AddProductTask clears it after a successful add.
        final Dialog dialog = new Dialog(new ContextThemeWrapper(this, R.style.Theme_Dialog));
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clears the dim flag so the screen behind the sheet stays undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The later call wins: the sheet cannot be closed by back or outside taps, only by the
        // cancel icon.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_add_beverages);
        // Width and height are set after setContentView so the sheet spans the screen width and
        // wraps its content.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bevearge_dialog_iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);

        ed_date = (EditText) dialog.findViewById(R.id.ed_date);

        final Button bt_submit = (Button) dialog.findViewById(R.id.bt_submit);
        bt_submit.setText("Submit");

        bt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty name does nothing; the sheet stays open after a submit, so several
                    // products can be added in turn.
                    if (!ed_date.getText().toString().equalsIgnoreCase("")) {
                        new AddProductTask(ed_date.getText().toString()).execute();
                    }
                }
            });
        bevearge_dialog_tv_title = (TextView) dialog.findViewById(R.id.bevearge_dialog_tv_title);

        ed_date.setHint("Product / Service Name");
        bevearge_dialog_tv_title.setText("Add Product / Service");

        bevearge_dialog_iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    dialog.dismiss();

                }
            });
        dialog.show();
    }
    /**
     * Posts a new product with only a name for the current business, then refreshes the product
     * list on success.
     */
    public class AddProductTask extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus = "";
        String ProductName = "";

        public AddProductTask(String s) {
            ProductName = s;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("AddProductTask call");

            // Shows the dialog only if it is not already up, since this task can start while
            // another task holds it.
            if ((progressDialog != null) && !progressDialog.isShowing()) {
                progressDialog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Uses a multipart POST instead of the form string of the other tasks; each field
                // below is one part.
                HttpClient httpClient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(Common.baseUrlAsyncTask);
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                System.out.println("New Add Product");

                entity.addPart("Action", new StringBody("addproduct"));
                entity.addPart("WSParam", new StringBody(Common.WsParam));
                entity.addPart("DeviceId", new StringBody(Common.device_id));
                entity.addPart("BusinessId", new StringBody(myBusiness.getBusinessId()));
                // Zeros for BusinessXProductId, PhotoCount and ProductId, together with empty
                // description, old name and tags, describe a new product with no details.
                entity.addPart("BusinessXProductId", new StringBody("0"));
                entity.addPart("PhotoCount", new StringBody("0"));
                entity.addPart("ProductId", new StringBody("0"));
                // The name and the empty text parts are sent as UTF-8; the other parts use
                // StringBody's default charset.
                entity.addPart("ProductName", new StringBody(ProductName, Charset.forName("UTF-8")));
                entity.addPart("ProductDescription", new StringBody("", Charset.forName("UTF-8")));
                entity.addPart("oldProductName", new StringBody("", Charset.forName("UTF-8")));
                entity.addPart("Tags", new StringBody("", Charset.forName("UTF-8")));
                System.out.println("Action=addproduct");
                System.out.println("WSParam="+Common.WsParam);
                System.out.println("DeviceId="+Common.device_id);
                System.out.println("BusinessId="+myBusiness.getBusinessId());
                System.out.println("BusinessXProductId="+"0");
                System.out.println("PhotoCount=");
                System.out.println("ProductId=");
                System.out.println("ProductName="+ProductName);
                System.out.println("ProductDescription=");
                System.out.println("oldProductName=");
                System.out.println("Tags=");


                // No images are sent: default image 0, four empty thumbnail names and four image
                // ids of 0.
                entity.addPart("DefaultImageId", new StringBody("0"));
                entity.addPart("ThumbImageName1", new StringBody(""));
                entity.addPart("ThumbImageName2", new StringBody(""));
                entity.addPart("ThumbImageName3", new StringBody(""));
                entity.addPart("ThumbImageName4", new StringBody(""));
                entity.addPart("ImgId1", new StringBody("0"));
                entity.addPart("ImgId2", new StringBody("0"));
                entity.addPart("ImgId3", new StringBody("0"));
                entity.addPart("ImgId4", new StringBody("0"));

                System.out.println("DefaultImageId=0");
                System.out.println("ThumbImageName1=");
                System.out.println("ThumbImageName2=");
                System.out.println("ThumbImageName3=");
                System.out.println("ThumbImageName4=");
                System.out.println("ImgId1=0");
                System.out.println("ImgId2=0");
                System.out.println("ImgId3=0");
                System.out.println("ImgId4=0");

                httpPost.setEntity(entity);

                HttpResponse response = httpClient.execute(httpPost, localContext);
                HttpEntity r_entity = response.getEntity();

                if (response != null) {
                    InputStream stream = r_entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String response1 = stringBuilder.toString();
                    bufferedReader.close();
                    // The client is shut down after the body is read, so each task uses its
                    // connection manager once.
                    httpClient.getConnectionManager().shutdown();

                    System.out.println("upload_business_logo Response-->" + response1);
                    // The status string decides onPostExecute: "true" is success, and anything
                    // else, including the initial "", shows an error.
                    jsonObject = new JSONObject(response1);
                    getStatus = jsonObject.getString("status");
                    System.out.println("getStatus-->" + getStatus);
                }
            } catch (ClientProtocolException e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            } catch (IOException e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                e.printStackTrace();
            } catch (JSONException e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // On success the name field is cleared, the dialog closed and the product list
                // fetched again when online.
                if (getStatus.equals("true")) {
                    ed_date.setText("");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ActivityBusinessName.this, "Product Added Successfully", Toast.LENGTH_SHORT).show();
                    if (network.isConnectedToInternet()) {
                        new GETBusinessProducts().execute();
                    } else {
                        Toast.makeText(ActivityBusinessName.this, "No internet connection", Toast.LENGTH_LONG).show();

                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ActivityBusinessName.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
    /**
     * Offers two edit paths for the business: its details or its photos. Each button dismisses the
     * alert itself before opening the next screen.
     */
    void showSuccessDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_edit_post, null, false);

        final Falert falert = new Falert(this);
        falert.customView(view);
        falert.setAutoDismiss(false);
        falert.setCancelableTouchOutside(true);
        falert.setHeaderIcon(getResources().getDrawable(R.drawable.edit_post_circle));
        falert.setAlertRadius(40);
        falert.setHeaderIconEnable(true);
        falert.setButtonEnable(false);
        Button bt_post = (Button) view.findViewById(R.id.bt_post);
        bt_post.setText("Edit Details");
        Button bt_photos = (Button) view.findViewById(R.id.bt_photos);
        bt_photos.setText("Add/Edit Photos");
        // Opens the photo editor with the model under "mypost" and isEdit true.
        bt_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                falert.dismissAlert();
                Intent intent = new Intent(ActivityBusinessName.this, ActivityAddBusinessImages.class);
                intent.putExtra("mypost",myBusiness);
                intent.putExtra("isEdit",true);
                startActivity(intent);
            }
        });

        // Opens the registration screen in edit mode with the full model; FromMyBusiness is
        // "RegisterBusiness".
        bt_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    falert.dismissAlert();
                    System.out.println("myBusiness districtname= "+myBusiness.getDistrictName() +"  Talukaname= "+myBusiness.getTalukaName());
                    Intent i = new Intent(ActivityBusinessName.this, ActivityRegisterBusiness_.class);
                    i.putExtra("FromMyBusiness", "RegisterBusiness");
                    i.putExtra("MyBusinesses",myBusiness);
                    startActivity(i);
            }
        });

        falert.show(getSupportFragmentManager(), "");
    }

}
