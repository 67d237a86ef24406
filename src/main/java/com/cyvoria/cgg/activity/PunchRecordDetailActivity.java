/*
 * Shows the details of one punch record: the face image, GPS text, address, IP address and SSID
 * fetched from the server, plus a map of where the punch happened. onCreate sets up the toolbar
 * and chooses between an embedded Google map and a static image, using ToolUtil.useGoogleMap. It
 * then starts the record request. When the record arrives, refreshUI stores its coordinates in lat
 * and log. On the Google path it posts GEO_ADDRESS to mHandler, which may convert the coordinates
 * after a reverse lookup and then asks the map fragment for its map, so onMapReady and
 * showGoogleMap draw with the final values. On the other path initMap loads a static map picture
 * for the same coordinates.
 */
package com.cyvoria.cgg.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvoria.cgg.Config;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.TimeRecordDetail;
import com.cyvoria.cgg.fragment.scroll.ScrollGoogleMapFragment;
import com.cyvoria.cgg.network.HttpResult;
import com.cyvoria.cgg.network.RetrofitHelper;
import com.cyvoria.cgg.network.customrx.RxOnError;
import com.cyvoria.cgg.util.DialogUtil;
import com.cyvoria.cgg.util.GPSUtil;
import com.cyvoria.cgg.util.LocationUtils;
import com.cyvoria.cgg.util.SPUtils;
import com.cyvoria.cgg.util.ToastUtil;
import com.cyvoria.cgg.util.ToolUtil;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class PunchRecordDetailActivity extends BaseAppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /*  the views of action bar */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    /* the other views */
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_gps_value)
    TextView tvGpsValue;
    @BindView(R.id.tv_address_value)
    TextView tvAddressValue;
    @BindView(R.id.tv_ip_address_value)
    TextView tvIpAddressValue;
    @BindView(R.id.tv_ssid_value)
    TextView tvSSIDValue;

    /**
     * Message code handled by mHandler; refreshUI sends it only when supportGoogle is true.
     */
    private static final int GEO_ADDRESS=100;

    /**
     * Set once in initMapView. It picks the Google map fragment path or the static image path, and
     * onDestroy uses it to know which objects to release.
     */
    private boolean supportGoogle;
    private ImageView mMapView;
    private ScrollGoogleMapFragment googleMapFragment;
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    private LinearLayout gmapLayout;
    /**
     * Coordinates of the record, 0 until refreshUI copies them from the server's answer. The
     * GEO_ADDRESS handling may overwrite them with converted values before the map is drawn.
     */
    private double lat=0,log=0;
    /** The record request, disposed when the page is destroyed before its answer comes. */
    private Disposable recordRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_record_detail);
        ButterKnife.bind(this);

        initActionBar();
        initMapView();
        // Runs after initMapView, so supportGoogle and the map views are set before any answer
        // reaches refreshUI.
        getTimeRecordDetailFromNet();
    }

    private void initActionBar(){
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The page title is the "userName" extra of the starting intent.
        setName(getIntent().getStringExtra("userName"));
    }

    private void setName(String name) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
        }
    }

    private void initMapView(){
        supportGoogle= ToolUtil.useGoogleMap(this);
        // Request code 3 is answered in onRequestPermissionsResult, which calls initMap when both
        // location permissions are granted.
        ActivityCompat.requestPermissions(this,new String[]
                {Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},3);
        new LocationUtils(this);
        gmapLayout=findViewById(R.id.gmapLayout);
        mMapView=findViewById(R.id.bmapView);
        if(supportGoogle){
            gmapLayout.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.GONE);
            // Uses the platform fragment manager, so the map fragment in the layout must be a
            // platform fragment of type ScrollGoogleMapFragment, or the cast throws.
            googleMapFragment = (ScrollGoogleMapFragment) getFragmentManager().findFragmentById(R.id.gmapView);
            initGoogleMap();
            // Must come after googleMapFragment is looked up, since fixScroll installs its
            // listener on that fragment.
            fixScroll();
        }else{
            gmapLayout.setVisibility(View.GONE);
            mMapView.setVisibility(View.VISIBLE);
        }
    }
    // 前提 把ScrollView的孩子 Map Fragment 包裹到 ScrollGoogleMapFragment中
    private void fixScroll(){
        // When the map is touched, the scroll view is told not to intercept the touch stream, so
        // drag gestures pan the map instead of scrolling the page.
        if(supportGoogle){
            googleMapFragment.setGoogleMapTouchListener(new ScrollGoogleMapFragment.OnGoogleMapTouchListener() {
                @Override
                public void onTouch() {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        }
    }
    public void initMap(){
        // Both coordinates within ±0.0001 count as no location. For lat 0.00005 and log -0.00002,
        // the placeholder map drawable is shown and no image request is made.
        if((lat<0.0001&&lat>-0.0001)&&(log<0.0001&&log>-0.0001)){
            mMapView.setImageResource(R.drawable.map);
            return;
        }
        // The request puts longitude before latitude, with a configured key appended. For lat 22.3
        // and log 114.1 it sends center=114.1,22.3 and a marker at the same point, in a 200 by 120
        // image at zoom 16.
        String urlStr="https://api.tianditu.gov.cn/staticimage?" +
                "center="+log+","+lat+
                "&markers="+log+","+lat+"&width=200&height=120" +
                "&zoom=16" +
                "&tk="+Config.TIANDITUKEY;
        // Glide shows the placeholder drawable until the image loads, loads a tenth-size thumbnail
        // first, and crops the result to the view.
        Glide.with(this)
                .load(urlStr).centerCrop().thumbnail(0.1f).dontAnimate()
                .placeholder(R.drawable.map)
                .into(mMapView);
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late answer from calling refreshUI or the dialog helpers on a
        // destroyed page.
        if(recordRequest!=null){
            recordRequest.dispose();
        }
        // Only the objects of the path chosen in initMapView were created, so only those are
        // released.
        if(supportGoogle){
            if(mGoogleApiClient!=null){
                mGoogleApiClient.disconnect();
            }
            googleMapFragment=null;
        }else{
            mMapView=null;
        }
    }





    /** google map */
    public void initGoogleMap(){
        // The client uses this activity for its connection callbacks. onConnected,
        // onConnectionSuspended and onConnectionFailed do nothing, so drawing the map does not
        // depend on the connection.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        if(this.mMap!=null){
            this.mMap=null;
        }
        this.mMap=googleMap;
        // From Android 6.0 on, both location permissions must be granted at run time before
        // drawing. Otherwise request code 2 is sent, and onRequestPermissionsResult draws the map
        // once both are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                showGoogleMap();
            } else {
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},2);
            }
        } else {
            // Before Android 6.0 permissions are granted at install, so the check goes through the
            // package manager, and a grant of any one of the three listed permissions leads to
            // drawing.
            PackageManager pm = getPackageManager();
            if(pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,getPackageName())==PackageManager.PERMISSION_GRANTED||
                    pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,getPackageName())==PackageManager.PERMISSION_GRANTED||
                    pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE,getPackageName())==PackageManager.PERMISSION_GRANTED) {
                showGoogleMap();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @SuppressWarnings("MissingPermission")
    private void showGoogleMap(){
        // Uses lat and log as they stand when the map is ready, so any conversion from the
        // GEO_ADDRESS handling must already be applied. The camera zooms to level 16 and each call
        // adds one marker.
        LatLng latLng = new LatLng(lat, log);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,16));
        mMap.addMarker(new MarkerOptions().position(latLng));
    }


    /** A callback received when a permissions request has been completed. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // These codes match the requests made in onMapReady (2) and initMapView (3).
        final int COARSE_FINE=2,COARSE_FINE_ACCURACY=3;
        switch (requestCode) {
            case COARSE_FINE:                   // for google map
                // The length check guards both indexes. A cancelled request can report an empty
                // array, which is then ignored.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                   showGoogleMap();
                }
                break;
            case COARSE_FINE_ACCURACY:
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    initMap();
                }

                break;
        }

    }


    /**
     * 1. get time record detail from net
     * 2. refresh ui
     */
    private void getTimeRecordDetailFromNet() {
        // Both ids are read as longs from the intent extras and sent as strings, so a missing key
        // is sent as "0". The extras bundle itself must exist.
        recordRequest = RetrofitHelper.getEmployerTimeRecordsDetail(
                String.valueOf(getIntent().getExtras().getLong("employmentId")),
                String.valueOf(getIntent().getExtras().getLong("recordId")))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog appears when the request is subscribed and is hidden
                        // in both the success and the error callbacks.
                        DialogUtil.showCustomProgressDialogNotDis(PunchRecordDetailActivity.this, getString(R.string.loading));
                    }
                })
                .subscribe(new Consumer<HttpResult<TimeRecordDetail>>() {
                    @Override
                    public void accept(HttpResult<TimeRecordDetail> httpResult) throws Exception {
                        DialogUtil.hideCustomProgressDialog();
                        if (httpResult.isSuccessful()) {
                            refreshUI(httpResult.getData());
                        } else {
                            // Only two failure messages give feedback: "invalidRecord" shows a
                            // short toast and leaves the page open, while "enterpriseCompanyOnly"
                            // shows a dialog whose button closes the page. Any other failure
                            // message leaves the fields unfilled without a notice.
                            if ("invalidRecord".equals(httpResult.getMessage())) {
                                ToastUtil.makeTextImmediately(PunchRecordDetailActivity.this,
                                        getString(R.string.invalid_record), Toast.LENGTH_SHORT);
                            } else if ("enterpriseCompanyOnly".equals(httpResult.getMessage())) {
                                DialogUtil.showCommonDialog(PunchRecordDetailActivity.this, getString(R.string.enterprise_of_time_record_detail),
                                        getString(R.string.yes), new DialogUtil.OnClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog, DialogUtil.ButtonType buttonType) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                            }
                        }
                    }
                }, new RxOnError(this) {
                    @Override
                    public void error(Throwable e) {
                        // The throwable's own message is used as the toast text.
                        DialogUtil.hideCustomProgressDialog();
                        ToastUtil.makeTextImmediately(PunchRecordDetailActivity.this,
                                e.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }


    /**
     * The Handler is bound to the thread that builds the activity, so GEO_ADDRESS work runs as a
     * message on that thread's queue.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GEO_ADDRESS:
                    // Inside the region GPSUtil.isInCnMainLabd reports, the coordinates are first
                    // looked up as an address. The province name then decides whether they are
                    // converted with GPSUtil.gps84_To_Gcj02.
                    if(GPSUtil.isInCnMainLabd(lat,log,PunchRecordDetailActivity.this)){
                        RetrofitHelper.getLocation(lat,log).subscribe(result->{
                            JSONObject addressComponent = result.getJSONObject("result").getJSONObject("addressComponent");
                            boolean isHK= false;
                            try {
                                // A missing "province" key leaves isHK false, so the coordinates
                                // are converted.
                                isHK = addressComponent.getString("province").contains("香港");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(!isHK){
                                //不是香港，更改坐标
                                double[] locationAfterChange = GPSUtil.gps84_To_Gcj02(lat, log);
                                // The result is read as latitude at index 0 and longitude at index
                                // 1, matching the argument order.
                                lat=locationAfterChange[0];
                                log=locationAfterChange[1];
                            }
                            if(googleMapFragment!=null) googleMapFragment.getMapAsync(PunchRecordDetailActivity.this);
                        },error->{
                            // When the lookup fails, the choice falls back to GPSUtil.isIsHk
                            // instead of the province name.
                            if (!GPSUtil.isIsHk()) {
                                //不是香港，更改坐标
                                double[] locationAfterChange = GPSUtil.gps84_To_Gcj02(lat, log);
                                lat=locationAfterChange[0];
                                log=locationAfterChange[1];
                            }
                            // Each branch requests the map only after lat and log are final, and
                            // only while the fragment reference still exists.
                            if(googleMapFragment!=null) googleMapFragment.getMapAsync(PunchRecordDetailActivity.this);
                        });
                    } else if(googleMapFragment!=null){
                        // Elsewhere the map is requested at once; in mainland China the lookup
                        // above requests it once lat/log are converted, as showGoogleMap uses them.
                        googleMapFragment.getMapAsync(PunchRecordDetailActivity.this);
                    }
                    break;
            }
        }
    };


    private void refreshUI(TimeRecordDetail details) {
        // A null record leaves the views and the coordinates unchanged.
        if(details == null)
            return;
        ivFace.setImageBitmap(details.getImage());
        tvGpsValue.setText(details.getGpsAddress(this));
		tvAddressValue.setText(details.getAddress());
        tvIpAddressValue.setText(details.getIpAddress());
        tvSSIDValue.setText(details.getSsid());
		// Coordinates are stored before either map path runs, since both read lat and log.
		lat = details.getGpsLat();
		log = details.getGpsLong();

		Boolean isMainland=(Boolean)SPUtils.get(this,"isMainland",false);
        if(supportGoogle){
            mHandler.sendEmptyMessage(GEO_ADDRESS);
        }else{
            initMap();
        }

    }
}
