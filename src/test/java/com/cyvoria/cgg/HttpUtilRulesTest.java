package com.cyvoria.cgg;

import android.app.Application;
import android.content.Intent;

import com.cyvoria.cgg.activity.DialogActivity;
import com.cyvoria.cgg.data.EmployeeInfo;
import com.cyvoria.cgg.data.WorkSpotFromWeb;
import com.cyvoria.cgg.http.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** HttpUtil's parsing and error rules against a canned server on the manifest's address. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilRulesTest {
    private HttpServer server;
    /**
     * The HTTP status every path returns; tests change it before making the request.
     */
    private int code = 200;
    /**
     * The JSON every path returns; tests replace it before making the request.
     */
    private String body = "{}";

    /**
     * LocalBroadcastManager keeps the first test's application forever; HttpUtil.sendBroadcast
     * would then start DialogActivity on a stale context. Forget it before and after.
     */
    private static void forgetLocalBroadcastManager() throws Exception {
        // Sets the library's private static mInstance field to null by reflection, so the next
        // getInstance builds a fresh manager. If the field is renamed, getDeclaredField throws and
        // every test fails in @Before.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void start() throws Exception {
        forgetLocalBroadcastManager();
        // Up to 51 bind attempts with 200 ms pauses, about 10 s in all, before the last
        // IOException is rethrown.
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
            } catch (IOException busy) { // another run may still hold the port
                if (tries == 50) throw busy;
                Thread.sleep(200);
            }
        }
        // A single context on "/" serves every path that HttpUtil calls.
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Content-Length is the UTF-8 byte count rather than the character count; the default
            // body "{}" sends 2.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        forgetLocalBroadcastManager();
    }

    /**
     * withDepartment false omits the key: employee(2, "Mia", false) gives
     * {"id":2,"name":"Mia","position":"Clerk"}.
     */
    private static String employee(int id, String name, boolean withDepartment) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"position\":\"Clerk\""
                + (withDepartment ? ",\"department\":\"Sales\"}" : "}");
    }

    @Test
    public void whoListDropsEntryWithoutDepartmentAndSortsByName() {
        // The server sends Zoe, Mia, Adam, Ben; Mia has no department, so the expected result is
        // Adam, Ben, Zoe.
        body = "[" + employee(1, "Zoe", true) + "," + employee(2, "Mia", false) + ","
                + employee(3, "Adam", true) + "," + employee(4, "Ben", true) + "]";
        Map<String, Object> result = HttpUtil.getEmployerWhosIn("2024-05-02", "");
        List<String> names = new ArrayList<>();
        for (EmployeeInfo e : (List<EmployeeInfo>) result.get("employeeInfos")) {
            names.add(e.getName());
        }
        assertEquals(List.of("Adam", "Ben", "Zoe"), names);
        // A successful call leaves BROADCAST_TYPE as an empty string rather than absent.
        assertEquals("", result.get(HttpUtil.BROADCAST_TYPE));
    }

    @Test
    public void workSpotEntryWithoutNestedWorkspotIsDropped() {
        // These top-level fields are shared by both entries, so the nested "workspot" object is
        // the only difference between them.
        String top = "\"timestamp\":\"t\",\"approved\":1,\"registered\":true,\"irev\":1,\"userId\":9,"
                + "\"regDate\":\"2024-05-02\",\"gpsLat\":39.9,\"gpsLong\":116.4,\"remarks\":\"\"";
        String spot = "{\"timestamp\":\"t\",\"id\":5,\"approved\":1,\"minor\":\"7\",\"irev\":1,\"userId\":9,"
                + "\"name\":\"Gate\",\"f1\":\"A1\",\"f2\":\"B2\",\"f3\":\"C3\",\"code\":\"c\","
                + "\"uuid\":\"u\",\"major\":\"100\"}";
        body = "[{\"id\":1,\"address\":\"kept\"," + top + ",\"workspot\":" + spot + "},"
                + "{\"id\":2,\"address\":\"dropped\"," + top + "}]";
        List<WorkSpotFromWeb> list = (List<WorkSpotFromWeb>) HttpUtil.getWorkSpotList().get("workSpotFromWebs");
        assertEquals(1, list.size());
        assertEquals("kept", list.get(0).getAddress());
        assertEquals("Gate", list.get(0).getWorkSpot().getName());
    }

    @Test
    public void unauthorizedAnswerMeansTokenTimeOutAndOpensDialog() {
        // A 401 answer must set TOKEN_TIME_OUT in the result and also start DialogActivity from
        // the application, carrying the same type as an extra.
        code = 401;
        Map<String, Object> result = HttpUtil.getEmployerWhosIn("2024-05-02", "");
        assertEquals(HttpUtil.TOKEN_TIME_OUT, result.get(HttpUtil.BROADCAST_TYPE));
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HttpUtil.TOKEN_TIME_OUT, started.getStringExtra(HttpUtil.BROADCAST_TYPE));
    }

    @Test
    public void badRequestAnswerMeansGoogleServiceFailure() {
        code = 400;
        Map<String, Object> result = HttpUtil.getWorkSpotList();
        assertEquals(HttpUtil.FAIL_GOOGLE_SERVICE, result.get(HttpUtil.BROADCAST_TYPE));
        // On a 400 answer the list key maps to null.
        assertEquals(null, result.get("workSpotFromWebs"));
    }

    @Test
    public void emptyVersionLeavesNoJsonString() {
        body = "{\"version\":\"\"}";
        // An empty "version" string leaves no "jsonString" key in the result at all.
        assertFalse(HttpUtil.checkAppVersion("CGG", "Android", "en").containsKey("jsonString"));
    }
}
