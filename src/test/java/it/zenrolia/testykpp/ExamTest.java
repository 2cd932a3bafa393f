/*
 * Robolectric tests that drive the exam from the start screen through thirty Exam screens to
 * ExamSummary and ExamAnswers, following each started intent with the Screens helpers and
 * answering dialogs through their buttons. The right, wrong and button helpers choose an answer
 * button from the question _id carried in the Exam intent, so a test can answer right or wrong
 * without reading the database. Two tests render the written PDF with PDFBox and measure its dark
 * pixels. The permission tests fake SDK_INT as Android 10, and restoreSdk puts the real value back
 * after every test.
 */
package it.zenrolia.testykpp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static it.zenrolia.testykpp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /** The right letter of a question: the database cycles A to E by _id. */
    private static String right(String id) {
        // Works only because the answers cycle with the _id: "7" gives (7 - 1) % 5 = 1, so "B";
        // "5" gives 4, so "E"; and "6" wraps back to "A". An id that is not numeric throws
        // NumberFormatException.
        return String.valueOf("ABCDE".charAt((Integer.parseInt(id) - 1) % 5));
    }

    private static int button(String letter) {
        // The letter's index in "ABCDE" picks the button id; a letter outside those five gives
        // index -1 and an ArrayIndexOutOfBoundsException.
        return new int[] {R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d, R.id.btn_e}["ABCDE".indexOf(letter)];
    }

    private static String wrong(String id) {
        // Any letter but the right one counts as wrong, so "A" is used unless "A" is right, in
        // which case "B" is used.
        return "A".equals(right(id)) ? "B" : "A";
    }

    private static String questionId(Exam exam) {
        // "question" is the position in the drawn list, defaulting to 0, and
        // "randomQuestionsArray" holds the drawn _ids, so together they name the _id on screen.
        int index = exam.getIntent().getIntExtra("question", 0);
        return exam.getIntent().getStringArrayExtra("randomQuestionsArray")[index];
    }

    @Test
    public void manualExamMovesBothWaysAndFinishesWithRecountedResults() {
        MainActivity main = start();
        main.findViewById(R.id.btn_exam).performClick();
        Exam exam = run(main, Exam.class);
        // The intro dialog shows on the first Exam screen and must be dismissed before its buttons
        // are used.
        assertEquals("EGZAMIN", shadowOf(dialog()).getTitle().toString());
        assertTrue(message(dialog()).startsWith("Spośród 31 pytań losowanych jest 30."));
        dialog().dismiss();
        assertEquals("1 / 30", text(exam, R.id.tv_count));
        assertFalse(exam.findViewById(R.id.btn_prev).isEnabled());

        String first = questionId(exam);
        // The chosen option turns gray; choosing another moves the gray mark and returns the first
        // button to the default #27357f.
        exam.findViewById(button(wrong(first))).performClick();
        assertEquals(Color.GRAY, color(exam, button(wrong(first))));
        exam.findViewById(button(right(first))).performClick();
        assertEquals("the choice can change", Color.GRAY, color(exam, button(right(first))));
        assertEquals(Color.parseColor("#27357f"), color(exam, button(wrong(first))));

        // Every press of next starts a new Exam screen, and run follows it and stops its clock so
        // the looper can be idled.
        for (int i = 2; i <= 30; i++) {
            exam.findViewById(R.id.btn_next).performClick();
            exam = run(exam, Exam.class);
            assertEquals(i + " / 30", text(exam, R.id.tv_count));
        }
        // On question 30 next is disabled, so the only way on from there is finish.
        assertFalse(exam.findViewById(R.id.btn_next).isEnabled());
        exam.findViewById(R.id.btn_prev).performClick();
        // Ends the screen left behind by prev, checking that its clock is taken off the handler
        // when it is destroyed.
        end(exam);
        exam = run(exam, Exam.class);
        assertEquals("29 / 30", text(exam, R.id.tv_count));

        exam.findViewById(R.id.btn_finish).performClick();
        // Only the first question got an answer, so the confirmation reports 1 of 30; the positive
        // button finishes the exam.
        assertTrue(message(dialog()).startsWith("Odpowiedzi udzielono na 1 z 30 pytań."));
        press(BUTTON_POSITIVE);
        ExamSummary summary = follow(exam, ExamSummary.class);
        // Unanswered questions are counted as wrong: 1 correct and 29 wrong, which fails and is
        // shown in red.
        assertEquals("Poprawne odpowiedzi: 1", text(summary, R.id.correct));
        assertEquals("Błędne odpowiedzi: 29", text(summary, R.id.incorrect));
        assertEquals("EGZAMIN NIEZALICZONY", text(summary, R.id.Status));
        assertEquals(Color.RED, ((TextView) summary.findViewById(R.id.Status)).getCurrentTextColor());
    }

    @Test
    public void automaticExamMovesOnAfterTheDelayAndTheLastOpensTheSummary() throws Exception {
        // Switching type "0" makes the screen move on by itself, and timing "2" sets the delay
        // that the looper steps below check as two seconds.
        setting("settings_switching_type", "0");
        setting("settings_timing", "2");
        MainActivity main = start();
        main.findViewById(R.id.btn_exam).performClick();
        Activity screen = run(main, Exam.class);
        // In automatic mode the finish button is hidden, so the last answer is what leads to the
        // summary.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_finish).getVisibility());

        for (int i = 1; i <= 30; i++) {
            Exam exam = (Exam) screen;
            String id = questionId(exam);
            // The first three questions get a wrong answer and the rest a right one, so the result
            // sits on the pass side of the limit that the next test crosses.
            exam.findViewById(button(i <= 3 ? wrong(id) : right(id))).performClick();
            // Once an option is chosen, the options stay disabled until the screen moves on.
            assertFalse(exam.findViewById(R.id.btn_a).isEnabled());
            // 1900 ms is still short of the delay, so nothing is started yet; 200 ms more passes
            // two seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertNull("not before two seconds", shadowOf(exam).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Questions 1 to 29 lead to another Exam screen, and question 30 leads to ExamSummary.
            screen = i < 30 ? run(exam, Exam.class) : follow(exam, ExamSummary.class);
        }

        ExamSummary summary = (ExamSummary) screen;
        // Three wrong answers still pass, shown in green.
        assertEquals("Błędne odpowiedzi: 3", text(summary, R.id.incorrect));
        assertEquals("EGZAMIN ZALICZONY", text(summary, R.id.Status));
        assertEquals(Color.GREEN, ((TextView) summary.findViewById(R.id.Status)).getCurrentTextColor());

        summary.findViewById(R.id.btn_Answers).performClick();
        ExamAnswers answers = follow(summary, ExamAnswers.class);
        ListView list = list(answers);
        assertEquals(30, list.getAdapter().getCount());
        // The list follows the drawn order, so items 0 to 2 hold the wrong answers and item 3 is
        // the first right one.
        assertEquals("Odpowiedź błędna", ((QuestionItem) list.getAdapter().getItem(0)).getStatus());
        assertEquals("Odpowiedź poprawna", ((QuestionItem) list.getAdapter().getItem(3)).getStatus());
    }

    @Test
    public void fourWrongFailsAndAnswersMarkChoicesAndMissingOnes() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.btn_exam).performClick();
        Exam exam = run(main, Exam.class);
        String first = questionId(exam);
        exam.findViewById(button(wrong(first))).performClick();
        // The finished intent is built by hand from the Exam intent so the counts can be chosen:
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, shown as 01:02:05.
        Intent finished = new Intent(exam.getIntent())
                .putExtra("correctAnswers", 26).putExtra("wrongAnswers", 4).putExtra("timeValue", 3725000L)
                .putExtra("userAnswersArray", exam.getIntent().getStringArrayExtra("userAnswersArray"));
        ExamSummary summary = open(ExamSummary.class, finished);
        // Four wrong answers fail the exam even with 26 right.
        assertEquals("EGZAMIN NIEZALICZONY", text(summary, R.id.Status));
        assertEquals("Czas: 01:02:05", text(summary, R.id.ExecutionTime));

        summary.findViewById(R.id.btn_Answers).performClick();
        ExamAnswers answers = follow(summary, ExamAnswers.class);
        ListView list = list(answers);
        View row = list.getAdapter().getView(0, null, list);
        // In the row the user's wrong choice is red and the right option green.
        assertEquals("Odpowiedź błędna", text(row, R.id.tv_status));
        assertEquals(Color.RED, color(row.findViewById(button(wrong(first)))));
        assertEquals(Color.GREEN, color(row.findViewById(button(right(first)))));
        // A question that got no answer has its own status text.
        assertEquals("Odpowiedź błędna - nie udzielono odpowiedzi",
                ((QuestionItem) list.getAdapter().getItem(1)).getStatus());

        // Back from ExamAnswers starts ExamSummary again rather than just finishing.
        answers.onBackPressed();
        summary = follow(answers, ExamSummary.class);
        summary.findViewById(R.id.btn_goAgain).performClick();
        Intent again = started(summary, Exam.class);
        // The repeat button draws a new set of 30 questions.
        assertEquals(30, again.getStringArrayExtra("randomQuestionsArray").length);
        summary.findViewById(R.id.btn_goMain).performClick();
        started(summary, MainActivity.class);
    }

    private static File pdf() {
        // The expected name uses today's date as dd-MM-yyyy in the public Downloads folder, which
        // is created in case the test file system lacks it.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        return new File(downloads, "TestyKPP_Egzamin_" + date + ".pdf");
    }

    private static void awaitToast() throws InterruptedException {
        // The PDF is written off the main thread, so this polls up to 3000 times, 10 ms apart
        // (about 30 s), and idles the main looper so the toast can be shown. If it times out it
        // returns quietly and the assertion on the toast fails instead.
        for (int i = 0; i < 3000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Pages of the written PDF, with the share of dark pixels on each. */
    private static double[] darkShare(File file) throws Exception {
        try (PDDocument document = Loader.loadPDF(file)) {
            double[] shares = new double[document.getNumberOfPages()];
            PDFRenderer renderer = new PDFRenderer(document);
            for (int p = 0; p < shares.length; p++) {
                // Each page is rendered at PDFBox's default scale.
                BufferedImage image = renderer.renderImage(p);
                int dark = 0;
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        // The low byte of the ARGB pixel is its blue channel; below 128 counts as
                        // dark.
                        if ((image.getRGB(x, y) & 0xff) < 128) {
                            dark++;
                        }
                    }
                }
                // For example, 960 dark pixels on a 600 x 800 page give 960 / 480000 = 0.002,
                // which is above the 0.001 checked below.
                shares[p] = (double) dark / (image.getWidth() * image.getHeight());
            }
            return shares;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pdfOfTheDrawnQuestionsIsWrittenToDownloadsOnYes() throws Exception {
        // With pdf_generator on, the exam button first asks whether to write the PDF, and TAK is
        // its positive button.
        setting("pdf_generator", true);
        File file = pdf();
        MainActivity main = start();
        main.findViewById(R.id.btn_exam).performClick();
        assertEquals("TAK", dialog().getButton(BUTTON_POSITIVE).getText().toString());
        press(BUTTON_POSITIVE);
        started(main, Exam.class);
        awaitToast();

        // The expected text is matched character for character as the app builds it, including the
        // quotes around the name.
        assertEquals("Plik \"" + file.getName() + "\"\" został zapisany do folderu POBRANE (DOWNLOADS)",
                ShadowToast.getTextOfLatestToast());
        double[] pages = darkShare(file);
        // At least one page of questions and one page of answers are expected.
        assertTrue("question pages and the answers page", pages.length >= 2);
        for (double share : pages) {
            assertTrue("text is drawn on every page", share > 0.001);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void againOnTheSummaryAlsoOffersThePdf() throws Exception {
        File file = pdf();
        MainActivity main = start();
        main.findViewById(R.id.btn_exam).performClick();
        Exam exam = run(main, Exam.class);
        exam.findViewById(R.id.btn_finish).performClick();
        press(BUTTON_POSITIVE);
        ExamSummary summary = follow(exam, ExamSummary.class);
        // pdf_generator is switched on only after the summary is open, and a new summary is then
        // opened from the same intent.
        setting("pdf_generator", true);
        summary = open(ExamSummary.class, summary.getIntent());

        summary.findViewById(R.id.btn_goAgain).performClick();
        // NIE still starts the exam but writes no file.
        press(BUTTON_NEGATIVE);
        started(summary, Exam.class);
        assertFalse("NIE writes nothing", file.exists());

        summary = open(ExamSummary.class, summary.getIntent());
        summary.findViewById(R.id.btn_goAgain).performClick();
        press(BUTTON_POSITIVE);
        started(summary, Exam.class);
        awaitToast();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("został zapisany"));
        assertTrue(darkShare(file).length >= 2);
    }

    /**
     * Read when the class loads, before any test changes SDK_INT.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        // SDK_INT is a static field shared by all tests, so a faked value would otherwise leak
        // into the tests that run later.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    /** Runs the app as on Android 10, where the PDF needs the storage permission. */
    private static void onAndroid10WithPdf() {
        // Q is API level 29.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        setting("pdf_generator", true);
    }

    /** Answers the screen's storage request with a denial, as the system's dialog would. */
    private static void deny(Activity activity) {
        // Robolectric records the permission request as a started activity, and receiveResult
        // hands the denial back as the system's permission result.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void storagePermissionIsAskedUpToAndroid10AndAfterNeverAskAgainLeadsToSettings() {
        onAndroid10WithPdf();
        MainActivity main = start();
        main.findViewById(R.id.btn_exam).performClick();
        // The first click requests only WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        deny(main);
        // After a denial no Exam is started.
        assertNull("no exam without an answer", shadowOf(main).getNextStartedActivity());

        // While the system offers a rationale, neverAskAgainSelected is false, so the permission
        // is requested again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        main.findViewById(R.id.btn_exam).performClick();
        assertEquals("with a rationale it is asked again", PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(main).getNextStartedActivity().getAction());

        // With a denial recorded and no rationale, neverAskAgainSelected is true, so a dialog
        // appears whose positive button opens the app's details in Settings.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        main.findViewById(R.id.btn_exam).performClick();
        assertTrue(message(dialog()).startsWith("Funkcja \"Generowanie Testu Egzaminacyjnego\" jest włączona."));
        press(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Once the permission is granted, the usual TAK/NIE PDF dialog appears instead.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.btn_exam).performClick();
        assertEquals("TAK", dialog().getButton(BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void summaryAlsoRecordsTheDenialThatLeadsToSettings() {
        onAndroid10WithPdf();
        start();
        String[] questions = {"3", "1", "2"};
        String[] answers = {"C", null, "B"};
        // The summary gets a hand-made intent of three questions, the second left unanswered, so
        // the arrays passed on to ExamAnswers can be compared exactly.
        ExamSummary summary = open(ExamSummary.class, new Intent()
                .putExtra("randomQuestionsArray", questions).putExtra("userAnswersArray", answers));
        summary.findViewById(R.id.btn_goAgain).performClick();
        // The summary records the denial too, so its next click shows the dialog that leads to
        // Settings rather than a new request.
        deny(summary);
        summary.findViewById(R.id.btn_goAgain).performClick();
        assertTrue(message(dialog()).startsWith("Funkcja \"Generowanie Testu Egzaminacyjnego\" jest włączona."));
        press(BUTTON_NEGATIVE);

        summary.findViewById(R.id.btn_Answers).performClick();
        Intent finished = started(summary, ExamAnswers.class);
        // The Answers button passes on the finished exam's arrays unchanged.
        assertArrayEquals("the answers of the finished exam", questions, finished.getStringArrayExtra("randomQuestionsArray"));
        assertArrayEquals(answers, finished.getStringArrayExtra("userAnswersArray"));
    }
}
