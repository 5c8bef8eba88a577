/*
 * Shows a map of the stores in the shared AppConstants.LocationList, with the store at index
 * AppConstants.Pos highlighted and its address filled into text views, plus a button to go back
 * and one to open directions in a maps app. Map readiness, a Play services location client and the
 * location settings dialog each finish on their own: onMapReady stores mMap and draws, onConnected
 * builds the LocationRequest and checks the settings, and a SUCCESS or RESULT_OK outcome starts
 * updates. Each new fix that differs from the latitude and longitude saved in Preferences is saved
 * and leads to updateStoreMap, which refetches stores through GetStoreAPIService when
 * AppConstants.Action is BOTTOM before redrawing. Without location access and with no selection
 * (Pos below 0), every store is drawn unselected around the saved position.
 */
package com.jaldenex.s8demo.Fragments.Location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.jaldenex.s8demo.APIServices.Store.GetStoreAPIService;
import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Models.Store;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;
import com.jaldenex.s8demo.Utils.Preferences;

import java.util.Locale;
import java.util.Objects;

public class LocationFindUsFragment extends Fragment implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult to pick out
     * the answer from the location settings dialog.
     */
    private static final int REQUEST_LOCATION = 199;
    /**
     * Every draw method clears and refills this map inside a try block, so a draw attempted before
     * the map is ready throws and is ignored.
     */
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created only in onConnected; enableGPSDialog and every update request read it, so they
     * depend on the client having connected at least once.
     */
    private LocationRequest mLocationRequest;
    private TextView location_name, location_address, location_line2, location_fulladdress, distance, tv_show,
            tv_getDirections;
    /**
     * The old copy is detached from its parent before a new one is inflated. If inflation throws
     * InflateException, the previous view is returned instead.
     */
    private View view;
    /**
     * Delay in milliseconds before updates are requested after the user enables location. It grows
     * by 2000 on each RESULT_OK, so the first wait is 2000 ms, the second 4000 ms, and so on for
     * this fragment's lifetime.
     */
    private int TIMEOUT = 2000;
    /**
     * Marker icons, both scaled to 160 by 180 pixels in initView; the selected one marks the store
     * at AppConstants.Pos and the other marks every remaining store.
     */
    Bitmap smallMarkerSelected, smallMarkerNotSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_location_findus, container, false);
        } catch (InflateException e) {
            Log.d("TAG", e.toString());
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run before setTypeface, which styles the text views initView finds.
        initView();
        setTypeface();

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // mMap is only set in onMapReady, which draws the store once the map is there.
        mapFragment.getMapAsync(this);

        // Builds a new client and connects it; onStart connects it as well, and onConnected sets
        // up the location request once the connection is made.
        buildGoogleApiClient();

        // With access granted and location services on, the current list is drawn; with access but
        // services off, the settings dialog is offered. Without access, a chosen store (Pos of 0
        // or more) is drawn as selected, and otherwise the no-selection view is drawn.
        if (AppConstants.locationAccessGranted) {
            if (AppConstants.isLocationServiceEnabled(getActivity())) {
                updateStoreMap();
            } else if (mLocationRequest != null) {
                // Before the client connects there is no request yet; onConnected then checks.
                enableGPSDialog();
            }
        }
        else {
            if(AppConstants.Pos >= 0) {
                updateStoreMap();
            }else {
                updateStoreMapWhenLocationDisabled();
            }
        }
    }

    private void initView() {
        distance = getView().findViewById(R.id.tv_distance);
        location_address = getView().findViewById(R.id.location_address);
        location_line2 = getView().findViewById(R.id.location_line2);
        location_fulladdress = getView().findViewById(R.id.tv_fulladdress);
        location_name = getView().findViewById(R.id.location_name);
        tv_show = getView().findViewById(R.id.tv_show);
        tv_getDirections = getView().findViewById(R.id.tv_getDirections);

        // Resets the selection to the first store and returns to the previous entry on the back
        // stack.
        tv_show.setOnClickListener(view -> {
            try {
                AppConstants.Pos = 0;
                getFragmentManager().popBackStack();
            } catch (Exception ignored) {}
        });

        tv_getDirections.setOnClickListener(view -> {
            try {
                // A Pos of -1 means no store is chosen, so no directions are offered. The geo: URI
                // asks the maps app to search for the store's address, city, postcode and state;
                // any exception, such as Pos lying past the end of the list or no app handling the
                // intent, is swallowed.
                if(AppConstants.Pos != -1) {
                    String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", AppConstants.LocationList.get(AppConstants.Pos).
                            getLocationAddress() + AppConstants.LocationList.get(AppConstants.Pos).getLocationCity() + " " +
                            AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode() + " " +
                            AppConstants.LocationList.get(AppConstants.Pos).getLocationState());
                    if(!uri.equals("")) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        Objects.requireNonNull(getActivity()).startActivity(intent);
                    }
                }
            } catch (Exception ignored) {}
        });

        // The pin drawables are cast to BitmapDrawable, so they must be bitmap resources for this
        // cast to succeed.
        smallMarkerSelected = Bitmap.createScaledBitmap(
                ((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.location_pin_selected)).getBitmap(),
                160, 180, false);

        smallMarkerNotSelected = Bitmap.createScaledBitmap(
                ((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.location_pin)).getBitmap(),
                160, 180, false);
    }

    private void setTypeface() {
        // The header font goes on the store name and the directions button, the app font on the
        // three address lines.
        Typeface font1 = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(),
                getResources().getString(R.string.appfont));
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.fontheader));
        tv_getDirections.setTypeface(font2);
        location_name.setTypeface(font2);
        location_address.setTypeface(font1);
        location_line2.setTypeface(font1);
        location_fulladdress.setTypeface(font1);
    }

    @Override
    public void onMapReady(GoogleMap mapsApi) {
        // Drawing here as well covers the case where the store list was loaded before the map
        // became ready.
        mMap = mapsApi;
        UpdateLocationDetails();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen resets the selection to the first store; a pause that returns here,
        // e.g. to the location settings dialog, keeps it. Updates are removed only while the
        // client is connected.
        if (isRemoving()) {
            AppConstants.Pos = 0;
        }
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
        // Called on every start; GoogleApiClient.connect does nothing if the client is already
        // connected or connecting.
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("RESUME", "Location");
        // Updates removed in onPause start again while the client stays connected.
        if (mGoogleApiClient.isConnected() && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
        // The bottom navigation is tinted for LOCATION only when the container's current fragment
        // is a LocationFragment; the cast relies on the host being a FragmentContainerActivity.
        if(getFragmentManager().findFragmentById(R.id.fragment_container) instanceof LocationFragment) {
            FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
            activity.navSelected = FragmentContainerActivity.LOCATION;
            activity.tintNavItem();
        }
    }

    /**
     * The client carries only the location services API, and this fragment receives both its
     * connection callbacks and its failures.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(Objects.requireNonNull(getActivity()))
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
        Log.d("TAG", "mGoogleApiClient: Ready");
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A new request is built on every connection, so a reconnect after suspension replaces the
        // previous one.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10 * 1000); // 10 seconds, in milliseconds
        mLocationRequest.setFastestInterval(1 * 2000); // 2 seconds, in milliseconds

        // The settings check, and with it any location updates, happens only when fine location
        // permission is already granted.
        if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            enableGPSDialog();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // On suspension the client reconnects, and onConnected then repeats the request setup and
        // the settings check.
        mGoogleApiClient.connect();
    }

    /**
     * Failures are ignored, so mLocationRequest stays null and no updates are requested.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("Lattitude", "" + location.getLatitude());
        Log.d("Longitude", "" + location.getLongitude());
        // The previous fix is kept in Preferences as strings, and the comparison below is made on
        // the string forms. For example, a saved "51.5" against a new latitude of 51.5 gives
        // "51.5" from String.valueOf, so the values match and no refresh happens.
        String latitude = Preferences.getValue_String(getActivity(), "Latitude");
        String longitude = Preferences.getValue_String(getActivity(), "Longitude");
        // The member position is stored on every fix, even when it matches the saved one.
        AppConstants.memberLatitude = location.getLatitude();
        AppConstants.memberLongitude = location.getLongitude();

        // A refetch and redraw happen only when latitude or longitude changed.
        if(!String.valueOf(location.getLatitude()).equals(latitude) || !String.valueOf(location.getLongitude()).equals(longitude)) {
            Preferences.setValue_String(Objects.requireNonNull(getActivity()), "Latitude", "" + location.getLatitude());
            Preferences.setValue_String(getActivity(), "Longitude", "" + location.getLongitude());

            updateStoreMap();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION)
        {
            if(resultCode == Activity.RESULT_CANCELED)
            {
                // The user was asked to change settings, but chose not to
                Toast.makeText(getActivity(), "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();

                // In BOTTOM mode the store list is fetched with empty Latitude and Longitude
                // parameters, giving ?Latitude=&Longitude=&BrandCode=...&ViewMenuStore=1;
                // otherwise the list already loaded is drawn.
                if(AppConstants.Action.equals(AppConstants.BOTTOM)) {
                    tv_show.setVisibility(View.VISIBLE);
                    String url = "?Latitude=" + "&Longitude=";
                    url += "&BrandCode=" + AppConstants.BrandCode;
                    url += "&ViewMenuStore=1";
                    new GetStoreAPIService(url, getActivity(), result -> {
                        if (AppConstants.LocationList.size() > 0) {
                            UpdateLocationDetails();
                        }
                    }, true).execute();
                } else {
                    tv_show.setVisibility(View.GONE);
                    UpdateLocationDetails();
                }
            }
            else if(resultCode == Activity.RESULT_OK)
            {
                Toast.makeText(getActivity(), "Location enabled", Toast.LENGTH_LONG).show();
                // requestLocationUpdate calls updateStoreMap itself, so in BOTTOM mode stores are
                // fetched here and again once the delay has passed.
                new Handler().postDelayed(() -> requestLocationUpdate(), TIMEOUT);
                TIMEOUT += 2000;

                if(AppConstants.Action.equals(AppConstants.BOTTOM)) {
                    tv_show.setVisibility(View.VISIBLE);
                    // The saved coordinates read here can still be the previous fix, because the
                    // new one arrives only after updates start.
                    String url = "?Latitude=" + Preferences.getValue_String(Objects.requireNonNull(getActivity()), "Latitude");
                    url += "&Longitude=" + Preferences.getValue_String(getActivity(), "Longitude");
                    url += "&BrandCode=" + AppConstants.BrandCode;
                    url += "&ViewMenuStore=1";
                    new GetStoreAPIService(url, getActivity(), result -> {
                        if (AppConstants.LocationList.size() > 0) {
                            UpdateLocationDetails();
                        }
                    }, true).execute();
                } else {
                    tv_show.setVisibility(View.GONE);
                    UpdateLocationDetails();
                }
            }
        }
    }

    /**
     * In BOTTOM mode the store list is refetched using the saved position and brand code, and the
     * callback redraws only when AppConstants.LocationList holds at least one store. For example,
     * a saved latitude "-33.8", longitude "151.2" and brand code B give
     * ?Latitude=-33.8&Longitude=151.2&BrandCode=B&ViewMenuStore=1. In any other mode the current
     * list is drawn at once.
     */
    private void updateStoreMap() {
        if(AppConstants.Action.equals(AppConstants.BOTTOM)) {
            tv_show.setVisibility(View.VISIBLE);
            String url = "?Latitude=" + Preferences.getValue_String(Objects.requireNonNull(getActivity()), "Latitude");
            url += "&Longitude=" + Preferences.getValue_String(getActivity(), "Longitude");
            url += "&BrandCode=" + AppConstants.BrandCode;
            url += "&ViewMenuStore=1";
            new GetStoreAPIService(url, getActivity(), result -> {
                if (AppConstants.LocationList.size() > 0) {
                    UpdateLocationDetails();
                }
            }, true).execute();
        } else {
            UpdateLocationDetails();
        }
    }

    /**
     * Same fetch as updateStoreMap, but it draws the no-selection view; any exception, including a
     * detached fragment failing requireNonNull, is swallowed.
     */
    private void updateStoreMapWhenLocationDisabled() {
        try {
            if (AppConstants.Action.equals(AppConstants.BOTTOM)) {
                tv_show.setVisibility(View.VISIBLE);
                String url = "?Latitude=" + Preferences.getValue_String(Objects.requireNonNull(getActivity()), "Latitude");
                url += "&Longitude=" + Preferences.getValue_String(getActivity(), "Longitude");
                url += "&BrandCode=" + AppConstants.BrandCode;
                url += "&ViewMenuStore=1";
                new GetStoreAPIService(url, getActivity(), result -> {
                    if (AppConstants.LocationList.size() > 0) {
                        UpdateLocationDetailsWhenLocationDisabled();
                    }
                }, true).execute();
            } else {
                UpdateLocationDetailsWhenLocationDisabled();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks the device settings against mLocationRequest. SUCCESS starts updates directly,
     * RESOLUTION_REQUIRED opens the system dialog whose answer returns through onActivityResult
     * with REQUEST_LOCATION, and any other status code does nothing.
     */
    private void enableGPSDialog() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,builder.build());
        result.setResultCallback(locationSettingsResult -> {
            final Status status = locationSettingsResult.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    requestLocationUpdate();
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                    } catch (IntentSender.SendIntentException e) {
                        Log.d("TAG", e.toString());
                    }
                    break;
            }
        });
    }

    /**
     * Requests updates only while attached and holding fine location permission, then redraws at
     * once from the saved coordinates without waiting for the first fix.
     */
    private void requestLocationUpdate() {
        Log.d("TAG", "requestLocationUpdate(){..}");
        if (getActivity()!= null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {

                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                updateStoreMap();
            }
        } else {
            Log.d("TAG", "Fragment no longer attached. Not requesting location update.");
        }
    }

    /**
     * Fills the text views from the store at Pos and adds one marker per store, then zooms to 15
     * on the selected one. A Pos outside the list leaves the map cleared and the text unchanged.
     * CoordinateX is parsed as latitude and CoordinateY as longitude; a value that does not parse
     * throws and stops the remaining markers from being added.
     */
    private void UpdateLocationDetails() {
        try {
            mMap.clear();

            if(AppConstants.Pos >= 0 && AppConstants.LocationList.size() > AppConstants.Pos) {
                distance.setText(AppConstants.LocationList.get(AppConstants.Pos)
                        .getDistance() + "km");
                location_address.setText(AppConstants.LocationList.get(AppConstants.Pos)
                        .getLocationAddress1());
                location_line2.setText(AppConstants.LocationList.get(AppConstants.Pos)
                        .getLocationAddress2());
                String fulladdress = AppConstants.LocationList.get(AppConstants.Pos)
                        .getLocationSuburb() + " " + AppConstants.LocationList.get(AppConstants.Pos)
                        .getLocationState() + " " +
                        AppConstants.LocationList.get(AppConstants.Pos).getLocationPostCode();
                location_fulladdress.setText(fulladdress);
                location_name.setText(AppConstants.LocationList.get(AppConstants.Pos).getLocationName());

                Store store = AppConstants.LocationList.get(AppConstants.Pos);
                for (Store store1 : AppConstants.LocationList) {
                    final LatLng coords = new LatLng(Double.parseDouble(store1.getCoordinateX()),
                            Double.parseDouble(store1.getCoordinateY()));
                    // Selection is matched by location number, not by index, so every store
                    // sharing that number gets the selected icon and the top z-index.
                    if (store.getLocationNumber() == store1.getLocationNumber()) {
                        mMap.addMarker
                                (new MarkerOptions().position(coords).title(store.getLocationName())
                                        .zIndex(Float.MAX_VALUE)
                                        .icon(BitmapDescriptorFactory.fromBitmap(smallMarkerSelected)));

                        // A zero delay still posts the camera move to the main looper, so it runs
                        // after this method returns and all markers have been added.
                        new Handler().postDelayed(() -> {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(coords));
                            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(coords, 15);
                            mMap.animateCamera(zoom);
                        }, 0);

                    } else {
                        mMap.addMarker(new MarkerOptions().position(coords).title(store1.getLocationName())
                                .icon(BitmapDescriptorFactory.fromBitmap(smallMarkerNotSelected)));

                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Without a selection, the details are blanked, a prompt is shown in the name field, and every
     * store gets the unselected pin. The camera then centres on the saved position at zoom 4, a
     * much wider view than the zoom of 15 used for a selected store.
     */
    private void UpdateLocationDetailsWhenLocationDisabled() {
        try {
            mMap.clear();
            location_name.setText("Please select a store.");
            distance.setText("");
            location_address.setText("");
            location_line2.setText("");
            location_fulladdress.setText("");
            for (Store store1 : AppConstants.LocationList) {
                final LatLng coords = new LatLng(Double.parseDouble(store1.getCoordinateX()),
                        Double.parseDouble(store1.getCoordinateY()));

                mMap.addMarker(new MarkerOptions().position(coords).title(store1.getLocationName())
                        .icon(BitmapDescriptorFactory.fromBitmap(smallMarkerNotSelected)));

            }
            String lat = Preferences.getValue_String(getActivity(), "Latitude");
            String lon = Preferences.getValue_String(getActivity(), "Longitude");
            // If the saved position does not parse as numbers, this throws after the markers are
            // already added, so the pins stay but the camera does not move.
            final LatLng coords = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            new Handler().postDelayed(()-> {
                mMap.moveCamera(CameraUpdateFactory.newLatLng(coords));
                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(coords, 4);
                mMap.animateCamera(zoom);
            }, 0);

        } catch (Exception ignored) {}
    }
}
