/*
 * A Filter runs autocomplete on a worker thread for each typed constraint, and publishResults
 * swaps its list into resultList on the main thread and notifies. getCount and getItem read only
 * resultList and never ArrayAdapter's own storage, so the rows are always the latest answer.
 */
package com.calrovex.buyerswall.business.maps;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Place names suggested for what is typed, from the place search (autocomplete/json on the Places
 * base that TestDragMarker names). Each row is the layout's TextView with one description.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> {
    private ArrayList<String> resultList = new ArrayList<>();

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        // ArrayAdapter's own item list stays empty, so the count has to come from resultList.
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves values null and count 0, which publishResults turns
                // into an empty list.
                if (constraint != null) {
                    ArrayList<String> list = autocomplete(constraint.toString());
                    results.values = list;
                    results.count = list.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                resultList = results.values == null ? new ArrayList<String>() : (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /** The "description" of each of the answer's "predictions"; empty on any failure. */
    static ArrayList<String> autocomplete(String input) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // The typed text is URL-encoded as UTF-8, so "New York" is sent as "New+York".
            URL url = new URL(TestDragMarker.PLACES_API_BASE + "/autocomplete/json?input=" + URLEncoder.encode(input, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                StringBuilder response = new StringBuilder();
                // readLine drops the line breaks, which JSON parsing does not need.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) response.append(line);
                } finally {
                    reader.close();
                }
                // A missing "predictions" or "description" throws and is caught below.
                // Descriptions already added before the failing entry stay in the returned list.
                JSONArray predictions = new JSONObject(response.toString()).getJSONArray("predictions");
                for (int i = 0; i < predictions.length(); i++) list.add(predictions.getJSONObject(i).getString("description"));
            } finally {
                // Disconnect sits in finally, so it runs even when reading or parsing throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
