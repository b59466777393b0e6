/*
 * Shows one planned trip as a list whose first row is a map of the route, whose middle rows
 * describe each step of the route's first leg, and whose last row shows warnings and a disclaimer.
 * A caller hands in the route through setRouteOption, which builds a fresh adapter. onResume
 * builds another adapter so the header can make a new MapView after onPause has destroyed the old
 * one. When the header's map is ready, its GoogleMap is kept in a field and redrawMap paints
 * polylines and markers and fits the camera. Tapping a step row records its index and redraws the
 * map zoomed to that step, and tapping it again restores the whole route.
 */
package com.zallavik.singaporebus.trip_planner.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.trip_planner.MyVolley;
import com.zallavik.singaporebus.trip_planner.models.googleDirections.Leg;
import com.zallavik.singaporebus.trip_planner.models.googleDirections.Route;
import com.zallavik.singaporebus.trip_planner.models.googleDirections.Step;
import com.zallavik.singaporebus.trip_planner.util.Display;

import java.util.List;

public class TripPlannerRouteDetailFragment extends Fragment {
    /**
     * List holding the header, step rows and footer; it stays null until onCreateView, so
     * setRouteOption and onResume check it before setting an adapter.
     */
    private ListView directionsListView;

    /**
     * Route being shown; only leg 0 is read, so every method that touches it needs at least one
     * leg, while getCount treats a null route as an empty list.
     */
    private Route routeOption;
    /**
     * Map of the current header, set in onMapReady; addIcon draws markers on it and row taps
     * redraw it, so until the first onMapReady a tap only records the step.
     */
    private GoogleMap fragmentGoogleMap;
    /**
     * MapView of the last header inflated; kept so onPause and the next header can pause and
     * destroy it, since its lifecycle is driven by hand rather than by the fragment.
     */
    private MapView headerMapView;

    /**
     * Index into the first leg's steps of the step zoomed to, or null for the whole route; it
     * equals the tapped list position minus one because row 0 is the map header.
     */
    private Integer lastTappedRouteStep;
    /**
     * Bundle from onCreate, passed to each header MapView's onCreate; it may be null on a first
     * start.
     */
    private Bundle savedInstanceState;

