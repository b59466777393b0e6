/*
 * Shows alternative public-transport routes between two coordinates and lets the user pick one.
 * onCreateView reads the origin, destination and time from the fragment arguments and queues one
 * Volley request to the directions/json endpoint. The parsed routes go into both routeOptions and
 * the adapter, and each row is drawn by the view holder as a strip of coloured segments, one per
 * step, sized by the step's share of the trip time. A tap hands the matching Route to the host
 * activity, which onAttach requires to implement OnRouteOptionSelectedListener. The request
 * carries this fragment as its tag so onStop can cancel it, and the shared progressDialog is
 * closed by whichever of response, error or onDestroy comes first.
 */
package com.zallavik.singaporebus.trip_planner.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.trip_planner.MyVolley;
import com.zallavik.singaporebus.trip_planner.listeners.RecyclerItemClickListener;
import com.zallavik.singaporebus.trip_planner.models.googleDirections.GoogleDirectionsResponse;
import com.zallavik.singaporebus.trip_planner.models.googleDirections.Leg;
import com.zallavik.singaporebus.trip_planner.models.googleDirections.Route;
import com.zallavik.singaporebus.trip_planner.models.googleDirections.Step;
import com.zallavik.singaporebus.trip_planner.networkutil.GsonRequest;
import com.zallavik.singaporebus.trip_planner.util.Display;
import com.zallavik.singaporebus.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own row click listener, so taps on the list arrive in onItemClick with the row
 * position.
 */
