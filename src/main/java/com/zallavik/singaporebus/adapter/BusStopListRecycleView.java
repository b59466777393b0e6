/*
 * Lists the bus stops of one route and opens BusResultStopListActivity for the tapped stop.
 * onCreateViewHolder loads the two asset fonts and logs the whole array. onBindViewHolder parses
 * jsonArray into four parallel lists (stop code, description, latitude, longitude) and fills the
 * row from the entry at its position. The click listener reads the same lists by position and
 * forwards the values, together with route_M, as string extras, but only when Utility reports a
 * connection; otherwise it shows a toast.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.singaporebus.BusResultStopListActivity;
import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStopListRecycleView extends RecyclerView.Adapter<BusStopListRecycleView.ViewHolder> {
    Context mContext;
    ArrayList<String> stop_id_list = new ArrayList<>();
    ArrayList<String> stop_list_name_list = new ArrayList<>();
    ArrayList<String> lat_list = new ArrayList<>();
    ArrayList<String> lng_name_list = new ArrayList<>();
    JSONArray jsonArray;
    Typeface myCustomFont, myCustomFontDark;
    int lastBoundPosition;
    String route_M;

    /**
     * route_M is not read by this adapter; it is only passed on to the next activity.
     */
    public BusStopListRecycleView(Context mContext, JSONArray jsonArray, String route_M) {
        this.mContext = mContext;
        this.jsonArray = jsonArray;
        this.route_M = route_M;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.bus_stop_list_card, parent, false);
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        Log.e("url", "Stop List Recycle" + jsonArray.toString());
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        lastBoundPosition = position;
        // Each bind appends one value per entry to the lists, repeating jsonArray order, so the
        // values at indices below jsonArray.length() come from the first pass. If an entry lacks a
        // key, a toast is shown, and the keys read before it are still added, so the four lists
        // can end up with different lengths.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                stop_id_list.add(jsonObject.getString("BusStopCode"));
                stop_list_name_list.add(jsonObject.getString("Description"));
                // getString returns numeric coordinates as text, so lat and lng reach the next
                // activity as strings.
                lat_list.add(jsonObject.getString("Latitude"));
                lng_name_list.add(jsonObject.getString("Longitude"));

            } catch (JSONException e) {
                Toast.makeText(mContext, "Bus stop List recycle" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        holder.stopListIdTv.setText("Stop#: " + stop_id_list.get(position));
        holder.stopListIdTv.setTypeface(myCustomFont);
        holder.stopListNameTv.setText(stop_list_name_list.get(position));
        holder.stopListNameTv.setTypeface(myCustomFont);
        // The listener captures the final position and reads the lists only when tapped, so it
        // uses whatever they hold at that moment.
        holder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the toast replaces navigation, and no extras are read.
                if (!Utility.isConnectingToInternet(mContext))
                    Toast.makeText(mContext, "Please check internet connection", Toast.LENGTH_SHORT).show();
                else {
                    Intent i = new Intent(mContext, BusResultStopListActivity.class);
                    i.putExtra("stop_id", stop_id_list.get(position));
                    i.putExtra("stop_name", stop_list_name_list.get(position));
                    i.putExtra("lat", lat_list.get(position));
                    i.putExtra("lng", lng_name_list.get(position));
                    i.putExtra("route_M", route_M);
                    mContext.startActivity(i);

                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // The row count comes from jsonArray, not from the lists, which grow with every bind.
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView stopListIdTv, stopListNameTv;
        LinearLayout ll1;

        public ViewHolder(View itemView) {
            super(itemView);
            stopListIdTv = (TextView) itemView.findViewById(R.id.stop_id);
            stopListNameTv = (TextView) itemView.findViewById(R.id.station_name);
            ll1 = (LinearLayout) itemView.findViewById(R.id.current_ll);
        }
    }
}
