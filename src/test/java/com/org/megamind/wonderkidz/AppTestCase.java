/*
 * Drives the app as a user would. tap captures the intent that a launcher button starts, launch
 * and start bring that screen up, and waitFor runs the main looper until background results
 * arrive. The school server process is started once per JVM and is found through the
 * http.proxyHost and http.proxyPort properties.
 */
package com.org.megamind.wonderkidz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app from its launcher against the school-server stand-in (stubs/school_server.py),
 * started once per test JVM on the tests' data and reached through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startSchoolServer() throws Exception {
        // @BeforeClass runs for each test class, but the property lasts for the whole JVM, so
        // later classes skip starting another server.
        if (System.getProperty("http.proxyPort") != null) {
            return;
        }
        // Port 0 lets the server choose a free port, which it reports on its first output line.
        // stderr is merged into that same stream.
        Process server = new ProcessBuilder("python3", "stubs/school_server.py", "--port", "0",
                "--data", "src/test/resources/school.json").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Blocks until the first line, which is expected as "PORT " plus the number: "PORT 8123"
        // gives a proxy port of "8123". If the server prints nothing, readLine returns null and
        // setup throws.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", line.substring("PORT ".length()));
    }

    /** Types the username on the launcher, taps the button and returns the started intent. */
    static Intent tap(String username, int buttonId) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.etUsername)).setText(username);
        main.findViewById(buttonId).performClick();
        // Null if the button started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the activity that the intent names, as the system would, and keeps its controller. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launch(Intent intent) throws ClassNotFoundException {
        // The class named in the intent's component decides the activity type. The cast to T is
        // unchecked, so a wrong T fails only where the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        return AppTestCase.<T>launch(intent).get();
    }

    /** From here on the screens' background work waits until the test runs it. */
    static PausedExecutorService holdBackgroundWork() {
        PausedExecutorService background = new PausedExecutorService();
        // Later AsyncTask executions queue here until the test calls runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        return background;
    }

    /**
     * Starts the screen and leaves it (as Back or turning the device does) while its load has not
     * yet run: the loading dialog must close with the screen, and the load must not fail after it.
     */
    static void leaveWhileLoading(Intent intent) throws ClassNotFoundException {
        PausedExecutorService background = holdBackgroundWork();
        ActivityController<Activity> screen = launch(intent);
        // The newest dialog is the loading dialog that the screen opened during setup.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The held load and the main looper run only after destroy, so a result that reaches the
        // destroyed screen would throw inside the test.
        background.runAll();
        idle();
    }

    static <T extends Activity> T open(String username, int buttonId) throws ClassNotFoundException {
        return start(tap(username, buttonId));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the alert with the message, taps its OK and checks that OK closed the screen. */
    static void assertOkCloses(Activity screen, String message) throws InterruptedException {
        // String.valueOf turns the CharSequence message into text. An alert with any other message
        // keeps the loop waiting.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        // Clears this alert so that a later wait cannot match it.
        ShadowAlertDialog.reset();
    }

    /** Runs the main looper until the condition holds: background tasks post their results there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 20 ms, about 10 seconds. Each sleep gives other threads time
        // to work, and each idle runs what they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
