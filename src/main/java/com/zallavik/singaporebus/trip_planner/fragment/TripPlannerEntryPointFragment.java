package com.zallavik.singaporebus.trip_planner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zallavik.singaporebus.Constants;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.drawer.TripPlannerFragmentActivity;
import com.zallavik.singaporebus.trip_planner.data.DatabaseHelper;
import com.zallavik.singaporebus.trip_planner.models.CustomPlace;
import com.zallavik.singaporebus.trip_planner.util.Display;
import com.squareup.picasso.Picasso;

/**
 * A fragment showing the Home and Work destinations and a "new destination" action
 * for the user to select a destination.
 * <p>
 * Activities containing this fragment MUST implement the
 * {@link OnTripPlannerInitListener} interface.
 */
public class TripPlannerEntryPointFragment extends Fragment {

    /**
     * These values also serve as request codes for startActivityForResult, so Home and Work must
     * stay distinct from each other.
     */
    public static int TRIP_PLANNER_DESTINATION_TYPE_NEW = 0;
    public static int TRIP_PLANNER_DESTINATION_TYPE_HOME = 1;
    public static int TRIP_PLANNER_DESTINATION_TYPE_WORK = 2;

    // Views
    private RelativeLayout destinationNewButton;
    private RelativeLayout destinationHomeButton;
    private RelativeLayout destinationWorkButton;
    private Button destinationHomeEditButton;
    private Button destinationWorkEditButton;
    private TextView homeAddressText;
    private TextView workAddressText;
    private ImageView homePhoto;
    private ImageView workPhoto;

    // Database helper
    private DatabaseHelper db;

    // Custom destinations
    private CustomPlace homeDestination;
    private CustomPlace workDestination;

    private OnTripPlannerInitListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not used.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment.
     */
    public static TripPlannerEntryPointFragment newInstance(String param1, String param2) {
        TripPlannerEntryPointFragment fragment = new TripPlannerEntryPointFragment();
        return fragment;
    }

    public TripPlannerEntryPointFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create database helper class object
        db = new DatabaseHelper(getActivity());
        // This is required so that onPrepareOptionsMenu is called to hide the activity's menu
        // items on this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setupToolbar casts the host to TripPlannerFragmentActivity, so this fragment can only be
        // hosted by that activity.
        View view = inflater.inflate(R.layout.fragment_entry_point2, container, false);

        ((TripPlannerFragmentActivity)getActivity()).setupToolbar();

        // Assign views
        destinationNewButton = (RelativeLayout) view.findViewById(R.id.trip_planner_1_new_location_button);
        destinationHomeButton = (RelativeLayout) view.findViewById(R.id.trip_planner_1_home_button);
        destinationWorkButton = (RelativeLayout) view.findViewById(R.id.trip_planner_1_work_button);
        destinationHomeEditButton = (Button) view.findViewById(R.id.trip_planner_1_home_set_button);
        destinationWorkEditButton = (Button) view.findViewById(R.id.trip_planner_1_work_set_button);
        homeAddressText = (TextView) view.findViewById(R.id.trip_planner_1_home_address_text);
        workAddressText = (TextView) view.findViewById(R.id.trip_planner_1_work_address_text);
        homeAddressText.setVisibility(View.VISIBLE);
        workAddressText.setVisibility(View.VISIBLE);
        homePhoto = (ImageView) view.findViewById(R.id.trip_planner_1_home_photo);
        workPhoto = (ImageView) view.findViewById(R.id.trip_planner_1_work_photo);

        // Set home and work destinations
        loadCustomPlaces();

        // Set listeners for destinations
        destinationNewButton.setOnClickListener(new NewDestinationClickListener());
        destinationHomeButton.setOnClickListener(new HomeDestinationClickListener());
        destinationWorkButton.setOnClickListener(new WorkDestinationClickListener());
        destinationHomeEditButton.setOnClickListener(new HomeEditClickListener());
        destinationWorkEditButton.setOnClickListener(new WorkEditClickListener());

        // Set overflow menu click listeners
        ImageView workOverflowMenuIcon = (ImageView) view.findViewById(R.id.trip_planner_work_overflow_menu_icon);
        ImageView homeOverflowMenuIcon = (ImageView) view.findViewById(R.id.trip_planner_home_overflow_menu_icon);
        homeOverflowMenuIcon.setOnClickListener(new HomeOverflowMenuClickListener());
        workOverflowMenuIcon.setOnClickListener(new WorkOverflowMenuClickListener());

