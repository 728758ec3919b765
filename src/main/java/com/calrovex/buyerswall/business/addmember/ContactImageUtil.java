package com.calrovex.buyerswall.business.addmember;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads a contact's photo from its content URI.
 */
public class ContactImageUtil {

    /**
     * Decodes the photo at photoUri, sampled down while it stays at least imageSize on each side.
     * Returns null when the photo cannot be read.
     */
    public static Bitmap loadContactPhotoThumbnail(Context context, String photoUri, int imageSize) {
        Uri uri = Uri.parse(photoUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= imageSize
                    && options.outHeight / (options.inSampleSize * 2) >= imageSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
