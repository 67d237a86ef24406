/*
 * Shows one work spot passed in with the launching intent, lets the user name it and pin it to the
 * device's position, and uploads the name, coordinates and address. showData picks one of two map
 * views. When Google maps are supported, a Google MapFragment is driven by Play services location
 * updates; otherwise a static Tianditu thumbnail is loaded with Glide from the last known fix.
 * Location callbacks, address lookups and the registration thread all write the shared lat, log
 * and locationAddress fields, and they report back to the UI through mHandler on the main looper.
 * A registered spot opens read-only until its edit text is tapped, which reveals the confirm and
 * locate buttons.
 */
package com.cyvoria.cgg.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvoria.cgg.Config;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.WorkSpotFromWeb;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.network.RetrofitHelper;
import com.cyvoria.cgg.network.customrx.RxOnError;
import com.cyvoria.cgg.util.DialogUtil;
import com.cyvoria.cgg.util.GPSUtil;
import com.cyvoria.cgg.util.LocationUtils;
import com.cyvoria.cgg.util.MessageUtil;
import com.cyvoria.cgg.util.OSUtil;
import com.cyvoria.cgg.util.ToastUtil;
import com.cyvoria.cgg.util.ToolUtil;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, map readiness, API client connection and location-settings
 * results, so each of these is wired up by passing this.
 */
public class OfficeDetailBaiduActivity extends BaseActivity implements View.OnClickListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultCallback<LocationSettingsResult> {
    private TextView tv_title;
    private ImageView back;
    private TextView editText;
    private AlertDialog.Builder builder;
    private Button bt_confirm;
    private Button bt_cancel;
    private EditText et_name;
    private TextView tv_spotid;
    private TextView tv_address;
    private TextView tv_tip;
    private TextView tv_lat;
    private TextView tv_long;
    /**
     * Holds the static map thumbnail used when Google maps are not supported; the back button sets
     * it to null before finishing.
     */
    private ImageView mMapView;
    private LinearLayout gmapLayout;
    /**
     * Spot read from the "workSpot" intent extra. Its registered flag chooses between the
     * read-only and edit layouts, and decides whether stored GPS coordinates or a fresh fix are
     * shown.
     */
    private WorkSpotFromWeb workSpotFromWeb;

    private Button bt_location;
    /**
     * Read only by the GEO_ADDRESS case of mHandler, where it turns on the conversion of lat and
     * log to GCJ-02 before the map is redrawn.
     */
    private boolean isMainland;
    /**
     * lat and log hold the coordinates that are shown and uploaded. On the Google map inside the
     * mainland region they are shown as GCJ-02 and turned back into WGS-84 for the upload.
     */
    private double lat;
    private double log;
    private View buttomLayout;
    /**
     * Address text shown in tv_address and sent with the registration. addressAnalysis writes it
     * on a background thread, and it is shown on the main thread once LOCATION_COMPLETE arrives.
     */
    private String locationAddress = "";


    private MaterialDialog customProgressDialog;

