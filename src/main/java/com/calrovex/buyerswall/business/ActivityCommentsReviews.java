/*
 * Shows a business's rating summary and its review thread, loads the reviews from a server, and
 * lets the user reply to or delete single entries. onCreate reads the summary counts, business id
 * and admin flag from the launching intent, and wires up the star-filter spinner and the two write
 * buttons. onResume and every real filter change run GETBusinessComments, which empties the shared
 * arr_comments list, posts the filter, refills the list and attaches a fresh AdapterCommentsList.
 * Each row can open ActivityWriteReview as a reply or run DeleteReview, which removes the row
 * locally only after the server reports success. Tapping a row's photo opens a pager dialog built
 * by createViewPagerDialog.
 */
package com.calrovex.buyerswall.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.data.NonScrollListView;
import com.calrovex.buyerswall.util.NetworkManager;
import com.willy.ratingbar.ScaleRatingBar;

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

public class ActivityCommentsReviews extends AppCompatActivity {
    TextView tv_reviews, tv_filter, txt_NoResultFoundReview, txt_FontAverageRating, txt_AverageCountDetails, txt_BasedOn, txt_1rating, txt_2rating, txt_3rating, txt_4rating, txt_5rating;
    private TextView tv_filter_icon;
    private TextView tv_filter_star;
    Spinner spinner_FilterRating;
    Button bt_add_review, bt_write_review;
    /**
     * These summary strings come from the intent. onCreate turns empty per-star counts into "0"
     * and cuts str_avg to one digit after the decimal point before showing them.
     */
    String str_avg = "", str_basedon = "", str_1 = "", str_2 = "", str_3 = "", str_4 = "", str_5 = "";
    NonScrollListView list_ReviewDetaisl;
    /**
     * This one list is shared by the activity, every AdapterCommentsList built over it and
     * DeleteReview. GETBusinessComments clears and refills it in place, so an adapter holding it
     * sees the new contents once it is notified.
     */
    ArrayList<Comments> arr_comments = new ArrayList<>();
    RequestOptions options;
    NetworkManager networkManager;
    /**
     * selected_filter is sent as the StarCount request parameter: "-1" asks for every review and
     * "1" to "5" ask for one star value. It starts at "-1" to match the spinner's first entry,
     * "All".
     */
    String BusinessId = "", selected_filter = "-1";
    RecyclerView.LayoutManager mLayoutManager;
    AdapterCommentsList adapterCommentsList;
    /**
     * Holds the row index of the last reply tapped. The next successful load scrolls the list
     * there and then resets it to 0, so coming back from the reply screen lands near the same
     * comment.
     */
    int selected_position = 0;
    ArrayList<String> arr_filter = new ArrayList<>();
    LinearLayout ll_review;
    /**
     * Read from the intent. When true, every row shows a delete action, not only the rows written
     * by the signed-in profile.
     */
    boolean adminOrOwner = false;
    /**
     * The list view gets no adapter in this method. Rows appear only when GETBusinessComments
     * finishes, and onResume starts that task right after this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_reviews);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().show();
        // The title is passed as HTML so the font tag can render it in white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + "Reviews / Comments" + "</font>"));

        options = new RequestOptions();
        options.isMemoryCacheable();
        options.placeholder(android.R.color.transparent);

        list_ReviewDetaisl = findViewById(R.id.list_ReviewDetaisl);
        networkManager = new NetworkManager(this);

        bt_add_review = findViewById(R.id.bt_add_review);
        bt_write_review = findViewById(R.id.bt_write_review);

        txt_NoResultFoundReview = findViewById(R.id.txt_NoResultFoundReview);
        txt_FontAverageRating = findViewById(R.id.txt_FontAverageRating);
        tv_reviews = findViewById(R.id.tv_reviews);
        tv_filter = findViewById(R.id.tv_filter);
        spinner_FilterRating = findViewById(R.id.spinner_FilterRating);

        txt_FontAverageRating.setText("Average Rating");
        txt_NoResultFoundReview.setText("No results found");
        tv_reviews.setText("Reviews");
        tv_filter.setText("Filter By");
        bt_add_review.setText("Be The First To Review");
        bt_write_review.setText("Write Review");

        // Entry order matters: position 0 is "All", and positions 1 to 5 map directly to the star
        // values that the selection listener below stores in selected_filter.
        arr_filter.add("All");
        arr_filter.add("Rating 1 *");
        arr_filter.add("Rating 2 *");
        arr_filter.add("Rating 3 *");
        arr_filter.add("Rating 4 *");
        arr_filter.add("Rating 5 *");

        ArrayAdapter spn_myAdapter = new ArrayAdapter(this, R.layout.spinner_item, arr_filter);
        spn_myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_FilterRating.setAdapter(spn_myAdapter);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // With no extras at all, the summary strings keep their "" defaults and BusinessId stays
        // "", which is then sent to the server as RatingForId.
        if (getIntent().getExtras() != null) {
            // This replaces the field's initial empty list with the caller's list object.
            // GETBusinessComments clears this same object in onPreExecute before it repopulates
            // it.
            arr_comments = (ArrayList<Comments>) getIntent().getSerializableExtra("Comments");
            str_avg = getIntent().getStringExtra("str_avg");
            str_basedon = getIntent().getStringExtra("str_basedon");
            str_1 = getIntent().getStringExtra("str_1");
            str_2 = getIntent().getStringExtra("str_2");
            str_3 = getIntent().getStringExtra("str_3");
            str_4 = getIntent().getStringExtra("str_4");
            str_5 = getIntent().getStringExtra("str_5");
            BusinessId = getIntent().getStringExtra("BusinessId");
            adminOrOwner = getIntent().getBooleanExtra("adminOrOwner",false);
        }

        ll_review = findViewById(R.id.ll_review);
        txt_AverageCountDetails = findViewById(R.id.txt_AverageCountDetails);
        txt_BasedOn = findViewById(R.id.txt_BasedOn);
        txt_1rating = findViewById(R.id.txt_1rating);
        txt_2rating = findViewById(R.id.txt_2rating);
        txt_3rating = findViewById(R.id.txt_3rating);
        txt_4rating = findViewById(R.id.txt_4rating);
        txt_5rating = findViewById(R.id.txt_5rating);

        // Both buttons open the editor for a top-level review, with ParentRatingId "0" and
        // CommentLevel "1". They differ only in isEmpty: "No" here and "yes" for the first-review
        // button.
        bt_write_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCommentsReviews.this, ActivityWriteReview.class);
                intent.putExtra("BusinessId", BusinessId);
                intent.putExtra("ParentRatingId", "0");
                intent.putExtra("CommentLevel", "1");
                intent.putExtra("isReply", "No");
                intent.putExtra("isEmpty", "No");
                startActivity(intent);
            }
        });

        bt_add_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCommentsReviews.this, ActivityWriteReview.class);
                intent.putExtra("BusinessId", BusinessId);
                intent.putExtra("ParentRatingId", "0");
                intent.putExtra("CommentLevel", "1");
                intent.putExtra("isReply", "No");
                intent.putExtra("isEmpty", "yes");
                startActivity(intent);
            }
        });

        // This adapter is never attached to the list view. GETBusinessComments replaces it with a
        // new instance that it does attach.
        adapterCommentsList = new AdapterCommentsList(ActivityCommentsReviews.this, arr_comments);

        spinner_FilterRating.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
                // reload the comments only when the star filter actually changes
                switch (selectedItemPosition) {
                    // Setting the spinner's adapter makes it report position 0 once. Because
                    // selected_filter already equals "-1", that first callback starts no second
                    // load alongside the one from onResume. Picking "Rating 3 *" stores "3" and
                    // reloads, and picking it again sends nothing.
                    case 0: {
                        if (selected_filter.equalsIgnoreCase("-1")) {
                            // do nothing
                        } else {
                            selected_filter = "-1";
                            new GETBusinessComments().execute();
                        }
                        break;
                    }
                    case 1: {
                        if (selected_filter.equalsIgnoreCase("1")) {
                            // nothing
                        } else {
                            selected_filter = "1";
                            new GETBusinessComments().execute();
                        }
                        break;
                    }
                    case 2: {
                        if (selected_filter.equalsIgnoreCase("2")) {
                            // nothing
                        } else {
                            selected_filter = "2";
                            new GETBusinessComments().execute();
                        }
                        break;
                    }
                    case 3: {
                        if (selected_filter.equalsIgnoreCase("3")) {
                            // nothing
                        } else {
                            selected_filter = "3";
                            new GETBusinessComments().execute();
                        }
                        break;
                    }
                    case 4: {
                        if (selected_filter.equalsIgnoreCase("4")) {
                            // nothing
                        } else {
                            selected_filter = "4";
                            new GETBusinessComments().execute();
                        }
                        break;
                    }
                    case 5: {
                        if (selected_filter.equalsIgnoreCase("5")) {
                            // nothing
                        } else {
                            selected_filter = "5";
                            new GETBusinessComments().execute();
                        }
                        break;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        // The counts are shown as plain text, so "0" is put in place of an empty value to keep a
        // number in every star row.
        if (str_1.equalsIgnoreCase("")) {
            str_1 = "0";
        }
        if (str_2.equalsIgnoreCase("")) {
            str_2 = "0";
        }
        if (str_3.equalsIgnoreCase("")) {
            str_3 = "0";
        }
        if (str_4.equalsIgnoreCase("")) {
            str_4 = "0";
        }
        if (str_5.equalsIgnoreCase("")) {
            str_5 = "0";
        }

        // Worked example: "4.2500" first becomes "4.250" because the "00" collapses to "0", and
        // the substring then keeps one digit after the point, giving "4.2". This truncates rather
        // than rounds, so "3.96" shows as "3.9". The substring needs at least one character after
        // the point.
        str_avg = str_avg.replaceAll("00","0");

        if (str_avg.contains(".")) {
            System.out.println("@@str_avg= " + str_avg);
            System.out.println("@@str_avg1= " + str_avg.indexOf("."));
            str_avg = str_avg.substring(0, str_avg.indexOf(".") + 2);
        } else {
            System.out.println("@@str_avg!!= " + str_avg);
        }

        txt_AverageCountDetails.setText(str_avg);

        // For example, str_basedon "12" gives "Based On 12 Ratings" with the number in purple.
        // Only exactly "1" keeps the singular "Rating".
        String basedOntxt = "Rating";
        if (!str_basedon.equalsIgnoreCase("1")) {
            basedOntxt = basedOntxt + "s";
        }
        String str_colored1 = getColoredSpanned("Based On ", "#000000");
        String str_colored2 = getColoredSpanned(str_basedon, "#4d047e");
        String str_colored3 = getColoredSpanned(basedOntxt, "#000000");
        txt_BasedOn.setText(Html.fromHtml(str_colored1 + str_colored2 + " " + str_colored3));
        txt_1rating.setText(str_1);
        txt_2rating.setText(str_2);
        txt_3rating.setText(str_3);
        txt_4rating.setText(str_4);
        txt_5rating.setText(str_5);

        // A business with no ratings has its summary block hidden. A later load that returns
        // comments makes the block visible again in GETBusinessComments.onPostExecute.
        if (str_basedon.equalsIgnoreCase("0") || str_basedon.equalsIgnoreCase("0.0")) {
            ll_review.setVisibility(View.GONE);
        }

    }

    /**
     * This runs after onCreate and again each time the user comes back, for example from
     * ActivityWriteReview, so a newly posted review or reply shows up without a manual refresh.
     * The load uses the current selected_filter, so the spinner choice is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (networkManager.isConnectedToInternet()) {
            new GETBusinessComments().execute();
        } else {
            Toast.makeText(ActivityCommentsReviews.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pager adapter for the photo dialog. Each page shows one image URL from mResources together
     * with a position counter.
     */
    class CustomPagerAdapter_ extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<String> mResources = new ArrayList<>();

