/*
 * Shows the result of a learning run, with the correct and wrong counts and the elapsed time. It
 * offers four ways on: the answer review, a new run over only the wrongly answered questions, a
 * new run over all questions in sequential or random order, and the main screen. The run data
 * arrives in Intent extras and is either forwarded unchanged to the review or replaced by a fresh
 * question list for a new run. Every exit except the review first resets the stored progress row
 * through cleanSavedValue, then finishes this screen and starts the next one.
 */
package it.zenrolia.testykpp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class LearnSummary extends AppCompatActivity {

    private DataDBHelper myDbHelper;
    TextView correct,wrong,executeTime;
    private Integer correctAnswers,wrongAnswers;
    /**
     * Question ids and picked letters, index-aligned. Both are reassigned when a new run is
     * started from this screen.
     */
    private String userQuestions[],userAnswers[];
    Button btn_goAgain,btn_goMain,btn_goAnswers,btn_goAgainOnlyWrong;
    private Context context;
    private Long executionTime;
    /**
     * Ids of the wrongly answered questions, filled only when the repeat-wrong button is pressed.
     */
    private List<String> wrongQuestions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_summary);

        View root = findViewById(R.id.rootLayout);
        UiUtils.applySystemBarInsetsAllSides(root);

        context = getApplicationContext();
        myDbHelper = new DataDBHelper(this);

        Intent i = getIntent();
        // Missing counts and time default to 0, and missing arrays are null.
        correctAnswers = i.getIntExtra("correctAnswers", 0);
        wrongAnswers = i.getIntExtra("wrongAnswers", 0);
        executionTime = i.getLongExtra("timeValue", 0);
        userQuestions = i.getStringArrayExtra("userQuestionsLearn");
        userAnswers = i.getStringArrayExtra("userAnswersLearn");

        //INIT THE VIEW OBJECTS
        correct = findViewById(R.id.correct);
        wrong = findViewById(R.id.incorrect);
        executeTime = findViewById(R.id.ExecutionTime);


        //SET THE CORRECT TEXTS
        String correctText,wrongText, timeText;
        correctText=getResources().getString(R.string.summary_pass_count)+" "+ correctAnswers;
        wrongText=getResources().getString(R.string.summary_fail_count)+" "+wrongAnswers;
        // Example: 3 725 000 ms is shown as 01:02:05.
        timeText=getResources().getString(R.string.summary_time)+" "+convertMilliSeconds(executionTime);

        //APPLY THE STRINGS TO CHANGE THE RESULTS
        correct.setText(correctText);
        wrong.setText(wrongText);
        executeTime.setText(timeText);

        //DEFINE THE VIEWS
        btn_goAgain = findViewById(R.id.btn_goAgain);
        btn_goMain = findViewById(R.id.btn_goMain);
        btn_goAnswers = findViewById(R.id.btn_Answers);
        btn_goAgainOnlyWrong = findViewById(R.id.btn_goAgainOnlyWrong);

        //SET THE BUTTON COLOR
        btn_goAgain.setBackgroundColor(Color.WHITE);
        btn_goMain.setBackgroundColor(Color.WHITE);
        btn_goAnswers.setBackgroundColor(Color.WHITE);
        btn_goAgainOnlyWrong.setBackgroundColor(Color.WHITE);


        //IF WRONG ANSWERS ARE 0 THEN DISABLE IT
        if (wrongAnswers==0){
            btn_goAgainOnlyWrong.setEnabled(false);
            btn_goAgainOnlyWrong.setTextColor(Color.GRAY);
        }

        //GO TO THE ANSWERS LIST
        btn_goAnswers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "module" extra is sent, so LearnAnswers reads 0 and its back press reopens
                // this summary with the same data.
                Intent i = new Intent(context, LearnAnswers.class);
                i.putExtra("userQuestionsLearn", userQuestions);
                i.putExtra("userAnswersLearn", userAnswers);
                i.putExtra("correctAnswers", correctAnswers);
                i.putExtra("wrongAnswers", wrongAnswers);
                i.putExtra("timeValue", executionTime);
                finish();
                startActivity(i);
            }
        });

        //Repeat wrong answers only
        btn_goAgainOnlyWrong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //CLEANING SAVED VALUES
                cleanSavedValue();

                //EXTRACTING WRONG ANSWERS
                wrongQuestions =new ArrayList<>();
                // Scans every entry of userQuestions, not just the first correct + wrong entries.
                // A null answer (unanswered) is skipped, and an answer that differs from the
                // stored one is kept. Example: ids {"4","9","12"} with answers {"A",null,"C"} and
                // stored answers A, B and D keeps only "12".
                for(int i=0; i<userQuestions.length; i++){
                    int id = Integer.parseInt(userQuestions[i]);
                    String correctAnswer = myDbHelper.getQuestion(id).getAnswer();
                    String userAnswer = userAnswers[i];
                    if (userAnswer!=null){
                        if (!userAnswer.equals(correctAnswer)){
                            wrongQuestions.add(userQuestions[i]);
                        }
                    }
                }
                //CONVERT ARRAYLIST TO STRING ARRAY FOR QUESTIONS AND ANSWERS
                userQuestions= wrongQuestions.toArray(new String[wrongQuestions.size()]);
                userAnswers = new String[userQuestions.length];


                //START LEARN MODULE
                Intent i = new Intent(context, Learn.class);
                i.putExtra("question", 1);
                i.putExtra("userQuestionsLearn", userQuestions);
                i.putExtra("userAnswersLearn", userAnswers);
                // Only this path passes "option" as "selected". Both new-run paths pass "question"
                // as 1.
                i.putExtra("option", "selected");
                finish();
                startActivity(i);

            }
        });

        //Repeat Learn
        btn_goAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //CLEANING SAVED VALUES
                cleanSavedValue();

                //START AGAIN LEARN
                onLearnNewStart();

            }
        });

        btn_goMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CLEANING SAVED VALUES
                cleanSavedValue();

                Intent i = new Intent(context, MainActivity.class);
                finish();
                startActivity(i);
            }
        });


    }

    /**
     * Asks whether the new run should take questions in random or sequential order. The positive
     * button loads getLearnRandomQuestions and the negative one loads getLearnQuestions. Either
     * button then starts Learn with those ids and an all-null answer array of the same length. The
     * rest of the method resizes the dialog's text from dimension resources.
     */
    private void onLearnNewStart() {

        final AlertDialog askDialogRandom =
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Pytanie")
                    .setMessage("Czy chcesz wyświetlić pytania od początku czy losowo?")
                    .setPositiveButton("LOSOWO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //LOAD QUESTIONS
                            userQuestions = myDbHelper.getLearnRandomQuestions();
                            userAnswers = new String[userQuestions.length];
                            Intent i = new Intent(context, Learn.class);
                            i.putExtra("question", 1);
                            i.putExtra("userQuestionsLearn", userQuestions);
                            i.putExtra("userAnswersLearn", userAnswers);
                            finish();
                            startActivity(i);
                        }
                    })
                    .setNegativeButton("OD POCZĄTKU", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //LOAD QUESTIONS
                            userQuestions = myDbHelper.getLearnQuestions();
                            userAnswers = new String[userQuestions.length];
                            Intent i = new Intent(context, Learn.class);
                            i.putExtra("question", 1);
                            i.putExtra("userQuestionsLearn", userQuestions);
                            i.putExtra("userAnswersLearn", userAnswers);
                            finish();
                            startActivity(i);
                        }
                    })
                    .create();


            // The dialog buttons can be fetched only once the dialog is shown, so their size is
            // set in onShow. getDimension returns pixels, and dividing by density gives dp for
            // COMPLEX_UNIT_DIP. Example: 24 px at density 1.5 gives 16 dp. The int cast truncates,
            // so 25 px at density 1.5 also gives 16.
            askDialogRandom.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    float fontSizeButtons = getResources().getDimension(R.dimen.text_size_alertButton);
                    float densityFactor = getResources().getDisplayMetrics().density;
                    int fontSizeButtonsInDP = (int) (fontSizeButtons/densityFactor);
                    Button positiveButton = askDialogRandom.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeButtonsInDP);
                    Button negativeButton = askDialogRandom.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeButtonsInDP);
                }
            });

            askDialogRandom.show();
        // This runs after show(), when the message view exists, and uses the same px-to-dp
        // conversion.
        float fontSizeAlertMessage = getResources().getDimension(R.dimen.text_size_alertMessage);
        float densityFactor = getResources().getDisplayMetrics().density;
        int fontSizeMessageInDP = (int) (fontSizeAlertMessage/densityFactor);
        TextView messageText = askDialogRandom.findViewById(android.R.id.message);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeMessageInDP);

        // Get the alert dialog title and change its font size
        int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android");
        View v = askDialogRandom.findViewById(alertTitleId);
        if (v instanceof TextView) {
            TextView alertTitleTv = (TextView) v;
            float fontSizeTitle = getResources().getDimension(R.dimen.text_size_alertTitle);
            float densityTitleFactor = getResources().getDisplayMetrics().density;
            int fontSizeTitleInDP = (int) (fontSizeTitle / densityTitleFactor);
            alertTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeTitleInDP);
        }



    }


    /**
     * Back resets the saved values and goes to the main screen rather than to the previous one.
     */
    @Override
    public void onBackPressed() {

        //CLEANING SAVED VALUES
        cleanSavedValue();

        Intent i = new Intent(context, MainActivity.class);
        finish();
        startActivity(i);

    }

    /**
     * Splits the milliseconds into hours, minutes and seconds, each zero-padded to two digits. The
     * sub-second remainder is dropped and hours do not wrap, so 90 000 000 ms gives 25:00:00.
     */
    private static String convertMilliSeconds(long mSec) {
        long seconds = mSec / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        long hours = minutes / 60;
        minutes = minutes % 60;
        return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    /**
     * Runs before every exit from this screen to a new run or to the main screen, so the saved
     * values of the finished run are reset: the row of the current question base, chosen as Learn
     * chooses it.
     */
    private void cleanSavedValue() {
        //CLEANING SAVED VALUES
        String base = PreferenceManager.getDefaultSharedPreferences(this).getString("settings_dbkpp", "");
        // A setting of "0" picks row 2 with kpp2020, and "1" picks row 3 with kpp2017. Any other
        // value, including an unset setting, keeps row 1 with kpp2024.
        long idSavedValues = 1;
        String dbkpp = "kpp2024";
        if ("0".equals(base)) {
            idSavedValues = 2;
            dbkpp = "kpp2020";
        } else if ("1".equals(base)) {
            idSavedValues = 3;
            dbkpp = "kpp2017";
        }
        // Rewrites the chosen row with fixed reset values and the matching base name.
        myDbHelper.updateSavedValues(idSavedValues, 1, 0, 0, 0L, 0, "0", "0", dbkpp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An unset keep_screen_on preference reads as false, so the flag is added only when the
        // setting is on.
        Boolean keepON = prefs.getBoolean("keep_screen_on", false);
        if (keepON) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    @Override
    protected void onPause() {
        // The flag is cleared whenever the screen leaves the foreground, and onStop clears it once
        // more.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onStop() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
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
