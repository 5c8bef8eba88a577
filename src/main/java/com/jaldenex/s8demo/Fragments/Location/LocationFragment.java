/*
 * Shows a map screen for the store selected in the shared AppConstants.LocationList, with its
 * name, address, distance and an order-now or directions button. onActivityCreated binds the
 * views, asks for the map asynchronously, builds and connects a GoogleApiClient and checks the
 * fine-location permission, then shows a disclosure dialog, a settings alert or draws the map
 * straight away. Once the client connects, onConnected creates the LocationRequest and
 * enableGPSDialog checks device settings: success starts fused location updates, while a
 * resolution dialog reports back through onActivityResult. New fixes are saved in Preferences as
 * "Latitude"/"Longitude", and in BOTTOM mode they trigger a store-list refetch through
 * GetStoreAPIService before redrawing. AppConstants.Pos holds the selected index, with a negative
 * value meaning no store is selected, and it chooses between the detailed and the "no selection"
 * drawing paths.
 */
package com.jaldenex.s8demo.Fragments.Location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jaldenex.s8demo.APIServices.Ordering.GetProductsWithComboAPIService;
import com.jaldenex.s8demo.APIServices.Store.GetStoreAPIService;
import com.jaldenex.s8demo.APIServices.Store.IsStoreAcceptingOrders;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Fragments.Home.MainFragment;
import com.jaldenex.s8demo.Fragments.Ordering.MenuMainItemsFragment;
import com.jaldenex.s8demo.Models.Store;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.util.Locale;
import java.util.Objects;

/**
 * Serves as the map-ready callback, the fused-location listener and the connection callbacks for
 * its own GoogleApiClient, so every asynchronous result comes back to this instance.
 */