        public CustomPagerAdapter_(Context context, ArrayList<String> resources) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mResources = resources;
        }

        @Override
        public int getCount() {
            return mResources.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The root of pager_item must be a LinearLayout, because this check and destroyItem
            // both cast the page object to that type.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            TouchImageView imgPhoto = (TouchImageView) itemView.findViewById(R.id.imageView);
            TextView tvcount = (TextView) itemView.findViewById(R.id.tvcount);
            // The counter is 1-based: position 1 of 5 images reads "2/5". createViewPagerDialog is
            // called here with a single URL, so it shows "1/1".
            tvcount.setText((position + 1) + "/" + mResources.size());
            System.out.println("image= " + mResources.get(position));

            if (!imgPhoto.equals("")) {
                // replaceAll treats "Thumb" as a regular expression and turns each occurrence in
                // the URL into "Org". A URL that lacks it is loaded unchanged.
                String locationImage = mResources.get(position).replaceAll("Thumb", "Org");
                System.out.println("After replace url= " + locationImage);
                try {
                    Glide.with(ActivityCommentsReviews.this)
                            .setDefaultRequestOptions(options)
                            .load(locationImage)
                            .into(imgPhoto);
                    imgPhoto.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    System.out.println("Picasso error " + e);
                }
            } else {
                imgPhoto.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_launcher_background));
            }

            // The page view is added to the container and also returned as the key object.
            // isViewFromObject matches pages by identity, and destroyItem removes this same view.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

    }

    /**
     * Fetches the reviews for BusinessId with the current filter and rebuilds the list. The
     * per-row string fields are scratch space that each loop iteration overwrites before building
     * a Comments.
     */
    public class GETBusinessComments extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        /**
         * getStatus stays "" unless a 200 response parses as JSON with a "status" key.
         * onPostExecute uses that "" to tell a failed request apart from a server reply.
         */
        String getStatus = "", PRID = "", PRDATE = "", RatingId = "", ParentRatingId = "", StarCount = "", Comment = "", AddedDate = "", AddedBy = "", ImageCount = "", CommentLevel = "", level = "", path = "", FirstName = "", LastName = "", ImageId = "", OriginalImage = "", MediumImage = "", ThumbImage = "", FolderName = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityCommentsReviews.this);
            progressDialog.setMessage("Please Wait");
            // The dialog cannot be cancelled, so the user cannot work with the list while
            // arr_comments is empty and being refilled.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Clearing happens here on the UI thread and refilling happens in onPostExecute, also
            // on the UI thread, so the background work never touches the shared list.
            arr_comments.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Form body for the POST. Action selects the server operation, RatingForType is fixed
            // at 1, which matches the value the adapter passes to DeleteReview, and StarCount
            // carries selected_filter, where "-1" means all.
            String urlParameters = "Action=" + "getreviewsbystarcounts" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&RatingForId=" + BusinessId + "&RatingForType=" + 1 + "&StarCount=" + selected_filter;
            System.out.println("Action=getbusinesscomments urlParameters = " + urlParameters);

            try {

                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection(); // Connect with the url
                httpURLConnection.setRequestMethod("POST"); // Use post method
                httpURLConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream()); // attached urlParameters
                wr.writeBytes(urlParameters); // Write Parameters
                wr.flush();
                wr.close();
                int HttpResult = httpURLConnection.getResponseCode();
                // Any status other than 200 skips parsing, which leaves jsonObject null and
                // getStatus "".
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    InputStream in = httpURLConnection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a body spread over several lines is joined
                    // into one string before it is parsed as JSON.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    httpURLConnection.disconnect();
                    String output = sb.toString();
                    System.out.println("Action=getbusinesscomments Response ==" + output);
                    jsonObject = new JSONObject(output);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // getStatus() with parentheses is AsyncTask's own execution-status method, separate
            // from the getStatus string field. Comparing the field with "true" is what selects
            // this path, and that only happens once jsonObject has been parsed.
            if (getStatus() != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        // The expected shape is {"status":"true","data":{"dtData":[...]}}, and
                        // each row must carry all nineteen keys read below. A missing key throws
                        // JSONException, which ends the loop; the rows already read stay in
                        // arr_comments and the adapter is not rebuilt. Rows are shown in the order
                        // the server sends them.
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            PRID = object.getString("PRID");
                            PRDATE = object.getString("PRDATE");
                            RatingId = object.getString("RatingId");
                            ParentRatingId = object.getString("ParentRatingId");
                            StarCount = object.getString("StarCount");
                            Comment = object.getString("Comment");
                            AddedDate = object.getString("AddedDate");
                            AddedBy = object.getString("AddedBy");
                            ImageCount = object.getString("ImageCount");
                            CommentLevel = object.getString("CommentLevel");

                            level = object.getString("level");
                            path = object.getString("path");
                            FirstName = object.getString("FirstName");
                            LastName = object.getString("LastName");
                            ImageId = object.getString("ImageId");
                            OriginalImage = object.getString("OriginalImage");
                            MediumImage = object.getString("MediumImage");
                            ThumbImage = object.getString("ThumbImage");
                            FolderName = object.getString("FolderName");

                            arr_comments.add(new
                                    Comments(PRID, PRDATE, RatingId,
                                    ParentRatingId, StarCount, Comment,
                                    AddedDate, AddedBy, ImageCount,
                                    CommentLevel, level, path, FirstName,
                                    LastName, ImageId, OriginalImage,
                                    MediumImage, ThumbImage, FolderName)
                            );
                        }
                        // This builds a new adapter over the same list. DeleteReview later
                        // notifies adapterCommentsList, so this field must point at the adapter
                        // attached to the list view, and this assignment keeps the two the same.
                        adapterCommentsList = new AdapterCommentsList(ActivityCommentsReviews.this, arr_comments);
                        list_ReviewDetaisl.setAdapter(adapterCommentsList);
                        adapterCommentsList.notifyDataSetChanged();
                        // Scrolls to the row of the last reply, or to 0 if there was none. The
                        // position is then reset so that later loads, such as filter changes,
                        // start at the top.
                        list_ReviewDetaisl.setSelection(selected_position);
                        selected_position = 0;

                        System.out.println("@@@@@@@ arr_comments size= "+arr_comments.size());
                        // With the "All" filter, an empty result means the business has no reviews
                        // yet, so only "Be The First To Review" shows. Every other case shows
                        // "Write Review". "No results found" is made visible only for an empty
                        // filtered result.
                        if (selected_filter.equalsIgnoreCase("-1")) {
                            System.out.println("@@@@@@@ 1");
                            if (arr_comments.size() == 0) {
                                System.out.println("@@@@@@@ 2");
                                bt_add_review.setVisibility(View.VISIBLE);
                                bt_write_review.setVisibility(View.GONE);
                            } else {
                                System.out.println("@@@@@@@ 3");
                                txt_NoResultFoundReview.setVisibility(View.GONE);
                                bt_add_review.setVisibility(View.GONE);
                                bt_write_review.setVisibility(View.VISIBLE);
                                ll_review.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (arr_comments.size() == 0) {
                                System.out.println("@@@@@@@ 4");
                                bt_add_review.setVisibility(View.GONE);
                                bt_write_review.setVisibility(View.VISIBLE);
                                txt_NoResultFoundReview.setVisibility(View.VISIBLE);
                            } else {
                                System.out.println("@@@@@@@ 5");
                                bt_add_review.setVisibility(View.GONE);
                                bt_write_review.setVisibility(View.VISIBLE);
                                txt_NoResultFoundReview.setVisibility(View.GONE);
                                ll_review.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (getStatus.equals("")) {
                Toast.makeText(ActivityCommentsReviews.this, "Unable to load reviews", Toast.LENGTH_SHORT).show();
            }
            // This runs on every path that ends without an exception other than JSONException,
            // closing the dialog opened in onPreExecute once per run.
            progressDialog.cancel();
        }
    }

    /**
     * Deletes one review by RatingId on the server, then removes the row at the given list index
     * locally without reloading the list.
     */
    public class DeleteReview extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;
        String RatingId = "", RatingForType = "";
        int position;

        /**
         * position is the row index at the moment Delete was tapped. It has to still point at the
         * same row in arr_comments when this task finishes.
         */
        public DeleteReview(String RatingId, String RatingForType, int position) {
            this.RatingId = RatingId;
            this.RatingForType = RatingForType;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityCommentsReviews.this);
            progressDialog.setMessage("Please Wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uses the same endpoint and transport as the fetch, with Action
            // "deleteratingandreview" and the RatingId of the chosen row.
            String urlParameters = "Action=" + "deleteratingandreview" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&RatingForId=" + BusinessId + "&RatingId=" + RatingId + "&RatingForType=" + RatingForType;
            System.out.println("Action=getbusinesscomments urlParameters = " + urlParameters);

            try {

                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection(); // Connect with the url
                httpURLConnection.setRequestMethod("POST"); // Use post method
                httpURLConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream()); // attached urlParameters
                wr.writeBytes(urlParameters); // Write Parameters
                wr.flush();
                wr.close();
                int HttpResult = httpURLConnection.getResponseCode();
                if (HttpResult == HttpURLConnection.HTTP_OK) {
                    InputStream in = httpURLConnection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    httpURLConnection.disconnect();
                    String output = sb.toString();
                    System.out.println("Action=getbusinesscomments Response ==" + output);
                    jsonObject = new JSONObject(output);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getStatus() != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        // The row is removed only after the server confirms. The surrounding catch
                        // also absorbs an index that is no longer in range, for example after the
                        // list was reloaded with fewer rows while the delete was running.
                        arr_comments.remove(position);
                        adapterCommentsList.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            progressDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in onCreate closes this screen instead of navigating to a parent
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Row adapter over arr_comments. getItemId returns the row position, not the review's id.
     */
    class AdapterCommentsList extends BaseAdapter {
        Context context;
        ArrayList<Comments> arr_Commentss_adapter;
        LayoutInflater inflater;

        public AdapterCommentsList(Context applicationContext, ArrayList<Comments> arr_Commentss_adapter) {
            this.context = applicationContext;
            this.arr_Commentss_adapter = arr_Commentss_adapter;
            inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arr_Commentss_adapter.size();
        }

        @Override
        public Object getItem(int position) {
            return arr_Commentss_adapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so no margins, visibility or
            // listeners carry over from another row. Holder only groups the lookups within this
            // one call and is never stored as a view tag.
            final Holder holder = new Holder();
            convertView = inflater.inflate(R.layout.item_comments_business, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.simpleRatingBar = convertView.findViewById(R.id.simpleRatingBar);
            holder.tv_Comment = convertView.findViewById(R.id.tv_Comment);
            holder.tv_replyComment = convertView.findViewById(R.id.tv_replyComment);
            holder.tv_deleteComment = convertView.findViewById(R.id.tv_deleteComment);
            holder.tv_replyComment.setText("reply");
            holder.tv_deleteComment.setText("Delete");
            holder.img_photo = convertView.findViewById(R.id.img_photo);
            holder.ll_parent = convertView.findViewById(R.id.ll_parent);

            // Remembers the row so the list returns here after the reload triggered by onResume.
            // It then opens the editor with this row's RatingId as the parent and its level plus
            // one, so CommentLevel "2" produces a reply at "3". CommentLevel must parse as an
            // integer.
            holder.tv_replyComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_position = position;

                    Intent intent = new Intent(ActivityCommentsReviews.this, ActivityWriteReview.class);
                    intent.putExtra("BusinessId", BusinessId);
                    intent.putExtra("ParentRatingId", arr_Commentss_adapter.get(position).getRatingId());
                    intent.putExtra("CommentLevel", String.valueOf(Integer.parseInt(arr_Commentss_adapter.get(position).getCommentLevel()) + 1));
                    intent.putExtra("isReply", "Yes");
                    startActivity(intent);
                }
            });

            if(adminOrOwner) {
                System.out.println("~~~~ isowneroradmin");
            } else {
                System.out.println("~~~~ notadminowner");
            }

            if(arr_Commentss_adapter.get(position).getAddedBy().equalsIgnoreCase(Common.profileId)) {
                System.out.println("~~~~ ismycomment");
            } else {
                System.out.println("~~~~ notmycomment");
            }

            // Delete is offered when the viewer is an admin or owner, or when the row's AddedBy
            // matches Common.profileId, compared without regard to case. INVISIBLE rather than
            // GONE keeps the space the action would take.
            if(adminOrOwner || (arr_Commentss_adapter.get(position).getAddedBy().equalsIgnoreCase(Common.profileId))) {
                holder.tv_deleteComment.setVisibility(View.VISIBLE);
                holder.tv_deleteComment.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCommentsReviews.this);
                        builder.setMessage("Are You Sure To Delete This Review?");
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // With no connection the confirmation closes and nothing else
                                // happens; no message is shown.
                                if (networkManager.isConnectedToInternet()) {
                                    // The "1" passed here matches the RatingForType used by the
                                    // fetch request.
                                    new DeleteReview(arr_Commentss_adapter.get(position).getRatingId(), "1",position).execute();
                                }
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            } else {
                holder.tv_deleteComment.setVisibility(View.INVISIBLE);
            }

            // replies are indented under their parent comment
            if (!arr_Commentss_adapter.get(position).getCommentLevel().equalsIgnoreCase("1")) {
                // The 50 is in pixels, and every reply depth gets the same offset, so levels 2 and
                // 3 line up with each other. Level-1 rows keep the layout's own margins because
                // each row is freshly inflated.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.ll_parent.getLayoutParams();
                p.setMargins(50, 0, 0, 0);
                holder.ll_parent.requestLayout();
            }

            System.out.println("position = " + position);

            // A photo is shown only when ImageCount is not "0". The row loads the medium-size
            // file, and the click handler below opens the original-size file from the same folder.
            // Both URLs are Common.ProfileImage, then "RatingReview_Images/", then the folder
            // name, a slash and the file name.
            if (!arr_Commentss_adapter.get(position).getImageCount().equalsIgnoreCase("0")) {
                String locationImage = Common.ProfileImage + "RatingReview_Images/" + arr_Commentss_adapter.get(position).getFolderName()+ "/" + arr_Commentss_adapter.get(position).getMediumImage();
                System.out.println("locationImage = " + locationImage);
                if (!locationImage.equals("")) {
                    try {
                        Glide.with(ActivityCommentsReviews.this)
                                .setDefaultRequestOptions(options)
                                .load(locationImage)
                                .into(holder.img_photo);
                        holder.img_photo.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        System.out.println("Picasso error " + e);
                    }
                } else {
                    holder.img_photo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_launcher_background));
                }
            } else {
                holder.img_photo.setVisibility(View.GONE);
            }

            holder.tv_name.setText(arr_Commentss_adapter.get(position).getFirstName() + " " + arr_Commentss_adapter.get(position).getLastName());

            if (!arr_Commentss_adapter.get(position).getComment().equals("")) {
                holder.tv_Comment.setVisibility(View.VISIBLE);
                holder.tv_Comment.setText(arr_Commentss_adapter.get(position).getComment());
            } else {
                holder.tv_Comment.setVisibility(View.GONE);
            }

            // StarCount "0" hides the bar. Any other value is parsed as a float, so "4" shows 4.0
            // stars, and the value must be numeric.
            if (arr_Commentss_adapter.get(position).getStarCount().equalsIgnoreCase("0")) {
                holder.simpleRatingBar.setVisibility(View.GONE);
            } else {
                holder.simpleRatingBar.setVisibility(View.VISIBLE);
                holder.simpleRatingBar.setRating(Float.parseFloat(arr_Commentss_adapter.get(position).getStarCount()));
            }

            // If the date cannot be parsed, get_simple_date returns "" and the time label stays
            // blank.
            String time = get_simple_date(arr_Commentss_adapter.get(position).getAddedDate());
            holder.tv_time.setText(time);

            holder.img_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> arr_popup = new ArrayList<>();
                    // The list holds a single URL, so the pager dialog has exactly one page.
                    arr_popup.add(Common.ProfileImage + "RatingReview_Images/" + arr_Commentss_adapter.get(position).getFolderName() + "/" + arr_Commentss_adapter.get(position).getOriginalImage());
                    createViewPagerDialog(arr_popup);
                }
            });

            return convertView;
        }

        public class Holder {
            TextView tv_name, tv_time, tv_Comment, tv_replyComment, tv_deleteComment;
            ImageView img_photo;
            ScaleRatingBar simpleRatingBar;
            LinearLayout ll_parent;
        }
    }

    /* Dialog for images */
    void createViewPagerDialog(ArrayList<String> resources) {
        // The dialog uses the Theme_Dialog_ style with no title bar. Because it is cancelable, the
        // back key closes it as well as the decline button.
        final Dialog viewPagerDialog;
        //view pager dialog
        viewPagerDialog = new Dialog(this, R.style.Theme_Dialog_);
        viewPagerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewPagerDialog.setCancelable(true);
        viewPagerDialog.setContentView(R.layout.dialog_images);

        ViewPager pager_ = (ViewPager) viewPagerDialog.findViewById(R.id.pager);
        ImageView declineButton = (ImageView) viewPagerDialog.findViewById(R.id.declineButton);

        CustomPagerAdapter_ mCustomPagerAdapter_ = new CustomPagerAdapter_(this, resources);
        pager_.setAdapter(mCustomPagerAdapter_);

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPagerDialog.dismiss();
            }
        });
        viewPagerDialog.show();
    }

    /**
     * For example, getColoredSpanned("12", "#4d047e") returns "<font color=#4d047e>12</font>",
     * which Html.fromHtml renders as coloured text.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * Parses the timestamp as UTC in the pattern yyyy-MM-dd HH:mm:ss.SSS and formats it as dd MMM
     * yyyy. The output formatter uses the device's default time zone and locale, so a timestamp
     * near midnight UTC can show a neighbouring day. Input without the milliseconds part, or in
     * any other layout, throws ParseException, which is caught and returns "".
     */
    public static String get_simple_date(String max) {
        try {
            SimpleDateFormat datetime_to = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            datetime_to.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date max_date = datetime_to.parse(max);
            return new SimpleDateFormat("dd MMM yyyy").format(max_date);
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Date exception " + e.toString());
            return "";
        }
    }
}
