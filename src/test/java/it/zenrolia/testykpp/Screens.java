package it.zenrolia.testykpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app as Android would: each screen is started from the intent the previous one
 * started, and dialogs are answered through their buttons.
 */
final class Screens {
    private Screens() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /** The start screen, as the launcher opens it. */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens a screen up to onResume. Exam and Learn repost their clock with no delay, so the main
     * looper is not idled here; see stopClock.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
    }

    /** The intent the screen started last, checked to open the given screen. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows the screen's last started intent to the next screen. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    /** Follows to an Exam or Learn screen and stops its clock, so the main looper can be idled. */
    static <T extends Activity> T run(Activity from, Class<T> type) {
        T screen = follow(from, type);
        stopClock(screen);
        return screen;
    }

    /** Reads the Exam or Learn clock once and takes its runnable off the handler. */
    static void stopClock(Activity activity) {
        Handler handler = ReflectionHelpers.getField(activity, "customHandler");
        Runnable clock = ReflectionHelpers.getField(activity, "updateTimerThread");
        clock.run();
        handler.removeCallbacks(clock);
    }

    /**
     * Ends a finished Exam or Learn screen as Android does after finish(), its clock running as it
     * would on a device, and checks that the clock went with it.
     */
    static void end(Activity screen) {
        Handler handler = ReflectionHelpers.getField(screen, "customHandler");
        Runnable clock = ReflectionHelpers.getField(screen, "updateTimerThread");
        handler.post(clock);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
        assertFalse("the ended screen's clock still runs", handler.hasCallbacks(clock));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog, once its show listener has run. */
    static AlertDialog dialog() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Presses a button of the latest dialog and lets its click message run. */
    static void press(int which) {
        AlertDialog dialog = dialog();
        View button = dialog.getButton(which);
        button.performClick();
        idle();
    }

    /** Waits for the background thread that fills an answers or results list. */
    static ListView list(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.ExamAnswersList);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("the list was not filled", list.getAdapter());
        return list;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The solid background colour a screen gave a view. */
    static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int color(Activity activity, int id) {
        return color(activity.findViewById(id));
    }

    static SQLiteDatabase database() {
        return SQLiteDatabase.openDatabase(context().getDatabasePath("testykpp.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    static long number(String sql, String... args) {
        try (SQLiteDatabase db = database()) {
            return android.database.DatabaseUtils.longForQuery(db, sql, args);
        }
    }
}
