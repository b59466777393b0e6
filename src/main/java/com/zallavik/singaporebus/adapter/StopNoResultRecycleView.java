/*
 * Shows bus arrivals for a stop as RecyclerView cards built from a JSONArray of arrival objects.
 * Each bind appends DestinationCode, OriginCode, Sno, Type, Load and a time string derived from
 * EstimatedArrival for every entry to parallel lists, then fills the card at the row's position.
 * The Load code selects an occupancy label and background colour, and the numeric value of the
 * time string chooses the colour of the predicted time.
 */
package com.zallavik.singaporebus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopNoResultRecycleView extends RecyclerView.Adapter<StopNoResultRecycleView.ViewHolder> {
    Context mContext;
    JSONArray jsonArray;
    Typeface myCustomFont , myCustomFontDark;
    /**
     * Lists appended to on each bind in array order: DestinationCode (station_name_list),
     * OriginCode (route_name_list), the derived time string, Sno, Load and Type.
     */
    ArrayList<String> station_name_list = new ArrayList<>();
    ArrayList<String> route_name_list = new ArrayList<>();
    ArrayList<String> time_list = new ArrayList<>();
    ArrayList<String> sno_list = new ArrayList<>();
    ArrayList<String> load_seat_list = new ArrayList<>();
    ArrayList<String> type_bus_list = new ArrayList<>();
    int lastBoundPosition;

    public StopNoResultRecycleView(Context context, JSONArray jsonArray) {
        this.mContext = context;
        this.jsonArray = jsonArray;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.bus_arrival__stop_card , parent ,false);
        // Both fonts must be loaded before new ViewHolder runs, because the holder's constructor
        // reads these adapter fields; moving these lines below the constructor call would hand it
        // null typefaces.
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        lastBoundPosition = position;

        // An entry missing one of these keys shows a toast, and the loop goes on to the next
        // entry.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject busArray = jsonArray.getJSONObject(i);
                station_name_list.add(busArray.getString("DestinationCode"));
                route_name_list.add(busArray.getString("OriginCode"));
                sno_list.add(busArray.getString("Sno"));
                type_bus_list.add(busArray.getString("Type"));
                load_seat_list.add(busArray.getString("Load"));
                time_list.add(Utility.getBusDiffTimeSingapore(busArray.getString("EstimatedArrival")));
            }catch (JSONException e){
                Toast.makeText(mContext,""+e.toString(),Toast.LENGTH_SHORT).show();
            }

        }

        try {

            try {
                // The destination code is shown as the last stop, and the same time string fills
                // both the arrival and predicted time labels.
                holder.stationNameTv.setText("Last Stop# " + station_name_list.get(position));
                holder.arrivalTv.setText(time_list.get(position));
                holder.routeNameTv.setText(sno_list.get(position));
                holder.predicatedTimeTv.setText(time_list.get(position));

                // SEA becomes Seats Available on green, SDA becomes Standing Available on yellow,
                // LSD becomes Limited Standing on red; any other code leaves the recycled label as
                // it was last bound.
                if(load_seat_list.get(position).equals("SEA")){
                    holder.load_seatTv.setText("Seats Available");
                    holder.load_seatTv.setBackgroundColor(Color.GREEN);
                }else if(load_seat_list.get(position).equals("SDA")){
                    holder.load_seatTv.setText("Standing Available");
                    holder.load_seatTv.setBackgroundColor(Color.YELLOW);
                }else if(load_seat_list.get(position).equals("LSD")){
                    holder.load_seatTv.setText("Limited Standing");
                    holder.load_seatTv.setBackgroundColor(Color.RED);
                }

                // The time string must parse as an integer once trimmed: "3 " gives 3, which is at
                // most 5, so both time labels take the first colour, while "12" takes the second.
                // A non-numeric string throws NumberFormatException, which the inner
                // NullPointerException catch does not take.
                if(Integer.parseInt(time_list.get(position).trim()) <= 5){
                    holder.predicatedTimeTv.setTextColor(Color.parseColor("#e62319"));
                    holder.predicatedTextTv.setTextColor(Color.parseColor("#e62319"));
                }else {
                    holder.predicatedTimeTv.setTextColor(Color.parseColor("#32CD32"));
                    holder.predicatedTextTv.setTextColor(Color.parseColor("#32CD32"));
                }

            }catch (NullPointerException e){

            }

        }catch (Exception e){
            // Number-format and index errors land here as a toast; labels set before the failure
            // keep their new values.
            Toast.makeText(mContext,""+e.toString(),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from the array, not from the lists.
        return jsonArray.length();
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        TextView stationNameTv, arrivalTv, predicatedTimeTv,predicatedTextTv, routeNameTv,load_seatTv , type_busTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.stationNameTv = (TextView)itemView.findViewById(R.id.station_name);
            this.arrivalTv = (TextView)itemView.findViewById(R.id.arrive_time);
            this.predicatedTimeTv = (TextView)itemView.findViewById(R.id.depart_time);
            this.predicatedTextTv = (TextView)itemView.findViewById(R.id.depart_text);
            this.routeNameTv = (TextView)itemView.findViewById(R.id.route_name);
            this.load_seatTv = (TextView)itemView.findViewById(R.id.load_type);
            this.type_busTv = (TextView)itemView.findViewById(R.id.type_bus);

            // Typefaces are set once per holder, not per bind, from the fields onCreateViewHolder
            // filled just before; predicatedTextTv gets none and keeps the layout's.
            this.stationNameTv.setTypeface(myCustomFont);
            this.arrivalTv.setTypeface(myCustomFont);
            this.routeNameTv.setTypeface(myCustomFont);
            this.load_seatTv.setTypeface(myCustomFont);
            this.type_busTv.setTypeface(myCustomFont);
            this.predicatedTimeTv.setTypeface(myCustomFontDark);


        }
    }
}
