/*
 * Lets a user create or edit a business's product, with a name, a description, tags, and cropped
 * photos added while fewer than four are listed, then saves it by a multipart POST to
 * Common.baseUrlAsyncTask. A "productInfo" extra selects edit mode and starts GETProductDetails,
 * which fills the tag list and arr_ProductImagePaths from the server; otherwise the "myBusiness"
 * extra supplies BusinessId. That image list mixes local crops and server images and is shared by
 * reference with AdapterUploadProductImage and AddProductTask. Server-image deletes and default
 * changes post to the same endpoint, then clear the list and reload it through GETProductDetails;
 * a successful submit sets AddProductWebServiceCall and finishes.
 */
package com.calrovex.buyerswall.business;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.data.FileUtils;
import com.calrovex.buyerswall.data.PredicateLayout;
import com.calrovex.buyerswall.util.NetworkManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddProduct extends AppCompatActivity {

    TextView txtView_ProductServiceName, txt_Description, txtView_Tags, tv_addPhotos;
    ImageView imgView_addpics;
    Button btn_addtags, btn_submit;
    EditText edtTxt_ProductServiceName, edtTxt_ProductServiceDescription, edtTxt_Tags;

    /**
     * File name for mFileTemp. The file goes in external storage when its state is "mounted" and
     * in the app's private files directory otherwise, and both takePicture and the cropper result
     * branch build the same File.
     */
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    private File mFileTemp;

    /**
     * Activity request codes and permission request codes reach different callbacks,
     * onActivityResult and onRequestPermissionsResult. Of the permission codes only
     * CAMERA_STORAGE_PERMISSION_REQUEST (1) is handled, and onActivityResult acts only on the
     * cropper's own request code.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public final int READ_EXTERNAL_PERMISSION = 2;
    public final int WRITE_EXTERNAL_PERMISSION = 3;
    public final int REQUEST_CODE_GALLERY = 1;
    /**
     * Request code for the overlay-permission settings screen opened by
     * checkDrawOverlayPermissionCamera; onActivityResult passes a result under this code straight
     * to super.
     */
    private final int PERMISSION_int = 198;
    private final int PERMISSION_intP = 190;
    private final int SELECT_PICTURE = 1;
    private final int CAMERA_STORAGE_PERMISSION_REQUEST = 1;
    private final int GALLERY_PERMISSION_REQUEST = 2;

    /**
     * Dismissed by checkDrawOverlayPermissionCamera once the camera intent has been started.
     */
    Dialog dialog;

    /**
     * Horizontal strip of photo thumbnails, hidden in inItUi and shown once arr_ProductImagePaths
     * has an entry. adapterUploadProductImage is rebuilt over the same list after each crop and
     * after each details load.
     */
    HorizontalListView listView_ProductImages;
    AdapterUploadProductImage adapterUploadProductImage;


    /**
     * Container for the tag chips; addTagsLayout empties and refills it from arrayListTagName on
     * every change.
     */
    PredicateLayout layout_PredicateLayout;

    MyBusinesses myBusiness;
    /**
     * Holds the entry most recently built in onActivityResult or GETProductDetails until it is
     * appended to arr_ProductImagePaths.
     */
    ProductImages productImages;
    ProductInfo productInfo;

    /**
     * Static counter raised once per successful crop. Because it is static, every instance of this
     * activity shares it and it keeps counting after finish(). Loop variables named i in the
     * methods below are locals that shadow it.
     */
    public static int i = 0;

    ProgressDialog progressDialog;
    RequestOptions options;


    /**
     * Set true when a local image is ticked as default in the adapter, and only that click sets
     * it. DeleteProductImage reads it after a failed delete to choose an explanatory alert over
     * the generic toast.
     */
    public boolean isLocalDefaultSet = false;

    private NetworkManager network;
    /**
     * Becomes false once a productInfo extra is present. AddProductTask uses it to pick the
     * new-product branch, which sends local images only, or the edit branch, which also reports
     * server images by slot.
     */
    boolean isNewProduct = true;
    /**
     * Collects the names of missing required fields for the error dialog, and is reset at each
     * submit.
     */
    String strError = "";
    /**
     * Per-slot values for up to four list positions, sent on every submit. Slot n is overwritten
     * only when the edit branch of AddProductTask reaches list index n-1, so unused slots keep an
     * empty thumb name and their digit default.
     */
    String ThumbImageName1 = "", ThumbImageName2 = "", ThumbImageName3 = "", ThumbImageName4 = "";
    String ImgId1 = "1", ImgId2 = "2", ImgId3 = "3", ImgId4 = "4";
    /**
     * reveivedBXproductID stays empty for a new product and holds the productInfo id in edit mode.
     * Whether it is empty picks the request branch in AddProductTask, and it is the product id
     * that GETProductDetails sends. oldProductName is sent on submit next to the current name.
     */
    String selectedImagePath = "", oldProductName = "", reveivedBXproductID = "";
    /**
     * Set after a successful save, and also as soon as a server image delete is started rather
     * than when it succeeds. Because it is static, the value outlives this instance after
     * finish().
     */
    public static boolean AddProductWebServiceCall = false;

    /**
     * The single list of photo entries, shared by reference with the adapter and AddProductTask,
     * so removals made in the adapter are seen by the next submit. Local entries hold a device
     * file path, and server entries hold a URL built in GETProductDetails. The add-photo click
     * refuses new crops once four entries of either kind exist.
     */
    ArrayList<ProductImages> arr_ProductImagePaths = new ArrayList<>();

    /**
     * Tag texts in display order. Empty text is rejected on add, but duplicates and
     * whitespace-only text are kept.
     */
    ArrayList<String> arrayListTagName = new ArrayList<String>();


    /**
     * Product fields sent by AddProductTask. In edit mode most are copied from productInfo.
     * ProductId falls back to "0" on any name edit, PhotoCount is recomputed at submit, and
     * DefaultImageId is overwritten by the upload loop when an entry is marked default.
     */
    String RowNum = "", BusinessXProductId = "0", BusinessId = "", ProductId = "0", ProductDescription = "", AddedBy = "",
            AddedByName = "", AddedDate = "", PhotoCount = "0", ThumbImageName = "", OriginalImageName = "", MobileMidImageName = "",
            WebMidImageName = "", DefaultImageId = "0", ProductName = "", ProductTags = "", ProductImages = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addproduct);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().show();
        // Default options handed to Glide for server thumbnails in the adapter, with a transparent
        // placeholder shown while an image loads.
        options = new RequestOptions();
        options.isMemoryCacheable();
        options.placeholder(android.R.color.transparent);
        // Shared dialog that GETProductDetails shows and cancels. onStop drops it, and onRestart
        // builds it again with these same settings.
        progressDialog = new ProgressDialog(ActivityAddProduct.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Add Product / Services</font>"));

        network = new NetworkManager(this);

        // The views must be bound before the productInfo branch writes into the edit fields and
        // before setListeners attaches handlers to them.
        inItUi();

        // The presence of this extra decides edit mode; a new product is instead launched with the
        // "myBusiness" extra.
        productInfo = (ProductInfo) getIntent().getSerializableExtra("productInfo");

        if (productInfo != null) {
            isNewProduct = false;
            System.out.println("get product object");
            RowNum = productInfo.getRowNum();
            reveivedBXproductID = productInfo.getBusinessXProductId();
            System.out.println("reveivedBXproductID = " + reveivedBXproductID);
            BusinessId = productInfo.getBusinessId();
            System.out.println("BusinessId = " + BusinessId);
            ProductId = productInfo.getProductId();
            ProductDescription = productInfo.getProductDescription();
            AddedBy = productInfo.getAddedBy();
            AddedByName = productInfo.getAddedByName();
            AddedDate = productInfo.getAddedDate();
            PhotoCount = productInfo.getPhotoCount();
            ThumbImageName = productInfo.getThumbImageName();
            OriginalImageName = productInfo.getOriginalImageName();
            MobileMidImageName = productInfo.getMobileMidImageName();
            WebMidImageName = productInfo.getWebMidImageName();
            DefaultImageId = productInfo.getDefaultImageId();
            oldProductName = productInfo.getProductName();
            ProductImages = productInfo.getProductImages();

            // setListeners runs only after this branch, so these setText calls do not fire the
            // name watcher, and ProductId keeps the value copied from productInfo.
            edtTxt_ProductServiceName.setText(oldProductName);
            edtTxt_ProductServiceDescription.setText(ProductDescription);


            // Without a connection the form keeps only the name and the description; tags and
            // stored photos are not loaded.
            if (network.isConnectedToInternet()) {
                new GETProductDetails().execute();
            } else
                Toast.makeText(ActivityAddProduct.this, "No Internet Connection", Toast.LENGTH_LONG).show();

        } else {

            System.out.println("get mybusiness object");
            // reveivedBXproductID is assigned only in the edit branch above, so here it still
            // holds its initial empty value and BusinessXProductId becomes "0".
            if (reveivedBXproductID.equals("")) {
                BusinessXProductId = "0";
            } else {
                BusinessXProductId = reveivedBXproductID;
            }

            // This branch expects the "myBusiness" extra; without it getBusinessId is called on
            // null and onCreate throws a NullPointerException.
            myBusiness = (MyBusinesses) getIntent().getSerializableExtra("myBusiness");
            BusinessId = myBusiness.getBusinessId();

        }


        setListeners();
        // AsyncTask posts onPostExecute to the main thread, and that cannot run until onCreate
        // returns. So this clear happens before any tags from GETProductDetails arrive and does
        // not remove them.
        arrayListTagName.clear();

    }

    private void setListeners() {

        // Every change to the name, even retyping the same text, sets ProductId to "0".
        // AddProductTask then sends "0" together with oldProductName, the name the product had
        // when the screen opened.
        edtTxt_ProductServiceName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ProductId = "0";
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgView_addpics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // The limit counts local and server entries alike, so an edited product with three
                // stored photos leaves room for one crop.
                if (arr_ProductImagePaths.size() < 4) {
                    /**
                     * Crop image on camera click
                     */
                    if (Build.VERSION.SDK_INT >= 23) {

                        // From API 23 on, camera, read and write permissions must all be granted
                        // at runtime before the cropper opens. Otherwise all three are requested
                        // under CAMERA_STORAGE_PERMISSION_REQUEST, and the cropper opens once they are
                        // granted.
                        if (ContextCompat.checkSelfPermission(ActivityAddProduct.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(ActivityAddProduct.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(ActivityAddProduct.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED) {
                            // The cropper is started without a source URI. Its result, success or
                            // error, returns to onActivityResult under
                            // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            CropImage.activity(null)
                                    .setGuidelines(CropImageView.Guidelines.ON)
                                    .start(ActivityAddProduct.this);
                        } else {
                            // The three permissions go in one request so that a single
                            // onRequestPermissionsResult call can check all the grants together.
                            ActivityCompat.requestPermissions(ActivityAddProduct.this,
                                    new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, CAMERA_STORAGE_PERMISSION_REQUEST);

                        }

                    } else {
                        // Below API 23 these permissions are granted at install time, so no
                        // runtime check is made.
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(ActivityAddProduct.this);
                    }
                } else {
                    Toast.makeText(ActivityAddProduct.this, "Maximum 4 images can be uploaded.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_addtags.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The text is taken as typed, without trimming. A non-empty entry is appended and
                // every chip is rebuilt, and the input is cleared whether or not anything was
                // added.
                String tagName = edtTxt_Tags.getText().toString();
                if (!tagName.equals("")) {
                    arrayListTagName.add(tagName);
                    addTagsLayout();
                }
                edtTxt_Tags.setText("");
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(btn_submit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Connectivity is checked first; when offline, nothing is validated and only a
                // toast is shown.
                if (network.isConnectedToInternet()) {

                    // Cleared so that repeated failed submits do not stack the missing-field text,
                    // which would give "Please Enter Product Name Product Name".
                    strError = "";

                    ProductName = edtTxt_ProductServiceName.getText().toString();
                    ProductDescription = edtTxt_ProductServiceDescription.getText().toString();

                    // Only the name is required. The description, tags and photos may all be
                    // empty, and an empty image list still submits with PhotoCount "0".
                    if (ProductName.equals("")) {
                        strError = strError + " Product Name";
                        AlertDialog.Builder alertBox = new AlertDialog.Builder(ActivityAddProduct.this);
                        alertBox.setTitle("Error");
                        alertBox.setMessage("Please Enter" + strError);
                        alertBox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alertBox.create();
                        alertDialog.show();
                    } else {
                        // Counts every entry, local and server. For example, two stored photos
                        // plus one new crop give "3", even though only the new crop's bytes are
                        // uploaded.
                        PhotoCount = arr_ProductImagePaths.size() + "";

                        // The task keeps this list reference, not a copy, so it reads the entries
                        // as they are when doInBackground runs.
                        new AddProductTask(arr_ProductImagePaths).execute();
                    }

                } else
                    Toast.makeText(ActivityAddProduct.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only cropper results are handled here. Every other request code, including those from
        // takePicture, openGallery and the overlay settings screen, goes only to super.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                // mFileTemp is rebuilt here, but the image used below comes from the cropper's
                // URI, not from this file.
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
                } else {
                    mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
                }
                i = i + 1;

                Uri selectedImage = result.getUri();

                // FileUtils.getPath turns the cropper URI into a file path, and the extension is
                // everything from the last dot, so ".../cropped123.jpg" gives ".jpg". A path with
                // no dot gives dotIndex -1, and substring then throws
                // StringIndexOutOfBoundsException.
                String imagePath = FileUtils.getPath(ActivityAddProduct.this, selectedImage);
                int dotIndex = imagePath.lastIndexOf(".");
                String fileExtension = imagePath.substring(dotIndex, imagePath.length());
                System.out.println("fileExtension = " + fileExtension);

                // Following the argument order used in GETProductDetails, a new crop becomes a
                // local entry with image id "0", empty folder and thumb names, an empty default
                // flag, the current BusinessXProductId, its local file path, and isLocal true.
                productImages = new ProductImages(BusinessId, "0", "", "", "", "", "", "", BusinessXProductId, imagePath, true);
                arr_ProductImagePaths.add(productImages);
                // A new adapter over the same list replaces the old one each time. Making the
                // strip visible covers the first crop, since inItUi hid it.
                adapterUploadProductImage = new AdapterUploadProductImage(arr_ProductImagePaths, ActivityAddProduct.this, listView_ProductImages);
                listView_ProductImages.setVisibility(View.VISIBLE);
                listView_ProductImages.setAdapter(adapterUploadProductImage);
                adapterUploadProductImage.notifyDataSetChanged();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(ActivityAddProduct.this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row. It returns null for a null URI, and falls back to the URI's own path when the query
     * yields no cursor.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }
        return uri.getPath();
    }


    /**
     * Rebuilds every chip from arrayListTagName instead of updating a single one. Each delete icon
     * captures its index, removes that tag and rebuilds, which renumbers the rest. With [red,
     * blue, green], deleting blue removes index 1, and the rebuilt chips are red at 0 and green at
     * 1.
     */
    public void addTagsLayout() {
        layout_PredicateLayout.removeAllViews();

        for (int i = 0; i < arrayListTagName.size(); i++) {

            // Each chip is inflated with a null parent, so its layout parameters come from the
            // addView call below.
            final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View Child = inflater.inflate(R.layout.simple_txt_business, null);
            TextView childText = (TextView) Child.findViewById(R.id.filter);
            final ImageView deleteBtn = (ImageView) Child.findViewById(R.id.widget_title_icon);

            final int finalI = i;
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    arrayListTagName.remove(finalI);
                    addTagsLayout();
                }
            });

            childText.setText(arrayListTagName.get(i));
            childText.setSingleLine(true);
            childText.setTag(arrayListTagName.get(i));
            childText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(2, 0);
            layout_PredicateLayout.addView(Child, layoutParams);

        }

    }

    /**
     * Binds the views and sets the label, hint and button texts in code. The photo strip starts
     * hidden until an image entry exists.
     */
    private void inItUi() {

        imgView_addpics = findViewById(R.id.imgView_addpics);
        tv_addPhotos = findViewById(R.id.tv_addPhotos);
        txtView_ProductServiceName = findViewById(R.id.txtView_ProductServiceName);
        txt_Description = findViewById(R.id.txt_Description);
        txtView_Tags = findViewById(R.id.txtView_Tags);


        tv_addPhotos.setText("Add Photos");
        txtView_ProductServiceName.setText("Product Name");
        txt_Description.setText("Product Description");

        txtView_Tags.setText("Tags");

        listView_ProductImages = findViewById(R.id.listView_ProductImages);
        listView_ProductImages.setVisibility(View.GONE);

        edtTxt_ProductServiceName = findViewById(R.id.edtTxt_ProductServiceName);
        edtTxt_ProductServiceName.setHint("Product Name");

        edtTxt_ProductServiceDescription = findViewById(R.id.edtTxt_ProductServiceDescription);
        edtTxt_ProductServiceDescription.setHint("Product Description");

        edtTxt_Tags = findViewById(R.id.edtTxt_Tags);
        edtTxt_Tags.setHint("Tags");
        btn_addtags = findViewById(R.id.btn_addtags);
        btn_addtags.setText("Add");
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setText("Submit");

        layout_PredicateLayout = findViewById(R.id.layout_PredicateLayout);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen; the item is still passed to super
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Settings.canDrawOverlays exists from API 23 on. With overlay permission held, read and write
     * storage are each requested under codes 2 and 3 if missing, and takePicture runs only when
     * both were already granted at the time of this call. onRequestPermissionsResult does not act
     * on codes 2 or 3. Without overlay permission, the app's overlay settings page opens under
     * PERMISSION_int.
     */
    public void checkDrawOverlayPermissionCamera(Context context) {

        /** check if we already  have permission to draw over other apps */
        if (Settings.canDrawOverlays(context)) {


            if (ContextCompat.checkSelfPermission(ActivityAddProduct.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ActivityAddProduct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        READ_EXTERNAL_PERMISSION);
            }

            if (ContextCompat.checkSelfPermission(ActivityAddProduct.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ActivityAddProduct.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_PERMISSION);
            }

            if (ContextCompat.checkSelfPermission(ActivityAddProduct.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(ActivityAddProduct.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                takePicture();

                dialog.dismiss();
            }

        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, PERMISSION_int);
        }

    }

    /**
     * Opens a picker for any image type; its result comes back under SELECT_PICTURE (1).
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }


    /**
     * The camera is told to write the photo to mFileTemp through a FileProvider URI when external
     * storage is mounted, and to InternalStorageContentProvider.CONTENT_URI otherwise. If no
     * camera app is available, ActivityNotFoundException is caught and logged and nothing opens.
     * The result comes back under REQUEST_CODE_TAKE_PICTURE.
     */
    private void takePicture() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;

            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            mImageCaptureUri = "mounted".equals(Environment.getExternalStorageState())
                    ? FileProvider.getUriForFile(this,
                    "com.calrovex.buyerswall.provider", mFileTemp)
                    : InternalStorageContentProvider.CONTENT_URI;

            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                    mImageCaptureUri);

            cameraIntent.putExtra("return-data", true);
            startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PICTURE);

        } catch (ActivityNotFoundException e) {
            System.out.println("Exception cannot take picture ");
            e.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // The shared progress dialog is dismissed so it does not outlive the visible screen. The
        // field is left null, and onRestart creates it again.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilt with the same settings as in onCreate, because onStop set the field to null and
        // GETProductDetails shows and cancels it.
        progressDialog = new ProgressDialog(ActivityAddProduct.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
    }

    /**
     * Handles only the combined camera and storage request. The cropper opens only when every
     * returned grant is PERMISSION_GRANTED. One denial among the three shows a toast, and the user
     * must tap the add-photo image again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean PermissionAllGranted = true;
        switch (requestCode) {

            case CAMERA_STORAGE_PERMISSION_REQUEST: {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        PermissionAllGranted = false;
                    }
                }
                if (PermissionAllGranted) {
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(ActivityAddProduct.this);
                } else {
                    Toast.makeText(ActivityAddProduct.this, "Please grant necessary permissions", Toast.LENGTH_SHORT).show();
                }

            }
            break;

        }
    }


    /**
     * Sends the whole form in one multipart POST. doInBackground runs on a worker thread. It reads
     * activity fields such as ProductName, BusinessId and arrayListTagName, and writes
     * ProductTags, DefaultImageId and the slot fields. onPostExecute finishes the activity when
     * the status is "true".
     */
    public class AddProductTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays "" unless the response parses and carries a "status" key, so any exception in
         * doInBackground leads to the failure toast.
         */
        String getStatus;
        /**
         * Kept separate from the activity's progressDialog, so onStop setting that field to null
         * does not touch this task's dialog.
         */
        ProgressDialog taskProgressDialog;
        JSONObject jsonObject;
        ArrayList<ProductImages> arrayImagePathList;

        public AddProductTask(ArrayList<ProductImages> arrPaths) {

            getStatus = "";
            this.arrayImagePathList = arrPaths;
            System.out.println("constructor arrayImagePathList.size() = " + arrayImagePathList.size());
        }

        @Override
        protected void onPreExecute() {
            System.out.println("AddProductTask call");
            taskProgressDialog = new ProgressDialog(ActivityAddProduct.this);
            taskProgressDialog.setMessage("Please Wait");
            taskProgressDialog.setCancelable(false);
            taskProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                System.out.println("arrayListTagName.size() = " + arrayListTagName.size());
                // Reset first so that a retry after a failed save does not append the tags a
                // second time.
                ProductTags = "";
                if (arrayListTagName.size() > 0) {
                    // Tags are joined with commas into ProductTags, for example "red" and "blue"
                    // give "red,blue". The tag list is cleared after a successful save.
                    for (int i = 0; i < arrayListTagName.size(); i++) {
                        System.out.println("arrayListTagName = " + arrayListTagName.get(i));
                        if (i == 0) {
                            ProductTags = ProductTags + arrayListTagName.get(i);
                        } else {
                            ProductTags = ProductTags + "," + arrayListTagName.get(i);
                        }
                    }
                }

                // A new client and context are created for each submission.
                HttpClient httpClient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(Common.baseUrlAsyncTask);
                MultipartEntity multiPart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);


                // Both branches send the same parts with Action "addproduct". They differ only in
                // BusinessXProductId, which is "0" for a new product and the received id when
                // editing. The new-product branch also resets the BusinessXProductId field to "0".
                if (reveivedBXproductID.equals("")) {
                    BusinessXProductId = "0";
                    System.out.println("New Add Product");

                    multiPart.addPart("Action", new StringBody("addproduct"));
                    multiPart.addPart("WSParam", new StringBody(Common.WsParam));
                    multiPart.addPart("DeviceId", new StringBody(Common.device_id));
                    multiPart.addPart("BusinessId", new StringBody(BusinessId));
                    multiPart.addPart("BusinessXProductId", new StringBody(BusinessXProductId));
                    multiPart.addPart("PhotoCount", new StringBody(PhotoCount));

                    multiPart.addPart("ProductId", new StringBody(ProductId));
                    // Free-text parts are sent as UTF-8 so that accented or non-Latin text keeps
                    // its characters; the single-argument StringBody parts use the library's
                    // default charset.
                    multiPart.addPart("ProductName", new StringBody(ProductName, Charset.forName("UTF-8")));
                    multiPart.addPart("ProductDescription", new StringBody(ProductDescription, Charset.forName("UTF-8")));
                    multiPart.addPart("oldProductName", new StringBody(oldProductName, Charset.forName("UTF-8")));
                    multiPart.addPart("Tags", new StringBody(ProductTags, Charset.forName("UTF-8")));

                    System.out.println("Action=" + "addproduct");
                    System.out.println("WSParam=" + Common.WsParam);
                    System.out.println("DeviceId=" + Common.device_id);
                    System.out.println("BusinessId=" + BusinessId);
                    System.out.println("BusinessXProductId=" + BusinessXProductId);
                    System.out.println("PhotoCount=" + PhotoCount);

                    System.out.println("ProductId=" + ProductId);
                    System.out.println("ProductName=" + ProductName);
                    System.out.println("ProductDescription=" + ProductDescription);
                    System.out.println("oldProductName=" + oldProductName);
                    System.out.println("Tags=" + ProductTags);

                } else {
                    System.out.println("Edit Product");
                    multiPart.addPart("Action", new StringBody("addproduct"));
                    multiPart.addPart("WSParam", new StringBody(Common.WsParam));
                    multiPart.addPart("DeviceId", new StringBody(Common.device_id));
                    multiPart.addPart("BusinessId", new StringBody(BusinessId));
                    multiPart.addPart("BusinessXProductId", new StringBody(reveivedBXproductID));
                    multiPart.addPart("PhotoCount", new StringBody(PhotoCount));

                    multiPart.addPart("ProductId", new StringBody(ProductId));
                    multiPart.addPart("ProductName", new StringBody(ProductName, Charset.forName("UTF-8")));
                    multiPart.addPart("ProductDescription", new StringBody(ProductDescription, Charset.forName("UTF-8")));
                    multiPart.addPart("oldProductName", new StringBody(oldProductName, Charset.forName("UTF-8")));
                    multiPart.addPart("Tags", new StringBody(ProductTags, Charset.forName("UTF-8")));


                    System.out.println("Action=" + "addproduct");
                    System.out.println("WSParam=" + Common.WsParam);
                    System.out.println("DeviceId=" + Common.device_id);
                    System.out.println("BusinessId=" + BusinessId);
                    System.out.println("BusinessXProductId=" + reveivedBXproductID);
                    System.out.println("PhotoCount=" + PhotoCount);

                    System.out.println("ProductId=" + ProductId);
                    System.out.println("ProductName=" + ProductName);
                    System.out.println("ProductDescription=" + ProductDescription);
                    System.out.println("oldProductName=" + oldProductName);
                    System.out.println("Tags=" + ProductTags);

                }

                System.out.println("arrayImagePathList.size() = " + arrayImagePathList.size());
                // i is the list position, 0 to 3 under the four-entry cap on crops, and it maps to
                // slot i+1 for ImgId and ThumbImageName.
                if (arrayImagePathList.size() > 0) {
                    for (int i = 0; i < arrayImagePathList.size(); i++) {

                        // For a new product only local entries are sent, each with its bytes. A
                        // local default gets a DefaultImageId equal to its 1-based position, so a
                        // default at index 2 gives "3".
                        if (isNewProduct) {

                            /// PArameters used for New Product save.
                            if (arrayImagePathList.get(i).isLocal()) {

                                if (arrayImagePathList.get(i).getIsDefaultImage().equalsIgnoreCase("true")) {
                                    DefaultImageId = (i + 1) + "";
                                }

                                String mFileTemp = arrayImagePathList.get(i).getPath().toString();
                                System.out.println("mFileTemp in For Loop-->" + mFileTemp);

                                // Decodes the whole file and re-encodes it as PNG in memory. PNG
                                // is lossless, so the quality value of 100 does not change the
                                // output.
                                Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                byte[] data = baos.toByteArray();

                                // Each local image adds another ImageData and FileName pair under
                                // the same part names, so the images reach the request in list
                                // order.
                                multiPart.addPart("ImageData", new ByteArrayBody(data, "image/jpeg", "test" + i + ".jpg"));
                                multiPart.addPart("FileName", new StringBody("Businesslogo" + i + ".jpeg"));

                            }
                        } else {

                            // Edit mode fills the slot for each list position whether the entry is
                            // local or stored, but only local entries add image bytes. Example: a
                            // stored default with id "57" at index 0 and a new crop at index 1
                            // give ImgId1 "57", ImgId2 "0", DefaultImageId "57" and one ImageData
                            // part, while slots 3 and 4 keep "3", "4" and empty thumbs.
                            System.out.println("Product update--->" + "" + "");

                            /// PArameters  used for Product Update.
                            if (arrayImagePathList.get(i).isLocal()) {

                                if (arrayImagePathList.get(i).getIsDefaultImage().equalsIgnoreCase("true")) {
                                    DefaultImageId = (i + 1) + "";
                                }

                                String mFileTemp = arrayImagePathList.get(i).getPath().toString();
                                System.out.println("Added By Locally--->");

                                if (i == 0) {
                                    ImgId1 = arrayImagePathList.get(i).getImageId();
                                    ThumbImageName1 = arrayImagePathList.get(i).getThumbImageName();
                                }
                                if (i == 1) {
                                    ImgId2 = arrayImagePathList.get(i).getImageId();
                                    ThumbImageName2 = arrayImagePathList.get(i).getThumbImageName();
                                }
                                if (i == 2) {
                                    ImgId3 = arrayImagePathList.get(i).getImageId();
                                    ThumbImageName3 = arrayImagePathList.get(i).getThumbImageName();
                                }
                                if (i == 3) {
                                    ImgId4 = arrayImagePathList.get(i).getImageId();
                                    ThumbImageName4 = arrayImagePathList.get(i).getThumbImageName();
                                }

                                Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                byte[] data = baos.toByteArray();

                                multiPart.addPart("ImageData", new ByteArrayBody(data, "image/jpeg", "test" + i + ".jpg"));
                                multiPart.addPart("FileName", new StringBody("Businesslogo" + i + ".jpeg"));

                            } else {

                                // For a stored image, the server's own ImageId becomes
                                // DefaultImageId instead of a position. If several entries are
                                // marked default, the last one in the list wins.
                                if (arrayImagePathList.get(i).getIsDefaultImage().equalsIgnoreCase("True")) {
                                    DefaultImageId = arrayImagePathList.get(i).getImageId();
                                }

                                String mFileTemp = arrayImagePathList.get(i).getPath().toString();
                                System.out.println("mFileTemp in For Loop-->" + mFileTemp);
                                System.out.println("Added By Server--->");

                                if (i == 0) {
                                    ImgId1 = arrayImagePathList.get(i).getImageId();
                                    ThumbImageName1 = arrayImagePathList.get(i).getThumbImageName();
                                }
                                if (i == 1) {
                                    ImgId2 = arrayImagePathList.get(i).getImageId();
                                    ThumbImageName2 = arrayImagePathList.get(i).getThumbImageName();
                                }
                                if (i == 2) {
                                    ImgId3 = arrayImagePathList.get(i).getImageId();
                                    ThumbImageName3 = arrayImagePathList.get(i).getThumbImageName();
                                }
                                if (i == 3) {
                                    ImgId4 = arrayImagePathList.get(i).getImageId();
                                    ThumbImageName4 = arrayImagePathList.get(i).getThumbImageName();
                                }

                            }

                        }

                    }
                }

                // The default id and all eight slot fields are sent on every submit, including for
                // a new product, where the slots keep their initial values.
                multiPart.addPart("DefaultImageId", new StringBody(DefaultImageId));
                multiPart.addPart("ThumbImageName1", new StringBody(ThumbImageName1));
                multiPart.addPart("ThumbImageName2", new StringBody(ThumbImageName2));
                multiPart.addPart("ThumbImageName3", new StringBody(ThumbImageName3));
                multiPart.addPart("ThumbImageName4", new StringBody(ThumbImageName4));
                multiPart.addPart("ImgId1", new StringBody(ImgId1));
                multiPart.addPart("ImgId2", new StringBody(ImgId2));
                multiPart.addPart("ImgId3", new StringBody(ImgId3));
                multiPart.addPart("ImgId4", new StringBody(ImgId4));

                System.out.println("DefaultImageId=" + DefaultImageId);
                System.out.println("ThumbImageName1=" + ThumbImageName1);
                System.out.println("ThumbImageName2=" + ThumbImageName2);
                System.out.println("ThumbImageName3=" + ThumbImageName3);
                System.out.println("ThumbImageName4=" + ThumbImageName4);
                System.out.println("ImgId1=" + ImgId1);
                System.out.println("ImgId2=" + ImgId2);
                System.out.println("ImgId3=" + ImgId3);
                System.out.println("ImgId4=" + ImgId4);


                httpPost.setEntity(multiPart);

                // The whole response body is read into one string, which must be a JSON object
                // with a "status" key; "true" is the only value onPostExecute treats as success.
                HttpResponse response = httpClient.execute(httpPost, localContext);
                HttpEntity resEntity = response.getEntity();

                String sResponse;

                if (response != null) {
                    InputStream instream = resEntity.getContent();
                    BufferedReader r = new BufferedReader(new InputStreamReader(instream));
                    StringBuilder total = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }
                    sResponse = total.toString();
                    System.out.println("upload_business_logo Response-->" + sResponse);
                    jsonObject = new JSONObject(sResponse);
                    getStatus = jsonObject.getString("status");
                    System.out.println("getStatus-->" + getStatus);
                }
            } catch (ClientProtocolException e) {
                // Every caught failure leaves getStatus as "", so onPostExecute reports "Something
                // Went Wrong".
                if (taskProgressDialog.isShowing()) {
                    taskProgressDialog.dismiss();
                }
                e.printStackTrace();
            } catch (IOException e) {
                if (taskProgressDialog.isShowing()) {
                    taskProgressDialog.dismiss();
                }
                e.printStackTrace();
            } catch (JSONException e) {
                if (taskProgressDialog.isShowing()) {
                    taskProgressDialog.dismiss();
                }
                e.printStackTrace();
            }

            return null;
        }

        /**
         * On success the new BusinessXProductId is read from the response before the tags are
         * cleared and the activity finishes. A success response without that key throws
         * JSONException into the catch below, which only logs it, so the screen stays open with no
         * toast.
         */
        protected void onPostExecute(Void result) {

            taskProgressDialog.dismiss();

            try {
                if (getStatus.equals("true")) {

                    BusinessXProductId = jsonObject.getString("BusinessXProductId");
                    arrayListTagName.clear();

                    Toast.makeText(ActivityAddProduct.this, "Product Added Successfully", Toast.LENGTH_SHORT).show();
                    AddProductWebServiceCall = true;
                    finish();

                } else {
                    if (taskProgressDialog.isShowing()) {
                        taskProgressDialog.dismiss();
                    }

                    Toast.makeText(ActivityAddProduct.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Adapter for the photo strip that works directly on the shared image list. It removes local
     * entries in place and marks local defaults itself. It sends server-side deletes and default
     * changes through its two inner tasks, and on success each task reloads the product details.
     */
    public class AdapterUploadProductImage extends BaseAdapter {

        /**
         * Replaced in the constructor by the caller's list, so the adapter and the activity share
         * a single list.
         */
        ArrayList<ProductImages> arrfilepaths = new ArrayList<>();
        Context context;
        private NetworkManager network;
        LayoutInflater inflater;
        HorizontalListView listView;
        /**
         * One dialog shared by DeleteProductImage and SetDefaultProductImage; each task's success
         * path runs only while this dialog is still showing.
         */
        ProgressDialog progressDialog_delete;

        public AdapterUploadProductImage(ArrayList<ProductImages> arr, Context ctx,
                                         HorizontalListView listView) {

            this.arrfilepaths = arr;
            this.context = ctx;
            this.listView = listView;
            this.inflater = LayoutInflater.from(ctx);

            progressDialog_delete = new ProgressDialog(ctx);
            progressDialog_delete.setMessage("Please Wait");
            progressDialog_delete.setCancelable(false);
            network = new NetworkManager(ctx);
        }

        public int getCount() {
            return arrfilepaths.size();
        }

        /**
         * Returns the position itself rather than the entry at that position.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row from item_uploadimages and fills a fresh Holder.
            final Holder holder = new Holder();
            convertView = inflater.inflate(R.layout.item_uploadimages, parent,
                    false);

            holder.uploadedimage = (ImageView) convertView
                    .findViewById(R.id.uploadedimage);

            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);

            holder.ll_SetDefault = (LinearLayout) convertView.findViewById(R.id.ll_SetDefault);

            holder.chkBox_SetDefaultImg = (CheckBox) convertView.findViewById(R.id.chkBox_SetDefaultImg);

            holder.txtView_SetDefaultImg = (TextView) convertView.findViewById(R.id.txtView_SetDefaultImg);
            holder.txtView_SetDefaultImg.setText("Set Default");

            System.out.println("arrfilepaths.size() = " + arrfilepaths.size());
            System.out.println("position = " + position);
            System.out.println("arrfilepaths.get(position).getisLocal() = " + arrfilepaths.get(position).isLocal());
            System.out.println("arrfilepaths.get(position).getIsDefaultImage() = " + arrfilepaths.get(position).getIsDefaultImage());
            System.out.println("arrfilepaths.get(position).getImageId() = " + arrfilepaths.get(position).getImageId());

            // A list holding a single local image makes it the default automatically, with image
            // id "1" taken from the list size. This write to the shared list happens while
            // drawing, before the default check below reads it.
            if (arrfilepaths.size() == 1 && arrfilepaths.get(position).isLocal()) {
                arrfilepaths.get(position).setIsDefaultImage("True");
                arrfilepaths.get(position).setImageId(arrfilepaths.size() + "");
            }

            // A default row gets a checked, non-clickable box and no delete icon, so the default
            // image cannot be removed from this strip until another image is made default.
            if (arrfilepaths.get(position).getIsDefaultImage().equalsIgnoreCase("True")) {
                holder.chkBox_SetDefaultImg.setChecked(true);
                holder.chkBox_SetDefaultImg.setClickable(false);
                ///Means Set Default Image select then we will not show Delete Image Option.

                holder.iv_delete.setVisibility(View.GONE);
            }

            // Local entries are removed from the shared list at once, and the strip hides when
            // none remain. Server entries are deleted on the server by DeleteProductImage, and the
            // flag is set as soon as that task starts.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (arrfilepaths.get(position).isLocal()) {
                        arrfilepaths.remove(position);

                        if (arrfilepaths.size() == 0) {
                            listView.setVisibility(View.GONE);
                        }

                        notifyDataSetChanged();

                    } else {

                        System.out.println("delete product image call");

                        if (network.isConnectedToInternet()) {
                            new DeleteProductImage(arrfilepaths.get(position).getBusinessId(), arrfilepaths.get(position).getImageId(), arrfilepaths.get(position).getBusinessXProductId(), position).execute();
                            AddProductWebServiceCall = true;

                        } else
                            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Local files go through ImageNIcer.decodeSampledBitmapFromResource; server paths are
            // URLs that Glide loads with the activity's options.
            if (arrfilepaths.get(position).isLocal()) {
                setBitmapToImageView(arrfilepaths.get(position).getPath(), holder.uploadedimage);
            } else {
                Glide.with(ActivityAddProduct.this).setDefaultRequestOptions(options).load(arrfilepaths.get(position).getPath()).into(holder.uploadedimage);
            }

            holder.chkBox_SetDefaultImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ///Set Default Image True or False

                    if (arrfilepaths.get(position).isLocal()) {

                        /// For Local File.
                        arrfilepaths.get(position).setIsDefaultImage("True");
                        // A local default takes its 1-based position as its id. The loop keeps
                        // that one entry as default and sets every other entry, server ones
                        // included, to "False" in the list only. Example: with a stored default at
                        // index 0 and a crop at index 1, ticking the crop gives it id "2", unmarks
                        // the stored one and sets isLocalDefaultSet, and the next submit sends
                        // DefaultImageId "2".
                        String ImageId = (position + 1) + "";
                        arrfilepaths.get(position).setImageId(ImageId);
                        for (int i = 0; i < arrfilepaths.size(); i++) {

                            if (arrfilepaths.get(i).isLocal() && arrfilepaths.get(i).getIsDefaultImage().equalsIgnoreCase("True") && arrfilepaths.get(i).getImageId().equals(ImageId)) {
                                isLocalDefaultSet = true;
                            } else {
                                System.out.println("for loop set default image false for another image");
                                arrfilepaths.get(i).setIsDefaultImage("False");
                            }
                        }

                        notifyDataSetChanged();
                        System.out.println("notifyDataSetChanged() called");
                    } else {
                        /// For server Image

                        if (network.isConnectedToInternet()) {

                            // A server image is made default on the server, and the list is then
                            // reloaded rather than changed here.
                            new SetDefaultProductImage(arrfilepaths.get(position).getBusinessId(), arrfilepaths.get(position).getImageId(), arrfilepaths.get(position).getBusinessXProductId()).execute();

                        } else
                            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            });

            return convertView;
        }

        public void setBitmapToImageView(String imagePath, ImageView imImage) {

            imImage.setImageBitmap(ImageNIcer.decodeSampledBitmapFromResource(imagePath, 100, 100));

        }

        public ArrayList<ProductImages> getArrListfilepaths() {

            return arrfilepaths;
        }

        /**
         * Posts a form-encoded deleteproductimage request built from the row's business, product
         * and image ids. Only an HTTP 200 body is parsed; any other code or any exception leaves
         * getStatus as "", which onPostExecute treats as failure.
         */
        public class DeleteProductImage extends AsyncTask<Void, Void, Void> {
            String getStatus = "";
            JSONObject jsonObject, data = null;
            JSONArray jsonArrayImagePaths, jsonArray;
            String businessID, imageID, businessXProductId;
            int adapterPosition;

            public DeleteProductImage(String BusinessID, String ImageID, String businessxproductId, int position) {
                this.businessID = BusinessID;
                this.imageID = ImageID;
                this.businessXProductId = businessxproductId;
                this.adapterPosition = position;
            }

            @Override
            protected void onPreExecute() {
                progressDialog_delete.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                String urlParams = "Action=" + "deleteproductimage" + "&WSParam="
                        + Common.WsParam + "&DeviceId=" + Common.device_id
                        + "&BusinessId=" + businessID + "&BusinessXProductId="
                        + businessXProductId + "&ImageId=" + imageID;
                System.out.println("Action=deleteproductimage"
                        + " urlParameters = " + urlParams);

                try {
                    URL url = new URL(
                            Common.baseUrlAsyncTask);
                    HttpURLConnection httpconn = (HttpURLConnection) url
                            .openConnection();
                    httpconn.setRequestMethod("POST");
                    httpconn.setDoOutput(true);

                    DataOutputStream wr = new DataOutputStream(
                            httpconn.getOutputStream());
                    wr.writeBytes(urlParams);
                    wr.flush();
                    wr.close();

                    if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        InputStream in = httpconn.getInputStream();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(in));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        String str = builder.toString();
                        System.out.println("Action=deleteproductimage" + " Response =="
                                + str);
                        jsonObject = new JSONObject(str);
                        getStatus = jsonObject.getString("status");

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // getStatus() with parentheses is AsyncTask's own method, which returns the task's
                // Status; it is not the string field of the same name, which is compared on the
                // next line.
                if (getStatus() != null) {
                    if (getStatus.equals("true")) {
                        if (progressDialog_delete.isShowing()) {
                            progressDialog_delete.dismiss();
                            // Clearing removes every entry, unsubmitted local crops included,
                            // before GETProductDetails appends the server's images.
                            arrfilepaths.clear();

                            if (network.isConnectedToInternet()) {
                                new GETProductDetails().execute();
                            } else
                                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();

                        }

                    } else {

                        if (progressDialog_delete.isShowing()) {
                            progressDialog_delete.dismiss();

                            // A failed delete shows this alert only if a local crop has been
                            // ticked as default, asking the user to submit that new default first;
                            // otherwise a generic toast is shown.
                            if (isLocalDefaultSet) {
                                AlertDialog.Builder alertBox = new AlertDialog.Builder(ActivityAddProduct.this);
                                alertBox.setTitle("Alert!!");
                                alertBox.setMessage("First submit new default image then you can delete this image.");
                                alertBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = alertBox.create();
                                alertDialog.show();
                            } else
                                Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_LONG).show();

                        }

                    }
                }


            }
        }

        /**
         * Follows the same request and reload pattern as DeleteProductImage, with action
         * setdefaultproductimage. On failure the dialog is only dismissed, with no message.
         */
        public class SetDefaultProductImage extends AsyncTask<Void, Void, Void> {
            String getStatus = "";
            JSONObject jsonObject, data = null;
            JSONArray jsonArrayImagePaths, jsonArray;

            String businessID, imageID, businessXproductID;

            public SetDefaultProductImage(String BusinessID, String ImageID, String businessxproductId) {
                this.businessID = BusinessID;
                this.imageID = ImageID;
                this.businessXproductID = businessxproductId;
            }

            @Override
            protected void onPreExecute() {
                progressDialog_delete.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                String urlParams = "Action=" + "setdefaultproductimage" + "&WSParam="
                        + Common.WsParam + "&DeviceId=" + Common.device_id
                        + "&BusinessId=" + businessID + "&BusinessXProductId="
                        + businessXproductID + "&ImageId=" + imageID;
                System.out.println("Action=setdefaultproductimage"
                        + " urlParameters = " + urlParams);

                try {
                    URL url = new URL(
                            Common.baseUrlAsyncTask);
                    HttpURLConnection httpconn = (HttpURLConnection) url
                            .openConnection();
                    httpconn.setRequestMethod("POST");
                    httpconn.setDoOutput(true);

                    DataOutputStream wr = new DataOutputStream(
                            httpconn.getOutputStream());
                    wr.writeBytes(urlParams);
                    wr.flush();
                    wr.close();

                    if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        InputStream in = httpconn.getInputStream();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(in));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        String str = builder.toString();
                        System.out.println("Action=setdefaultproductimage" + " Response =="
                                + str);
                        jsonObject = new JSONObject(str);
                        getStatus = jsonObject.getString("status");

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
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
                    if (getStatus.equals("true")) {
                        if (progressDialog_delete.isShowing()) {
                            progressDialog_delete.dismiss();
                            arrfilepaths.clear();

                            if (network.isConnectedToInternet()) {
                                new GETProductDetails().execute();
                            } else
                                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();

                        }

                    } else {

                        if (progressDialog_delete.isShowing()) {
                            progressDialog_delete.dismiss();
                        }

                    }
                }


            }
        }

    }

    /**
     * Per-row view references, filled in getView.
     */
    class Holder {
        ImageView iv_delete, uploadedimage;
        TextView txtView_SetDefaultImg;
        CheckBox chkBox_SetDefaultImg;
        LinearLayout ll_SetDefault;

    }


    /**
     * Loads the product's tags and stored images with a getproductdetails request for BusinessId
     * and reveivedBXproductID. It runs from onCreate in edit mode and after each successful server
     * delete or default change. It appends to arr_ProductImagePaths, so callers must start from an
     * empty list or entries repeat.
     */
    public class GETProductDetails extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject jsonObject, data = null;
        JSONArray jsonArrayImagePaths, jsonArray;

        @Override
        protected void onPreExecute() {
            // Shows the activity's shared progressDialog, which onPostExecute cancels at its end.
            // The tag list is emptied before the request starts.
            progressDialog.show();
            arrayListTagName.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String urlParams = "Action=" + "getproductdetails" + "&WSParam="
                    + Common.WsParam + "&DeviceId=" + Common.device_id
                    + "&BusinessId=" + BusinessId + "&BusinessXProductId="
                    + reveivedBXproductID;
            System.out.println("Action=getproductdetails"
                    + " urlParameters = " + urlParams);

            try {
                URL url = new URL(
                        Common.baseUrlAsyncTask);
                HttpURLConnection httpconn = (HttpURLConnection) url
                        .openConnection();
                httpconn.setRequestMethod("POST");
                httpconn.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(
                        httpconn.getOutputStream());
                wr.writeBytes(urlParams);
                wr.flush();
                wr.close();

                if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream in = httpconn.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String str = builder.toString();
                    System.out.println("Action=getproductdetails" + " Response =="
                            + str);
                    jsonObject = new JSONObject(str);
                    getStatus = jsonObject.getString("status");

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {

                if (getStatus() != null) {
                    if (getStatus.equals("true")) {
                        // The "data" object must hold both a "dtTags" and a "dtImages" array. A
                        // missing one throws JSONException to the outer catch, which skips the
                        // rest, though tags already parsed stay on screen.
                        data = jsonObject.getJSONObject("data");

                        //TAGS
                        jsonArray = data.getJSONArray("dtTags");
                        // A reload after a photo change brings the same tags again.
                        arrayListTagName.clear();
                        // looping through All data
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A malformed tag entry is logged and skipped, and the remaining tags
                            // are still added.
                            try {
                                JSONObject obj = new JSONObject(jsonArray.get(i).toString());
                                String tagId = obj.getString("TagId");
                                String tagName = obj.getString("TagName");

                                arrayListTagName.add(tagName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        addTagsLayout();

                        //IMAGES
                        jsonArrayImagePaths = data.getJSONArray("dtImages");
                        // looping through All data
                        for (int i = 0; i < jsonArrayImagePaths.length(); i++) {
                            try {
                                JSONObject obj = new JSONObject(jsonArrayImagePaths.get(i).toString());
                                String ImageId = obj.getString("ImageId");
                                String ImageFolderName = obj.getString("ImageFolderName");
                                String ThumbImageName = obj.getString("ThumbImageName");
                                String OriginalImageName = obj.getString("OriginalImageName");
                                String MobileMidImageName = obj.getString("MobileMidImageName");
                                String WebMidImageName = obj.getString("WebMidImageName");
                                String isDefaultImage = obj.getString("isDefaultImage");
                                String BusinessXProductId = obj.getString("BusinessXProductId");

                                // Builds the image URL from Common.ProfileImage, the folder name,
                                // the business id, the product id and the original file name. For
                                // example, folder "Products", business "12", product "34" and file
                                // "a.jpg" give Common.ProfileImage +
                                // "Business_Images/Products/12/34/a.jpg".
                                String imagePath = Common.ProfileImage + "Business_Images/" +
                                        ImageFolderName + "/" + BusinessId + "/" + reveivedBXproductID + "/" + OriginalImageName;

                                // Stored images become non-local entries carrying the server's
                                // ids, names and default flag. Because isLocal is false, the
                                // adapter routes their delete and default actions to the server
                                // tasks.
                                productImages = new ProductImages(BusinessId, ImageId, ImageFolderName, ThumbImageName, OriginalImageName,

                                        MobileMidImageName, WebMidImageName, isDefaultImage, BusinessXProductId, imagePath, false);

                                arr_ProductImagePaths.add(productImages);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // An empty server image list hides the list view and refreshes any current
                        // adapter. The list view starts hidden from inItUi.
                        if (arr_ProductImagePaths.size() > 0) {

                            adapterUploadProductImage = new AdapterUploadProductImage(arr_ProductImagePaths, ActivityAddProduct.this, listView_ProductImages);

                            listView_ProductImages.setVisibility(View.VISIBLE);

                            listView_ProductImages.setAdapter(adapterUploadProductImage);
                            adapterUploadProductImage.notifyDataSetChanged();
                        } else if (adapterUploadProductImage != null) {
                            adapterUploadProductImage.notifyDataSetChanged();
                            listView_ProductImages.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cancelled at the end whether the request succeeded, failed, or returned a status
            // other than "true".
            progressDialog.cancel();
        }
    }


}
