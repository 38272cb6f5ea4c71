/*
 * Robolectric tests for request building, parameter signing, token start-up and the stored-event
 * queue. Each test gets a fresh BackendStub for the token endpoint and log store, plus a plain
 * local server that records each request and answers 200 with no body. Token and upload calls
 * finish asynchronously, so the tests poll with assertSoon.
 */
package com.galravex.apm;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import backend.BackendStub;
import com.galravex.apm.bean.TrackOptions;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.track.TrackLogSql;
import com.galravex.lib.network.net.*;
import com.sun.net.httpserver.*;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import xqd.xqd.xqd.hyd.xqd_2;
import xqd.xqd.xqd.xqf.*;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Listener results, each as a string of the form "success refreshFlag".
     */
    final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    /**
     * Requests seen by the local server, each with its body saved under the body attribute.
     */
    final BlockingQueue<HttpExchange> received = new LinkedBlockingQueue<>();
    final HttpRequestHelper helper = new HttpRequestHelper();
    BackendStub backend;
    HttpServer server;
    String url;

    @Before
    public void setUp() throws Exception {
        // Headers changed by an earlier test live in static state, so release resets them first.
        HttpRequestHelper.release();
        GMSDKUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
        SDKConstant.INSTANCE.setUSER_AGENT("sdk-ua");
        HttpConstant.SDK_APPID = "app1";
        HttpConstant.SDK_SHA1Key = "key1";
        backend = new BackendStub("app1", "key1");
        HttpConstant.BASE_URL = backend.url();
        // The status is static, so each test starts again from UNKNOWN.
        TrackManager.setInitStatus(xqd_2.UNKNOWN);
        // Port 0 picks a free port; the url below reads the one chosen.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read here, while the exchange is open, because next inspects the
            // exchange after the reply.
            exchange.setAttribute("body", new String(exchange.getRequestBody().readAllBytes()));
            received.add(exchange);
            // A length of -1 means no response body, so every request gets an empty 200.
            exchange.sendResponseHeaders(200, -1);
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /**
     * Waits up to five seconds for the next recorded request and formats it as the uri, the first
     * values of the named headers as a list, and the body. An example is "/?a=1+2&b=%26 [v,
     * android, sdk-ua] " with an empty body. On a timeout the exchange is null and the test fails
     * with an exception.
     */
    private String next(String... headers) throws InterruptedException {
        HttpExchange exchange = received.poll(5, SECONDS);
        return exchange.getRequestURI() + " " + Arrays.stream(headers).map(exchange.getRequestHeaders()::getFirst).toList()
                + " " + exchange.getAttribute("body");
    }

    /**
     * Checks up to 100 times at 50 ms intervals, about five seconds, then asserts the condition
     * once more.
     */
    private static void assertSoon(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Inits tracking for user u1 and waits until the token answer has set HAS_PERMISSION.
     */
    private void start() throws Exception {
        TrackOptions options = new TrackOptions();
        options.userId = "u1";
        TrackManager.init(options);
        assertSoon(() -> TrackManager.initStatus() == xqd_2.HAS_PERMISSION);
    }

    @Test
    public void sendsEachRequestKindWithHeadersThatAddRemoveAndReleaseChange() throws Exception {
        // Expects the passed h header plus the default device and User-Agent headers; query values
        // are form-encoded, so a space becomes + and & becomes %26.
        helper.sendGetRequest(url, null, new TreeMap<>(Map.of("a", "1 2", "b", "&")), Map.of("h", "v"));
        assertEquals("/?a=1+2&b=%26 [v, android, sdk-ua] ", next("h", "device", "User-Agent"));
        // Static header changes apply to later requests: x is added and device is removed.
        HttpRequestHelper.addHeader("x", "1");
        HttpRequestHelper.removeHeader("device");
        helper.sendGetRequest(url, null, null, null);
        assertEquals("/ [1, null] ", next("x", "device"));
        // release restores the default headers, so device is back and x is gone.
        HttpRequestHelper.release();
        helper.sendGetRequest(url, null, null, null);
        assertEquals("/ [null, android] ", next("x", "device"));
        // A form POST uses the same encoding; the TreeMap fixes the parameter order.
        helper.sendPostRequest(url, null, new TreeMap<>(Map.of("a", "1 2", "b", "x")), null);
        assertEquals("/ [] a=1+2&b=x", next());
        helper.sendPostJsonRequest(url, null, Map.of("a", List.of(1, "b")), null);
        assertEquals("/ [] {\"a\":[1,\"b\"]}", next());
        helper.sendPostProtobufRequest(url, null, new byte[]{1, 2}, null);
        // The body is the two raw bytes 1 and 2, sent with the protobuf content type.
        assertEquals("/ [application/x-protobuf] \1\2", next("Content-Type"));
        File file = File.createTempFile("crash", ".log");
        Files.writeString(file.toPath(), "data");
        // The single next call below must see the file upload, so the empty map is expected to
        // send nothing.
        helper.sendPostFileRequest(url, null, new HashMap<>(), null);
        helper.sendPostFileRequest(url, null, new TreeMap<>(Map.of("file", file, "note", "hi")), null);
        // Expects the file part to carry the file name and an octet-stream type, the other value
        // to be a plain field, and no device header on this request.
        assertTrue(next("device").matches("(?s)/ \\[null] .*filename=\"" + file.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\ndata.*name=\"note\"\r\n\r\nhi.*"));
    }

    @Test
    public void addParamsStripsSpacesAndAddsDeviceInfoOnceInited() throws Exception {
        java.lang.reflect.Field inited = GMSDKUtil.class.getDeclaredField("inited");
        inited.setAccessible(true);
        // Clears inited by reflection, so the first addParams call runs as if init had not
        // happened.
        inited.set(GMSDKUtil.INSTANCE, false);
        // An anonymous subclass reaches the protected addParams from its initializer block.
        new HttpRequestHelper() {
            {
                Map<String, Object> signed = addParams(new HashMap<>(Map.of("name", "a b")));
                GMSDKUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
                // Expects name to be "ab" with its space stripped, no _device_info in the map
                // signed before init, and _device_info in a null map signed after init.
                assertEquals("ab false true", signed.get("name") + " " + signed.containsKey("_device_info") + " "
                        + addParams(null).containsKey("_device_info"));
            }
        };
    }

    @Test
    public void startGetsTokenThenStoredErrorRequestsAreSentOnce() throws Exception {
        start();
        // Sends three requests: one to an empty url, one that gets a 404 from the backend and one
        // that gets a 200 from the local server.
        helper.sendGetRequest("", null, null, null);
        helper.sendGetRequest(backend.url() + "/missing", null, null, null);
        helper.sendGetRequest(url, null, null, null);
        assertSoon(() -> TrackLogSql.INSTANCE.query().size() == 2);
        ReportDataManager.get().reportDataFromDB();
        // Once reportDataFromDB has run, the 404 event is no longer in the queue.
        assertFalse(TrackLogSql.INSTANCE.query().toString().contains("missing"));
        assertSoon(() -> !backend.logs.isEmpty());
        // Exactly one log reaches the store, and it carries status 404.
        assertEquals(1, backend.logs.size());
        assertEquals(404, backend.logs.get(0).getJSONObject("event_content").getInt("status_code"));
    }

    @Test
    public void refusedTokenClearsQueueAndNoAnswerKeepsUnknown() throws Exception {
        // With the backend stopped, the token request gets no answer, so the status stays UNKNOWN
        // while the event is still queued.
        backend.stop();
        TrackManager.init(new TrackOptions());
        helper.sendGetRequest(url, null, null, null);
        assertSoon(() -> TrackLogSql.INSTANCE.query().size() == 1);
        assertEquals(xqd_2.UNKNOWN, TrackManager.initStatus());
        // The SDK sends app1, but this server expects app2, so it answers code 1 and the token is
        // refused.
        backend = new BackendStub("app2", "key1");
        HttpConstant.BASE_URL = backend.url();
        ReportDataManager.get().startStsTokenRequest();
        // A refused token empties the queue and sets NO_PERMISSION, after which reportFilter drops
        // the local url.
        assertSoon(() -> TrackLogSql.INSTANCE.query().isEmpty());
        assertEquals(xqd_2.NO_PERMISSION, TrackManager.initStatus());
        assertTrue(ReportDataManager.get().reportFilter(url));
    }

    @Test
    public void reportSingleDataSendsEventAndRefusedUploadRefreshesToken() throws Exception {
        start();
        // Records whether the upload succeeded and whether a token refresh was pending when the
        // listener ran.
        xqf.xqe report = success -> answers.add(success + " " + ReportDataManager.get().mIsRefreshToken);
        ReportDataManager.get().reportSingleData("login", Map.of("role", "mage"), report);
        // A valid token: the upload succeeds with no refresh pending.
        assertEquals("true false", answers.poll(5, SECONDS));
        // The sent log holds the event type and content plus a device block with the app id, user
        // id, the literal "null" as server id, is_front 0 and a numeric use_time.
        assertTrue(backend.logs.get(0).toString().matches("\\{\"event_type\":\"login\",\"event_content\":\\{\"role\":\"mage\"},"
                + "\"device\":\\{.*\"appid\":\"app1\",.*\"user_id\":\"u1\",\"server_id\":\"null\",\"is_front\":0,\"use_time\":\\d+}"));
        // An unknown token makes the log store answer 401, so the listener sees a failure with the
        // refresh flag set.
        xqe.token = "expired";
        ReportDataManager.get().reportSingleData("login", Map.of(), report);
        assertEquals("false true", answers.poll(5, SECONDS));
        // The flag clears and the token changes once the new token has arrived.
        assertSoon(() -> !ReportDataManager.get().mIsRefreshToken);
        assertNotEquals("expired", xqe.token);
    }
}
