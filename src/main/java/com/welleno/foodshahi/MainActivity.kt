/*
 * Serves as the app's launch screen and decides which server the rest of the app talks to.
 * onCreate reads the launch extras and any deep link. onStart checks the location permission and
 * GPS, then reads the fused last-known location, and getAddress reverse-geocodes it to pick an
 * api_base_path that is stored in PersistData. That stored path gates a chain of asynchronous
 * calls, each started from the previous callback: saveDeviceInfo, then getAppSettings, then
 * changeActivity, which may call getRestaurantInfoById. MapsActivity is opened when no district
 * can be resolved. map_called and ConstValues.loc_from_map keep that screen from being stacked,
 * and they move the follow-up work from onStart to onResume.
 */
package com.welleno.foodshahi

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.welleno.foodshahi.model.AppSettings
import com.welleno.foodshahi.model.SaveDeviceInfo
import com.welleno.foodshahi.model.restaurant.ResDetailsResponse
import com.welleno.foodshahi.model.user.UpdateAddressResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.LocationTracker
import com.welleno.foodshahi.utils.PersistData

import java.io.IOException
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {

    /**
     * Flipped by saveDeviceInfo when registration begins, and given the grow animation on the
     * first tick of changeActivity's timer.
     */
    var ivLogo: ImageView? = null
    private var locationManager: LocationManager? = null
    /**
     * Assigned only in changeActivity's branch for the case with no "welcome" preference,
     * immediately before it is passed to startActivity, so it is never read unset.
     */
    lateinit var nextIntent: Intent
    /**
     * Built lazily by whichever network method runs first and reused by the others, so every
     * request in this screen goes through the same service instance from RetrofitClient.
     */
    internal var apiInterface: ApiService? = null
    /**
     * One-shot flag: the countdown's first tick starts the logo and text animations and clears it.
     * A second countdown, such as the one after a failed restaurant lookup, therefore doesn't
     * restart them.
     */
    var activeAnim = true
    /**
     * Created together with fusedLocationClient. getLastLocation falls back on it when the fused
     * lookup yields nothing, and onPause stops its listener.
     */
    var locationTracker: LocationTracker? = null
    private val sUINTERVAL: Long = 2000
    private val sFINTERVAL: Long = 2000
    private var mLocationManager: LocationManager? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocation: Location? = null
    lateinit var mGoogleApiClient: GoogleApiClient
    /**
     * Null until onStart or a granted permission result assigns it. getLastLocation dereferences
     * it with !!, so it may only run after one of those assignments.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null

    /**
     * Declared lateinit, but onCreate assigns it on every branch, using an empty string when the
     * extra is missing, so later reads cannot throw.
     */
    lateinit var url: String
    /**
     * Chooses the next screen in changeActivity. Only the value "notification" leads somewhere
     * other than LandingActivity.
     */
    lateinit var type: String

    /**
     * Holds the first deep-link path segment. Together with d_id, the value "res" sends
     * changeActivity to the restaurant lookup instead of normal routing.
     */
    var d_type: String? = ""
    /**
     * Holds the second deep-link path segment and stays empty when the link has only one segment.
     * It is cleared with d_type when the restaurant lookup fails, so the retry routes normally.
     */
    var d_id = ""

    /**
     * Only touched when the restaurant lookup fails, where it is hidden.
     */
    internal var spinKitView: ProgressBar? = null

    /**
     * Set before each MapsActivity launch from the location flow, so repeated callbacks in this
     * instance open the map at most once. The empty-result and IOException paths in getAddress,
     * and showLocationNeedPopup, open the map without checking it.
     */
    var map_called = false

    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        // Hides the status bar for the splash screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)

        ivLogo = findViewById<View>(R.id.ivLogo) as ImageView
        spinKitView = findViewById<View>(R.id.skProgress) as ProgressBar
        Log.d(ConstValues.in_app_logs, "discount_amount " + "Your have received 10% discount with this coupon code. Your payable amount is 900"
            .substring("Your have received 10% discount with this coupon code. Your payable amount is 900".lastIndexOf("Your payable amount is "), 81))

        // Reads each extra on its own. A missing bundle or a missing key yields an empty string,
        // so launching with extras {type: "notification"} gives url "" and type "notification".
        if (intent.getExtras() != null)
        {
            if (intent.getExtras()!!.containsKey("url"))
            {
                Log.d("temp_data", "url " + intent.getExtras()!!.getString("url"))
                // Bundle.getString with a default returns "" when the key is absent or mapped to
                // null, so the result is never null.
                url = intent.getExtras()!!.getString("url", "").toString()
            }
            else
            {
                url = ""
            }

            if (intent.getExtras()!!.containsKey("type"))
            {
                Log.d("temp_data", "type " + intent.getExtras()!!.getString("type"))
                type = intent.getExtras()!!.getString("type", "").toString()
            }
            else
            {
                type = ""
            }
        }
        else
        {
            url = ""
            type = ""
        }


        // handle deep link
        if (intent.data != null)
        {
            // Deep links are parsed only when the host matches the literal below. For a link whose
            // path is /res/42, segment 0 gives d_type "res" and segment 1 gives d_id "42".
            val data: Uri = intent.data!!
            val host : String = data.host!!
            Log.d(ConstValues.in_app_logs, "deep_link_host: " + host)

            if (!TextUtils.isEmpty(host) && host=="orders.example")
            {
                val segs = data.pathSegments
                // An empty path leaves both deep-link fields at their initial empty values.
                if (segs.isNotEmpty())
                {
                    d_type = segs.get(0)
                    Log.d(ConstValues.in_app_logs, "deep_link_type: " + d_type)

                    if (segs.size > 1)
                    {
                        d_id = segs.get(1)
                        Log.d(ConstValues.in_app_logs, "deep_link_id: " + d_id)
                    }
                }
            }
        }
    }


    @SuppressLint("MissingPermission")
    override fun onStart()
    {
        super.onStart()
        // Back from the map, onResume registers the device with the place picked there.
        if (ConstValues.loc_from_map)
            return
        // Runtime permissions exist only above API 22. Older devices were granted location at
        // install time, so they go straight to the GPS check.
        if (VERSION.SDK_INT > VERSION_CODES.LOLLIPOP_MR1)
        {
            // Only the fine-location permission is tested here. That is also the first entry
            // requested in requestForSpecificPermission.
            if (!checkIfAlreadyhavePermission())
            {
                // Non-cancelable, so the user must choose. OK raises the system request, whose
                // answer arrives in onRequestPermissionsResult under code 101. Cancel closes the
                // app.
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Location Permission Required!")
                    .setMessage("To show nearest restaurants based on your location, \nyou need to accept Location Permission. Your location only will be used to fetch restaurants only.")
                    .setPositiveButton(android.R.string.ok) { _, _ -> requestForSpecificPermission() }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> finish() }
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
            } else if ((getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                locationTracker = LocationTracker(this)
                getLastLocation()
            } else {
                // onStart runs again when the user comes back from the settings screen opened by
                // this alert, so the GPS check is repeated then.
                showGPSDisabledAlertToUser()
            }
        } else if ((getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            locationTracker = LocationTracker(this@MainActivity)
            getLastLocation()
        } else {
            showGPSDisabledAlertToUser()
        }
    }


    /**
     * Enable opens the system location settings, and the check repeats in onStart on return.
     * Cancel dismisses the alert and finishes the activity.
     */
    private fun showGPSDisabledAlertToUser()
    {
        val builder: AlertDialog.Builder
        // On API 21 and above the dialog uses the device-default light theme without an action
        // bar. Older devices get the plain builder.
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP)
        {
            builder = AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
        }
        else
        {
            builder = AlertDialog.Builder(this)
        }
        builder.setTitle("GPS is off")
                .setMessage("You need to turn on device GPS!")
                .setPositiveButton("Enable GPS") { dialog, which -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                .setNegativeButton("Cancel")
                { dialog, which ->
                    dialog.dismiss()
                    finish()
                }
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
    }


    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        // The fused last location is a cached fix and can be null when the device has none. The
        // listener is scoped to this activity, so it is dropped when the activity stops.
        Log.d("location_update", "method called")
        fusedLocationClient!!.lastLocation
                .addOnCompleteListener(this) {task ->
                    if (task.isSuccessful && task.result != null)
                    {
                        Log.d(ConstValues.in_app_logs, "latitude: " + task.result!!.latitude)
                        Log.d(ConstValues.in_app_logs, "longitude: " + task.result!!.longitude)
                        // Coordinates are stored before geocoding because setUserHomeAddress later
                        // sends these stored values with the address.
                        PersistData.setStringData(this, ConstValues.user_lat, task.result!!.latitude.toString())
                        PersistData.setStringData(this, ConstValues.user_lon, task.result!!.longitude.toString())

                        getAddress(task.result!!.latitude, task.result!!.longitude)
                    }
                    else
                    {
                        Log.d(ConstValues.in_app_logs, "No location detected")

                        // Computed before the branches run because the map branch sets map_called.
                        // It is true when one of the next two branches will either register the
                        // device or open the map. Example: no saved base path, loc_from_map false,
                        // map_called false gives true and opens the map. The same state with
                        // map_called already true gives false and falls through to the tracker
                        // check.
                        val routed = PersistData.getStringData(this@MainActivity, ConstValues.api_base_path) != "" || (!ConstValues.loc_from_map && !map_called)
                        if (PersistData.getStringData(this@MainActivity, ConstValues.api_base_path) != "")
                        {
                            saveDeviceInfo()
                        }
                        else if (!ConstValues.loc_from_map && !map_called)
                        {
                            map_called = true
                            val intent = Intent(this@MainActivity, MapsActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("from", "main")
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }

                        // These writes run in every no-location case, after the branch above has
                        // started its asynchronous work. The cleared coordinates are what a later
                        // setUserHomeAddress would send.
                        ConstValues.showToast(this, "Unable to detect your location.")
                        PersistData.setBooleanData(this@MainActivity, ConstValues.can_place_order, true)
                        PersistData.setStringData(this@MainActivity, ConstValues.user_lat, "")
                        PersistData.setStringData(this@MainActivity, ConstValues.user_lon, "")
                        PersistData.setStringData(this@MainActivity, ConstValues.user_home_city_gps, "")

                        Log.d(ConstValues.in_app_logs, "No location detected")

                        // When the branch above neither registered nor opened the map, a tracker
                        // that cannot locate shows its settings alert, or the device is registered.
                        if (!routed)
                        {
                            // locationTracker is assigned together with fusedLocationClient before
                            // getLastLocation is called, so it is set here. If the tracker has no
                            // provider, its own settings alert is shown; otherwise registration
                            // goes ahead with whatever base path is stored.
                            if (!locationTracker!!.canGetLocation())
                                locationTracker!!.showSettingsAlert()
                            else
                                saveDeviceInfo()
                        }
                    }
                }
    }
    /**
     * Removes fused updates only when both the client and a callback exist. With either missing it
     * does nothing.
     */
    private fun stopLocationUpdates()
    {
        if (fusedLocationClient != null && locationCallback != null)
        {
            fusedLocationClient!!.removeLocationUpdates(locationCallback!!)
        }
    }

    /**
     * Stops both location sources whenever the screen leaves the foreground, including while
     * MapsActivity or a settings screen is in front.
     */
    override fun onPause() {
        super.onPause()
        stopLocationUpdates()

        if (locationTracker != null)
            locationTracker!!.stopListener()
    }


    /**
     * Entry to the network chain. Without a stored base path nothing is sent, and the user is
     * asked to pick a location on the map instead.
     */
    fun saveDeviceInfo()
    {
        if (PersistData.getStringData(this, ConstValues.api_base_path)!="")
        {
            // Visual cue on the logo that registration has begun.
            ConstValues.flipHor(ivLogo)
            if (apiInterface == null)
                apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)

            val call = apiInterface!!.saveDeviceInfo(ConstValues.basicParams(this@MainActivity))
            // Both callbacks continue to getAppSettings, so a failed registration never blocks the
            // app from moving on.
            call.enqueue(object : Callback<SaveDeviceInfo> {
                override fun onResponse(call: Call<SaveDeviceInfo>, response: Response<SaveDeviceInfo>)
                {
                    // Any HTTP response, including an error code, or a failure moves on to
                    // loading app settings. Device info is always sent before settings.
                    Log.d(ConstValues.in_app_logs, "SaveDeviceInfo " + response.code())

                    getAppSettings()
                }

                override fun onFailure(call: Call<SaveDeviceInfo>, t: Throwable)
                {
                    getAppSettings()
                }
            })
        }
        else
        {
            showLocationNeedPopup()
        }
    }

    /**
     * Refreshes the cached company and delivery settings, then always calls changeActivity exactly
     * once, whether the call succeeds, returns an error or fails.
     */
    private fun getAppSettings()
    {
        if (apiInterface == null)
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)

        val call = apiInterface!!.getAppSettings()
        call.enqueue(object : Callback<AppSettings> {
            override fun onResponse(call: Call<AppSettings>, response: Response<AppSettings>) {

                // A null body, for example on an error status, leaves the previously stored
                // settings untouched.
                if (response.body() != null)
                {
                    PersistData.setIntData(this@MainActivity, ConstValues.shipping_cost, response.body()!!.data.deliveryFee.toInt())
                    PersistData.setStringData(this@MainActivity, ConstValues.company_name, response.body()!!.data.companyName)
                    PersistData.setStringData(this@MainActivity, ConstValues.company_address, response.body()!!.data.companyAddress)
                    PersistData.setStringData(this@MainActivity, ConstValues.company_email, response.body()!!.data.companyEmail)
                    PersistData.setStringData(this@MainActivity, ConstValues.company_phone, response.body()!!.data.companyPhone)
                    PersistData.setStringData(this@MainActivity, ConstValues.currency_symbol, response.body()!!.data.currency)
                    PersistData.setStringData(this@MainActivity, ConstValues.current_trending_text, response.body()!!.data.currentTrendingText)
                    PersistData.setStringData(this@MainActivity, ConstValues.global_banner_url, response.body()!!.data.global_banner_url)
                    PersistData.setStringData(this@MainActivity, ConstValues.receiving_global_order, response.body()!!.data.receiving_global_order)

                    Log.d(ConstValues.in_app_logs, "AppSettings " + response.body()!!.data.deliveryFee)
                }

                changeActivity()
            }

            override fun onFailure(call: Call<AppSettings>, t: Throwable)
            {
                // Only the shipping cost is reset on a network failure. The other settings keep
                // their last stored values.
                PersistData.setIntData(this@MainActivity, ConstValues.shipping_cost, 0)
                changeActivity()
            }
        })
    }

    private fun getAppSettingsForLoc()
    {
        if (apiInterface == null)
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)

        val call = apiInterface!!.getAppSettings()
        call.enqueue(object : Callback<AppSettings> {
            override fun onResponse(call: Call<AppSettings>, response: Response<AppSettings>) {

                if (response.body() != null)
                {
                    if (response.body()!!.data.lat != null)
                    {
                        if (response.body()!!.data.lat != "")
                        {
                            PersistData.setBooleanData(this@MainActivity, ConstValues.previous_loc, true)
                        }
                    }
                }

                changeActivity()
            }

            override fun onFailure(call: Call<AppSettings>, t: Throwable)
            {
                PersistData.setIntData(this@MainActivity, ConstValues.shipping_cost, 0)
                changeActivity()
            }
        })
    }

    /**
     * Reverse-geocodes one result and stores the district, address, city and area. It then chooses
     * the server base path, either from the stored foodshahi_id or by matching place names, and
     * continues to saveDeviceInfo. When no usable district is found, it opens MapsActivity
     * instead.
     */
    fun getAddress(lat: Double, lng: Double) {

        // Cleared first so that a failed or partial lookup leaves no district from an earlier run.
        PersistData.setStringData(this, ConstValues.user_home_district, "")

        val geocoder: Geocoder
        val addresses: List<Address>?
        geocoder = Geocoder(this, Locale.getDefault())
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1)
            Log.d("IGA", "in_app_logs Address" + addresses)
            if (addresses!!.size > 0) {
                val address = addresses[0]
                Log.d("IGA", "in_app_logs Address locality " + addresses[0].featureName)

                // With neither a locality nor a feature name there is no city to store, so the
                // district is treated as unknown and the map is offered once.
                if (address.locality == null && address.featureName==null)
                {
                    ConstValues.got_district = false

                    if (!ConstValues.loc_from_map && !map_called)
                    {
                        map_called = true
                        val intent = Intent(this@MainActivity, MapsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("from", "main")
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
                else if (address.subAdminArea == null)
                {
                    ConstValues.got_district = false

                    if (!ConstValues.loc_from_map && !map_called)
                    {
                        map_called = true
                        val intent = Intent(this@MainActivity, MapsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("from", "main")
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
                else
                {
                    // Falls back to the feature name. The first branch already excludes the case
                    // where both are null, so this value is non-null.
                    val locality : String = if (address.locality != null)
                        addresses[0].locality
                    else
                        addresses[0].featureName

                    // Built only for the log line below and not stored.
                    var addressLog = address.getAddressLine(0)

                    addressLog += "\n" + address.countryName
                    addressLog += "\n" + address.countryCode
                    addressLog += "\n" + address.adminArea
                    addressLog += "\n" + address.postalCode
                    addressLog += "\n" + address.subAdminArea
                    addressLog += "\n" + locality
                    addressLog += "\n" + address.subThoroughfare
                    addressLog += "\n" + address.subLocality

                    Log.d("IGA", "in_app_logs Address" + addressLog)

                    // Normalises the district by removing the word "District", all spaces and
                    // commas. Example: "Bogura District" becomes "Bogura", and "Chapai Nawabganj"
                    // becomes "ChapaiNawabganj".
                    PersistData.setStringData(this, ConstValues.user_home_district, address.subAdminArea.replace("District","").replace(" ","").replace(",",""))

                    PersistData.setStringData(this, ConstValues.user_home_address_gps, address.getAddressLine(0))
                    PersistData.setStringData(this, ConstValues.user_home_city_gps, locality)

                    Log.d("main_activity_loc", "address>>>"+PersistData.getStringData(this, ConstValues.user_home_address))

                    // A logged-in user with no saved home address gets the geocoded address sent
                    // to the server. It is sent only if a base path was stored before this run,
                    // because the path is chosen below this point.
                    if (PersistData.getBooleanData(this, ConstValues.user_login_state))
                    {
                        if (PersistData.getStringData(this, ConstValues.user_home_address) == "" && PersistData.getStringData(this, ConstValues.api_base_path) != "")
                            setUserHomeAddress(address.getAddressLine(0))
                    }

                    // The area is always overwritten, with an empty string when the geocoder has
                    // no sub-locality.
                    if (address.subLocality != null)
                    {
                        PersistData.setStringData(this, ConstValues.user_home_area, address.subLocality)
                    }
                    else
                    {
                        PersistData.setStringData(this, ConstValues.user_home_area, "")
                    }


                    Log.d("dev_test_1", "foodshahi_id: " + PersistData.getStringData(this, ConstValues.foodshahi_id))
                    // A stored foodshahi_id takes precedence over the place-name matching, so
                    // these two ids pin the server whatever the geocoder returns.
                    if (PersistData.getStringData(this, ConstValues.foodshahi_id) == "FS_0001")
                    {
                        Log.d("dev_test_1", "setting path for member rajshahi")
                        PersistData.setStringData(this, ConstValues.api_base_path, "https://orders.example/app_ci/api/")
                        PersistData.setBooleanData(this, ConstValues.can_place_order, true)

                        // Each successful match takes the same step: register when online,
                        // otherwise show the retry alert, which can resume the chain.
                        if (internetAvailable())
                            saveDeviceInfo()
                        else
                            showNoInternetAlert()
                    }
                    else if (PersistData.getStringData(this, ConstValues.foodshahi_id) == "FS_0002")
                    {
                        Log.d("dev_test_1", "setting path for member bogura")
                        PersistData.setStringData(this, ConstValues.api_base_path, "https://orders.example/bogura/api/")
                        PersistData.setBooleanData(this, ConstValues.can_place_order, true)

                        if (internetAvailable())
                            saveDeviceInfo()
                        else
                            showNoInternetAlert()
                    }
                    else if (locality.toLowerCase().contains("rajshahi") || address.subAdminArea.toLowerCase().contains("rajshahi") || locality.toLowerCase().contains("\u09b0\u09be\u099c\u09b6\u09be\u09b9\u09c0") || address.subAdminArea.toLowerCase().contains("\u09b0\u09be\u099c\u09b6\u09be\u09b9\u09c0"))
                    {
                        ConstValues.got_district = true
                        PersistData.setBooleanData(this, ConstValues.can_place_order, true)
                        Log.d("dev_test_1", "setting path for locality rajshahi")
                        PersistData.setStringData(this, ConstValues.api_base_path, "https://orders.example/app_ci/api/")

                        if (internetAvailable())
                            saveDeviceInfo()
                        else
                            showNoInternetAlert()
                    }
                    else if (locality.contains("bogura") || address.subAdminArea.toLowerCase().contains("bogura") || locality.contains("\u09ac\u0997\u09c1\u09dc\u09be") || address.subAdminArea.toLowerCase().contains("\u09ac\u0997\u09c1\u09dc\u09be") || locality.contains("bogra") || address.subAdminArea.toLowerCase().contains("bogra") || locality.contains("dhaka") || address.subAdminArea.toLowerCase().contains("dhaka"))
                    {
                        ConstValues.got_district = true
                        PersistData.setBooleanData(this, ConstValues.can_place_order, true)
                        Log.d("dev_test_1", "setting path for locality bogura")
                        PersistData.setStringData(this, ConstValues.api_base_path, "https://orders.example/bogura/api/")

                        if (internetAvailable())
                            saveDeviceInfo()
                        else
                            showNoInternetAlert()
                    }
                    else if (locality.contains("natore") || address.subAdminArea.toLowerCase().contains("natore") || locality.contains("\u09a8\u09be\u099f\u09cb\u09b0") || address.subAdminArea.toLowerCase().contains("\u09a8\u09be\u099f\u09cb\u09b0"))
                    {
                        ConstValues.got_district = true
                        PersistData.setBooleanData(this, ConstValues.can_place_order, true)
                        Log.d("dev_test_1", "setting path for locality natore")
                        PersistData.setStringData(this, ConstValues.api_base_path, "https://orders.example/natore/api/")

                        if (internetAvailable())
                            saveDeviceInfo()
                        else
                            showNoInternetAlert()
                    }
                    else if (locality.contains("gopalgonj") || address.subAdminArea.toLowerCase().contains("gopalganj") || locality.contains("\u0997\u09cb\u09aa\u09be\u09b2\u0997\u099e\u09cd\u099c") || address.subAdminArea.toLowerCase().contains("\u0997\u09cb\u09aa\u09be\u09b2\u0997\u099e\u09cd\u099c"))
                    {
                        ConstValues.got_district = true
                        PersistData.setBooleanData(this, ConstValues.can_place_order, true)
                        Log.d("dev_test_1", "setting path for locality natore")
                        PersistData.setStringData(this, ConstValues.api_base_path, "https://orders.example/gopalgonj/api/")

                        if (internetAvailable())
                            saveDeviceInfo()
                        else
                            showNoInternetAlert()
                    }
                    else
                    {
                        // No known district matched. With a non-empty locality, a base path saved
                        // on an earlier run is reused. With no saved path, the map is opened once.
                        if (locality != "")
                        {
                            ConstValues.got_district = false

                            if (PersistData.getStringData(this@MainActivity, ConstValues.api_base_path) == "")
                            {
                                ConstValues.got_district = false

                                if (!ConstValues.loc_from_map && !map_called)
                                {
                                    map_called = true
                                    val intent = Intent(this@MainActivity, MapsActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("from", "main")
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }
                            }
                            else
                                saveDeviceInfo()
                        }
                        else
                        {
                            // A locality of exactly "" gets the default server and continues like
                            // a match.
                            PersistData.setStringData(this, ConstValues.api_base_path, "https://orders.example/app_ci/api/")
                            PersistData.setBooleanData(this, ConstValues.can_place_order, true)

                            if (internetAvailable())
                                saveDeviceInfo()
                            else
                                showNoInternetAlert()
                        }
                    }
                }
            }
            else
            {
                // With an empty result list, the map is opened without checking map_called.
                map_called = true
                val intent = Intent(this@MainActivity, MapsActivity::class.java)
                val bundle = Bundle()
                bundle.putString("from", "main")
                intent.putExtras(bundle)
                startActivity(intent)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()

            map_called = true
            val intent = Intent(this@MainActivity, MapsActivity::class.java)
            val bundle = Bundle()
            bundle.putString("from", "main")
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun showLocalityAlert()
    {
        val dialog = AlertDialog.Builder(this)
        dialog.setIcon(R.mipmap.ic_launcher)
        dialog.setCancelable(false)
        dialog.setTitle("Select your locality:-")
        val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice)
        arrayAdapter.add("Bogura")
        arrayAdapter.add("Rajshahi")
        dialog.setAdapter(arrayAdapter) { dialogInterface: DialogInterface?, pos: Int ->
            Log.d("dev_test", "selected>>>" + pos)

            if (pos == 0)
            {
                Log.d("dev_test", "selected>>> bogura")
                PersistData.setStringData(this@MainActivity, ConstValues.api_base_path, "https://orders.example/bogura/api/")}
            else
            {
                Log.d("dev_test", "selected>>> rajshahi")
                PersistData.setStringData(this@MainActivity, ConstValues.api_base_path, "https://orders.example/app_ci/api/")
            }

            PersistData.setBooleanData(this, ConstValues.can_place_order, true)
            PersistData.setStringData(this@MainActivity, ConstValues.user_lat, "")
            PersistData.setStringData(this@MainActivity, ConstValues.user_lon, "")
            PersistData.setStringData(this@MainActivity, ConstValues.user_home_city_gps, "")

            Log.d("dev_test", "selected>>> api call")
            if (internetAvailable())
            {
                if (PersistData.getStringData(this@MainActivity, ConstValues.api_base_path)=="")
                    showLocationNeedPopup()
                else
                {
                    setUserHomeAddress(PersistData.getStringData(this@MainActivity, ConstValues.user_home_address))
                    saveDeviceInfo()
                }
            }
            else
                showNoInternetAlert()
        }
        dialog.show()
    }

    /**
     * Fire-and-forget: callers don't wait for it, and saveDeviceInfo usually runs alongside it. It
     * sends the stored user id and coordinates with the given address.
     */
    private fun setUserHomeAddress(address : String)
    {
        Log.d(ConstValues.in_app_logs, "UpdateAddressResponse address: " + address)

        if (apiInterface == null)
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)

        val call = apiInterface!!.updateUserAddress(ConstValues.basicParams(this@MainActivity),
                PersistData.getStringData(this@MainActivity, ConstValues.user_id), address,
                PersistData.getStringData(this, ConstValues.user_lat), PersistData.getStringData(this, ConstValues.user_lon))

        call.enqueue(object : Callback<UpdateAddressResponse> {
            override fun onResponse(call: Call<UpdateAddressResponse>, response: Response<UpdateAddressResponse>)
            {
                // The address is saved locally only when the reply's type, lowercased, is
                // "success" (so "SUCCESS" counts). Any other reply or a null body leaves the
                // stored address unchanged.
                if (response.body() != null)
                {
                    if (response.body()!!.type.toLowerCase() == "success")
                    {
                        PersistData.setStringData(this@MainActivity, ConstValues.user_home_address, address)
                    }
                }
            }

            override fun onFailure(call: Call<UpdateAddressResponse>, t: Throwable)
            {
                Log.d(ConstValues.in_app_logs, "UpdateAddressResponse " + t.message)
                // A network failure still stores the address locally, so a later check for an
                // empty home address treats it as set.
                PersistData.setStringData(this@MainActivity, ConstValues.user_home_address, address)
            }
        })
    }


    /**
     * Returns true only for a granted fine-location permission. Coarse alone does not count.
     */
    private fun checkIfAlreadyhavePermission(): Boolean
    {
        val result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        return result == PackageManager.PERMISSION_GRANTED
    }

    private fun requestForSpecificPermission()
    {
        // Request code 101 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 101)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        when (requestCode)
        {
            // an interrupted request delivers empty results
            101 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                locationTracker = LocationTracker(this)
                getLastLocation()
            }
            else
            {
                // On denial the chain goes no further from here. The alert appears only when the
                // device is also offline.
                ConstValues.showToast(this, "Can't access your location")
                if (!internetAvailable())
                {
                    showNoInternetAlert()
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Runs a 600 ms countdown that ticks every 150 ms. The first tick starts the logo and text
     * animations, and onFinish picks the next screen. Every network path in this screen ends by
     * calling it.
     */
    private fun changeActivity()
    {
        object : CountDownTimer(600, 150) {
            override fun onTick(l: Long) {
                if (activeAnim) {
                    val animation = AnimationUtils.loadAnimation(this@MainActivity, R.anim.middle_grow)
                    val animation1 = AnimationUtils.loadAnimation(this@MainActivity, R.anim.bottom_up)

                    ivLogo!!.setAnimation(animation)
                    (findViewById<View>(R.id.tvText) as TextView).setAnimation(animation1)

                    activeAnim = false
                }
            }

            override fun onFinish() {

                // A deep link to a restaurant with an id takes priority over the welcome flag and
                // the launch type.
                if (d_type == "res" && d_id != "")
                {
                    getRestaurantInfoById()
                }
                else
                {
                    // The "welcome" key in the "localData" preferences is only tested for
                    // presence. When present, the launch type is ignored.
                    val appSharedPref = getSharedPreferences("localData", Context.MODE_PRIVATE)
                    // MainActivity finishes after starting the next screen.
                    if (appSharedPref.contains("welcome")) {
                        val i = Intent(this@MainActivity, LandingActivity::class.java)
                        startActivity(i)
                        finish()
                    } else {
                        // Both "restaurant" and any other value lead to LandingActivity. Only
                        // "notification" opens a different screen.
                        if (type == "notification")
                        {
                            nextIntent = Intent(this@MainActivity, NotificationActivity::class.java)

                        } else if (type == "restaurant")
                        {
                            nextIntent = Intent(this@MainActivity, LandingActivity::class.java)
                        } else {
                            nextIntent = Intent(this@MainActivity, LandingActivity::class.java)
                        }

                        startActivity(nextIntent)
                        finish()
                    }
                }
            }
        }.start()
    }

    /**
     * Looks up the deep-linked restaurant with the base params plus user_id and restaurant_id. On
     * success it opens RestaurantDetails and finishes. On failure it falls back to normal routing.
     */
    private fun getRestaurantInfoById()
    {
        if (apiInterface == null)
            apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)

        val mParams: MutableMap<String, String?> = ConstValues.basicParams(this)
        mParams["user_id"] = PersistData.getStringData(this@MainActivity, ConstValues.user_id)
        mParams["restaurant_id"] = d_id

        val call: Call<ResDetailsResponse> = apiInterface!!.getRestaurantInfoById(mParams)
        call.enqueue(object : Callback<ResDetailsResponse> {
            override fun onResponse(call: Call<ResDetailsResponse>, response: Response<ResDetailsResponse>) {

                // An error reply goes the failure's way.
                val restaurantInfo = response.body()?.data ?: return onFailure(call, IOException("HTTP " + response.code()))

                if (restaurantInfo!=null)
                {
                    // Joins category names with commas and no spaces. Example: categories "Pizza"
                    // and "Burger" give "Pizza,Burger". An empty list gives "".
                    var cList = ""
                    for (i in 0 until restaurantInfo.categoryList.size)
                    {
                        if (cList.isNotEmpty())
                            cList += ","
                        cList += restaurantInfo.categoryList.get(i).categoryName
                    }

                    val intent = Intent(this@MainActivity, RestaurantDetails::class.java)
                    val bundle = Bundle()
                    bundle.putString("res_id", d_id)
                    bundle.putString("available", "yes")
                    bundle.putString("cuisines", cList)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onFailure(call: Call<ResDetailsResponse>, t: Throwable)
            {
                // A failure shows a message, clears the deep-link fields so that changeActivity's
                // next run skips the lookup, and routes normally.
                spinKitView!!.visibility = View.GONE
                ConstValues.showToast(this@MainActivity, "Something went wrong, please try later!")

                d_type = ""
                d_id = ""

                changeActivity()
            }
        })

    }



    /**
     * Settings opens the general settings screen. Cancel finishes the activity. Try again rechecks
     * connectivity and then shows the location popup, resends the saved address and registers, or
     * shows this alert again.
     */
    private fun showNoInternetAlert()
    {
        val builder: AlertDialog.Builder
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP)
        {
            builder = AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
        }
        else
        {
            builder = AlertDialog.Builder(this)
        }
        builder.setTitle("No Internet")
                .setMessage("You need to turn on internet connectivity!")
                .setPositiveButton("Settings") { dialog, which -> startActivity(Intent(Settings.ACTION_SETTINGS)) }
                .setNegativeButton("Cancel")
                { dialog, which ->
                    dialog.dismiss()
                    finish()
                }
                .setNeutralButton("Try again")
                { dialog, which ->
                    dialog.dismiss()
                    if (internetAvailable())
                    {
                        if (PersistData.getStringData(this@MainActivity, ConstValues.api_base_path)=="")
                            showLocationNeedPopup()
                        else
                        {
                            // The saved home address is sent even when it is still an empty
                            // string.
                            setUserHomeAddress(PersistData.getStringData(this@MainActivity, ConstValues.user_home_address))
                            saveDeviceInfo()
                        }
                    }
                    else
                        showNoInternetAlert()
                }
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
    }

    /**
     * Reports whether the current default network is connected. It does not check that any server
     * is reachable.
     */
    fun internetAvailable(): Boolean
    {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as (ConnectivityManager)
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * Runs after onStart on every return. Work happens here only when returning from the map, as
     * flagged by ConstValues.loc_from_map.
     */
    override fun onResume()
    {
        super.onResume()
        if (ConstValues.loc_from_map)
        {
            if (PersistData.getStringData(this@MainActivity, ConstValues.api_base_path)=="")
            {
                // Skipped while finishing, so no popup is attached to a closing activity.
                if (!isFinishing)
                    showLocationNeedPopup()
            }
            else
            {
                // The map choice left a base path, so the stored address is sent and registration
                // continues the chain.
                setUserHomeAddress(PersistData.getStringData(this@MainActivity, ConstValues.user_home_address))
                saveDeviceInfo()
            }
        }
    }

    // If no location found or can not deteced from google map
    private fun showLocationNeedPopup()
    {
        // Shows a full-screen message whose only action is a button that opens the map. It doesn't
        // check or set map_called, so each press starts MapsActivity again.
        val layoutInflater = LayoutInflater.from(this)

        val customView = layoutInflater.inflate(R.layout.custom_success_message, null)
        // Created focusable, so it takes touch and back-key input while it is shown.
        val mPopupWindow = PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

        val llTopView = customView.findViewById<LinearLayout>(R.id.llTotalView)
        val tvMessage = customView.findViewById<TextView>(R.id.tvMessage)
        val tvOK = customView.findViewById<TextView>(R.id.tvOK)
        tvMessage.text = "Please select your location to view restaurants and place order"

        llTopView.setBackgroundResource(R.drawable.rounded_primary_fill_white)
        tvOK.setBackgroundResource(R.drawable.rounded_primary_fill)

        tvOK.setOnClickListener{
            mPopupWindow.dismiss()
            val intent = Intent(this@MainActivity, MapsActivity::class.java)
            val bundle = Bundle()
            bundle.putString("from", "main")
            intent.putExtras(bundle)
            startActivity(intent)
        }

        mPopupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0)
    }

}