        return view;
    }

    /**
     * Loads custom locations from database and displays them on the entry point screen
     */
    private void loadCustomPlaces() {
        // Reset home and work destination
        homeDestination = null;
        workDestination = null;

        // Reset Home UI views
        destinationHomeEditButton.setText("SET");
        homeAddressText.setText("");
        homeAddressText.setVisibility(View.VISIBLE);
        homePhoto.setImageDrawable(getResources().getDrawable(R.drawable.background));

        // Reset Work UI views
        destinationWorkEditButton.setText("SET");
        workAddressText.setText("");
        workAddressText.setVisibility(View.VISIBLE);
        workPhoto.setImageDrawable(getResources().getDrawable(R.drawable.background));

        // Names are matched case-insensitively, so "home" and "HOME" both fill the Home card. When
        // several rows match, each one overwrites the fields and starts another image load, and
        // the last row wins.
        for (CustomPlace place : db.getAllCustomPlaces()) {
            // Home destination is found
            if (place.getCustomName().equalsIgnoreCase("Home")) {
                Log.i("TripPlannerEntry","Home custom found.");
                homeDestination = place;
                // Add street view image to home view
                destinationHomeEditButton.setText("EDIT");
                homeAddressText.setText(place.getName());
                homeAddressText.setVisibility(View.VISIBLE);
                getStreetViewImageForDestination(place, homePhoto);
            }
            // Work destination is found
            else if (place.getCustomName().equalsIgnoreCase("Work")) {
                Log.i("TripPlannerEntry","Work custom found.");
                workDestination = place;
                // Add street view image to work view
                destinationWorkEditButton.setText("EDIT");
                workAddressText.setText(place.getName());
                workAddressText.setVisibility(View.VISIBLE);
                getStreetViewImageForDestination(place, workPhoto);
            }
        }
    }

    /**
     * The image width follows the screen width and the height is a fixed 144 dp; for example, a
     * 1080 px wide screen at density 3 asks for size=1080x432.
     */
    private void getStreetViewImageForDestination(CustomPlace place, ImageView photo) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = (int) Display.convertDpToPixel(144, getActivity());
        Picasso.with(getActivity())
                .load(Constants.GOOGLE_API_URL + "streetview?size="+ width +"x"+ height +"&location="+
                        place.getLatLng().latitude +","+ place.getLatLng().longitude +"&fov=110&pitch=20&sensor=false")
                .into(photo);
    }

    /**
     * fieldCode becomes the request code that onActivityResult checks, so it must be
     * TRIP_PLANNER_DESTINATION_TYPE_HOME or _WORK for the result to be saved.
     */
    private void launchPlacePicker(int fieldCode){

        String northEastLatResource = getContext().getString(R.string.northEastLat);
        String northEastLonResource = getContext().getString(R.string.northEastLon);
        // The bounds only bias the autocomplete suggestions; places outside them can still be
        // picked. A resource string that is not a number makes parseDouble throw before the try
        // block is reached.
        Double northEastLat = Double.parseDouble(northEastLatResource);
        Double northEastLon = Double.parseDouble(northEastLonResource);
        try {

            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .setBoundsBias(new LatLngBounds(
                                    // Southwest corner
                                    new LatLng(Double.parseDouble(getContext().getString(R.string.southWestLat)), Double.parseDouble(getContext().getString(R.string.southWestLon))),
                                    // Northeast corner
                                    new LatLng(northEastLat, northEastLon)))
                            .build(getActivity());
            // startActivityForResult is called on the fragment rather than the activity so that
            // the result is delivered to this fragment's onActivityResult.
            startActivityForResult(intent, fieldCode);
        } catch (GooglePlayServicesRepairableException e) {
            // The picker is not shown; a toast says why
            Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overflow menu click listener for Home destination
     */
    class HomeOverflowMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //creating a popup menu
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            //inflating menu from xml resource
            popup.getMenuInflater().inflate(R.menu.location_card_popup, popup.getMenu());
            //adding click listener
            popup.setOnMenuItemClickListener(new HomePopupMenuItemClickListener());
            //displaying the popup
            popup.show();
        }

        /**
         * Click listener for items on the popup menu
         */
        class HomePopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.edit) {
                    // User wants to edit destination
                    launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_HOME);
                }
                else if (item.getItemId() == R.id.clear) {
                    // User wants to clear destination
                    // Remove from DB
                    try {
                        // When no Home destination is stored, homeDestination is null and getId()
                        // throws; the catch swallows that and the reload below still runs, so the
                        // card stays in its "SET" state.
                        db.deleteCustomPlace(homeDestination.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reload primary destination cards on the entry point screen
                    loadCustomPlaces();
                }
                // Returning true marks every item as handled, including items that are neither
                // edit nor clear.
                return true;
            }
        }
    }

    /**
     * Overflow menu click listener for Work destination
     */
    class WorkOverflowMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //creating a popup menu
            PopupMenu popup = new PopupMenu(v.getContext(), v);
            //inflating menu from xml resource
            popup.getMenuInflater().inflate(R.menu.location_card_popup, popup.getMenu());
            //adding click listener
            popup.setOnMenuItemClickListener(new WorkPopupMenuItemClickListener());
            //displaying the popup
            popup.show();
        }

        /**
         * Click listener for items on the popup menu
         */
        class WorkPopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.edit) {
                    // User wants to edit destination
                    launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_WORK);
                }
                else if (item.getItemId() == R.id.clear) {
                    // User wants to clear destination
                    // Remove from DB
                    try {
                        // When no Work destination is stored, workDestination is null and getId()
                        // throws; the catch swallows that and the reload below still runs, so the
                        // card stays in its "SET" state.
                        db.deleteCustomPlace(workDestination.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reload primary destination cards on the entry point screen
                    loadCustomPlaces();
                }
                return true;
            }
        }
    }


    /**
     * Click listener for the "new destination" action
     */
    class NewDestinationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // launch new destination page
            mListener.onDestinationSelected(null);
        }
    }

    /**
     * Click listener for the "home destination" action
     */
    class HomeDestinationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // A card with no stored place opens the picker instead of planning a trip, so tapping
            // an empty card behaves like pressing "SET".
            if (homeDestination == null) {
                launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_HOME);
            } else {
                // Continue to trip planning page
                mListener.onDestinationSelected(homeDestination);
            }
        }
    }

    /**
     * Click listener for the "work destination" action
     */
    class WorkDestinationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A card with no stored place opens the picker instead of planning a trip, so tapping
            // an empty card behaves like pressing "SET".
            if (workDestination == null) {
                launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_WORK);
            } else {
                // Continue to trip planning page
                mListener.onDestinationSelected(workDestination);
            }
        }
    }

    /**
     * Click listener for the "EDIT" button below home location card
     */
    class HomeEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_HOME);
        }
    }

    /**
     * Click listener for the "EDIT" button below work location card
     */
    class WorkEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            launchPlacePicker(TRIP_PLANNER_DESTINATION_TYPE_WORK);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is stored here and cleared in onDetach, so the click handlers that call
        // mListener only work while the fragment is attached.
        if (activity instanceof OnTripPlannerInitListener) {
            mListener = (OnTripPlannerInitListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnTripPlannerInitListener {
        void onDestinationSelected(CustomPlace destination);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code doubles as the destination type: launchPlacePicker is always called
        // with TRIP_PLANNER_DESTINATION_TYPE_HOME or _WORK, so these two values route the picked
        // place to the matching custom name. Any other code, including
        // TRIP_PLANNER_DESTINATION_TYPE_NEW, is ignored here.
        if (requestCode == TRIP_PLANNER_DESTINATION_TYPE_HOME){
            if (resultCode == Activity.RESULT_OK) {
                // Save home destination to DB
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                // The picked place replaces the Home row that the card shows, so clearing Home
                // leaves no older row behind.
                if (homeDestination != null) {
                    db.deleteCustomPlace(homeDestination.getId());
                }
                long id = db.createCustomPlace(new CustomPlace(place, "Home"));
                Log.e("TripPlannerEntry", place.toString());
                Log.e("TripPlannerEntry", db.getCustomPlaceById(id).toString());
                // Reload custom places on entry point screen
                loadCustomPlaces();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.e("TripPlannerEntry",status.getStatusMessage());
            }
        } else if (requestCode == TRIP_PLANNER_DESTINATION_TYPE_WORK){
            if (resultCode == Activity.RESULT_OK) {
                // Save work destination to DB
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                if (workDestination != null) {
                    db.deleteCustomPlace(workDestination.getId());
                }
                long id = db.createCustomPlace(new CustomPlace(place, "Work"));
                Log.i("TripPlannerEntry", place.toString());
                Log.i("TripPlannerEntry", db.getCustomPlaceById(id).toString());
                // Reload custom places on entry point screen
                loadCustomPlaces();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.i("TripPlannerEntry",status.getStatusMessage());
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            // This assumes the activity's menu holds at least two items; with fewer, getItem
            // throws and the catch leaves the remaining items as they were.
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPrepareOptionsMenu(menu);
    }
}
