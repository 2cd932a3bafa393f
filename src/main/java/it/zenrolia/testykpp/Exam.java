/*
 * Runs a timed multiple-choice exam, one question per screen. Each Exam instance shows the
 * question whose id sits at the current index of randomQuestions and records the chosen letter in
 * userAnswers. To move on, it finishes itself and starts a fresh Exam, passing the index, both
 * arrays, the counters and the elapsed time as intent extras. A preference picks manual mode
 * (previous/next/finish buttons) or automatic mode, where a choice locks the buttons and advances
 * after a set delay. A Handler runnable redraws an hh:mm:ss clock, and the run ends in
 * ExamSummary.
 */
package it.zenrolia.testykpp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class Exam extends AppCompatActivity {
    private Button btn_a, btn_b, btn_c, btn_d, btn_e;
    Button btn_prev, btn_next, btn_finish;
    TextView question, counters;
    private TextView timerCount;
    /**
     * numberQuestion is the 0-based index into randomQuestions. questionCount is the same index
     * plus one. displayWay is 0 for manual navigation and 1 for automatic advance; onCreate sets
     * it only for the two switching-type values it checks.
     */
    private Integer numberQuestion, questionCount, displayWay;
    Integer showInfo;
    private String answer_correct;
    /**
     * Both arrays travel between screens as intent extras. randomQuestions holds question ids as
     * decimal strings, and userAnswers holds one letter "A" to "E", or null when unanswered, at
     * the same index.
     */
    private String[] randomQuestions, userAnswers;
    /**
     * Running tallies bumped by each answer click. finishQuestions recomputes both from
     * userAnswers before showing its dialog, but the automatic path forwards them exactly as they
     * stand.
     */
    private Integer correctAnswers, wrongAnswers;
    private DataDBHelper myDbHelper;
    LinearLayout linearButtons;
    ScrollView scrollButtons;
    SharedPreferences prefs;
    private Context context;
    /**
     * startTime is the SystemClock.uptimeMillis() value at this screen's onCreate, so the clock
     * counts only time spent on this screen on top of timeSwapBuff.
     */
    private long startTime = 0L;
    private final Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    /**
     * timeSwapBuff is the elapsed time already used on earlier screens, taken from the "timeValue"
     * extra or from the saved "time" state after a rotation.
     */
    private long timeSwapBuff = 0L;
    /**
     * updatedTime is the total elapsed time. It is refreshed on every timer tick and passed
     * forward as "timeValue" or saved under "time".
     */
    private long updatedTime = 0L;
    private static final String strSeparator = ",";
    /**
     * Reposts itself with zero delay, so it redraws the clock on every pass of the main thread's
     * message loop until a removeCallbacks call stops it.
     */
    private final Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // Splits the total milliseconds into clock fields. For example, 3,725,000 ms gives
            // 3725 s, which is 62 min and 5 s, and then 1 h and 2 min, shown as "01:02:05".
            long secs = (updatedTime / 1000);
            long mins = secs / 60;
            secs = secs % 60;
            long hrs = mins / 60;
            mins = mins % 60;
            timerCount = findViewById(R.id.tv_count_time);
            String timeText = String.format("%02d", hrs) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);
            timerCount.setText(timeText);
            // Without this repost the clock would freeze after the first draw. onDestroy, the Back
            // confirmation and the finish dialog remove it.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Builds the screen for one question. It first reads the state carried in the intent, then
     * picks the navigation mode from preferences and sets up the buttons, then fills the question
     * text, image and answers, and finally wires the click handlers. The clock starts before the
     * extras are read, but the runnable first runs after onCreate returns, so timeSwapBuff is
     * already set by then.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        UiUtils.applySystemBarInsetsAllSides(findViewById(R.id.rootLayout));
        context = getApplicationContext();
        myDbHelper = new DataDBHelper(this);
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        Intent intent = getIntent();
        numberQuestion = intent.getIntExtra("question", 0);
        randomQuestions = intent.getStringArrayExtra("randomQuestionsArray");
        userAnswers = intent.getStringArrayExtra("userAnswersArray");
        correctAnswers = intent.getIntExtra("correctAnswers", 0);
        wrongAnswers = intent.getIntExtra("wrongAnswers", 0);
        timeSwapBuff = intent.getLongExtra("timeValue", 0); //elapsed time carried over from the previous question
        showInfo = intent.getIntExtra("showInfo", 0);
        // Saved state wins over the intent extra. After a rotation the recreated activity still
        // holds the original intent, whose timeValue would drop the time spent on this screen.
        if (savedInstanceState != null) {
            timeSwapBuff = savedInstanceState.getLong("time");
        }
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(context); //load of the settings
        // Only "-1" (manual) and "0" (automatic) are mapped; the result decides which navigation
        // controls are shown and whether an answer click advances by itself.
        if (Objects.equals(prefs.getString("settings_switching_type", ""), "-1")) {
            displayWay = 0;
        }
        if (Objects.equals(prefs.getString("settings_switching_type", ""), "0")) {
            displayWay = 1;
        }
        // The rules dialog appears only on the first question, and only when the caller passed
        // showInfo 1. The Exam intents built later in this class never set showInfo, so follow-on
        // screens read 0.
        if ((numberQuestion == 0) && (showInfo == 1)) {
            final AlertDialog infoDialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("EGZAMIN")
                    .setMessage("Spośród " + myDbHelper.getCountAllQuestions() + " pytań losowanych jest 30. Warunkiem zaliczenia egzaminu jest uzyskanie co najmniej 27 poprawnych odpowiedzi.\nPrzerwanie modułu spowoduje rozpoczęcie wyświetlania pytań od początku.")
                    .setPositiveButton("OK", null)
                    .create();
            infoDialog.setOnShowListener(dialog -> {
                // getDimension returns pixels, so dividing by density turns the value back into
                // dp, which is then applied as sp. For example, 54 px at density 3.0 gives 18, set
                // as 18 sp. The int cast drops any fraction.
                int fontSizeButton = (int) ((getResources().getDimension(R.dimen.text_size_alertButton)) / getResources().getDisplayMetrics().density);
                Button btnAccept = infoDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnAccept.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeButton);
            });
            infoDialog.show();
            // The message and title views exist only once show() has built the dialog, so these
            // lookups must come after it.
            TextView message = infoDialog.findViewById(android.R.id.message);
            int fontSizeMessage = (int) ((getResources().getDimension(R.dimen.text_size_alertMessage)) / getResources().getDisplayMetrics().density);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeMessage);
            // Looks up the platform's title view by name at runtime. If the view is not found or
            // is not a TextView, the instanceof check skips the resize.
            @SuppressLint("DiscouragedApi") int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            View title = infoDialog.findViewById(titleId);
            if (title instanceof TextView) {
                TextView titleText = (TextView) title;
                int fontSizeTitle = (int) ((getResources().getDimension(R.dimen.text_size_alertTitle)) / getResources().getDisplayMetrics().density);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeTitle);
            }
        }
        ImageView imageView = findViewById(R.id.question_image);
        btn_a = findViewById(R.id.btn_a);
        btn_b = findViewById(R.id.btn_b);
        btn_c = findViewById(R.id.btn_c);
        btn_d = findViewById(R.id.btn_d);
        btn_e = findViewById(R.id.btn_e);
        question = findViewById(R.id.tv_question);
        counters = findViewById(R.id.tv_count);
        timerCount = findViewById(R.id.tv_count_time);
        timerCount.setText("00:00:00");
        btn_prev = findViewById(R.id.btn_prev);
        btn_next = findViewById(R.id.btn_next);
        btn_finish = findViewById(R.id.btn_finish);
        linearButtons = findViewById(R.id.linearButtons);
        scrollButtons = findViewById(R.id.scrollButtons);
        // Automatic mode hides previous, next and finish, because an answer click moves on by
        // itself. The layout seems to hold the navigation buttons in two containers, and the one
        // that is not used for the current orientation is hidden.
        if (displayWay == 1) {
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
            btn_finish.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                scrollButtons.setVisibility(View.GONE);
            } else {
                linearButtons.setVisibility(View.GONE);
            }
        } else {
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
            btn_finish.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                scrollButtons.setVisibility(View.VISIBLE);
            } else {
                linearButtons.setVisibility(View.VISIBLE);
            }
            // Navigation is clamped at both ends. With 30 questions, index 0 disables "previous"
            // and index 29 disables "next", so previousQuestion and nextQuestion never get an
            // index outside the array from these buttons.
            if (numberQuestion == 0) {
                btn_prev.setEnabled(false);
                btn_prev.setTextColor(Color.GRAY);
            } else {
                btn_prev.setEnabled(true);
                btn_prev.setTextColor(Color.BLACK);
            }
            if (numberQuestion == randomQuestions.length - 1) {
                btn_next.setEnabled(false);
                btn_next.setTextColor(Color.GRAY);
            } else {
                btn_next.setEnabled(true);
                btn_next.setTextColor(Color.BLACK);
            }
        }
        // Display is 1-based. For example, index 4 of 30 questions shows "5 / 30". onFinish in
        // changeActivity compares questionCount with the array length to detect the last question.
        questionCount = numberQuestion + 1;
        String cnt = questionCount + " / " + randomQuestions.length;
        counters.setText(cnt);
        // The stored id is parsed and used for every getQuestion call below. A non-numeric entry
        // would throw NumberFormatException here.
        int questionId = Integer.parseInt(randomQuestions[numberQuestion]);
        String tempQuestionText = "Pytanie nr " + myDbHelper.getQuestion(questionId).getNumber() + ":" + "\n" + myDbHelper.getQuestion(questionId).getQuestion();
        // The image name from the question is opened from the app assets. If the asset cannot be
        // opened, the IOException is swallowed and the ImageView keeps whatever the layout gave
        // it.
        try (InputStream image = getAssets().open(myDbHelper.getQuestion(questionId).getImage())) {
            Drawable d = Drawable.createFromStream(image, null);
            imageView.setImageDrawable(d);
        } catch (IOException e) {
            //do nothing
        }
        String tempA = "A. " + myDbHelper.getQuestion(questionId).getA();
        String tempB = "B. " + myDbHelper.getQuestion(questionId).getB();
        String tempC = "C. " + myDbHelper.getQuestion(questionId).getC();
        String tempD = "D. " + myDbHelper.getQuestion(questionId).getD();
        String tempE = "E. " + myDbHelper.getQuestion(questionId).getE();
        question.setText(tempQuestionText);
        btn_a.setText(tempA);
        btn_b.setText(tempB);
        btn_c.setText(tempC);
        btn_d.setText(tempD);
        btn_e.setText(tempE);
        // All five answers start in the default colour. When revisiting a question, the block
        // below then greys the letter stored in userAnswers, so an earlier choice stays visible.
        btn_a.setBackgroundColor(Color.parseColor("#27357f"));
        btn_b.setBackgroundColor(Color.parseColor("#27357f"));
        btn_c.setBackgroundColor(Color.parseColor("#27357f"));
        btn_d.setBackgroundColor(Color.parseColor("#27357f"));
        btn_e.setBackgroundColor(Color.parseColor("#27357f"));
        if (userAnswers[numberQuestion] != null) {
            if (userAnswers[numberQuestion].equals("A")) {
                btn_a.setBackgroundColor(Color.GRAY);
            }
            if (userAnswers[numberQuestion].equals("B")) {
                btn_b.setBackgroundColor(Color.GRAY);
            }
            if (userAnswers[numberQuestion].equals("C")) {
                btn_c.setBackgroundColor(Color.GRAY);
            }
            if (userAnswers[numberQuestion].equals("D")) {
                btn_d.setBackgroundColor(Color.GRAY);
            }
            if (userAnswers[numberQuestion].equals("E")) {
                btn_e.setBackgroundColor(Color.GRAY);
            }
        }
        // The correct letter is cached so the click handlers below can score without another
        // database lookup.
        answer_correct = myDbHelper.getQuestion(questionId).getAnswer();
        // Each of the five handlers works the same way: grey its own button, reset the other four,
        // score against answer_correct, store its letter, and in automatic mode lock the buttons
        // and schedule the move. In manual mode, clicking again adds to a tally again, because
        // nothing is decremented.
        btn_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_a.setBackgroundColor(Color.GRAY);
                btn_b.setBackgroundColor(Color.parseColor("#27357f"));
                btn_c.setBackgroundColor(Color.parseColor("#27357f"));
                btn_d.setBackgroundColor(Color.parseColor("#27357f"));
                btn_e.setBackgroundColor(Color.parseColor("#27357f"));
                // The literal is the receiver, so a null answer_correct simply counts as a wrong
                // answer instead of throwing.
                if ("A".equals(answer_correct)) {
                    correctAnswers = correctAnswers + 1;
                } else {
                    wrongAnswers = wrongAnswers + 1;
                }
                userAnswers[numberQuestion] = "A";
                // Locking the buttons before the delayed move stops further clicks during the
                // delay from adding to the counters again.
                if (displayWay == 1) {
                    disabledButtons();
                    changeActivity();
                }
            }
        });
        btn_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_b.setBackgroundColor(Color.GRAY);
                btn_a.setBackgroundColor(Color.parseColor("#27357f"));
                btn_c.setBackgroundColor(Color.parseColor("#27357f"));
                btn_d.setBackgroundColor(Color.parseColor("#27357f"));
                btn_e.setBackgroundColor(Color.parseColor("#27357f"));
                if ("B".equals(answer_correct)) {
                    correctAnswers = correctAnswers + 1;
                } else {
                    wrongAnswers = wrongAnswers + 1;
                }
                userAnswers[numberQuestion] = "B";
                if (displayWay == 1) {
                    disabledButtons();
                    changeActivity();
                }
            }
        });
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_c.setBackgroundColor(Color.GRAY);
                btn_b.setBackgroundColor(Color.parseColor("#27357f"));
                btn_a.setBackgroundColor(Color.parseColor("#27357f"));
                btn_d.setBackgroundColor(Color.parseColor("#27357f"));
                btn_e.setBackgroundColor(Color.parseColor("#27357f"));
                if ("C".equals(answer_correct)) {
                    correctAnswers = correctAnswers + 1;
                } else {
                    wrongAnswers = wrongAnswers + 1;
                }
                userAnswers[numberQuestion] = "C";
                if (displayWay == 1) {
                    disabledButtons();
                    changeActivity();
                }
            }
        });
        btn_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_d.setBackgroundColor(Color.GRAY);
                btn_b.setBackgroundColor(Color.parseColor("#27357f"));
                btn_c.setBackgroundColor(Color.parseColor("#27357f"));
                btn_a.setBackgroundColor(Color.parseColor("#27357f"));
                btn_e.setBackgroundColor(Color.parseColor("#27357f"));
                if ("D".equals(answer_correct)) {
                    correctAnswers = correctAnswers + 1;
                } else {
                    wrongAnswers = wrongAnswers + 1;
                }
                userAnswers[numberQuestion] = "D";
                if (displayWay == 1) {
                    disabledButtons();
                    changeActivity();
                }
            }
        });
        btn_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_e.setBackgroundColor(Color.GRAY);
                btn_b.setBackgroundColor(Color.parseColor("#27357f"));
                btn_c.setBackgroundColor(Color.parseColor("#27357f"));
                btn_d.setBackgroundColor(Color.parseColor("#27357f"));
                btn_a.setBackgroundColor(Color.parseColor("#27357f"));
                if ("E".equals(answer_correct)) {
                    correctAnswers = correctAnswers + 1;
                } else {
                    wrongAnswers = wrongAnswers + 1;
                }
                userAnswers[numberQuestion] = "E";
                if (displayWay == 1) {
                    disabledButtons();
                    changeActivity();
                }
            }
        });
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishQuestions();
            }
        });
    }

    /**
     * Asks for confirmation before leaving. "Tak" stops the clock, closes this screen and opens
     * MainActivity, dropping all progress. "Nie" just closes the dialog and the exam carries on.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog backDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Zamknij")
                .setMessage("Czy na pewno chcesz wyjść z modułu EGZAMIN? Pamiętaj, że ponowne wejście rozpocznie nową pulę pytań od początku.")
                .setPositiveButton("Tak", (dialog, which) -> {
                    // The clock runnable is removed before finishing, so it cannot keep redrawing
                    // the clock of a closing screen.
                    customHandler.removeCallbacks(updateTimerThread);
                    Intent intent = new Intent(context, MainActivity.class);
                    dialog.dismiss();
                    finish();
                    startActivity(intent);
                })
                .setNegativeButton("Nie", null)
                .create();
        backDialog.setOnShowListener(dialog -> {
            int fontSizeButton = (int) ((getResources().getDimension(R.dimen.text_size_alertButton)) / getResources().getDisplayMetrics().density);
            Button btnAccept = backDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnAccept.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeButton);
            Button btnCancel = backDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeButton);
        });
        backDialog.show();
        TextView message = backDialog.findViewById(android.R.id.message);
        int fontSizeMessage = (int) ((getResources().getDimension(R.dimen.text_size_alertMessage)) / getResources().getDisplayMetrics().density);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeMessage);
        @SuppressLint("DiscouragedApi") int id = context.getResources().getIdentifier("alertTitle", "id", "android");
        View title = backDialog.findViewById(id);
        if (title instanceof TextView) {
            TextView titleTextView = (TextView) title;
            int fontSizeTitle = (int) ((getResources().getDimension(R.dimen.text_size_alertTitle)) / getResources().getDisplayMetrics().density);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeTitle);
        }
    }

    /**
     * Disables all five answer buttons and sets their text to white, so the choice already made in
     * automatic mode is frozen during the delay.
     */
    private void disabledButtons() {
        btn_a.setEnabled(false);
        btn_a.setTextColor(Color.WHITE);
        btn_b.setEnabled(false);
        btn_b.setTextColor(Color.WHITE);
        btn_c.setEnabled(false);
        btn_c.setTextColor(Color.WHITE);
        btn_d.setEnabled(false);
        btn_d.setTextColor(Color.WHITE);
        btn_e.setEnabled(false);
        btn_e.setTextColor(Color.WHITE);
    }

    /**
     * Waits for the delay chosen in the "settings_timing" preference, then moves on from an
     * automatic-mode answer. It opens ExamSummary after the last question, or otherwise a new Exam
     * for the next index, carrying the arrays, tallies and elapsed time.
     */
    private void changeActivity() {
        int delayMilis = 1000;
        int tickInterval = 1000;
        prefs = PreferenceManager.getDefaultSharedPreferences(Exam.this); //load of the settings
        // Delays of "2" to "5" mean that many seconds; any other value keeps the 1000 ms default.
        if (Objects.equals(prefs.getString("settings_timing", ""), "2")) {
            delayMilis = 2000;
        }
        if (Objects.equals(prefs.getString("settings_timing", ""), "3")) {
            delayMilis = 3000;
        }
        if (Objects.equals(prefs.getString("settings_timing", ""), "4")) {
            delayMilis = 4000;
        }
        if (Objects.equals(prefs.getString("settings_timing", ""), "5")) {
            delayMilis = 5000;
        }
        // With "0" the timer gets zero duration and zero interval, so onFinish runs as soon as the
        // timer is handled, giving an immediate move.
        if (Objects.equals(prefs.getString("settings_timing", ""), "0")) {
            tickInterval = 0;
            delayMilis = 0;
        }
        // Only onFinish matters. onTick is left empty because the timer is used purely as a
        // one-shot delay.
        new CountDownTimer(delayMilis, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                //Intentionally empty
            }

            @Override
            public void onFinish() {
                // questionCount is 1-based, so it equals the length only on the last question. For
                // example, 30 of 30 leads to the summary, while 29 of 30 opens question index 29.
                if (questionCount.equals(randomQuestions.length)) {
                    customHandler.removeCallbacks(updateTimerThread);
                    Intent intent = new Intent(context, ExamSummary.class);
                    intent.putExtra("randomQuestionsArray", randomQuestions);
                    intent.putExtra("userAnswersArray", userAnswers);
                    intent.putExtra("correctAnswers", correctAnswers);
                    intent.putExtra("wrongAnswers", wrongAnswers);
                    intent.putExtra("timeValue", updatedTime);
                    finish();
                    startActivity(intent);
                } else {
                    // The extras here omit showInfo, so the next screen reads 0 and does not show
                    // the rules dialog.
                    numberQuestion = numberQuestion + 1;
                    Intent intent = new Intent(context, Exam.class);
                    intent.putExtra("question", numberQuestion);
                    intent.putExtra("randomQuestionsArray", randomQuestions);
                    intent.putExtra("userAnswersArray", userAnswers);
                    intent.putExtra("correctAnswers", correctAnswers);
                    intent.putExtra("wrongAnswers", wrongAnswers);
                    intent.putExtra("timeValue", updatedTime);
                    finish();
                    startActivity(intent);
                }
            }
        }.start();
    }

    /**
     * Rebuilds the exam on the previous index. Control only arrives here from the "previous"
     * button, which onCreate disables on index 0. This screen is finished before the new one
     * starts, so only one Exam stays on the back stack.
     */
    private void previousQuestion() {
        int newQuestionNumber = numberQuestion - 1;
        Intent intent = new Intent(context, Exam.class);
        intent.putExtra("question", newQuestionNumber);
        intent.putExtra("randomQuestionsArray", randomQuestions);
        intent.putExtra("userAnswersArray", userAnswers);
        intent.putExtra("correctAnswers", correctAnswers);
        intent.putExtra("wrongAnswers", wrongAnswers);
        intent.putExtra("timeValue", updatedTime);
        finish();
        startActivity(intent);
    }

    /**
     * Forward counterpart of previousQuestion. It is reached only from the "next" button, which
     * onCreate disables on the last index.
     */
    private void nextQuestion() {
        int newQuestionNumber = numberQuestion + 1;
        Intent intent = new Intent(context, Exam.class);
        intent.putExtra("question", newQuestionNumber);
        intent.putExtra("randomQuestionsArray", randomQuestions);
        intent.putExtra("userAnswersArray", userAnswers);
        intent.putExtra("correctAnswers", correctAnswers);
        intent.putExtra("wrongAnswers", wrongAnswers);
        intent.putExtra("timeValue", updatedTime);
        finish();
        startActivity(intent);
    }

    /**
     * Builds and shows the manual-mode finish confirmation. It recounts the score, works out how
     * many questions were answered, and lets the user either go to ExamSummary or continue with
     * the clock running again.
     */
    private void finishQuestions() {
        correctAnswers = 0;
        wrongAnswers = 0;
        // Scores every question from userAnswers rather than from the click tallies, so repeated
        // clicks on one question cannot inflate the totals. An unanswered question counts as
        // wrong.
        for (int i = 0; i < randomQuestions.length; i++) {
            int questionId = Integer.parseInt(randomQuestions[i]);
            String answer = myDbHelper.getQuestion(questionId).getAnswer();
            String checked = userAnswers[i];
            if ((checked != null) && checked.equals(answer)) {
                correctAnswers = correctAnswers + 1;
            } else {
                wrongAnswers = wrongAnswers + 1;
            }
        }
        int questionsCount;
        // StringBuilder.append writes a null entry as the text "null", so finding "null" in the
        // joined string means at least one question is unanswered. In that case the loop counts
        // the non-null entries; otherwise every question is answered. For example, "A,null,C"
        // gives 2.
        if (convertArrayToString(userAnswers).contains("null")) {
            questionsCount = 0;
            for (int e = 0; e < randomQuestions.length; e++) {
                String check = userAnswers[e];
                if (!(check == null) && !("null".equals(check))) {
                    questionsCount = questionsCount + 1;
                }
            }
        } else {
            questionsCount = randomQuestions.length;
        }
        final AlertDialog finishDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Zakończ")
                .setMessage("Odpowiedzi udzielono na " + questionsCount + " z 30 pytań.\nCzy chcesz zakończyć Egzamin i przejść do podsumowania?")
                .setPositiveButton("Tak", (dialog, which) -> {
                    // On confirmation the clock stops and the freshly recounted tallies, both
                    // arrays and the elapsed time go to ExamSummary.
                    customHandler.removeCallbacks(updateTimerThread);
                    Intent intent = new Intent(context, ExamSummary.class);
                    intent.putExtra("randomQuestionsArray", randomQuestions);
                    intent.putExtra("userAnswersArray", userAnswers);
                    intent.putExtra("correctAnswers", correctAnswers);
                    intent.putExtra("wrongAnswers", wrongAnswers);
                    intent.putExtra("timeValue", updatedTime);
                    dialog.dismiss();
                    finish();
                    startActivity(intent);
                })
                .setNegativeButton("Nie", (dialog, which) -> customHandler.postDelayed(updateTimerThread, 0))
                .setOnCancelListener(dialog -> customHandler.postDelayed(updateTimerThread, 0))
                .create();
        finishDialog.setOnShowListener(dialog -> {
            int fontSizeButton = (int) ((getResources().getDimension(R.dimen.text_size_alertButton)) / getResources().getDisplayMetrics().density);
            Button btnAccept = finishDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnAccept.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeButton);
            Button btnCancel = finishDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeButton);
        });
        finishDialog.show();
        TextView message = finishDialog.findViewById(android.R.id.message);
        int fontSizeMessage = (int) ((getResources().getDimension(R.dimen.text_size_alertMessage)) / getResources().getDisplayMetrics().density);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeMessage);
        @SuppressLint("DiscouragedApi") int finishId = context.getResources().getIdentifier("alertTitle", "id", "android");
        View title = finishDialog.findViewById(finishId);
        if (title instanceof TextView) {
            TextView titleTextView = (TextView) title;
            int fontSizeTitle = (int) ((getResources().getDimension(R.dimen.text_size_alertTitle)) / getResources().getDisplayMetrics().density);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeTitle);
        }
        // Stops clock updates while the dialog is open; "Nie" or cancelling starts them again,
        // still counted from startTime.
        customHandler.removeCallbacks(updateTimerThread);
    }

    /**
     * Joins the entries with commas and no trailing separator. A null entry becomes "null", and an
     * empty array gives "". finishQuestions relies on this to spot unanswered questions.
     */
    private static String convertArrayToString(String[] strArray) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strArray.length; i++) {
            sb.append(strArray[i]);
            if (i < strArray.length - 1) {
                sb.append(strSeparator);
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the screen awake when the "keep_screen_on" preference is set. setDefaultValues with
     * false only fills in preferences that have never been written.
     */
    @Override
    protected void onStart() {
        super.onStart();
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean disableSleep = settings.getBoolean("keep_screen_on", false);
        if (disableSleep) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Clears the keep-awake flag whenever the screen loses focus. onResume adds it back if the
     * preference is still set.
     */
    @Override
    protected void onPause() {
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
        // Whichever way the screen goes (next, previous, timed move, rotation), its clock goes too.
        customHandler.removeCallbacks(updateTimerThread);
        super.onDestroy();
    }
    /**
     * When orientation changes, onSaveInstanceState() method is called.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the total elapsed time. onCreate reads it back into timeSwapBuff, so the clock
        // continues across recreation instead of restarting from the intent's value.
        outState.putLong("time", updatedTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag that onPause cleared comes back here, also when onStart is skipped.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keep_screen_on", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        findViewById(R.id.rootLayout).requestApplyInsets();
    }
}
