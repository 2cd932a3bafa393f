/*
 * Shows a review list of a finished learning run, one row per answered question with its text,
 * image, five options and a verdict. onCreate reads the counts, question ids, chosen letters,
 * elapsed time and a module flag from the launching Intent and shows a spinner that cannot be
 * cancelled. A worker thread then builds the rows with getListData, which looks each question up
 * through DataDBHelper, and hands them to a CustomAdapter on the UI thread. Back either closes the
 * screen or reopens LearnSummary with the same extras, and the lifecycle callbacks add or clear
 * the keep-screen-on flag from a preference.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LearnAnswers extends AppCompatActivity {

    private ListView answersList;
    private ProgressDialog dialog;
    private DataDBHelper myDbHelper;
    private ArrayList<QuestionItem> questionsDetails;
    private Context context;
    /**
     * Index-aligned pair: entry i of userAnswers is the letter picked for the question whose id,
     * as a decimal string, is userQuestions[i].
     */
    private String userQuestions[],userAnswers[];
    /**
     * correctAnswers + wrongAnswers sets how many rows are built. moduleProgress 1 makes back
     * simply close the screen.
     */
    private Integer correctAnswers,wrongAnswers, moduleProgress;
    TextView answersTitle;
    /**
     * Elapsed run time, passed back unchanged to LearnSummary, which formats it as milliseconds.
     */
    private Long executionTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_answers);
        // The application context outlives this screen and is used for the adapter and for the
        // Intent built on back.
        context = getApplicationContext();
        myDbHelper = new DataDBHelper(this);


        View root = findViewById(R.id.rootLayout);
        UiUtils.applySystemBarInsetsAllSides(root);

        Intent i = getIntent();
        // Missing int and long extras fall back to 0, while missing array extras come back as
        // null.
        correctAnswers = i.getIntExtra("correctAnswers", 0);
        wrongAnswers = i.getIntExtra("wrongAnswers", 0);
        userQuestions = i.getStringArrayExtra("userQuestionsLearn");
        userAnswers = i.getStringArrayExtra("userAnswersLearn");
        executionTime = i.getLongExtra("timeValue", 0);
        moduleProgress = i.getIntExtra("module",0);

        answersTitle = findViewById(R.id.answers_title);
        answersTitle.setText(getResources().getString(R.string.answers_learn));

        // Because the spinner cannot be cancelled, the user waits until the UI-thread callback
        // below dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Poczekaj, trwa ładowanie listy...");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();



        // getListData runs one database lookup per field plus an image decode for each question,
        // so it runs off the UI thread. questionsDetails is written here and read only inside the
        // callback posted after it.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                questionsDetails = getListData();
                // Views may only be touched on the UI thread, so the adapter is attached and the
                // spinner dismissed through runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        answersList = findViewById(R.id.ExamAnswersList);
                        answersList.setAdapter(new CustomAdapter(context, questionsDetails));
                        dialog.dismiss();
                    }
                });
            }
        });
        mThread.start();
    }


    /**
     * Builds one QuestionItem per answered question, in the order of userQuestions, for the first
     * correctAnswers + wrongAnswers entries. Both arrays need at least that many entries, and each
     * answer entry must be non-null because equals is called on it. Every option starts with white
     * text on the base fill. The picked option then turns green if it matches the stored answer.
     * Otherwise it turns red and the stored answer's option turns green. Each repainted option
     * gets black text.
     */
    private ArrayList<QuestionItem> getListData() {
        ArrayList<QuestionItem> listMyData = new ArrayList<>();

        // Example: 7 correct plus 3 wrong builds rows for indices 0 to 9, and any longer tail of
        // the arrays is ignored.
        for (int i=0;i< correctAnswers + wrongAnswers;i++){
            // The ids parse as base-10 ints, so a non-numeric entry throws NumberFormatException.
            int id = Integer.parseInt(userQuestions[i]);
            String correctAnswer = myDbHelper.getQuestion(id).getAnswer();
            String userAnswer = userAnswers[i];
            QuestionItem questionDetail = new QuestionItem();
            // The row heading puts a fixed prefix and the question's display number on the first
            // line and the question text on the second.
            questionDetail.setQuestion("Pytanie nr " + myDbHelper.getQuestion(id).getNumber() + ":\n" + myDbHelper.getQuestion(id).getQuestion());

            // The image path comes from the question row and is opened from the app assets, and
            // try-with-resources closes the stream. Any IOException, such as a missing file, is
            // swallowed and leaves the row without an image.
            try (InputStream ims = getAssets().open(myDbHelper.getQuestion(id).getImage())) {
                Drawable d = Drawable.createFromStream(ims, null);
                questionDetail.setQuestionImage(d);
            }catch(IOException ignored) {}

            questionDetail.setA("A. " + myDbHelper.getQuestion(id).getA());
            questionDetail.setB("B. " + myDbHelper.getQuestion(id).getB());
            questionDetail.setC("C. " + myDbHelper.getQuestion(id).getC());
            questionDetail.setD("D. " + myDbHelper.getQuestion(id).getD());
            questionDetail.setE("E. " + myDbHelper.getQuestion(id).getE());
            // These are the defaults for all five options. The branches below override only the
            // picked option and, on a wrong answer, the correct one.
            questionDetail.setColorTextA(Color.WHITE);
            questionDetail.setColorTextB(Color.WHITE);
            questionDetail.setColorTextC(Color.WHITE);
            questionDetail.setColorTextD(Color.WHITE);
            questionDetail.setColorTextE(Color.WHITE);
            questionDetail.setColorA(Color.parseColor("#27357f"));
            questionDetail.setColorB(Color.parseColor("#27357f"));
            questionDetail.setColorC(Color.parseColor("#27357f"));
            questionDetail.setColorD(Color.parseColor("#27357f"));
            questionDetail.setColorE(Color.parseColor("#27357f"));

            // The comparison is case-sensitive, so the picked letter must match the stored answer
            // exactly.
            if (userAnswer.equals(correctAnswer)){
                questionDetail.setStatus("Odpowiedź poprawna");
                questionDetail.setColorStatus(Color.GREEN);

                // Only the option matching the user's letter is painted. An answer outside A to E
                // leaves all five options at their defaults, though the status still reads as
                // correct.
                if("A".equals(userAnswer)){
                    questionDetail.setColorA(Color.GREEN);
                    questionDetail.setColorTextA(Color.BLACK);
                }

                if("B".equals(userAnswer)){
                    questionDetail.setColorB(Color.GREEN);
                    questionDetail.setColorTextB(Color.BLACK);
                }

                if("C".equals(userAnswer)){
                    questionDetail.setColorC(Color.GREEN);
                    questionDetail.setColorTextC(Color.BLACK);
                }

                if("D".equals(userAnswer)){
                    questionDetail.setColorD(Color.GREEN);
                    questionDetail.setColorTextD(Color.BLACK);
                }

                if("E".equals(userAnswer)){
                    questionDetail.setColorE(Color.GREEN);
                    questionDetail.setColorTextE(Color.BLACK);
                }

            }else {
                // Wrong branch: the user's option turns red and the stored answer's option turns
                // green. Example: user "B" with stored "D" gives B red, D green, and leaves A, C
                // and E at the defaults. If the stored answer is not one of A to E, only the red
                // option is shown.
                questionDetail.setStatus("Odpowiedź błędna");
                questionDetail.setColorStatus(Color.RED);

                if("A".equals(userAnswer)){
                    questionDetail.setColorA(Color.RED);
                    questionDetail.setColorTextA(Color.BLACK);
                    // Each user-letter block checks the four other letters only, since in this
                    // branch the user's own letter cannot equal correctAnswer.
                    if("B".equals(correctAnswer)){
                        questionDetail.setColorB(Color.GREEN);
                        questionDetail.setColorTextB(Color.BLACK);
                    }
                    if("C".equals(correctAnswer)){
                        questionDetail.setColorC(Color.GREEN);
                        questionDetail.setColorTextC(Color.BLACK);
                    }
                    if("D".equals(correctAnswer)){
                        questionDetail.setColorD(Color.GREEN);
                        questionDetail.setColorTextD(Color.BLACK);
                    }
                    if("E".equals(correctAnswer)){
                        questionDetail.setColorE(Color.GREEN);
                        questionDetail.setColorTextE(Color.BLACK);
                    }
                }

                if("B".equals(userAnswer)){
                    questionDetail.setColorB(Color.RED);
                    questionDetail.setColorTextB(Color.BLACK);
                    if("A".equals(correctAnswer)){
                        questionDetail.setColorA(Color.GREEN);
                        questionDetail.setColorTextA(Color.BLACK);
                    }
                    if("C".equals(correctAnswer)){
                        questionDetail.setColorC(Color.GREEN);
                        questionDetail.setColorTextC(Color.BLACK);
                    }
                    if("D".equals(correctAnswer)){
                        questionDetail.setColorD(Color.GREEN);
                        questionDetail.setColorTextD(Color.BLACK);
                    }
                    if("E".equals(correctAnswer)){
                        questionDetail.setColorE(Color.GREEN);
                        questionDetail.setColorTextE(Color.BLACK);
                    }
                }

                if("C".equals(userAnswer)){
                    questionDetail.setColorC(Color.RED);
                    questionDetail.setColorTextC(Color.BLACK);
                    if("B".equals(correctAnswer)){
                        questionDetail.setColorB(Color.GREEN);
                        questionDetail.setColorTextB(Color.BLACK);
                    }
                    if("A".equals(correctAnswer)){
                        questionDetail.setColorA(Color.GREEN);
                        questionDetail.setColorTextA(Color.BLACK);
                    }
                    if("D".equals(correctAnswer)){
                        questionDetail.setColorD(Color.GREEN);
                        questionDetail.setColorTextD(Color.BLACK);
                    }
                    if("E".equals(correctAnswer)){
                        questionDetail.setColorE(Color.GREEN);
                        questionDetail.setColorTextE(Color.BLACK);
                    }
                }

                if("D".equals(userAnswer)){
                    questionDetail.setColorD(Color.RED);
                    questionDetail.setColorTextD(Color.BLACK);
                    if("B".equals(correctAnswer)){
                        questionDetail.setColorB(Color.GREEN);
                        questionDetail.setColorTextB(Color.BLACK);
                    }
                    if("C".equals(correctAnswer)){
                        questionDetail.setColorC(Color.GREEN);
                        questionDetail.setColorTextC(Color.BLACK);
                    }
                    if("A".equals(correctAnswer)){
                        questionDetail.setColorA(Color.GREEN);
                        questionDetail.setColorTextA(Color.BLACK);
                    }
                    if("E".equals(correctAnswer)){
                        questionDetail.setColorE(Color.GREEN);
                        questionDetail.setColorTextE(Color.BLACK);
                    }
                }

                if("E".equals(userAnswer)){
                    questionDetail.setColorE(Color.RED);
                    questionDetail.setColorTextE(Color.BLACK);
                    if("B".equals(correctAnswer)){
                        questionDetail.setColorB(Color.GREEN);
                        questionDetail.setColorTextB(Color.BLACK);
                    }
                    if("C".equals(correctAnswer)){
                        questionDetail.setColorC(Color.GREEN);
                        questionDetail.setColorTextC(Color.BLACK);
                    }
                    if("D".equals(correctAnswer)){
                        questionDetail.setColorD(Color.GREEN);
                        questionDetail.setColorTextD(Color.BLACK);
                    }
                    if("A".equals(correctAnswer)){
                        questionDetail.setColorA(Color.GREEN);
                        questionDetail.setColorTextA(Color.BLACK);
                    }
                }

            }

            // Rows are appended in input order, so list row i matches index i of both arrays.
            listMyData.add(questionDetail);
        }
        dialog.dismiss();
        return listMyData;
    }

    /**
     * With moduleProgress 1 the screen just closes. Otherwise the summary is rebuilt from the same
     * counts, time and arrays, so going back from the review restores the results screen. finish
     * only schedules the close, so startActivity still runs.
     */
    @Override
    public void onBackPressed() {

        if (moduleProgress==1)finish();

        else {
            Intent i = new Intent(context, LearnSummary.class);
            i.putExtra("correctAnswers", correctAnswers);
            i.putExtra("wrongAnswers", wrongAnswers);
            i.putExtra("timeValue", executionTime);
            i.putExtra("userQuestionsLearn", userQuestions);
            i.putExtra("userAnswersLearn", userAnswers);
            finish();
            startActivity(i);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // With readAgain false, the XML defaults are written only when they have never been
        // applied before.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An unset keep_screen_on preference reads as false.
        Boolean keepON = prefs.getBoolean("keep_screen_on", false);
        if (keepON) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        // The flag is cleared whenever the screen leaves the foreground, so the device can sleep
        // while another screen is shown.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onStop() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
        final View root = findViewById(R.id.rootLayout);
        // Requests a fresh dispatch of window insets to the root view each time the screen
        // resumes.
        root.requestApplyInsets();
    }
}
