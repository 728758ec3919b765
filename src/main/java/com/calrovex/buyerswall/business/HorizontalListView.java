/*
 * Shows every adapter row in one horizontal LinearLayout inside the scroll view; setAdapter moves
 * the observer onto the new adapter, and fill rebuilds that layout from scratch on each data
 * change.
 */
package com.calrovex.buyerswall.business;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A list that lays its adapter's rows side by side and scrolls horizontally. Every change of the
 * adapter's data rebuilds all rows.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private BaseAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering first stops a replaced adapter from still triggering rebuilds; the new
        // adapter must be non-null, since it is registered unconditionally.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        row.removeAllViews();
        // Passing null as convertView means no view is reused, so each rebuild creates every row
        // view anew.
        for (int i = 0; i < adapter.getCount(); i++) row.addView(adapter.getView(i, null, row));
    }
}
