/*
 * Lists estimated travel times, each row showing a name, a start-to-end text and a time taken from
 * one jsonArray entry. The ViewHolder constructor applies the two fonts, which onCreateViewHolder
 * loads just before it creates the holder. onBindViewHolder rebuilds four parallel lists from the
 * whole array on every call and then reads the entry at its position.
 */
package com.zallavik.singaporebus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstTimeRecycleView extends RecyclerView.Adapter<EstTimeRecycleView.ViewHolder> {
    Context mContext;
    ArrayList<String> start_point_list = new ArrayList<>();
    ArrayList<String> end_point_list = new ArrayList<>();
    ArrayList<String> time_list = new ArrayList<>();
    ArrayList<String> name_list = new ArrayList<>();
    JSONArray jsonArray;
    Typeface myCustomFont, myCustomFontDark;

    public EstTimeRecycleView(Context mContext, JSONArray jsonArray) {
        this.mContext = mContext;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.est_card, parent, false);
        // Both typefaces must be created before the new ViewHolder below, because its constructor
        // reads them.
        myCustomFont = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT);
        myCustomFontDark = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_DARK);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The four lists are cleared and filled again on every bind, so they mirror jsonArray.
        start_point_list.clear();
        end_point_list.clear();
        time_list.clear();
        name_list.clear();
        // An entry missing a key shows a toast, but the keys read before it are still added, so
        // the lists can differ in length. In the lists that skipped the entry, later entries shift
        // down one index.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                start_point_list.add(jsonObject.getString("StartPoint"));
                end_point_list.add(jsonObject.getString("EndPoint"));
                time_list.add(jsonObject.getString("EstTime"));
                name_list.add(jsonObject.getString("Name"));

            } catch (JSONException e) {
                Toast.makeText(mContext, "Train recycle" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        holder.nameTv.setText(name_list.get(position));
        // Joins the two points, so StartPoint A and EndPoint B become "A to B".
        holder.pointTv.setText(start_point_list.get(position) + " to " + end_point_list.get(position));
        holder.timeTv.setText(time_list.get(position));

    }


    @Override
    public int getItemCount() {
        // Counts the array itself, so a bound position can exceed a list that lost an entry to a
        // parse error.
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, timeTv, timetxtTv, messageTv, pointTv;
        LinearLayout ll1;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name);
            timeTv = (TextView) itemView.findViewById(R.id.time);
            timetxtTv = (TextView) itemView.findViewById(R.id.depart_text);
            pointTv = (TextView) itemView.findViewById(R.id.end_point);
            ll1 = (LinearLayout) itemView.findViewById(R.id.current_ll);
            // The name, time and label use the dark font, while the route text uses the regular
            // one.
            nameTv.setTypeface(myCustomFontDark);
            timeTv.setTypeface(myCustomFontDark);
            timetxtTv.setTypeface(myCustomFontDark);
            pointTv.setTypeface(myCustomFont);
        }
    }
}
