/*
 * Supplies a ViewPager with one page per image URL in the list. When the pager asks for a
 * position, instantiateItem builds a centered ImageView, starts a Glide load into it and adds it
 * to the container. That view is also the key object the pager keeps for the page, so destroyItem
 * removes it directly.
 */
package com.calrovex.buyerswall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One page per image URL, each an ImageView filled by Glide.
 */
public class ViewPagerImageAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<String> images;

    public ViewPagerImageAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough to match a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(images.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
