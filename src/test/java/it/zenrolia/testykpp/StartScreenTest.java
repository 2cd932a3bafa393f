/*
 * Robolectric tests of the start screen and of the database that MainActivity prepares on launch.
 * The first start leaves a database at user_version 34 with 31 questions; starting over a copy
 * marked 33 rebuilds the questions yet carries the config and savedvalues rows forward. The other
 * cases follow each button to the screen or dialog it opens, and the back-button flow, whose
 * rating answer persists in config.ratenote and decides which dialog later starts show.
 */
package it.zenrolia.testykpp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static it.zenrolia.testykpp.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void freshInstallCopiesDatabaseAndEachButtonDoesItsJob() {
        MainActivity main = start();

        assertEquals(34, number("PRAGMA user_version"));
        assertEquals(31, number("SELECT COUNT(*) FROM questions"));

        main.findViewById(R.id.btn_learn).performClick();
        AlertDialog learn = dialog();
        assertTrue(message(learn).contains("Baza pytań z dnia 05.07.2024"));
        assertEquals("ZAPISANE", learn.getButton(BUTTON_POSITIVE).getText().toString());
        // The saved-run button is shown but disabled on a fresh install, since no run has been
        // stored yet.
        assertFalse("nothing is saved yet", learn.getButton(BUTTON_POSITIVE).isEnabled());
        learn.dismiss();

        main.findViewById(R.id.btn_search).performClick();
        assertTrue(message(dialog()).startsWith("Wprowadź szukaną frazę"));
        dialog().dismiss();

        main.findViewById(R.id.btn_exam).performClick();
        Intent exam = started(main, Exam.class);
        // The exam is started with 30 of the 31 questions and showInfo set to 1.
        assertEquals(30, exam.getStringArrayExtra("randomQuestionsArray").length);
        assertEquals(1, exam.getIntExtra("showInfo", 0));

        main.findViewById(R.id.btn_info).performClick();
        started(main, About.class);
        main.findViewById(R.id.btn_settings_main).performClick();
        started(main, SettingsActivity.class);
    }

    @Test
    public void olderDatabaseIsReplacedAndKeepsConfigAndSavedRows() {
        start();
        // The database is altered to look like a used copy: a rating stored, row 2 holding a run
        // in progress, NULLs in row 1's user_answers and in config.dbkpp, and only questions up to
        // id 10 left.
        try (SQLiteDatabase db = database()) {
            db.execSQL("UPDATE config SET ratenote = ? WHERE id = ?", new Object[] {1, 1});
            db.execSQL("UPDATE savedvalues SET question_number = ?, correct_answers = ?, incorrect_answers = ?,"
                    + " time = ?, status = ?, user_questions = ?, user_answers = ? WHERE id = ?",
                    new Object[] {3, 1, 1, 4000L, 1, "7,8,9", "A,B,null", 2});
            db.execSQL("UPDATE savedvalues SET user_answers = NULL WHERE id = ?", new Object[] {1});
            db.execSQL("UPDATE config SET dbkpp = NULL WHERE id = ?", new Object[] {1});
            db.execSQL("DELETE FROM questions WHERE _id > ?", new Object[] {10});
            // Lowering user_version below 34 makes the next start treat the file as older.
            db.setVersion(33);
        }

        start();

        assertEquals(34, number("PRAGMA user_version"));
        // Getting 31 questions again shows the table was refilled from the bundled file rather
        // than kept, since 21 had been deleted.
        assertEquals("questions come from the new file", 31, number("SELECT COUNT(*) FROM questions"));
        assertEquals(1, number("SELECT ratenote FROM config WHERE id = 1"));
        assertEquals(4000, number("SELECT time FROM savedvalues WHERE id = 2 AND status = 1"
                + " AND user_questions = '7,8,9' AND user_answers = 'A,B,null' AND question_number = 3"));
        // Row 1 keeps its NULL user_answers, while status 0 and user_questions '0' are the values
        // it had from the first start.
        assertEquals("NULLs are carried over too", 1, number("SELECT COUNT(*) FROM savedvalues WHERE id = 1"
                + " AND status = 0 AND user_answers IS NULL AND user_questions = '0'"));
    }

    @Test
    public void backAsksForRatingUntilDeclinedThenOnlyConfirmsExit() {
        // Back first offers a rating; PÓŹNIEJ (neutral) still exits and stores nothing, so the
        // next start asks again with a new dialog.
        MainActivity first = start();
        first.onBackPressed();
        AlertDialog rating = dialog();
        assertEquals("OCEŃ", rating.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("NIE, DZIĘKUJĘ", rating.getButton(BUTTON_NEGATIVE).getText().toString());
        press(BUTTON_NEUTRAL);
        assertTrue(first.isFinishing());
        assertEquals("PÓŹNIEJ stores nothing", 0, number("SELECT ratenote FROM config WHERE id = 1"));

        MainActivity second = start();
        second.onBackPressed();
        assertNotSame(rating, dialog());
        assertEquals("PÓŹNIEJ", dialog().getButton(BUTTON_NEUTRAL).getText().toString());
        // Declining stores ratenote 1, after which back only confirms the exit, and the positive
        // button finishes the activity.
        press(BUTTON_NEGATIVE);
        assertEquals(1, number("SELECT ratenote FROM config WHERE id = 1"));

        MainActivity third = start();
        third.onBackPressed();
        assertEquals("Czy na pewno chcesz wyjść z aplikacji?", message(dialog()));
        press(BUTTON_POSITIVE);
        assertTrue(third.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageAndIsNotAskedAgain() {
        MainActivity main = start();
        main.onBackPressed();
        // OCEŃ starts a view intent for the store page, and the next back shows the Zamknij exit
        // dialog instead of the rating.
        press(BUTTON_POSITIVE);

        Intent store = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=it.zenrolia.testykpp", store.getDataString());

        MainActivity again = start();
        again.onBackPressed();
        assertEquals("Zamknij", org.robolectric.Shadows.shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void aboutShowsTheAppAndBackReturnsToStart() {
        MainActivity main = start();
        main.findViewById(R.id.btn_info).performClick();
        About about = follow(main, About.class);

        assertEquals("Testy KPP", text(about, R.id.aboutName));
        assertEquals("Wersja 1.0", text(about, R.id.aboutVersion));
        assertTrue(text(about, R.id.aboutInfo).contains("KPP"));

        about.onBackPressed();
        assertTrue(about.isFinishing());
        started(about, MainActivity.class);
    }
}