    private GoogleMap mMap;
    private MapFragment mapFragment;
    private Geocoder geocoder;
    /**
     * Last point pushed to the Google map camera and marker; rebuilt from lat and log each time
     * they change.
     */
    LatLng position;
    /**
     * Created once by the first onMapReady call; after that it is only moved with setPosition.
     */
    Marker googleMarker;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Wrapper registered for fused location updates. It is cleared before it is replaced or
     * destroyed, so an old registration no longer forwards results into this activity.
     */
    private LocationCallbackRef mLocationCallback;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Decided once in onCreate; every later branch uses it to choose the Google map or the static
     * thumbnail.
     */
    private boolean supportGoogle;
    private static final int GEO_ADDRESS = 100;
    /**
     * Stores the fix delivered to connectGoogleMap's last-location request.
     */
    private Location location;
    /**
     * Result code handed to the caller after a successful registration, just before finish.
     */
    private final int REGISTER_RESULT = 1;
    /**
     * Request code for the location-settings resolution dialog. It has the same value 100 as
     * GEO_ADDRESS, but one is an activity request code and the other a handler message code, so
     * the two never meet.
     */
    private int REQUEST_CHECK_SETTINGS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view setup because showData chooses the map type from it.
        supportGoogle = ToolUtil.useGoogleMap(this);
        setContentView(R.layout.activity_office_baidu);
        // Order matters: initData must fill workSpotFromWeb and initView must bind the views
        // before showData reads both.
        initData();
        initView();
        showData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching intent must carry a Serializable "workSpot" extra. Without
        // it, getExtras or the cast leaves the field null, and showData fails on its first
        // dereference.
        workSpotFromWeb = (WorkSpotFromWeb) bundle.getSerializable("workSpot");
    }

    private void initView() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.title);
        tv_title.setText(getString(R.string.work));
        editText = findViewById(R.id.edit_text);
        et_name = findViewById(R.id.et_name);
        bt_confirm = findViewById(R.id.bt_confirm);
        bt_cancel = findViewById(R.id.bt_cancel);
        bt_location = findViewById(R.id.bt_location);
        tv_spotid = findViewById(R.id.tv_spotid);
        tv_address = findViewById(R.id.tv_address);
        tv_lat = findViewById(R.id.tv_lat);
        tv_long = findViewById(R.id.tv_long);
        tv_tip = findViewById(R.id.tv_tip);
        buttomLayout = findViewById(R.id.bottom_layout);
        // Rejects emoji and other symbol characters in the name as they are typed or pasted.
        et_name.setFilters(new InputFilter[]{new EmojiExcludeFilter()});
        back.setOnClickListener(this);
        editText.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        bt_location.setOnClickListener(this);

        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Asks for both location permissions at startup. onRequestPermissionsResult acts only on
        // MY_PERMISSIONS_GOOGLE_MAP, so the answer to this request triggers nothing there.
        ActivityCompat.requestPermissions(this, perms, Config.MY_PERMISSIONS_BAIDU_MAP);
    }

    private void showData() {
        tv_spotid.setText(workSpotFromWeb.getWorkSpot().getCode());
        if (workSpotFromWeb.getWorkSpot().getName() != null) {
            et_name.setText(workSpotFromWeb.getRemarks());
        }
        if (workSpotFromWeb.getAddress() != null) {
            // A stored address is shown at once. The first lookup below leaves it in place, but
            // the unregistered branch further down replaces it with the looked-up address.
            locationAddress = workSpotFromWeb.getAddress();
            tv_address.setText(locationAddress);
        }

        LocationUtils utils = new LocationUtils(this);
        mMapView = findViewById(R.id.bmapView);
        gmapLayout = findViewById(R.id.gmapLayout);
        // The last known fix may be null; each lookup below runs only when it is not.
        Location location = utils.getLastKnownLocation();
        if (location != null) {
            // Resolves an address for any non-null fix. Only when the spot has no stored address
            // does the result fill the address, the coordinates and the thumbnail; lookup errors
            // are swallowed.
            RetrofitHelper.getLocation(location.getLatitude(), location.getLongitude())
                    .subscribe(o -> {
                        if (o != null) {
                            JSONObject result = o.getJSONObject("result");
                            if (workSpotFromWeb.getAddress() == null) {
                                locationAddress = result.getString("formatted_address");
                                tv_address.setText(locationAddress);
                                lat = location.getLatitude();
                                log = location.getLongitude();
                                tv_lat.setText(lat + getString(R.string.lat_tip));
                                tv_long.setText(log + getString(R.string.long_tip));

                                // The thumbnail is loaded here even when the Google map will be
                                // the visible view.
                                initMap();
                            }
                        }
                    }, new RxOnError(this) {
                        @Override
                        public void error(Throwable e) {

                        }
                    });
        }
        // A registered spot shows its stored GPS coordinates and hides the confirm/cancel bar
        // until the edit text is tapped.
        if (workSpotFromWeb.isRegistered()) {
            lat = workSpotFromWeb.getGpsLat();
            log = workSpotFromWeb.getGpsLong();
            tv_lat.setText(lat + getString(R.string.lat_tip));
            tv_long.setText(log + getString(R.string.long_tip));
            buttomLayout.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            if (supportGoogle) {
                gmapLayout.setVisibility(View.VISIBLE);
                mMapView.setVisibility(View.GONE);
                mapFragment = (MapFragment) getFragmentManager()
                        .findFragmentById(R.id.gmapView);
                // getMapAsync leads to onMapReady, which centres on whatever lat and log hold when
                // the map arrives.
                mapFragment.getMapAsync(this);
                // initGoogleMap builds mGoogleApiClient, so it must run before connect on the next
                // line; a successful connect calls onConnected.
                initGoogleMap();
                mGoogleApiClient.connect();
            } else {
                mMapView.setVisibility(View.VISIBLE);
                gmapLayout.setVisibility(View.GONE);
                initMap();
            }
        } else {
            // Only a fix with both latitude and longitude above 0.0001 counts. For example, a fix
            // at latitude -33.9 fails the test and takes the else branch with 0,0. The map is only
            // set up after the address lookup answers.
            if (location != null && location.getLatitude() > 0.0001 && location.getLongitude() > 0.0001) {
                RetrofitHelper.getLocation(location.getLatitude(), location.getLongitude())
                        .subscribe(o -> {
                            if (o != null) {
                                JSONObject result = o.getJSONObject("result");
                                locationAddress = result.getString("formatted_address");
                                tv_address.setText(locationAddress);
                                lat = location.getLatitude();
                                log = location.getLongitude();
                                tv_lat.setText(lat + getString(R.string.lat_tip));
                                tv_long.setText(log + getString(R.string.long_tip));
                                if (supportGoogle) {
                                    gmapLayout.setVisibility(View.VISIBLE);
                                    mMapView.setVisibility(View.GONE);
                                    mapFragment = (MapFragment) getFragmentManager()
                                            .findFragmentById(R.id.gmapView);
                                    mapFragment.getMapAsync(this);
                                    initGoogleMap();
                                    mGoogleApiClient.connect();
                                } else {
                                    mMapView.setVisibility(View.VISIBLE);
                                    gmapLayout.setVisibility(View.GONE);
                                    initMap();
                                }
                            }
                        }, new RxOnError(this) {
                            @Override
                            public void error(Throwable e) {

                            }
                        });
            } else {
                // With no usable fix the coordinates are zeroed, but the map is still set up.
                // initMap then shows the placeholder, because 0 fails its threshold.
                lat = 0;
                log = 0;
                if (supportGoogle) {
                    gmapLayout.setVisibility(View.VISIBLE);
                    mMapView.setVisibility(View.GONE);
                    mapFragment = (MapFragment) getFragmentManager()
                            .findFragmentById(R.id.gmapView);
                    mapFragment.getMapAsync(this);
                    initGoogleMap();
                    mGoogleApiClient.connect();
                } else {
                    mMapView.setVisibility(View.VISIBLE);
                    gmapLayout.setVisibility(View.GONE);
                    initMap();
                }
            }
        }
    }

    private void initMap() {
        // The URL puts longitude before latitude. With lat 31.2 and log 121.5 it asks for
        // center=121.5,31.2 with a marker there, as a 200x200 image at zoom 16.
        if (lat > 0.0001 && log > 0.0001) {
            String thumbUrl = "https://api.tianditu.gov.cn/staticimage?center="
                    + log + "," + lat + "&markers="
                    + log + "," + lat
                    + "&width=200&height=200&zoom=16"
                    + "&tk=" + Config.TIANDITUKEY;
            // The placeholder is drawn while loading, and thumbnail(.1f) first shows a tenth-size
            // version of the image.
            Glide.with(this).load(thumbUrl)
                    .centerCrop()
                    .thumbnail(.1f)
                    .dontAnimate()
                    .placeholder(R.drawable.map)
                    .into(mMapView);
        } else {
            // Without a positive fix, the default map drawable stands in for the thumbnail.
            mMapView.setImageResource(R.drawable.map);
        }

    }

    /**
     * Refreshes lat and log from the last known fix for the thumbnail path. The address arrives
     * later through addressAnalysis and LOCATION_COMPLETE; without a fix the coordinates become
     * zero and a no-GPS dialog is shown. The caller reloads the thumbnail afterwards.
     */
    public void updateLocationByTianDiTu() {
        LocationUtils iLocationUtils = new LocationUtils(this);
        Location location = iLocationUtils.getLastKnownLocation();
        if (location != null && location.getLatitude() > 0.0001 && location.getLongitude() > 0.0001) {
            // The address lookup runs on its own thread; lat and log are set right after on this
            // thread, and the labels at the end are updated at once.
            addressAnalysis(location.getLatitude(), location.getLongitude());
            lat = location.getLatitude();
            log = location.getLongitude();
        } else {
            lat = 0;
            log = 0;
            // Double concatenation makes this text "Lat.:0.0，Long.:0.0".
            locationAddress = "Lat.:" + lat + "，Long.:" + log;
            tv_address.setText(locationAddress);
            new MaterialDialog.Builder(this)
                    .content(R.string.without_gps)
                    .positiveText(getString(R.string.ok))
                    .onPositive(new DialogUtil.ButtonCallBack((dialog, which) -> {
                        dialog.dismiss();
                    }))
                    .canceledOnTouchOutside(false)
                    .show();
        }
        // Each label is the coordinate followed by a unit resource string, e.g. 0.0 followed by
        // lat_tip.
        tv_lat.setText(lat + getString(R.string.lat_tip));
        tv_long.setText(log + getString(R.string.long_tip));
    }


    /**
     * Bound to the main looper so that background threads and network callbacks can reach the
     * views. Every message first hides DialogUtil's custom progress dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // This hides DialogUtil's dialog only; the registration dialog in customProgressDialog
            // is dismissed by the thread itself.
            DialogUtil.hideCustomProgressDialog();
            switch (msg.what) {
                case MessageUtil.NETWORK_INAVAILABLE:
                    ToastUtil.makeTextImmediately(OfficeDetailBaiduActivity.this,
                            getString(R.string.network_inavailable), Toast.LENGTH_SHORT);
                    break;

                case GEO_ADDRESS:
                    // Converts the current lat and log to GCJ-02 for the Google map, then asks the
                    // fragment again so that onMapReady redraws at the new point.
                    if (isMainland) {
                        double[] doubles = GPSUtil.gps84_To_Gcj02(lat, log);
                        lat = doubles[0];
                        log = doubles[1];
                    }
                    if (mapFragment != null)
                        mapFragment.getMapAsync(OfficeDetailBaiduActivity.this);
                    break;
                // address lookup finished
                case MessageUtil.LOCATION_COMPLETE:
                    tv_address.setText(locationAddress);
                    break;
                case MessageUtil.REGISTER_WORK_SPOT_SUCCESS:
                    // The confirm button reads "overwrite" only after the edit text was tapped, so
                    // that label marks an edit of a registered spot rather than a new
                    // registration.
                    String content = bt_confirm.getText().equals(getString(R.string.overwrite)) ?
                            getString(R.string.modify_cws_successfully) : getString(R.string.register_successfully);
                    new MaterialDialog.Builder(OfficeDetailBaiduActivity.this)
                            .content(content)
                            .positiveText(getString(R.string.ok))
                            .onPositive(new DialogUtil.ButtonCallBack(new DialogUtil.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, DialogUtil.ButtonType which) {
                                    dialog.dismiss();
                                    // setResult must come before finish so that the caller
                                    // receives REGISTER_RESULT.
                                    OfficeDetailBaiduActivity.this.setResult(REGISTER_RESULT);
                                    OfficeDetailBaiduActivity.this.finish();
                                }
                            }))
                            .canceledOnTouchOutside(false)
                            .show();
                    break;

                case MessageUtil.REGISTER_WORK_SPOT_FALSE:
                    ToastUtil.makeTextImmediately(OfficeDetailBaiduActivity.this,
                            getString(R.string.fail), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back drops mMapView and mHandler before finishing. Background results that check
            // mHandler for null then skip posting.
            case R.id.back:
                if (mMapView != null)
                    mMapView = null;
                mHandler = null;
                finish();
                break;
            case R.id.edit_text:
                // Switches a registered spot into edit mode. The relabelled button is later read
                // to pick the success message.
                bt_confirm.setText(getString(R.string.overwrite));
                bt_location.setVisibility(View.VISIBLE);
                buttomLayout.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);

                break;
            case R.id.bt_confirm:
                // The checks run in order: an empty name, a name of only whitespace such as "   ",
                // and a name longer than 50 characters (51 fails). Each shows its tip with a shake
                // animation, and only a name passing all three is uploaded.
                if (et_name.getText().toString().isEmpty()) {
                    tv_tip.setText(getString(R.string.the_name_empty));
                    tv_tip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.widget_shake));
                } else if (et_name.getText().toString().trim().length() == 0) {
                    tv_tip.setText(getString(R.string.the_name_empty));
                    tv_tip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.widget_shake));
                } else if (et_name.getText().toString().length() > 50) {
                    tv_tip.setText(getString(R.string.the_name_long));
                    tv_tip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.widget_shake));
                } else {
                    // The dialog can be cancelled by the user; in every path,
                    // registerWorkSpotThread dismisses it once it finishes.
                    customProgressDialog = new MaterialDialog.Builder(this)
                            .content(getString(R.string.registering))
                            .widgetColorRes(R.color.colorPrimary)
                            .cancelable(true)
                            .progress(true, 0)
                            .canceledOnTouchOutside(true)
                            .build();

                    customProgressDialog.show();
                    // Network work runs off the main thread, and its outcome comes back through
                    // mHandler.
                    new registerWorkSpotThread().start();

                }
                break;
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.bt_location:
                // On the Google path the locate button restarts continuous updates. Otherwise it
                // takes the last known fix once and reloads the thumbnail.
                if (supportGoogle)
                    changeLocationByGoogleMap();
                else {
                    updateLocationByTianDiTu();
                    // initMap uses the lat and log just set, so a zero fix gives the placeholder
                    // image.
                    initMap();
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Teardown disconnects the client and removes the updates. It clears the wrapper so that
        // late deliveries are dropped, and nulls mHandler so that threads still running skip
        // posting.
        super.onDestroy();
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            mLocationCallback.clearCallback();
            Log.e("ets", "2");
        }
        mHandler = null;
        mFusedLocationClient = null;
        mLocationCallback = null;
        Log.e("ets", "2");

    }

    /**
     * Builds the API client, the location request and the fused client. A registered spot with a
     * stored address takes one last-location read that leads to reverseGeoAddressFirst; any other
     * spot starts continuous updates.
     */
    public void initGoogleMap() {
        //根据需要添加不同的Api服务，添加locationApi
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            // Returning here still leaves mGoogleApiClient built, so the caller's connect() works
            // without either permission.
            return;
        }
        if (workSpotFromWeb.isRegistered() && workSpotFromWeb.getAddress() != null) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this::reverseGeoAddressFirst)
                    .addOnFailureListener(e -> {

                    });
        } else {
            changeLocationByGoogleMap();
        }


    }

    /**
     * Updates are removed only when the client, the fused client and the callback all exist.
     */
    protected void stopLocationUpdates() {
        if (mGoogleApiClient != null && mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }


    /**
     * Builds the request only once: a 10 s interval, 5 s at the fastest, at high accuracy. Later
     * calls keep the first request.
     */
    protected void createLocationRequest() {
        if (mLocationRequest != null) {
            return;
        }
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Runs for each getMapAsync call. It re-centres on the current lat and log at zoom 16 and
     * creates the marker only the first time; for example, after GEO_ADDRESS converts the point,
     * this call moves both to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (mMap != null)
            mMap = null;
        mMap = googleMap;

        LatLng latLng = new LatLng(lat, log);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        if (googleMarker == null) {
            googleMarker = mMap.addMarker(new MarkerOptions()
                    .position(latLng));
        } else {
            googleMarker.setPosition(latLng);
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Only unregistered spots fetch a fix and check the settings after connecting; registered
        // spots keep their stored coordinates.
        if (!workSpotFromWeb.isRegistered()) {
            connectedToGoogleMap();

            if (mLocationRequest == null)
                createLocationRequest();

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            // The outcome of the settings check arrives in onResult.
            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build()).setResultCallback(this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Only SUCCESS and RESOLUTION_REQUIRED are acted on; any other status code does nothing.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied.
                connectedToGoogleMap();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied, but could be fixed by showing the user
                // a dialog.
                try {
                    status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
        }
    }

    /**
     * From Android M on, both permissions are needed; a missing one triggers a request whose
     * answer continues in onRequestPermissionsResult. Below M, any one of coarse, fine or
     * wifi-state permission is enough to read the last location.
     */
    private void connectedToGoogleMap() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request permission
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        Config.MY_PERMISSIONS_GOOGLE_MAP);
            } else {   // Have Permission
                connectGoogleMap();
            }
        } else {
            PackageManager pm = getPackageManager();
            if (pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED ||
                    pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED ||
                    pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                connectGoogleMap();
            }

        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Location-listener deliveries take the same conversion-and-address path as fused updates.
        reverseGeoAddress(location);

    }

    /**
     * The geocoder is created once and reused. Each call starts a new thread that asks it for at
     * most one result. When that gives nothing, a network lookup fills the address instead, and
     * both routes end by posting LOCATION_COMPLETE.
     */
    private void addressAnalysis(final double lats, final double logs) {
        if (geocoder == null) {
            geocoder = new Geocoder(this, Locale.getDefault());

        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(
                            lats,
                            logs,
                            1); // max number of results
                } catch (IOException ioException) {
                    // Catch network or other IO problems
                } catch (IllegalArgumentException illegalArgumentException) {
                    // Catch invalid latitude or longitude values

                }
                // Cleared first, so that a lookup which fails in both routes leaves an empty
                // address.
                locationAddress = "";
                if (addresses == null || addresses.size() == 0) {
                    // The network fallback reads the lat and log fields at this moment, not the
                    // lats and logs parameters.
                    RetrofitHelper.getLocation(lat, log).subscribe(o -> {
                        if (o != null) {
                            JSONObject result = o.getJSONObject("result");
                            locationAddress = result.getString("formatted_address");
                        }
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(MessageUtil.LOCATION_COMPLETE);
                    }, new RxOnError(OfficeDetailBaiduActivity.this) {
                        @Override
                        public void error(Throwable e) {
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(MessageUtil.LOCATION_COMPLETE);
                        }
                    });
                } else {
                    Address addr = addresses.get(0);
                    // A max index above 0 means at least two lines: lines "A" and "B" give "A-B",
                    // and a single line gives "A".
                    if (addr.getMaxAddressLineIndex() > 0) {
                        locationAddress = addr.getAddressLine(0) + "-" + addr.getAddressLine(1);
                    } else {
                        try {
                            locationAddress = addr.getAddressLine(0);
                        } catch (Exception e) {

                        }
                    }

                    // The geocoder route posts only when both fields are nonzero, so at 0,0 the
                    // address label is not refreshed.
                    if (lat != 0 && log != 0 && mHandler != null) {
                        mHandler.sendEmptyMessage(MessageUtil.LOCATION_COMPLETE);
                    }
                }
            }
        };
        new Thread(runnable).start();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Config.MY_PERMISSIONS_GOOGLE_MAP) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                connectGoogleMap();
            } else {
                lat = 0;
                log = 0;
                locationAddress = "";
                mHandler.sendEmptyMessage(MessageUtil.LOCATION_COMPLETE);
            }
        }
    }

    /**
     * A single last-location read. A null result is kept in the location field and then ignored by
     * reverseGeoAddress.
     */
    private void connectGoogleMap() {
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        OfficeDetailBaiduActivity.this.location = location;
                        reverseGeoAddress(location);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(OfficeDetailBaiduActivity.class.getName(), e
                                .getMessage());
                    }
                });

    }

    private void changeLocationByGoogleMap() {
        // Updates started by an earlier call are removed first, so only one callback is registered.
        stopLocationUpdates();
        if (mLocationCallback != null)
            mLocationCallback.clearCallback();
        // The anonymous callback is wrapped so that clearCallback can cut it off from the fused
        // client.
        mLocationCallback = new LocationCallbackRef(new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult != null && locationResult.getLastLocation() != null) {
                    reverseGeoAddress(locationResult.getLastLocation());
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
            }
        });

        try {
            // Updates arrive on the calling thread's looper. A SecurityException from a missing
            // permission is only logged, and then no updates follow.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
        } catch (SecurityException e) {
            Log.d("context", e.getMessage() == null ? e.toString() : e.getMessage());
        }
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    /**
     * Inside the mainland region, a network lookup decides whether the fix is in Hong Kong; when
     * the lookup fails, GPSUtil.isIsHk decides instead. Any fix not in Hong Kong is converted to
     * GCJ-02 for the Google map, and fixes outside the region stay as they are. In every case the
     * map is moved and changeLocation gets the raw fix.
     */
    private void reverseGeoAddress(final Location location) {
        if (location == null)
            return;
        boolean inCnRegion = GPSUtil.isInCnMainLabd(location.getLatitude(), location.getLongitude(), OfficeDetailBaiduActivity.this);
        if (inCnRegion) {
            RetrofitHelper.getLocation(location.getLatitude(), location.getLongitude())
                    .subscribe(object -> {
                        // The lookup answer is read as result.addressComponent.province.
                        JSONObject addressComponent = object.getJSONObject("result").getJSONObject("addressComponent");
                        boolean isInHK = false;
                        try {
                            isInHK = addressComponent.getString("province").contains("香港");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!isInHK) {
                            double[] converted = GPSUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
                            lat = converted[0];
                            log = converted[1];
                        } else {
                            lat = location.getLatitude();
                            log = location.getLongitude();
                        }
                        position = new LatLng(lat, log);
                        // Before onMapReady there is no map yet; it then draws lat and log itself.
                        if (mMap != null)
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
                        if (googleMarker != null)
                            googleMarker.setPosition(position);
                        // The raw fix is passed on, not the converted point, and changeLocation
                        // converts again by itself.
                        changeLocation(location);
                    }, throwable -> {
                        if (!GPSUtil.isIsHk()) {
                            double[] converted = GPSUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
                            lat = converted[0];
                            log = converted[1];
                        } else {
                            lat = location.getLatitude();
                            log = location.getLongitude();
                        }
                        position = new LatLng(lat, log);
                        if (mMap != null)
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
                        if (googleMarker != null)
                            googleMarker.setPosition(position);
                        changeLocation(location);
                    });
        } else {
            lat = location.getLatitude();
            log = location.getLongitude();
            position = new LatLng(lat, log);
            if (mMap != null)
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
            if (googleMarker != null)
                googleMarker.setPosition(position);
            changeLocation(location);
        }

    }

    /**
     * Ignores the location parameter and works from the registered spot's stored coordinates.
     * Inside the region, the conversion runs asynchronously and redraws through getMapAsync.
     */
    private void reverseGeoAddressFirst(final Location location) {
        if (workSpotFromWeb.isRegistered()) {
            lat = workSpotFromWeb.getGpsLat();
            log = workSpotFromWeb.getGpsLong();
            tv_lat.setText(lat + getString(R.string.lat_tip));
            tv_long.setText(log + getString(R.string.long_tip));
            buttomLayout.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        }
        // The region test runs on the stored coordinates, which at this point are still
        // unconverted.
        boolean inCnRegion = GPSUtil.isInCnMainLabd(lat, log, OfficeDetailBaiduActivity.this);
        if (inCnRegion) {
            RetrofitHelper.getLocation(lat, log)
                    .subscribe(object -> {
                        JSONObject addressComponent = object.getJSONObject("result").getJSONObject("addressComponent");
                        boolean isInHK = false;
                        try {
                            isInHK = addressComponent.getString("province").contains("香港");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!isInHK) {
                            double[] converted = GPSUtil.gps84_To_Gcj02(lat, log);
                            lat = converted[0];
                            log = converted[1];
                        }
                        // onMapReady moves the camera and marker to the converted point
                        mapFragment.getMapAsync(this);
                    }, throwable -> {
                        if (!GPSUtil.isIsHk()) {
                            double[] converted = GPSUtil.gps84_To_Gcj02(lat, log);
                            lat = converted[0];
                            log = converted[1];
                        }
                        mapFragment.getMapAsync(this);
                    });
        }
        // This runs before the asynchronous lookup answers, so the camera first shows the
        // unconverted point; onMapReady later moves it to the converted one.
        position = new LatLng(lat, log);
        if (mMap != null)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
        if (googleMarker != null) {
            googleMarker.setPosition(position);
        }
    }

    /**
     * A fix at or below 0.0001 on either axis becomes 0,0, and a no-GPS dialog is shown. Otherwise
     * lat and log are set, converted for the mainland when the lookup answers. The address lookup
     * is then started and the map moved, and both paths end by updating the labels.
     */
    private void changeLocation(final Location location) {
        if (location == null || location.getLongitude() <= 0.0001 ||
                location.getLatitude() <= 0.0001) {
            lat = 0;
            log = 0;
            locationAddress = "Lat.:" + lat + "，Long.:" + log;
            tv_address.setText(locationAddress);
            position = new LatLng(lat, log);
            if (mMap != null)
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
            // This method can be reached from async callbacks after the activity has closed, so
            // the dialog is shown only while the activity is alive.
            if (!isFinishing() && !isDestroyed()) {
                new MaterialDialog.Builder(this)
                        .content(R.string.without_gps)
                        .positiveText(getString(R.string.ok))
                        .onPositive(new DialogUtil.ButtonCallBack(new DialogUtil.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, DialogUtil.ButtonType which) {
                                dialog.dismiss();
                            }
                        }))
                        .canceledOnTouchOutside(false)
                        .show();
            }
        } else {
            // The converted values arrive when the lookup answers; the camera move below uses
            // whatever lat and log hold at this point.
            if (GPSUtil.isInCnMainLabd(location.getLatitude(), location.getLongitude(), OfficeDetailBaiduActivity.this)) {
                RetrofitHelper.getLocation(location.getLatitude(), location.getLongitude())
                        .subscribe(object -> {
                            JSONObject addressComponent = object.getJSONObject("result").getJSONObject("addressComponent");
                            boolean isInHK = false;
                            try {
                                isInHK = addressComponent.getString("province").contains("香港");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (!isInHK) {
                                double[] converted = GPSUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
                                lat = converted[0];
                                log = converted[1];
                            } else {
                                lat = location.getLatitude();
                                log = location.getLongitude();
                            }
                        }, throwable -> {
                            if (!GPSUtil.isIsHk()) {
                                double[] converted = GPSUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
                                lat = converted[0];
                                log = converted[1];
                            } else {
                                lat = location.getLatitude();
                                log = location.getLongitude();
                            }
                        });
            } else {
                lat = location.getLatitude();
                log = location.getLongitude();
            }

            // On MIUI, Huawei and Flyme devices the geocoder gets the raw fix; on all others it
            // gets the current lat and log fields.
            if (OSUtil.isMiUI(getApplicationContext())) {
                addressAnalysis(location.getLatitude(), location.getLongitude());
            } else if (OSUtil.isHuaWei()) {
                addressAnalysis(location.getLatitude(), location.getLongitude());
            } else if (OSUtil.isMeizuFlymeOS()) {
                addressAnalysis(location.getLatitude(), location.getLongitude());
            } else {
                addressAnalysis(lat, log);
            }
            position = new LatLng(lat, log);
            if (mMap != null)
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));


            if (googleMarker != null)
                googleMarker.setPosition(position);
        }
        // Both branches end here, so the labels always show the final lat and log of this call.
        tv_lat.setText(lat + getString(R.string.lat_tip));
        tv_long.setText(log + getString(R.string.long_tip));
    }

    /**
     * Forwards results to an inner callback until clearCallback is called. After that, late
     * deliveries are dropped and the inner callback, which refers to the activity, is no longer
     * held.
     */
    private static class LocationCallbackRef extends LocationCallback {
        private LocationCallback callback;

        public LocationCallbackRef(LocationCallback callback) {
            this.callback = callback;
        }

        public void clearCallback() {
            callback = null;
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            if (callback != null)
                callback.onLocationResult(locationResult);
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            if (callback != null)
                callback.onLocationAvailability(locationAvailability);
        }
    }

    /**
     * Checks the network, converts the coordinates back for the upload, then calls
     * HttpUtil.registerWorkSpot on this thread. The result map's broadcastType and isSuccess keys
     * decide which message, if any, reaches mHandler.
     */
    private class registerWorkSpotThread extends Thread {
        @Override
        public void run() {
            super.run();

            if (ToolUtil.checkNetworkState(OfficeDetailBaiduActivity.this)) {

                // Before upload, coordinates shown on the Google map inside the mainland region
                // are converted back from GCJ-02 to WGS-84, with the same Hong Kong exception as
                // on display. This thread waits for the conversion, so the upload sends its result.
                if (supportGoogle && GPSUtil.isInCnMainLabd(lat, log, OfficeDetailBaiduActivity.this)) {
                    RetrofitHelper.getLocation(lat, log)
                            .blockingSubscribe(object -> {
                                        JSONObject addressComponent = object.getJSONObject("result").getJSONObject("addressComponent");
                                        boolean isInHK = false;
                                        try {
                                            isInHK = addressComponent.getString("province").contains("香港");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (!isInHK) {
                                            double[] converted = GPSUtil.gcj02_To_Gps84(lat, log);
                                            lat = converted[0];
                                            log = converted[1];
                                        }
                                    }, throwable -> {
                                if (!GPSUtil.isIsHk()) {
                                    double[] converted = GPSUtil.gcj02_To_Gps84(lat, log);
                                    lat = converted[0];
                                    log = converted[1];
                                }
                            });
                }
                Map<String, Object> map = HttpUtil.registerWorkSpot(workSpotFromWeb.getWorkSpot().getId(), et_name.getText().toString(),
                        lat, log, locationAddress);
                // On a token timeout the dialog is closed and no message is posted.
                if ("tokenTimeOut".equals(map.get("broadcastType"))) {
                    customProgressDialog.dismiss();
                    return;
                }
                // The cast unboxes the value, so any reply other than a token timeout must carry
                // isSuccess.
                boolean isSuccess = (boolean) map.get("isSuccess");
                customProgressDialog.dismiss();
                // mHandler is null once the activity is closed or back was pressed; the result is
                // then dropped.
                if (mHandler != null) {
                    if (isSuccess) {
                        mHandler.sendEmptyMessage(MessageUtil.REGISTER_WORK_SPOT_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(MessageUtil.REGISTER_WORK_SPOT_FALSE);
                    }
                }
            } else {
                customProgressDialog.dismiss();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE);
                }
            }
        }
    }

    /**
     * Rejects the whole inserted text if any character is a surrogate, as emoji outside the basic
     * plane are, or an OTHER_SYMBOL such as U+263A. Returning "" drops the input, while null keeps
     * it unchanged, so pasting "ok" followed by an emoji inserts nothing.
     */
    public static class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    }
}
