/*
 * Runs the app's start screen for a question-bank quiz: it sets up the database helper and the
 * menu buttons, then sends the user to the exam, learning, search, about and settings screens
 * through intents that carry question-id arrays and starting values. Starting an exam draws thirty
 * random question ids. When the PDF preference is on, it can first write those questions and an
 * answer-key page to a PDF in the public Downloads folder on a background task. Starting learning
 * offers three choices: resume a session saved in the database row picked by a preference, begin a
 * fresh run in order or at random, or begin at one typed question number. onStart has to run
 * before any handler, because it sets the context, database helper, preferences and row index that
 * every other method reads.
 */
package it.zenrolia.testykpp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {
    Button btn_exam, btn_learn, btn_info, btn_settings, btn_search;
    private Context context;
    private String selectedValue;
    /**
     * Arrays handed to Learn. The Size pair is built for a run that starts at one chosen question,
     * and the other pair for a fresh full run. Answer arrays are created empty, so every element
     * is null until Learn fills them.
     */
    private String[] userQuestionsLearnSize, userAnswersLearnSize, userQuestionsLearn, userAnswersLearn;
    private DataDBHelper myDbHelper;
    /**
     * Row of the saved-values table read and shown by the Learn dialog. onStart resets it from the
     * settings_dbkpp preference, and it stays 1 when that preference holds none of the three known
     * values.
     */
    private Integer idSavedValues = 1;
    /**
     * Label naming the selected question base, shown in the Learn dialog message. onStart replaces
     * it together with idSavedValues.
     */
    private String dbkpp = "05.07.2024";
    /**
     * Formatted once, when the activity object is built, as day-month-year joined by dashes, which
     * keeps it usable inside a file name. The PDF file name, the PDF header and footer, and the
     * result toast all show this same string.
     */
    private final String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    /**
     * Exam question ids kept as decimal strings, parsed with Integer.parseInt when the PDF is
     * drawn. userAnswers gets the same length and starts as all null. Exam receives both arrays,
     * and the PDF task reads randomQuestions after this screen has already finished.
     */
    String[] randomQuestions, userAnswers;
    /**
     * Joins and splits the stored question and answer lists, for example "4,17,9".
     */
    private static final String strSeparator = ",";
    /**
     * Read from the pdf_generator preference in each onStart. It decides whether the exam goes
     * through the permission check and the PDF question.
     */
    private boolean isPdfOn = false;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the superclass call is made here; all screen setup is in onStart.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Setup sits in onStart, so inflating the layout, creating the helper, wiring the
        // listeners and reading preferences all happen again each time the activity becomes
        // visible. A setting changed on another screen is therefore picked up when this one starts
        // again.
        super.onStart();
        setContentView(R.layout.activity_main);
        context = getApplicationContext();
        // The helper is built before createDataBase, and every handler below reads questions and
        // saved state through it.
        myDbHelper = new DataDBHelper(MainActivity.this); // init database
        UiUtils.applySystemBarInsetsAllSides(findViewById(R.id.rootLayout)); // Dopasowanie UI do EdgeToEdge

        // check if the database exists - if not, then open the database
        myDbHelper.createDataBase();

        // call to views
        btn_learn = findViewById(R.id.btn_learn);
        btn_exam = findViewById(R.id.btn_exam);
        btn_info = findViewById(R.id.btn_info);
        btn_settings = findViewById(R.id.btn_settings_main);
        btn_search = findViewById(R.id.btn_search);

        // button's color changer
        btn_learn.setBackgroundColor(Color.parseColor("#27357f"));
        btn_exam.setBackgroundColor(Color.parseColor("#27357f"));
        btn_info.setBackgroundColor(Color.parseColor("#27357f"));
        btn_settings.setBackgroundColor(Color.parseColor("#27357f"));
        btn_search.setBackgroundColor(Color.parseColor("#27357f"));

        // initial set default value
        PreferenceManager.setDefaultValues(MainActivity.this, R.xml.settings, false);
        // With readAgain set to false, setDefaultValues writes the defaults from the settings XML
        // only the first time. Values the user has already changed are left alone, so the false
        // fallbacks below matter only if a key is missing from that XML.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // set keep screen on option
        if (prefs.getBoolean("keep_screen_on", false)) {
            // The flag is added only when the setting is on. onPause and onStop clear it, and
            // onResume checks the setting again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // check potential create a pdf document
        isPdfOn = prefs.getBoolean("pdf_generator", false);

        // check db version and set description
        if (Objects.equals(prefs.getString("settings_dbkpp", ""), "-1")) {
            // Picks the saved-values row and the question base label shown in the Learn dialog.
            // "-1" selects row 1, "0" row 2 and "1" row 3, the rows Learn saves to. Any other
            // value, including a missing key, keeps what the fields already hold, which starts as
            // row 1.
            idSavedValues = 1;
            dbkpp = "05.07.2024";
        }
        // The three checks test the same stored string against different literals, so at most one
        // of them matches, and the last assignment made wins.
        if (Objects.equals(prefs.getString("settings_dbkpp", ""), "0")) {
            idSavedValues = 2;
            dbkpp = "21.01.2020";
        }
        if (Objects.equals(prefs.getString("settings_dbkpp", ""), "1")) {
            idSavedValues = 3;
            dbkpp = "21.06.2017";
        }

        //  Learn button - > start
        btn_learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLearnInitial();
            }
        });

        //  Exam button - > start
        btn_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExamInitial();
            }
        });

        //  Info button - > show about page
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, About.class);
                // finish() runs before the next screen opens, which removes this screen from the
                // back stack. Settings and the search, exam and learn screens are left the same
                // way.
                finish();
                startActivity(intent);
            }
        });

        //  Settings button - > show settings page
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsActivity.class);
                finish();
                startActivity(intent);
            }
        });

        //  Search button - > show window for looking phrase
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchInitial();
            }
        });
    }

    /**
     * Draws the thirty exam question ids, then either starts Exam at once or goes through the PDF
     * path first. On the PDF path, when storage permission is missing, this call only asks for the
     * permission or shows the settings dialog and starts nothing, so the user presses Exam again
     * once the permission is granted.
     */
    private void onExamInitial() {
        // get 30 questions
        randomQuestions = myDbHelper.getThirtyRandomQuestions();

        // variable / array for user answers
        userAnswers = new String[randomQuestions.length];

        // create string list with 30 questions and save to pdf file
        if (isPdfOn) {
            // check permission for API <= 29
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                // Up to API 29 (Android 10), writing to the public Downloads folder needs
                // WRITE_EXTERNAL_STORAGE. Later levels skip the check and go straight to the PDF
                // question.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // When the user has blocked the prompt for good, a runtime request would
                        // show nothing, so a dialog points them to the app settings instead.
                        // Otherwise request code 0 is sent, which onRequestPermissionsResult
                        // checks for.
                        if (PermissionsUtils.neverAskAgainSelected(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            displayNeverAskAgainDialog();
                        } else {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                    }
                } else {
                    examGeneratorPDFDialog();
                }
            } else {
                // not required verify storage permission for API > 29
                examGeneratorPDFDialog();
            }
        } else {
            // start exam activity
            Intent intent = new Intent(context, Exam.class);
            // Exam starts at question index 0 with zero elapsed time and showInfo set to 1. The
            // same five extras are repeated in both buttons of the PDF dialog, and the three
            // copies must stay in step.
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
     * Asks whether to save the drawn questions to a PDF before the exam. Both answers start Exam
     * with the same extras, and only "TAK" also launches the background PDF task. Tapping outside
     * the dialog does not close it, so one of the two buttons has to be chosen.
     */
    private void examGeneratorPDFDialog() {
        final AlertDialog askDialogPDF =
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Pytanie")
                        .setMessage("Czy przed rozpoczęciem testu chcesz zapisać pytania do pliku PDF?\n\n" +
                                "Plik po wygenerowaniu znajdziesz w folderze POBRANE (DOWNLOADS).")
                        .setPositiveButton("TAK", new DialogInterface.OnClickListener() {
                            // The PDF task starts before finish(). It keeps working on this
                            // instance's randomQuestions and database helper while Exam is already
                            // open, and it reports through the application context.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // run background process
                                new PDFGenerated().execute();
                                // start exam activity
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
                        .setNegativeButton("NIE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // start exam activity without generate pdf file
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
        // Button sizes are set in onShow because AlertDialog creates its buttons only when the
        // dialog is shown, and getButton would return null any earlier.
        askDialogPDF.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // The dimension comes back in pixels and is divided by density, which gives its dp
                // value; that value is then applied as sp. For example, a 14dp dimension at
                // density 2.0 reads as 28 px, divides to 14, and becomes 14sp, so the user's font
                // scale also applies.
                int sizeOfText = (int) (getResources().getDimension(R.dimen.text_size_alertButton) / getResources().getDisplayMetrics().density);
                askDialogPDF.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
                askDialogPDF.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
            }
        });
        askDialogPDF.setCanceledOnTouchOutside(false);
        // show() must come before findViewById, since the dialog's message and title views exist
        // only once it has been shown.
        askDialogPDF.show();
        // alert message
        TextView textView = askDialogPDF.findViewById(android.R.id.message);
        int textSize = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // alert title
        int alertTitle = context.getResources().getIdentifier("alertTitle", "id", "android");
        final View title = askDialogPDF.findViewById(alertTitle);
        if (title instanceof TextView) {
            int textSizeTitle = (int) (getResources().getDimension(R.dimen.text_size_alertTitle) / getResources().getDisplayMetrics().density);
            ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitle);
        }
    }

    /**
     * Builds a multi-page PDF of the thirty questions in randomQuestions and then one answer-key
     * page, and returns false only when writing the file throws an IOException. Each question is
     * appended to a running HTML block for the current page, and the whole block is laid out again
     * to measure its height. When the block would overflow, the page is closed without that
     * question, and the question opens the next page. The method does database and file work and
     * is run from PDFGenerated off the UI thread.
     */
    public boolean generatePDF() {
        // HTML of every question placed on the current page so far, not only the latest one. It is
        // emptied when a question overflows, so that question's text starts the next page's block.
        StringBuilder Htemp = new StringBuilder();
        PdfDocument document = new PdfDocument();
        boolean makeFile = true;
        // One-based index into randomQuestions of the next question to place. It moves forward
        // only when a question fits, so values 1 to 30 are used, and 31 ends the page loop.
        Integer matchNo = 1;
        // Number printed before each question. A question that overflows skips the increment
        // through continue, so it keeps the same number on the next page.
        int questionNo = 1;
        int pageNo = 1;
        // Top-left point and box height for the question text. They are reset for every page, and
        // after the loop they still hold the last page's values, which the answer page reuses.
        int Xpos = 71;
        int Ypos = 71;
        // 453 is the 595-point page width minus a 71-point margin on each side, rounded down by
        // one: 595 − 142 = 453.
        final int HtmlWidth = 453; // Width for page content
        int HtmlHeight = 700; // Height of page content

        // Each pass of this loop opens and closes one page, and the loop ends once all thirty
        // questions have been placed.
        while(matchNo < 31) {
            String paragraph = "";

            // 595 × 842 points is the A4 page size in PDF units.
            PdfDocument.PageInfo pagesize = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            PdfDocument.Page page = document.startPage(pagesize);
            Canvas canvas = page.getCanvas();

            // set x,y position text
            if (pageNo == 1) {
                // Page 1 leaves room for the header: the questions start at y = 160 and may fill
                // 646 points, ending at 806. Later pages start at y = 71 and also end near 771 +
                // 35.
                Xpos = 71;
                Ypos = 160;
                HtmlHeight = 646;
            } else {
                Xpos = 71;
                Ypos = 71;
                HtmlHeight = 700;
            }

            boolean notover = true;
            int Yincrease;

            // Adds questions to the current page until one does not fit (notover becomes false) or
            // all thirty have been placed.
            while (notover && matchNo < 31) {
                // get number question from array
                int q = Integer.parseInt(randomQuestions[matchNo - 1]);

                // question
                Htemp.append("<b>").append(questionNo).append(". ").append(myDbHelper.getQuestion(q).getQuestion()).append("</b><br />");
                // The image tag is added only when the question has a file name. ImageGetter then
                // supplies the picture for the two file names it knows.
                if (!"".equals(myDbHelper.getQuestion(q).getImage())) {
                    Htemp.append("<img src=\"").append(myDbHelper.getQuestion(q).getImage()).append("\"><br />");
                }
                // A answer
                if (!"".equals(myDbHelper.getQuestion(q).getA())) {
                    // Answer letters are printed only for options that are not empty, so a
                    // question with three options shows only A to C.
                    Htemp.append("A. ").append(myDbHelper.getQuestion(q).getA());
                }
                // B answer
                if (!"".equals(myDbHelper.getQuestion(q).getB())) {
                    Htemp.append("<br />B. ").append(myDbHelper.getQuestion(q).getB());
                }
                // C answer
                if (!"".equals(myDbHelper.getQuestion(q).getC())) {
                    Htemp.append("<br />C. ").append(myDbHelper.getQuestion(q).getC());
                }
                // D answer
                if (!"".equals(myDbHelper.getQuestion(q).getD())) {
                    Htemp.append("<br />D. ").append(myDbHelper.getQuestion(q).getD());
                }
                // E answer
                if (!"".equals(myDbHelper.getQuestion(q).getE())) {
                    Htemp.append("<br />E. ").append(myDbHelper.getQuestion(q).getE());
                }
                Htemp.append("<br /><br />");

                // create first text view from HTML to PDF
                TextView pageText = new TextView(context);
                // This TextView only measures the accumulated block: it is laid out at the page
                // box size so that its line count can be read below.
                pageText.setTextColor(Color.BLACK);
                pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
                pageText.layout(0, 0, HtmlWidth, HtmlHeight);
                pageText.setText(Html.fromHtml(Htemp.toString(), new ImageGetter(), null));
                canvas.save();
                canvas.translate(Xpos, Ypos);
                // This measuring draw lands on the page canvas, but the white fill further down
                // paints over it, so only the final paragraph and header drawings remain visible.
                pageText.draw(canvas);
                canvas.restore();

                // increase img height padding
                int imagesHeight = 0;

                // fixed for img254.png and img255.png
                if (Htemp.toString().contains("img254.png")) {
                    // The two known pictures add their fixed heights, 150 and 100, which are the
                    // same heights ImageGetter gives their drawables. The measured line count
                    // alone would not include them.
                    imagesHeight = imagesHeight + 150;
                }
                if (Htemp.toString().contains("img255.png")) {
                    imagesHeight = imagesHeight + 100;
                }
                Layout textLayout = pageText.getLayout();
                if (textLayout != null) {
                    // Estimated height = picture height + line count × line height. For example,
                    // with a 12 px line height, 50 lines plus the 100 px picture give 700, which
                    // reaches 690 (700 − 10) and so pushes the newest question to the next page.
                    if (textLayout.getLineCount() > 0) {
                        // image height + number lines * line height
                        Yincrease = imagesHeight + textLayout.getLineCount() * pageText.getLineHeight();
                        // 10 for padding non page
                        if (Yincrease >= HtmlHeight - 10) {
                            // question does not fit, it starts the next page
                            Htemp = new StringBuilder();
                            // matchNo is not increased, so the question that did not fit is the
                            // first one on the next page. paragraph still holds the block from the
                            // last question that fitted.
                            notover = false;
                            continue;
                        } else {
                            // The content that fits grows to include this question, and the next
                            // one is tried.
                            paragraph = Htemp.toString();
                            matchNo++;
                        }
                    }
                }
                questionNo++;
            }

            // Fills the whole page with white on top of everything drawn so far, which wipes out
            // the measuring passes. Header, questions, page number and footer are drawn after this
            // fill.
            canvas.drawColor(Color.WHITE);

            if (pageNo == 1) {
                // create header title
                TextView headerTitle = new TextView(context);
                headerTitle.setTextColor(Color.BLACK);
                headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20); // size of text in HTML for title
                headerTitle.layout(0, 0, HtmlWidth, 30); // width for text without right-size margin
                headerTitle.setText(Html.fromHtml("<b>TEST EGZAMINACYJNY KPP</b>"));
                canvas.save();
                // The title box is 30 points tall at y = 71. The date and name line sits at y =
                // 111 with a height of 49, so it ends exactly at 160, where page 1's questions
                // begin.
                canvas.translate(71, 71); // align to x,y
                headerTitle.draw(canvas);
                canvas.restore();

                // header description with date filling test
                String paragrafH = "<b>Data: " + date + "<br />Imię i nazwisko: ...............................................................";
                TextView headerText = new TextView(context);
                headerText.setTextColor(Color.BLACK);
                headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13); // size of text in HTML for title
                headerText.layout(0, 0, HtmlWidth, 49); // width for text without right-size margin
                headerText.setText(Html.fromHtml(paragrafH));
                canvas.save();
                canvas.translate(71, 111); // align to x,y
                headerText.draw(canvas);
                canvas.restore();
            }

            // create question text
            TextView pageText = new TextView(context);
            pageText.setTextColor(Color.BLACK);
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
            pageText.layout(0, 0, HtmlWidth, HtmlHeight);
            // Draws only paragraph, the last content that fitted. It is an empty string only if no
            // question fitted on the page.
            pageText.setText(Html.fromHtml(paragraph, new ImageGetter(), null));
            canvas.save();
            canvas.translate(Xpos, Ypos);
            pageText.draw(canvas);
            canvas.restore();

            // create page number
            TextView pageNumber = new TextView(context);
            pageNumber.setTextColor(Color.BLACK);
            pageNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
            pageNumber.layout(0, 0, HtmlWidth, 71);
            pageNumber.setText(Integer.toString(pageNo));
            // The page number is aligned to the end of the same 71-point box at y = 800 that holds
            // the footer. The footer keeps the default start alignment, so the two share a line
            // without overlapping.
            pageNumber.setGravity(Gravity.END);
            canvas.save();
            canvas.translate(Xpos, 800);
            pageNumber.draw(canvas);
            canvas.restore();

            // create footer description
            TextView pageFooter = new TextView(context);
            pageFooter.setTextColor(Color.LTGRAY);
            pageFooter.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7);
            pageFooter.layout(0, 0, HtmlWidth, 71);
            pageFooter.setText("Test wygenerowano z aplikacji Testy KPP w dniu " + date);
            canvas.save();
            canvas.translate(Xpos, 800);
            pageFooter.draw(canvas);
            canvas.restore();

            document.finishPage(page);
            // After the loop, pageNo is one past the last question page, which makes it the number
            // the answer page prints.
            pageNo++;
        }

        // create answers page
        PdfDocument.PageInfo pagesizeLast = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        PdfDocument.Page pageanswers = document.startPage(pagesizeLast);
        Canvas canvasanswers = pageanswers.getCanvas();
        // The answer key lists each question's stored answer in the same order as randomQuestions.
        // Entry n therefore belongs to the question numbered n, because questions are placed in
        // array order and numbered one by one.
        StringBuilder Htemplast = new StringBuilder("Prawidłowe odpowiedzi:<br /><br />");
        int i = 0;
        int question;
        while (i < 30) {
            // question number
            question = Integer.parseInt(randomQuestions[i]);
            // i is increased before it is appended, so ids 0 to 29 are printed as 1 to 30.
            i++;
            Htemplast.append(i).append(". ").append(myDbHelper.getQuestion(question).getAnswer()).append("<br/>");
        }
        TextView pageanswer = new TextView(context);
        pageanswer.setText(Html.fromHtml(Htemplast.toString(), new ImageGetter(), null));
        pageanswer.setTextColor(Color.BLACK);
        pageanswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
        // Uses Xpos, Ypos and HtmlHeight as the last question page left them: 71, 71 and 700 after
        // two or more pages, or 71, 160 and 646 when everything fit on page 1.
        pageanswer.layout(0, 0, HtmlWidth, HtmlHeight);
        canvasanswers.save();
        canvasanswers.translate(Xpos, Ypos);
        pageanswer.draw(canvasanswers);
        canvasanswers.restore();
        // create page number
        TextView pageNumber = new TextView(context);
        pageNumber.setTextColor(Color.BLACK);
        pageNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
        pageNumber.layout(0, 0, HtmlWidth, 71);
        pageNumber.setText(Integer.toString(pageNo));
        pageNumber.setGravity(Gravity.END);
        canvasanswers.save();
        canvasanswers.translate(Xpos, 800);
        pageNumber.draw(canvasanswers);
        canvasanswers.restore();
        // create footer description
        TextView pageFooter = new TextView(context);
        pageFooter.setTextColor(Color.LTGRAY);
        pageFooter.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7);
        pageFooter.layout(0, 0, HtmlWidth, 71);
        pageFooter.setText("Test wygenerowano z aplikacji Testy KPP w dniu " + date);
        canvasanswers.save();
        canvasanswers.translate(Xpos, 800);
        pageFooter.draw(canvasanswers);
        canvasanswers.restore();
        document.finishPage(pageanswers);

        // write the document content to file
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"TestyKPP_Egzamin_" + date + ".pdf");
        // Try-with-resources closes the stream even when writing fails. A file that cannot be
        // created also ends in the IOException branch.
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            makeFile = false;
        }

        // close the document
        document.close();
        // The document is closed whether or not the write worked, and only the file result is
        // returned.
        return makeFile;
    }

    /**
     * Runs generatePDF on a background thread, then shows the outcome as a toast on the UI thread.
     * The toast uses the application context because this activity finishes right after the task
     * starts.
     */
    private class PDFGenerated extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return generatePDF();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                showCustomToast(context, "Plik \"TestyKPP_Egzamin_" + date + ".pdf\"\" został zapisany do folderu POBRANE (DOWNLOADS)");
            } else {
                showCustomToast(context, "UWAGA: Wystąpił problem z wygenerowaniem pliku.");
            }
        }
    }

    /**
     * Supplies pictures for the question HTML. Only the two known asset names get a drawable,
     * sized 360 wide and 150 or 100 high, and every other source gets null.
     */
    private class ImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            int height;
            int widthAns = 360;

            switch (source) {
                case "img254.png":
                    height = 150;
                    break;
                case "img255.png":
                    height = 100;
                    break;
                default:
                    return null;
            }

            // The asset is opened by its source name and the stream is closed after decoding. If
            // opening fails, the stack trace is printed and null is returned.
            try (InputStream is = getAssets().open(source)) {
                drawable = Drawable.createFromStream(is, null);
                // These bounds set how much space the picture takes in the laid-out text, and
                // generatePDF adds the same heights to its measurement.
                drawable.setBounds(0, 0, widthAns, height); // 0,0, width, height
            } catch (IOException e) {
                e.printStackTrace();
            }
            return drawable;
        }
    }

    /**
     * Explains that the PDF feature needs storage permission, and either opens this app's system
     * details page, where the user can grant it, or is closed with "Anuluj". Back cannot close it,
     * because it is not cancelable.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Funkcja \"Generowanie Testu Egzaminacyjnego\" jest włączona. Do jej poprawnego działania niezbędne jest zezwolenie na zapis pliku na urządzeniu.\n\n" +
                "Wybierz: Uprawnienia Aplikacji (Zezwolenia) -> Pamięć -> Zezwól\n\n\n" +
                "lub wejdż do ustawień aplikacji i wyłącz opcję \"Generowanie Testu Egzaminacyjnego\".");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Zmień ręcznie", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI holding this app's package name makes the details screen open
                // for this app.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("Anuluj", null);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 0, the one sent from onExamInitial, is handled here. The exam does not
        // start in either case, so the user presses Exam again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // An empty results array, which the system can return when a request is interrupted,
            // is treated as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // success, permissions granted
                showCustomToast(MainActivity.this, "Uprawnienia przyznane.");
            } else {
                // fail, permissions denied
                PermissionsUtils.setShouldShowStatus(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * The superclass is not called, so Back never closes the screen directly and exit goes only
     * through one of the dialogs below. The rating dialog appears while row 1's rate note is 0,
     * and a nonzero value leads to a plain confirmation.
     */
    @Override
    public void onBackPressed() {
        // Check the option rate note
        boolean removeRate = myDbHelper.getDbKpp(1L).getRateNote() != 0;

        if (!removeRate) {
            final AlertDialog askDialogRate =
                    new AlertDialog.Builder(MainActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Oceń i Zamknij")
                    .setMessage("Użytkowniku, dziękuję za wybranie tej aplikacji. Mam nadzieję, że spełnia ona Twoje oczekiwania i jest dla Ciebie przydatna. Proszę zatem o poświęcenie chwili na jej ocenienie.\n\n"
                            + "Jeśli masz dodatkowo jakiś pomysł, co można w niej poprawić, proszę o kontakt e-mail: kontakt@testy.example\n\nDziękuję.")
                    .setPositiveButton("OCEŃ", (arg0, arg1) -> {
                        // link to app at Market Google Play
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        // The store link is tried first. If no app can handle it,
                        // ActivityNotFoundException leads to the web page instead.
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // if Google Market (Google Play App) server not found
                        Uri uriTwo = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent myAppLinkToMarketTwo = new Intent(Intent.ACTION_VIEW, uriTwo);
                        // If the web page also finds no handler, that second startActivity is not
                        // caught.
                        try {
                            // start Google Play App with the App to Rate
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            // go to Google Play WWW with the App to Rate// open in browser
                            startActivity(myAppLinkToMarketTwo);
                        }
                        // change rate note to prevent display rating window after closed app
                        myDbHelper.updateDbKppRateNote(1L, 1);
                        // close dialog
                        arg0.dismiss();
                        // close the app
                        finishAffinity();
                    })
                    .setNeutralButton("PÓŹNIEJ", (arg0, arg1) -> {
                        // close dialog and exit without any action
                        arg0.dismiss();
                        // "PÓŹNIEJ" does not update the rate note, so the rating dialog comes back
                        // on the next Back press.
                        finishAffinity();
                    })
                    .setNegativeButton("NIE, DZIĘKUJĘ", (arg0, arg1) -> {
                        // change rate note to prevent display rating window after closed app
                        myDbHelper.updateDbKppRateNote(1L, 1);
                        // close dialog
                        arg0.dismiss();
                        // yes - close and do not ask again
                        finishAffinity();
                    }).create();
            // set event handler for custom dialog
            askDialogRate.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    int sizeOfText = (int) (getResources().getDimension(R.dimen.text_size_alertButton) / getResources().getDisplayMetrics().density);
                    askDialogRate.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
                    askDialogRate.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
                    askDialogRate.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
                }
            });
            askDialogRate.show();
            // alert message
            TextView textView = askDialogRate.findViewById(android.R.id.message);
            int textSize = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // alert title
            int alertTitle = context.getResources().getIdentifier("alertTitle", "id", "android");
            final View title = askDialogRate.findViewById(alertTitle);
            if (title instanceof TextView) {
                int textSizeTitle = (int) (getResources().getDimension(R.dimen.text_size_alertTitle) / getResources().getDisplayMetrics().density);
                ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitle);
            }
        } else {
            // Shown once a rating choice has been stored. "Nie" has no listener and only closes
            // the dialog, and "Tak" ends every activity in the task.
            final AlertDialog askDialog =
                    new AlertDialog.Builder(MainActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Zamknij")
                            .setMessage("Czy na pewno chcesz wyjść z aplikacji?")
                            .setPositiveButton("Tak", (arg0, arg1) -> {
                                // close dialog
                                arg0.dismiss();
                                finishAffinity(); // close the app
                            })
                            .setNegativeButton("Nie", null).create();
            // set event handler for custom dialog
            askDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    int sizeOfText = (int) (getResources().getDimension(R.dimen.text_size_alertButton) / getResources().getDisplayMetrics().density);
                    askDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
                    askDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
                }
            });
            askDialog.show();
            // alert message
            TextView textView = askDialog.findViewById(android.R.id.message);
            int textSize = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // alert title
            int alertTitle = context.getResources().getIdentifier("alertTitle", "id", "android");
            final View title = askDialog.findViewById(alertTitle);
            if (title instanceof TextView) {
                int textSizeTitle = (int) (getResources().getDimension(R.dimen.text_size_alertTitle) / getResources().getDisplayMetrics().density);
                ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitle);
            }
        }
    }

    /**
     * Builds the Learn dialog. Its message says whether a saved session exists in the selected
     * row, and it has three entries: ZAPISANE resumes that row, OD NOWA asks for order or random,
     * and WYBRANE starts at a typed question number. Only the number field is created here; what
     * it holds is read when WYBRANE is pressed.
     */
    private void onLearnInitial() {
        // create edit text input for dialog view
        LinearLayout layoutName = new LinearLayout(this);
        layoutName.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The padding is in raw pixels, so the margin around the field looks different on screens
        // with different densities.
        layoutName.setPadding(80, 0, 80, 0); // pixel around edit text
        // create a new edit text field
        final EditText input = new EditText(this);
        // set layout container from parent
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(inputParams);
        // set Enter key and Enter Event
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // gravity
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        // background color
        input.setBackgroundColor(Color.WHITE);
        // text color in EditText
        input.setTextColor(Color.BLACK);
        // text size
        int textSize = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // set placeholder
        input.setHintTextColor(Color.GRAY);
        // This call replaces the earlier cap-sentences input type, so the field opens a numeric
        // keyboard.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("Wprowadź numer pytania");
        // filter length
        InputFilter[] FilterArray = new InputFilter[1];
        // The field takes at most three characters, so the largest value that can be typed is 999.
        FilterArray[0] = new InputFilter.LengthFilter(3);
        input.setFilters(FilterArray);
        // add view to lauout
        layoutName.addView(input);

        // additional info about learning mode from - Learn activity
        String descInfoAboutLearn = "";
        Integer status, question;
        int startQuestion;

        // get values from database
        status = myDbHelper.getSavedValues(idSavedValues).getStatus(); // 0 or 1
        // Status 1 means the row holds a saved session. Each getter call asks the helper for the
        // row again.
        question = myDbHelper.getSavedValues(idSavedValues).getQuestionNumber();
        String currentUserQuestions = myDbHelper.getSavedValues(idSavedValues).getUserQuestions();
        // Splitting works like String.split: an empty string gives one empty element, and trailing
        // empty fields are dropped, so "4,5," becomes ["4", "5"].
        String[] ASCQuestionLearn = convertStringToArray(myDbHelper.getSavedValues(idSavedValues).getUserQuestions());

        // build description value status, description and full learning
        if (status == 1) {

            // A stored list that contains the text null marks a run started at one chosen
            // question. Its first entry is that question's id, and the full list is rebuilt from
            // it through getLearnQuestionsSelected.
            if (currentUserQuestions.contains("null")) {
                // random question
                String st = convertStringToArray(currentUserQuestions)[0]; // start question number
                startQuestion = Integer.parseInt(st);
                ASCQuestionLearn = myDbHelper.getLearnQuestionsSelected(Long.valueOf(startQuestion)); // return random question
            }

            // The saved question number is one-based. For example, with the list "7,2,9" and
            // question 3, element 2 (id 9) is looked up, and that question's displayed number goes
            // into the message.
            if (question <= ASCQuestionLearn.length) {
                descInfoAboutLearn = "\nTwój poprzedni stan został zapisany na pytaniu nr "
                        + myDbHelper.getQuestion(Integer.parseInt(ASCQuestionLearn[question - 1])).getNumber()
                        + ", aby kontynuować wybierz opcję ZAPISANE.\n";
            } else {
                descInfoAboutLearn = "\nJeśli chcesz rozpocząć od ostatnio zapisanego stanu, wybierz opcję ZAPISANE.\n";
            }
        }

        // create an alert dialog
        final AlertDialog askDialog = new AlertDialog.Builder(MainActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Pytanie")
                .setMessage("Wybierz jedną z poniższych opcji, aby rozpocząć moduł NAUKA. Baza pytań z dnia " + dbkpp + " roku. \n" + descInfoAboutLearn)
                .setView(layoutName)
                .setPositiveButton("ZAPISANE", (arg0, arg1) -> {
                    // last saved questions to learn
                    String userQuestions = myDbHelper.getSavedValues(idSavedValues).getUserQuestions();
                    // user answers to learn
                    String userAnswers = myDbHelper.getSavedValues(idSavedValues).getUserAnswers();
                    // current question to start
                    Integer savedQuestion = myDbHelper.getSavedValues(idSavedValues).getQuestionNumber();
                    // time in milliseconds to start
                    Long time = myDbHelper.getSavedValues(idSavedValues).getTime();
                    // get values - correct answers
                    Integer goodAnsLearn = myDbHelper.getSavedValues(idSavedValues).getCorrectAnswers();
                    // get values - wrong answers
                    Integer wrongAnsLearn = myDbHelper.getSavedValues(idSavedValues).getIncorrectAnswers();

                    // checks if random question
                    if (userQuestions.contains("null")) {
                        // random question
                        String st = convertStringToArray(userQuestions)[0]; // start question number
                        // The first entry is parsed as an int; a first entry that is not a number
                        // would throw NumberFormatException here.
                        int savedStartQuestion = Integer.parseInt(st);
                        // The rebuilt list is joined back into a string, so both kinds of session
                        // reach convertStringToArray the same way below.
                        userQuestions = convertArrayToString(myDbHelper.getLearnQuestionsSelected(Long.valueOf(savedStartQuestion))); // return random question
                    }

                    // prepare a intent to pass values
                    Intent intent = new Intent(context, Learn.class);
                    // set question from variable parsed to int
                    intent.putExtra("question", savedQuestion);
                    // set time in milliseconds from variable parsed to long
                    intent.putExtra("timeValue", time);
                    // set correct answers from variable parsed to int
                    intent.putExtra("correctAnswers", goodAnsLearn);
                    // set incorrect answers from variable parsed to int
                    intent.putExtra("wrongAnswers", wrongAnsLearn);
                    // set question array from variable parsed to string array
                    intent.putExtra("userQuestionsLearn", convertStringToArray(userQuestions));
                    // set user answers array from variable parsed to string array
                    intent.putExtra("userAnswersLearn", convertStringToArray(userAnswers));
                    // Learn gets the saved position, time and counters unchanged, so it resumes
                    // exactly where the row left off.
                    arg0.dismiss();
                    finish();
                    // show next activity - learn and send values
                    startActivity(intent);
                })
                .setNeutralButton("OD NOWA", (arg0, arg1) -> {
                    // Call method
                    onLearnNewStart();
                })
                .setNegativeButton("WYBRANE", (arg0, arg1) -> {
                    // handled by the click listener set in onShow
                }).create();

        // set event handler for custom dialog
        askDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                int sizeOfText = (int) (getResources().getDimension(R.dimen.text_size_alertButton) / getResources().getDisplayMetrics().density);

                // "last saved questions" button is enabled only if status saved is true (1)
                boolean enableSavedButton = myDbHelper.getSavedValues(idSavedValues).getStatus() != 0;
                // ZAPISANE is greyed out unless the row holds a saved session, which keeps its
                // handler from resuming an empty row.
                askDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enableSavedButton);

                askDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
                askDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
                askDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);

                // Putting a View listener on the button replaces AlertDialog's own handling, so
                // the dialog stays open after an invalid number and closes only through the
                // dismiss below. The no-op listener given to the builder only makes the button
                // appear.
                Button cancelButton = askDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long id;
                        boolean isPresent;

                        // The field's current text is read when the button is pressed; the field
                        // itself is the one captured when the dialog was built.
                        selectedValue = input.getText().toString();
                        if (!notEmpty(selectedValue)) {
                            showCustomToast(context, "Uwaga: Pole nie może być puste!\nWprowadź numer pytania.");
                        } else {
                            // Only digits from 1 up to the number of the last question pass. Text
                            // like "0" or "007" with a high limit still goes on to the lookup
                            // below.
                            if (isCorrectValue(selectedValue)) {

                                //check if specified question exist
                                try {
                                    // The lookup is by the displayed question number, not by row
                                    // id, and the matching row's id is what starts the run. The
                                    // same query runs twice.
                                    if (myDbHelper.getQuestionNumber(selectedValue) != null) {
                                        id = myDbHelper.getQuestionNumber(selectedValue).getId();
                                        isPresent = true;
                                    } else {
                                        id = 1;
                                        isPresent = false;
                                    }
                                } catch (SQLException e) {
                                    // A database failure here is turned into an Error, which is
                                    // not caught anywhere in this class.
                                    throw new Error("Problem with got data from database - question is not existing");
                                }
                                // if chosen question does exists
                                if (isPresent) {
                                    // return null for all question and 1 chosen
                                    userQuestionsLearnSize = myDbHelper.getLearnQuestionsSelected(id);
                                    // -> user answers array
                                    userAnswersLearnSize = new String[userQuestionsLearnSize.length];
                                    // show question
                                    Intent intent = new Intent(context, Learn.class);
                                    // A chosen-question run starts at position 1 with cleared time
                                    // and counters. The extra option = "selected" marks this kind
                                    // of start for Learn.
                                    intent.putExtra("question", 1);
                                    intent.putExtra("timeValue", 0L);
                                    intent.putExtra("correctAnswers", 0);
                                    intent.putExtra("wrongAnswers", 0);
                                    intent.putExtra("userQuestionsLearn", userQuestionsLearnSize);
                                    intent.putExtra("userAnswersLearn", userAnswersLearnSize);
                                    intent.putExtra("option", "selected");
                                    askDialog.dismiss();
                                    finish();
                                    startActivity(intent);
                                } else {
                                    showCustomToast(context, "Pytanie o numerze "
                                            + selectedValue + " nie istnieje! Wprowadź inny numer.");
                                }
                            } else {
                                // return last number of question from database
                                String[] strNumberOfQuestion = myDbHelper.getLastNumberOfQuestion();
                                // The last question's id comes from the first element of the
                                // returned array; its displayed number then bounds the range named
                                // in the toast.
                                String lastQuestionNumber = myDbHelper.getQuestion(Integer.parseInt(strNumberOfQuestion[0])).getNumber();
                                showCustomToast(context, "Wpisz poprawny numer pytania od 1 do " + lastQuestionNumber);
                            }
                        }
                    }

                });
            }
        });
        // show alert dialog
        askDialog.show();
        // alert message
        TextView textView = askDialog.findViewById(android.R.id.message);
        int messageTextSize = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
        // alert title
        int alertTitle = context.getResources().getIdentifier("alertTitle", "id", "android");
        final View title = askDialog.findViewById(alertTitle);
        if (title instanceof TextView) {
            int textSizeTitle = (int) (getResources().getDimension(R.dimen.text_size_alertTitle) / getResources().getDisplayMetrics().density);
            ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitle);
        }
    }

    /**
     * Asks whether a fresh full run goes in order or at random. Both choices start Learn at
     * position 1 with zero time and counters. Each answer array is sized by the total question
     * count, not by the length of the question array it goes with.
     */
    private void onLearnNewStart() {
        final AlertDialog askDialogRandom =
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Pytanie")
                        .setMessage("Czy chcesz wyświetlić pytania od początku czy losowo?")
                        .setPositiveButton("LOSOWO", (arg0, arg1) -> {
                            // array for user questions (random)
                            userQuestionsLearn = myDbHelper.getLearnRandomQuestions();
                            // array for user answers
                            userAnswersLearn = new String[myDbHelper.getCountAllQuestions()];

                            // prepare a intent to pass values
                            Intent intent = new Intent(context, Learn.class);
                            // Learn positions are one-based, while Exam is started at 0.
                            intent.putExtra("question", 1); // show first question after fill array
                            intent.putExtra("timeValue", 0L); // 0 for new start learn
                            intent.putExtra("correctAnswers", 0); // 0 for new start correct answers
                            intent.putExtra("wrongAnswers", 0); // 0 for new start wrong answers
                            intent.putExtra("userQuestionsLearn", userQuestionsLearn);
                            intent.putExtra("userAnswersLearn", userAnswersLearn);
                            arg0.dismiss();
                            finish();
                            // show next activity - learn and send values
                            startActivity(intent);

                        })
                        .setNegativeButton("OD POCZĄTKU", (arg0, arg1) -> {
                            // array for user questions (from the first question)
                            userQuestionsLearn = myDbHelper.getLearnQuestions();
                            // array for user answers
                            userAnswersLearn = new String[myDbHelper.getCountAllQuestions()];

                            // prepare a intent to pass values
                            Intent intent = new Intent(context, Learn.class);
                            intent.putExtra("question", 1); // show first question after fill array
                            intent.putExtra("timeValue", 0L); // 0 for new start learn
                            intent.putExtra("correctAnswers", 0); // 0 for new start correct answers
                            intent.putExtra("wrongAnswers", 0); // 0 for new start wrong answers
                            intent.putExtra("userQuestionsLearn", userQuestionsLearn);
                            intent.putExtra("userAnswersLearn", userAnswersLearn);
                            arg0.dismiss();
                            finish();
                            // show next activity - learn and send values
                            startActivity(intent);

                        }).create();
        // set event handler for custom dialog
        askDialogRandom.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                int sizeOfText = (int) (getResources().getDimension(R.dimen.text_size_alertButton) / getResources().getDisplayMetrics().density);
                askDialogRandom.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
                askDialogRandom.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
            }
        });
        // show alert dialog
        askDialogRandom.show();
        // alert message
        TextView textView = askDialogRandom.findViewById(android.R.id.message);
        int textSize = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // alert title
        int alertTitle = context.getResources().getIdentifier("alertTitle", "id", "android");
        final View title = askDialogRandom.findViewById(alertTitle);
        if (title instanceof TextView) {
            int textSizeTitle = (int) (getResources().getDimension(R.dimen.text_size_alertTitle) / getResources().getDisplayMetrics().density);
            ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitle);
        }
    }

    /**
     * Null and "" both count as empty. A string of spaces is not empty here and fails later in the
     * digits check.
     */
    private static boolean notEmpty(String string1) {
        return string1 != null && !string1.isEmpty();
    }

    /**
     * Accepts only digits, then compares the value with the displayed number of the last question.
     * For example, with a last number of 250, "250" passes and "251" fails. An empty string would
     * pass isDigitsOnly, but notEmpty is checked before this method is called.
     */
    private boolean isCorrectValue(String propertyValue) {
        Integer questionNumber;

        if (!TextUtils.isDigitsOnly(propertyValue)) {
            return false; // not only digits
        }
        // At most three digits arrive through the field, so Integer.valueOf cannot overflow here.
        questionNumber = Integer.valueOf(propertyValue);
        // get last number of question
        String[] strNumberOfQuestion = myDbHelper.getLastNumberOfQuestion();
        Integer maxQuestionNumber = Integer.valueOf(myDbHelper.getQuestion(Integer.parseInt(strNumberOfQuestion[0])).getNumber());
        return isInRange(questionNumber, maxQuestionNumber);
    }

    /**
     * Both bounds are inclusive: 1 passes, max passes, and 0 or max + 1 fail.
     */
    private static boolean isInRange(Integer value, Integer max) {
        return value > 0 && value <= max;
    }

    private static void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The separator is used as a regex; "," has no special meaning there.
     */
    private static String[] convertStringToArray(String str) {
        return str.split(strSeparator);
    }

    /**
     * Joins with commas, adding none after the last element, for example ["3", "8"] gives "3,8". A
     * null element is written as the text null, and an empty array gives "".
     */
    private static String convertArrayToString(String[] array) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            str.append(array[i]);
            // do not append separator after last element
            if (i < array.length - 1) {
                str.append(strSeparator);
            }
        }
        return str.toString();
    }

    /**
     * Builds the search dialog with a text field. The phrase is passed to SearchResults exactly as
     * typed, and unlike the learn field there is no non-empty check, so an empty phrase is sent
     * too.
     */
    private void onSearchInitial() {
        // create edit text input (field) for dialog view
        LinearLayout layoutName = new LinearLayout(this);
        layoutName.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layoutName.setPadding(80, 0, 80, 0); // pixel around edit text

        // create a new edit text field
        final EditText input = new EditText(this);
        // set layout container from parent
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(inputParams);
        // set Enter key and Enter Event
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // gravity
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        // background color
        input.setBackgroundColor(Color.WHITE);
        // text color in EditText
        input.setTextColor(Color.BLACK);
        // text size
        int textSize = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // set placeholder
        input.setHintTextColor(Color.GRAY);
        // As in the learn field, this later call replaces the cap-sentences input type, here with
        // plain text.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Wprowadź szukaną frazę");
        // add view to lauout
        layoutName.addView(input);
        // create an alert builder
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("Szukaj")
                .setMessage("Wprowadź szukaną frazę, w celu odnalezienia pytania lub listy pytań z zaznaczoną poprawną odpowiedzią.\n")
                .setView(layoutName)
                .setPositiveButton("SZUKAJ", (arg0, arg1) -> {
                    // The text is read when the button is pressed, not when the dialog is built.
                    String userSearchValue = input.getText().toString();
                    // prepare a intent to pass values
                    Intent intent = new Intent(context, SearchResults.class);
                    intent.putExtra("searchPhrase", userSearchValue);
                    arg0.dismiss();
                    finish();
                    // show search results
                    startActivity(intent);
                })
                .setNegativeButton("ANULUJ", (arg0, arg1) -> arg0.dismiss()).create();
        // show alert dialog
        alertDialog.show();
        // alert message
        TextView textView = alertDialog.findViewById(android.R.id.message);
        int messageTextSize = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
        // alert title
        int alertTitle = context.getResources().getIdentifier("alertTitle", "id", "android");
        final View title = alertDialog.findViewById(alertTitle);
        if (title instanceof TextView) {
            int textSizeTitle = (int) (getResources().getDimension(R.dimen.text_size_alertTitle) / getResources().getDisplayMetrics().density);
            ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitle);
        }
    }

    @Override
    protected void onPause() {
        // remove keep screen on
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The flag is cleared before super. onResume adds it back when the setting is on.
        super.onPause();
    }
    @Override
    protected void onStop() {
        // remove keep screen on
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clears the flag again in case onStop comes without this screen's onPause having cleared
        // it; clearing a flag that is already clear changes nothing.
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Reads the setting straight from the default preferences rather than from the prefs
        // field, so a change made elsewhere is picked up when the screen resumes.
        super.onResume();
        // The flag that onPause cleared comes back here, also when onStart is skipped.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keep_screen_on", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Wymuszenie ponownej oceny insets po wznowieniu aktywności
        View rootLayout = findViewById(R.id.rootLayout);
        rootLayout.requestApplyInsets();
    }
}
