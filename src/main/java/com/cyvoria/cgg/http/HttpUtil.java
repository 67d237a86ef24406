/*
 * Wraps each employer server call in a static method that builds a JSON body, blocks on HttpNew
 * for the reply, and turns that reply into app data objects. Login stores the returned token in
 * Config, HttpNew and RetrofitHelper, and the later requests go through those same clients. Ten of
 * the request methods return a map holding their parsed data under a fixed key plus
 * BROADCAST_TYPE, which hasSendBroadcast fills. When the reply is an okhttp Response with code 401
 * or 400, it sends a local broadcast through sendBroadcast and records which kind was sent. JSON
 * read errors are caught inside each method, so callers get null, empty or partly filled values
 * instead of exceptions.
 */
package com.cyvoria.cgg.http;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvoria.cgg.Config;
import com.cyvoria.cgg.EmployerApplication;
import com.cyvoria.cgg.data.Company;
import com.cyvoria.cgg.data.EmployeeInfo;
import com.cyvoria.cgg.data.TimeRecord;
import com.cyvoria.cgg.data.WorkSpot;
import com.cyvoria.cgg.data.WorkSpotFromWeb;
import com.cyvoria.cgg.network.RetrofitHelper;
import com.cyvoria.cgg.receiver.TokenTimeOutReceiver;
import com.cyvoria.cgg.util.ComparatorUtil;
import com.cyvoria.cgg.util.DialogUtil;
import com.cyvoria.cgg.util.EmojiUtil;
import com.multiable.share.android.utility.HttpNew;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * Serves both as the Bundle extra key in the broadcast intent and as the result-map key that
     * tells callers which broadcast, if any, was sent.
     */
    public static final String BROADCAST_TYPE = "broadcastType";
    /**
     * Broadcast type chosen when a request comes back as a Response with code 401.
     */
    public static final String TOKEN_TIME_OUT = "tokenTimeOut";
    /**
     * Broadcast type chosen when a request comes back as a Response with code 400.
     */
    public static final String FAIL_GOOGLE_SERVICE = "failToAccessGoogleService";
    public static final String NO_SUCH_EMPLOYMENT = "noSuchEmployment";

    /**
     * Succeeds only when the reply is a JSON object containing "macAuthToken". Any other reply
     * returns false, and because hasSendBroadcast is not called here, a 401 or 400 Response sends
     * no broadcast.
     */
    public static boolean Login(String userName, String password) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("username", userName);
            jsonParams.put("password", password);
        } catch (Exception e) {

        }

        final String url = HttpUrl.LOGIN;

        final String payload = jsonParams.toString();

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        boolean isSuccess = false;

        if (returnedObject instanceof JSONObject) {
            JSONObject json = (JSONObject) returnedObject;

            try {
                if (json.has("macAuthToken")) {
                    // The prefix is added once here, so a token "abc" is stored as "Bearer abc",
                    // and HttpNew and RetrofitHelper both receive the already prefixed value.
                    Config.accessToken = "Bearer "
                            + json.getString("macAuthToken");

                    HttpNew.setAccessToken(Config.accessToken);

                    RetrofitHelper.setToken(Config.accessToken);

                    isSuccess = true;
                }
            } catch (Exception e) {

            }
        }

        return isSuccess;
    }

    /**
     * Returns true only when the reply object has "status" equal to "success". A missing status
     * throws JSONException, which the catch swallows, leaving false. The token that Login stored
     * in Config, HttpNew and RetrofitHelper is not cleared here.
     */
    public static boolean logout(String authToken) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("authToken", authToken);
        } catch (Exception e) {

        }

        final String url = HttpUrl.LOGOUT;

        final String payload = jsonParams.toString();

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        boolean isSuccess = false;

        if (returnedObject instanceof JSONObject) {
            JSONObject json = (JSONObject) returnedObject;

            try {
                if (json.getString("status").equals("success")) {
                    isSuccess = true;
                }
            } catch (Exception e) {

            }
        }

        return isSuccess;
    }

    /**
     * The returned map holds BROADCAST_TYPE and "employeeInfos". That list is null when the reply
     * is not a JSON array, for example a 401 Response, and empty for an empty array. Otherwise it
     * holds the parsed entries sorted by ComparatorUtil.employeeInfoComparator.
     */
    public static Map<String, Object> getEmployerWhosIn(String date, String searchText) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("date", date);
            jsonParams.put("searchText", searchText);
        } catch (Exception e) {

        }

        final String url = HttpUrl.EMPLOYER_GET_WHOS_IN;

        final String payload = jsonParams.toString();

        ArrayList<EmployeeInfo> employeeInfos = null;

        // The reply is tested against JSONArray for data and against Response inside
        // hasSendBroadcast; any other type leaves employeeInfos null.
        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        Map<String, Object> result = new HashMap<>();

        // Checked before parsing, so a 401 or 400 still triggers its broadcast and the dialog hide
        // in sendBroadcast even though no list is produced.
        result.put(BROADCAST_TYPE, hasSendBroadcast(returnedObject));

        if (returnedObject instanceof JSONArray) {

            employeeInfos = new ArrayList<>();

            JSONArray jsonArray = (JSONArray) returnedObject;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.opt(i);

                EmployeeInfo employeeInfo = new EmployeeInfo();

                // An entry missing id, name, department or position, or holding a non-numeric id,
                // throws JSONException and is skipped. The loop continues, so the list can be
                // shorter than the array.
                try {
                    employeeInfo.setId(json.getLong("id"));

                    // Name, department and position pass through EmojiUtil.unicodeToUtf8 before
                    // being stored; the id is stored as read.
                    employeeInfo.setName(EmojiUtil.unicodeToUtf8(json.getString("name")));

                    employeeInfo.setDepartment(EmojiUtil.unicodeToUtf8(json.getString("department")));

                    employeeInfo.setPosition(EmojiUtil.unicodeToUtf8(json.getString("position")));

                    employeeInfos.add(employeeInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // sort employee info list
            if (employeeInfos != null && !employeeInfos.isEmpty()) {
                // Sorting runs after every entry is collected, so callers see the comparator's
                // order, not the server's order.
                Collections.sort(employeeInfos,
                        ComparatorUtil.employeeInfoComparator);
            }
        }

        result.put("employeeInfos", employeeInfos);

        return result;
    }

    /**
     * Same request body, parsing and result keys as getEmployerWhosIn, so a caller can display
     * this list with the same code path. Only the endpoint differs.
     */
    public static Map<String, Object> getEmployerWhosAbsent(String date, String searchText) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("date", date);
            jsonParams.put("searchText", searchText);
        } catch (Exception e) {

        }

        final String url = HttpUrl.EMPLOYER_GET_WHOS_ABSENT;

        final String payload = jsonParams.toString();

        ArrayList<EmployeeInfo> employeeInfos = null;

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        Map<String, Object> result = new HashMap<>();

        result.put(BROADCAST_TYPE, hasSendBroadcast(returnedObject));

        // A non-array reply keeps employeeInfos null, which lets callers tell a failed request
        // apart from a day with nobody listed, where the list is empty.
        if (returnedObject instanceof JSONArray) {

            employeeInfos = new ArrayList<>();

            JSONArray jsonArray = (JSONArray) returnedObject;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.opt(i);

                EmployeeInfo employeeInfo = new EmployeeInfo();

                // Entries with a missing or mistyped field are dropped here without failing the
                // rest of the list.
                try {
                    employeeInfo.setId(json.getLong("id"));

                    employeeInfo.setName(EmojiUtil.unicodeToUtf8(json.getString("name")));

                    employeeInfo.setDepartment(EmojiUtil.unicodeToUtf8(json.getString("department")));

                    employeeInfo.setPosition(EmojiUtil.unicodeToUtf8(json.getString("position")));

                    employeeInfos.add(employeeInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // sort employee info list
            if (employeeInfos != null && !employeeInfos.isEmpty()) {
                Collections.sort(employeeInfos,
                        ComparatorUtil.employeeInfoComparator);
            }
        }

        result.put("employeeInfos", employeeInfos);

        return result;
    }

    /**
     * Same shape as getEmployerWhosIn, posted to the late endpoint, with the result list under the
     * same "employeeInfos" key.
     */
    public static Map<String, Object> getEmployerWhosLate(String date, String searchText) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("date", date);
            jsonParams.put("searchText", searchText);
        } catch (Exception e) {

        }

        final String url = HttpUrl.EMPLOYER_GET_WHOS_LATE;

        final String payload = jsonParams.toString();

        ArrayList<EmployeeInfo> employeeInfos = null;

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        Map<String, Object> result = new HashMap<>();

        // A 401 here broadcasts TOKEN_TIME_OUT before the caller sees the result, and the map then
        // carries that value with a null list.
        result.put(BROADCAST_TYPE, hasSendBroadcast(returnedObject));

        if (returnedObject instanceof JSONArray) {

            employeeInfos = new ArrayList<>();

            JSONArray jsonArray = (JSONArray) returnedObject;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.opt(i);

                EmployeeInfo employeeInfo = new EmployeeInfo();

                try {
                    employeeInfo.setId(json.getLong("id"));

                    employeeInfo.setName(EmojiUtil.unicodeToUtf8(json.getString("name")));

                    employeeInfo.setDepartment(EmojiUtil.unicodeToUtf8(json.getString("department")));

                    employeeInfo.setPosition(EmojiUtil.unicodeToUtf8(json.getString("position")));

                    employeeInfos.add(employeeInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // sort employee info list
            if (employeeInfos != null && !employeeInfos.isEmpty()) {
                Collections.sort(employeeInfos,
                        ComparatorUtil.employeeInfoComparator);
            }
        }

        result.put("employeeInfos", employeeInfos);

        return result;
    }

    /**
     * Same shape as getEmployerWhosIn, posted to the rest endpoint.
     */
    public static Map<String, Object> getEmployerWhosRest(String date, String searchText) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("date", date);
            jsonParams.put("searchText", searchText);
        } catch (Exception e) {

        }

        final String url = HttpUrl.EMPLOYER_GET_WHOS_REST;

        final String payload = jsonParams.toString();

        ArrayList<EmployeeInfo> employeeInfos = null;

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        Map<String, Object> result = new HashMap<>();

        result.put(BROADCAST_TYPE, hasSendBroadcast(returnedObject));

        if (returnedObject instanceof JSONArray) {

            employeeInfos = new ArrayList<>();

            JSONArray jsonArray = (JSONArray) returnedObject;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.opt(i);

                EmployeeInfo employeeInfo = new EmployeeInfo();

                try {
                    employeeInfo.setId(json.getLong("id"));

                    employeeInfo.setName(EmojiUtil.unicodeToUtf8(json.getString("name")));

                    employeeInfo.setDepartment(EmojiUtil.unicodeToUtf8(json.getString("department")));

                    employeeInfo.setPosition(EmojiUtil.unicodeToUtf8(json.getString("position")));

                    employeeInfos.add(employeeInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // sort employee info list
            if (employeeInfos != null && !employeeInfos.isEmpty()) {
                Collections.sort(employeeInfos,
                        ComparatorUtil.employeeInfoComparator);
            }
        }

        // The key is put even when the list is null, so result.containsKey("employeeInfos") is
        // always true and only the value shows whether parsing happened.
        result.put("employeeInfos", employeeInfos);

        return result;
    }

    /**
     * Same shape as getEmployerWhosIn, posted to the early-leave endpoint.
     */
    public static Map<String, Object> getEmployerWhosEarly(String date, String searchText) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("date", date);
            jsonParams.put("searchText", searchText);
        } catch (Exception e) {

        }

        final String url = HttpUrl.EMPLOYER_GET_WHOS_EARLY;

        final String payload = jsonParams.toString();

        ArrayList<EmployeeInfo> employeeInfos = null;

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        Map<String, Object> result = new HashMap<>();

        result.put(BROADCAST_TYPE, hasSendBroadcast(returnedObject));

        if (returnedObject instanceof JSONArray) {

            employeeInfos = new ArrayList<>();

            JSONArray jsonArray = (JSONArray) returnedObject;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.opt(i);

                EmployeeInfo employeeInfo = new EmployeeInfo();

                try {
                    employeeInfo.setId(json.getLong("id"));

                    employeeInfo.setName(EmojiUtil.unicodeToUtf8(json.getString("name")));

                    employeeInfo.setDepartment(EmojiUtil.unicodeToUtf8(json.getString("department")));

                    employeeInfo.setPosition(EmojiUtil.unicodeToUtf8(json.getString("position")));

                    employeeInfos.add(employeeInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // sort employee info list
            if (employeeInfos != null && !employeeInfos.isEmpty()) {
                // With a single entry the sort still runs; only the empty case skips it.
                Collections.sort(employeeInfos,
                        ComparatorUtil.employeeInfoComparator);
            }
        }

        result.put("employeeInfos", employeeInfos);

        return result;
    }

    /**
     * Each array element must carry its own fields plus a nested "workspot" object, which becomes
     * the inner WorkSpot. "workSpotFromWebs" is null when the reply is not an array.
     */
    public static Map<String, Object> getWorkSpotList() {
        final String url = HttpUrl.EMPLOYER_GET_WORK_SPOT_LIST;

        // An empty string, not null, is posted as the body; getCountryFromIP passes null to
        // httpGet instead.
        final String payload = "";

        ArrayList<WorkSpotFromWeb> workSpotFromWebs = null;

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        Map<String, Object> result = new HashMap<>();

        result.put(BROADCAST_TYPE, hasSendBroadcast(returnedObject));

        if (returnedObject instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) returnedObject;

            workSpotFromWebs = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // The whole element, nested object included, is read inside one catch of
                // Exception, and the add is the last step. An element missing any field is
                // therefore skipped entirely rather than added half-built.
                try {
                    WorkSpotFromWeb workSpotFromWeb = new WorkSpotFromWeb();

                    JSONObject json = (JSONObject) jsonArray.opt(i);


                    workSpotFromWeb.setTimestamp(json.getString("timestamp"));

                    workSpotFromWeb.setId(json.getLong("id"));

                    workSpotFromWeb.setApproved(json.getInt("approved"));

                    workSpotFromWeb.setAddress(json.getString("address"));

                    workSpotFromWeb.setRegistered(json.getBoolean("registered"));

                    workSpotFromWeb.setIrev(json.getInt("irev"));

                    workSpotFromWeb.setUserId(json.getLong("userId"));

                    workSpotFromWeb.setRegDate(json.getString("regDate"));

                    workSpotFromWeb.setGpsLat(json.getDouble("gpsLat"));

                    workSpotFromWeb.setGpsLong(json.getDouble("gpsLong"));

                    workSpotFromWeb.setRemarks(json.getString("remarks"));

                    // nested workspot
                    JSONObject workSpotJson = json.getJSONObject("workspot");

                    WorkSpot workSpot = new WorkSpot();

                    workSpot.setTimestamp(workSpotJson.getString("timestamp"));

                    workSpot.setId(workSpotJson.getLong("id"));

                    workSpot.setApproved(workSpotJson.getInt("approved"));

                    workSpot.setMinor(workSpotJson.getString("minor"));

                    workSpot.setIrev(workSpotJson.getInt("irev"));

                    workSpot.setUserId(workSpotJson.getLong("userId"));

                    workSpot.setName(workSpotJson.getString("name"));

                    workSpot.setF1(workSpotJson.getString("f1"));

                    workSpot.setF2(workSpotJson.getString("f2"));

                    workSpot.setF3(workSpotJson.getString("f3"));

                    workSpot.setCode(workSpotJson.getString("code"));

                    workSpot.setUuid(workSpotJson.getString("uuid"));

                    workSpot.setMajor(workSpotJson.getString("major"));

                    // Listed spots get false here, while checkWorkSpot sets true on the WorkSpot
                    // it returns.
                    workSpot.setAfterCheck(false);

                    workSpotFromWeb.setWorkSpot(workSpot);

                    workSpotFromWebs.add(workSpotFromWeb);
                } catch (Exception e) {

                }
            }
        }

        result.put("workSpotFromWebs", workSpotFromWebs);

        return result;
    }

    /**
     * Sends the six identifying fields and returns "workSpot", which is built only when the reply
     * object contains "timestamp". Any other reply, including a Response, leaves it null.
     */
    public static Map<String, Object> checkWorkSpot(String uuid, String major, String minor, String f1, String f2, String f3) {
        final String url = HttpUrl.CHECK_WORK_SPOT;

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("uuid", uuid);
            jsonParams.put("major", major);
            jsonParams.put("minor", minor);
            jsonParams.put("f1", f1);
            jsonParams.put("f2", f2);
            jsonParams.put("f3", f3);
        } catch (Exception e) {

        }

        final String payload = jsonParams.toString();

        WorkSpot workSpot = null;

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        Map<String, Object> result = new HashMap<>();

        result.put(BROADCAST_TYPE, hasSendBroadcast(returnedObject));

        if (returnedObject instanceof JSONObject) {
            JSONObject json = (JSONObject) returnedObject;

            if (json.has("timestamp")) {
                workSpot = new WorkSpot();

                // The WorkSpot already exists when this try starts. If a later field fails, the
                // map still holds a WorkSpot with only the fields read up to that point, and
                // afterCheck is not set to true.
                try {
                    workSpot.setTimestamp(json.getString("timestamp"));

                    workSpot.setId(json.getLong("id"));

                    workSpot.setApproved(json.getInt("approved"));

                    workSpot.setMinor(json.getString("minor"));

                    workSpot.setIrev(json.getInt("irev"));

                    workSpot.setUserId(json.getLong("userId"));

                    workSpot.setName(json.getString("name"));

                    workSpot.setF1(json.getString("f1"));

                    workSpot.setF2(json.getString("f2"));

                    workSpot.setF3(json.getString("f3"));

                    workSpot.setCode(json.getString("code"));

                    workSpot.setUuid(json.getString("uuid"));

                    workSpot.setMajor(json.getString("major"));

                    workSpot.setAfterCheck(true);
                } catch (Exception e) {

                }
            }
        }

        result.put("workSpot", workSpot);

        return result;
    }

    /**
     * "isSuccess" is true only for a reply object whose "status" is "success". A 401 or 400
     * Response yields false together with the matching BROADCAST_TYPE.
     */
    public static Map<String, Object> registerWorkSpot(long workspotId, String name, double gpsLat, double gpsLong, String address) {
        final String url = HttpUrl.REGISTER_WORK_SPOT;

        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("workspotId", workspotId);

            jsonParams.put("name", name);

            // JSONObject.put rejects NaN and infinite doubles with JSONException. The catch then
            // skips the remaining puts, so such a request is sent without gpsLong or address.
            jsonParams.put("gpsLat", gpsLat);

            jsonParams.put("gpsLong", gpsLong);

            jsonParams.put("address", address);
        } catch (Exception e) {

        }

        final String payload = jsonParams.toString();

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        Map<String, Object> result = new HashMap<>();

        result.put(BROADCAST_TYPE, hasSendBroadcast(returnedObject));

        boolean isSuccess = false;

        if (returnedObject instanceof JSONObject) {
            JSONObject json = (JSONObject) returnedObject;

            try {
                if (json.getString("status").equals("success")) {
                    isSuccess = true;
                }
            } catch (Exception e) {

            }
        }

        result.put("isSuccess", isSuccess);

        return result;
    }

    /**
     * Returns null when the reply is not a JSON object. Both fields are read before either is put,
     * so if "status" or "message" is missing the map is empty rather than partial. There is no
     * broadcast check here, so a 401 Response simply gives null.
     */
    public static Map<String, String> resetPassword(String email) {
        final String url = HttpUrl.EMPLOYER_RESET_PASSWORD;

        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("email", email);
        } catch (Exception e) {

        }

        final String payload = jsonParams.toString();

        Map<String, String> responseContentMap = null;

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        if (returnedObject instanceof JSONObject) {
            responseContentMap = new HashMap<>();

            JSONObject json = (JSONObject) returnedObject;

            try {
                String status = json.getString("status");

                String message = json.getString("message");

                responseContentMap.put("status", status);

                responseContentMap.put("message", message);
            } catch (Exception e) {

            }
        }

        return responseContentMap;
    }

    public static Map<String, Object> getCompany() {
        final String url = HttpUrl.EMPLOYER_GET_COMPANY;

        final String payload = "";

        // Created before the request, so "company" is never null in the result, even when the call
        // fails.
        Company company = new Company();

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        Map<String, Object> result = new HashMap<>();

        result.put(BROADCAST_TYPE, hasSendBroadcast(returnedObject));

        // Fields are set in order until the first missing one. For example, a reply lacking
        // "userName" leaves name and encodedLogo set, and userName and cwsManager untouched.
        if (returnedObject instanceof JSONObject) {
            try {
                JSONObject json = (JSONObject) returnedObject;

                company.setName(json.getString("name"));

                company.setEncodedLogo(json.getString("encodedLogo"));

                company.setUserName(json.getString("userName"));

                company.setCwsManager(json.getBoolean("cwsManager"));
            } catch (Exception e) {

            }
        }

        result.put("company", company);

        return result;
    }

    /**
     * Posts the employment id and date range, and returns "timeRecords": null when the reply is
     * not an array, otherwise one TimeRecord per element that parses completely, in sorted order.
     */
    public static Map<String, Object> getEmployeeTimeRecords(long employmentId, String fromDate, String toDate) {
        final String url = HttpUrl.EMPLOYER_GET_TIME_RECORDS_2;

        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("employmentId", employmentId);

            jsonParams.put("fromDate", fromDate);

            jsonParams.put("toDate", toDate);
        } catch (Exception e) {

        }

        final String payload = jsonParams.toString();

        ArrayList<TimeRecord> timeRecords = null;

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        Map<String, Object> result = new HashMap<>();

        result.put(BROADCAST_TYPE, hasSendBroadcast(returnedObject));

        if (returnedObject instanceof JSONArray) {
            timeRecords = new ArrayList<>();

            JSONArray jsonArray = (JSONArray) returnedObject;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.opt(i);

                TimeRecord timeRecord = new TimeRecord();

                // Every field below is required. One missing or mistyped value throws
                // JSONException and drops that record, while the loop moves on to the next
                // element.
                try {

                    // "tsDate" is read as a long, while "timeSheetDate" further down is kept as a
                    // string.
                    timeRecord.setDate(json.getLong("tsDate"));

                    // The clock strings come from the "ori"-prefixed keys, so workIn holds the
                    // server's "oriWorkIn" value, and workInRecord holds "oriWorkInRecord".
                    timeRecord.setWorkIn(json.getString("oriWorkIn"));

                    timeRecord.setWorkOut(json.getString("oriWorkOut"));

                    timeRecord.setLunchIn(json.getString("oriLunchIn"));

                    timeRecord.setLunchOut(json.getString("oriLunchOut"));

                    timeRecord.setOtIn(json.getString("oriOtIn"));

                    timeRecord.setOtOut(json.getString("oriOtOut"));

                    // The abnormal flags are read as ints, so a boolean value in the reply fails
                    // getInt and drops the record.
                    timeRecord.setAbnormalWorkIn(json.getInt("abnormalWorkIn"));

                    timeRecord.setAbnormalWorkOut(json.getInt("abnormalWorkOut"));

                    timeRecord.setAbnormalLunchIn(json.getInt("abnormalLunchIn"));

                    timeRecord.setAbnormalLunchOut(json.getInt("abnormalLunchOut"));

                    timeRecord.setAbnormalOtIn(json.getInt("abnormalOtIn"));

                    timeRecord.setAbnormalOtOut(json.getInt("abnormalOtOut"));

                    timeRecord.setWorkInRecord(json.getString("oriWorkInRecord"));

                    timeRecord.setWorkOutRecord(json.getString("oriWorkOutRecord"));

                    timeRecord.setLunchInRecord(json.getString("oriLunchInRecord"));

                    timeRecord.setLunchOutRecord(json.getString("oriLunchOutRecord"));

                    timeRecord.setOtInRecord(json.getString("oriOtInRecord"));

                    timeRecord.setOtOutRecord(json.getString("oriOtOutRecord"));

                    timeRecord.setShiftInstruction(json.getString("shiftInstruction"));

                    timeRecord.setWorkInNeed(json.getBoolean("workInNeed"));

                    timeRecord.setLunchOutNeed(json.getBoolean("lunchOutNeed"));

                    timeRecord.setLunchInNeed(json.getBoolean("lunchInNeed"));

                    timeRecord.setWorkOutNeed(json.getBoolean("workOutNeed"));

                    timeRecord.setOtInNeed(json.getBoolean("otInNeed"));

                    timeRecord.setOtOutNeed(json.getBoolean("otOutNeed"));

                    timeRecord.setWorkInLabel(json.getString("workInLabel"));

                    timeRecord.setWorkOutLabel(json.getString("workOutLabel"));

                    timeRecord.setLunchInLabel(json.getString("lunchInLabel"));

                    timeRecord.setLunchOutLabel(json.getString("lunchOutLabel"));

                    timeRecord.setOtInLabel(json.getString("otInLabel"));

                    timeRecord.setOtOutLabel(json.getString("otOutLabel"));

                    timeRecord.setTimeSheetDate(json.getString("timeSheetDate"));

                    timeRecord.setOriWorkInRecordId(json.getLong("oriWorkInRecordId"));

                    timeRecord.setOriWorkOutRecordId(json.getLong("oriWorkOutRecordId"));

                    timeRecord.setOriLunchInRecordId(json.getLong("oriLunchInRecordId"));

                    timeRecord.setOriLunchOutRecordId(json.getLong("oriLunchOutRecordId"));

                    timeRecord.setOriOtInRecordId(json.getLong("oriOtInRecordId"));

                    timeRecord.setOriOtOutRecordId(json.getLong("oriOtOutRecordId"));

                    timeRecords.add(timeRecord);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Uses TimeRecord's natural ordering, so TimeRecord must implement Comparable. With
            // zero or one record the sort is skipped.
            if (timeRecords.size() > 1) {
                Collections.sort(timeRecords);
            }
        }

        result.put("timeRecords", timeRecords);

        return result;
    }

    /**
     * Sends the app, OS and language codes; "jsonString" holds the full reply text when that reply
     * has a non-empty "version". It has no broadcast check.
     */
    public static Map<String, Object> checkAppVersion(String app, String appOS, String langCode) {
        final String url = HttpUrl.CHECK_APP_VERSION;

        JSONObject jsonParams = new JSONObject();

        Map<String, Object> result = new HashMap<>();

        try {
            jsonParams.put("app", app);

            jsonParams.put("appOS", appOS);

            jsonParams.put("langCode", langCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String payload = jsonParams.toString();

        final Object returnedObject = HttpNew.httpPost(url, payload, null);

        if (returnedObject instanceof JSONObject) {
            JSONObject json = (JSONObject) returnedObject;

            try {
                String version = json.getString("version");

                // An empty "version" leaves "jsonString" absent, a missing one sets it to null in
                // the catch, and a non-object reply leaves it absent. In all three cases
                // result.get("jsonString") returns null.
                if (version != null && !version.isEmpty()) {
                    result.put("jsonString", json.toString());
                }
            } catch (Exception e) {
                result.put("jsonString", null);
            }
        }

        return result;
    }

    /**
     * Looks up the country of the caller's IP.
     *
     * @return map whose "type" is 1 for CN, 2 for any other known country, 0 otherwise
     */
    public static Map<String, Object> getCountryFromIP() {
        // Uses GET with a null body. type stays 0 when the reply is not a JSON object or lacks
        // "country".
        final String url = HttpUrl.GET_COUNTRY_FROM_IP;

        final String payload = null;

        int type = 0;

        final Object returnedObject = HttpNew.httpGet(url, payload);

        Map<String, Object> result = new HashMap<>();

        if (returnedObject instanceof JSONObject) {
            JSONObject json = (JSONObject) returnedObject;

            try {
                if (json.has("country")) {
                    // equals compares the raw value, so a non-string country such as a number or
                    // JSONObject.NULL matches neither "CN" nor "unknown" and gives 2.
                    if (json.get("country").equals("CN")) {
                        type = 1;
                    } else if (!json.get("country").equals("unknown")) {
                        type = 2;
                    }
                }
            } catch (JSONException e) {
            }
        }

        result.put("type", type);

        return result;
    }

    /**
     * Returns TOKEN_TIME_OUT for code 401, FAIL_GOOGLE_SERVICE for code 400, and "" for any other
     * code or any non-Response reply. The broadcast is delivered before this returns, so receivers
     * have run by the time the caller reads the map.
     */
    private static String hasSendBroadcast(Object returnedObject) {
        Bundle extra = new Bundle();

        String broadcastType = "";

        if (returnedObject instanceof Response) {
            int code = ((Response) returnedObject).code();

            if (code == 401) {
                extra.putString(BROADCAST_TYPE, TOKEN_TIME_OUT);

                sendBroadcast(extra);

                broadcastType = TOKEN_TIME_OUT;
            } else if (code == 400) {
                extra.putString(BROADCAST_TYPE, FAIL_GOOGLE_SERVICE);

                sendBroadcast(extra);

                broadcastType = FAIL_GOOGLE_SERVICE;
            }
        }

        return broadcastType;
    }

    public static void sendBroadcast(Bundle extra) {
        // Uses the application context from EmployerApplication, so this works without an Activity
        // and needs EmployerApplication.getInstance() to be set.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(EmployerApplication.getInstance().getApplicationContext());

        // The action is the package name with "RequestReceiver" appended directly, for example
        // "a.b" gives "a.bRequestReceiver". The same string is used for the filter and for the
        // intent, so they match.
        String action = EmployerApplication.getInstance().getPackageName() + "RequestReceiver";

        IntentFilter intentFilter = new IntentFilter();
        // A new TokenTimeOutReceiver is registered for each call, so it is attached only while
        // this one intent is sent.
        TokenTimeOutReceiver receiver = new TokenTimeOutReceiver();
        intentFilter.addAction(action);
        lbm.registerReceiver(receiver, intentFilter);

        Intent intent = new Intent();
        // The bundle carries BROADCAST_TYPE, which lets the receiver tell a token timeout from a
        // 400 failure.
        intent.putExtras(extra);
        intent.setAction(action);
        // sendBroadcastSync runs all matching receivers on the calling thread before returning, so
        // unregistering on the next line still lets this receiver handle the intent. With
        // LocalBroadcastManager.sendBroadcast the receiver would be marked dead before the queued
        // delivery and would never run.
        lbm.sendBroadcastSync(intent);
        lbm.unregisterReceiver(receiver);
        // Runs after delivery, so the custom progress dialog is closed on every broadcast,
        // whatever the receiver did.
        DialogUtil.hideCustomProgressDialog();
    }
}
