/*
 * Shows a reviewed exam. It takes the drawn question ids, the user's answers, the score and the
 * elapsed time from the launching intent. On a worker thread it rebuilds each question from
 * DataDBHelper and the app's assets, then lists them through CustomAdapter with the chosen and
 * correct options colored. A spinner dialog covers the screen from onCreate until the worker hands
 * the finished list to the UI thread. Back navigation passes the same extras on to ExamSummary.
 * The lifecycle callbacks keep the window's keep-screen-on flag in step with the keep_screen_on
 * preference.
 */
package it.zenrolia.testykpp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ExamAnswers extends AppCompatActivity {
    /**
     * Application context rather than the activity; it is given to the adapter and to the intent
     * built in onBackPressed.
     */
    private Context context;
    private DataDBHelper myDbHelper;
    /**
     * Filled by the worker thread in onCreate and read only in the UI-thread callback that follows
     * it.
     */
    private ArrayList<QuestionItem> questionsDetails;
    /**
     * Question ids as decimal strings, in display order; index i pairs with userAnswers[i].
     */
    private String[] randomQuestions;
    /**
     * Letter chosen for each question, or null where none was given; getListData reads it by the
     * same index, so it needs at least as many entries as randomQuestions.
     */
    private String[] userAnswers;
    /**
     * The score and time are never displayed here; they are only carried back to ExamSummary in
     * onBackPressed.
     */
    private Integer correctAnswers;
    private Integer wrongAnswers;
    private Long executionTime;
    /**
     * Shown from onCreate until the list is attached; onDestroy also dismisses it.
     */
    private ProgressDialog dialog;
    private ListView answersList;
    TextView answersTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_exam_answers);
        context = getApplicationContext();
        myDbHelper = new DataDBHelper(this);

        UiUtils.applySystemBarInsetsAllSides(findViewById(R.id.rootLayout));

        Intent intent = getIntent();
        randomQuestions = intent.getStringArrayExtra("randomQuestionsArray");
        // Missing extras fall back to 0.
        correctAnswers = intent.getIntExtra("correctAnswers", 0);
        wrongAnswers = intent.getIntExtra("wrongAnswers", 0);
        userAnswers = intent.getStringArrayExtra("userAnswersArray");
        executionTime = intent.getLongExtra("timeValue",0);
        answersTitle = findViewById(R.id.answers_title);
        answersTitle.setText(getResources().getString(R.string.answers_exam));

        dialog = new ProgressDialog(this);
        dialog.setMessage("Poczekaj, trwa ładowanie listy...");
        // Not cancelable, so the spinner stays until the worker's UI callback or onDestroy
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        // Build the list off the UI thread, then attach the adapter on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getListData does all the database and asset reads here, off the UI thread.
                questionsDetails = getListData();
                // Views and adapters may only be touched on the UI thread, so the finished list is
                // handed over here.
                runOnUiThread(new Runnable() {
                    public void run() {
                        answersList = findViewById(R.id.ExamAnswersList);
                        answersList.setAdapter(new CustomAdapter(context, questionsDetails));
                        // Dismissed only after the adapter is set, so the spinner covers the whole
                        // load.
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    // Chosen wrong answer is marked red, the correct answer green
    private ArrayList<QuestionItem> getListData() {
        // Builds one QuestionItem per drawn id, in the same order as randomQuestions. Each entry
        // must parse as an int, or parseInt throws NumberFormatException on the worker thread.
        ArrayList<QuestionItem> questionItems = new ArrayList<QuestionItem>();
        for (int i = 0; i < randomQuestions.length; i++) {
            int pytanie = Integer.parseInt(randomQuestions[i]);
            // Letter of the correct answer, compared below with the user's letter.
            String daneOdpowiedz = myDbHelper.getQuestion(pytanie).getAnswer();
            String wybrana = userAnswers[i];
            QuestionItem questionItem = new QuestionItem();

            // Every field in this loop is read through its own getQuestion call for the same id.
            questionItem.setQuestion("Pytanie nr " + myDbHelper.getQuestion(pytanie).getNumber() + ":\n" + myDbHelper.getQuestion(pytanie).getQuestion());
            // try-with-resources closes the asset stream. If the file can't be opened, the
            // IOException is swallowed and the item keeps no image set.
            try (InputStream image = getAssets().open(myDbHelper.getQuestion(pytanie).getImage())) {
                Drawable questionImage = Drawable.createFromStream(image, null);
                questionItem.setQuestionImage(questionImage);
            }catch (IOException e) {
            }

            questionItem.setA("A. " + myDbHelper.getQuestion(pytanie).getA());
            questionItem.setB("B. " + myDbHelper.getQuestion(pytanie).getB());
            questionItem.setC("C. " + myDbHelper.getQuestion(pytanie).getC());
            questionItem.setD("D. " + myDbHelper.getQuestion(pytanie).getD());
            questionItem.setE("E. " + myDbHelper.getQuestion(pytanie).getE());

            // Every option starts as white text on the #27357f background. Only the chosen option
            // and the correct option are recolored below.
            questionItem.setColorTextA(Color.WHITE);
            questionItem.setColorTextB(Color.WHITE);
            questionItem.setColorTextC(Color.WHITE);
            questionItem.setColorTextD(Color.WHITE);
            questionItem.setColorTextE(Color.WHITE);

            questionItem.setColorA(Color.parseColor("#27357f"));
            questionItem.setColorB(Color.parseColor("#27357f"));
            questionItem.setColorC(Color.parseColor("#27357f"));
            questionItem.setColorD(Color.parseColor("#27357f"));
            questionItem.setColorE(Color.parseColor("#27357f"));

            // The null check comes first, so an unanswered question always falls into the wrong
            // branch. Example: chosen "C" with answer "C" gives the green status, and only option
            // C turns green with black text.
            if (wybrana != null && wybrana.equals(daneOdpowiedz)) {
                questionItem.setStatus("Odpowiedź poprawna");
                questionItem.setColorStatus(Color.GREEN);
                if ("A".equals(wybrana)) {
                    questionItem.setColorA(Color.GREEN);
                    questionItem.setColorTextA(Color.BLACK);
                }
                if ("B".equals(wybrana)) {
                    questionItem.setColorB(Color.GREEN);
                    questionItem.setColorTextB(Color.BLACK);
                }
                if ("C".equals(wybrana)) {
                    questionItem.setColorC(Color.GREEN);
                    questionItem.setColorTextC(Color.BLACK);
                }
                if ("D".equals(wybrana)) {
                    questionItem.setColorD(Color.GREEN);
                    questionItem.setColorTextD(Color.BLACK);
                }
                if ("E".equals(wybrana)) {
                    questionItem.setColorE(Color.GREEN);
                    questionItem.setColorTextE(Color.BLACK);
                }
            } else {
                // There are two wrong statuses, one for a different letter and one for no answer
                // at all; both use the red status color.
                if (wybrana != null)
                    questionItem.setStatus("Odpowiedź błędna");
                else
                    questionItem.setStatus("Odpowiedź błędna - nie udzielono odpowiedzi");
                questionItem.setColorStatus(Color.RED);
                // Each chosen letter paints its own option red and the correct option green.
                // Example: chosen "B" with answer "D" gives a red B and a green D, both with black
                // text. A letter outside A–E that differs from the answer recolors no option, only
                // the status.
                if ("A".equals(wybrana)) {
                    questionItem.setColorA(Color.RED);
                    questionItem.setColorTextA(Color.BLACK);
                    if ("B".equals(daneOdpowiedz)) {
                        questionItem.setColorB(Color.GREEN);
                        questionItem.setColorTextB(Color.BLACK);
                    }
                    if ("C".equals(daneOdpowiedz)) {
                        questionItem.setColorC(Color.GREEN);
                        questionItem.setColorTextC(Color.BLACK);
                    }
                    if ("D".equals(daneOdpowiedz)) {
                        questionItem.setColorD(Color.GREEN);
                        questionItem.setColorTextD(Color.BLACK);
                    }
                    if ("E".equals(daneOdpowiedz)) {
                        questionItem.setColorE(Color.GREEN);
                        questionItem.setColorTextE(Color.BLACK);
                    }
                }
                if ("B".equals(wybrana)) {
                    questionItem.setColorB(Color.RED);
                    questionItem.setColorTextB(Color.BLACK);
                    if ("A".equals(daneOdpowiedz)) {
                        questionItem.setColorA(Color.GREEN);
                        questionItem.setColorTextA(Color.BLACK);
                    }
                    if ("C".equals(daneOdpowiedz)) {
                        questionItem.setColorC(Color.GREEN);
                        questionItem.setColorTextC(Color.BLACK);
                    }
                    if ("D".equals(daneOdpowiedz)) {
                        questionItem.setColorD(Color.GREEN);
                        questionItem.setColorTextD(Color.BLACK);
                    }
                    if ("E".equals(daneOdpowiedz)) {
                        questionItem.setColorE(Color.GREEN);
                        questionItem.setColorTextE(Color.BLACK);
                    }
                }
                if ("C".equals(wybrana)) {
                    questionItem.setColorC(Color.RED);
                    questionItem.setColorTextC(Color.BLACK);
                    if ("B".equals(daneOdpowiedz)) {
                        questionItem.setColorB(Color.GREEN);
                        questionItem.setColorTextB(Color.BLACK);
                    }
                    if ("A".equals(daneOdpowiedz)) {
                        questionItem.setColorA(Color.GREEN);
                        questionItem.setColorTextA(Color.BLACK);
                    }
                    if ("D".equals(daneOdpowiedz)) {
                        questionItem.setColorD(Color.GREEN);
                        questionItem.setColorTextD(Color.BLACK);
                    }
                    if ("E".equals(daneOdpowiedz)) {
                        questionItem.setColorE(Color.GREEN);
                        questionItem.setColorTextE(Color.BLACK);
                    }
                }
                if ("D".equals(wybrana)) {
                    questionItem.setColorD(Color.RED);
                    questionItem.setColorTextD(Color.BLACK);
                    if ("B".equals(daneOdpowiedz)) {
                        questionItem.setColorB(Color.GREEN);
                        questionItem.setColorTextB(Color.BLACK);
                    }
                    if ("C".equals(daneOdpowiedz)) {
                        questionItem.setColorC(Color.GREEN);
                        questionItem.setColorTextC(Color.BLACK);
                    }
                    if ("A".equals(daneOdpowiedz)) {
                        questionItem.setColorA(Color.GREEN);
                        questionItem.setColorTextA(Color.BLACK);
                    }
                    if ("E".equals(daneOdpowiedz)) {
                        questionItem.setColorE(Color.GREEN);
                        questionItem.setColorTextE(Color.BLACK);
                    }
                }
                if ("E".equals(wybrana)) {
                    questionItem.setColorE(Color.RED);
                    questionItem.setColorTextE(Color.BLACK);
                    if ("B".equals(daneOdpowiedz)) {
                        questionItem.setColorB(Color.GREEN);
                        questionItem.setColorTextB(Color.BLACK);
                    }
                    if ("C".equals(daneOdpowiedz)) {
                        questionItem.setColorC(Color.GREEN);
                        questionItem.setColorTextC(Color.BLACK);
                    }
                    if ("D".equals(daneOdpowiedz)) {
                        questionItem.setColorD(Color.GREEN);
                        questionItem.setColorTextD(Color.BLACK);
                    }
                    if ("A".equals(daneOdpowiedz)) {
                        questionItem.setColorA(Color.GREEN);
                        questionItem.setColorTextA(Color.BLACK);
                    }
                }
                // Unanswered: no option turns red, and only the correct one is marked green.
                if (wybrana == null) {
                    if ("A".equals(daneOdpowiedz)) {
                        questionItem.setColorA(Color.GREEN);
                        questionItem.setColorTextA(Color.BLACK);
                    }
                    if ("B".equals(daneOdpowiedz)) {
                        questionItem.setColorB(Color.GREEN);
                        questionItem.setColorTextB(Color.BLACK);
                    }
                    if ("C".equals(daneOdpowiedz)) {
                        questionItem.setColorC(Color.GREEN);
                        questionItem.setColorTextC(Color.BLACK);
                    }
                    if ("D".equals(daneOdpowiedz)) {
                        questionItem.setColorD(Color.GREEN);
                        questionItem.setColorTextD(Color.BLACK);
                    }
                    if ("E".equals(daneOdpowiedz)) {
                        questionItem.setColorE(Color.GREEN);
                        questionItem.setColorTextE(Color.BLACK);
                    }
                }
            }
            // Items are appended in loop order, so list position i shows randomQuestions[i].
            questionItems.add(questionItem);
        }
        return questionItems;
    }

    @Override
    public void onBackPressed() {
        // Rebuilds the intent with the same extras this screen received, so ExamSummary can show
        // the same result again.
        Intent intent = new Intent(context, ExamSummary.class);
        intent.putExtra("correctAnswers", correctAnswers);
        intent.putExtra("wrongAnswers", wrongAnswers);
        intent.putExtra("timeValue", executionTime);
        intent.putExtra("randomQuestionsArray", randomQuestions);
        intent.putExtra("userAnswersArray", userAnswers);
        // Finishing first takes this screen off the back stack, and the summary is then started in
        // its place.
        ExamAnswers.this.finish();
        ExamAnswers.this.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With readAgain false, the defaults from R.xml.settings are written only if they were
        // never applied before, so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference counts as off, and the flag is not set.
        boolean isScreenOn = sharedPreferences.getBoolean("keep_screen_on", false);
        if (isScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        // Cleared on pause and again on stop; onResume sets it back while the preference is still
        // on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The list thread may outlive this screen (a rotation); its dialog goes with the screen,
        // so that thread's later dismiss finds it closed.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag that onPause cleared comes back here, also when onStart is skipped.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keep_screen_on", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Asks the framework to dispatch window insets to the root layout again each time the
        // screen resumes.
        findViewById(R.id.rootLayout).requestApplyInsets();
    }

}
