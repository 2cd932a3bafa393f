/*
 * Shows the result of a finished exam passed in through Intent extras (counts, elapsed time and a
 * pass or fail verdict) and offers three ways on: the answer review, the main screen, or a fresh
 * exam. A fresh exam draws new question ids from DataDBHelper into randomQuestions and
 * userAnswers, which both the Exam launch and the optional PDF export read. When the pdf_generator
 * preference is on, the retry path first checks the storage permission on older API levels and
 * then asks whether to export. The export runs generatePDF on a background AsyncTask while Exam is
 * already starting. The keep-screen-on window flag follows the lifecycle: it is added in onStart
 * and onResume and cleared in onPause and onStop.
 */
package it.zenrolia.testykpp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExamSummary extends AppCompatActivity
{
    /**
     * Application context, so the toast from the background PDF task still has a context after
     * this activity has finished.
     */
    private Context context;
    private DataDBHelper myDbHelper;

    /**
     * Question ids as strings, parsed with Integer.parseInt when the PDF is built; onCreate fills
     * it from the finished exam and onExamInitial replaces it with a new draw.
     */
    private String[] randomQuestions;
    private String[] userAnswers;
    private Integer correctAnswers, wrongAnswers;

    Button btn_goMain, btn_goAgain, btn_Answers;
    TextView correct, wrong, status, executeTime;

    /**
     * Day-month-year stamp taken when the activity object is created, shared by the PDF header,
     * footer, file name and success toast.
     */
    private String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

    private Long executionTime;
    /**
     * Read once in onCreate, so a settings change made while this screen exists is not seen until
     * it is created again.
     */
    private boolean isPdfOn = false;

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_summary);
        UiUtils.applySystemBarInsetsAllSides(findViewById(R.id.rootLayout));

        context = getApplicationContext();
        myDbHelper = new DataDBHelper(this);

        // With readAgain false, defaults from settings.xml are written only if they were never
        // applied, so choices the user made are kept.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (prefs.getBoolean("pdf_generator", false))
            isPdfOn = true;
        else
            isPdfOn = false;

        Intent intent = getIntent();
        this.randomQuestions = intent.getStringArrayExtra("randomQuestionsArray");
        this.userAnswers = intent.getStringArrayExtra("userAnswersArray");
        // Missing extras fall back to 0, so an absent time shows as 00:00:00.
        this.correctAnswers = intent.getIntExtra("correctAnswers", 0);
        this.wrongAnswers = intent.getIntExtra("wrongAnswers", 0);
        this.executionTime = intent.getLongExtra("timeValue", 0);

        correct = findViewById(R.id.correct);
        wrong = findViewById(R.id.incorrect);
        status = findViewById(R.id.Status);
        executeTime = findViewById(R.id.ExecutionTime);

        String correctString = getResources().getString(R.string.summary_pass_count) + " " + correctAnswers;
        String wrongString = getResources().getString(R.string.summary_fail_count) + " " + wrongAnswers;
        String timeString = getResources().getString(R.string.summary_time) + " " + convertMilliSeconds(executionTime);

        correct.setText(correctString);
        wrong.setText(wrongString);
        executeTime.setText(timeString);

        // At most three wrong answers pass: 3 wrong shows the pass text in green, while 4 wrong
        // shows the fail text in red.
        if (wrongAnswers > 3)
        {
            status.setText(getResources().getString(R.string.exam_summary_fail));
            status.setTextColor(Color.RED);
        }
        else
        {
            status.setText(getResources().getString(R.string.exam_summary_pass));
            status.setTextColor(Color.GREEN);
        }

        btn_goAgain = findViewById(R.id.btn_goAgain);
        btn_goMain = findViewById(R.id.btn_goMain);
        btn_Answers = findViewById(R.id.btn_Answers);

        btn_goAgain.setBackgroundColor(Color.WHITE);
        btn_goMain.setBackgroundColor(Color.WHITE);
        btn_Answers.setBackgroundColor(Color.WHITE);

        btn_Answers.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(context, ExamAnswers.class);
                // finish only schedules the close, so the extras and startActivity after it still
                // run, and back from the next screen does not return here.
                finish();
                // The finished exam's arrays: a retry that did not start may already have drawn a
                // new set into the fields.
                intent.putExtra("randomQuestionsArray", getIntent().getStringArrayExtra("randomQuestionsArray"));
                intent.putExtra("userAnswersArray", getIntent().getStringArrayExtra("userAnswersArray"));
                intent.putExtra("correctAnswers", correctAnswers);
                intent.putExtra("wrongAnswers", wrongAnswers);
                intent.putExtra("timeValue", executionTime);
                startActivity(intent);
            }
        });

        btn_goAgain.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onExamInitial();
            }
        });

        btn_goMain.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(context, MainActivity.class);
                finish();
                startActivity(intent);
            }
        });
    }

    /**
     * Draws a new question set and an empty answer array of the same length, then either starts
     * Exam at once or goes through the permission check and PDF prompt. When the storage
     * permission is missing, nothing starts; the user answers the request or settings dialog and
     * must tap retry again, which draws yet another set.
     */
    private void onExamInitial()
    {
        randomQuestions = myDbHelper.getThirtyRandomQuestions();
        userAnswers = new String[randomQuestions.length];

        if (isPdfOn)
        {
            // WRITE_EXTERNAL_STORAGE is checked only up to API 29; on newer levels the PDF dialog
            // opens directly.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
            {
                int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // If further prompts were blocked, a dialog points to the app settings;
                        // otherwise the system prompt opens with request code 0, which
                        // onRequestPermissionsResult matches.
                        if(PermissionsUtils.neverAskAgainSelected(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            displayNeverAskAgainDialog();

                        else
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                }
                else
                {
                    examGeneratorPDFDialog();
                }
            }

            else
            {
                examGeneratorPDFDialog();
            }
        }

        else
        {
            // Extras for a fresh start: question index 0, no elapsed time and showInfo 1; both PDF
            // dialog buttons build the same set.
            Intent intent = new Intent(context, Exam.class);
            intent.putExtra("question", 0);
            intent.putExtra("randomQuestionsArray", randomQuestions);
            intent.putExtra("userAnswersArray", userAnswers);
            intent.putExtra("timeValue", 0L);
            intent.putExtra("showInfo", 1);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Asks whether to export the drawn questions before the exam; both buttons end by starting
     * Exam, and only the positive one also starts the export.
     */
    private void examGeneratorPDFDialog()
    {
        AlertDialog askDialogPDF = new AlertDialog.Builder(ExamSummary.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Pytanie")
                .setMessage("Czy przed rozpoczęciem testu chcesz zapisać pytania do pliku PDF?" +
                        "\n\nPlik po wygenerowaniu znajdziesz w folderze POBRANE (DOWNLOADS).")
                .setPositiveButton("TAK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The export runs on a background thread while Exam opens at once, and the
                        // PDF uses the same randomQuestions array that is passed to the exam.
                        PDFGenerated pdf = new PDFGenerated();
                        pdf.execute();

                        Intent intent = new Intent(context, Exam.class);
                        intent.putExtra("question", 0);
                        intent.putExtra("randomQuestionsArray", randomQuestions);
                        intent.putExtra("userAnswersArray", userAnswers);
                        intent.putExtra("timeValue", 0L);
                        intent.putExtra("showInfo", 1);
                        finish();
                        startActivity(intent);
                    }
                })
                .setNegativeButton("NIE", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(context, Exam.class);
                        intent.putExtra("question", 0);
                        intent.putExtra("randomQuestionsArray", randomQuestions);
                        intent.putExtra("userAnswersArray", userAnswers);
                        intent.putExtra("timeValue", 0L);
                        intent.putExtra("showInfo", 1);
                        finish();
                        startActivity(intent);
                    }
                })
                .create();

        // The dialog buttons can be fetched only once the dialog is shown, so their text size is
        // set in onShow.
        askDialogPDF.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // Turns a dimension in pixels back into a plain number and applies it as sp. For
                // example, 16dp on a 2.0 density screen gives 32 px / 2 = 16, set as 16 sp; the
                // int cast drops any fraction.
                int absoluteText = (int) (getResources().getDimension(R.dimen.text_size_alertButton) / getResources().getDisplayMetrics().density);

                Button positiveButton = askDialogPDF.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = askDialogPDF.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, absoluteText);
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, absoluteText);
            }
        });

        // Only outside touches are blocked; back still cancels the dialog, which leaves the user
        // on this screen without starting an exam.
        askDialogPDF.setCanceledOnTouchOutside(false);
        askDialogPDF.show();

        // The message and title views are looked up after show(), when the dialog content has been
        // built.
        int absoluteText = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);

        TextView message = askDialogPDF.findViewById(android.R.id.message);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, absoluteText);

        // The title is found by its framework id name; the instanceof check also skips it when the
        // lookup returns nothing.
        @SuppressLint("DiscouragedApi") final View title = askDialogPDF.findViewById(context.getResources().getIdentifier("alertTitle", "id", "android"));

        if (title instanceof TextView)
        {
            absoluteText = (int) (getResources().getDimension(R.dimen.text_size_alertTitle) / getResources().getDisplayMetrics().density);
            ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_SP, absoluteText);
        }
    }

    /**
     * Builds an A4 document (595 by 842 points) from the first 30 ids of randomQuestions, spread
     * over as many question pages as needed, followed by one page with the correct answers, and
     * writes it to the public Downloads folder. Returns false only when writing the file throws
     * IOException. It is called from the PDFGenerated background thread.
     */
    @SuppressLint({"DrawAllocation", "SetTextI18n"})
    public boolean generatePDF()
    {
        int lineCount = 0;
        // Left margin and top of the text box; Ypos is reset per page while Xpos stays 71.
        int Xpos = 71, Ypos = 71;
        int questionNo = 1;
        int pageNo = 1;

        // 71 + 453 + 71 = 595, so the text box fills the page width between equal side margins.
        int HtmlWidth = 453;
        int HtmlHeight = 700;

        // notover stops the inner loop once a question no longer fits on the current page.
        boolean notover = true, isSucces = true;

        String questionText = "";
        StringBuilder answerTextBuilder = new StringBuilder();
        StringBuilder htmlBuilder = new StringBuilder();

        final PdfDocument document = new PdfDocument();

        // i advances only when a question fits, so a question that overflows is retried at the top
        // of the next page.
        for (int i = 0; i < 30;) //do questions
        {
            final PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            final PdfDocument.Page page = document.startPage(pageInfo);

            final Canvas canvas = page.getCanvas();

            questionText = "";

            // The first page leaves room for the header: text starts at 160 and is 646 high,
            // ending at 806. Later pages start at 71 with height 700, ending at 771. Both end
            // above the footer row at 800.
            if (pageNo == 1) //draw block text
            {
                HtmlHeight = 646;
                Ypos = 160;
            }

            else
            {
                HtmlHeight = 700;
                Ypos = 71;
            }

            // Adds the next question to the page's accumulated HTML, lays it out in a throwaway
            // TextView and measures the result; the trial draw is painted over by drawColor
            // further down.
            while (notover && i < 30) //write array
            {
                //question styles
                int questionId = Integer.parseInt(randomQuestions[i]);
                htmlBuilder.append("<b>").append(questionNo).append(". ").append(myDbHelper.getQuestion(questionId).getQuestion()).append("</b><br />");

                // Empty options are left out, so a question with only A and B filled prints just
                // two option lines.
                if(!"".equals(myDbHelper.getQuestion(questionId).getA()))
                    htmlBuilder.append("A - ").append(myDbHelper.getQuestion(questionId).getA());

                if(!"".equals(myDbHelper.getQuestion(questionId).getB()))
                    htmlBuilder.append("<br />B - ").append(myDbHelper.getQuestion(questionId).getB());

                if(!"".equals(myDbHelper.getQuestion(questionId).getC()))
                    htmlBuilder.append("<br />C - ").append(myDbHelper.getQuestion(questionId).getC());

                if(!"".equals(myDbHelper.getQuestion(questionId).getD()))
                    htmlBuilder.append("<br />D - ").append(myDbHelper.getQuestion(questionId).getD());

                if(!"".equals(myDbHelper.getQuestion(questionId).getE()))
                    htmlBuilder.append("<br />E - ").append(myDbHelper.getQuestion(questionId).getE());

                htmlBuilder.append("<br /><br />");

                TextView pageText = new TextView(context);
                pageText.setTextColor(Color.BLACK);
                pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
                pageText.layout(0, 0, HtmlWidth, HtmlHeight);
                pageText.setText(Html.fromHtml(htmlBuilder.toString()));

                canvas.save();

                canvas.translate(Xpos, Ypos);
                pageText.draw(canvas);
                canvas.restore();

                Layout layout = pageText.getLayout();

                if(layout != null)
                {
                    lineCount = layout.getLineCount();

                    if (lineCount > 0)
                    {
                        // Height is estimated as line count times line height. With a 12 px line
                        // height, the first page limit of 636 fits 52 lines (624) but not 53
                        // (636), because the test is strict.
                        int realHeight = lineCount * pageText.getLineHeight();
                        int checkHeight = HtmlHeight - 10;

                        // keep the question on this page only if all collected text still fits
                        if(realHeight < checkHeight)
                        {
                            // questionText holds the last HTML that fitted, and it is what gets
                            // drawn for real.
                            questionText = htmlBuilder.toString();
                            questionNo++;
                            i++;
                        }

                        else
                        {
                            // The overflowing question is dropped from this page and the builder
                            // is cleared, so the next page starts again with that same question.
                            notover = false;
                            htmlBuilder = new StringBuilder();
                        }
                    }

                    else
                        questionNo++;
                }

                else
                    questionNo++;
            }

            // Re-arms the inner loop for the next page.
            notover = true;

            // Fills the page white, covering the trial drawings made while measuring, before the
            // real content is drawn.
            canvas.drawColor(Color.WHITE);

            if(pageNo == 1) //do first page with info
            {
                // Title at y 71, above the info block at 111 and the questions at 160.
                TextView headerTitle = new TextView(context);
                headerTitle.setTextColor(Color.BLACK);
                headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
                headerTitle.layout(0, 0, HtmlWidth, 30);
                headerTitle.setText(Html.fromHtml("<b>TEST EGZAMINACYJNY KPP</b>"));

                canvas.save();

                canvas.translate(71, 71);
                headerTitle.draw(canvas);
                canvas.restore();

                //set text infoBox
                final String infoText = "<b>Data: " + date + "<br />Imię i nazwisko: " + "...............................................................";

                // Info block with the date and a dotted line for the name, sized to 49 so it ends
                // before the questions begin at 160.
                TextView headerText = new TextView(context);
                headerText.setTextColor(Color.BLACK);
                headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13);
                headerText.layout(0, 0, HtmlWidth, 49);
                headerText.setText(Html.fromHtml(infoText));

                canvas.save();

                canvas.translate(71, 111);
                headerText.draw(canvas);
                canvas.restore();
            }

            //general draw
            TextView pageText = new TextView(context);
            pageText.setTextColor(Color.BLACK);
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
            pageText.layout(0, 0, HtmlWidth, HtmlHeight);
            // Draws only the text that fitted on this page, as kept in questionText.
            pageText.setText(Html.fromHtml(questionText));

            canvas.save();

            canvas.translate(71, Ypos);
            pageText.draw(canvas);
            canvas.restore();

            TextView pageNumber = new TextView(context);
            pageNumber.setTextColor(Color.BLACK);
            pageNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
            pageNumber.layout(0, 0, HtmlWidth, 71);
            pageNumber.setText(Integer.toString(pageNo));
            // END gravity right-aligns the number in the 453 wide box, so it shares the y 800 row
            // with the left-aligned gray footer.
            pageNumber.setGravity(Gravity.END);

            canvas.save();

            canvas.translate(Xpos, 800);
            pageNumber.draw(canvas);
            canvas.restore();

            String infoText = "Test wygenerowano z aplikacji Testy KPP w dniu " + date;

            TextView pageFooter = new TextView(context);
            pageFooter.setTextColor(Color.LTGRAY);
            pageFooter.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7);
            pageFooter.layout(0, 0, HtmlWidth, 71);
            pageFooter.setText(infoText);

            canvas.save();

            canvas.translate(Xpos, 800);
            pageFooter.draw(canvas);
            canvas.restore();

            document.finishPage(page);
            // The page number grows by one per finished page and is reused for the answer page
            // after the loop.
            pageNo++;
        }

        //do page with answers
        final PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        final PdfDocument.Page page = document.startPage(pageInfo);

        final Canvas canvas = page.getCanvas();

        // The answer list starts with a heading line and a blank line before the numbered entries.
        answerTextBuilder = new StringBuilder("Prawidłowe odpowiedzi:<br /><br />");

        // The answer page reuses Ypos and HtmlHeight left by the last question page. These
        // are 71 and 700 when there are two or more pages.
        for (int i = 0; i < 30; i++)
        {
            // Entries are numbered 1 to 30 in randomQuestions order, the same order the question
            // pages used.
            int questionId = Integer.parseInt(randomQuestions[i]);
            answerTextBuilder.append(i + 1).append(". ").append(myDbHelper.getQuestion(questionId).getAnswer()).append("<br/>");
        }

        TextView pageanswer = new TextView(context);
        pageanswer.setText(Html.fromHtml(answerTextBuilder.toString()));
        pageanswer.setTextColor(Color.BLACK);
        pageanswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
        // The answer box uses the HtmlHeight from the last question page, so all 30 answer lines
        // must fit in it.
        pageanswer.layout(0, 0, HtmlWidth, HtmlHeight);

        canvas.save();

        canvas.translate(71, Ypos);
        pageanswer.draw(canvas);
        canvas.restore();

        TextView pageNumber = new TextView(context);
        pageNumber.setTextColor(Color.BLACK);
        pageNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
        pageNumber.layout(0, 0, HtmlWidth, 71);
        pageNumber.setText(Integer.toString(pageNo));
        pageNumber.setGravity(Gravity.END);

        canvas.save();

        canvas.translate(Xpos, 800);
        pageNumber.draw(canvas);
        canvas.restore();

        String infoText = "Test wygenerowano z aplikacji Testy KPP w dniu " + date;

        TextView pageFooter = new TextView(context);
        pageFooter.setTextColor(Color.LTGRAY);
        pageFooter.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7);
        pageFooter.layout(0, 0, HtmlWidth, 71);
        pageFooter.setText(infoText);

        canvas.save();

        canvas.translate(Xpos, 800);
        pageFooter.draw(canvas);
        canvas.restore();

        document.finishPage(page);

        // write the document content
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TestyKPP_Egzamin_" + date + ".pdf");

        // The file name holds only the day, so a second export on the same day replaces the first,
        // because FileOutputStream truncates an existing file.
        try (FileOutputStream out = new FileOutputStream(file))
        {
            document.writeTo(out);
        }
        catch (final IOException e)
        {
            // A failed write is reported only through the return value, which onPostExecute turns
            // into a warning toast.
            isSucces = false;
        }

        // The document is closed on both paths, after a successful write and after a failure.
        document.close();
        return isSucces;
    }

    /**
     * Runs generatePDF off the main thread and reports the outcome with a toast on the main
     * thread; it uses the application context because this activity has already finished by the
     * time the task ends.
     */
    private class PDFGenerated extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... parms)
        {
            return generatePDF();
        }

        @Override
        protected void onPostExecute(Boolean isSucces)
        {
            if (isSucces)
                showCustomToast(context, "Plik \"TestyKPP_Egzamin_" + date + ".pdf\"\" został zapisany do folderu POBRANE (DOWNLOADS)");

            else
                showCustomToast(context, "UWAGA: Wystąpił problem z wygenerowaniem pliku.");
        }
    }

    /**
     * Shown when the permission can no longer be requested. setCancelable(false) leaves only the
     * two buttons: the positive one opens this app's system details screen, and the negative one
     * just closes the dialog.
     */
    private void displayNeverAskAgainDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Funkcja \"Generowanie Testu Egzaminacyjnego\" jest włączona. " +
                "Do jej poprawnego działania niezbędne jest zezwolenie na zapis pliku na urządzeniu.\n\n" +
                "Wybierz: Uprawnienia Aplikacji (Zezwolenia) -> Pamięć -> Zezwól\n\n\n" +
                "lub wejdź do ustawień aplikacji i wyłącz opcję \"Generowanie Testu Egzaminacyjnego\".");

        builder.setCancelable(false);

        builder.setPositiveButton("Zmień ręcznie", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Anuluj", null);
        builder.show();
    }

    /**
     * Request code 0 is the one passed in onExamInitial. Neither branch starts the exam; the user
     * has to tap retry again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == 0)
        {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before reading the first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                showCustomToast(this, "Uprawnienia przyznane.");

            else
                PermissionsUtils.setShouldShowStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private static void showCustomToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back opens the main screen and closes this one instead of returning to the finished exam.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(context, MainActivity.class);
        finish();
        startActivity(intent);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 ms gives 3725 s,
     * which is 62 minutes and 5 seconds, which is 1 hour and 2 minutes, so the result is 01:02:05.
     */
    private static String convertMilliSeconds(long milliseconds)
    {
        long seconds = milliseconds / 1000;
        long count = seconds / 60;
        seconds = seconds % 60;
        long hour = count / 60;
        long minutes = count % 60;

        // Each part is padded to at least two digits, so 100 or more hours print in full.
        return String.format("%02d", hour) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    /**
     * Adds the keep-screen-on flag when that preference is set; onResume repeats the same check.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (prefs.getBoolean("keep_screen_on", false))
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause()
    {
        // The flag is dropped whenever the screen leaves the foreground; onResume adds it back only
        // while the preference is on.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        // Clears the flag again when the screen is fully hidden.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The flag that onPause cleared comes back here, also when onStart is skipped.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keep_screen_on", false))
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Asks for window insets to be dispatched again to the root layout that onCreate set up
        // with UiUtils.
        findViewById(R.id.rootLayout).requestApplyInsets();
    }
}