public class LocationFragment extends Fragment implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Null until onMapReady runs; the drawing methods wrap their work in try/catch, so calls made
     * earlier draw nothing, and onMapReady draws again.
     */
    private GoogleMap mMap;
    /**
     * Labels and buttons bound in initView from the inflated layout; they are only valid after
     * onActivityCreated.
     */
    private TextView distance, location_address, location_line2, location_fulladdress, location_name, tv_show, text, tv_orderNow, tv_directions;
    /**
     * The layout this instance inflated last, with its nested map fragment.
     */
    private View view;
    /**
     * Pin icons scaled in initView to 160 by 180 pixels; the selected pin marks the current store
     * and the other pin marks every remaining store.
     */
    Bitmap smallMarkerNotSelected, smallMarkerSelected;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to the settings resolution dialog and matched in onActivityResult to
     * pick out that dialog's reply.
     */
    private static final int REQUEST_LOCATION = 199;
    /**
     * Created in onConnected, so it stays null until the client has connected; requests made
     * before then are skipped or guarded.
     */
    private LocationRequest mLocationRequest;
    /**
     * Delay in milliseconds before requestLocationUpdate runs after the user enables location; it
     * grows by 2000 on each RESULT_OK, so the first wait is 2000 ms, the second 4000 ms and the
     * third 6000 ms.
     */
    private int TIMEOUT = 2000;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A View can have only one parent, so when the fragment comes back with its old layout
        // still attached to the previous container, it is detached first and can be returned
        // again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // Inflating again throws InflateException when the map fragment id is already registered,
        // and this instance's earlier view is returned instead; if that happens on its very first
        // inflation, null is returned.
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.fragment_location, container, false);
        } catch (InflateException e) {
            //map is already there, just return view as it is
            Log.d("TAG",e.toString());
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() in initView and the child map fragment lookup both
        // have a layout to search.
        super.onActivityCreated(savedInstanceState);
        initView();
        // The map is a child fragment declared in the layout; getMapAsync later calls onMapReady
        // on this instance.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Starts the client connection here; onStart calls connect() again, and onConnected
        // follows once the connection is made.
        buildGoogleApiClient();
        // Below API 23, permissions are granted at install time, so location access counts as
        // granted without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
// Do the check's
            if (Objects.requireNonNull(getActivity()).checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                AppConstants.locationAccessGranted = true;
            }
            else{
                AppConstants.locationAccessGranted = false;
            }
        }
        else{
            AppConstants.locationAccessGranted = true;
        }
        // The disclosure flag is cleared before the dialog is shown, so the dialog appears only on
        // the first pass that finds both flags set.
        if(AppConstants.locationAccessGranted && AppConstants.showlocationDisclaimer){
            AppConstants.showlocationDisclaimer = false;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder
                    .setMessage(getActivity().getString(R.string.location_service_disclosure))
                    .setCancelable(false)
                    .setPositiveButton("OK",(dialog, id) -> {
                        if (AppConstants.Pos >= 0) {
                            updateStoreMap();
                        } else {
                            updateStoreMapWhenLocationDisabled();
                        }
                        dialog.cancel();
                    });
            // show() does not block, so the code below runs at once; the map can therefore be
            // drawn now and again when OK is pressed.
            alertDialogBuilder.show();
            //check if location is enabled first
            if(AppConstants.isLocationServiceEnabled(getActivity())){
                updateStoreMap();
            }
            else if(mLocationRequest != null){
                // Before the client connects there is no request yet; onConnected then checks.
                enableGPSDialog();
            }
        }
        else{
            // Without the permission the user gets the settings alert; its buttons decide whether
            // drawing goes on without location.
            if(!AppConstants.locationAccessGranted) {
                showSettingsAlert();
            }
            else if(AppConstants.locationAccessGranted){
                // With the permission granted and no disclosure pending, the map is drawn straight
                // away from the current selection.
                if (AppConstants.Pos >= 0) {
                    updateStoreMap();
                } else {
                    updateStoreMapWhenLocationDisabled();
                }
            }
        }
    }

    /**
     * Non-cancelable alert: "No, thanks" carries on with whatever coordinates are saved and draws
     * by the selection, while "Go Now" opens the system location-source settings screen.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getActivity().getString(R.string.location_service_title));
        alertDialog.setMessage(getActivity().getString(R.string.location_service_msg));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("No, thanks", (dialog, which) -> {
            if (AppConstants.Pos >= 0) {
                updateStoreMap();
            } else {
                updateStoreMapWhenLocationDisabled();
            }
            dialog.cancel();
        });
        alertDialog.setNegativeButton("Go Now", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivity(intent);
        });
        alertDialog.show();
    }

    /**
     * Binds the labels, wires the list, order and directions taps, scales both pin bitmaps and
     * picks which action button is visible from the isusingOrdering string resource, compared
     * case-insensitively with "true".
     */
    private void initView(){
        text = Objects.requireNonNull(getView()).findViewById(R.id.tv_getDirections);
        distance = getView().findViewById(R.id.tv_distance);
        location_address = getView().findViewById(R.id.location_address);
        location_line2 = getView().findViewById(R.id.location_line2);
        location_fulladdress = getView().findViewById(R.id.tv_fulladdress);
        location_name = getView().findViewById(R.id.location_name);
        tv_show = getView().findViewById(R.id.tv_show);
        tv_orderNow = getView().findViewById(R.id.tv_getDirections);
        tv_directions = getView().findViewById(R.id.tv_getDirections1);
        // Opens the store list: LocationListFragment when ordering is enabled, otherwise
        // StoreListFragment built with true.
        tv_show.setOnClickListener(view -> {
            if (getActivity().getResources().getString(R.string.isusingOrdering).toLowerCase().equals("true")) {
                FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
                fca.replaceFragment(fca, new LocationListFragment(), true, null);
            } else {
                FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
                fca.replaceFragment(fca, new StoreListFragment(true), true, null);
            }
        });
        tv_orderNow.setOnClickListener(v -> {
            // Ignores taps that arrive within 2000 ms of the last accepted tap; with the last tap
            // at 10,000 ms of uptime, a tap at 11,500 ms is dropped and one at 12,100 ms goes
            // through.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            String storeString = getResources().getString(R.string.storeString);
            // The button text carries the store state: MakeButtonDisabled sets it to the store
            // string plus " Unavailable", so matching that text means ordering is currently
            // blocked.
            if (tv_orderNow.getText().toString().equals(storeString + " Unavailable")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setMessage("The " + storeString + " is currently unavailable for ordering. Please try again later.")
                        .setCancelable(false)
                        .setPositiveButton("Dismiss",(dialog, id) -> dialog.cancel())
                        .setNegativeButton(storeString + " List",(dialog, id) -> {
                            if (getActivity().getResources().getString(R.string.isusingOrdering).toLowerCase().equals("true")) {
                                FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
                                fca.replaceFragment(fca, new LocationListFragment(), true, null);
                            } else {
                                FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
                                fca.replaceFragment(fca, new StoreListFragment(true), true, null);
                            }
                        });
                alertDialogBuilder.show();
            } else {
                if (AppConstants.memberID.equals("")) {
                    //if not logged in, just return back to the main page for now
                    FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
                    fca.replaceFragment(fca, new MainFragment(), false, null);
                } else if (AppConstants.Pos >= 0) {
                    // A negative Pos means no store is selected, so there is no menu to open.
                    AppConstants.GetDeviceID(getActivity());
                    String url = "?BrandCode=" + AppConstants.BrandCode;
                    url += "&LocationNumber=" + AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber();
                    new GetProductsWithComboAPIService(url, getActivity(), (s) -> {
                        AppConstants.isDisplayCartPopup = true;
                        FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
                        fca.replaceFragment(fca, new MenuMainItemsFragment(AppConstants.ProductList, false, null), true, null);
                    }, true).execute();
                }
            }
        });
        tv_directions.setOnClickListener(v -> {
            try{
                // Builds a geo URI whose q parameter is the address, city, postcode and state, and
                // hands it to any installed app that views it. Locale.ENGLISH keeps formatting the
                // same on every device, and any exception, such as no app to handle the intent, is
                // swallowed.
                if(AppConstants.Pos!=-1){
                    String strUri = String.format(Locale.ENGLISH,
                            "geo:0,0?q=%s",
                            AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress()+ AppConstants.LocationList.get(AppConstants.Pos).getLocationCity() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationState());
                    if (!strUri.equals("")){
                        Intent mapCall = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
                        Objects.requireNonNull(getActivity()).startActivity(mapCall);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // make marker small in size
        BitmapDrawable bitmapdraw=(BitmapDrawable)getActivity().getResources().getDrawable(R.drawable.location_pin_selected);
        Bitmap b=bitmapdraw.getBitmap();
        smallMarkerSelected = Bitmap.createScaledBitmap(b, 160,
                180, false);
        BitmapDrawable bitmapdraw2=(BitmapDrawable)getActivity().getResources().getDrawable(R.drawable.location_pin);
        Bitmap b2=bitmapdraw2.getBitmap();
        smallMarkerNotSelected = Bitmap.createScaledBitmap(b2, 160,
                180, false);
        // When ordering is enabled only the order button shows, otherwise only the directions
        // button; MakeButtonDisabled repeats the second case.
        if (getActivity().getResources().getString(R.string.isusingOrdering).toLowerCase().equals("true")) {
            // order now module enabled
            tv_orderNow.setVisibility(View.VISIBLE);
            tv_directions.setVisibility(View.GONE);
        } else {
            tv_orderNow.setVisibility(View.GONE);
            tv_directions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        String lat;
        String lng;
        try {
            // If the fragment has no activity, requireNonNull throws and the method returns before
            // moving the camera or drawing markers.
            lat = Preferences.getValue_String(Objects.requireNonNull(getActivity()), "Latitude");
            lng = Preferences.getValue_String(Objects.requireNonNull(getActivity()), "Longitude");
        } catch (Exception e) {
            return;
        }
        try {
            // Falls back to a fixed coordinate when either saved value is empty or parses to zero;
            // for example "0.0" and "151.2" fall back because the latitude is zero. A value that
            // fails to parse is left as it is, so the next parse throws and the camera move is
            // skipped.
            if(!lat.equals("") && !lng.equals("")) {
                if(Double.parseDouble(lat) == 0.0 || Double.parseDouble(lng) == 0.0) {
                    lat = "-33.8186583";
                    lng = "150.99936";
                }
            }
            else{
                lat = "-33.8186583";
                lng = "150.99936";
            }
        } catch (Exception ignored) {}
        try {
            final LatLng loc1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            // A Handler created here posts to the main looper; a delay of 0 runs the move on a
            // later pass of the loop, and zoom 15 shows about street level.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                mMap.moveCamera(CameraUpdateFactory.newLatLng(loc1));
                CameraUpdate zoom= CameraUpdateFactory.newLatLngZoom(loc1,15);
                mMap.animateCamera(zoom);
            }, 0);
        } catch (Exception ignored) {
        }
        // Details drawn before the map was there were lost, so they are drawn again now.
        if (AppConstants.Pos >= 0) {
            UpdateLocationDetails();
        } else {
            UpdateLocationDetailsWhenLocationDisabled();
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        // Updates are removed only while the client is connected; onResume requests them again.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects each time the fragment becomes visible; onStop does not disconnect, so the same
        // client is reused.
        mGoogleApiClient.connect();
    }
    //prevent spam and crash when super fast multi clicking
    private long mLastClickTime = 0;

    @Override
    public void onResume() {

        super.onResume();
        Log.d("RESUME","Location");
        // Updates resume only when the client is already connected and the permission is held;
        // mLocationRequest has been set by onConnected in that case.
        if (mGoogleApiClient.isConnected() && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

        // Highlights the location tab only when this fragment is the one currently in the
        // activity's container.
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment instanceof LocationFragment) {
            ((FragmentContainerActivity) getActivity()).navSelected = FragmentContainerActivity.LOCATION;
            ((FragmentContainerActivity) getActivity()).tintNavItem();
        }
    }

    /**
     * Registers this fragment for connection callbacks with the LocationServices API, then starts
     * an asynchronous connect whose outcome arrives in onConnected or onConnectionFailed.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(Objects.requireNonNull(getActivity()))
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
        Log.d("TAG","mGoogleApiClient: Ready");
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // High-accuracy fixes, requested every 10 seconds and delivered no more often than every 2
        // seconds.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(2 * 1000);
        // The settings check runs only while the fragment is attached and the permission is held;
        // without the permission no updates start from here.
        if(getActivity()!=null && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            enableGPSDialog();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects after a suspension; onConnected then rebuilds the request and checks the
        // settings again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location currentLocation) {
        Log.d("Lattitude", ""+currentLocation.getLatitude());
        Log.d("Longitude", ""+currentLocation.getLongitude());
        // Compares the new fix with the saved values as strings; for example a saved "-33.5" and a
        // new -33.5 format alike, so nothing is saved or refetched. The member coordinates in
        // AppConstants are updated on every fix.
        String oldLat = Preferences.getValue_String(getActivity(),"Latitude");
        String oldLng = Preferences.getValue_String(getActivity(),"Longitude");
        AppConstants.memberLatitude = currentLocation.getLatitude();
        AppConstants.memberLongitude = currentLocation.getLongitude();
        if(!String.valueOf(currentLocation.getLatitude()).equals(oldLat) || !String.valueOf(currentLocation.getLongitude()).equals(oldLng)){
            // The new coordinates are saved before updateStoreMap runs, because that method reads
            // them back from Preferences to build the store query.
            Preferences.setValue_String(Objects.requireNonNull(getActivity()), "Latitude", currentLocation.getLatitude() + "");
            Preferences.setValue_String(getActivity(), "Longitude", currentLocation.getLongitude() + "");
            updateStoreMap();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check if the request code is same as what is passed
        if (requestCode == REQUEST_LOCATION) {
            // RESULT_OK and RESULT_CANCELED are the only results handled; any other result code
            // does nothing.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    {
                        // Activity.RESULT_OK means user turned on GPS
                        Toast.makeText(getActivity(), "Location enabled", Toast.LENGTH_LONG).show();
                        Handler handler = new Handler();
                        // Starts updates after TIMEOUT ms; requestLocationUpdate then redraws the
                        // map as well.
                        handler.postDelayed(() -> requestLocationUpdate(), TIMEOUT);
                        TIMEOUT += 2000;
                        if (AppConstants.Action.equals(AppConstants.BOTTOM)) {
                            tv_show.setVisibility(View.VISIBLE);
                            // The store list is refetched with the saved coordinates; in the
                            // cancel branch the same query is sent with empty values, for example
                            // "?Latitude=&Longitude=&BrandCode=B1&ViewMenuStore=1".
                            String url = "?Latitude=" + Preferences.getValue_String(Objects.requireNonNull(getActivity()), "Latitude");
                            url+="&Longitude="+Preferences.getValue_String(getActivity(),"Longitude");
                            url += "&BrandCode=" + AppConstants.BrandCode;
                            url+="&ViewMenuStore=1";
                            new GetStoreAPIService(url, getActivity(), s -> {
                                // Redraws only when the refetch left at least one store; an empty
                                // list leaves the current map as it is.
                                if (AppConstants.LocationList.size()>0){
                                    UpdateLocationDetails();
                                }
                            }, true).execute();
                        } else {
                            tv_show.setVisibility(View.GONE);
                            UpdateLocationDetails();
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    {
                        // Activity.RESULT_CANCELED means User has denied to turn on GPS
                        Toast.makeText(getActivity(), "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                        if (AppConstants.Action.equals(AppConstants.BOTTOM)) {
                            tv_show.setVisibility(View.VISIBLE);
                            String url = "?Latitude=";
                            url+="&Longitude=";
                            url+="&BrandCode="+AppConstants.BrandCode;
                            url+="&ViewMenuStore=1";
                            new GetStoreAPIService(url, getActivity(), s -> {
                                if (AppConstants.LocationList.size()>0){
                                    UpdateLocationDetails();
                                }
                            }, true).execute();
                        }
                        else{
                            tv_show.setVisibility(View.GONE);
                            UpdateLocationDetails();
                        }
                    }
            }
        }
    }


    /**
     * In BOTTOM mode it refetches the store list near the saved coordinates and redraws when
     * stores come back; in any other mode it redraws from the list already held.
     */
    private void updateStoreMap(){
        if(AppConstants.Action.equals(AppConstants.BOTTOM)){
            tv_show.setVisibility(View.VISIBLE);
            String url = "?Latitude="+Preferences.getValue_String(Objects.requireNonNull(getActivity()),"Latitude");
            url = url+"&Longitude="+Preferences.getValue_String(getActivity(),"Longitude");
            url = url+"&BrandCode="+AppConstants.BrandCode;
            url+="&ViewMenuStore=1";
            new GetStoreAPIService(url, getActivity(), s -> {
                if (AppConstants.LocationList.size()>0){
                    UpdateLocationDetails();
                }
            }, true).execute();
        }
        else{
            UpdateLocationDetails();
        }
    }

    /**
     * Same flow as updateStoreMap but draws the "no selection" view; any failure, such as the
     * fragment having no activity, is swallowed.
     */
    private void updateStoreMapWhenLocationDisabled(){
        try {
            if(AppConstants.Action.equals(AppConstants.BOTTOM)){
                tv_show.setVisibility(View.VISIBLE);
                String url = "?Latitude="+Preferences.getValue_String(Objects.requireNonNull(getActivity()),"Latitude");
                url = url+"&Longitude="+Preferences.getValue_String(getActivity(),"Longitude");
                url = url+"&BrandCode="+AppConstants.BrandCode;
                url+="&ViewMenuStore=1";
                new GetStoreAPIService(url, getActivity(), s -> {
                    if (AppConstants.LocationList.size()>0){
                        UpdateLocationDetailsWhenLocationDisabled();
                    }
                }, true).execute();
            }
            else{
                UpdateLocationDetailsWhenLocationDisabled();
            }
        } catch (Exception ignored) {
        }
    }

    private void enableGPSDialog() {
        // Asks whether the device settings meet mLocationRequest; setAlwaysShow(true) asks for the
        // resolution dialog to be offered when settings need changing.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(result1 -> {
            Status status = result1.getStatus();
            // SUCCESS starts updates at once, and RESOLUTION_REQUIRED shows the system dialog
            // whose answer arrives with REQUEST_LOCATION; any other status code is left unhandled.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    requestLocationUpdate();
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: // Location is turned off!
                    try {
                        status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                    } catch (IntentSender.SendIntentException e) {
                        Log.d("TAG",e.toString());
                    }
                    break;
            }
        });
    }

    /**
     * Starts fused updates and redraws the map only while the fragment is attached and the
     * fine-location permission is held; otherwise it does nothing.
     */
    private void requestLocationUpdate(){
        Log.d("TAG","requestLocationUpdate(){..}");
        if(getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                updateStoreMap();
            }
        }
        else{
            Log.d("TAG","Fragment no longer attached. Not requesting location update.");
        }
    }

    /**
     * Requires Pos to be inside the list, so any other value leaves only a cleared map. It fills
     * the labels, with distance shown as the value plus "km" and the full address as "Suburb STATE
     * Postcode", then asks for the order status.
     */
    private void UpdateLocationDetails(){
        try {
            mMap.clear();
            if (AppConstants.Pos >= 0 && AppConstants.Pos < AppConstants.LocationList.size()) {
                distance.setText(AppConstants.LocationList.get(AppConstants.Pos).getDistance() + "km");
                location_address.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress1());
                location_line2.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationAddress2());
                String fullAddress = AppConstants.LocationList.get(AppConstants.Pos).getLocationSuburb() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationState() + " " + AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode();
                location_fulladdress.setText(fullAddress);
                location_name.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationName());
                setStoreStatusString();
                final Store theSelectedStore = AppConstants.LocationList.get(AppConstants.Pos);
                // Store coordinates are read with X as latitude and Y as longitude. The store
                // whose location number matches the selection gets the selected pin, the top
                // z-index and the camera at zoom 15, while every other store gets the plain pin; a
                // coordinate that fails to parse stops the loop and is swallowed.
                for (final Store store : AppConstants.LocationList) {
                    final LatLng loc1 = new LatLng(Double.parseDouble(store.getCoordinateX()), Double.parseDouble(store.getCoordinateY()));
                    if (theSelectedStore.getLocationNumber() == store.getLocationNumber()) {
                        mMap.addMarker(new MarkerOptions().position(loc1).title(theSelectedStore.getLocationName()).zIndex(Float.MAX_VALUE).icon(BitmapDescriptorFactory.fromBitmap(smallMarkerSelected)));
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(loc1));
                            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(loc1, 15);
                            mMap.animateCamera(zoom);
                        }, 0);
                    } else {
                        mMap.addMarker(new MarkerOptions().position(loc1).title(store.getLocationName()).icon(BitmapDescriptorFactory.fromBitmap(smallMarkerNotSelected)));
                    }
                }
            }
        }catch (Exception ignored){
        }
    }

    /**
     * Clears the details, shows the prompt text and draws every store with the plain pin, then
     * centres the camera on the saved or fallback coordinate at zoom 4, a much wider view than the
     * zoom 15 used for a selected store.
     */
    private void UpdateLocationDetailsWhenLocationDisabled(){
        try {
            mMap.clear();
            location_name.setText("Please select a store.");
            distance.setText("");
            location_address.setText("");
            location_line2.setText("");
            location_fulladdress.setText("");
            for (final Store store : AppConstants.LocationList) {
                final LatLng loc1 = new LatLng(Double.parseDouble(store.getCoordinateX()), Double.parseDouble(store.getCoordinateY()));
                mMap.addMarker(new MarkerOptions().position(loc1).title(store.getLocationName()).icon(BitmapDescriptorFactory.fromBitmap(smallMarkerNotSelected)));
            }
            String lat = Preferences.getValue_String(getActivity(), "Latitude");
            String lng = Preferences.getValue_String(getActivity(), "Longitude");
            try {
                if(!lat.equals("") && !lng.equals("")) {
                    if(Double.parseDouble(lat) == 0.0 || Double.parseDouble(lng) == 0.0) {
                        lat = "-33.8186583";
                        lng = "150.99936";
                    }
                }
                else{
                    lat = "-33.8186583";
                    lng = "150.99936";
                }
            } catch (Exception ignored) {
            }
            final LatLng loc1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                mMap.moveCamera(CameraUpdateFactory.newLatLng(loc1));
                CameraUpdate zoom= CameraUpdateFactory.newLatLngZoom(loc1,4);
                mMap.animateCamera(zoom);
            }, 0);
        }catch (Exception ignored){
        }
    }

    /**
     * Builds one line per day from the selected store's open and close strings, for example
     * "Monday - Closed" when both are empty, "Tuesday - Open until 21:00" when only the close time
     * is set, "Wednesday - Opens at 9:00" when only the open time is set, and "Thursday - 9:00 -
     * 17:00" when both are set.
     */
    private void setTradingHourString(){
        StringBuilder strTradingHours = new StringBuilder();
        String[] days ={ "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

        for (String day : days){
            strTradingHours.append(day);
            strTradingHours.append(" - ");
            if(AppConstants.LocationList.get(AppConstants.Pos).getWeekdayOpenString(day).equals("") && AppConstants.LocationList.get(AppConstants.Pos).getWeekdayCloseString(day).equals("")){
                strTradingHours.append("Closed");
            }
            else if (AppConstants.LocationList.get(AppConstants.Pos).getWeekdayOpenString(day).equals("")) {
                strTradingHours.append("Open until ");
                strTradingHours.append(AppConstants.LocationList.get(AppConstants.Pos).getWeekdayCloseString(day));
            }
            else if (AppConstants.LocationList.get(AppConstants.Pos).getWeekdayCloseString(day).equals("")) {
                strTradingHours.append("Opens at ");
                strTradingHours.append(AppConstants.LocationList.get(AppConstants.Pos).getWeekdayOpenString(day));
            }
            else{
                strTradingHours.append(AppConstants.LocationList.get(AppConstants.Pos).getWeekdayOpenString(day));
                strTradingHours.append(" - ");
                strTradingHours.append(AppConstants.LocationList.get(AppConstants.Pos).getWeekdayCloseString(day));
            }
            strTradingHours.append("\n");
        }
    }

    private void setStoreStatusString(){
        // With ordering enabled it asks the server whether the selected store is accepting orders
        // and sets the button from the store's flag when the reply comes back; with ordering off,
        // MakeButtonDisabled(true) just hides the order button and shows directions.
        if ((getActivity()).getResources().getString(R.string.isusingOrdering).toLowerCase().equals("true")) {
            try {
                String url = "?BrandCode=" + AppConstants.BrandCode;
                url += "&LocationNumber=" + AppConstants.LocationList.get(AppConstants.Pos).getLocationNumber();
                new IsStoreAcceptingOrders(url, getActivity(), s -> {
                    // A reply that comes after the screen is gone (e.g. rotated) has nothing to update.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only "false", in any letter case, disables ordering; any other value,
                    // including an empty string, enables it.
                    if (AppConstants.LocationList.get(AppConstants.Pos).getIsAcceptingOrders().toLowerCase().equals("false")) {
                        //store isn't accepting orders
                        MakeButtonDisabled(true);
                    } else {
                        tv_orderNow.setEnabled(true);
                        MakeButtonDisabled(false);
                    }
                }, true).execute();
            }catch (Exception ignored){}

        }
        else{
            MakeButtonDisabled(true);
        }
    }

    /**
     * Changes the button text, colour and background; the click handler in initView reads the text
     * to decide whether ordering is blocked.
     */
    private void MakeButtonDisabled(boolean makeDisabled){
        if (getActivity().getResources().getString(R.string.isusingOrdering).toLowerCase().equals("true")) {
            String storeString = getResources().getString(R.string.storeString);
            try {
                if (makeDisabled) {
                    tv_orderNow.setText(storeString + " Unavailable");
                    tv_orderNow.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightgrey));
                    tv_orderNow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.disabled_button));
                } else {
                    tv_orderNow.setText("Order Now");
                    tv_orderNow.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    // One specific brand code gets its own enabled background, and every other
                    // brand uses the default one.
                    if(AppConstants.BrandCode.equals("220443")) {
                        tv_orderNow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.copperbackground));
                    } else {
                        tv_orderNow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.input_color_background));
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            tv_orderNow.setVisibility(View.GONE);
            tv_directions.setVisibility(View.VISIBLE);
        }
    }
}