    /**
     * Warnings of the route, read when the footer row is drawn.
     */
    private List<String> googleWarnings;
    private VolleyAdapter adapter;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TripPlannerRouteDetailFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the header, whose MapView is created later in getView rather than here.
        this.savedInstanceState=savedInstanceState;
        // Initializes the Maps SDK so BitmapDescriptorFactory and CameraUpdateFactory can be used
        // in redrawMap.
        MapsInitializer.initialize(getActivity());
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trip_planner_route_details, container, false);
        directionsListView = (ListView) rootView.findViewById(R.id.planner_directions_list);

        directionsListView.setDivider(null);

        // getCount returns 0 when there is no route or no steps, and then this view shows instead
        // of the list.
        directionsListView.setEmptyView(rootView.findViewById(R.id.planner_no_results));
        // Taps go to RouteStepClickListener, which maps list positions to step indexes.
        directionsListView.setOnItemClickListener(new RouteStepClickListener());

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume attaches a new adapter, whose header makes a new MapView in place of this one.
        releaseHeaderMapView();
    }

    /** Pauses and destroys the MapView of the last header made, if one is live. */
    private void releaseHeaderMapView() {
        // Null when no header has been drawn since the last release, for example on a pause before
        // setRouteOption or on a second pause in a row.
        if (headerMapView != null) {
            headerMapView.onPause();
            headerMapView.onDestroy();
            // Cleared so a later release does not destroy the same MapView twice.
            headerMapView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting a fresh adapter forces row 0 to be built again; getView never reuses the header
        // view, so this is what brings a map back after a pause.
        adapter = new VolleyAdapter();
        if (directionsListView != null) {
            directionsListView.setAdapter(adapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any Volley requests queued with this fragment as their tag, so their responses
        // are not delivered once it is stopped.
        MyVolley.getRequestQueue().cancelAll(this);
    }

    /***
     * Draws the route's polylines and markers and fits the camera to the route or the tapped step
     *
     * @param googleMap map to be drawn
     */

    private void redrawMap(GoogleMap googleMap){
        // A tap before the map is ready only records the step; onMapReady draws it.
        if (googleMap == null) {
            return;
        }
        // convert the routeOption into a polyline and start/end markers.

        if (routeOption.getLegs().get(0).getSteps().size()==0){
            Log.i("TripPlannerDetails","redraw: no steps");
        }
        // Removes the polylines and markers of the last draw, since every tap redraws everything.
        googleMap.clear();

        // Collects the points the camera fits to: without a tapped step these are each step's
        // start plus the last step's end, with one only that step's start and end.
        LatLngBounds.Builder polyLineBuilder=new LatLngBounds.Builder();
        // Counts included points; build() on a LatLngBounds.Builder with no points throws, so the
        // camera update is skipped when this is 0.
        int polyLineParts=0;


        // One generator is reused for every marker; its colour is set before each call to addIcon.
        IconGenerator iconFactory = new IconGenerator(getActivity());
        iconFactory.setTextAppearance(R.style.iconGenText);

        // Boxed so i.toString() gives the marker label; it is compared with lastTappedRouteStep to
        // find the tapped step.
        Integer i=0;
        for (Step step: routeOption.getLegs().get(0).getSteps()){
            // Example with 3 steps and no tap: the starts of steps 0, 1 and 2 are included here
            // and step 2's end below, giving 4 points; with step 1 tapped, only its start and end
            // are included, giving 2.
            if (lastTappedRouteStep==null || lastTappedRouteStep==i){
                Log.i("TripPlannerDetail","redrawMap: We are including startLocation for step "+i);
                polyLineBuilder.include(new LatLng(step.getStartLocation().getLat(),step.getStartLocation().getLng()));
                polyLineParts++;
            }
            // && binds tighter than ||, so this reads as (last step and no tap) or (this step was
            // tapped).
            if (i == routeOption.getLegs().get(0).getSteps().size()-1 && lastTappedRouteStep==null || lastTappedRouteStep!=null && lastTappedRouteStep==i){
                Log.i("TripPlannerDetail","redrawMap: We are including endLocation for step"+i);
                polyLineBuilder.include(new LatLng(step.getEndLocation().getLat(), step.getEndLocation().getLng()));
                polyLineParts++;
            }

            int polyColor;
            // Travel mode is checked first, so TransitDetails is read only for steps that are not
            // walking.
            if (step.getTravelMode().equalsIgnoreCase("walking")){
                polyColor=getResources().getColor(R.color.walking_color);
            } else if (step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("bus")){
                polyColor=getResources().getColor(R.color.bus_color);
            } else {
                if (!step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("SUBWAY") &&
                        !step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("TRAIN") &&
                        !step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("RAIL") &&
                        !step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("TRAM") &&
                        !step.getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("HEAVY_RAIL")){
                    getResources().getColor(R.color.bus_color);
                }
                // Other vehicles use the line colour from the route data; Color.parseColor throws
                // on a null or unparsable value, and then bus_color is used instead.
                try {
                    polyColor = Color.parseColor(step.getTransitDetails().getLine().getColor());

                } catch (Exception e){
                    polyColor = getResources().getColor(R.color.bus_color);
                    e.printStackTrace();
                }
            }
            // The step's encoded polyline string is decoded into the LatLngs that are drawn.
            googleMap.addPolyline(new PolylineOptions().addAll(PolyUtil.decode(step.getPolyline().getPoints())).color(polyColor).width(24f));
            // Only the first marker turns green; the polyline above has already used the step's
            // own colour.
            if (i==0){
                polyColor=getResources().getColor(R.color.green);
            }
            iconFactory.setColor(polyColor);
            // Each step gets a marker at its start, labelled "Start" for step 0 and by index
            // otherwise, so a three-step route shows "Start", "1" and "2".
            addIcon(iconFactory, i==0 ? "Start" : i.toString(), new LatLng(step.getStartLocation().getLat(), step.getStartLocation().getLng()));
            // The last step also gets a red "End" marker at its end, so n steps give n + 1
            // markers.
            if (i==routeOption.getLegs().get(0).getSteps().size()-1){
                iconFactory.setColor(Color.RED);
                addIcon(iconFactory, "End", new LatLng(step.getEndLocation().getLat(), step.getEndLocation().getLng()));
            }

            i++;
        }

        if (polyLineParts>0) {
            // Fits the bounds into a box as wide as the screen and 288 dp tall with 140 px
            // padding; passing width and height lets this run before the map view is laid out.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(polyLineBuilder.build(), getResources().getDisplayMetrics().widthPixels, (int) Display.convertDpToPixel2(288f, getActivity()), 140);
            // The first draw jumps straight to the route, while a tap animates to the new bounds.
            if (lastTappedRouteStep == null) {
                googleMap.moveCamera(cu);
            } else {
                googleMap.animateCamera(cu);
            }
        }
        // The header map is display only: gestures are off, and returning true from the marker
        // listener suppresses the map's default centring and info window on a marker tap.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.setOnMarkerClickListener(new ConsumeMarkerClickListener());
    }

    class RouteStepClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the map header and is ignored. A footer tap sets an index equal to the
            // step count, which matches no step, so redrawMap includes no points and leaves the
            // camera where it is.
            if (position!=0) {
                // Example: on a three-step route, tapping row 2 zooms to step 1, and tapping row 2
                // again sets null and shows the whole route.
                if (lastTappedRouteStep!=null && lastTappedRouteStep==position-1){
                    lastTappedRouteStep=null;
                    redrawMap(fragmentGoogleMap);
                } else {
                    lastTappedRouteStep=position-1;
                    redrawMap(fragmentGoogleMap);
                }
            }
        }
    }

    class ConsumeMarkerClickListener implements GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // do not do anything when user clicks on overlay
            return true;
        }
    }

    /**
     * Builds the header, the step rows and the footer from routeOption's first leg; positions 1 to
     * n map to steps 0 to n-1.
     */
    private class VolleyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Example: 3 steps give 5 rows, with the header at 0, the steps at 1 to 3 and the
            // footer at 4. A null route or an empty first leg gives 0 rows, so the empty view
            // shows and no map header is made.
            return (routeOption==null)
                    ? 0
                    : (routeOption.getLegs().get(0).getSteps().isEmpty())
                      ? 0
                      : routeOption.getLegs().get(0).getSteps().size()+2;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row, header and footer included, is tappable; the click listener decides what
            // a tap does.
            return true;
        }
        @Override
        public Step getItem(int position) {
            // Header and footer have no step and return null; step rows return the step at
            // position minus one.
            return ((position==0) || (position==getCount()-1))
                    ? null
                    : routeOption.getLegs().get(0).getSteps().get(position-1);
        }

        @Override
        public long getItemId(int position) {
            // Step rows use the step's hashCode, while header and footer use 0.
            return ((position==0) || (position==getCount()-1))
                    ? 0L : routeOption.getLegs().get(0).getSteps().get(position-1).hashCode();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position==0){
                // The header is inflated fresh on every call, and the MapView lifecycle is driven
                // by hand. It is created with the state saved in onCreate and resumed straight
                // away, because a MapView shows nothing until onCreate and onResume have been
                // called. The MapView of the header before it is released.
                releaseHeaderMapView();
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.trip_planner_route_details_map_header, parent, false);
                final ViewHolderHeader viewHolderHeader = new ViewHolderHeader();
                viewHolderHeader.context=getActivity();
                viewHolderHeader.routeOption=routeOption;
                viewHolderHeader.mapView = (MapView) convertView.findViewById(R.id.mapView);
                viewHolderHeader.mapView.onCreate(savedInstanceState);
                viewHolderHeader.mapView.onResume();
                // Kept so onPause or the next header can release it.
                headerMapView = viewHolderHeader.mapView;


                viewHolderHeader.mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        viewHolderHeader.googleMap=googleMap;
                        // Stored before redrawMap because addIcon draws markers on this field
                        // rather than on the map passed in.
                        fragmentGoogleMap=viewHolderHeader.googleMap;
                        Log.i("TripPlannerDetails","onMapReady");

                        redrawMap(viewHolderHeader.googleMap);

                    }
                });
                // The tag lets the step branch recognise a recycled header and inflate a step
                // layout instead of casting it.
                convertView.setTag(viewHolderHeader);
            } else if (position==getCount()-1){
                // The footer is also inflated fresh on every call.
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_footer_lighttext, parent, false);
                final ViewHolderFooter viewHolderFooter = new ViewHolderFooter();
                viewHolderFooter.textViewItem=(TextView)convertView.findViewById(R.id.itemName);
                convertView.setTag(viewHolderFooter);

                String warnings="";
                if (googleWarnings!=null) {

                    for (String warn: googleWarnings){
                        if (!warn.isEmpty()){

                        }
                    }
                }


                // The disclaimer string is shown after the warnings text.
                viewHolderFooter.textViewItem.setText(warnings+getResources().getString(R.string.trip_planner_disclaimer));


            } else {
                // Only positions 1 to n reach this branch, so getItem never returns null here.
                Log.i("TripPlannerDebug", getItem(position).toString());

                ViewHolder viewHolder;

                // Only a view already holding a ViewHolder is reused; a recycled header or footer
                // view has a different layout, so a step layout is inflated instead.
                if (null == convertView || convertView.getTag() instanceof ViewHolderHeader || convertView.getTag() instanceof ViewHolderFooter) {
                    // get the inflater and inflate the XML layout for each item
                    convertView = getActivity().getLayoutInflater()
                            .inflate(R.layout.trip_planner_step_item, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.textViewSub0 = (TextView) convertView.findViewById(R.id.trip_planner_itemSub0);
                    viewHolder.textViewItem0 = (TextView) convertView.findViewById(R.id.trip_planner_item0);
                    viewHolder.textViewSub1 = (TextView) convertView.findViewById(R.id.trip_planner_itemSub1);
                    viewHolder.textViewItem1 = (TextView) convertView.findViewById(R.id.trip_planner_item1);
                    viewHolder.lineConnectorView = convertView.findViewById(R.id.line_connector);
                    viewHolder.startPointImage = convertView.findViewById(R.id.trip_planner_start_point);
                    viewHolder.endPointImage = convertView.findViewById(R.id.trip_planner_end_point);
                    viewHolder.iconSoloImage = (ImageView) convertView.findViewById(R.id.trip_planner_center_solo_icon);
                    viewHolder.startTimeText = (TextView) convertView.findViewById(R.id.trip_planner_step_time);
                    viewHolder.endTimeText = (TextView) convertView.findViewById(R.id.trip_planner_step_end_time);
                    convertView.setTag(viewHolder);
                } else {
                    // convertView is reused!
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Times are hidden first and shown only by the transit branch, since a recycled
                // row may still show another row's times.
                viewHolder.startTimeText.setVisibility(View.GONE);
                viewHolder.endTimeText.setVisibility(View.GONE);

                // getCount()-2 is the last step; a walking last step shows its instruction
                // followed by the duration text in brackets, above "Final Destination", with every
                // icon hidden.
                if (position==getCount()-2 && getItem(position).getTravelMode().equalsIgnoreCase("walking")){
                    viewHolder.textViewSub0.setVisibility(View.VISIBLE);
                    viewHolder.textViewItem0.setVisibility(View.VISIBLE);
                    viewHolder.textViewSub1.setVisibility(View.GONE);
                    viewHolder.textViewItem1.setVisibility(View.GONE);
                    viewHolder.lineConnectorView.setVisibility(View.GONE);
                    viewHolder.startPointImage.setVisibility(View.GONE);
                    viewHolder.endPointImage.setVisibility(View.GONE);
                    viewHolder.iconSoloImage.setVisibility(View.GONE);
                    viewHolder.iconSoloImage.setImageDrawable(getResources().getDrawable(R.drawable.walking));
                    viewHolder.textViewSub0.setText(getItem(position).getHtmlInstructions() + " ("+getItem(position).getDuration().getText()+")");
                    viewHolder.textViewItem0.setText("Final Destination");
                } else if (getItem(position).getTravelMode().equalsIgnoreCase("walking")){
                    // Each branch sets the visibility of every part of the row, because a recycled
                    // row may have been laid out by another branch.
                    viewHolder.textViewSub0.setVisibility(View.VISIBLE);
                    viewHolder.textViewItem0.setVisibility(View.GONE);
                    viewHolder.textViewSub1.setVisibility(View.GONE);
                    viewHolder.textViewItem1.setVisibility(View.GONE);
                    viewHolder.lineConnectorView.setVisibility(View.GONE);
                    viewHolder.startPointImage.setVisibility(View.GONE);
                    viewHolder.endPointImage.setVisibility(View.GONE);
                    viewHolder.iconSoloImage.setVisibility(View.VISIBLE);
                    viewHolder.iconSoloImage.setImageDrawable(getResources().getDrawable(R.drawable.walking));
                    viewHolder.textViewSub0.setText(getItem(position).getHtmlInstructions() + " ("+getItem(position).getDuration().getText()+")");
                } else if (getItem(position).getTravelMode().equalsIgnoreCase("transit") && !getItem(position).getTransitDetails().getHeadsign().isEmpty()){
                    viewHolder.startTimeText.setVisibility(View.VISIBLE);
                    viewHolder.startTimeText.setText(getItem(position).getTransitDetails().getDepartureTime().getText());

                    viewHolder.endTimeText.setVisibility(View.VISIBLE);
                    viewHolder.endTimeText.setText(getItem(position).getTransitDetails().getArrivalTime().getText());

                    viewHolder.textViewSub0.setVisibility(View.VISIBLE);
                    viewHolder.textViewItem0.setVisibility(View.VISIBLE);
                    viewHolder.textViewSub1.setVisibility(View.VISIBLE);
                    viewHolder.textViewItem1.setVisibility(View.VISIBLE);
                    viewHolder.lineConnectorView.setVisibility(View.VISIBLE);
                    viewHolder.startPointImage.setVisibility(View.VISIBLE);
                    viewHolder.endPointImage.setVisibility(View.VISIBLE);
                    viewHolder.iconSoloImage.setVisibility(View.GONE);
                    viewHolder.textViewSub0.setText(getItem(position).getTransitDetails().getDepartureStop().getName());
                    // Example: 1 stop gives "1 stop to", and 3 stops give "3 stops to".
                    viewHolder.textViewSub1.setText(getItem(position).getTransitDetails().getNumStops().toString() + (getItem(position).getTransitDetails().getNumStops()>1 ? " stops to" : " stop to"));
                    viewHolder.textViewItem1.setText(getItem(position).getTransitDetails().getArrivalStop().getName());
                    // The stop dots' backgrounds are used as GradientDrawables so their stroke can
                    // be recoloured per line; mutate() keeps each row's colour its own.
                    GradientDrawable startPointGD = (GradientDrawable)viewHolder.startPointImage.getBackground().mutate();
                    GradientDrawable endPointGD = (GradientDrawable)viewHolder.endPointImage.getBackground().mutate();

                    // 4 dp converted to pixels for the outlines of the stop dots.
                    int strokeWidth=(int) Display.convertDpToPixel2(4f,getActivity());
                    // Buses use the fixed bus_color and the label "Bus <short name> towards
                    // <headsign>", or "Bus towards <headsign>" when there is no short name.
                    if (getItem(position).getTransitDetails().getLine().getVehicle().getType().equalsIgnoreCase("bus")) {
                        startPointGD.setStroke(strokeWidth, getResources().getColor(R.color.bus_color));
                        endPointGD.setStroke(strokeWidth, getResources().getColor(R.color.bus_color));
                        viewHolder.lineConnectorView.setBackgroundColor(getResources().getColor(R.color.bus_color));
                        viewHolder.textViewItem0.setText("Bus " + ((getItem(position).getTransitDetails().getLine().getShortName() != null) ? getItem(position).getTransitDetails().getLine().getShortName() + " towards " : "towards ") + getItem(position).getTransitDetails().getHeadsign());
                    } else {
                        // Other vehicles take the line colour; if parsing throws, the stack trace
                        // is printed and the label below is still set.
                        try {
                            viewHolder.lineConnectorView.setBackgroundColor(Color.parseColor(getItem(position).getTransitDetails().getLine().getColor()));
                            startPointGD.setStroke(strokeWidth, Color.parseColor(getItem(position).getTransitDetails().getLine().getColor()));
                            endPointGD.setStroke(strokeWidth, Color.parseColor(getItem(position).getTransitDetails().getLine().getColor()));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // The label uses the line's name, giving "<name> towards <headsign>", or
                        // "towards <headsign>" when the name is null.
                        viewHolder.textViewItem0.setText(((getItem(position).getTransitDetails().getLine().getName() != null) ? getItem(position).getTransitDetails().getLine().getName() + " towards " : "towards ") + getItem(position).getTransitDetails().getHeadsign());
                    }
                } else {
                    // Any other step, such as transit with an empty headsign, shows only its
                    // instruction text with no icon.
                    viewHolder.textViewSub0.setVisibility(View.VISIBLE);
                    viewHolder.textViewItem0.setVisibility(View.GONE);
                    viewHolder.textViewSub1.setVisibility(View.GONE);
                    viewHolder.textViewItem1.setVisibility(View.GONE);
                    viewHolder.lineConnectorView.setVisibility(View.GONE);
                    viewHolder.startPointImage.setVisibility(View.GONE);
                    viewHolder.endPointImage.setVisibility(View.GONE);
                    viewHolder.iconSoloImage.setVisibility(View.GONE);
                    viewHolder.textViewSub0.setText(getItem(position).getHtmlInstructions());
                }
            }



            return convertView;
        }
    }

    /***
     * Lightweight container to cache view items
     */

    static class ViewHolderHeader {
        /**
         * Filled once per header in getView; onMapReady copies googleMap into fragmentGoogleMap.
         */
        MapView mapView;
        GoogleMap googleMap;
        Context context;
        Route routeOption;
    }

    /**
     * Caches a step row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView textViewItem0;
        TextView textViewSub0;
        TextView textViewItem1;
        TextView textViewSub1;
        View lineConnectorView;
        /**
         * Plain Views whose backgrounds must be GradientDrawables, since getView casts them to
         * recolour the stroke.
         */
        View startPointImage;
        View endPointImage;
        ImageView iconSoloImage;
        TextView startTimeText;
        TextView endTimeText;
    }

    /**
     * Holds the footer's text view; set as the tag so the step branch can tell a footer view from
     * a step row.
     */
    static class ViewHolderFooter {
        TextView textViewItem;
    }

    /**
     * The route must be non-null, since it is logged at once; a new adapter makes the list rebuild
     * with it if the view exists, and otherwise onResume attaches one later.
     */
    public void setRouteOption(Route routeDetails){
        this.routeOption=routeDetails;
        Log.i("TripPlannerDetails", this.routeOption.toString());
        adapter = new VolleyAdapter();
        if (directionsListView != null) {
            directionsListView.setAdapter(adapter);
        }

        googleWarnings= routeDetails.getWarnings();
    }

    /**
     * Draws onto fragmentGoogleMap, not onto a map passed in, so markers appear only once
     * onMapReady has set that field.
     */
    private void addIcon(IconGenerator iconFactory, CharSequence text, LatLng position) {
        // don't draw icon if there is no google map
        if (fragmentGoogleMap!=null){
            // The generator's anchor is applied so the icon's anchor point, not its top-left
            // corner, sits on the location.
            MarkerOptions markerOptions = new MarkerOptions().

                    icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                    position(position).
                    anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

            fragmentGoogleMap.addMarker(markerOptions);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        // Hides the first two items of the options menu; if getItem throws, for instance when
        // there are fewer items, the stack trace is printed and super still runs.
        try {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onPrepareOptionsMenu(menu);
    }
}
