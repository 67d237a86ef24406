/*
 * Shows the work spots loaded from the server and finds nearby spots by scanning for BLE beacons.
 * A worker thread fetches the list and posts to a main-looper handler, which sorts it
 * (unregistered, then after-check, then registered) into the adapter's list. The scan button runs
 * a normal scan, in which each new beacon is looked up on the server and any spot it resolves to
 * is merged into the list. Tapping a spot opens its detail screen at once if a matching beacon was
 * already seen; otherwise a check-local scan opens it when that beacon appears, or reports it
 * missing after the timeout. Every scan first passes the Android 12+ Bluetooth permissions, then
 * checkIBeacon, then the location checks, then the enable-Bluetooth step, in that order.
 */
package com.cyvoria.cgg.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvoria.cgg.Config;
import com.cyvoria.cgg.activity.MainActivity;
import com.cyvoria.cgg.activity.OfficeDetailBaiduActivity;
import com.cyvoria.cgg.adapter.WorkSpotAdapter;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.WorkSpot;
import com.cyvoria.cgg.data.WorkSpotFromWeb;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.util.ApkUtil;
import com.cyvoria.cgg.util.DialogUtil;
import com.cyvoria.cgg.util.MessageUtil;
import com.cyvoria.cgg.util.ToastUtil;
import com.cyvoria.cgg.util.ToolUtil;
import com.cyvoria.cgg.workspot.WorkSpotClass;
import com.cyvoria.cgg.workspot.WorkSpotInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkFragment extends Fragment implements View.OnClickListener {

    /**
     * Reused across calls to showTipDialog and created on its first call.
     */
    private AlertDialog.Builder builder;

	/**
	 * Root view inflated in onCreateView; initView looks up every child view in it.
	 */
	private View view;

    private TextView tv_title;
	private ImageView iv_more;
	private TextView tv_scan;
	private ProgressBar progressBar;

	private ListView listView;
    private WorkSpotAdapter adapter;
	/**
	 * Spot from the last accepted tap. Check-local scans match beacons against it, and
	 * start2Activity passes it to the detail screen.
	 */
	private WorkSpotFromWeb currentItemWorkSpot;

    /**
     * Time of the last accepted list tap, used for the one-second debounce; it starts at 0, so the
     * first tap is always accepted.
     */
    private long clickTime;

	//蓝牙相关
    private enum BleState{OPEN, CLOSE}
    /**
     * Whether Bluetooth was on when checkIBeacon last ran. onStop turns the adapter off when this
     * is CLOSE, and the OPEN default means nothing is turned off before the first check.
     */
    private BleState originBleState = BleState.OPEN;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Static weak references set by checkIBeacon. scanLeDevice and its timeout reach the adapter
	 * through bluetoothAdapterRef, and the static scan callback reaches this fragment through
	 * fragmentRef.
	 */
	static WeakReference<BluetoothAdapter> bluetoothAdapterRef;
	static WeakReference<WorkFragment> fragmentRef;
	/**
	 * 14 seconds: each scan started by scanLeDevice(true) is stopped by its timeout runnable after
	 * this delay.
	 */
	private static final long SCAN_PERIOD = 14 * 1000;
	private Handler mHandler;
	/**
	 * Set once a scan has stopped, by timeout or by scanLeDevice(false). When it is set, onPause
	 * has nothing to stop and the timeout posts no SCAN_OVER.
	 */
	private boolean isScanOver;
	private Runnable scanTimeoutRunnable;
	private static LeScanCallbackRef mLeScanCallback;
	/**
	 * Beacons seen during the current scan, without duplicates (see addDevice). start2Scan clears
	 * it, and a list tap searches it to skip a new scan.
	 */
	private ArrayList<WorkSpotInfo> mLeDevices = new ArrayList<>();
	private Dialog dialog;
	private boolean supportBle;
	
	private WorkSpot workSpot;
	/**
	 * Server list plus spots that scans resolved, merged by refreshData. It is written by the
	 * loading worker thread and read on the main thread after GET_WORK_SPOT_SUCCESS.
	 */
	private ArrayList<WorkSpotFromWeb> workSpotFromWebs = new ArrayList<>();
	/**
	 * Copy of the sorted list taken right after a load. Each scan restores workSpotFromWebs from
	 * it, so spots added by an earlier scan are dropped.
	 */
	private ArrayList<WorkSpotFromWeb> saveWorkSpotFromWebs = new ArrayList<>();
	/**
	 * The sorted list the adapter shows. resortList clears and refills this same instance.
	 */
	private ArrayList<WorkSpotFromWeb> workSpotLists = new ArrayList<>();
	private MaterialDialog scanCWSProgressDialog;

	/**
	 * The detail screen is started with WORKSPOT_REQUEST; when it returns REGISTER_RESULT,
	 * onActivityResult reloads the list.
	 */
	private final int WORKSPOT_REQUEST = 1;
	private final int REGISTER_RESULT = 1;


	/**
	 * Request code of the system enable-Bluetooth dialog, whose result starts or cancels the scan
	 * in onActivityResult.
	 */
	private final int REQUEST_CODE_BLUETOOTH_ON = 10;
	/**
	 * These two flags are set in checkPermissionBeforeScanCWS and locationPermission, and are read
	 * by the AFTER_REQUEST_LOCATION handler and by showTipDialog.
	 */
	private boolean hasLocationPermission = false;
	private boolean systemLocationStatus = false;


	private static final int TYPE_NORMAL_SCAN_CWS = 100;
	private static final int TYPE_CHECK_LOCAL = 101;
	/**
	 * 0 until a scan or item tap picks one of the two modes, and again once check-local mode has
	 * found the tapped spot. Scan callbacks and the timeout act differently per mode.
	 */
	private int scanCWSType = 0;


	public WorkFragment() {
		// Runs on the main looper so worker threads and scan callbacks can post UI work here.
		// Codes: 2 scan timeout, 10 no network, 11 list loaded, 12 load failed, 13 beacon resolved
		// to a spot, 27 location check finished.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Messages can still arrive after the fragment is detached, from worker threads or
				// the delayed timeout. getString and getActivity need an attached fragment, so
				// those messages are dropped.
				if(! WorkFragment.this.isAdded()){
					return;
				}
				switch (msg.what){

					case MessageUtil.SCAN_OVER:
						hideProgress();
						// A timeout in check-local mode means the tapped spot's beacon never
						// appeared, so the blocking scan dialog gives way to a not-found dialog.
						// In normal mode the list stays as the scan left it.
						if(scanCWSType == TYPE_CHECK_LOCAL){
							hideScanCWSDialog();
							DialogUtil.showCommonDialog(getActivity(), getString(R.string.can_not_find_cws), getString(R.string.ok), null);
						}
						break;
					case MessageUtil.GET_WORK_SPOT_SUCCESS:
						DialogUtil.hideCustomProgressDialog();
						// The worker set workSpotFromWebs before sending this message. resortList
						// fills workSpotLists, and its clone becomes the baseline that each scan
						// restores.
						resortList(workSpotFromWebs);
						saveWorkSpotFromWebs = (ArrayList<WorkSpotFromWeb>) workSpotLists.clone();
						adapter.setWorkSpot(workSpotLists);
						adapter.notifyDataSetChanged();
						break;
					case MessageUtil.NETWORK_INAVAILABLE:
						DialogUtil.hideCustomProgressDialog();
						ToastUtil.makeTextImmediately(getActivity(), getString(R.string.network_inavailable), Toast.LENGTH_SHORT);
						break;
					case MessageUtil.GET_WORK_SPOT_FALSE:
						DialogUtil.hideCustomProgressDialog();
						ToastUtil.makeTextImmediately(getActivity(), getString(R.string.load_fail), Toast.LENGTH_SHORT);
						break;

					case MessageUtil.CHECK_WORK_SPOT_SUCCESS:
						Bundle data = msg.getData();
						WorkSpot workSpot = (WorkSpot)data.getSerializable("workSpot");
						// refreshData adds the spot only when its code is not already listed and
						// then re-sorts. The adapter is refreshed either way.
						refreshData(workSpot);
						adapter.setWorkSpot(workSpotLists);
						adapter.notifyDataSetChanged();
						break;

					case MessageUtil.AFTER_REQUEST_LOCATION:
						// Scanning needs both the permission and system location. Otherwise
						// showTipDialog picks a message naming whichever is missing.
						if(hasLocationPermission && systemLocationStatus){
							start2Scan();
						} else {
							showTipDialog(getActivity());
						}
						break;
					default:
						break;
				}
			}
		};
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_work, null);
		// initView must run first because initData attaches the adapter to listView.
		initView();
		initData();
		return view;
	}

	private void initView() {
        tv_title = view.findViewById(R.id.title);
        tv_title.setText(getString(R.string.work));
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.title_anim);
        anim.setRepeatCount(Animation.INFINITE);
        tv_title.startAnimation(anim);

		iv_more = view.findViewById(R.id.more);
		iv_more.setOnClickListener(this);

		tv_scan = view.findViewById(R.id.tv_scan);
		tv_scan.setOnClickListener(this);

		progressBar = view.findViewById(R.id.progressBar);

		listView = view.findViewById(R.id.listView);
	}

	private void initData() {
		// A fresh list is handed to the adapter here; later loads refill it through resortList and
		// pass it again with setWorkSpot.
		workSpotLists = new ArrayList<>();
		adapter = new WorkSpotAdapter(getActivity(), workSpotLists);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                long currentTime = System.currentTimeMillis();
                // Taps less than 1000 ms after the last accepted tap are ignored. For example,
                // taps at 5000 and 5600 ms: the second is dropped, and one at 6100 ms is accepted.
                if(((currentTime - clickTime) > 1000)){
                    clickTime = currentTime;

                    currentItemWorkSpot = workSpotLists.get(position);

                    boolean showMapDirectly = false;
                    // If a beacon seen in an earlier scan matches the tapped spot, the detail
                    // screen opens without scanning again.
                    if (mLeDevices != null && !mLeDevices.isEmpty()) {
                        for (WorkSpotInfo e : mLeDevices) {
                            if (isLocalCWS(e, currentItemWorkSpot)) {
                                showMapDirectly = true;
                                break;
                            }
                        }
                    }

                    if (showMapDirectly) {
                        start2Activity();
                    } else {
                        // The mode is set before any permission step, so the scan that follows,
                        // including one resumed in onRequestPermissionsResult, runs in check-local
                        // mode.
                        scanCWSType = TYPE_CHECK_LOCAL;


						// From Android 12 scanning needs these runtime Bluetooth permissions. If
						// any is missing they are requested with code 10000, and
						// onRequestPermissionsResult continues from there.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

							if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
									&& ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
									&& ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
							) {
								// checkIBeacon must come first: it sets supportBle, the adapter
								// and the static references that start2Scan and scanLeDevice use.
								checkIBeacon();
								checkPermissionBeforeScanCWS();
							} else {
								requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN,
										Manifest.permission.BLUETOOTH_ADVERTISE,
										Manifest.permission.BLUETOOTH_CONNECT}, 10000);
							}
						} else {
							checkIBeacon();
							checkPermissionBeforeScanCWS();
						}




                    }
                }


			}


		});
		// The handler closes this loading dialog on the success, failure or no-network message.
		DialogUtil.showCustomProgressDialog(getActivity(), getString(R.string.loading));
		new getWorkSpotThread().start();

	}


    /**
     * When the device reports mock locations as on, a dialog offering developer settings replaces
     * the detail screen. Otherwise currentItemWorkSpot is sent to the detail screen under the
     * "workSpot" key, with WORKSPOT_REQUEST so that a registration triggers a reload.
     */
    private void start2Activity() {
        if(ApkUtil.isMockLocationOn(getActivity())){
            dialogMockLocation(getActivity(), getString(R.string.mock_location_tip), getString(R.string.mock_location_content),
                    getString(R.string.yes), getString(R.string.no));
        }else{
            Intent intent = new Intent(getActivity(), OfficeDetailBaiduActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("workSpot", currentItemWorkSpot);
            intent.putExtras(bundle);
            startActivityForResult(intent, WORKSPOT_REQUEST);
        }
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Casts the host activity to MainActivity to open its slide menu.
		if (id == R.id.more) {
			((MainActivity)getActivity()).showSlideMenu();
		} else if (id == R.id.tv_scan) {
			// In normal mode every beacon the scan reports goes to addDevice.
			scanCWSType = TYPE_NORMAL_SCAN_CWS;


			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

					checkIBeacon();
					checkPermissionBeforeScanCWS();
				}
				else{
					requestPermissions(new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT}, 10000);

				}
			}
			else
			{
				checkIBeacon();
				checkPermissionBeforeScanCWS();
			}
		}
		
	}


	/**
	 * From Android 6 it records whether system location is on and checks both location
	 * permissions. When both are granted it posts AFTER_REQUEST_LOCATION so the handler scans or
	 * explains. Otherwise it asks through the activity with Config.MY_PERMISSIONS_LOCATION, so the
	 * answer reaches the activity rather than this fragment; locationPermission turns such results
	 * into the same message. Below Android 6 it scans directly.
	 */
	private void checkPermissionBeforeScanCWS() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			FragmentActivity activity = getActivity();
			systemLocationStatus = ToolUtil.isOPenLocation(activity.getApplicationContext());

			if (( ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
					(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))
			{
				hasLocationPermission  = true;
				mHandler.sendEmptyMessage(MessageUtil.AFTER_REQUEST_LOCATION);
			}
			else
			{
				ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, Config.MY_PERMISSIONS_LOCATION);
			}
		} else {
			start2Scan();
		}
	}

	private void start2Scan() {
		if (supportBle) {
			// The callback is static and reused by later scans of the same activity; a re-created
			// activity gets a new one.
			if (mLeScanCallback == null || mLeScanCallback.activity != getActivity()) {
				createLeScanCallBack();
			}


			// Clears the beacons and restores the list baseline, so each scan merges its results
			// into a fresh copy of the last loaded list.
			mLeDevices.clear();
			workSpotFromWebs = (ArrayList<WorkSpotFromWeb>)saveWorkSpotFromWebs.clone();

			// openBluetooth either asks the system to enable Bluetooth, with the scan continuing
			// in onActivityResult, or scans at once.
			openBluetooth();
		} else {
			ToastUtil.makeTextImmediately(getActivity(), getString(R.string.ble_not_supported), Toast.LENGTH_SHORT);
		}
	}

	private void showProgress() {
		// While a scan runs, the progress bar takes the scan button's place.
		tv_scan.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		tv_scan.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}


	/**
	 * Sets supportBle to true on each call, then clears it if the device lacks BLE or yields no
	 * adapter. It also records the adapter's on/off state in originBleState for onStop.
	 */
	private void checkIBeacon() {
        supportBle = true;
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if(isAdded()) {
                ToastUtil.makeTextImmediately(getActivity(),
                        getResources().getString(R.string.error_bluetooth_not_supported), Toast.LENGTH_SHORT);
            }

            supportBle = false;
        } else {
            // BluetoothManager exists only from API 18, so below that the adapter stays as
            // previously set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();
                bluetoothAdapterRef=new WeakReference<>(mBluetoothAdapter);
                fragmentRef=new WeakReference<>(this);


                originBleState = mBluetoothAdapter.isEnabled() ? BleState.OPEN : BleState.CLOSE;
            }
            if (mBluetoothAdapter == null) {
                if (isAdded()) {
                    ToastUtil.makeTextImmediately(getActivity(),
                            getResources().getString(R.string.ble_not_supported), Toast.LENGTH_SHORT);
                }

                supportBle = false;
            }
        }
	}


	@Override
	public void onPause() {
		super.onPause();
		// Stops a running scan when the fragment pauses. scanLeDevice(false) also restores the
		// button and cancels the pending timeout. If the scan is already over there is nothing to
		// stop.
		if (supportBle) {
			if (isScanOver) {
				return;
			}
			if (mBluetoothAdapter != null) {
				scanLeDevice(false);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (supportBle) {
			// If Bluetooth was off when last checked, it is switched off again when the fragment
			// stops.
			if (originBleState == BleState.CLOSE) {
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.disable();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops any scan using the static callback and drops the adapter field; the static weak
		// references are left in place.
		if (mBluetoothAdapter != null) {
			if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mBluetoothAdapter = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen reported a registration, so the list is reloaded from the server.
		if (requestCode==WORKSPOT_REQUEST&&resultCode==REGISTER_RESULT) {
			DialogUtil.showCustomProgressDialog(getActivity(), getString(R.string.loading));
			new getWorkSpotThread().start();
		}
		// Result of the system enable-Bluetooth dialog.
		if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
			switch (resultCode) {
				// 点击确定按钮
				case Activity.RESULT_OK:
					//用户打开蓝牙
					scanLeDevice(true);
					break;
				// 点击取消按钮或点击返回键
				case Activity.RESULT_CANCELED:
					//用户不打蓝牙
					scanLeDevice(false);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 10000 matches the Bluetooth permission request. Once all three are granted, it
		// reruns the beacon and location checks.
		if(requestCode == 10000 && grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED){
			checkIBeacon();
			checkPermissionBeforeScanCWS();
		}
	}

	/**
	 * Expects results in the order requested, coarse then fine; both must be granted, and fewer
	 * than two results counts as a denial. Either way AFTER_REQUEST_LOCATION is posted, so a
	 * denial ends in showTipDialog.
	 */
	public void locationPermission(int[] grantResults){
		if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
			hasLocationPermission = true;
			mHandler.sendEmptyMessage(MessageUtil.AFTER_REQUEST_LOCATION);
		}else{
			hasLocationPermission = false;
			mHandler.sendEmptyMessage(MessageUtil.AFTER_REQUEST_LOCATION);
		}
	}
	/**
	 * Relies on mBluetoothAdapter having been set by checkIBeacon.
	 */
	public void openBluetooth() {
		if (!mBluetoothAdapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
		} else {
			scanLeDevice(true);
		}
	}

	private void createLeScanCallBack() {
		// The callback is bound to the current activity, whose runOnUiThread moves scan results
		// onto the main thread.
		mLeScanCallback = new LeScanCallbackRef(getActivity());
	}



	/**
	 * Static and shared across scans. It reaches the fragment only through the static
	 * fragmentRef.
	 */
	private static class LeScanCallbackRef implements BluetoothAdapter.LeScanCallback {
        WeakReference<FragmentActivity> activityRef;
		/**
		 * onLeScan uses this strong field, not activityRef, to reach the activity.
		 */
		FragmentActivity activity;
		private LeScanCallbackRef(FragmentActivity activity) {
			this.activityRef = new WeakReference<FragmentActivity>(activity);
			this.activity = activity;
		}

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

			// Parsing runs on the callback's own thread. Only the list handling is posted to the
			// UI thread, where the fragment's mode and mLeDevices are read and changed.
			final List<WorkSpotInfo> iBeacons = new WorkSpotClass().fromScanData(device, rssi, scanRecord);
			try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(iBeacons != null) {

							// Normal mode: each parsed beacon goes to addDevice, which skips
							// duplicates and asks the server about the rest.
							if (fragmentRef.get().scanCWSType == TYPE_NORMAL_SCAN_CWS) {
                                for(WorkSpotInfo e : iBeacons){
                                	fragmentRef.get().addDevice(e);
                                }
							} else if (fragmentRef.get().scanCWSType == TYPE_CHECK_LOCAL) {
                                for(WorkSpotInfo e : iBeacons) {
                                	if (fragmentRef.get().isLocalCWS(e, fragmentRef.get().currentItemWorkSpot)) {
														fragmentRef.get().scanLeDevice(false);
														// Leaves check-local mode, so later reports of the beacon open nothing more.
														fragmentRef.get().scanCWSType = 0;
														fragmentRef.get().start2Activity();
														break;
									}
								}

							}
                        }

                    }
                });


			}catch (Exception ex){
				//防止WorkFragment尚未初始化或者被摧毁
			}

		}
	}

	/**
	 * Starting shows progress, plus a blocking dialog in check-local mode, clears isScanOver,
	 * schedules the timeout and starts the scan through the static adapter reference. Stopping
	 * reverses the UI, marks the scan as over, stops it and cancels the pending timeout so no late
	 * SCAN_OVER arrives. A new runnable is built on each start, so removeCallbacks targets the
	 * latest one.
	 */
	private void scanLeDevice(final boolean enable) {

		if (enable) {
			showProgress();

			if(scanCWSType == TYPE_CHECK_LOCAL){
				showScanCWSDialog();
			}
			isScanOver = false;
			scanTimeoutRunnable = new Runnable() {
				
				@SuppressLint("MissingPermission")
				@Override
				public void run() {
					// SCAN_OVER is posted only when the scan was not already stopped, but the scan
					// is stopped either way.
					if (!isScanOver) {
						mHandler.sendEmptyMessage(MessageUtil.SCAN_OVER);
					}
					bluetoothAdapterRef.get().stopLeScan(mLeScanCallback);
					isScanOver = true;
				}
			};
			mHandler.postDelayed(scanTimeoutRunnable, SCAN_PERIOD);
			bluetoothAdapterRef.get().startLeScan(mLeScanCallback);
		} else {
			hideProgress();
			if(scanCWSType == TYPE_CHECK_LOCAL){
				hideScanCWSDialog();
			}
			isScanOver = true;
			bluetoothAdapterRef.get().stopLeScan(mLeScanCallback);
			if (scanTimeoutRunnable != null) {
				mHandler.removeCallbacks(scanTimeoutRunnable);
			}
		}
	}

	/**
	 * The dialog cannot be dismissed by back or outside taps. Its Cancel button calls
	 * scanLeDevice(false), which dismisses it because the mode is still check-local.
	 */
	private void showScanCWSDialog() {
		scanCWSProgressDialog = new MaterialDialog.Builder(getActivity())
				.content(getString(R.string.scanning))
				.cancelable(false)
				.widgetColorRes(R.color.colorPrimary)
				.progress(true, 0)
				.canceledOnTouchOutside(false)
				.negativeText(getString(R.string.cancel))
				.onNegative(
						new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(
									@NonNull MaterialDialog dialog,
									@NonNull DialogAction which) {
								scanLeDevice(false);
							}
						}
				)
				.build();
		scanCWSProgressDialog.show();
	}


	private void hideScanCWSDialog() {
		// Stays null until a check-local scan has shown the dialog.
		if(scanCWSProgressDialog != null){
			scanCWSProgressDialog.dismiss();
		}
	}


	/**
	 * Loads the list off the main thread and reports the result to the handler. A "tokenTimeOut"
	 * response returns without any message.
	 */
	private class getWorkSpotThread extends Thread {
		@Override
		public void run() {
			super.run();
			FragmentActivity activity = getActivity();
			if (activity != null) {
				if (ToolUtil.checkNetworkState(activity)) {
					Map<String, Object> map = HttpUtil.getWorkSpotList();
					if ("tokenTimeOut".equals(map.get("broadcastType"))) {
						return;
					}
					workSpotFromWebs = (ArrayList<WorkSpotFromWeb>) map.get("workSpotFromWebs");
					if (null != workSpotFromWebs) {
						mHandler.sendEmptyMessage(MessageUtil.GET_WORK_SPOT_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(MessageUtil.GET_WORK_SPOT_FALSE);
					}
				} else {
					mHandler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE);
				}
			}

		}
	}


	/**
	 * Sends a beacon's uuid, major, minor and f1 to f3 to the server. When the server returns a
	 * spot, it is put in a Bundle under the "workSpot" key that the CHECK_WORK_SPOT_SUCCESS
	 * handler reads. With no spot, no message is sent.
	 */
	private class CheckWorkSpotThread extends Thread {
		private WorkSpotInfo workSpotInfo;
		public WorkSpotInfo getWorkSpotInfo() {
			return workSpotInfo;
		}
		public void setWorkSpotInfo(WorkSpotInfo workSpotInfo) {
			this.workSpotInfo = workSpotInfo;
		}
		@Override
		public void run() {
			super.run();
			Map<String, Object> map = HttpUtil.checkWorkSpot(getWorkSpotInfo().getUuid(), getWorkSpotInfo().getMajor(), getWorkSpotInfo().getMinor(), getWorkSpotInfo().getF1(), getWorkSpotInfo().getF2(), getWorkSpotInfo().getF3());
			if ("tokenTimeOut".equals(map.get("broadcastType"))) {
				return;
			}
			WorkSpot workSpot = (WorkSpot)map.get("workSpot");
			if (workSpot != null) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putSerializable("workSpot", workSpot);
				msg.setData(data);
				msg.what=MessageUtil.CHECK_WORK_SPOT_SUCCESS;
				mHandler.sendMessage(msg);
			}
		}
	}



	/**
	 * Spots are matched by code. With listed codes A and B, a resolved B changes nothing, while a
	 * resolved C is wrapped in a new WorkSpotFromWeb, appended and re-sorted. A spot with a null
	 * code never matches, so it is always appended.
	 */
	private void refreshData(WorkSpot workSpot) {
		if (workSpot == null) {
			return;
		}
		WorkSpotFromWeb workSpotFromWeb = new WorkSpotFromWeb();
		workSpotFromWeb.setWorkSpot(workSpot);
		boolean isInList = false;
		for (int i = 0; i < workSpotFromWebs.size(); i++) {
			if (workSpot.getCode() == null) {
				continue;
			}

			if (workSpot.getCode().equals(workSpotFromWebs.get(i).getWorkSpot().getCode())) {
				isInList = true;
				break;
			}
		}
		if (!isInList) {
			workSpotFromWebs.add(workSpotFromWeb);
			resortList(workSpotFromWebs);
		}
		
	}

	/**
	 * Splits spots into three buckets and keeps their order within each. For example, [R1
	 * registered, U1, A1 after-check, U2] becomes [U1, U2, A1, R1]. An after-check spot goes to
	 * its bucket whatever its registered flag, and workSpotLists is refilled in place.
	 */
	private void resortList(ArrayList<WorkSpotFromWeb> workSpotFromWebs) {
		ArrayList<WorkSpotFromWeb> unregisteredSpots = new ArrayList<>();
		ArrayList<WorkSpotFromWeb> afterCheckSpots = new ArrayList<>();
		ArrayList<WorkSpotFromWeb> registeredSpots = new ArrayList<>();
		for (int i = 0; i < workSpotFromWebs.size(); i++) {
			if (workSpotFromWebs.get(i).getWorkSpot().isAfterCheck()) {
				afterCheckSpots.add(workSpotFromWebs.get(i));
			} else {
				if (workSpotFromWebs.get(i).isRegistered()) {
					registeredSpots.add(workSpotFromWebs.get(i));
				} else {
					unregisteredSpots.add(workSpotFromWebs.get(i));
				}
			}
		}
		workSpotLists.clear();
		if (!unregisteredSpots.isEmpty()) {
			for (int i = 0; i < unregisteredSpots.size(); i++) {
				workSpotLists.add(unregisteredSpots.get(i));
			}
		}
		if (!afterCheckSpots.isEmpty()) {
			for (int i = 0; i < afterCheckSpots.size(); i++) {
				workSpotLists.add(afterCheckSpots.get(i));
			}
		}
		if (!registeredSpots.isEmpty()) {
			for (int i = 0; i < registeredSpots.size(); i++) {
				workSpotLists.add(registeredSpots.get(i));
			}
		}
	}

	/**
	 * A beacon matches a spot when major, minor and f1 to f3 are equal; the uuid is not compared.
	 * equals is called on the beacon's values.
	 */
	private boolean isLocalCWS(WorkSpotInfo e, WorkSpotFromWeb workSpotFromWeb) {
		String major = workSpotFromWeb.getWorkSpot().getMajor();
		String minor = workSpotFromWeb.getWorkSpot().getMinor();
		String f1 = workSpotFromWeb.getWorkSpot().getF1();
		String f2 = workSpotFromWeb.getWorkSpot().getF2();
		String f3 = workSpotFromWeb.getWorkSpot().getF3();
		return e.getMajor().equals(major) && e.getMinor().equals(minor) && e.getF1().equals(f1) && e.getF2().equals(f2) && e.getF3().equals(f3);
	}
	
	/**
	 * Skips null or nameless beacons. A beacon counts as a duplicate only when both its address
	 * and its f1 to f3 match; the same address with different f1 to f3 is added again. Each newly
	 * added beacon starts its own server lookup thread.
	 */
	private void addDevice(WorkSpotInfo e) {
		if (e == null || TextUtils.isEmpty(e.getName())) {
			return;
		}
		
		for (int i = 0; i < mLeDevices.size(); i++) {
			if (mLeDevices.get(i).getBluetoothAddress().equals(e.getBluetoothAddress())) {
				if (e.getF1().equals(mLeDevices.get(i).getF1()) && e.getF2().equals(mLeDevices.get(i).getF2()) && e.getF3().equals(mLeDevices.get(i).getF3())) {
					return;
				}
			}
		}
		mLeDevices.add(e);
		CheckWorkSpotThread checkWorkSpotThread = new CheckWorkSpotThread();
		checkWorkSpotThread.setWorkSpotInfo(e);
		checkWorkSpotThread.start();
	}


	
	private void showTipDialog(Activity activity) {
		// The builder is reused, so a dialog left from an earlier call is dismissed first.
		if (builder == null) {
			builder = new AlertDialog.Builder(activity, DialogUtil.dialogStyle);
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
		}
		String content = null;
		// The message names what is missing: the permission, the location service, or both. When
		// neither is missing, content stays null and no dialog is shown.
		if (!hasLocationPermission && systemLocationStatus) {
			content = getString(R.string.no_location);
		} else if (!systemLocationStatus && hasLocationPermission){
			content = getString(R.string.no_service);
		} else if (!hasLocationPermission && !systemLocationStatus){
			content = getString(R.string.no_location_service);
		}
		builder.setMessage(content);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		if (content != null) {
			dialog = builder.show();
		}
		
	}
	
	/**
	 * The positive button opens the system developer settings through the given context; the
	 * negative button only closes the dialog. A null label leaves that button out.
	 */
	private static void dialogMockLocation(final Context context, String title,
										   String messageContent, String messagePositive, String messageNegative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, DialogUtil.dialogStyle);
		builder.setTitle(title);
		builder.setMessage(messageContent);
		if (messagePositive != null) {
			builder.setPositiveButton(messagePositive,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent=new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
							context.startActivity(intent);
							dialogInterface.dismiss();
						}
					});
		}
		if (messageNegative != null) {
			builder.setNegativeButton(messageNegative,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
		}
		builder.setCancelable(false);
		builder.show();
	}



}
