/*
 * Lets the user choose a delivery point and saves it with a server base path picked from the
 * place's name. The point can come from a district tag loaded from the server, a map tap, a marker
 * drag, the device's location, a saved location or a text search. onCreate wires the views and,
 * when online, loads the service areas and asks for the map. onMapReady sets up location updates
 * and the map listeners. Each of these paths ends in getLocation, which saves the coordinates,
 * reverse-geocodes them and sets service_available, can_place_order and api_base_path. Confirming
 * through tvSelectLocation calls getAppSettings, which saves the server settings and opens
 * LandingActivity; map-dependent paths need onMapReady to have run first.
 */
package com.welleno.foodshahi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welleno.foodshahi.model.AppSettings;
import com.welleno.foodshahi.model.ServiceAreaData;
import com.welleno.foodshahi.model.ServiceAreaResponse;
import com.welleno.foodshahi.rest.ApiService;
import com.welleno.foodshahi.rest.RetrofitClient;
import com.welleno.foodshahi.utils.ConstValues;
import com.welleno.foodshahi.utils.PersistData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs. loadMap checks for null, but the GPS callback, tap, search and
     * saved-location paths call it directly.
     */
    GoogleMap mGoogleMap;
    SupportMapFragment mapFrag;
    /**
     * Built in onMapReady and reused by the my-location button handler and by
     * onRequestPermissionsResult to restart updates.
     */
    LocationRequest mLocationRequest;
    Location mLastLocation;
    FusedLocationProviderClient mFusedLocationClient;
    TextView tvAddress, tvAddressOk, tvMapInfo, tvSelectLocation;
    EditText etSearch;
    /**
     * Holds the last forward-geocode results from geoByLocation; getLocation declares its own
     * local list of the same name.
     */
    List<Address> addresses;
    List<String> names;
    ListView lvLocations;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Gates the tvSelectLocation click. loadMap, the matching branches of getLocation, a null
     * geocoder field or an IOException set it true; getLocation resets it to false whenever an
     * address is found.
     */
    boolean service_available = false;
    /**
     * True only while the district list was reopened from the map through ivSelectNew;
     * onBackPressed then returns to the map instead of finishing.
     */
    boolean showing_dist = false;
    String from = "";
    LinearLayout llSelectDist;
    RelativeLayout rlMapElement;
    TagContainerLayout tlLoc;
    /**
     * Tag labels, added in the same order as serviceAreaDataList, so a tag position indexes the
     * matching area.
     */
    List<String> districts;
    ImageView ivSelectNew;
    ProgressBar skProgress;

    ApiService apiService;

    List<ServiceAreaData> serviceAreaDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Extras are null when the activity starts without any, and then from keeps its empty
        // default.
        if (getIntent().getExtras() != null) {
            from = getIntent().getExtras().getString("from", "");
        }

        tvAddress = findViewById(R.id.tvAddress);
        tvAddressOk = findViewById(R.id.tvAddressOk);
        ivSelectNew = findViewById(R.id.ivSelectNew);
        etSearch = findViewById(R.id.etSearchLocation);
        lvLocations = findViewById(R.id.lvLocations);
        tvMapInfo = findViewById(R.id.tvMapInfo);
        tvSelectLocation = findViewById(R.id.tvSelectLocation);
        tlLoc = findViewById(R.id.tlLoc);
        llSelectDist = findViewById(R.id.llSelectDist);
        rlMapElement = findViewById(R.id.rlMapElement);
        skProgress = findViewById(R.id.skProgress);

        tlLoc.setBackgroundColor(Color.parseColor("#FEFDFB"));
        tlLoc.setGravity(Gravity.CENTER);
        tlLoc.setTagHorizontalPadding(25);

        tlLoc.setTagBorderRadius(15f);
        tlLoc.setTagTextColor(Color.parseColor("#ffffff"));
        tlLoc.setTagBackgroundColor(Color.parseColor("#7e7f7e"));
        tlLoc.setTagBorderColor(Color.parseColor("#191919"));

        // The flag picks the first screen: the district list when it is false, the map when it is
        // true.
        if (ConstValues.got_district){
            llSelectDist.setVisibility(View.GONE);
            rlMapElement.setVisibility(View.VISIBLE);
        } else {
            llSelectDist.setVisibility(View.VISIBLE);
            rlMapElement.setVisibility(View.GONE);
        }

        // Reopens the district list over the map; showing_dist lets the back key return to the map
        // rather than close the activity.
        ivSelectNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showing_dist = true;
                llSelectDist.setVisibility(View.VISIBLE);
                rlMapElement.setVisibility(View.GONE);
            }
        });

        tlLoc.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                Log.d("selected_dist", "name>>> " + text);

                // Sets the base path from the tag text, ignoring case. Any other district name
                // leaves the stored path as it was before loadMap runs.
                if (text.equalsIgnoreCase("rajshahi")) {
                    PersistData.setStringData(MapsActivity.this, ConstValues.api_base_path, "https://food-delivery.example/main_ci/api/");
                } else if (text.equalsIgnoreCase("natore")) {
                    PersistData.setStringData(MapsActivity.this, ConstValues.api_base_path, "https://food-delivery.example/natore/api/");
                } else if (text.equalsIgnoreCase("gopalgonj")) {
                    PersistData.setStringData(MapsActivity.this, ConstValues.api_base_path, "https://food-delivery.example/gopalgonj/api/");
                }

                // Works because getServiceAreas fills districts and serviceAreaDataList in the
                // same order. The lat and lon strings must parse as doubles, or parseDouble throws
                // NumberFormatException.
                loadMap(Double.parseDouble(serviceAreaDataList.get(position).getLat()), Double.parseDouble(serviceAreaDataList.get(position).getLon()));
            }

            @Override
            public void onTagLongClick(final int position, final String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(final int position) {

            }
        });


        tvAddressOk.setVisibility(View.GONE);
        etSearch.setVisibility(View.GONE);

        // Stays hidden until getLocation gets at least one address back from the geocoder.
        tvSelectLocation.setVisibility(View.GONE);
        tvSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("setting_up_api_path", "service_available>>>" + service_available);

                // If the last geocoded point matched no district name, the final else branch
                // leaves the flag false and only this toast appears.
                if (service_available) {

                    // Clears the static client field before getAppSettings asks RetrofitClient for
                    // a client. By this point getLocation or the tag click has already persisted
                    // the chosen base path.
                    RetrofitClient.retrofit = null;
                    skProgress.setVisibility(View.VISIBLE);
                    getAppSettings();

                } else {
                    Toast.makeText(MapsActivity.this, "Service is not available in selected area!", Toast.LENGTH_LONG).show();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only text longer than three characters is searched: "abc" is ignored and "abcd"
                // runs a lookup. Each later keystroke runs another synchronous geocode.
                if (editable.toString().length() > 3) {
                    names = new ArrayList<>();
                    geoByLocation(editable.toString());
                }
            }
        });

        // Returns RESULT_OK with an empty intent. The caller must read the chosen location from
        // the persisted values.
        tvAddressOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


        // When offline, neither the service areas nor the map load, and mFusedLocationClient stays
        // null; onPause checks for that.
        if (ConstValues.isOnline(this)) {

            getServiceAreas();
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFrag.getMapAsync(this);
        } else {
            ConstValues.showNoInternetAlert(MapsActivity.this, true);
        }

    }

    /**
     * Loads the served districts and fills both serviceAreaDataList and the tag labels from a
     * single response.
     */
    private void getServiceAreas() {
        skProgress.setVisibility(View.VISIBLE);
        // Both lists are recreated before the request, so a response always fills empty lists.
        serviceAreaDataList = new ArrayList<>();
        districts = new ArrayList<>();

        // Builds the service only when none exists yet; getAppSettings later replaces it with a
        // fresh one.
        if (apiService == null)
            apiService = RetrofitClient.getClient(this).create(ApiService.class);

        Map<String, String> params = ConstValues.basicParams(MapsActivity.this);
        apiService.getServiceAreas(params).enqueue(new Callback<ServiceAreaResponse>() {
            @Override
            public void onResponse(Call<ServiceAreaResponse> call, Response<ServiceAreaResponse> response) {
                // A null body, as Retrofit gives for a non-success status, leads only to the
                // toast; no tags are shown.
                if (response.body() != null) {
                    Log.d("dev_test_area", "response>>>> " + response.body().getMessage());

                    // The code assumes getData is non-null whenever the body is present.
                    serviceAreaDataList.addAll(response.body().getData());

                    for (int i = 0; i < response.body().getData().size(); i++) {
                        districts.add(response.body().getData().get(i).getName());
                    }

                    // Replaces any existing tags with the full list of names.
                    tlLoc.setTags(districts);
                    skProgress.setVisibility(View.GONE);
                } else {
                    Log.d("dev_test_area", "response>>>> ");
                    Toast.makeText(MapsActivity.this, "Please reopen app and Try again!", Toast.LENGTH_LONG).show();
                }
            }

            // A failure is only logged: the tag list stays empty and the progress bar stays
            // visible.
            @Override
            public void onFailure(Call<ServiceAreaResponse> call, Throwable t) {
                Log.d("dev_test_area", "response>>>> failed  " + t.getMessage());
            }
        });

    }

    /**
     * The marker is added once onMapReady has set mGoogleMap. Selecting
     * a district counts as serviceable before any geocoding runs. getLocation may then change both
     * the flag and the base path.
     */
    private void loadMap(double lat, double lon) {
        // Example: tapping the "natore" tag stores that path and sets this flag. If the geocoded
        // place then matches no name, getLocation resets the path to the first one and the flag to
        // false.
        service_available = true;
        llSelectDist.setVisibility(View.GONE);
        rlMapElement.setVisibility(View.VISIBLE);

        LatLng latLng = new LatLng(lat, lon);

        Log.d("user_saved_lat_lon", "lat22>>>" + lat);
        Log.d("user_saved_lat_lon", "lon22>>>" + lon);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)).draggable(true);
        // The previous marker is not removed here, unlike the other marker paths. A district picked
        // before the map is ready is stored without a marker.
        if (mGoogleMap != null) {
            mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
        }
        getLocation(lat, lon);
    }

    /**
     * Handles fused-location batches. Each batch replaces the marker with the newest fix, geocodes
     * it and recentres the map, which overrides any point the user picked by hand.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            // An empty batch is ignored and the current marker stays.
            if (locationList.size() > 0) {
                //The last location in the list is the newest
                Location location = locationList.get(locationList.size() - 1);
                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());

                mLastLocation = location;
                if (mCurrLocationMarker != null) {
                    mCurrLocationMarker.remove();
                }

                //Place current location marker
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);

                // Runs the synchronous geocode before the marker is added, so the address and base
                // path are updated first.
                getLocation(latLng.latitude, latLng.longitude);

                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)).draggable(true);
                mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);

                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Null when the activity started offline. Stopping updates here keeps the callback from
        // moving the marker while the activity is paused.
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * The single marker the activity tracks. The tap, search, GPS and saved-location paths remove
     * it before adding a replacement.
     */
    Marker mCurrLocationMarker;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Both intervals are 120000 ms, which is two minutes, so updates arrive at most once every
        // two minutes.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(120000); // two minute interval
        mLocationRequest.setFastestInterval(120000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Below API 23, permissions are granted at install time, so updates start without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                mGoogleMap.setMyLocationEnabled(true);
            }
            else {
                //Request Location Permission
                checkLocationPermission();
            }
        }
        else {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            mGoogleMap.setMyLocationEnabled(true);
        }

        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {

                // Either fine or coarse permission is enough. Returning true consumes the click,
                // so the map's own recentre is skipped and the callback moves the camera instead;
                // returning false lets the map apply its default behaviour.
                if (ActivityCompat.checkSelfPermission(MapsActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                    return true;
                }

                return false;
            }
        });

        mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                Log.e("mapDrag", "DragStart : " + marker.getPosition());
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                Log.e("mapDrag", "Drag : " + marker.getPosition());
            }

            // Only the end of a drag is geocoded, which keeps geocoder calls to one per drag.
            @Override
            public void onMarkerDragEnd(Marker marker) {
                Log.e("mapDrag", "DragEnd : " + marker.getPosition());
                getLocation(marker.getPosition().latitude, marker.getPosition().longitude);
            }
        });

        // A tap moves the single marker to the touched point and geocodes that point.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d("map_touch_loc", "lat: " + latLng.latitude);
                Log.d("map_touch_loc", "lat: " + latLng.longitude);

                if (mCurrLocationMarker != null) {
                    mCurrLocationMarker.remove();
                }

                LatLng latLng1 = new LatLng(latLng.latitude, latLng.longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng1);
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)).draggable(true);
                mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 16.0f));
                getLocation(latLng.latitude, latLng.longitude);

            }
        });

        // Restores the saved point only when a latitude is stored and got_district is set. The
        // longitude is assumed stored too, since getLocation always writes both together.
        if (!PersistData.getStringData(MapsActivity.this, ConstValues.user_lat).equals("") && ConstValues.got_district) {
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.remove();
            }

            LatLng latLng = new LatLng(Double.parseDouble(PersistData.getStringData(MapsActivity.this, ConstValues.user_lat)),
                    Double.parseDouble(PersistData.getStringData(MapsActivity.this, ConstValues.user_lon)));

            Log.d("user_saved_lat_lon", "lat>>>" + Double.parseDouble(PersistData.getStringData(MapsActivity.this, ConstValues.user_lat)));
            Log.d("user_saved_lat_lon", "lon>>>" + Double.parseDouble(PersistData.getStringData(MapsActivity.this, ConstValues.user_lon)));

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)).draggable(true);
            mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
            getLocation(Double.parseDouble(PersistData.getStringData(MapsActivity.this, ConstValues.user_lat)),
                    Double.parseDouble(PersistData.getStringData(MapsActivity.this, ConstValues.user_lon)));
        }
    }

    /**
     * Saves the coordinates before geocoding, so the point is kept even if the lookup fails or
     * finds nothing.
     */
    private void getLocation(double latit, double longit) {

        PersistData.setStringData(MapsActivity.this, ConstValues.user_lat, String.valueOf(latit));
        PersistData.setStringData(MapsActivity.this, ConstValues.user_lon, String.valueOf(longit));
        ConstValues.loc_from_map = true;

        tvMapInfo.setText("Zoom map / tap and move marker to set your location");

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // Synchronous reverse geocode asking for at most one result. It may throw IOException,
            // for example when the geocoding service cannot be reached.
            List<Address> addresses = geocoder.getFromLocation(latit, longit, 1);
            // With no address, nothing else changes: the flag, base path, address text and button
            // visibility keep their previous values.
            if (addresses.size() > 0) {
                String full_addr = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String subAdmin = addresses.get(0).getSubAdminArea();
                String area = addresses.get(0).getSubLocality();
                String locality = addresses.get(0).getLocality();
                String countryName = addresses.get(0).getCountryName();
                String zipcode = addresses.get(0).getPostalCode();
                String placeName = addresses.get(0).getFeatureName();

                Log.d("dev_test>>>", full_addr);
                Log.d("dev_test>>>", "city: " + city);
                Log.d("dev_test>>>", "state: " + state);
                Log.d("dev_test>>>", "subAdmin: " + subAdmin);
                Log.d("dev_test>>>", "knownName: " + placeName);
                Log.d("dev_test>>>", "locality: " + locality);

                tvAddress.setText(full_addr);

                // The home address is written only when none is stored yet, so later selections do
                // not overwrite it.
                if(PersistData.getStringData(MapsActivity.this, ConstValues.user_home_address).equals("")){
                    PersistData.setStringData(MapsActivity.this, ConstValues.user_home_address, full_addr);
                }

                // A null sub-admin area is stored as an empty string. The area and locality below
                // are stored as returned, and either may be null.
                if (subAdmin != null){
                    PersistData.setStringData(MapsActivity.this, ConstValues.user_home_district, subAdmin);
                } else {
                    PersistData.setStringData(MapsActivity.this, ConstValues.user_home_district, "");
                }
                PersistData.setStringData(MapsActivity.this, ConstValues.user_home_area, area);

                PersistData.setStringData(MapsActivity.this, ConstValues.user_home_city_gps, locality);

                // Reset here so that only the branches below can set the flag again.
                service_available = false;

                // Prefer the locality, fall back to the feature name
                if(locality != null){
                    if(!locality.equals("")){
                        placeName = locality;
                    }
                }

                // The null checks swap in "unknown" so the contains tests cannot throw. They also
                // mark the area available: for example, a null sub-admin with an unmatched place
                // name reaches the else branch with can_place_order false but the flag still true.
                if (subAdmin == null) {
                    service_available = true;
                    subAdmin = "unknown";
                }

                if (placeName == null) {
                    service_available = true;
                    placeName = "unknown";
                }

                // The first matching group wins, and both placeName (the locality when present)
                // and subAdmin are tested, each against several spellings. toLowerCase uses the
                // default locale.
                if (placeName.toLowerCase().contains("rajshahi")
                        || subAdmin.toLowerCase().contains("rajshahi")
                        || placeName.toLowerCase().contains("রাজশাহী")
                        || subAdmin.toLowerCase().contains("রাজশাহী")) {
                    tvSelectLocation.setVisibility(View.VISIBLE);
                    PersistData.setBooleanData(MapsActivity.this, ConstValues.can_place_order, true);
                    Log.d("setting_up_api_path>> ", "setting rajshahi");
                    PersistData.setStringData(MapsActivity.this, ConstValues.api_base_path, "https://food-delivery.example/main_ci/api/");
                    service_available = true;

                } else if (
                        placeName.toLowerCase().contains("bogura")
                                || subAdmin.toLowerCase().contains("bogura")
                                || placeName.toLowerCase().contains("\u09ac\u0997\u09c1\u09dc\u09be")
                                || subAdmin.toLowerCase().contains("\u09ac\u0997\u09c1\u09dc\u09be")
                                || placeName.toLowerCase().contains("bogra")
                                || subAdmin.toLowerCase().contains("bogra")
                                || placeName.toLowerCase().contains("dhaka")
                                || subAdmin.toLowerCase().contains("dhaka")
                ) {
                    PersistData.setBooleanData(MapsActivity.this, ConstValues.can_place_order, true);
                    Log.d("setting_up_api_path>> ", "setting bogura");
                    PersistData.setStringData(MapsActivity.this, ConstValues.api_base_path, "https://food-delivery.example/bogura/api/");
                    service_available = true;
                    tvSelectLocation.setVisibility(View.VISIBLE);
                } else if (
                        placeName.toLowerCase().contains("natore")
                                || subAdmin.toLowerCase().contains("natore")
                                || placeName.toLowerCase().contains("নাটোর")
                                || subAdmin.toLowerCase().contains("নাটোর")
                ) {
                    PersistData.setBooleanData(MapsActivity.this, ConstValues.can_place_order, true);
                    Log.d("setting_up_api_path>> ", "setting natore");
                    PersistData.setStringData(MapsActivity.this, ConstValues.api_base_path, "https://food-delivery.example/natore/api/");
                    service_available = true;
                    tvSelectLocation.setVisibility(View.VISIBLE);
                } else if (
                        placeName.toLowerCase().contains("gopalgonj")
                                || subAdmin.toLowerCase().contains("gopalganj")
                                || placeName.toLowerCase().contains("গোপালগঞ্জ")
                                || subAdmin.toLowerCase().contains("গোপালগঞ্জ")
                ) {
                    PersistData.setBooleanData(MapsActivity.this, ConstValues.can_place_order, true);
                    Log.d("setting_up_api_path>> ", "setting gopalgonj");
                    PersistData.setStringData(MapsActivity.this, ConstValues.api_base_path, "https://food-delivery.example/gopalgonj/api/");
                    service_available = true;
                    tvSelectLocation.setVisibility(View.VISIBLE);
                } else {
                    PersistData.setBooleanData(MapsActivity.this, ConstValues.can_place_order, false);
                    Log.d("setting_up_api_path>> ", "setting rajshahi");
                    PersistData.setStringData(MapsActivity.this, ConstValues.api_base_path, "https://food-delivery.example/main_ci/api/");
                }

                // Shown whenever any address was found, whether or not it matched. The click
                // handler then checks service_available.
                tvSelectLocation.setVisibility(View.VISIBLE);

            }

        } catch (IOException ex) {
            // The coordinates are already saved and the address text is unchanged; the point is
            // treated as serviceable.
            ex.printStackTrace();
            service_available = true;
        }
    }

    /**
     * Asks only for fine location and does nothing if it is already granted. The result arrives in
     * onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MapsActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Only reached from onMapReady's request path, so mGoogleMap and mLocationRequest are already
     * set. On a grant it starts updates the same way onMapReady does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, start the
                    // location-related task.
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                        mGoogleMap.setMyLocationEnabled(true);
                    }
                } else {
                    // permission denied
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Forward-geocodes the search text, asking for up to three matches but using only the first.
     * It then moves the marker there and passes the point to getLocation.
     */
    private void geoByLocation(String searchText) {
        Log.d("geo_location>>>", "method called>>>" + searchText);
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocationName(searchText, 3);
            if (addresses.size() > 0) {
                Address addr = addresses.get(0);
                Log.d("geo_location>>>", "result>>>" + addresses);
                Log.d("geo_location>>>", "result22>>>" + addr);

                Log.d("geo_location>>>", "latitude>>>" + addr.getLatitude());
                Log.d("geo_location>>>", "latitude>>>" + addr.getLongitude());

                if (mCurrLocationMarker != null) {
                    mCurrLocationMarker.remove();
                }

                LatLng latLng = new LatLng(addr.getLatitude(), addr.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)).draggable(true);
                mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
                getLocation(addr.getLatitude(), addr.getLongitude());
            }
        } catch (Exception ex) {
            // Catches every exception, including IOException from the geocoder and a null result
            // list, and only logs it; the map and stored values stay unchanged.
            Log.d("geo_location>>", "exception: " + ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Example: if the activity opened on the district list because got_district was false,
        // showing_dist is false, so back closes the activity. Only a list reopened from the map
        // falls back to the map.
        if(!(llSelectDist.getVisibility() == View.VISIBLE && showing_dist)){
            finish();
            super.onBackPressed();
        } else{
            showing_dist = false;
            llSelectDist.setVisibility(View.GONE);
            rlMapElement.setVisibility(View.VISIBLE);
        }
    }

    private void getAppSettings(){
        // Builds a new service on each call, after the click handler has cleared
        // RetrofitClient.retrofit.
        apiService = RetrofitClient.getClient(this).create(ApiService.class);

        apiService.getAppSettings().enqueue(new Callback<AppSettings>() {
            @Override
            public void onResponse(Call<AppSettings> call, Response<AppSettings> response) {

                // A null body does nothing, so the user stays on this screen.
                if (response.body() != null) {
                    Log.d("setting_up_api_path", "appSettings>>>" + response.body().getMessage());

                    // getData is assumed non-null. Each setting is persisted for later screens
                    // before navigating.
                    PersistData.setIntData(MapsActivity.this, ConstValues.shipping_cost, response.body().getData().getDeliveryFee());
                    PersistData.setStringData(MapsActivity.this, ConstValues.company_name, response.body().getData().getCompanyName());
                    PersistData.setStringData(MapsActivity.this, ConstValues.company_address, response.body().getData().getCompanyAddress());
                    PersistData.setStringData(MapsActivity.this, ConstValues.company_email, response.body().getData().getCompanyEmail());
                    PersistData.setStringData(MapsActivity.this, ConstValues.company_phone, response.body().getData().getCompanyPhone());
                    PersistData.setStringData(MapsActivity.this, ConstValues.currency_symbol, response.body().getData().getCurrency());
                    PersistData.setStringData(MapsActivity.this, ConstValues.current_trending_text, response.body().getData().getCurrentTrendingText());
                    PersistData.setStringData(MapsActivity.this, ConstValues.global_banner_url, response.body().getData().getGlobal_banner_url());
                    PersistData.setStringData(MapsActivity.this, ConstValues.receiving_global_order, response.body().getData().getReceiving_global_order());

                    skProgress.setVisibility(View.GONE);
                    Intent intent = new Intent(MapsActivity.this, LandingActivity.class);
                    // Starts LandingActivity with NEW_TASK and CLEAR_TOP, then finishes this
                    // activity, so back does not return to the map.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MapsActivity.this.startActivity(intent);
                    MapsActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<AppSettings> call, Throwable t) {
                // On failure only the shipping cost is reset to zero; there is no navigation and
                // the progress bar stays visible.
                PersistData.setIntData(MapsActivity.this, ConstValues.shipping_cost, 0);
            }
        });
    }
}
