/*
 * Robolectric tests that follow the app's own navigation: a button on MainActivity is clicked, the
 * intent it started is read with started(), and the next screen is built from that intent. They
 * cover phrase search, the settings list preferences, the chosen question base steering learn,
 * exam, search and saving, and the keep-screen-on flag on each activity. Stored settings are
 * written with setting() before start(), so the new MainActivity opens with them.
 */
package it.zenrolia.testykpp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static it.zenrolia.testykpp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingsTest {

    /**
     * Each call starts a fresh MainActivity, types the phrase into the first child of the search
     * dialog's view, confirms, and builds SearchResults, already set up, from the intent that
     * confirmation started.
     */
    private static SearchResults search(String phrase) {
        MainActivity main = start();
        main.findViewById(R.id.btn_search).performClick();
        AlertDialog dialog = dialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(phrase);
        press(BUTTON_POSITIVE);
        return Robolectric.buildActivity(SearchResults.class, started(main, SearchResults.class)).setup().get();
    }

    private static String title(Activity results) {
        return text(results, R.id.answers_title);
    }

    @Test
    public void searchListsEveryQuestionWithThePhraseAndItsRightAnswer() throws Exception {
        // In the default 2024 base, 6 of the 31 questions contain this word; the first row is
        // question 5.
        SearchResults results = search("krwotoku");
        ListView list = list(results);
        assertEquals("Znalezione pytania: 6", text(results, R.id.answers_title));
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pytanie nr 5:\nPytanie 5 z bazy 2024: jak postępuje ratownik w przypadku krwotoku?",
                text(row, R.id.tv_status));
        // The right answer, E here, is green, and a wrong option keeps #27357f.
        assertEquals(Color.GREEN, color(row.findViewById(R.id.btn_e)));
        assertEquals(Color.parseColor("#27357f"), color(row.findViewById(R.id.btn_a)));

        // All 31 questions contain this text among their options, so search looks at options as
        // well as question text.
        assertEquals("an option matches too", 31, list(search("Odpowiedź C")).getAdapter().getCount());

        SearchResults none = search("oparzenie");
        assertEquals(0, list(none).getAdapter().getCount());
        assertEquals("Znalezione pytania: 0", text(none, R.id.answers_title));

        // An empty phrase matches all 31, and back from the results returns to MainActivity.
        SearchResults all = search("");
        assertEquals(31, list(all).getAdapter().getCount());
        all.onBackPressed();
        started(all, MainActivity.class);
    }

    @Test
    public void settingsShowChoicesAndSwitchingTurnsTimingOnAndOff() {
        MainActivity main = start();
        main.findViewById(R.id.btn_settings_main).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                started(main, SettingsActivity.class)).setup().get();

        ListPreference switching = (ListPreference) settings.findPreference("settings_switching_type");
        Preference timing = settings.findPreference("settings_timing");
        assertEquals("Ręczne (przycisk DALEJ)", switching.getSummary().toString());
        assertEquals("1 sekunda", timing.getSummary().toString());
        assertEquals("Baza pytań z dnia 05.07.2024", settings.findPreference("settings_dbkpp").getSummary().toString());
        assertNotNull(settings.findPreference("keep_screen_on"));
        assertNotNull(settings.findPreference("pdf_generator"));
        assertFalse("manual switching needs no timing", timing.isEnabled());

        // Manual switching is the default, so timing starts disabled; entry 1, Automatyczne,
        // stores the value "0", so index and value differ, and it enables timing.
        choose(settings, switching, 1);
        assertEquals("0", switching.getValue());
        assertEquals("Automatyczne", switching.getSummary().toString());
        assertTrue(timing.isEnabled());
        // Timing entry 3 stores "3" and shows 3 sekundy; switching entry 0 then disables timing
        // again.
        choose(settings, (ListPreference) timing, 3);
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(settings).getString("settings_timing", ""));
        assertEquals("3 sekundy", timing.getSummary().toString());
        choose(settings, switching, 0);
        assertFalse(timing.isEnabled());

        settings.onBackPressed();
        started(settings, MainActivity.class);
    }

    /** Opens a list setting from the screen and picks one of its entries. */
    private static void choose(SettingsActivity settings, ListPreference preference, int entry) {
        // The row is found by identity among the adapter's items, and its position doubles as the
        // item id for the click.
        ListView screen = settings.findViewById(android.R.id.list);
        int position = 0;
        while (screen.getAdapter().getItem(position) != preference) {
            position++;
        }
        screen.performItemClick(null, position, position);
        // The click opens the choice dialog, where clicking an index sets the preference to the
        // value at that index.
        AlertDialog dialog = dialog();
        dialog.getListView().performItemClick(null, entry, entry);
        idle();
    }

    @Test
    public void chosenBaseIsReadEverywhereAndSavesToItsOwnRow() throws Exception {
        // Each row is the settings_dbkpp value, year, date, question count and savedvalues id: "1"
        // selects the 2017 base of 21.06.2017 with 33 questions, saved in row 3 under dbselect
        // kpp2017.
        String[][] bases = {{"1", "2017", "21.06.2017", "33", "3"}, {"0", "2020", "21.01.2020", "32", "2"}};
        for (String[] base : bases) {
            setting("settings_dbkpp", base[0]);
            MainActivity main = start();
            main.findViewById(R.id.btn_learn).performClick();
            assertTrue(message(dialog()).contains("Baza pytań z dnia " + base[2]));
            press(android.content.DialogInterface.BUTTON_NEUTRAL);
            press(BUTTON_NEGATIVE);
            Learn learn = run(main, Learn.class);
            assertEquals("1 / " + base[3], text(learn, R.id.tv_count));
            assertTrue(text(learn, R.id.tv_question).contains("z bazy " + base[1]));
            learn.findViewById(R.id.btn_a).performClick();
            // Leaving Learn after one answer asks twice; two positive presses store the run as
            // status 1 in the base's own row.
            learn.onBackPressed();
            press(BUTTON_POSITIVE);
            press(BUTTON_POSITIVE);
            assertEquals(1, number("SELECT status FROM savedvalues WHERE id = ? AND dbselect = ?", base[4], "kpp" + base[1]));

            MainActivity back = start();
            back.findViewById(R.id.btn_learn).performClick();
            // A new MainActivity finds that save, enabling the saved-run button and placing the
            // run on question 1.
            assertTrue("its own saved run is offered", dialog().getButton(BUTTON_POSITIVE).isEnabled());
            assertTrue(message(dialog()).contains("zapisany na pytaniu nr 1,"));
            dialog().dismiss();

            back.findViewById(R.id.btn_exam).performClick();
            Exam exam = run(back, Exam.class);
            // The exam draws from the chosen base, whose count starts its first dialog message,
            // and searching the base's year tag matches every question in it.
            assertTrue(message(dialog()).startsWith("Spośród " + base[3] + " pytań"));
            assertTrue(text(exam, R.id.tv_question).contains("z bazy " + base[1]));

            assertEquals(Integer.parseInt(base[3]), list(search("z bazy " + base[1])).getAdapter().getCount());
        }
        // Row 1, the 2024 base's row, is still at status 0 after saving under 2017 and 2020.
        assertEquals("the 2024 row is untouched", 0, number("SELECT status FROM savedvalues WHERE id = 1"));
    }

    /**
     * The controller runs create, start, postCreate and resume, then pause, so the flag is checked
     * while the activity is in front and again just after it leaves; the assertion message names
     * the failing type.
     */
    private static void holdsScreenOnWhileInFront(Class<? extends Activity> type, Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent)
                .create().start().postCreate(null).resume();
        Activity activity = controller.get();
        if (activity instanceof Exam || activity instanceof Learn) {
            stopClock(activity);
        }
        if (activity.findViewById(R.id.ExamAnswersList) != null) {
            list(activity);
        }
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue(type.getSimpleName(), (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        controller.pause();
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(type.getSimpleName(), 0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void keepScreenOnHoldsEveryScreenAwakeUntilPaused() throws Exception {
        MainActivity main = start();
        // Without keep_screen_on the flag is absent, so the later checks show that the setting
        // adds it.
        assertEquals("off by default", 0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setting("keep_screen_on", true);
        holdsScreenOnWhileInFront(MainActivity.class, null);

        main.findViewById(R.id.btn_exam).performClick();
        // The exam intent comes from a real click and carries the drawn questions; done reuses
        // them with empty answer arrays of the same length for the summary and answer screens.
        Intent exam = started(main, Exam.class);
        String[] questions = exam.getStringArrayExtra("randomQuestionsArray");
        Intent done = new Intent().putExtra("randomQuestionsArray", questions)
                .putExtra("userAnswersArray", new String[questions.length])
                .putExtra("userQuestionsLearn", questions)
                .putExtra("userAnswersLearn", new String[questions.length]);
        holdsScreenOnWhileInFront(Exam.class, exam);
        holdsScreenOnWhileInFront(ExamSummary.class, done);
        holdsScreenOnWhileInFront(ExamAnswers.class, done);
        holdsScreenOnWhileInFront(Learn.class, new Intent(done).putExtra("option", "selected"));
        holdsScreenOnWhileInFront(LearnSummary.class, done);
        holdsScreenOnWhileInFront(LearnAnswers.class, done);
        holdsScreenOnWhileInFront(SearchResults.class, new Intent().putExtra("searchPhrase", "KPP"));
        holdsScreenOnWhileInFront(SettingsActivity.class, null);
        holdsScreenOnWhileInFront(About.class, null);
    }
}
