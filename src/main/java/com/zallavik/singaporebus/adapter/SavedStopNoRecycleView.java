/*
 * Lists saved stop numbers from a JSONArray as RecyclerView cards showing the stop number and its
 * route value, with a delete icon. Each bind copies the stop_id, route and id of every entry into
 * parallel lists, and the listeners set up in that bind read them by the row's position. Tapping
 * either text opens StopNoResultListActivity for that stop. Deleting edits the list stored under
 * Constants.SAVE_STOP_NO_JSON in shared preferences, removes the same index from the adapter's
 * array and notifies the RecyclerView.
 */
package com.zallavik.singaporebus.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.StopNoResultListActivity;
import com.zallavik.singaporebus.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedStopNoRecycleView extends RecyclerView.Adapter<SavedStopNoRecycleView.ViewHolder> {
    Context mContext;
    JSONArray mJsonArray;
    Typeface myCustomFont , myCustomFontDark;
    /**
     * Parallel lists filled on each bind in array order: stop_id, the entry's route value (kept as
     * agency) and id.
     */
    ArrayList<String> stop_id_list = new ArrayList<>();
    ArrayList<String> agency_list = new ArrayList<>();
    ArrayList<String> id_list = new ArrayList<>();
    ProgressDialog progressDialog;
    int lastBoundPosition;

    /**
     * The caller's array is held by reference, so removals made by the delete handler show up in
     * getItemCount and in the caller.
     */
    public SavedStopNoRecycleView(Context context, JSONArray mJsonArray) {
        this.mContext = context;
        this.mJsonArray = mJsonArray;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.saved_stop_no_card , parent ,false);
        // Reloaded for every new holder; the fields are shared by all rows and read during
        // binding.
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Loading...");
        lastBoundPosition = position;

        // rebuild the lists so they mirror the current contents of mJsonArray
        stop_id_list.clear();
        agency_list.clear();
        id_list.clear();

        // A JSONException for an entry shows a toast, and the loop continues with the next entry.
        for (int i = 0; i < mJsonArray.length(); i++) {
            try {
                JSONObject mJsonResponse = mJsonArray.getJSONObject(i);
                stop_id_list.add(mJsonResponse.getString("stop_id"));
                agency_list.add(mJsonResponse.getString("route"));
                id_list.add(mJsonResponse.getString("id"));
            }catch (JSONException e){
                Toast.makeText(mContext,""+e.toString(),Toast.LENGTH_SHORT).show();
            }
        }

        holder.stopIdTv.setTypeface(myCustomFont);
        holder.stopIdTv.setText("Stop# "+stop_id_list.get(position));
        // The route string goes to the agency label unchanged.
        holder.agencyTv.setText(agency_list.get(position));

        holder.stopIdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both labels send the same intent; stop_name is filled with the stop id because
                // the lists built here hold no stop name.
                Intent intent = new Intent(mContext, StopNoResultListActivity.class);
                intent.putExtra("stop_id", stop_id_list.get(position));
                intent.putExtra("stop_name", stop_id_list.get(position));
                mContext.startActivity(intent);

            }
        });

        holder.agencyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, StopNoResultListActivity.class);
                intent.putExtra("stop_id", stop_id_list.get(position));
                intent.putExtra("stop_name", stop_id_list.get(position));
                mContext.startActivity(intent);
            }
        });

        // Typefaces are reapplied on every bind. typeTv gets only the darker font and never gets
        // text here, so it keeps whatever the inflated layout gave it.
        holder.stopIdTv.setTypeface(myCustomFont);
        holder.agencyTv.setTypeface(myCustomFont);
        holder.typeTv.setTypeface(myCustomFontDark);

        // Delete edits the persisted list in shared preferences, mirrors the removal in mJsonArray
        // at the same index, saves, and notifies the RecyclerView, which rebinds the rows below so
        // their captured positions stay their own.
        holder.deleteIconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    String json_array_string = Utility.getStringSharedPreferences(mContext, Constants.SAVE_STOP_NO_JSON);
                    // An empty stored string skips the delete entirely.
                    if(!json_array_string.isEmpty()) {

                        JSONArray jsonArray = new JSONArray(json_array_string.toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Stored ids are the stop id followed directly by the route: stop_id
                            // 83139 with route 7 matches only an id of 831397.
                            if(obj.getString("id").equals(stop_id_list.get(position)+agency_list.get(position))){

                                Toast.makeText(mContext,"Deleted",Toast.LENGTH_SHORT).show();
                                jsonArray.remove(i);
                                // The same index i is removed from mJsonArray, which relies on the
                                // stored and shown arrays keeping the same order.
                                mJsonArray.remove(i);
                                Utility.setStringSharedPreference(mContext,Constants.SAVE_STOP_NO_JSON,jsonArray.toString());

                                Log.e("url","stop no saved"+jsonArray.toString());
                                notifyItemRemoved(i);
                                // Example: with four rows and index 2 deleted, mJsonArray holds
                                // three, so the range is (2, 1) and only the row that moved up
                                // from index 3 is rebound.
                                notifyItemRangeChanged(i, mJsonArray.length() - i);
                            }
                        }

                        Log.e("url","fav "+jsonArray.toString());
                    }

                }catch (JSONException e){
                    // Malformed stored JSON or an entry without an id stops the delete here with a
                    // toast and an error log.
                    Toast.makeText(mContext,""+e.toString(),Toast.LENGTH_SHORT).show();
                    Log.e("url",e.toString());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mJsonArray.length();
    }


    /**
     * Finds the card's views once per inflated row; typeTv is styled in bind but never given text.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView stopIdTv,agencyTv, typeTv;
        ImageView deleteIconImg;
        public ViewHolder(View itemView) {
            super(itemView);
            this.stopIdTv = (TextView)itemView.findViewById(R.id.stop_id);
            this.agencyTv = (TextView)itemView.findViewById(R.id.agency);
            this.typeTv = (TextView)itemView.findViewById(R.id.type);
            this.deleteIconImg = (ImageView)itemView.findViewById(R.id.delete_icon);
        }
    }
}