public class TripPlannerRouteOptionsFragment extends Fragment implements RecyclerItemClickListener.OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Taps are looked up here; onResponse replaces it and passes the same routes to the adapter,
     * so a row position indexes both in the same order.
     */
    private List<Route> routeOptions;
    private String destinationName;
    private TripPlanerRouteAdapter adapter;
    /**
     * Created in makeWebRequest and dismissed by the response listener, the error listener or
     * onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Floors on a step's width weight, in the same percent-of-trip units that bind computes; a
     * segment below its floor is widened to it, and bus segments get the largest floor.
     */
    private final float MIN_BUS_LEG_WEIGHT = 16f;
    private final float MIN_RAIL_LEG_WEIGHT = 6f;
    private final float MIN_WALKING_LEG_WEIGHT = 3f;

    /**
     * Set in onAttach from the host activity; onItemClick calls it without a null check.
     */
    OnRouteOptionSelectedListener mCallback;

    /**
     * The host activity gets the Route the user tapped, as parsed from the response.
     */
    public interface OnRouteOptionSelectedListener {
        public void onRouteOptionSelected(Route route);
    }

    public TripPlannerRouteOptionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each new view starts with an empty list; routes only appear once the request below
        // answers.
        this.routeOptions = new ArrayList<>();
        View v = inflater.inflate(R.layout.trip_planner_route_options, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new TripPlanerRouteAdapter(getActivity(), routeOptions);
        recyclerView.setAdapter(adapter);
        // The touch listener reports the tapped adapter position to onItemClick.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));

        // The arguments must be set before the view is created, since the bundle is used without a
        // null check; a missing number key reads as 0 and a missing boolean as false.
        Bundle bundle = this.getArguments();
        Double originAddressLat = bundle.getDouble("origin_address_lat");
        Double originAddressLon = bundle.getDouble("origin_address_lon");
        Double destAddressLat = bundle.getDouble("dest_address_lat");
        Double destAddressLon = bundle.getDouble("dest_address_lon");
        boolean leaveAfter = bundle.getBoolean("leave_after");
        // Milliseconds; makeWebRequest divides by 1000 to get the seconds the query takes.
        Long time = bundle.getLong("time");
        destinationName = bundle.getString("destination_name");
        // The request is queued whether or not the connectivity check below passes; the toast only
        // tells the user why results may not come.
        makeWebRequest(originAddressLat, originAddressLon, destAddressLat, destAddressLon, leaveAfter, time);

        // Check if there is internet
        if (!Utility.isConnectingToInternet(getActivity())) {
            Toast.makeText(getActivity(), "Please check internet connection", Toast.LENGTH_LONG).show();
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // Failing the cast here stops the fragment at attach time instead of at the first tap.
            mCallback = (OnRouteOptionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnRouteOptionSelectedListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request cancelled in onStop calls back no listener, so its dialog is closed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every queued request tagged with this fragment in makeWebRequest, so no listener
        // runs after the fragment has stopped.
        MyVolley.getRequestQueue().cancelAll(this);
    }

    private void makeWebRequest(Double originAddressLat, Double originAddressLon, Double destAddressLat,Double destAddressLon, boolean leaveAfter, Long time) {
        // Queue shared through MyVolley rather than built per fragment.
        final RequestQueue queue = MyVolley.getRequestQueue();
        // The dialog is up before the request is queued and stays until a listener or onDestroy
        // dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.loading), getString(R.string.getting_your_information));
        String url;
        // Coordinates are joined as "lat,lon" from Double.toString, e.g. 1.5 and 103.5 give
        // "1.5,103.5".
        String originCoordString = originAddressLat.toString() + "," + originAddressLon.toString();
        String destCoordString = destAddressLat.toString() + "," + destAddressLon.toString();
        String departTimeString;

        // leaveAfter picks departure_time, otherwise arrival_time; the millisecond time is cut to
        // whole seconds, e.g. 90500 gives "departure_time=90".
        if (leaveAfter) {
            departTimeString = "departure_time=" + Long.toString(time / 1000);
        } else {
            departTimeString = "arrival_time=" + Long.toString(time / 1000);
        }

        // mode=transit limits results to public transport, and alternatives=true asks for several
        // routes, each of which becomes one row.
        url = Constants.GOOGLE_API_URL + "directions/json?origin="+originCoordString+"&destination="+destCoordString+"&sensor=true&mode=transit&"+departTimeString+"&alternatives=true&region=us";
        // Logged before the API key is appended
        Log.e("TripPlanner336", url);
        url = url+"&key=YOUR_API_KEY";
        progressDialog.show();

        // The response body is parsed into GoogleDirectionsResponse; null is passed for the
        // headers argument.
        GsonRequest<GoogleDirectionsResponse> gsonRequest = new GsonRequest<GoogleDirectionsResponse>(
                url, GoogleDirectionsResponse.class, null,
                new Response.Listener<GoogleDirectionsResponse>() {
                    public void onResponse(GoogleDirectionsResponse response) {
                        // Dismissed before the routes are checked so the dialog closes for empty
                        // answers too.
                        progressDialog.dismiss();
                        // A null response, null routes or an empty route list all lead to an empty
                        // list, which also clears any rows shown before.
                        if (response != null && response.getRoutes() != null && !response.getRoutes().isEmpty()) {
                            routeOptions = response.getRoutes();
                            Log.e("TripPlannerRoutes345", routeOptions.toString());
                        } else {
                            routeOptions = new ArrayList<>();
                        }
                        // setModels copies the list into the adapter, then every row is redrawn.
                        adapter.setModels(routeOptions);
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed on failure as well, so the dialog never outlives a finished
                        // request.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "" + error.toString(), Toast.LENGTH_SHORT).show();
                        Log.e("TripPlannerError353", error.toString());
                    }
                });

        // The tag is what cancelAll in onStop matches on.
        gsonRequest.setTag(this);
        queue.add(gsonRequest);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position comes from the touch listener and matches the adapter row, since both lists
        // hold the same routes in the same order.
        Log.i("TripPlanner", routeOptions.get(position).toString());
        mCallback.onRouteOptionSelected(routeOptions.get(position));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the first two items of the menu; a menu with fewer items throws from getItem,
        // which is caught and logged so the menu still finishes preparing.
        try {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Holds one route row: start time, duration and 19 fixed step slots, each a FrameLayout with
     * an icon and a text label.
     */
    public class TripPlannerRouteSummaryViewHolder extends RecyclerView.ViewHolder {

        TextView textViewStartTime, textViewDuration;
        ImageView legicon0, legicon1, legicon2, legicon3, legicon4, legicon5, legicon6, legicon7, legicon8, legicon9, legicon10, legicon11, legicon12, legicon13, legicon14, legicon15, legicon16, legicon17, legicon18;
        TextView legBus0, legBus1, legBus2, legBus3, legBus4, legBus5, legBus6, legBus7, legBus8, legBus9, legBus10, legBus11, legBus12, legBus13, legBus14, legBus15, legBus16, legBus17, legBus18;
        FrameLayout leg0, leg1, leg2, leg3, leg4, leg5, leg6, leg7, leg8, leg9, leg10, leg11, leg12, leg13, leg14, leg15, leg16, leg17, leg18;
        /**
         * Views are found once per holder, so bind only changes their content when the holder is
         * reused for another route.
         */
        public TripPlannerRouteSummaryViewHolder(View itemView) {
            super(itemView);
            textViewStartTime = (TextView) itemView.findViewById(R.id.routeStartTime);
            textViewDuration = (TextView) itemView.findViewById(R.id.routeDuration);
            leg0 = (FrameLayout) itemView.findViewById(R.id.leg0);
            leg1 = (FrameLayout) itemView.findViewById(R.id.leg1);
            leg2 = (FrameLayout) itemView.findViewById(R.id.leg2);
            leg3 = (FrameLayout) itemView.findViewById(R.id.leg3);
            leg4 = (FrameLayout) itemView.findViewById(R.id.leg4);
            leg5 = (FrameLayout) itemView.findViewById(R.id.leg5);
            leg6 = (FrameLayout) itemView.findViewById(R.id.leg6);
            leg7 = (FrameLayout) itemView.findViewById(R.id.leg7);
            leg8 = (FrameLayout) itemView.findViewById(R.id.leg8);
            leg9 = (FrameLayout) itemView.findViewById(R.id.leg9);
            leg10 = (FrameLayout) itemView.findViewById(R.id.leg10);
            leg11 = (FrameLayout) itemView.findViewById(R.id.leg11);
            leg12 = (FrameLayout) itemView.findViewById(R.id.leg12);
            leg13 = (FrameLayout) itemView.findViewById(R.id.leg13);
            leg14 = (FrameLayout) itemView.findViewById(R.id.leg14);
            leg15 = (FrameLayout) itemView.findViewById(R.id.leg15);
            leg16 = (FrameLayout) itemView.findViewById(R.id.leg16);
            leg17 = (FrameLayout) itemView.findViewById(R.id.leg17);
            leg18 = (FrameLayout) itemView.findViewById(R.id.leg18);


            legicon0 = (ImageView) itemView.findViewById(R.id.legicon0);
            legicon1 = (ImageView) itemView.findViewById(R.id.legicon1);
            legicon2 = (ImageView) itemView.findViewById(R.id.legicon2);
            legicon3 = (ImageView) itemView.findViewById(R.id.legicon3);
            legicon4 = (ImageView) itemView.findViewById(R.id.legicon4);
            legicon5 = (ImageView) itemView.findViewById(R.id.legicon5);
            legicon6 = (ImageView) itemView.findViewById(R.id.legicon6);
            legicon7 = (ImageView) itemView.findViewById(R.id.legicon7);
            legicon8 = (ImageView) itemView.findViewById(R.id.legicon8);
            legicon9 = (ImageView) itemView.findViewById(R.id.legicon9);
            legicon10 = (ImageView) itemView.findViewById(R.id.legicon10);
            legicon11 = (ImageView) itemView.findViewById(R.id.legicon11);
            legicon12 = (ImageView) itemView.findViewById(R.id.legicon12);
            legicon13 = (ImageView) itemView.findViewById(R.id.legicon13);
            legicon14 = (ImageView) itemView.findViewById(R.id.legicon14);
            legicon15 = (ImageView) itemView.findViewById(R.id.legicon15);
            legicon16 = (ImageView) itemView.findViewById(R.id.legicon16);
            legicon17 = (ImageView) itemView.findViewById(R.id.legicon17);
            legicon18 = (ImageView) itemView.findViewById(R.id.legicon18);

            legBus0 = (TextView) itemView.findViewById(R.id.leg_bus_0);
            legBus1 = (TextView) itemView.findViewById(R.id.leg_bus_1);
            legBus2 = (TextView) itemView.findViewById(R.id.leg_bus_2);
            legBus3 = (TextView) itemView.findViewById(R.id.leg_bus_3);
            legBus4 = (TextView) itemView.findViewById(R.id.leg_bus_4);
            legBus5 = (TextView) itemView.findViewById(R.id.leg_bus_5);
            legBus6 = (TextView) itemView.findViewById(R.id.leg_bus_6);
            legBus7 = (TextView) itemView.findViewById(R.id.leg_bus_7);
            legBus8 = (TextView) itemView.findViewById(R.id.leg_bus_8);
            legBus9 = (TextView) itemView.findViewById(R.id.leg_bus_9);
            legBus10 = (TextView) itemView.findViewById(R.id.leg_bus_10);
            legBus11 = (TextView) itemView.findViewById(R.id.leg_bus_11);
            legBus12 = (TextView) itemView.findViewById(R.id.leg_bus_12);
            legBus13 = (TextView) itemView.findViewById(R.id.leg_bus_13);
            legBus14 = (TextView) itemView.findViewById(R.id.leg_bus_14);
            legBus15 = (TextView) itemView.findViewById(R.id.leg_bus_15);
            legBus16 = (TextView) itemView.findViewById(R.id.leg_bus_16);
            legBus17 = (TextView) itemView.findViewById(R.id.leg_bus_17);
            legBus18 = (TextView) itemView.findViewById(R.id.leg_bus_18);
        }

        /**
         * Fills the row from the route's first leg only: time text, duration text, and one slot
         * per step in step order.
         */
        public void bind(Route route) {
            // A first leg without a departure time is shown as "Any time" instead of a clock time.
            if (route.getLegs().get(0).getDepartureTime() == null) {
                textViewStartTime.setText("Any time");
            } else {
                textViewStartTime.setText("Leaves at " + route.getLegs().get(0).getDepartureTime().getText());
            }
            textViewDuration.setText(route.getLegs().get(0).getDuration().getText());
            // Arrays let the step loop address slot n, its icon and its label by the same index.
            FrameLayout[] legArray = new FrameLayout[19];
            legArray[0] = leg0; legArray[1] = leg1; legArray[2] = leg2; legArray[3] = leg3; legArray[4] = leg4; legArray[5] = leg5; legArray[6] = leg6; legArray[7] = leg7; legArray[8] = leg8; legArray[9] = leg9; legArray[10] = leg10; legArray[11] = leg11; legArray[12] = leg12; legArray[13] = leg13; legArray[14] = leg14; legArray[15] = leg15; legArray[16] = leg16; legArray[17] = leg17; legArray[18] = leg18;
            ImageView[] imageViewArray = new ImageView[19];
            imageViewArray[0] = legicon0; imageViewArray[1] = legicon1; imageViewArray[2] = legicon2; imageViewArray[3] = legicon3; imageViewArray[4] = legicon4; imageViewArray[5] = legicon5; imageViewArray[6] = legicon6; imageViewArray[7] = legicon7; imageViewArray[8] = legicon8; imageViewArray[9] = legicon9; imageViewArray[10] = legicon10; imageViewArray[11] = legicon11; imageViewArray[12] = legicon12; imageViewArray[13] = legicon13; imageViewArray[14] = legicon14; imageViewArray[15] = legicon15; imageViewArray[16] = legicon16; imageViewArray[17] = legicon17; imageViewArray[18] = legicon18;
            TextView[] busTextViewArray = new TextView[19];
            busTextViewArray[0] = legBus0; busTextViewArray[1] = legBus1; busTextViewArray[2] = legBus2; busTextViewArray[3] = legBus3; busTextViewArray[4] = legBus4; busTextViewArray[5] = legBus5; busTextViewArray[6] = legBus6; busTextViewArray[7] = legBus7; busTextViewArray[8] = legBus8; busTextViewArray[9] = legBus9; busTextViewArray[10] = legBus10; busTextViewArray[11] = legBus11; busTextViewArray[12] = legBus12; busTextViewArray[13] = legBus13; busTextViewArray[14] = legBus14; busTextViewArray[15] = legBus15; busTextViewArray[16] = legBus16; busTextViewArray[17] = legBus17; busTextViewArray[18] = legBus18;

            // Every slot is hidden first, so slots left visible by a route with more steps bound
            // earlier to this holder disappear.
            for (FrameLayout leg : legArray) {
                leg.setVisibility(View.GONE);
            }

            Log.e("TripPlanner224", route.getLegs().get(0).toString());

            int idx = 0;
            for (Step step : route.getLegs().get(0).getSteps()) {
                // Step time as a percentage of the leg time; the ints are cast to float so the
                // division keeps its fraction, e.g. 300 s of 1800 s gives 16.67.
                float weight = 100 * ((float) step.getDuration().getValue().intValue() / (float) route.getLegs().get(0).getDuration().getValue().intValue());
                legArray[idx].setVisibility(View.VISIBLE);

                // For transit legs (bus or rail)
                if (step.getTravelMode().equalsIgnoreCase("TRANSIT")) {
                    Log.e("TripPlanner230", "TRANSIT");
                    // Buses use the bus colour and show the line's short name if it has one, else
                    // the bus icon.
                    if (step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("BUS")) {
                        Log.e("TripPlanner232", "BUS");
                        busTextViewArray[idx].setVisibility(View.GONE);
                        // A missing short name is stored as an empty label, which the else branch
                        // below keeps hidden.
                        busTextViewArray[idx].setText(step.getTransitDetails().getLine().getShortName() == null ? "" : step.getTransitDetails().getLine().getShortName());
                        legArray[idx].setBackgroundColor(getResources().getColor(R.color.bus_color));
                        if (step.getTransitDetails().getLine().getShortName() != null) {
                            Log.e("TripPlanner237", "BUS");
                            busTextViewArray[idx].setVisibility(View.VISIBLE);
                            imageViewArray[idx].setVisibility(View.GONE);
                        } else {
                            Log.e("TripPlanner241", "BUS");
                            imageViewArray[idx].setImageDrawable(getResources().getDrawable(R.drawable.bus));
                            busTextViewArray[idx].setVisibility(View.GONE);
                        }

                        // E.g. a 120 s bus step in an 1800 s leg weighs 6.67 and is raised to 16.
                        if (weight < MIN_BUS_LEG_WEIGHT) {
                            weight = MIN_BUS_LEG_WEIGHT;
                        }
                    }

                    // MRT
                    else if (step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("SUBWAY")
                            || step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("TRAIN")
                            || step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("RAIL")
                            || step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("TRAM")
                            || step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("HEAVY_RAIL")) {
                        busTextViewArray[idx].setVisibility(View.GONE);
                        imageViewArray[idx].setVisibility(View.VISIBLE);

                        // Try to tint the icon with the line's text color, else set it to white
                        try {
                            Log.e("TripPlanner252", "SUBWAY");
                            // Color.parseColor throws on a missing or unparseable colour string;
                            // any such failure falls back to a white tint.
                            imageViewArray[idx].setColorFilter(Color.parseColor(step.getTransitDetails().getLine().getTextColor()));
                        } catch (Exception e) {
                            imageViewArray[idx].setColorFilter(Color.WHITE);
                            e.printStackTrace();
                        }

                        imageViewArray[idx].setImageDrawable(getResources().getDrawable(R.drawable.train));
                        // A missing or bad line colour falls back to the bus colour, as on the
                        // route's map.
                        try {
                            legArray[idx].setBackgroundColor(Color.parseColor(step.getTransitDetails().getLine().getColor()));
                        } catch (Exception e) {
                            legArray[idx].setBackgroundColor(getResources().getColor(R.color.bus_color));
                            e.printStackTrace();
                        }

                        // E.g. a 60 s rail step in an 1800 s leg weighs 3.33 and is raised to 6.
                        if (weight < MIN_RAIL_LEG_WEIGHT) {
                            weight = MIN_RAIL_LEG_WEIGHT;
                        }
                    }
                }
                
                // For walking legs
                else if (step.getTravelMode().equalsIgnoreCase("WALKING")) {
                    Log.e("TripPlanner265", "WALKING");
                    busTextViewArray[idx].setVisibility(View.GONE);
                    legArray[idx].setVisibility(View.VISIBLE);
                    legArray[idx].setBackgroundColor(getResources().getColor(R.color.adBackgroundGray));
                    imageViewArray[idx].setVisibility(View.VISIBLE);
                    imageViewArray[idx].setImageDrawable(getResources().getDrawable(R.drawable.walking));

                    // E.g. a 30 s walk in an 1800 s leg weighs 1.67 and is raised to 3.
                    if (weight < MIN_WALKING_LEG_WEIGHT) {
                        weight = MIN_WALKING_LEG_WEIGHT;
                    }
                }

                // Width 0 with a weight makes the parent LinearLayout split the row width among
                // visible slots by weight, e.g. weights 16, 50 and 3 take 16/69, 50/69 and 3/69;
                // the height is fixed at 36 dp.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0,
                        (int) Display.convertDpToPixel(36, getActivity()),
                        weight);
                lp.gravity = Gravity.CENTER;
                // Equal 2 dp margins on every side keep a gap between neighbouring segments.
                lp.setMargins(
                        (int) Display.convertDpToPixel(2, getActivity()),
                        (int) Display.convertDpToPixel(2, getActivity()),
                        (int) Display.convertDpToPixel(2, getActivity()),
                        (int) Display.convertDpToPixel(2, getActivity()));

                legArray[idx].setLayoutParams(lp);
                // One slot per step, so step n always lands in slot n.
                idx ++;
            }
        }
    }

    /**
     * Turns the current route list into summary rows, creating holders from the row layout and
     * binding one route per position.
     */
    public class TripPlanerRouteAdapter extends RecyclerView.Adapter<TripPlannerRouteSummaryViewHolder> {
        private final LayoutInflater mInflater;
        /**
         * Null until setModels is first called; getItemCount treats that as an empty list, so no
         * row is bound before a response arrives.
         */
        private List<Route> routes;

        public TripPlanerRouteAdapter(Context context, List<Route> routes) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public TripPlannerRouteSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets its own inflated row, not attached to the parent here; the
            // RecyclerView attaches it.
            return new TripPlannerRouteSummaryViewHolder(mInflater.inflate(R.layout.list_item_trip_planner_route_summary, parent, false));
        }

        @Override
        public void onBindViewHolder(TripPlannerRouteSummaryViewHolder holder, int position) {
            // Delegates all drawing to the holder's bind for the route at this position.
            holder.bind(routes.get(position));
        }

        @Override
        public int getItemCount() {
            return (routes != null) ? routes.size() : 0;
        }

        public void setModels(List<Route> newRoutes) {
            // Copies the incoming list, so later changes to the caller's list do not reach the
            // adapter until setModels is called again.
            routes = new ArrayList<>(newRoutes);
        }

    }

}
