/*
 * Lists bus services by their ServiceNo from jsonArray and, when a row is tapped, opens
 * BusStopListActivity with the records from jsonArrayValues for that service. onCreateViewHolder
 * loads the two asset fonts and copies each entry's ServiceNo into three parallel lists.
 * onBindViewHolder then reads those lists by position, applies the fonts and installs the click
 * listener. Fonts and lists are filled in onCreateViewHolder, so they are ready only because
 * RecyclerView creates a holder before binding it.
 */
package com.zallavik.singaporebus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.singaporebus.BusStopListActivity;
import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRecycleView extends RecyclerView.Adapter<BusRecycleView.ViewHolder> {
    Context mContext;
    ArrayList<String> station_name_list = new ArrayList<>();
    ArrayList<String> station_description_list = new ArrayList<>();
    ArrayList<String> station_id_list = new ArrayList<>();
    /**
     * Source of the rows: its length is the item count, and each entry is expected to carry a
     * ServiceNo.
     */
    JSONArray jsonArray;
    Typeface myCustomFont, myCustomFontDark;
    int lastBoundPosition;
    String route_M;
    /**
     * Records that are filtered when a row is tapped; each record is matched on its own ServiceNo
     * field.
     */
    JSONArray jsonArrayValues;
    /**
     * Replaced with a new array on every tap, so the matches from one tap do not carry over into
     * the next.
     */
    JSONArray jsonArrayCustom = new JSONArray();

    public BusRecycleView(Context mContext, JSONArray jsonArray, String route_M, JSONArray jsonArrayValues) {
        this.mContext = mContext;
        this.jsonArray = jsonArray;
        this.route_M = route_M;
        this.jsonArrayValues = jsonArrayValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.bus_card_recycle, parent, false);
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        // Each call appends one ServiceNo per entry to all three lists, so indices 0 to
        // jsonArray.length() minus one hold the first pass in jsonArray order. An entry without a
        // ServiceNo throws before anything is added, shows a toast and is skipped, which moves the
        // later entries down one index.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                station_description_list.add(jsonObject.getString("ServiceNo"));
                station_id_list.add(jsonObject.getString("ServiceNo"));
                station_name_list.add(jsonObject.getString("ServiceNo"));
            } catch (JSONException e) {
                Toast.makeText(mContext, "" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        lastBoundPosition = position;
        holder.stationDeseTv.setText("Service No " + station_description_list.get(position));
        holder.stationDeseTv.setTypeface(myCustomFont);
        holder.stationNameTv.setText(station_name_list.get(position));
        holder.stationNameTv.setTypeface(myCustomFontDark);
        // position is final, so the listener keeps the row it was bound for, and the filtering
        // runs at tap time rather than at bind time.
        holder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jsonArrayCustom = new JSONArray();
                // The connectivity check comes first, so without a connection nothing is filtered
                // and no activity starts.
                if (!Utility.isConnectingToInternet(mContext))
                    Toast.makeText(mContext, "Please check internet connection", Toast.LENGTH_SHORT).show();
                else {
                    // Linear scan that keeps every record whose ServiceNo equals this row's. For
                    // example, records with ServiceNo 10, 12 and 10 and a row showing 10 give a
                    // two-element json_data. A record that fails to parse is printed and skipped.
                    for (int i = 0; i < jsonArrayValues.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArrayValues.getJSONObject(i);
                            if (jsonObject.getString("ServiceNo").equals(station_description_list.get(position))) {
                                jsonArrayCustom.put(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("url", "recycle value " + jsonArrayCustom.length() + " " + jsonArrayCustom.toString());
                    // The filtered array is sent as its JSON text. station_id and station_name
                    // both hold the service number, because all three lists were filled from
                    // ServiceNo.
                    Intent i = new Intent(mContext, BusStopListActivity.class);
                    i.putExtra("station_id", station_name_list.get(position));
                    i.putExtra("station_name", station_description_list.get(position));
                    i.putExtra("route_M", route_M);
                    i.putExtra("json_data", jsonArrayCustom.toString());
                    mContext.startActivity(i);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // The count comes from jsonArray, not from the lists, which grow each time a holder is
        // created.
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView stationDeseTv, buyTv, stationNameTv;
        RelativeLayout ll1;
        ImageView iconImg;

        public ViewHolder(View itemView) {
            super(itemView);
            stationNameTv = (TextView) itemView.findViewById(R.id.station_name);
            stationDeseTv = (TextView) itemView.findViewById(R.id.station_description);
            ll1 = (RelativeLayout) itemView.findViewById(R.id.ll1);
        }
    }
}
