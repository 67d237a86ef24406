/*
 * Static helpers shared across the app: network and Wi-Fi queries through the platform's
 * ConnectivityManager and WifiManager, checks and fixed-offset slicing of date strings,
 * Base64-to-bitmap decoding, a reversible byte-shift text encoding, day-boundary timestamps,
 * version comparison, and choices driven by a punch-card status bit mask. The methods keep no
 * state of their own; each reads what it needs from the Context, the clock or its arguments.
 * getWifiIpAddress and getWifiSsid both consult getNetworkType first and return an empty string
 * unless the active connection is Wi-Fi. The date helpers expect strings laid out as yyyy-MM-dd,
 * then a 'T' and the time.
 */
package com.cyvoria.cgg.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.view.View;
import android.widget.PopupWindow;

import com.cyvoria.cgg.boss.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

public class ToolUtil {

	/**
	 * Request codes 1 to 4 are distinct, so a result callback can tell which request came back.
	 */
	public static int RESULT_LOAD_IDEN_PROOF = 1; //照片載入返回碼
	public static int RESULT_LOAD_ADDR_PROOF = 2; //地址證明照片載入返回碼
	public static int RESULT_CHOOSE_PTOHO = 3; //自訂頭像拍照回傳碼
	public static int RESULT_PUNCHCARD_REFRESH = 4;
	private static PopupWindow popupWindow;
	private static final String HK = "香港特别行政区";
	private static final String AO_MEN = "澳门特别行政区";
	private static final String CHINA = "中国";
	private static final String TAI_WAN = "台湾省";

