/*
 * Sets up each test with the campusapp API server started on the data directory named by the
 * api.data system property, the Robolectric application, a fixed device id on the telephony shadow
 * and Prefs initialised on that application, and stops the server after the test. Subclasses then
 * drive the real activities through these helpers. waitFor and startNext run the main looper
 * themselves, so work that the app posts there happens only inside these calls. settingsFilledIn
 * writes the choices straight into Prefs, and serve puts a hand-written HTTP handler on the API's
 * port once ApiServer has been stopped.
 */
package belnetor.eurest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import belnetor.eurest.modal.Prefs;

import campusapp.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device with the app installed, and the API stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * The id the shadowed TelephonyManager reports. Server registrations are looked up under it.
     */
    protected static final String DEVICE = "35800000000001";
    protected Application app;

    @Before
    public void startDeviceAndServer() throws IOException {
        // Each test gets a freshly started server. If api.data is unset, new File(null) throws
        // NullPointerException before any test body runs.
        ApiServer.start(new File(System.getProperty("api.data")));
        app = RuntimeEnvironment.getApplication();
        // Set before Prefs is initialised and before any activity is built, so every read of the
        // device id in a test sees DEVICE.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        Prefs.getInstance().Initialize(app);
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /** Runs the main looper, as Android would, until the app's workers have brought the condition about. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, 10 s from now. The 20 ms sleeps give the app's
        // background threads time to run between passes, and each pass idles the looper so their
        // posted results are delivered before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // A condition that already holds returns after a single idle pass, without sleeping.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which is what ends the otherwise endless loop.
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the splash screen pass. */
    protected static void passSplash() {
        // Advances the looper clock by 700 ms, running every delayed task due in that window. The
        // splash dialog is gone afterwards, as StartAndNavigationTest checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /**
     * Skips the settings screen: campus and restaurant ids go into Prefs as they are, and the
     * device is marked as registered.
     */
    protected void settingsFilledIn(String campusId, String restaurantId) {
        Prefs.getInstance().setPrefCampusId(campusId);
        Prefs.getInstance().setPrefRestaurantId(restaurantId);
        Prefs.getInstance().setPrefRegistered(true);
    }

    /** Starts the activity that the app asked Android to start last, checking its class. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        // Idles first so that starts posted to the looper have been made. getNextStartedActivity
        // then removes the intent it returns, so successive calls see successive starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the started intent keeps its extras, and setup() runs the activity through
        // create, start and resume.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The text of the message view shown over a screen, or null. */
    protected static String message(Activity activity) {
        TextView message = (TextView) activity.findViewById(R.id.message_body);
        // Null both when the layout has no message view and when it exists but is not VISIBLE, so
        // callers can tell "no message" from any text.
        return message == null || message.getVisibility() != View.VISIBLE ? null : message.getText().toString();
    }

    /** A server in the API's place on port 80 that answers each request with the body made from its query. */
    protected static HttpServer serve(Function<String, String> answer) throws IOException {
        // Binds the same port the API uses, so callers stop ApiServer first. A backlog of 0 means
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            // getQuery gives the decoded query, or null when the URI has none. The length sent is
            // the UTF-8 byte count, not the character count.
            byte[] body = answer.apply(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Throws NullPointerException if the id is absent, and ClassCastException if it names a view
     * that is not a TextView.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
