/*
 * A trip-planner form fragment collects an origin, a destination and a "when" choice, and shows
 * them over an embedded Google map. Origin and destination come from the Places autocomplete
 * overlay, whose results come back through request codes, or the origin is filled from the first
 * location fix. Every change redraws the map with Start and End markers joined by a straight line.
 * The when dialog's radio group, time picker and date picker all write to the shared whenType and
 * dateTimeParameter and keep the form's text in step. On submit, the choice is resolved to a
 * concrete day and minute and handed to the host activity, which must implement
 * OnFormSubmittedListener and be a TripPlannerFragmentActivity.
 */
package com.zallavik.singaporebus.trip_planner.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import com.zallavik.singaporebus.R;
import com.zallavik.singaporebus.drawer.TripPlannerFragmentActivity;
import com.zallavik.singaporebus.trip_planner.models.CustomPlace;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Receives picker results and radio changes itself: the dialogs and the radio group are given this
 * fragment as their listener.
 */
public class TripPlannerFormFragment extends BaseLocationAwareFragment implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, OnMapReadyCallback, RadioGroup.OnCheckedChangeListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares them to decide
     * whether the picked place fills the origin or the destination.
     */
    private static final int TRIP_PLANNER_ORIGIN_FIELD = 101;
    private static final int TRIP_PLANNER_DESTINATION_FIELD = 102;
    private static final String TAG = "TripPlannerEntry";
    /**
     * Inflated only on the first onCreateView and reused afterwards, so the text already shown in
     * the fields survives later calls.
     */
    private View view;

    private TextView originTextView;
    private TextView destinationTextView;
    private TextView whenLabel;
    private TextView whenTextView;

    /**
     * NOW departs at submit time, LEAVE departs at the chosen time, and AFTER is set when the
     * arrive_by button is checked and is submitted with leavingAfter false.
     */
    private enum WhenType {
        NOW,
        LEAVE,
        AFTER
    }

    /**
     * Null until onResume sets NOW; the dialog and submitForm read it afterwards.
     */
    private WhenType whenType;

    /**
     * Set only in onMapReady; while it is null, redrawMap draws nothing.
     */
    private GoogleMap googleMap;
    /**
     * Created once and kept across view recreation; onResume asks it for the map each time.
     */
    private SupportMapFragment mapFragment;

    /**
     * Last location fix; submitForm accepts it in place of a picked origin.
     */
    private Location currentLocation;

    private CustomPlace originPlace;
    private CustomPlace destinationPlace;
    /**
     * Date and time picked in the dialog; onResume defaults it to the current moment, and
     * submitForm decides how much of it is used.
     */
    private DateTime dateTimeParameter;

    private FloatingActionButton submitButton;
    /**
     * These dialog views are looked up again each time the when dialog opens. onCheckedChanged and
     * the picker callbacks write to them, so they are valid only once the dialog has been opened.
     */
    private View whenDialogView;
    private RadioGroup leaveWhenGroup;
    private RadioButton leaveNow;
    private RadioButton leaveAfter;
    private RadioButton arriveBy;
    private TextView whenDialogTimeText;
    private TextView whenDialogDateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called, which hides two inherited menu items.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_trip_planner_form, container, false);
        }
        // Throws ClassCastException if the host is any other activity.
        TripPlannerFragmentActivity tripPlannerFragmentActivity = (TripPlannerFragmentActivity) getActivity();
        tripPlannerFragmentActivity.setupToolbarIconChanged();

        // Setup field references and listeners

        submitButton = (FloatingActionButton) view.findViewById(R.id.trip_planner_form_submit2);
        LinearLayout originField = (LinearLayout) view.findViewById(R.id.trip_planner_form_origin_field);
        LinearLayout destinationField = (LinearLayout) view.findViewById(R.id.trip_planner_form_destination_field);
        originTextView = (TextView) view.findViewById(R.id.trip_planner_form_origin_text);
        destinationTextView = (TextView) view.findViewById(R.id.trip_planner_form_destination_text);
        LinearLayout whenField = (LinearLayout) view.findViewById(R.id.trip_planner_form_when_field);
        whenLabel = (TextView) view.findViewById(R.id.trip_planner_when_label);
        whenTextView = (TextView) view.findViewById(R.id.trip_planner_form_when_text);

        // If a destination is already set, redraw the map and show its name

        if (destinationPlace != null) {
            // redrawMap draws nothing until onMapReady has stored the map; after that it shows the
            // current places.
            redrawMap();
            destinationTextView.setText(destinationPlace.getName());
        }

        // Click listeners
        originField.setOnClickListener(new OriginFieldClickListener());
        destinationField.setOnClickListener(new DestinationFieldClickListener());
        whenField.setOnClickListener(new WhenFieldClickListener());
        submitButton.setOnClickListener(new SubmitButtonClickListener());

        // Initialize the map
        GoogleMapOptions options = new GoogleMapOptions();
        // Rotation and tilt start off, but redrawMap later turns all gestures on once an origin is
        // drawn.
        options.mapType(GoogleMap.MAP_TYPE_NORMAL)
                .compassEnabled(false)
                .rotateGesturesEnabled(false)
                .tiltGesturesEnabled(false);

        // The same map fragment instance is reused when the view is recreated.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance(options);
        }

        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map fragment is added only when no child fragment is already in the map container,
        // which prevents a second map from being stacked there.
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.map, mapFragment);
            fragmentTransaction.commit();
        }

        return view;
    }

    /**
     * Fired by the dialog's radio group. Each branch sets whenType, the form's label and text, and
     * whether the dialog's date and time texts are shown.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.shortDateTime();
        if (checkedId == R.id.leave_now) {
            whenType = WhenType.NOW;
            whenLabel.setText(R.string.trip_planner_when_label_leaving);
            whenTextView.setText(R.string.trip_planner_when_text_now);
            whenDialogDateText.setVisibility(View.GONE);
            whenDialogTimeText.setVisibility(View.GONE);
        } else if (checkedId == R.id.leave_after) {
            whenType = WhenType.LEAVE;
            whenLabel.setText(R.string.trip_planner_when_label_leaving);
            // The shown text is "at " plus the short date-time of dateTimeParameter in the device
            // locale.
            whenTextView.setText("at " + dateTimeFormatter.print(dateTimeParameter));
            whenDialogDateText.setVisibility(View.VISIBLE);
            whenDialogTimeText.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.arrive_by) {
            whenType = WhenType.AFTER;
            whenLabel.setText(R.string.trip_planner_when_label_arriving);
            whenTextView.setText("by " + dateTimeFormatter.print(dateTimeParameter));
            whenDialogDateText.setVisibility(View.VISIBLE);
            whenDialogTimeText.setVisibility(View.VISIBLE);
        } else {
            whenType = WhenType.NOW;
            whenLabel.setText(R.string.trip_planner_when_label_leaving);
            whenTextView.setText(R.string.trip_planner_when_text_now);
            whenDialogDateText.setVisibility(View.GONE);
            whenDialogTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the inputs first and shows a toast instead of submitting. The origin check also
     * passes when only a location fix exists.
     */
    protected void submitForm() {
        // Make sure both starting and destination are provided
        if (originPlace == null && currentLocation == null) {
            Toast.makeText(getActivity(), R.string.enter_starting_location, Toast.LENGTH_SHORT).show();
        } else if (destinationPlace == null) {
            Toast.makeText(getActivity(), R.string.enter_destination, Toast.LENGTH_SHORT).show();
        } else {
            // Determine whether to use the picked date, current date or tomorrow's date
            DateTime now = new DateTime();
            // "Now" is the time of submitting; otherwise the time chosen in the dialog is used.
            DateTime chosen = whenType == WhenType.NOW ? now : dateTimeParameter;
            // A date picked after today is kept. Otherwise only the hour and minute are used, and a
            // time of day already past today is moved to tomorrow. Example: at 18:30 a chosen
            // 09:15 gives tomorrow 09:15, while 18:45 stays today.
            if (chosen.toLocalDate().isAfter(now.toLocalDate())) {
                // Keeps the chosen day; parameterDate below then takes its year, month and day
                // from chosen.
                now = chosen;
            } else if (now.getHourOfDay() > chosen.getHourOfDay()) {
                now = now.plusDays(1); // add 1 day
            } else if (now.getHourOfDay() == chosen.getHourOfDay() && now.getMinuteOfHour() > chosen.getMinuteOfHour()) {
                now = now.plusDays(1); // add 1 day
            }

            // Create a datetime parameter from date and time of day
            DateTime parameterDate = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), chosen.getHourOfDay(), chosen.getMinuteOfHour(), 0);

            // parameterDate now has seconds set to zero. For NOW, chosen equals now, so no branch
            // above fires and the result is today at the submit minute. leavingAfter is false only
            // for AFTER, so NOW and LEAVE are both submitted as departures.
            boolean leavingAfter = true;
            switch (whenType) {
                case LEAVE:
                    leavingAfter = true;
                    break;
                case AFTER:
                    leavingAfter = false;
                    break;
                case NOW:
                    leavingAfter = true;
                    break;
            }

            // Pass the fields to the callback
            mCallback.onFormSubmitted(originPlace, destinationPlace, leavingAfter, parameterDate);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Implemented by the host activity and called once for each valid submit.
     */
    public interface OnFormSubmittedListener {
        public void onFormSubmitted(CustomPlace originPlace, CustomPlace destinationPlace, boolean leavingAfter, DateTime date);
    }

    /**
     * Assigned in onAttach, so it is non-null whenever the form can be submitted.
     */
    OnFormSubmittedListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Make sure that the container activity implements callback listener
        try {
            // A host that doesn't implement the listener fails here, at attach time, with a
            // message naming the activity.
            mCallback = (OnFormSubmittedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFromSubmittedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Defaults are filled only when unset, so a chosen time and mode survive a pause and
        // resume.
        if (dateTimeParameter == null) {
            dateTimeParameter = new DateTime();
        }
        if (whenType == null) {
            whenType = WhenType.NOW;
        }

        // mapFragment already exists because onCreateView runs before onResume; the callback
        // stores the map and redraws.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onDestroyView() {
        // Only the button reference is dropped; the inflated view stays in the view field for
        // reuse.
        submitButton = null;

        super.onDestroyView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * A null place is ignored. The name is shown at once if the view exists, otherwise
     * onCreateView shows it later. The map is not redrawn here.
     */
    public void setDestination(CustomPlace destinationPlace) {
        if (destinationPlace != null) {
            this.destinationPlace = destinationPlace;
            if (destinationTextView != null) {
                destinationTextView.setText(destinationPlace.getName());
            }
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        if (location != null) {
            currentLocation = location;
            if (originPlace == null) {
                originTextView.setText("My Current Location");
                // Builds an origin from the fix's latitude and longitude so that redrawMap and
                // submitForm treat it like a picked place.
                originPlace = new CustomPlace(null, null, null, "Current Location", new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), "Current Location");
                redrawMap();
            }
            stopLocationRequests();
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        Log.e("mCallback", "onTimeSet---->" + hourOfDay + "----" + minute);

        if (dateTimeParameter == null) {
            // With no earlier value the result is today at the picked time, with seconds and
            // milliseconds zero.
            dateTimeParameter = new DateTime().withTime(hourOfDay, minute, 0, 0);
        } else {
            dateTimeParameter = dateTimeParameter.hourOfDay().setCopy(hourOfDay);
            dateTimeParameter = dateTimeParameter.minuteOfHour().setCopy(minute);
        }

        // The picker opens only from the when dialog, so the dialog's time text has already been
        // looked up.
        whenDialogTimeText.setText(DateTimeFormat.shortTime().print(dateTimeParameter));
        DateTimeFormatter dateTimeFormatterForMainView = DateTimeFormat.shortDateTime();
        switch (whenType) {
            case LEAVE:
                whenTextView.setText("at " + dateTimeFormatterForMainView.print(dateTimeParameter));
                break;
            case AFTER:
                whenTextView.setText("by " + dateTimeFormatterForMainView.print(dateTimeParameter));
                break;
        }
    }

    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        if (dateTimeParameter == null) {
            dateTimeParameter = new DateTime().withTime(hourOfDay, minute, 0, 0);
        } else {
            dateTimeParameter = dateTimeParameter.hourOfDay().setCopy(hourOfDay);
            dateTimeParameter = dateTimeParameter.minuteOfHour().setCopy(minute);
        }
        whenDialogTimeText.setText(DateTimeFormat.shortTime().print(dateTimeParameter));
        DateTimeFormatter dateTimeFormatterForMainView = DateTimeFormat.shortDateTime();
        switch (whenType) {
            case LEAVE:
                whenTextView.setText("at " + dateTimeFormatterForMainView.print(dateTimeParameter));
                break;
            case AFTER:
                whenTextView.setText("by " + dateTimeFormatterForMainView.print(dateTimeParameter));
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // The picker takes and returns a zero-based month, as Calendar.MONTH does, while Joda
        // months run from 1 to 12. For example, a picked 0 becomes January, 1.
        monthOfYear += 1;

        if (dateTimeParameter == null) {
            // With no earlier value the result is the picked date at the current time of day.
            dateTimeParameter = new DateTime().withDate(year, monthOfYear, dayOfMonth);
        } else {
            // Year, then month, then day are replaced one at a time; the time of day is kept.
            dateTimeParameter = dateTimeParameter.year().setCopy(year);
            dateTimeParameter = dateTimeParameter.monthOfYear().setCopy(monthOfYear);
            dateTimeParameter = dateTimeParameter.dayOfMonth().setCopy(dayOfMonth);
        }

        // The dialog shows the long date form in upper case, while the form shows the short
        // date-time.
        whenDialogDateText.setText(DateTimeFormat.longDate().print(dateTimeParameter).toUpperCase());
        DateTimeFormatter dateTimeFormatterForMainView = DateTimeFormat.shortDateTime();
        switch (whenType) {
            case LEAVE:
                whenTextView.setText(String.format("at %s", dateTimeFormatterForMainView.print(dateTimeParameter)));
                break;
            case AFTER:
                whenTextView.setText(String.format("by %s", dateTimeFormatterForMainView.print(dateTimeParameter)));
                break;
        }
    }

    /**
     * Each click builds a new dialog and rebinds the shared dialog fields. OK and Cancel have no
     * callbacks, so choices take effect as soon as a button or picker changes, and Cancel does not
     * undo them.
     */
    class WhenFieldClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // show() runs before the views are bound, so getCustomView returns the live view of
            // the dialog on screen.
            whenDialogView = new MaterialDialog.Builder(getActivity())
                    .title("Set Date and Time")
                    .customView(R.layout.trip_planner_when_dialog, false)
                    .positiveText("OK")
                    .negativeText("Cancel")
                    .show().getCustomView();

            if (whenDialogView != null) {
                // The date and time texts are looked up before the listener is attached, because
                // onCheckedChanged shows or hides them.
                leaveWhenGroup = (RadioGroup) whenDialogView.findViewById(R.id.leave_when_option);
                leaveNow = (RadioButton) whenDialogView.findViewById(R.id.leave_now);
                leaveAfter = (RadioButton) whenDialogView.findViewById(R.id.leave_after);
                arriveBy = (RadioButton) whenDialogView.findViewById(R.id.arrive_by);

                whenDialogTimeText = (TextView) whenDialogView.findViewById(R.id.trip_planner_dialog_when_time);
                whenDialogDateText = (TextView) whenDialogView.findViewById(R.id.trip_planner_dialog_when_date);

                // OnCheckedChangeListener
                leaveWhenGroup.setOnCheckedChangeListener(TripPlannerFormFragment.this);

                // Check the correct radio button
                if (whenType == WhenType.NOW) {
                    Log.i(TAG, "whenType = now");
                    leaveNow.setChecked(true);
                    leaveAfter.setChecked(false);
                    arriveBy.setChecked(false);
                    // Hide date and time
                    whenDialogDateText.setVisibility(View.GONE);
                    whenDialogTimeText.setVisibility(View.GONE);
                } else if (whenType == WhenType.LEAVE) {
                    Log.i(TAG, "whenType = leave");
                    leaveNow.setChecked(false);
                    leaveAfter.setChecked(true);
                    arriveBy.setChecked(false);
                    // Show date and time
                    whenDialogDateText.setVisibility(View.VISIBLE);
                    whenDialogTimeText.setVisibility(View.VISIBLE);
                } else if (whenType == WhenType.AFTER) {
                    Log.i(TAG, "whenType = after");
                    leaveNow.setChecked(false);
                    leaveAfter.setChecked(false);
                    arriveBy.setChecked(true);
                    // Show date and time
                    whenDialogDateText.setVisibility(View.VISIBLE);
                    whenDialogTimeText.setVisibility(View.VISIBLE);
                }

                // dateTimeParameter is non-null here because onResume set it before any click
                // could happen.
                whenDialogTimeText.setText(DateTimeFormat.shortTime().print(dateTimeParameter));
                whenDialogDateText.setText(DateTimeFormat.longDate().print(dateTimeParameter).toUpperCase());

                // Click listeners
                whenDialogTimeText.setOnClickListener(new WhenTimeTextClickListener());
                whenDialogDateText.setOnClickListener(new WhenDateTextClickListener());

            }
        }

        /**
         * The time picker starts at the current clock time, not at dateTimeParameter, and false
         * selects 12-hour mode.
         */
        class WhenTimeTextClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                        TripPlannerFormFragment.this,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        false
                );
                // Shown through the activity's platform fragment manager, not the support one.
                timePickerDialog.show(getActivity().getFragmentManager(), "TimePickerDialog");
            }
        }

        class WhenDateTextClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                Log.e("Calendar", "Calendar---" + calendar.get(Calendar.DAY_OF_MONTH) + "----" + calendar.get(Calendar.MONTH) + "----" + calendar.get(Calendar.YEAR));
                // Calendar.MONTH is zero-based, and onDateSet adds one to it.
                DatePickerDialog datepickerdialog = DatePickerDialog.newInstance(TripPlannerFormFragment.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datepickerdialog.show(getActivity().getFragmentManager(), "DatePickerDialog");
            }
        }
    }

    class DestinationFieldClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Its result returns to onActivityResult with the destination code.
            launchPlacePicker(TRIP_PLANNER_DESTINATION_FIELD);
        }
    }

    class OriginFieldClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Its result returns to onActivityResult with the origin code.
            launchPlacePicker(TRIP_PLANNER_ORIGIN_FIELD);
        }
    }

    class SubmitButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            submitForm();
        }
    }

    /**
     * The bias box corners are read as strings from resources and parsed, so a non-numeric value
     * throws NumberFormatException. The box only biases the suggestions and does not restrict
     * them.
     */
    private void launchPlacePicker(int fieldCode) {
        Double northEastLat = Double.parseDouble(getContext().getString(R.string.northEastLat));
        Double northEastLon = Double.parseDouble(getContext().getString(R.string.northEastLon));
        Double southWestLat = Double.parseDouble(getContext().getString(R.string.southWestLat));
        Double southWestLon = Double.parseDouble(getContext().getString(R.string.southWestLon));
        try {
            // If Google Play services is missing or needs repair, nothing opens and a toast says
            // why.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setBoundsBias(new LatLngBounds(new LatLng(southWestLat, southWestLon),
                            new LatLng(northEastLat, northEastLon)))
                    .build(getActivity());
            // Started from the fragment so that this fragment's onActivityResult receives the
            // request code.
            startActivityForResult(intent, fieldCode);
        } catch (GooglePlayServicesRepairableException e) {
            Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Toast.makeText(getActivity(), "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick matches neither result branch and leaves the place unchanged. An error
        // only logs the status message.
        if (requestCode == TRIP_PLANNER_ORIGIN_FIELD) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                originPlace = new CustomPlace(place, null);
                originTextView.setText(originPlace.getName());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.i(TAG, status.getStatusMessage());
            }
        } else if (requestCode == TRIP_PLANNER_DESTINATION_FIELD) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                destinationPlace = new CustomPlace(place, null);
                destinationTextView.setText(destinationPlace.getName());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.i(TAG, status.getStatusMessage());
            }
        }
        // Runs after every result, including a cancel, so the map always reflects the current
        // places.
        redrawMap();
    }

    /**
     * Does nothing without mapFragment. With a map and an origin it needs fine-location
     * permission, otherwise it prompts and returns without drawing. With a permitted origin it
     * clears the map and draws the markers, the line and the camera. With a map but no origin it
     * centres at zoom 12 on the coordinates stored as northEastLat and northEastLon.
     */
    private void redrawMap() {
        if (mapFragment != null) {
            if (googleMap != null && originPlace != null) {
                // Checked before drawing because setMyLocationEnabled below needs this permission.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    promptUserForPermission();
                    return;
                }
                // Clean up map and markers
                googleMap.clear();

                // Set bounds and its builder
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                // Add the starting marker and include in the bounds
                IconGenerator iconFactory = new IconGenerator(getActivity());

                iconFactory.setTextAppearance(R.style.iconGenText);
                iconFactory.setColor(getResources().getColor(R.color.green));
                addIcon(iconFactory, "Start", originPlace.getLatLng());
                boundsBuilder.include(originPlace.getLatLng());

                // If there is a destination, add the endpoint marker and include in bounds
                // Also add the trip line
                if (destinationPlace != null) {
                    // The same generator is reused: the colour switches to red, and makeIcon uses
                    // the colour set at the time it is called.
                    iconFactory.setColor(Color.RED);
                    addIcon(iconFactory, "End", destinationPlace.getLatLng());
                    boundsBuilder.include(destinationPlace.getLatLng());

                    List<LatLng> markerLatLngList = new ArrayList<LatLng>();
                    markerLatLngList.add(originPlace.getLatLng());
                    markerLatLngList.add(destinationPlace.getLatLng());
                    // A straight 24-pixel line between the two points, not a route.
                    googleMap.addPolyline(new PolylineOptions().addAll(markerLatLngList).color(getResources().getColor(R.color.green)).width(24));
                }

                // originPlace is already non-null inside this block, so only the destination
                // decides between fitting both points and centring on the origin.
                if (originPlace != null && destinationPlace != null) {
                    try {
                        // Fits both markers with 140 px of padding; newLatLngBounds throws
                        // IllegalStateException if the map view hasn't been laid out yet.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 140));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        // Fall back to centring on the origin
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(originPlace.getLatLng(), 12));
                    }
                } else if (originPlace != null && destinationPlace == null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(originPlace.getLatLng(), 12));
                }

                // Show current location
                googleMap.setMyLocationEnabled(true);
                // Enable gestures
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                // The listener returns true, which consumes marker taps, so no info window or
                // camera move follows.
                googleMap.setOnMarkerClickListener(new MapMarkerClickListener());
            } else if (googleMap != null) {
                // Centre on the default area
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(getContext().getString(R.string.northEastLat)), Double.valueOf(getContext().getString(R.string.northEastLon))), 12));
            }

            // Sets the base class's location request interval to 30000 ms (30 s) on each redraw,
            // whether or not anything was drawn.
            mLocationRequest.setInterval(30000);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            Log.i(TAG, "map is ready");
            this.googleMap = googleMap;
            redrawMap();
        } else {
            Log.i(TAG, "map is null");
        }
    }

    class MapMarkerClickListener implements GoogleMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true marks the tap as handled, which suppresses the map's default marker
            // behaviour.
            return true;
        }
    }

    /**
     * The anchor comes from the generator, so the icon's point sits on the position. Without a
     * map, nothing is added.
     */
    private void addIcon(IconGenerator iconFactory, CharSequence text, LatLng position) {
        if (googleMap != null) {
            MarkerOptions markerOptions = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                    position(position).
                    anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
            googleMap.addMarker(markerOptions);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPrepareOptionsMenu(menu);
    }
}
