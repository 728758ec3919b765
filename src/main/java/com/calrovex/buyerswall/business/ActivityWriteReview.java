/*
 * Lets the user rate a business and write a comment or reply, optionally with a cropped photo, and
 * posts it to the server as a multipart request. onCreate reads the target ids from the launching
 * intent, hides the rating widgets for replies, and wires the rating bar, both image views and the
 * submit button. Tapping either image checks camera and storage permissions, then launches the
 * crop activity. onActivityResult decodes the cropped file, shows it and keeps its bytes in
 * byte_arr. Submit validates the input and starts AddReviewTask, which uploads the fields and
 * closes the screen when the server reports success.
 */
package com.calrovex.buyerswall.business;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.data.FileUtils;
import com.calrovex.buyerswall.util.NetworkManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.RotationRatingBar;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWriteReview extends AppCompatActivity {

    ImageView iv_add, uploadedimage;
    private File mFileTemp;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final String TAG = "MainActivity";
    private final int Txt = 1;
    private final int IMGID_DL = 7;
    private final int CAMERAID_DL = 8;
    /**
     * Request code that both image click handlers pass to requestPermissions and that
     * onRequestPermissionsResult matches before it starts the cropper.
     */
    private static final int CAMERA_STORAGE_PERMISSION_REQUEST = 1;
    TextView tv_rate, tv_rating, tv_comment, tv_photo;
    Button bt_save;
    EditText ed_comment;
    File photoFile;
    ProgressDialog progressWithoutDelay;
    NetworkManager networkManager;
    /**
     * PNG-encoded bytes of the most recent successful crop, or null if no crop has succeeded yet;
     * each new crop replaces it, and submit passes it to AddReviewTask.
     */
    byte[] byte_arr;
    RotationRatingBar simpleRatingBar;
    /**
     * Read from the rating bar only when submit is pressed, then read again by AddReviewTask; 0
     * means no stars were chosen.
     */
    float selected_rating = 0;
    String selected_comment = "";
    public String Strbase64;
    /**
     * Comment holds the edit box text captured at submit time, and AddReviewTask reads it on its
     * background thread.
     */
    String profileImage = "", fileExtension = "", Comment = "";
    /**
     * These defaults apply only when the intent has no extras; if any extras are present, all four
     * are overwritten from the intent.
     */
    String BusinessId = "0", ParentRatingId = "0", CommentLevel = "1", isReply = "No", isEmpty = "";

    LinearLayout ll_rating_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_review);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().show();
        // The HTML font tag renders the action bar title in white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Write Review / Comment</font>"));

        progressWithoutDelay = new ProgressDialog(this);
        progressWithoutDelay.setTitle("Please Wait");
        // Not cancelable, so the user cannot dismiss it while an upload runs; onPostExecute
        // cancels it.
        progressWithoutDelay.setCancelable(false);
        networkManager = new NetworkManager(this);
        if (getIntent().getExtras() != null) {
            BusinessId = getIntent().getStringExtra("BusinessId");
            ParentRatingId = getIntent().getStringExtra("ParentRatingId");
            CommentLevel = getIntent().getStringExtra("CommentLevel");
            isReply = getIntent().getStringExtra("isReply");
        }
        simpleRatingBar = findViewById(R.id.simpleRatingBar);
        ll_rating_title = findViewById(R.id.ll_rating_title);
        // For replies the rating title and bar are hidden, so the rating stays 0 and submit
        // applies the reply checks instead of requiring stars.
        if (isReply.equalsIgnoreCase("Yes")) {
            ll_rating_title.setVisibility(View.GONE);
            simpleRatingBar.setVisibility(View.GONE);
        }
        tv_rate = findViewById(R.id.tv_rate);
        ed_comment = findViewById(R.id.ed_comment);
        uploadedimage = findViewById(R.id.uploadedimage);
        iv_add = findViewById(R.id.iv_add);
        bt_save = findViewById(R.id.bt_save);
        tv_rating = findViewById(R.id.tv_rating);
        tv_comment = findViewById(R.id.tv_comment);
        tv_photo = findViewById(R.id.tv_photo);

        tv_rating.setText("Rating");
        tv_comment.setText("Comment");
        tv_photo.setText("Photo");
        bt_save.setText("Submit Review");

        registerForContextMenu(iv_add);
        registerForContextMenu(uploadedimage);

        simpleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar simpleRatingBar, float rating) {

                // Only whole-star ratings update the label; anything else leaves it unchanged
                String selected_Rating = "" + rating;
                int ratingsCorner = -1;
                // The float is compared as text. For example, 3f becomes "3.0" and maps to 3
                // ("Good"), while 3.5f becomes "3.5", matches no case and leaves ratingsCorner at
                // -1.
                switch (selected_Rating) {
                    case "0.0":
                        ratingsCorner = 0;
                        break;
                    case "1.0":
                        ratingsCorner = 1;
                        break;
                    case "2.0":
                        ratingsCorner = 2;
                        break;
                    case "3.0":
                        ratingsCorner = 3;
                        break;
                    case "4.0":
                        ratingsCorner = 4;
                        break;
                    case "5.0":
                        ratingsCorner = 5;
                        break;

                }
                switch (ratingsCorner) {
                    // Zero stars hides the label instead of showing text.
                    case 0:
                        tv_rate.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_rate.setText("Poor");
                        tv_rate.setTextColor(ContextCompat.getColor(ActivityWriteReview.this, R.color.yellow_bg));
                        tv_rate.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_rate.setText("Ok");
                        tv_rate.setTextColor(ContextCompat.getColor(ActivityWriteReview.this, R.color.buttonorange));
                        tv_rate.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_rate.setText("Good");
                        tv_rate.setTextColor(ContextCompat.getColor(ActivityWriteReview.this, R.color.colorPrimary));
                        tv_rate.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        tv_rate.setText("very Good");
                        tv_rate.setTextColor(ContextCompat.getColor(ActivityWriteReview.this, R.color.red));
                        tv_rate.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        tv_rate.setText("Excellent");
                        tv_rate.setTextColor(ContextCompat.getColor(ActivityWriteReview.this, R.color.tab_strip));
                        tv_rate.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });
        // uploadedimage and iv_add share identical handlers, so a tap on either starts the same
        // permission check and crop flow.
        uploadedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist only from API 23 (M); older versions grant them at
                // install, so the cropper launches directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // All three permissions must already be granted. If any is missing, all three
                    // are requested together and the cropper is started from
                    // onRequestPermissionsResult instead.
                    if (ContextCompat.checkSelfPermission(ActivityWriteReview.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(ActivityWriteReview.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(ActivityWriteReview.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        // The crop result comes back through onActivityResult with
                        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(ActivityWriteReview.this);

                    } else {
                        String[] permission = new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        ActivityCompat.requestPermissions(ActivityWriteReview.this, permission, CAMERA_STORAGE_PERMISSION_REQUEST);

                    }
                } else {
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(ActivityWriteReview.this);
                }
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(ActivityWriteReview.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(ActivityWriteReview.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(ActivityWriteReview.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(ActivityWriteReview.this);

                    } else {
                        String[] permission = new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        ActivityCompat.requestPermissions(ActivityWriteReview.this, permission, CAMERA_STORAGE_PERMISSION_REQUEST);

                    }
                } else {
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(ActivityWriteReview.this);
                }

            }
        });
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating and comment are sampled at click time; the rating listener above only
                // updates the label and stores nothing.
                selected_rating = simpleRatingBar.getRating();
                Comment = ed_comment.getText().toString();

                // Review path: a non-zero rating is required, while the photo and comment are
                // optional.
                if (isReply.equalsIgnoreCase("No")) {
                    // Float.toString of an unrated bar gives "0.0", so that comparison catches it.
                    // Any other value, such as "2.0", starts the upload.
                    if (!(Float.toString(selected_rating).equalsIgnoreCase("0")) && !(Float.toString(selected_rating).equalsIgnoreCase("0.0"))) {
                        new AddReviewTask(byte_arr).execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityWriteReview.this, R.style.AlertDialogStyle);
                        builder.setMessage("Please Give Rating");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                } else {
                    if (byte_arr != null) {
                        if (byte_arr.length > 0) {
                            new AddReviewTask(byte_arr).execute();
                        }
                    } else {
                        if (!Comment.equalsIgnoreCase("")) {
                            new AddReviewTask(byte_arr).execute();
                        }
                    }
                }


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // The action bar up arrow closes the screen without submitting.
                finish();
                break;
            default:
                break;
        }

        // The superclass is still called for every item, including home after finish().
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result other than a crop error returns here, before the request code is examined.
        if (resultCode != RESULT_OK && resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            return;
        }

        switch (requestCode) {
            // Only CROP_IMAGE_ACTIVITY_REQUEST_CODE is handled; every other code falls through to the superclass.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                Bitmap bitmap;
                // Parsed before the result code is checked because both the success branch and the
                // error branch need it.
                final CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {

                    if (android.os.Environment.getExternalStorageState().equals(
                            android.os.Environment.MEDIA_MOUNTED)) {
                        mFileTemp = new File(Environment.getExternalStorageDirectory(),
                                TEMP_PHOTO_FILE_NAME);
                    } else {
                        mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
                    }

                    // The cropped image URI is turned into a filesystem path by FileUtils.getPath
                    // and decoded from that file.
                    Uri imageToUplaod = result.getUri();
                    File photo = new File(FileUtils.getPath(this, imageToUplaod));
                    String picturePath = photo.getPath();
                    System.out.println("CameraImagePath-->" + picturePath);

                    bitmap = BitmapFactory.decodeFile(photo.getPath());
                    ByteArrayOutputStream b_image = new ByteArrayOutputStream();
                    // Re-encoded as lossless PNG, so the quality argument of 100 has no effect on
                    // the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, b_image);
                    uploadedimage.setImageBitmap(bitmap);
                    // Overwrites any earlier bytes, so submit always sends the latest crop.
                    byte_arr = b_image.toByteArray();
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // The toast shows the error the cropper returned.
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        // The superclass receives every result that gets past the early return, whatever its
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts true, and any single denied entry in grantResults turns it false.
        boolean permissionGranted = true;
        switch (requestCode) {
            case CAMERA_STORAGE_PERMISSION_REQUEST:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                    }
                }
                if (permissionGranted) {
                    // After the grant, the cropper starts just as it would from a click with
                    // permissions already held.
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                } else {
                    Toast.makeText(this, "Please grant necessary permissions", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the review off the UI thread. onPreExecute shows the dialog on the UI thread,
     * doInBackground sends the multipart POST and parses the status, and onPostExecute closes the
     * screen or shows a toast. It reads the outer Comment, selected_rating and id fields while it
     * runs, not as copies taken at construction.
     */
    public class AddReviewTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shadows the activity's byte_arr. The constructor's argument is what gets uploaded, which
         * is the activity field's value at the moment submit was pressed.
         */
        byte[] byte_arr;
        /**
         * Stays "" unless a parsed response contains "status", so any network or JSON failure ends
         * in the toast branch.
         */
        String getStatus = "";
        JSONObject jsonObject;
        String str_selected_rating;

        public AddReviewTask(byte[] byte_arr) {
            this.byte_arr = byte_arr;
        }

        @Override
        protected void onPreExecute() {
            progressWithoutDelay.show();
            // "0.0" is shortened to "0", while a value like 4.0 stays "4.0". The result appears
            // only in the parameter string that is logged below.
            str_selected_rating = selected_rating + "";
            if (str_selected_rating.equalsIgnoreCase("0.0"))
                str_selected_rating = "0";

        }

        @Override
        protected Void doInBackground(Void... params) {
            // This query-style string is built only for the log line that follows; the request
            // body is the multipart entity assembled below.
            String profileAPI = "Action=" + "addupdateratingandreview" + "&" +
                    "WSParam=" + "****" + "&" +
                    "DeviceId=" + Common.device_id + "&" +
                    "FileName=" + "AndroidProfile.jpeg" + "&" +
                    "Rating=" + str_selected_rating + "&" +
                    "Comment=" + Comment + "&" +
                    "BusinessId=" + BusinessId + "&" +
                    "ParentRatingId=" + ParentRatingId + "&" +
                    "CommentLevel=" + CommentLevel;

            System.out.println("Url Parameter For pROFILE" + profileAPI);
            String response = "";
            HttpClient myClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost myConnection = new HttpPost(Common.baseUrlAsyncTask);
            // BROWSER_COMPATIBLE mode writes parts the way an HTML form upload does.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            try {
                // The ImageData part is added only for non-null, non-empty bytes, so text-only
                // submissions leave it out entirely.
                if (byte_arr != null) {
                    if (byte_arr.length != 0) {
                        entity.addPart("ImageData", new ByteArrayBody(byte_arr, "image/jpeg", "test2.jpg"));
                    }
                }
                entity.addPart("Action", new StringBody("addupdateratingandreview"));
                entity.addPart("WSParam", new StringBody(Common.WsParam));
                entity.addPart("DeviceId", new StringBody(Common.device_id));
                // The multipart Rating part takes the raw float text (for example "0.0" or "4.0"),
                // not str_selected_rating.
                entity.addPart("Rating", new StringBody(selected_rating + ""));
                // Only the comment part sets UTF-8 explicitly; the other StringBody parts use the
                // library's default charset.
                entity.addPart("Comment", new StringBody(Comment + "", Charset.forName("UTF-8")));
                entity.addPart("BusinessId", new StringBody(BusinessId + ""));
                entity.addPart("ParentRatingId", new StringBody(ParentRatingId + ""));
                entity.addPart("CommentLevel", new StringBody(CommentLevel + ""));
                myConnection.setEntity(entity);
                // Blocks until the server answers, which is acceptable only because this runs in
                // doInBackground.
                HttpResponse res = myClient.execute(myConnection, localContext);
                HttpEntity resEntity = res.getEntity();

                if (res != null) {
                    InputStream in = resEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    // Lines are joined without separators, which leaves a single-line JSON body
                    // parseable.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    response = builder.toString();
                    System.out.println("Profile image  Response-->" + response);
                    jsonObject = new JSONObject(response);
                    // getString throws JSONException if "status" is absent. That exception is
                    // caught below, and getStatus stays "".
                    getStatus = jsonObject.getString("status");
                    System.out.println("getStatus-->" + getStatus);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Each task builds its own client, and this shutdown releases its connections
                // whether the request succeeded, failed or threw.
                myClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // cancel() dismisses the non-cancelable dialog shown in onPreExecute.
            progressWithoutDelay.cancel();
            if (getStatus.equalsIgnoreCase("true")) {
                // Sets the static reload_businessdetails flag on ActivityBusinessName before this
                // screen finishes.
                ActivityBusinessName.reload_businessdetails = true;
                finish();
            } else {
                // Reached for any status other than "true", including the empty string left by a
                // failed request or parse.
                Toast.makeText(ActivityWriteReview.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }
}