	/**
	 * 檢察網路連線狀態
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetworkState(Context context) {// 檢查網路狀態
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The flag stays false when there is no active network, so true means a network exists and
		// reports itself available.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			flag = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	public static int getNetworkType(Context context) {// 檢查網路狀態
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// -1 covers both no active network and a network that exists but is not connected;
		// otherwise the platform's type constant, such as ConnectivityManager.TYPE_WIFI, is
		// returned.
		if (connectivityManager.getActiveNetworkInfo() == null) {
			return -1;
		}

		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo.isConnected()) {
			return mNetworkInfo.getType();
		}
		return -1;
	}

	/**
	 * 獲取Wi-Fi的IP address
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifiIpAddress(Context context) {
		// Only a connected Wi-Fi network yields an address; mobile data or no connection gives an
		// empty string.
		if (getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			// The platform reports the IPv4 address as an int, which intToStringIp turns into
			// dotted form.
			return intToStringIp(wifiinfo.getIpAddress());
		} else
			return "";
	}

	/**
	 * 獲取SSID
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifiSsid(Context context) {
		String ssid;
		// Same Wi-Fi gate as getWifiIpAddress: any other network type yields an empty SSID.
		if (getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			String wifi_name = wifiinfo.getSSID();
			// remove the surrounding quotes; a name the platform gives unquoted stays as it is
			ssid = wifi_name.startsWith("\"") && wifi_name.endsWith("\"")
					? wifi_name.substring(1, wifi_name.length() - 1) : wifi_name;
		} else
			ssid = "";
		return ssid;
	}

	// 整形ip地址转为字符串型ip地址
	private static String intToStringIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * EMAIL格式檢查
	 * 
	 * @param email
	 * @return 檢查結果
	 */
	public static boolean isValidEmailAddress(String email) {
		boolean isValid = false;

		String expression = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
		String inputStr = email.replace(" ", "");

		if (inputStr.matches(expression)) {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * 時間部分歸零，去除時間
	 * 
	 * @param startTime
	 * @return
	 */
	public static String stripTimePortion(String startTime) {
		// Keeps the first 11 characters (date plus 'T'), writes midnight, and keeps everything
		// from index 19 on, such as a zone offset: 'yyyy-MM-ddTHH:mm:ss+08:00' becomes
		// 'yyyy-MM-ddT00:00:00+08:00'. Input shorter than 19 characters throws
		// StringIndexOutOfBoundsException.
		return startTime.substring(0, 11)
				+ "00:00:00"
				+ startTime.substring(19, startTime.length());
	}

	/**
	 * 將String類型的圖片轉成Bitmap型，如果為空白的話，傳入設定的預設圖片
	 * 
	 * @param Picture
	 *            String 原始類型
	 * @param context
	 *            用於讀取資源
	 * @param PictureID
	 *            預設圖片資源ID
	 * @return Bitmap 回傳型態
	 */
	public static Bitmap StringToBitmap(String Picture, Context context,
			int PictureID) {
		// Null or empty input falls back to the PictureID resource instead of decoding.
		if (Picture == null || Picture.isEmpty()) {
			return BitmapFactory.decodeResource(context.getResources(),
					PictureID);
		}

		byte[] input = null;
		try {
			// The string is Base64 text; its UTF-8 bytes are decoded into raw image bytes.
			input = Base64.decode(Picture.getBytes("UTF8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// BitmapFactory returns null when the bytes are not an image it can decode.
		return BitmapFactory.decodeByteArray(input, 0, input.length);
	}

	/**
	 * 加密方法
	 * 
	 * @param str
	 * @return
	 */
	public static String encrypt(String str) {
		try {
			byte[] bt_array = str.getBytes("utf-8");
			String ret = "";
			for (int i = 0; i < bt_array.length; i++) {
				// Each UTF-8 byte, read as a signed value, is raised by 27 and written in decimal
				// followed by '%': 'Hi' (72, 105) becomes '99%132%'.
				int value = bt_array[i] + 27;
				bt_array[i] = (byte) value;
				ret += value + "%";
			}
			return ret;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Null is returned only when the encoding step throws.
		return null;
	}

	/**
	 * 解密方法
	 * 
	 * @param str
	 * @return
	 */
	public static String decrypt(String str) {
		try {
			String ret = "";
			// Splitting on '%' yields no empty token for the trailing separator; each number minus
			// 27 becomes one char, so '99%132%' turns back into 'Hi'. A non-numeric token throws
			// NumberFormatException, caught below, which gives null.
			StringTokenizer token = new StringTokenizer(str, "%");
			while (token.hasMoreElements()) {
				char k = (char) (Integer.parseInt((String) token.nextElement()) - 27);
				ret += k;
			}
			return ret;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 去除時間後判斷日期是否相同
	 * 
	 * @param date1
	 * @param strDate2
	 * @return
	 */
	public static boolean isSameDate(long date1, String strDate2) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// date1 is epoch milliseconds formatted in the default time zone and compared with the
		// first 10 characters of strDate2, so only strDate2's yyyy-MM-dd part counts; a non-empty
		// strDate2 shorter than 10 characters throws.
		String strData1 = simpleDateFormat.format(date1);
		if (strDate2 == null || strDate2.isEmpty())
			return false;
		return strData1.equals(strDate2.substring(0, 10));

	}

	/**
	 * 去除時間後判斷日期是否相同
	 * 
	 * @param strDate1
	 * @param strDate2
	 * @return
	 */
	public static boolean isSameDate(String strDate1, String strDate2) {
		if (strDate1 == null)
			return false;
		if (strDate2 == null || strDate2.isEmpty())
			return false;
		// strDate1 must already be exactly yyyy-MM-dd, because it is compared whole against the
		// 10-character prefix of strDate2.
		return strDate1.equals(strDate2.substring(0, 10));
	}

	public static String getMonthDay(String strDate, Context ct) {
		// Fixed offsets in yyyy-MM-dd: characters 5-6 are the month, 8-9 the day. Month 03 and day
		// 07 give the March string, a newline, then '07'.
		String day = strDate.substring(8, 10);
		String month = strDate.substring(5, 7);
		return numberMonthToString(month, ct) + "\n" + day;
	}

	public static String getDay(String strDate) {
		return strDate.substring(8, 10);
	}

	public static String numberMonthToString(String num, Context ct) {
		// Leading zeros are fine ('03' parses to 3); a number outside 1 to 12 falls through to
		// null, and non-digits throw NumberFormatException.
		switch (Integer.parseInt(num)) {
		case 1: {
			return ct.getString(R.string.January);
		}
		case 2: {
			return ct.getString(R.string.February);
		}
		case 3: {
			return ct.getString(R.string.March);
		}
		case 4: {
			return ct.getString(R.string.April);
		}
		case 5: {
			return ct.getString(R.string.May);
		}
		case 6: {
			return ct.getString(R.string.June);
		}
		case 7: {
			return ct.getString(R.string.July);
		}
		case 8: {
			return ct.getString(R.string.August);
		}
		case 9: {
			return ct.getString(R.string.September);
		}
		case 10: {
			return ct.getString(R.string.October);
		}
		case 11: {
			return ct.getString(R.string.November);
		}
		case 12: {
			return ct.getString(R.string.December);
		}
		}
		return null;
	}

	public static String getVersion(Activity mAc) {
		try {
			// Reads the versionName of this app's own package; null comes back only when the
			// package manager cannot find it.
			PackageInfo pInfo = mAc.getPackageManager().getPackageInfo(
					mAc.getPackageName(), 0);
			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	// get today startTime
	public static long getTodayStartTime() {
		// Calendar.getInstance starts from the current time in the default time zone, so the
		// result is local midnight in epoch milliseconds.
		Calendar cTime = Calendar.getInstance();
		cTime.set(Calendar.HOUR_OF_DAY, 0);
		cTime.set(Calendar.MINUTE, 0);
		cTime.set(Calendar.SECOND, 0);
		cTime.set(Calendar.MILLISECOND, 0);
		return cTime.getTime().getTime();
	}

	// get today endTime
	public static long getTodayEndTime() {
		Calendar cTime = Calendar.getInstance();
		// The last millisecond of today, so the range from getTodayStartTime to here covers the
		// whole day inclusively.
		cTime.set(Calendar.HOUR_OF_DAY, 23);
		cTime.set(Calendar.MINUTE, 59);
		cTime.set(Calendar.SECOND, 59);
		cTime.set(Calendar.MILLISECOND, 999);
		return cTime.getTime().getTime();
	}

	public static long getPreviousDateStartTime() {
		// Shifts by a fixed 86,400,000 ms; 24*60*60*1000 fits in an int, so the product does not
		// overflow before it is widened to long.
		return getTodayStartTime() - 24 * 60 * 60 * 1000;
	}

	public static long getPreviousDateEndTime() {
		return getTodayEndTime() - 24 * 60 * 60 * 1000;
	}

	public static long getNextDateStartTime() {
		return getTodayStartTime() + 24 * 60 * 60 * 1000;
	}

	public static long getNextDateEndTime() {
		return getTodayEndTime() + 24 * 60 * 60 * 1000;
	}

	public static String getPreviousDateStartTimeStr() {
		// A new formatter on each call means no SimpleDateFormat instance is shared; the output is
		// the local date, a literal T, the time and the zone offset.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
				.format(getPreviousDateStartTime());
	}

	public static String getTodayStartTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
				.format(getTodayStartTime());
	}

	public static String getNextDateStartTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
				.format(getNextDateStartTime());
	}

	/**
	 * 格式為2.1.2 為此格式
	 * 
	 * @param currenVer
	 * @param newVer
	 * @return
	 */
	public static boolean needUpdate(String currenVer, String newVer) {
		// Identical strings return false before any parsing.
		if (!currenVer.equals(newVer)) {

			String[] currenVerarray = currenVer.split("\\.");
			String[] newVerarray = newVer.split("\\.");
			// Both versions need at least three parts; parts after the third are ignored, and
			// fewer than three give false. 2.1.2 scores 2,001,002 and 2.10.0 scores 2,010,000, so
			// an update is needed. A non-numeric part throws NumberFormatException.
			if (currenVerarray.length >= 3 && newVerarray.length >= 3) {
				// each part weighs a thousand times the next, so parts up to 999 keep their order
				int currenVernumber = Integer.parseInt(currenVerarray[0]) * 1000000
						+ Integer.parseInt(currenVerarray[1]) * 1000
						+ Integer.parseInt(currenVerarray[2]);
				int newVernumber = Integer.parseInt(newVerarray[0]) * 1000000
						+ Integer.parseInt(newVerarray[1]) * 1000
						+ Integer.parseInt(newVerarray[2]);
				if (currenVernumber < newVernumber)
					return true;
				else
					return false;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * 檢查是否可使用google定位：需已安裝google play服務，且設定值為0或2
	 * 
	 * @param ct
	 * @return true:可使用google定位，false:不可使用
	 */
	public static boolean useGoogleMap( Context ct) {

		boolean canUse = true;
		// The stored 'network_type' setting defaults to 0, which allows Google location when
		// nothing was saved.
		int networkType = (int) SPUtils
                .get(ct, "network_type", 0);
		
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ct) != ConnectionResult.SUCCESS) {
			
			// 只要沒有安裝服務則自動改為傳統定位
			canUse = false;
		} else if (networkType != 2 && networkType != 0) {
			canUse = false;
		}
		
		return canUse;
	}
	
	
	public static int getTimeColor(int status, int unEffectiveColor, int effectiveColor)
	{
		// Only bits 1 and 4 of status can set a slot to effectiveColor; bits 2 and 16 write
		// unEffectiveColor, which the slots already hold, and slot 3 never changes. So the result
		// is effectiveColor exactly when bit 1 or bit 4 is set: status 5 or 4 gives
		// effectiveColor, status 2 or 18 gives unEffectiveColor.
		int result = unEffectiveColor;
		
		//預設上下班打卡時間都無效
		int btsArray[] = new int[5];
		btsArray[0] = unEffectiveColor; //上班時間
		btsArray[1] = unEffectiveColor; //遲到時間
		btsArray[2] = unEffectiveColor; //下班時間
		btsArray[3] = unEffectiveColor; //早退時間
		btsArray[4] = unEffectiveColor; //時間顏色

		//開始判斷
	    if ((status & 1) == 1) //上班打卡有效
	    	btsArray[0] = effectiveColor; 
	    if ((status & 2) == 2) //上班打卡遲到
	    	btsArray[1] = unEffectiveColor;

	    if ((status & 4) == 4) //下班打卡有效
	    	btsArray[2] = effectiveColor; 
	    
	    if ((status & 16) == 16) //下班打卡早退
	    	btsArray[4] = unEffectiveColor; 
	    	
		//找出有任何有效即提早傳回
	    for (int i = 0; i < 5; i++)
	    {
	    	// The loop stops at the first slot equal to effectiveColor; the slot order does not
	    	// change the outcome.
	    	if (btsArray[i] == effectiveColor)
	    	{
	    		result = effectiveColor;
	    		break;
	    	}
	    }

		return result;
	}
	
	public static void showViewTG(int status, View btsClock, View btsCalendar)
	{
		//開始判斷
		if ((status & 2) == 2) //遲到
			btsCalendar.setVisibility(View.VISIBLE);
		if ((status & 4) == 4) //曠工，早退
			btsClock.setVisibility(View.VISIBLE);
	}
	public static boolean isOPenLocation(Context ct) {
		LocationManager locationManager = (LocationManager) ct
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// 有提供者代表著有開啟GPS定位功能
		return (gps || network);

	}
}
