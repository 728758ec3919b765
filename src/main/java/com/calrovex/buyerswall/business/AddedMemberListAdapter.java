/*
 * Shows a removable list of added members, each with a name and a round contact image. When the
 * member's image id is in ImageCache, the cached bitmap is shown at once. Otherwise a coloured
 * initial is drawn, or the default picture if the name is empty. If an image id exists, a task on
 * the adapter's thread pool then loads a 50-pixel thumbnail, caches it under that id and puts it
 * on the row. The remove icon deletes the member from the list passed to the constructor and
 * redraws.
 */
package com.calrovex.buyerswall.business;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.business.addmember.AsyncTaskEx;
import com.calrovex.buyerswall.business.addmember.AsyncTaskThreadPool;
import com.calrovex.buyerswall.business.addmember.CircularContactView;
import com.calrovex.buyerswall.business.addmember.ContactImageUtil;
import com.calrovex.buyerswall.business.addmember.ImageCache;

import java.util.ArrayList;
import java.util.Locale;

public class AddedMemberListAdapter extends BaseAdapter {
    private ArrayList<AddedMember> addedMemberArrayList;
    private LayoutInflater inflater;
    private Context context;


    public AddedMemberListAdapter(Context context, ArrayList<AddedMember> addedMemberArrayList) {

        this.addedMemberArrayList = addedMemberArrayList;
        this.context = context;
        inflater = LayoutInflater.from(context);

        final Resources resources = context.getResources();
        // Read once here. The array must hold at least one colour, or the modulo in getView throws
        // ArithmeticException.
        PHOTO_TEXT_BACKGROUND_COLORS = resources.getIntArray(R.array.contacts_text_background_colors);
        CONTACT_PHOTO_IMAGE_SIZE = resources.getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
    }

    @Override
    public int getCount() {
        return addedMemberArrayList.size();
    }

    @Override
    public Object getItem(final int position) {
        // No item object or id is exposed; callers read addedMemberArrayList directly.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        Holder holder = new Holder();

        // Inflated without a parent, so a new row is built on every call and convertView is not
        // reused.
        final View view = inflater.inflate(R.layout.layout_view_added_member, null);

        holder.tv_name = view.findViewById(R.id.txt_ContactpersonName);
        holder.imgView_Remove = view.findViewById(R.id.imgView_Remove);
        holder.imageView = view.findViewById(R.id.listview_item__friendPhotoImageView);

        holder.tv_name.setText(addedMemberArrayList.get(position).getName());

        System.out.println("Image Path --> " + addedMemberArrayList.get(position).getImageId());
        addedMemberArrayList.get(position).getImageId();
        // A null or empty image id skips both the cache lookup and the background load.
        final boolean hasPhotoUri = !TextUtils.isEmpty(addedMemberArrayList.get(position).getImageId());

        if (holder.updateTask != null && !holder.updateTask.isCancelled()) {
            holder.updateTask.cancel(true);
        }

        Bitmap bitmap = null;
        if (hasPhotoUri) {
            bitmap = ImageCache.INSTANCE.getBitmapFromMemCache(addedMemberArrayList.get(position).getImageId());
        }
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);

        } else {
            // Colours cycle by position: with five colours, position 7 takes index 2.
            final int backgroundColorToUse = PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length];
            if (TextUtils.isEmpty(addedMemberArrayList.get(position).getName())) {
                // No contact name is present, utilize the default image instead.
                holder.imageView.setImageResource(R.drawable.no_profile, backgroundColorToUse);
            } else {
                // Only the first character is used, upper-cased in the default locale, so "mira"
                // shows "M".
                String nameInitial = TextUtils.isEmpty(addedMemberArrayList.get(position).getName()) ? "" : addedMemberArrayList.get(position).getName().substring(0, 1).toUpperCase(Locale.getDefault());
                holder.imageView.setTextAndBackgroundColor(nameInitial, backgroundColorToUse);
            }

            // Load the photo image with a background worker thread to prevent blocking UI.
            if (hasPhotoUri) {
                final String imageId = addedMemberArrayList.get(position).getImageId();
                // The task captures this row's holder and image id, so its result lands on the
                // view it was started for.
                holder.updateTask = new AsyncTaskEx<Void, Void, Bitmap>() {
                    @Override
                    public Bitmap doInBackground(Void... params) {
                        // A task cancelled before it runs returns null, which onPostExecute treats
                        // as nothing to show.
                        if (isCancelled()) {
                            return null;
                        }

                        final Bitmap photoBitmap = ContactImageUtil.loadContactPhotoThumbnail(context, imageId, 50);

                        if (photoBitmap != null) {
                            // ThumbnailUtils.extractThumbnail centre-crops and scales the photo to
                            // exactly 50 by 50 pixels.
                            return ThumbnailUtils.extractThumbnail(photoBitmap, 50, 50);
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(final Bitmap result) {
                        super.onPostExecute(result);
                        if (result == null) {
                            return;
                        }
                        // Caching before display means later getView calls for the same id hit the
                        // cache lookup and start no task.
                        ImageCache.INSTANCE.addBitmapToCache(imageId, result);
                        holder.imageView.setImageBitmap(result);
                    }
                };
                mAsyncTaskThreadPool.executeAsyncTask(holder.updateTask);
            }
        }

        holder.imgView_Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured when the row was drawn; the caller's list
                // shrinks too, and notifyDataSetChanged redraws.
                addedMemberArrayList.remove(position);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    public class Holder {
        TextView tv_name;
        ImageView imgView_Remove;
        public com.calrovex.buyerswall.business.addmember.CircularContactView imageView;
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;

    }

    /**
     * One pool per adapter. Field initializers run before the constructor body, so it exists
     * before any getView call.
     */
    private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);

    /**
     * Final fields assigned once in the constructor from app resources.
     */
    private final int[] PHOTO_TEXT_BACKGROUND_COLORS;
    private final int CONTACT_PHOTO_IMAGE_SIZE;
}
