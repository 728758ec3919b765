// Stands in for the edmodo Android Image Cropper library's CropImageActivity, its UI built in code:
// without a source image it asks the system for one (ACTION_GET_CONTENT, image/*), shows it in a
// CropImageView, and on "Crop" writes the cropped part as a JPEG file to the cache directory and
// returns it (CropImage.getActivityResult). Failures return CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_REQUEST_CODE = 200;
    private CropImageView cropImageView;
    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cropImageView = new CropImageView(this);
        if (intent.hasExtra("guidelines"))
            cropImageView.guidelines = (CropImageView.Guidelines) intent.getSerializableExtra("guidelines");
        cropImageView.aspectX = intent.getIntExtra("aspectX", 0);
        cropImageView.aspectY = intent.getIntExtra("aspectY", 0);
        // A plain button stands in for the library's action-bar crop menu, which also offers
        // rotation.
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        Uri uri = savedInstanceState != null ? savedInstanceState.getParcelable("source") : intent.getData();
        // Without a source it asks only for a document picker; the library offers a chooser of
        // camera and gallery apps.
        if (uri != null) load(uri);
        else if (savedInstanceState == null)
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), PICK_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("source", source);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            load(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void load(Uri uri) {
        source = uri;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // Decoded at full size and not turned by its EXIF orientation, while the library
            // samples large images down and turns them upright.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Not an image: " + uri);
            cropImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            fail(e);
        }
    }

    private void crop() {
        try {
            Bitmap cropped = cropImageView.getCroppedImage();
            if (cropped == null) throw new IllegalStateException("No image to crop");
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(file)));
            finish();
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra("error", e));
        finish();
    }
}
