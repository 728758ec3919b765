/*
 * A form screen that registers a business, or edits the one passed in the intent, and posts it to
 * the server. The location spinners cascade: onCreate loads the states, each selection loads the
 * next level through GETMasterList, and that task refills the level's shared id and name lists and
 * reselects the saved id. Images live in arr_BusinessImagePaths, which UploadImageAdapter shares;
 * camera and gallery picks are added as local entries, and the default entry is shown as the logo.
 * Submit checks the required fields and sends one multipart RegisterBusiness post. Code changes,
 * logo and image deletes and default changes each go through postData.
 */
package com.calrovex.buyerswall.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.business.maps.TestDragMarker;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.data.FileUtils;
import com.calrovex.buyerswall.data.PredicateLayout;
import com.calrovex.buyerswall.util.NetworkManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a business, or edits the one passed as "MyBusinesses". The logo is the business's
 * default image: the logo button picks it, the add button picks further images.
 */
public class ActivityRegisterBusiness_ extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    EditText edtTxt_BusinessName, edtTxt_Address, edtTxt_Landmark, edtTxt_Pincode, edtTxt_ContactNo1, edtTxt_ContactNo2,
            edtTxt_Email, edtTxt_Website, edtTxt_OtherLink1, edtTxt_OtherLink2, edtTxt_GSTNO, edtTxt_Tags, edtTxt_BusinessCode;
    Spinner spinner_SelectState, spinner_SelectDistrict, spinner_SelectCity, spinner_SelectArea;
    Button btn_changebusinesscode, btn_Browse, btn_AddImages, btn_addtags, btn_submit, btn_SetLocation;
    ImageView imgView_Logo, iv_DeleteLogo;
    LinearLayout ll_BusinessCode;
    HorizontalListView listView_BusinessImages;
    PredicateLayout layout_PredicateLayout;
    UploadImageAdapter uploadImageAdapter;

    // Read through the instance by the browse listeners, so none of these is static.
    public String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * CAMERA_PERMISSION and GALLERY_PERMISSION_REQUEST are permission request codes, matched in
     * onRequestPermissionsResult. The other three are activity request codes, matched in
     * onActivityResult. GALLERY_PERMISSION_REQUEST and REQUEST_CODE_TAKE_PICTURE share the value
     * 2, but they are compared in different callbacks.
     */
    public final int CAMERA_PERMISSION = 1;
    public final int GALLERY_PERMISSION_REQUEST = 2;
    public final int REQUEST_CODE_TAKE_PICTURE = 2;
    private final int SELECT_PICTURE = 1;
    private final int PICK_LOCATION = 3;
    /**
     * The camera's output file. takePicture hands it to the camera and onActivityResult reads its
     * path, so it must be set before a capture starts.
     */
    File mFileTemp;
    Dialog dialog;

    /**
     * True while the picture being taken is the logo, which becomes the default image.
     */
    boolean isLogoPick = false;
    /**
     * Set true when a picked logo becomes the default. Other classes can change it through
     * setLocalDefaultSet.
     */
    boolean isLocalDefaultSet = false;

    MyBusinesses myBusiness;
    ProgressDialog progressDialog;
    RequestOptions options;
    NetworkManager network;

    /**
     * BusinessId stays "0" for a new business. RegisterBusiness sends it, and its success message
     * uses "0" to tell a registration from an update.
     */
    String BusinessId = "0", FromMyBusiness = "", strError = "", businessSerialNumber = "",
            codeChanBusinessCodeCountMsg = "Are you sure you want to change the business code?";
    /**
     * Location ids use "0" for "nothing chosen", which matches the "Select" row that GETMasterList
     * puts first. Submit rejects a state or city still at "0".
     */
    String SelectedCountryId = "", SelectedStateId = "0", SelectedDistrictId = "0", SelectedCityId = "0", SelectedAreaId = "0",
            Latitude = "", Longitude = "";
    /**
     * The lists are parallel, one pair per spinner level: the id at index i belongs to the name at
     * index i. After GETMasterList runs, index 0 is the "0"/"Select" pair.
     */
    ArrayList<String> StateIds = new ArrayList<>(), StateNames = new ArrayList<>(), DistrictIds = new ArrayList<>(),
            DistrictNames = new ArrayList<>(), CityIds = new ArrayList<>(), CityNames = new ArrayList<>(),
            AreaIds = new ArrayList<>(), AreaNames = new ArrayList<>();
    /**
     * Tag names in chip order. RegisterBusiness joins them with commas into the Tags field.
     */
    ArrayList<String> arrayListTagName = new ArrayList<>();
    /**
     * UploadImageAdapter holds this same list object, so a change made on either side shows on
     * both.
     */
    ArrayList<BusinessImage> arr_BusinessImagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_business);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Register Business</font>"));
        // Glide options with a transparent placeholder, used by UploadImageAdapter.setImage for
        // images on the server.
        options = new RequestOptions();
        options.placeholder(android.R.color.transparent);
        // Shown by the activity's own tasks. UploadImageAdapter keeps a separate dialog for its
        // tasks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        network = new NetworkManager(this);

        // Views must be bound before the edit branch below writes into them.
        inItUi();

        // New-business defaults come from Common. Concatenating with "" turns the coordinates into
        // text, because they are sent as form fields. The edit branch overwrites all of these.
        SelectedCountryId = Common.CountryIdAtLogin;
        Latitude = "" + Common.latitude;
        Longitude = "" + Common.longitude;
        if (getIntent().getStringExtra("FromMyBusiness") != null) {
            FromMyBusiness = getIntent().getStringExtra("FromMyBusiness");
        }
        // The cast yields null when no business was passed, which keeps the screen in registration
        // mode.
        myBusiness = (MyBusinesses) getIntent().getSerializableExtra("MyBusinesses");
        // With a business the screen edits it: its fields, code, tags and images are filled in.
        if (myBusiness != null) {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Edit Business</font>"));
            BusinessId = myBusiness.getBusinessId();
            businessSerialNumber = myBusiness.getBusinessSerialNumber();
            edtTxt_BusinessName.setText(myBusiness.getBusinessName());
            edtTxt_Address.setText(myBusiness.getBusinessAddress());
            edtTxt_Landmark.setText(myBusiness.getLandmark());
            edtTxt_Pincode.setText(myBusiness.getPincode());
            edtTxt_ContactNo1.setText(myBusiness.getContactNo1());
            edtTxt_ContactNo2.setText(myBusiness.getContactNo2());
            edtTxt_Email.setText(myBusiness.getEmail());
            edtTxt_Website.setText(myBusiness.getWebsite());
            edtTxt_OtherLink1.setText(myBusiness.getOtherLink1());
            edtTxt_OtherLink2.setText(myBusiness.getOtherLink2());
            edtTxt_GSTNO.setText(myBusiness.getGSTNO());
            edtTxt_BusinessCode.setText(businessSerialNumber);
            ll_BusinessCode.setVisibility(View.VISIBLE);
            SelectedCountryId = myBusiness.getCountryId();
            SelectedStateId = myBusiness.getStateId();
            SelectedDistrictId = myBusiness.getDistrictId();
            SelectedCityId = myBusiness.getCityId();
            SelectedAreaId = myBusiness.getAreaId();
            Latitude = myBusiness.getLatitude();
            Longitude = myBusiness.getLongitude();

            // Tags and images are comma-separated "id:#:name" entries; an image's id is its ImageId.
            for (String tag : myBusiness.getBusinessTags().split(",")) {
                if (tag.contains(":#:")) {
                    arrayListTagName.add(tag.substring(tag.indexOf(":#:") + 3));
                }
            }
            for (String image : myBusiness.getBusinessImages().split(",")) {
                if (image.contains(":#:")) {
                    String imageId = image.substring(0, image.indexOf(":#:"));
                    // Server images get a full URL built from Common.ProfileImage, the image
                    // folder name, the business id and the stored file name. For example,
                    // "7:#:a.jpg" gives ImageId 7 and a path ending in "/" + BusinessId +
                    // "/a.jpg".
                    String imagePath = Common.ProfileImage + "Business_Images/" + myBusiness.getImageFolderName() + "/" + BusinessId + "/" + image.substring(image.indexOf(":#:") + 3);
                    // An entry is the default when its id equals the business's default image id.
                    // isLocal false marks it as already on the server.
                    arr_BusinessImagePaths.add(new BusinessImage(BusinessId, imageId, imageId.equals(myBusiness.getDefaultImageId()) ? "True" : "False", imagePath, false));
                }
            }
            // Chips and the image strip are drawn only after both lists are filled.
            addTagsLayout();
            showImages();
        }

        // The spinner listeners are in place before GETMasterList sets the first adapter. The
        // state spinner's first selection then loads the districts, and each level's load goes on
        // to the next.
        setListeners();

        if (network.isConnectedToInternet()) {
            // Starts the cascade with the country's states and reselects SelectedStateId, which is
            // the business's own state when editing.
            new GETMasterList("Action=getstatelist&CountryId=" + SelectedCountryId, "StateId", "StateName", spinner_SelectState, StateIds, StateNames, SelectedStateId).execute();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void inItUi() {
        edtTxt_BusinessName = findViewById(R.id.edtTxt_BusinessName);
        edtTxt_Address = findViewById(R.id.edtTxt_Address);
        edtTxt_Landmark = findViewById(R.id.edtTxt_Landmark);
        edtTxt_Pincode = findViewById(R.id.edtTxt_Pincode);
        edtTxt_ContactNo1 = findViewById(R.id.edtTxt_ContactNo1);
        edtTxt_ContactNo2 = findViewById(R.id.edtTxt_ContactNo2);
        edtTxt_Email = findViewById(R.id.edtTxt_Email);
        edtTxt_Website = findViewById(R.id.edtTxt_Website);
        edtTxt_OtherLink1 = findViewById(R.id.edtTxt_OtherLink1);
        edtTxt_OtherLink2 = findViewById(R.id.edtTxt_OtherLink2);
        edtTxt_GSTNO = findViewById(R.id.edtTxt_GSTNO);
        edtTxt_Tags = findViewById(R.id.edtTxt_Tags);
        edtTxt_BusinessCode = findViewById(R.id.edtTxt_BusinessCode);
        spinner_SelectState = findViewById(R.id.spinner_SelectState);
        spinner_SelectDistrict = findViewById(R.id.spinner_SelectDistrict);
        spinner_SelectCity = findViewById(R.id.spinner_SelectCity);
        spinner_SelectArea = findViewById(R.id.spinner_SelectArea);
        btn_changebusinesscode = findViewById(R.id.btn_changebusinesscode);
        btn_Browse = findViewById(R.id.btn_Browse);
        btn_AddImages = findViewById(R.id.btn_AddImages);
        btn_addtags = findViewById(R.id.btn_addtags);
        btn_submit = findViewById(R.id.btn_submit);
        btn_SetLocation = findViewById(R.id.btn_SetLocation);
        imgView_Logo = findViewById(R.id.imgView_Logo);
        iv_DeleteLogo = findViewById(R.id.iv_DeleteLogo);
        ll_BusinessCode = findViewById(R.id.ll_BusinessCode);
        listView_BusinessImages = findViewById(R.id.listView_BusinessImages);
        layout_PredicateLayout = findViewById(R.id.layout_PredicateLayout);
        // A business code is 7 letters, kept upper-case.
        edtTxt_BusinessCode.setFilters(new InputFilter[]{LettersOnlyInputFilter.INSTANCE, new InputFilter.LengthFilter(7), new InputFilter.AllCaps()});
    }

    private void setListeners() {
        spinner_SelectState.setOnItemSelectedListener(this);
        spinner_SelectDistrict.setOnItemSelectedListener(this);
        spinner_SelectCity.setOnItemSelectedListener(this);
        spinner_SelectArea.setOnItemSelectedListener(this);
        btn_changebusinesscode.setOnClickListener(new BusinessCodeChangeClickListener(this));
        iv_DeleteLogo.setOnClickListener(new LogoDeleteClickListener(this));
        // Both listeners are built once and reused. Each lambda sets isLogoPick before delegating,
        // which is how onActivityResult later knows whether the returned picture is the logo.
        final BrowseButtonListener browseButtonListener = new BrowseButtonListener(this);
        final BrowseClickListener browseClickListener = new BrowseClickListener(this);
        btn_Browse.setOnClickListener(v -> {
            isLogoPick = true;
            browseButtonListener.onClick(v);
        });
        btn_AddImages.setOnClickListener(v -> {
            isLogoPick = false;
            browseClickListener.onClick(v);
        });
        // The map's Set Location raises Common.user_selects_lat__long again; leaving it otherwise does not.
        btn_SetLocation.setOnClickListener(v -> {
            Common.user_selects_lat__long = false;
            Intent intent = new Intent(this, TestDragMarker.class);
            if (myBusiness != null) intent.putExtra("businessObj", myBusiness);
            startActivityForResult(intent, PICK_LOCATION);
        });
        btn_addtags.setOnClickListener(v -> {
            // Blank input adds nothing, and the field is cleared in either case. Duplicate names
            // are not checked, so the same tag can be added twice.
            String tagName = edtTxt_Tags.getText().toString().trim();
            if (!tagName.equals("")) {
                arrayListTagName.add(tagName);
                addTagsLayout();
            }
            edtTxt_Tags.setText("");
        });
        btn_submit.setOnClickListener(v -> {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(btn_submit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (!network.isConnectedToInternet()) {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
                return;
            }
            // strError collects each missing field with a trailing comma. With an empty name and
            // no city it becomes " Business Name, City,", and the substring below drops the last
            // comma, giving "Please Enter Business Name, City".
            strError = "";
            if (edtTxt_BusinessName.getText().toString().trim().equals("")) strError += " Business Name,";
            if (edtTxt_Address.getText().toString().trim().equals("")) strError += " Address,";
            if (edtTxt_ContactNo1.getText().toString().trim().equals("")) strError += " Contact No,";
            // State and city count as missing while their id is still "0", the Select row.
            if (SelectedStateId.equals("0")) strError += " State,";
            if (SelectedCityId.equals("0")) strError += " City,";
            if (strError.equals("")) {
                new RegisterBusiness().execute();
            } else {
                AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
                alertBox.setTitle("Error");
                alertBox.setMessage("Please Enter" + strError.substring(0, strError.length() - 1));
                alertBox.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                alertBox.create().show();
            }
        });
    }

    /**
     * Each spinner's choice reloads the list below it; a changed choice clears the ones below.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reselecting the same id keeps the lower levels' ids. This is how an edited business's
        // saved district, city and area survive as each list loads and reselects them.
        switch (parent.getId()) {
            case R.id.spinner_SelectState:
                if (!StateIds.get(position).equals(SelectedStateId)) {
                    SelectedStateId = StateIds.get(position);
                    SelectedDistrictId = SelectedCityId = SelectedAreaId = "0";
                }
                // The load runs even when the id is unchanged, so every selection event reloads
                // the child list. A "0" state still sends a request.
                new GETMasterList("Action=filldistricts&StateId=" + SelectedStateId, "DistrictId", "DistrictName", spinner_SelectDistrict, DistrictIds, DistrictNames, SelectedDistrictId).execute();
                break;
            case R.id.spinner_SelectDistrict:
                if (!DistrictIds.get(position).equals(SelectedDistrictId)) {
                    SelectedDistrictId = DistrictIds.get(position);
                    SelectedCityId = SelectedAreaId = "0";
                }
                new GETMasterList("Action=fillcitiesfordistrict&DistrictId=" + SelectedDistrictId, "CityId", "CityName", spinner_SelectCity, CityIds, CityNames, SelectedCityId).execute();
                break;
            case R.id.spinner_SelectCity:
                if (!CityIds.get(position).equals(SelectedCityId)) {
                    SelectedCityId = CityIds.get(position);
                    SelectedAreaId = "0";
                }
                // Areas are requested by country and city, not by district.
                new GETMasterList("Action=fillareas&CountryId=" + SelectedCountryId + "&CityId=" + SelectedCityId, "AreaId", "AreaName", spinner_SelectArea, AreaIds, AreaNames, SelectedAreaId).execute();
                break;
            case R.id.spinner_SelectArea:
                // The area is the last level, so it starts no further load.
                SelectedAreaId = AreaIds.get(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Rebuilds every chip from arrayListTagName on each call. Each delete icon captures its index
     * when it is built. That index stays right because every removal calls this method again,
     * which rebuilds all chips with fresh indexes.
     */
    public void addTagsLayout() {
        layout_PredicateLayout.removeAllViews();
        for (int i = 0; i < arrayListTagName.size(); i++) {
            View Child = LayoutInflater.from(this).inflate(R.layout.simple_txt_business, null);
            TextView childText = Child.findViewById(R.id.filter);
            final int finalI = i;
            Child.findViewById(R.id.widget_title_icon).setOnClickListener(v -> {
                arrayListTagName.remove(finalI);
                addTagsLayout();
            });
            childText.setText(arrayListTagName.get(i));
            childText.setSingleLine(true);
            layout_PredicateLayout.addView(Child, new ViewGroup.LayoutParams(2, 0));
        }
    }

    /**
     * Builds a new adapter over the shared list on every call rather than notifying the old one.
     * The strip is hidden while the list is empty.
     */
    void showImages() {
        uploadImageAdapter = new UploadImageAdapter(arr_BusinessImagePaths, this, listView_BusinessImages);
        listView_BusinessImages.setAdapter(uploadImageAdapter);
        listView_BusinessImages.setVisibility(arr_BusinessImagePaths.size() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setLocalDefaultSet(boolean localDefaultSet) {
        isLocalDefaultSet = localDefaultSet;
    }

    /**
     * The result comes back to onActivityResult as SELECT_PICTURE, with the picked image's content
     * Uri in data.
     */
    void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    void takePicture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // When external storage is mounted, the camera writes to mFileTemp through the app's
            // FileProvider authority. Otherwise it gets InternalStorageContentProvider's URI. In
            // both cases onActivityResult reads mFileTemp's path.
            Uri mImageCaptureUri = "mounted".equals(Environment.getExternalStorageState())
                    ? FileProvider.getUriForFile(this, "com.calrovex.buyerswall.provider", mFileTemp)
                    : InternalStorageContentProvider.CONTENT_URI;
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag starts true only when there is at least one result, so an empty result array
        // counts as not granted. Any denied entry then clears it.
        boolean PermissionAllGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) PermissionAllGranted = false;
        }
        if (!PermissionAllGranted) {
            Toast.makeText(this, "Please grant necessary permissions", Toast.LENGTH_SHORT).show();
        } else if (requestCode == CAMERA_PERMISSION) {
            takePicture();
        } else if (requestCode == GALLERY_PERMISSION_REQUEST) {
            openGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location result is handled before resultCode is checked, so a cancelled map screen
        // also lands here. Coordinates are copied from TestDragMarker's static fields only while
        // the flag is true.
        if (requestCode == PICK_LOCATION) {
            if (Common.user_selects_lat__long) {
                Latitude = "" + TestDragMarker.latitude;
                Longitude = "" + TestDragMarker.longitude;
            }
            Common.user_selects_lat__long = true;
            return;
        }
        String imagePath = null;
        // A camera result carries no data, so the path is the temp file. A gallery result needs
        // data's Uri, turned into a path by FileUtils.getPath. A cancel leaves the path null, and
        // so does a null from getPath; either way nothing is added.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TAKE_PICTURE) {
            imagePath = mFileTemp.getPath();
        } else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE && data != null) {
            imagePath = FileUtils.getPath(this, data.getData());
        }
        if (imagePath == null) return;
        // A picked logo becomes the only default image; its id is its 1-based place in the list.
        BusinessImage businessImage = new BusinessImage(BusinessId, "0", "False", imagePath, true);
        if (isLogoPick) {
            // Every other image, local or on the server, loses the default flag, so exactly one
            // entry is the default afterwards.
            for (BusinessImage image : arr_BusinessImagePaths) image.setIsDefaultImage("False");
            businessImage.setIsDefaultImage("True");
            // For example, with three images already in the list the new logo gets id "4".
            businessImage.setImageId((arr_BusinessImagePaths.size() + 1) + "");
            isLocalDefaultSet = true;
        }
        arr_BusinessImagePaths.add(businessImage);
        // Rebuilding the adapter draws the new image, and a new default also fills the logo view.
        showImages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the form fields with WSParam and DeviceId; null when no reply could be read.
     */
    JSONObject postData(String urlParameters) {
        // Every call gets WSParam and DeviceId from Common appended to the caller's parameters.
        urlParameters += "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id;
        System.out.println("urlParameters = " + urlParameters);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Common.baseUrlAsyncTask).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // The body is the query-style parameter string itself, written as form data.
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            // Only a 200 reply is read. Any other code, an IO error or a reply that is not JSON
            // all end in return null, so callers must check for null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                System.out.println("Response == " + builder);
                return new JSONObject(builder.toString());
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // The connection is released in every case, including after the early return.
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    /**
     * Fills one location spinner from data.dtData, with "Select"/"0" first, and reselects selectedId.
     */
    public class GETMasterList extends AsyncTask<Void, Void, Void> {
        String urlParameters, idKey, nameKey, selectedId;
        Spinner spinner;
        ArrayList<String> ids, names;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background work ends.
         */
        JSONObject jsonObject;

        public GETMasterList(String urlParameters, String idKey, String nameKey, Spinner spinner, ArrayList<String> ids, ArrayList<String> names, String selectedId) {
            this.urlParameters = urlParameters;
            this.idKey = idKey;
            this.nameKey = nameKey;
            this.spinner = spinner;
            this.ids = ids;
            this.names = names;
            this.selectedId = selectedId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; a failed request leaves jsonObject null.
            jsonObject = postData(urlParameters);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The lists are refilled here, right before the new adapter is set.
            ids.clear();
            names.clear();
            // Index 0 is always the "0"/"Select" placeholder, even when the request fails. The
            // spinner is therefore never empty, and position 0 maps to id "0".
            ids.add("0");
            names.add("Select");
            try {
                // Rows are added only when status is "true". A missing key throws JSONException,
                // which stops adding rows but keeps the ones already added.
                if (jsonObject != null && jsonObject.getString("status").equals("true")) {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("dtData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        ids.add(obj.getString(idKey));
                        names.add(obj.getString(nameKey));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ActivityRegisterBusiness_.this, R.layout.spinner_item_16sp, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // indexOf returns -1 when the saved id is missing from the new list, and Math.max then
            // falls back to the placeholder. For example, SelectedDistrictId "0" selects position
            // 0. The selection in turn fires onItemSelected, which goes on down the cascade.
            spinner.setSelection(Math.max(ids.indexOf(selectedId), 0));
        }
    }

    /**
     * One multipart registerbusiness post with the fields, tags and new images. BusinessId "0"
     * registers a new business; any other id updates that business.
     */
    public class RegisterBusiness extends AsyncTask<Void, Void, Void> {
        /**
         * Stays empty unless a reply is parsed, and onPostExecute treats empty as failure.
         */
        String getStatus = "";
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                String Tags = "", DefaultImageId = "0";
                // Tags are joined with commas and no trailing comma: [Shoes, Bags] gives
                // "Shoes,Bags". An empty list sends an empty string.
                for (int i = 0; i < arrayListTagName.size(); i++) {
                    Tags = Tags + (i == 0 ? "" : ",") + arrayListTagName.get(i);
                }
                HttpPost httpPost = new HttpPost(Common.baseUrlAsyncTask);
                MultipartEntity multiPart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                // Each new image adds an "ImageData" and a "FileName" part. A default image already
                // on the server is sent as DefaultImageId, a new one as DefaultImageNo, its 1-based
                // number among the ImageData parts.
                int localCount = 0, DefaultImageNo = 0;
                for (BusinessImage image : arr_BusinessImagePaths) {
                    if (image.getisLocal()) {
                        localCount++;
                        // For example, [server, local, local default] gives the default a
                        // localCount of 2, so DefaultImageNo is 2. If the default is on the server
                        // instead, DefaultImageNo stays 0 and DefaultImageId is set.
                        if (image.getIsDefaultImage().equalsIgnoreCase("True")) DefaultImageNo = localCount;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Each local file is decoded in full and re-encoded as JPEG at quality 90.
                        // decodeFile returns null for a file it cannot read. The call on that null
                        // throws, and the catch below ends the whole post with getStatus still
                        // empty.
                        BitmapFactory.decodeFile(image.getPath()).compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        // The part names repeat for every image, so the ImageData and FileName
                        // parts pair up by their order in the body.
                        multiPart.addPart("ImageData", new ByteArrayBody(baos.toByteArray(), "image/jpeg", "test" + localCount + ".jpg"));
                        multiPart.addPart("FileName", new StringBody("Businesslogo" + localCount + ".jpeg"));
                    } else if (image.getIsDefaultImage().equalsIgnoreCase("True")) {
                        DefaultImageId = image.getImageId();
                    }
                }
                // Flat name/value pairs: each even index is a part name and the next index is its
                // value.
                String[] fields = {"Action", "registerbusiness", "WSParam", Common.WsParam, "DeviceId", Common.device_id,
                        "BusinessId", BusinessId, "BusinessName", edtTxt_BusinessName.getText().toString().trim(),
                        "BusinessAddress", edtTxt_Address.getText().toString().trim(), "landmark", edtTxt_Landmark.getText().toString().trim(),
                        "Pincode", edtTxt_Pincode.getText().toString().trim(), "ContactNo1", edtTxt_ContactNo1.getText().toString().trim(),
                        "ContactNo2", edtTxt_ContactNo2.getText().toString().trim(), "Email", edtTxt_Email.getText().toString().trim(),
                        "Website", edtTxt_Website.getText().toString().trim(), "OtherLink1", edtTxt_OtherLink1.getText().toString().trim(),
                        "OtherLink2", edtTxt_OtherLink2.getText().toString().trim(), "GSTNO", edtTxt_GSTNO.getText().toString().trim(),
                        "CountryId", SelectedCountryId, "StateId", SelectedStateId, "DistrictCountyId", SelectedDistrictId,
                        "CityId", SelectedCityId, "AreaId", SelectedAreaId, "Latitude", Latitude, "Longitude", Longitude,
                        "Tags", Tags, "PhotoCount", arr_BusinessImagePaths.size() + "",
                        "DefaultImageId", DefaultImageId, "DefaultImageNo", DefaultImageNo + ""};
                // Steps by two, so the array length must stay even, or fields[i + 1] throws on the
                // last name.
                for (int i = 0; i < fields.length; i += 2) {
                    System.out.println(fields[i] + "=" + fields[i + 1]);
                    multiPart.addPart(fields[i], new StringBody(fields[i + 1], Charset.forName("UTF-8")));
                }
                httpPost.setEntity(multiPart);
                HttpResponse response = httpClient.execute(httpPost);
                BufferedReader r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                r.close();
                System.out.println("registerbusiness Response-->" + total);
                jsonObject = new JSONObject(total.toString());
                getStatus = jsonObject.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The client's connections are released whether or not the post succeeded.
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // Only the exact text "true" counts as success.
            if (getStatus.equals("true")) {
                Toast.makeText(ActivityRegisterBusiness_.this, BusinessId.equals("0") ? "Business Registered Successfully" : "Business Updated Successfully", Toast.LENGTH_SHORT).show();
                // My Business reloads its list, and the business page its details, when resumed.
                ActivityBusinessName.BUSINESS_DELETED = true;
                if (FromMyBusiness.equals("RegisterBusiness")) {
                    ActivityBusinessName.reload_businessdetails = true;
                }
                // The screen closes only on success; after a failure the form stays filled so the
                // user can submit again.
                finish();
            } else {
                Toast.makeText(ActivityRegisterBusiness_.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts updatebusinesscode with the new 7-letter code, already validated and upper-cased.
     */
    public class UpdateBusinessCode extends AsyncTask<Void, Void, Void> {
        String businessCode, getStatus = "";

        public UpdateBusinessCode(String businessCode) {
            this.businessCode = businessCode;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // postData adds WSParam and DeviceId. The code goes to the business already being
            // edited.
            JSONObject jsonObject = postData("Action=updatebusinesscode&BusinessId=" + BusinessId + "&BusinessCode=" + businessCode);
            // optString returns an empty string when status is missing, which counts as failure.
            if (jsonObject != null) getStatus = jsonObject.optString("status");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (getStatus.equals("true")) {
                // The local code changes only after the server accepts it. edtTxt_BusinessCode is
                // left as typed.
                businessSerialNumber = businessCode;
                ActivityBusinessName.BUSINESS_DELETED = true;
                ActivityBusinessName.reload_businessdetails = true;
                Toast.makeText(ActivityRegisterBusiness_.this, "Business code updated", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ActivityRegisterBusiness_.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts deletebusinesslogo, which removes the business's default image on the server.
     */
    public class DeleteBusinessLogo extends AsyncTask<Void, Void, Void> {
        String getStatus = "";

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sends only the business id; the server decides which image is the logo.
            JSONObject jsonObject = postData("Action=deletebusinesslogo&BusinessId=" + BusinessId);
            if (jsonObject != null) getStatus = jsonObject.optString("status");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (getStatus.equals("true")) {
                // Walks backwards so that removing an entry does not shift the entries still to be
                // checked. Only server images flagged as default are removed; a local default
                // stays.
                for (int i = arr_BusinessImagePaths.size() - 1; i >= 0; i--) {
                    if (!arr_BusinessImagePaths.get(i).getisLocal() && arr_BusinessImagePaths.get(i).getIsDefaultImage().equalsIgnoreCase("True")) {
                        arr_BusinessImagePaths.remove(i);
                    }
                }
                // The logo view goes back to the camera icon. showImages then rebuilds the strip,
                // and getView paints the logo again if a default entry remains.
                imgView_Logo.setImageResource(android.R.drawable.ic_menu_camera);
                iv_DeleteLogo.setVisibility(View.GONE);
                showImages();
            } else {
                Toast.makeText(ActivityRegisterBusiness_.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One image of the business: on the server (isLocal false) or picked on this device.
     */
    public static class BusinessImage {
        /**
         * IsDefaultImage holds the text "True" or "False" and is compared ignoring case. ImageId
         * is "0" for a local pick until it becomes the logo.
         */
        private String BusinessId, ImageId, IsDefaultImage, Path;
        private boolean isLocal;

        public BusinessImage(String businessId, String imageId, String isDefaultImage, String path, boolean isLocal) {
            BusinessId = businessId;
            ImageId = imageId;
            IsDefaultImage = isDefaultImage;
            Path = path;
            this.isLocal = isLocal;
        }

        public String getBusinessId() {
            return BusinessId;
        }

        public String getImageId() {
            return ImageId;
        }

        public void setImageId(String imageId) {
            ImageId = imageId;
        }

        public String getIsDefaultImage() {
            return IsDefaultImage;
        }

        public void setIsDefaultImage(String isDefaultImage) {
            IsDefaultImage = isDefaultImage;
        }

        public String getPath() {
            return Path;
        }

        public boolean getisLocal() {
            return isLocal;
        }
    }

    /**
     * View references for one image row. getView creates a new one on every call.
     */
    class Holder {
        ImageView iv_delete, uploadedimage;
        TextView txtView_SetDefaultImg;
        CheckBox chkBox_SetDefaultImg;
    }

    /**
     * The business's images in a horizontal list. The default image is the logo: it is shown
     * above, checked here, and cannot be deleted from the list.
     */
    public class UploadImageAdapter extends BaseAdapter {
        /**
         * The same list object as the activity's arr_BusinessImagePaths, so changes made here show
         * in the activity's submit and logo handling.
         */
        ArrayList<BusinessImage> arrListfilepaths;
        Context context;
        NetworkManager network;
        LayoutInflater inflater;
        HorizontalListView listView;
        /**
         * The adapter's own non-cancelable dialog, shown by its set-default and delete tasks.
         */
        ProgressDialog progressDialog_delete;

        public UploadImageAdapter(ArrayList<BusinessImage> arr, Context ctx, HorizontalListView listView) {
            this.arrListfilepaths = arr;
            this.context = ctx;
            this.listView = listView;
            this.inflater = LayoutInflater.from(ctx);
            progressDialog_delete = new ProgressDialog(ctx);
            progressDialog_delete.setMessage("Please Wait");
            progressDialog_delete.setCancelable(false);
            network = new NetworkManager(ctx);
        }

        public int getCount() {
            return arrListfilepaths.size();
        }

        /**
         * Returns the position itself, not the BusinessImage.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call, ignoring convertView, so each row is set up from
         * scratch and carries no state from an earlier one.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder = new Holder();
            convertView = inflater.inflate(R.layout.item_uploadimages, parent, false);
            holder.uploadedimage = convertView.findViewById(R.id.uploadedimage);
            holder.iv_delete = convertView.findViewById(R.id.iv_delete);
            holder.chkBox_SetDefaultImg = convertView.findViewById(R.id.chkBox_SetDefaultImg);
            holder.txtView_SetDefaultImg = convertView.findViewById(R.id.txtView_SetDefaultImg);
            holder.txtView_SetDefaultImg.setText("Set Default");

            BusinessImage image = arrListfilepaths.get(position);
            // A lone local image is the default, so a new business always has a logo.
            if (arrListfilepaths.size() == 1 && image.getisLocal()) {
                image.setIsDefaultImage("True");
                // Id "1" is that image's 1-based place in the list, the same numbering
                // onActivityResult uses for a picked logo.
                image.setImageId("1");
            }
            setImage(image, holder.uploadedimage);
            // For the default row, the checkbox is locked on and the delete icon hidden. The row
            // also repaints the logo view above. Other rows keep the inflated layout's settings.
            if (image.getIsDefaultImage().equalsIgnoreCase("True")) {
                holder.chkBox_SetDefaultImg.setChecked(true);
                holder.chkBox_SetDefaultImg.setClickable(false);
                holder.iv_delete.setVisibility(View.GONE);
                setImage(image, imgView_Logo);
                // Only a logo already on the server is deleted through deletebusinesslogo.
                iv_DeleteLogo.setVisibility(image.getisLocal() ? View.GONE : View.VISIBLE);
            }
            // Both listeners capture this adapter and the row's position in arrListfilepaths.
            holder.iv_delete.setOnClickListener(new UploadImageAdapterDeleteListener(this, position));
            holder.chkBox_SetDefaultImg.setOnClickListener(new UploadImageAdapterDefaultListener(this, position));
            return convertView;
        }

        /**
         * Local files are decoded through ImageNIcer with 100 and 100 as the requested size.
         * Server paths are URLs that Glide loads with the activity's transparent placeholder.
         */
        void setImage(BusinessImage image, ImageView imageView) {
            if (image.getisLocal()) {
                imageView.setImageBitmap(ImageNIcer.decodeSampledBitmapFromResource(image.getPath(), 100, 100));
            } else {
                Glide.with(ActivityRegisterBusiness_.this).setDefaultRequestOptions(options).load(image.getPath()).into(imageView);
            }
        }

        /**
         * Posts setdefaultbusinessimage; on success that server image alone is the default.
         */
        public class SetDefaultBusinessImage extends AsyncTask<Void, Void, Void> {
            String businessID, imageID, getStatus = "";

            public SetDefaultBusinessImage(String BusinessID, String ImageID) {
                this.businessID = BusinessID;
                this.imageID = ImageID;
            }

            @Override
            protected void onPreExecute() {
                progressDialog_delete.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // postData adds WSParam and DeviceId to the business and image ids.
                JSONObject jsonObject = postData("Action=setdefaultbusinessimage&BusinessId=" + businessID + "&ImageId=" + imageID);
                if (jsonObject != null) getStatus = jsonObject.optString("status");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog_delete.dismiss();
                if (getStatus.equals("true")) {
                    for (BusinessImage image : arrListfilepaths) {
                        // Only the server image with the matching id becomes the default. Every
                        // other image, a local default included, is set to "False". For example,
                        // choosing id 5 clears a previously picked local logo.
                        image.setIsDefaultImage(!image.getisLocal() && image.getImageId().equals(imageID) ? "True" : "False");
                    }
                    // The redraw moves the locked checkbox and the logo view to the new default.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Posts deletebusinessimage; on success the row is removed from the list.
         */
        public class DeleteBusinessImage extends AsyncTask<Void, Void, Void> {
            String businessID, imageID, getStatus = "";
            /**
             * The image's index in arrListfilepaths when the delete started; onPostExecute removes
             * that index.
             */
            int adapterPosition;

            public DeleteBusinessImage(String BusinessID, String ImageID, int position) {
                this.businessID = BusinessID;
                this.imageID = ImageID;
                this.adapterPosition = position;
            }

            @Override
            protected void onPreExecute() {
                progressDialog_delete.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                JSONObject jsonObject = postData("Action=deletebusinessimage&BusinessId=" + businessID + "&ImageId=" + imageID);
                if (jsonObject != null) getStatus = jsonObject.optString("status");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog_delete.dismiss();
                if (getStatus.equals("true")) {
                    arrListfilepaths.remove(adapterPosition);
                    // Hides the strip when the last image is gone, the same rule showImages
                    // applies.
                    if (arrListfilepaths.size() == 0) {
                        listView.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
