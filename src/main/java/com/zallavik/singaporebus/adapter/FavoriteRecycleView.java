/*
 * Shows saved favourites from a JSONArray as RecyclerView cards, each with a stop number, a type
 * label, a station name and a delete icon. On every bind the adapter copies the whole array into
 * parallel string lists indexed by row position. The click listeners set up in that bind read
 * those lists to start BusResultStopListActivity or StopNoResultListActivity, passing the row's
 * fields as extras. Deleting edits the favourites stored under Constants.FAV_JSON in shared
 * preferences, removes the same index from the adapter's array and notifies the RecyclerView.
 */
package com.zallavik.singaporebus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.singaporebus.BusResultStopListActivity;
import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.StopNoResultListActivity;
import com.zallavik.singaporebus.drawer.FavoriteActivity;
import com.zallavik.singaporebus.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteRecycleView extends RecyclerView.Adapter<FavoriteRecycleView.ViewHolder> {
    Context mContext;
    JSONArray mJsonArray;
    /**
     * Both typefaces are loaded in onCreateViewHolder and shared by every row; binding can rely on
     * them because a holder is always created before it is bound.
     */
    Typeface myCustomFont , myCustomFontDark;
    int[] imageR;
    ArrayList<String> mDataSet;
    /**
     * These lists are parallel: index i of each holds one field of the i-th object in mJsonArray,
     * read from the keys stop_name, route, type, stop_id, lat, lng and parent_station_name.
     */
    ArrayList<String> station_name_list = new ArrayList<>();
    ArrayList<String> route_list = new ArrayList<>();
    ArrayList<String> type_list = new ArrayList<>();
    ArrayList<String> stop_id_list = new ArrayList<>();
    ArrayList<String> lat_list = new ArrayList<>();
    ArrayList<String> lng_list = new ArrayList<>();
    ArrayList<String> parent_station_name_list = new ArrayList<>();
    int lastBoundPosition;

    /**
     * Keeps the caller's JSONArray itself rather than a copy, so getItemCount, the delete handler
     * and the caller all see and change the same array.
     */
    public FavoriteRecycleView(Context context, JSONArray mJsonArray) {
        this.mContext = context;
        this.mJsonArray = mJsonArray;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView attaches the row itself while the parent still
        // supplies its layout params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.fav_recycle_card , parent ,false);
        // Each new holder reloads both typefaces from the asset paths in Constants and overwrites
        // the shared fields.
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        lastBoundPosition = position;

        // rebuild the lists so they mirror the current contents of mJsonArray
        station_name_list.clear();
        stop_id_list.clear();
        type_list.clear();
        lat_list.clear();
        lng_list.clear();
        parent_station_name_list.clear();
        route_list.clear();

        // Every bind walks the full array, not just the bound row; an entry lacking any of the
        // seven keys throws JSONException, which shows a toast, and the loop goes on to the next
        // entry.
        for (int i = 0; i < mJsonArray.length(); i++) {
            try {
                JSONObject mJsonResponse = mJsonArray.getJSONObject(i);
                station_name_list.add(mJsonResponse.getString("stop_name"));
                stop_id_list.add(mJsonResponse.getString("stop_id"));
                type_list.add(mJsonResponse.getString("type"));
                lat_list.add(mJsonResponse.getString("lat"));
                lng_list.add(mJsonResponse.getString("lng"));
                parent_station_name_list.add(mJsonResponse.getString("parent_station_name"));
                route_list.add(mJsonResponse.getString("route"));
            }catch (JSONException e){
                Toast.makeText(mContext,""+e.toString(),Toast.LENGTH_SHORT).show();
            }
        }

        // The type string picks how the card looks. StopNo shows the stop number with a fixed Stop
        // label and a blank name. Bus and RR show the stored type and the name passed through
        // Html.fromHtml, so markup in it is rendered rather than shown raw. A type matching none
        // of the three leaves the recycled views as they were last bound.
        if(type_list.get(position).equals("StopNo")){
            holder.stopIdTv.setText("Stop #" + stop_id_list.get(position));
            holder.stopIdTv.setTypeface(myCustomFont);

            holder.typeTv.setText("Stop");
            holder.typeTv.setTypeface(myCustomFontDark);

            holder.station_nameTv.setText("");
            holder.station_nameTv.setTypeface(myCustomFont);
        }else if(type_list.get(position).equals("Bus")){
            holder.stopIdTv.setVisibility(View.VISIBLE);
            holder.stopIdTv.setText("Stop #"+stop_id_list.get(position));
            holder.stopIdTv.setTypeface(myCustomFont);
            holder.typeTv.setText(type_list.get(position));
            holder.typeTv.setTypeface(myCustomFontDark);
            holder.station_nameTv.setText(Html.fromHtml(station_name_list.get(position)));
            holder.station_nameTv.setTypeface(myCustomFont);
        }else if(type_list.get(position).equals("RR")){
            holder.stopIdTv.setText("Stop #"+stop_id_list.get(position));
            holder.stopIdTv.setTypeface(myCustomFont);
            holder.typeTv.setText(type_list.get(position));
            holder.typeTv.setTypeface(myCustomFontDark);
            holder.station_nameTv.setText(Html.fromHtml(station_name_list.get(position)));
            holder.station_nameTv.setTypeface(myCustomFont);
        }

        // The listeners capture the bind-time position and read the lists when tapped. The lists
        // are rebuilt by the most recent bind; a delete rebinds the rows below it, so each row's
        // position stays its own.
        holder.station_nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the name acts only for Bus rows; the RR branch is empty, and StopNo rows
                // fall through because their name is blank anyway.
                if(type_list.get(position).equals("Bus")){

                    Intent intent = new Intent(mContext ,BusResultStopListActivity.class);
                    intent.putExtra("stop_id",stop_id_list.get(position));
                    intent.putExtra("lat",lat_list.get(position));
                    intent.putExtra("lng",lng_list.get(position));
                    intent.putExtra("station_name",station_name_list.get(position));
                    // station_name and stop_name carry the same stored name.
                    intent.putExtra("stop_name",station_name_list.get(position));
                    intent.putExtra("route_M",route_list.get(position));
                    // parent_station_id is sent empty on every path, while parent_station_name
                    // comes from the entry.
                    intent.putExtra("parent_station_id","");
                    intent.putExtra("parent_station_name",parent_station_name_list.get(position));
                    mContext.startActivity(intent);
                }else if(type_list.get(position).equals("RR")){

                }
            }
        });

        holder.stopIdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stop number label routes Bus rows to BusResultStopListActivity and StopNo
                // rows to StopNoResultListActivity; RR rows do nothing.
                if(type_list.get(position).equals("Bus")){

                    Intent intent = new Intent(mContext ,BusResultStopListActivity.class);
                    intent.putExtra("stop_id",stop_id_list.get(position));
                    intent.putExtra("lat",lat_list.get(position));
                    intent.putExtra("lng",lng_list.get(position));
                    intent.putExtra("station_name",station_name_list.get(position));
                    intent.putExtra("route_M",route_list.get(position));
                    intent.putExtra("stop_name",station_name_list.get(position));
                    intent.putExtra("parent_station_id","");
                    intent.putExtra("parent_station_name",parent_station_name_list.get(position));
                    mContext.startActivity(intent);
                }else if(type_list.get(position).equals("RR")){

                }else if(type_list.get(position).equals("StopNo")){
                    // Unlike the Bus intent, this one carries no stop_name extra.
                    Intent intent = new Intent(mContext ,StopNoResultListActivity.class);
                    intent.putExtra("stop_id",stop_id_list.get(position));
                    intent.putExtra("lat",lat_list.get(position));
                    intent.putExtra("lng",lng_list.get(position));
                    intent.putExtra("station_name",station_name_list.get(position));
                    intent.putExtra("route_M",route_list.get(position));
                    intent.putExtra("parent_station_id","");
                    intent.putExtra("parent_station_name",parent_station_name_list.get(position));
                    mContext.startActivity(intent);
                }
            }
        });

        // The type label repeats the stop number label's routing, so both reach the same screen
        // for a given row.
        holder.typeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type_list.get(position).equals("Bus")){

                    Intent intent = new Intent(mContext ,BusResultStopListActivity.class);
                    intent.putExtra("stop_id",stop_id_list.get(position));
                    intent.putExtra("lat",lat_list.get(position));
                    intent.putExtra("lng",lng_list.get(position));
                    intent.putExtra("station_name",station_name_list.get(position));
                    intent.putExtra("route_M",route_list.get(position));
                    intent.putExtra("stop_name",station_name_list.get(position));
                    intent.putExtra("parent_station_id","");
                    intent.putExtra("parent_station_name",parent_station_name_list.get(position));
                    mContext.startActivity(intent);
                }else if(type_list.get(position).equals("RR")){

                }else if(type_list.get(position).equals("StopNo")){
                    Intent intent = new Intent(mContext ,StopNoResultListActivity.class);
                    intent.putExtra("stop_id",stop_id_list.get(position));
                    intent.putExtra("lat",lat_list.get(position));
                    intent.putExtra("lng",lng_list.get(position));
                    intent.putExtra("station_name",station_name_list.get(position));
                    intent.putExtra("route_M",route_list.get(position));
                    intent.putExtra("parent_station_id","");
                    intent.putExtra("parent_station_name",parent_station_name_list.get(position));
                    mContext.startActivity(intent);
                }
            }
        });

        // Delete reads the persisted favourites from shared preferences, not the in-memory array.
        // It removes the match from both, saves the result, and tells the RecyclerView which index
        // went away and that the rows after it moved up.
        holder.deleteIconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    String json_array_string = Utility.getStringSharedPreferences(mContext,Constants.FAV_JSON);
                    // An empty stored string skips the whole delete, leaving both the stored list
                    // and the shown rows unchanged.
                    if(!json_array_string.isEmpty()) {

                        JSONArray jsonArray = new JSONArray(json_array_string.toString());
                        // With a single stored entry this delete can empty the list, so the
                        // hosting FavoriteActivity is told through setRecylerVisibility before the
                        // removal. The instanceof check keeps the cast from failing when another
                        // Context hosts the adapter.
                        if(jsonArray.length() == 1){
                            if(mContext instanceof FavoriteActivity){
                                ((FavoriteActivity)mContext).setRecylerVisibility();
                        }
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // A stored entry matches when its id equals this row's stop_id, read
                            // from the lists built by the latest bind. The index i found in the
                            // stored array is also used on mJsonArray, which relies on both arrays
                            // holding the favourites in the same order.
                            if(obj.getString("id").equals(stop_id_list.get(position))){
                                jsonArray.remove(i);
                                mJsonArray.remove(i);
                                Toast.makeText(mContext,"Deleted",Toast.LENGTH_SHORT).show();
                                // Writing the edited array straight back to shared preferences
                                // makes the deletion persist beyond this screen.
                                Utility.setStringSharedPreference(mContext,Constants.FAV_JSON,jsonArray.toString());

                                Log.e("url","fav"+jsonArray.toString());
                                // Example: with five rows and index 1 deleted, mJsonArray then
                                // holds four, so the range is rows 1 to 3 (formerly 2 to 4), and
                                // rebinding them lets their listeners capture the new positions.
                                notifyItemRemoved(i);
                                notifyItemRangeChanged(i, mJsonArray.length() - i);
                            }
                        }

                        Log.e("url","fav "+jsonArray.toString());
                    }

                }catch (JSONException e){
                    // Malformed stored JSON or an entry without an id ends the delete here, with a
                    // toast and an error log.
                    Toast.makeText(mContext,""+e.toString(),Toast.LENGTH_SHORT).show();
                    Log.e("url",e.toString());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count tracks mJsonArray, which the delete handler shrinks before notifying, so
        // count and notifications agree.
        return mJsonArray.length();
    }


    /**
     * Looks up the card's three labels and delete icon once per inflated row, so every bind can
     * reuse them without searching the view tree.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView stopIdTv,typeTv,station_nameTv;
        ImageView deleteIconImg;
        public ViewHolder(View itemView) {
            super(itemView);
            this.stopIdTv = (TextView)itemView.findViewById(R.id.stop_id);
            this.typeTv = (TextView)itemView.findViewById(R.id.type);
            this.station_nameTv = (TextView)itemView.findViewById(R.id.station_name);
            this.deleteIconImg = (ImageView)itemView.findViewById(R.id.delete_icon);
        }
    }
}
