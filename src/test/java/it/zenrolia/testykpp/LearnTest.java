/*
 * Robolectric tests of the NAUKA mode: starting a run in order or shuffled, starting at a typed
 * question number, marking and counting answers, moving on automatically, listing answers, saving,
 * resuming and clearing a run in the savedvalues table, and the summary's options. The helpers
 * newRun, chosen, chosenRun, leave and resume press the dialog buttons of each path, and run or
 * follow open the screen each step started. The SQLite checks read the app's database through the
 * Screens helpers.
 */
package it.zenrolia.testykpp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static it.zenrolia.testykpp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /** NAUKA, OD NOWA, then the given order: the first Learn screen, its clock stopped. */
    private static Learn newRun(int order) {
        // In the first dialog the neutral button (OD NOWA) starts a new run; in the next dialog
        // the negative button keeps the order and the positive one shuffles.
        MainActivity main = start();
        main.findViewById(R.id.btn_learn).performClick();
        press(BUTTON_NEUTRAL);
        press(order);
        return run(main, Learn.class);
    }

    /** NAUKA, WYBRANE with the number typed in; the dialog is left open. */
    private static MainActivity chosen(MainActivity main, String number) {
        AlertDialog dialog = dialog();
        // The dialog's view is a LinearLayout whose first child is the number field; its negative
        // button (WYBRANE) checks the number and, if it is rejected, leaves the dialog open.
        LinearLayout field = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) field.getChildAt(0)).setText(number);
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        return main;
    }

    private static Learn chosenRun(String number) {
        MainActivity main = start();
        main.findViewById(R.id.btn_learn).performClick();
        chosen(main, number);
        return run(main, Learn.class);
    }

    @Test
    public void newRunOpensAtTheFirstQuestionWithTheIntro() {
        Learn inOrder = newRun(BUTTON_NEGATIVE);
        // The base holds 31 questions, and an in-order run opens at question 1 with the intro
        // dialog.
        assertEquals("1 / 31", text(inOrder, R.id.tv_count));
        assertTrue(text(inOrder, R.id.tv_question).startsWith("Pytanie nr 1:\nPytanie 1 z bazy 2024"));
        assertEquals("NAUKA", shadowOf(dialog()).getTitle().toString());
        assertTrue(message(dialog()).contains("wyświetlonych 31 pytań"));

        Learn random = newRun(BUTTON_POSITIVE);
        assertEquals("1 / 31", text(random, R.id.tv_count));
        // Sorting the shuffled ids by number must give the in-order list, so the shuffled run
        // holds the same 31 ids in another order.
        String[] shuffled = random.getIntent().getStringArrayExtra("userQuestionsLearn").clone();
        Arrays.sort(shuffled, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
        assertArrayEquals(inOrder.getIntent().getStringArrayExtra("userQuestionsLearn"), shuffled);
    }

    @Test
    public void chosenStartChecksTheNumberThenStartsThere() {
        MainActivity main = start();
        main.findViewById(R.id.btn_learn).performClick();

        chosen(main, "");
        // Empty input, and 0 and 33 outside the range 1 to 32, are each rejected with their own
        // toast.
        assertEquals("Uwaga: Pole nie może być puste!\nWprowadź numer pytania.", ShadowToast.getTextOfLatestToast());
        chosen(main, "0");
        assertEquals("Wpisz poprawny numer pytania od 1 do 32", ShadowToast.getTextOfLatestToast());
        chosen(main, "33");
        assertEquals("Wpisz poprawny numer pytania od 1 do 32", ShadowToast.getTextOfLatestToast());
        // 20 lies within the range but is absent from the base, so it has a separate message.
        chosen(main, "20");
        assertEquals("Pytanie o numerze 20 nie istnieje! Wprowadź inny numer.", ShadowToast.getTextOfLatestToast());
        // After a rejected number the dialog stays open and nothing is started.
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        chosen(main, "21");
        Learn learn = run(main, Learn.class);
        // Starting at 21 covers 21 to 32, which is 12 questions.
        assertEquals("1 / 12", text(learn, R.id.tv_count));
        assertTrue(text(learn, R.id.tv_question).startsWith("Pytanie nr 21:"));
        assertFalse("no intro on a chosen start", dialog().isShowing());
    }

    @Test
    public void answersAreMarkedCountedAndNextLeadsOnToTheSummary() {
        Learn first = newRun(BUTTON_NEGATIVE);
        Button next = first.findViewById(R.id.btn_next);
        // Next is disabled until an option is chosen.
        assertFalse(next.isEnabled());
        // Question 1's right answer is A, so B is marked red, A green, the wrong count becomes 1,
        // and the options are disabled.
        first.findViewById(R.id.btn_b).performClick();
        assertEquals(Color.RED, color(first, R.id.btn_b));
        assertEquals("the right one", Color.GREEN, color(first, R.id.btn_a));
        assertEquals(" 1 ", text(first, R.id.tv_wrong));
        assertFalse(first.findViewById(R.id.btn_a).isEnabled());
        next.performClick();
        // Ends the first screen once the second has been started, checking that its clock stops
        // with it.
        end(first);

        Learn second = run(first, Learn.class);
        assertEquals("2 / 31", text(second, R.id.tv_count));
        second.findViewById(R.id.btn_b).performClick();
        // B is right on question 2, and the counts carry over from question 1: one right, one
        // wrong.
        assertEquals(Color.GREEN, color(second, R.id.btn_b));
        assertEquals(" 1 ", text(second, R.id.tv_correct));
        assertEquals(" 1 ", text(second, R.id.tv_wrong));

        // 32 is the last question, so the run has one screen whose next button reads ZAKOŃCZ and
        // leads to LearnSummary.
        Learn last = chosenRun("32");
        Button finish = last.findViewById(R.id.btn_next);
        assertEquals("ZAKOŃCZ", finish.getText().toString());
        last.findViewById(R.id.btn_a).performClick();
        finish.performClick();
        Intent summary = started(last, LearnSummary.class);
        assertEquals(1, summary.getIntExtra("correctAnswers", -1));
    }

    @Test
    public void automaticModeMovesOnAfterTheSetDelay() {
        // Switching type "0" with timing "2" makes the screen move on by itself after two seconds.
        setting("settings_switching_type", "0");
        setting("settings_timing", "2");
        Learn learn = newRun(BUTTON_NEGATIVE);
        // Next is hidden in automatic mode.
        assertEquals(View.GONE, learn.findViewById(R.id.btn_next).getVisibility());

        learn.findViewById(R.id.btn_a).performClick();
        assertFalse(learn.findViewById(R.id.btn_b).isEnabled());
        // 1500 ms starts nothing; 600 ms more passes two seconds and starts the screen for
        // question 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull("not before two seconds", shadowOf(learn).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = started(learn, Learn.class);
        end(learn);
        assertEquals(2, next.getIntExtra("question", 0));
    }

    @Test
    public void answersIconListsTheAnsweredQuestionsAndBackReturnsToTheRun() throws Exception {
        Learn learn = newRun(BUTTON_NEGATIVE);
        learn.findViewById(R.id.btn_c).performClick();
        // The tv_odp view opens the list of answers given so far, which holds only this one.
        learn.findViewById(R.id.tv_odp).performClick();

        LearnAnswers answers = follow(learn, LearnAnswers.class);
        ListView list = list(answers);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Odpowiedź błędna", text(row, R.id.tv_status));
        // The wrong choice C is red and the right option A green.
        assertEquals(Color.RED, color(row.findViewById(R.id.btn_c)));
        assertEquals(Color.GREEN, color(row.findViewById(R.id.btn_a)));

        answers.onBackPressed();
        // Back only finishes the list and starts nothing, so the Learn screen below it is shown
        // again.
        assertTrue(answers.isFinishing());
        assertNull("back goes to the run below", shadowOf(answers).getNextStartedActivity());
    }

    /** Back, then Tak, then the given button of the save dialog; returns the start screen. */
    private static MainActivity leave(Learn learn, int saveButton) {
        // Back asks for confirmation, and the positive button leads to a save dialog: positive
        // saves, negative leaves the saved run as it was, neutral clears it.
        learn.onBackPressed();
        assertEquals("Czy na pewno chcesz wyjść z modułu NAUKA?", message(dialog()));
        press(BUTTON_POSITIVE);
        press(saveButton);
        started(learn, MainActivity.class);
        // Returns a fresh start screen rather than following the started intent.
        return start();
    }

    private static Learn resume(MainActivity main) {
        main.findViewById(R.id.btn_learn).performClick();
        // The positive button of the NAUKA dialog resumes the saved run.
        press(BUTTON_POSITIVE);
        return run(main, Learn.class);
    }

    @Test
    public void runIsSavedResumedKeptAndCleared() {
        Learn first = newRun(BUTTON_NEGATIVE);
        first.findViewById(R.id.btn_a).performClick();
        first.findViewById(R.id.btn_next).performClick();
        Learn second = follow(first, Learn.class);
        // Moving the clock 65 s and then reading it once in stopClock gives the 00:01:05 checked
        // after the resume.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        stopClock(second);
        second.findViewById(R.id.btn_c).performClick();

        second.onBackPressed();
        press(BUTTON_POSITIVE);
        // With nothing saved yet, the clear button is disabled.
        assertFalse("nothing to clear yet", dialog().getButton(BUTTON_NEUTRAL).isEnabled());
        press(BUTTON_POSITIVE);
        started(second, MainActivity.class);
        MainActivity main = start();
        main.findViewById(R.id.btn_learn).performClick();
        // The start dialog names the question the run was saved on.
        assertTrue(message(dialog()).contains("zapisany na pytaniu nr 2,"));
        assertTrue(dialog().getButton(BUTTON_POSITIVE).isEnabled());
        dialog().dismiss();

        Learn resumed = resume(main);
        assertEquals("2 / 31", text(resumed, R.id.tv_count));
        assertEquals(" 1 ", text(resumed, R.id.tv_correct));
        assertEquals(" 1 ", text(resumed, R.id.tv_wrong));
        assertEquals("00:01:05", text(resumed, R.id.tv_count_time));
        // The answer chosen before saving is shown marked again on resume.
        assertEquals("the saved answer is shown", Color.RED, color(resumed, R.id.btn_c));

        // Leaving with the negative button keeps the earlier save, so the run resumes at 2 / 31.
        Learn kept = resume(leave(resumed, BUTTON_NEGATIVE));
        assertEquals("2 / 31", text(kept, R.id.tv_count));

        MainActivity cleared = leave(kept, BUTTON_NEUTRAL);
        cleared.findViewById(R.id.btn_learn).performClick();
        assertFalse(dialog().getButton(BUTTON_POSITIVE).isEnabled());
        // Clearing disables resume and sets row 1's status to 0.
        assertEquals(0, number("SELECT status FROM savedvalues WHERE id = 1"));
    }

    @Test
    public void summaryCountsAndOffersAnswersRepeatsAndTheStart() throws Exception {
        Learn learn = chosenRun("30");
        try (android.database.sqlite.SQLiteDatabase db = database()) {
            // Every savedvalues row is set to 1 first, so the check below can show which row the
            // summary resets.
            db.execSQL("UPDATE savedvalues SET status = ?", new Object[] {1});
        }
        learn.findViewById(R.id.btn_d).performClick();
        learn.findViewById(R.id.btn_next).performClick();
        learn = run(learn, Learn.class);
        learn.findViewById(R.id.btn_c).performClick();
        learn.findViewById(R.id.btn_next).performClick();
        learn = run(learn, Learn.class);
        learn.findViewById(R.id.btn_a).performClick();
        learn.findViewById(R.id.btn_next).performClick();

        LearnSummary summary = follow(learn, LearnSummary.class);
        assertEquals("Poprawne odpowiedzi: 2", text(summary, R.id.correct));
        assertEquals("Błędne odpowiedzi: 1", text(summary, R.id.incorrect));
        // The clock was stopped and the system clock was not moved on, so the time is zero.
        assertEquals("Czas: 00:00:00", text(summary, R.id.ExecutionTime));

        summary.findViewById(R.id.btn_Answers).performClick();
        LearnAnswers answers = follow(summary, LearnAnswers.class);
        assertEquals(3, list(answers).getAdapter().getCount());
        answers.onBackPressed();
        summary = follow(answers, LearnSummary.class);

        summary.findViewById(R.id.btn_goAgainOnlyWrong).performClick();
        Intent wrongOnly = started(summary, Learn.class);
        // Of the answers given to questions 30, 31 and 32 only the one for 30 was wrong, so the
        // wrong-only repeat holds just "30".
        assertArrayEquals(new String[] {"30"}, wrongOnly.getStringArrayExtra("userQuestionsLearn"));
        // Row 1 is reset to 0 and row 2 keeps the 1 set above.
        assertEquals("the finished run's row is reset", 0, number("SELECT status FROM savedvalues WHERE id = 1"));
        assertEquals("other bases keep theirs", 1, number("SELECT status FROM savedvalues WHERE id = 2"));

        summary.findViewById(R.id.btn_goAgain).performClick();
        // Repeating asks for the order again; the negative button gives all 31 questions in order.
        press(BUTTON_NEGATIVE);
        assertEquals(31, started(summary, Learn.class).getStringArrayExtra("userQuestionsLearn").length);

        summary.findViewById(R.id.btn_goMain).performClick();
        started(summary, MainActivity.class);
    }

    @Test
    public void onlyWrongIsOffWhenNothingWasWrong() {
        Learn learn = chosenRun("32");
        learn.findViewById(R.id.btn_a).performClick();
        learn.findViewById(R.id.btn_next).performClick();
        LearnSummary summary = follow(learn, LearnSummary.class);
        // With no wrong answers, the wrong-only repeat button is disabled.
        assertFalse(summary.findViewById(R.id.btn_goAgainOnlyWrong).isEnabled());
    }
}
