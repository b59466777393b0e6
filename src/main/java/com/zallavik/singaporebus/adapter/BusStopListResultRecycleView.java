/*
 * Shows the bus arrivals at one stop, one row per jsonArray entry. onCreateViewHolder loads the
 * fonts first and then parses each entry into parallel lists, converting EstimatedArrival through
 * Utility.getBusDiffTimeSingapore. The ViewHolder constructor applies those fonts, so the font
 * loading must stay before new ViewHolder. onBindViewHolder turns the codes for bus type, load and
 * features into text, coloured dots and an icon, and colours the time by how near it is.
 */
package com.zallavik.singaporebus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStopListResultRecycleView extends RecyclerView.Adapter<BusStopListResultRecycleView.ViewHolder> {
    Context mContext;
    ArrayList<String> station_name_list = new ArrayList<>();
    ArrayList<String> route_name_list = new ArrayList<>();
    ArrayList<String> time_list = new ArrayList<>();
    ArrayList<String> sno_list = new ArrayList<>();
    ArrayList<String> load_seat_list = new ArrayList<>();
    ArrayList<String> type_bus_list = new ArrayList<>();
    ArrayList<String> wab_list = new ArrayList<>();
    JSONArray jsonArray;
    Typeface myCustomFont, myCustomFontDark;
    int lastBoundPosition;

    public BusStopListResultRecycleView(Context mContext, JSONArray jsonArray) {
        this.mContext = mContext;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.bus_arrival__stop_card, parent, false);
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        // Each holder creation appends every entry again; indices below jsonArray.length() hold
        // the first pass in jsonArray order. A missing key throws partway through an entry, so the
        // lists filled before that key get a value for the entry and the later lists do not.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                station_name_list.add(jsonObject.getString("DestinationCode"));
                route_name_list.add(jsonObject.getString("OriginCode"));
                sno_list.add(jsonObject.getString("Sno"));
                type_bus_list.add(jsonObject.getString("Type"));
                load_seat_list.add(jsonObject.getString("Load"));
                // This converted value is later trimmed and parsed as an integer in
                // onBindViewHolder, so its format decides whether the colouring step succeeds.
                time_list.add(Utility.getBusDiffTimeSingapore(jsonObject.getString("EstimatedArrival")));
                wab_list.add(jsonObject.getString("Feature"));

            } catch (JSONException e) {
                Toast.makeText(mContext, "" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        lastBoundPosition = position;
        try {
            // The destination code is shown as the last stop, and both arrivalTv and
            // predicatedTimeTv show the same converted time.
            holder.stationNameTv.setText("Last Stop# " + station_name_list.get(position));
            holder.arrivalTv.setText(time_list.get(position));
            holder.routeNameTv.setText(sno_list.get(position));
            holder.predicatedTimeTv.setText(time_list.get(position));
            // Only SD, DD and BD set the text; any other code leaves whatever the recycled holder
            // showed before.
            if (type_bus_list.get(position).equals("SD")) {
                holder.type_busTv.setText("(Single Deck)");
            } else if (type_bus_list.get(position).equals("DD")) {
                holder.type_busTv.setText("(Double Deck)");

            } else if (type_bus_list.get(position).equals("BD")) {
                holder.type_busTv.setText("(Bendy Deck)");
            }


            // Load codes map to a label and a coloured circle: SEA green, SDA yellow, LSD red.
            // Other codes leave the previous label and circle in place.
            if (load_seat_list.get(position).equals("SEA")) {
                holder.load_seatTv.setText("Seats Available");
                holder.circle_staus_img.setImageResource(R.drawable.ic_circle_green);

            } else if (load_seat_list.get(position).equals("SDA")) {
                holder.load_seatTv.setText("Standing Available");
                holder.circle_staus_img.setImageResource(R.drawable.ic_circle_yellow);

            } else if (load_seat_list.get(position).equals("LSD")) {
                holder.load_seatTv.setText("Limited Standing");
                holder.circle_staus_img.setImageResource(R.drawable.ic_circle_red);

            }

            if (wab_list.get(position).equals("WAB")) {
                holder.wheelchair_icon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row lays out the same
                // with or without the feature.
                holder.wheelchair_icon.setVisibility(View.INVISIBLE);

            }

            // A time of 5 or less turns both time views red, and a larger one turns them green;
            // for example, " 3 " trims to 3 and shows red, while "12" shows green. Text that is
            // not an integer throws NumberFormatException, which the generic catch below shows as
            // a toast after the texts above have already been set.
            if (Integer.parseInt(time_list.get(position).trim()) <= 5) {
                holder.predicatedTimeTv.setTextColor(Color.parseColor("#e62319"));
                holder.predicatedTextTv.setTextColor(Color.parseColor("#e62319"));
            } else {
                holder.predicatedTimeTv.setTextColor(Color.parseColor("#32CD32"));
                holder.predicatedTextTv.setTextColor(Color.parseColor("#32CD32"));
            }

        } catch (NullPointerException ex) {

        } catch (Exception e) {
            Toast.makeText(mContext, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView stationNameTv, arrivalTv, predicatedTimeTv, predicatedTextTv, routeNameTv, load_seatTv, type_busTv;
        ImageView wheelchair_icon, circle_staus_img;

        public ViewHolder(View itemView) {
            super(itemView);
            stationNameTv = (TextView) itemView.findViewById(R.id.station_name);
            arrivalTv = (TextView) itemView.findViewById(R.id.arrive_time);
            predicatedTimeTv = (TextView) itemView.findViewById(R.id.depart_time);
            predicatedTextTv = (TextView) itemView.findViewById(R.id.depart_text);
            routeNameTv = (TextView) itemView.findViewById(R.id.route_name);
            load_seatTv = (TextView) itemView.findViewById(R.id.load_type);
            type_busTv = (TextView) itemView.findViewById(R.id.type_bus);

            wheelchair_icon = (ImageView) itemView.findViewById(R.id.wheel_chair);
            circle_staus_img = (ImageView) itemView.findViewById(R.id.circle_status);


            // These fields of the outer adapter are already set, because onCreateViewHolder
            // creates both typefaces before it calls this constructor.
            stationNameTv.setTypeface(myCustomFont);
            arrivalTv.setTypeface(myCustomFont);
            routeNameTv.setTypeface(myCustomFont);
            load_seatTv.setTypeface(myCustomFont);
            type_busTv.setTypeface(myCustomFont);
            predicatedTimeTv.setTypeface(myCustomFontDark);
            predicatedTextTv.setTypeface(myCustomFontDark);
        }
    }
}
