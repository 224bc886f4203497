package com.mobile.androidapprecharge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * A local test server on the port of the app's backend setting: replies by page name and records each request, its
 * form body read as its query. A password in a request's URL fails the test.
 */
public class TestBackend extends ExternalResource {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final List<HttpUrl> requests = new CopyOnWriteArrayList<>();
    private final List<String> leaked = new CopyOnWriteArrayList<>();
    private volatile CountDownLatch held = new CountDownLatch(0);

    /** Keeps every reply back until release(), as a slow network does. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    /** Answers every request for this page (e.g. "login.aspx") with this body. */
    public void reply(String page, String body) {
        replies.put(page, body);
    }

    @Override
    protected void before() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                held.await();
                HttpUrl url = request.getRequestUrl();
                if (url.queryParameter("Password") != null) {
                    leaked.add(url.encodedPath());
                }
                String form = request.getBody().readUtf8();   // the POSTed query, read as a query
                url = form.isEmpty() ? url : url.newBuilder().encodedQuery(form).build();
                requests.add(url);
                String body = replies.get(url.pathSegments().get(url.pathSize() - 1));
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.domain_url)).getPort());
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        assertTrue("a password in the URL of " + leaked, leaked.isEmpty());
    }

    /** The last request for this page, or null when none came. */
    public HttpUrl request(String page) {
        HttpUrl last = null;
        for (HttpUrl url : requests) {
            if (url.pathSegments().get(url.pathSize() - 1).equals(page)) {
                last = url;
            }
        }
        return last;
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for this long, so that the replies under way reach their screens. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** A reply whose first data element holds these tag and value pairs. */
    public static String data(String... tagsAndValues) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + element("data", tagsAndValues) + "</root>";
    }

    /** One element holding these tag and value pairs. */
    public static String element(String name, String... tagsAndValues) {
        StringBuilder xml = new StringBuilder("<" + name + ">");
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            xml.append('<').append(tagsAndValues[i]).append('>').append(tagsAndValues[i + 1])
                    .append("</").append(tagsAndValues[i]).append('>');
        }
        return xml.append("</").append(name).append('>').toString();
    }

    /** A successful login reply for this user type with every field the app reads, then extra elements. */
    public static String loginReply(String usertype, String askotp, String extra) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + element("data", "status", "Success", "message", "Login successful",
                "askotp", askotp, "otp", "4321", "balance", "500.00", "balance2", "20.00", "balance3", "30.00",
                "EnableGateway", "no", "EnableGateway2", "no", "EnableGateway3", "no", "usertype", usertype,
                "email", "ravi@example.com", "whatsapp", "9800000001", "name", "Ravi Kumar", "mobile", "9800000000",
                "f", "1", "s", "5", "p", "2", "r", "0", "MinRet", "10", "MaxRet", "100", "MinDist", "10", "MaxDist", "100",
                "MinSd", "10", "MaxSd", "100", "MinAPIUser", "10", "MaxAPIUser", "100", "MinUser", "10", "MaxUser", "100",
                "PINStatus", "no", "KycStatus", "Approved", "amobile", "9800000009", "aaddress", "Main Road", "aemail", "admin@example.com",
                "color", "#1565C0", "news", "Welcome news", "fType", "none", "CouponPrice", "107", "Vleid", "VLE1001",
                "MaxAmt", "10000", "MinAmt", "10", "AePSOnboarding", "false", "AePSservice", "false") + extra + "</root>";
    }

    /** Stores a signed-in user in "MyPrefs", as a successful login does. */
    public static SharedPreferences signIn(String usertype) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("Username", "ravi").putString("Password", "pass word").putString("Usertype", usertype)
                .putString("color", "#1565C0").putString("news", "Welcome news").putString("Balance", "500.00")
                .putString("Vleid", "VLE1001").putString("CouponPrice", "107").commit();
        return prefs;
    }
}
