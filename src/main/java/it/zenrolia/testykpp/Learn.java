/*
 * Runs one screen of a learning session that shows a single question and lets the user pick answer
 * A to E, after which the chosen button turns green or red and the correct one is shown in green.
 * The whole session travels in intent extras: the question ids, the chosen letters, both counters
 * and the elapsed time. Each step finishes this screen and starts a fresh one for the next
 * position, then ends in LearnSummary; LearnAnswers can be opened in between. A Handler-driven
 * stopwatch adds the time elapsed on this screen to the time carried in. On back press the user
 * can store the state in a DataDBHelper slot chosen in the settings.
 */
package it.zenrolia.testykpp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Learning module: shows the questions one by one and marks the chosen and the correct answer.
 */

public class Learn extends AppCompatActivity {

    /**
     * Slot in userAnswers for the current question. onCreate derives it from the correct and wrong
     * counters, and it stays 0 when nothing has been answered yet.
     */
    private Integer indexArray = 0;

    /**
     * Counter and clock views. disabledButtons rewrites the two counters after every answer, and
     * the stopwatch rewrites the clock.
     */
    private TextView correctCount, wrongCount, timerCount;
    TextView question, counters;
    /**
     * The five answer buttons map one-to-one to the letters "A" to "E" compared against
     * answer_correct. btn_next is used only when answers do not advance on their own.
     */
    private Button btn_a, btn_b, btn_c, btn_d, btn_e, btn_next;
    /**
     * Letter of the right answer for the current question, read from the database in onCreate and
     * compared by every click handler.
     */
    private String answer_correct;
    private DataDBHelper myDbHelper;
    /**
     * numberQuestion is the 1-based position in userQuestions. displayWay is 1 when
     * settings_switching_type is "0", which means auto-advance with no next button, and 0 when
     * that setting is "-1".
     */
    private Integer correctAnswers, wrongAnswers, numberQuestion, idQuestion, displayWay;
    /**
     * Letters chosen so far, one slot per question, indexed by indexArray. An unanswered slot
     * holds either null or the text "null", and the array is handed on unchanged to every
     * following screen.
     */
    private String[] userAnswers;
    /**
     * Question ids as decimal strings, in session order. Entry numberQuestion - 1 is the question
     * shown on this screen.
     */
    private String[] userQuestions;
    LinearLayout linearButtons;
    ScrollView scrollButtons;
    private ImageView seeBtn;

    /**
     * Uptime when this screen was created. The stopwatch measures from here and adds timeSwapBuff.
     */
    private long startTime = 0L;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * stopwatch runs on the UI thread and may touch views.
     */
    private final Handler customHandler = new Handler();
    /**
     * Milliseconds already spent on earlier screens, taken from the intent or from the saved
     * bundle.
     */
    private long timeSwapBuff = 0L;
    /**
     * Total session time (timeSwapBuff plus time on this screen), refreshed by the stopwatch and
     * passed on to the next screen or saved.
     */
    private long updatedTime = 0L;
    private Context context;
    /**
     * Save slot used by onSavedValues, kept in step with dbkpp: slot 1, 2 or 3 according to
     * settings_dbkpp.
     */
    private Integer idSavedValues = 1;
    private String dbkpp = "kpp2024";
    private SharedPreferences prefs;
    /**
     * Separator used by convertArrayToString when the arrays are flattened for storage.
     */
    private static final String strSeparator = ",";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
        UiUtils.applySystemBarInsetsAllSides(findViewById(R.id.rootLayout));

        context = getApplicationContext();
        myDbHelper = new DataDBHelper(this);

        // Start the stopwatch at once. Its first run happens after onCreate returns, so every view
        // it touches exists by then.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        seeBtn = findViewById(R.id.tv_odp);
        // A white lighting filter tints the answers icon white regardless of its drawable's
        // colours.
        seeBtn.setColorFilter(new LightingColorFilter(Color.WHITE, Color.WHITE));

        Intent caller = getIntent();
        // Defaults apply when a caller leaves an extra out: position 1, zero counters and zero
        // carried time.
        numberQuestion = caller.getIntExtra("question", 1);
        correctAnswers = caller.getIntExtra("correctAnswers", 0);
        wrongAnswers = caller.getIntExtra("wrongAnswers", 0);
        timeSwapBuff = caller.getLongExtra("timeValue", 0L);
        userQuestions = caller.getStringArrayExtra("userQuestionsLearn");
        userAnswers = caller.getStringArrayExtra("userAnswersLearn");
        String optionKey = caller.getStringExtra("option");
        // After a recreation such as rotation, the bundle written in onSaveInstanceState overrides
        // the counters, position and time. The two arrays are read only from the intent.
        if (savedInstanceState != null) {
            correctAnswers = savedInstanceState.getInt("correct");
            wrongAnswers = savedInstanceState.getInt("wrong");
            timeSwapBuff = savedInstanceState.getLong("time");
            numberQuestion = savedInstanceState.getInt("number");
        }

        // With readAgain false, the XML defaults are written only if they have never been applied,
        // so the user's choices are left alone.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the values "-1" and "0" set displayWay. Both branches read the same key, so at most
        // one of them matches.
        if (Objects.equals(prefs.getString("settings_switching_type", ""), "-1")) {
            displayWay = 0;
        }
        if (Objects.equals(prefs.getString("settings_switching_type", ""), "0")) {
            displayWay = 1;
        }

        // Each database preference value selects a matching pair of save slot and database tag.
        // Any other value keeps the field defaults of slot 1 with "kpp2024".
        if (Objects.equals(prefs.getString("settings_dbkpp", ""), "-1")) {
            idSavedValues = 1;
            dbkpp = "kpp2024";
        }
        if (Objects.equals(prefs.getString("settings_dbkpp", ""), "0")) {
            idSavedValues = 2;
            dbkpp = "kpp2020";
        }
        if (Objects.equals(prefs.getString("settings_dbkpp", ""), "1")) {
            idSavedValues = 3;
            dbkpp = "kpp2017";
        }

        // The intro dialog appears only on the first question. It also requires that the caller
        // did not pass option "selected" and that the session covers as many questions as the
        // whole database holds.
        if (numberQuestion == 1) {
            if (!"selected".equals(optionKey)) {
                if (userQuestions.length == myDbHelper.getCountAllQuestions()) {
                    final AlertDialog infoDialog = new AlertDialog.Builder(Learn.this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle("NAUKA")
                            .setMessage("Moduł ten ma na celu poznanie wszystkich pytań lub powtórzenie całości materiału. Kolejno zostanie wyświetlonych " +
                                    userQuestions.length + " pytań.\nMiłej nauki.")
                            .setPositiveButton("OK", null)
                            .create();
                    infoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // getDimension returns pixels, and dividing by density turns that into
                            // dp for setTextSize with COMPLEX_UNIT_DIP. For example, 36 px at
                            // density 3.0 gives 12 dp. The cast truncates any fraction.
                            int textSizeB = (int) (getResources().getDimension(R.dimen.text_size_alertButton) / getResources().getDisplayMetrics().density);
                            infoDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeB);
                        }
                    });
                    // The message and title views are looked up after show(), once the dialog's
                    // layout is in place.
                    infoDialog.show();
                    int textSizeM = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
                    ((TextView) infoDialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeM);
                    // The title view is found through the platform id name "alertTitle". The
                    // instanceof check skips resizing when the lookup yields nothing or a view
                    // that is not a TextView.
                    int id = context.getResources().getIdentifier("alertTitle", "id", "android");
                    View alertView = infoDialog.findViewById(id);
                    if (alertView instanceof TextView) {
                        int textSizeT = (int) (getResources().getDimension(R.dimen.text_size_alertTitle) / getResources().getDisplayMetrics().density);
                        ((TextView) alertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeT);
                    }
                }
            }
        }

        btn_a = findViewById(R.id.btn_a);
        btn_b = findViewById(R.id.btn_b);
        btn_c = findViewById(R.id.btn_c);
        btn_d = findViewById(R.id.btn_d);
        btn_e = findViewById(R.id.btn_e);
        question = findViewById(R.id.tv_question);
        counters = findViewById(R.id.tv_count);
        wrongCount = findViewById(R.id.tv_wrong);
        correctCount = findViewById(R.id.tv_correct);
        timerCount = findViewById(R.id.tv_count_time);
        timerCount.setText("00:00:00");
        btn_next = findViewById(R.id.btn_next);
        linearButtons = findViewById(R.id.linearButtons);
        scrollButtons = findViewById(R.id.scrollButtons);
        final ImageView imageView = findViewById(R.id.question_image);

        // Counters are padded with one space on each side; the same format is reused in
        // disabledButtons.
        final String correctAnswHead = " " + correctAnswers.toString() + " ";
        final String wrongAnswHead = " " + wrongAnswers.toString() + " ";
        // Position over session length, for example "3 / 20" on the third of twenty questions.
        final String countHead = numberQuestion + " / " + userQuestions.length;

        counters.setText(countHead);
        correctCount.setText(correctAnswHead);
        wrongCount.setText(wrongAnswHead);

        // In auto mode the next button is hidden together with the container for the current
        // orientation: scrollButtons in portrait, linearButtons in landscape. Manual mode shows
        // both.
        if (displayWay == 1) {
            btn_next.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                scrollButtons.setVisibility(View.GONE);
            } else {
                linearButtons.setVisibility(View.GONE);
            }
        } else {
            btn_next.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                scrollButtons.setVisibility(View.VISIBLE);
            } else {
                linearButtons.setVisibility(View.VISIBLE);
            }
            // On the last position the next button is relabelled as finish. Its handler then goes
            // to LearnSummary.
            if (numberQuestion.equals(userQuestions.length)) {
                btn_next.setText(getResources().getString(R.string.learn_button_finish));
            }
        }

        // Only an out-of-range position is caught, for example a saved number larger than the
        // stored array. The screen then falls back to question 1 or, if the array is empty,
        // returns to MainActivity. The return keeps the rest of onCreate from running without a
        // question.
        try {
            idQuestion = Integer.valueOf(userQuestions[numberQuestion - 1]);
        } catch (ArrayIndexOutOfBoundsException e) {
            numberQuestion = 1;
            if (userQuestions.length > 0) {
                idQuestion = Integer.valueOf(userQuestions[numberQuestion - 1]);
                showCustomToast(context, "Przepraszamy, wystąpił problem z odczytem zapisanych danych. " +
                        "Aplikacja spróbuje rozpocząć jeszcze raz od pierwszego zapisanego pytania. " +
                        "Jeśli problem będzie się powtarzał, spróbuj wyczyścić zapisane dane.");
            } else {
                showCustomToast(context, "Przepraszamy, wystąpił problem z odczytem zapisanych danych. Aplikacja wróci do okna głównego.");
                Intent i = new Intent(context, MainActivity.class);
                finish();
                startActivity(i);
                return;
            }
        }

        // Every getQuestion call looks up the same idQuestion, so the header, image, options and
        // answer all describe one record.
        final String head = "Pytanie nr " + myDbHelper.getQuestion(idQuestion).getNumber() + ":\n" +
                myDbHelper.getQuestion(idQuestion).getQuestion();

        // The image is an asset named by the question record. Try-with-resources closes the
        // stream, and an IOException leaves the image view as the layout defines it.
        try (InputStream image = getAssets().open(myDbHelper.getQuestion(idQuestion).getImage())) {
            Drawable d = Drawable.createFromStream(image, null);
            imageView.setImageDrawable(d);
        } catch (IOException e) {
        }

        final String ansA = "A. " + myDbHelper.getQuestion(idQuestion).getA();
        final String ansB = "B. " + myDbHelper.getQuestion(idQuestion).getB();
        final String ansC = "C. " + myDbHelper.getQuestion(idQuestion).getC();
        final String ansD = "D. " + myDbHelper.getQuestion(idQuestion).getD();
        final String ansE = "E. " + myDbHelper.getQuestion(idQuestion).getE();

        question.setText(head);
        btn_a.setText(ansA);
        btn_b.setText(ansB);
        btn_c.setText(ansC);
        btn_d.setText(ansD);
        btn_e.setText(ansE);

        // All five buttons are reset to the same base colours first. Only an answer that is
        // already recorded repaints them further down.
        btn_a.setBackgroundColor(Color.parseColor("#27357f"));
        btn_b.setBackgroundColor(Color.parseColor("#27357f"));
        btn_c.setBackgroundColor(Color.parseColor("#27357f"));
        btn_d.setBackgroundColor(Color.parseColor("#27357f"));
        btn_e.setBackgroundColor(Color.parseColor("#27357f"));

        btn_a.setTextColor(Color.WHITE);
        btn_b.setTextColor(Color.WHITE);
        btn_c.setTextColor(Color.WHITE);
        btn_d.setTextColor(Color.WHITE);
        btn_e.setTextColor(Color.WHITE);

        // Next stays disabled and grey until an answer is recorded, either below or in a click
        // handler.
        btn_next.setEnabled(false);
        btn_next.setTextColor(Color.GRAY);

        answer_correct = myDbHelper.getQuestion(idQuestion).getAnswer();

        // Picks the answer slot from how many questions have been counted. On question 3 with two
        // answers given, sum 2 differs from 3, so the index is 2. If question 3 is already
        // answered and the screen is recreated, sum 3 equals numberQuestion, and the pre-decrement
        // makes the index 2 again.
        Integer sum = correctAnswers + wrongAnswers;
        if (sum != 0) {
            if (sum.equals(numberQuestion)) {
                indexArray = --sum;
            } else {
                indexArray = sum;
            }
        }

        // The slot tells whether this question was already answered on this screen before a
        // recreation. convertArrayToString writes a null entry as "null", so both the null
        // reference and that text count as unanswered.
        String answPresenceCheck = userAnswers[indexArray];

        if (answPresenceCheck != null) {
            if (!"null".equals(answPresenceCheck)) {
                // For an answered question the clock shows the carried time, and the next button
                // is unlocked because no new click will come.
                timerCount.setText(convertMilliSeconds(timeSwapBuff));
                btn_next.setEnabled(true);
                btn_next.setTextColor(Color.BLACK);

                // Replays the earlier result without touching the counters. The chosen button is
                // green when it matches answer_correct; otherwise it is red and whichever other
                // button holds the right letter turns green. The blocks for B to E follow the same
                // pattern.
                if (userAnswers[indexArray].equals("A")) {
                    if (userAnswers[indexArray].equals(answer_correct)) {
                        btn_a.setBackgroundColor(Color.GREEN);
                        btn_a.setTextColor(Color.BLACK);
                    } else {
                        btn_a.setBackgroundColor(Color.RED);
                        btn_a.setTextColor(Color.BLACK);

                        if ("B".equals(answer_correct)) {
                            btn_b.setBackgroundColor(Color.GREEN);
                            btn_b.setTextColor(Color.BLACK);
                        }
                        if ("C".equals(answer_correct)) {
                            btn_c.setBackgroundColor(Color.GREEN);
                            btn_c.setTextColor(Color.BLACK);
                        }
                        if ("D".equals(answer_correct)) {
                            btn_d.setBackgroundColor(Color.GREEN);
                            btn_d.setTextColor(Color.BLACK);
                        }
                        if ("E".equals(answer_correct)) {
                            btn_e.setBackgroundColor(Color.GREEN);
                            btn_e.setTextColor(Color.BLACK);
                        }
                    }
                }

                if (userAnswers[indexArray].equals("B")) {
                    if (userAnswers[indexArray].equals(answer_correct)) {
                        btn_b.setBackgroundColor(Color.GREEN);
                        btn_b.setTextColor(Color.BLACK);
                    } else {
                        btn_b.setBackgroundColor(Color.RED);
                        btn_b.setTextColor(Color.BLACK);

                        if ("A".equals(answer_correct)) {
                            btn_a.setBackgroundColor(Color.GREEN);
                            btn_a.setTextColor(Color.BLACK);
                        }
                        if ("C".equals(answer_correct)) {
                            btn_c.setBackgroundColor(Color.GREEN);
                            btn_c.setTextColor(Color.BLACK);
                        }
                        if ("D".equals(answer_correct)) {
                            btn_d.setBackgroundColor(Color.GREEN);
                            btn_d.setTextColor(Color.BLACK);
                        }
                        if ("E".equals(answer_correct)) {
                            btn_e.setBackgroundColor(Color.GREEN);
                            btn_e.setTextColor(Color.BLACK);
                        }
                    }
                }

                if (userAnswers[indexArray].equals("C")) {
                    if (userAnswers[indexArray].equals(answer_correct)) {
                        btn_c.setBackgroundColor(Color.GREEN);
                        btn_c.setTextColor(Color.BLACK);
                    } else {
                        btn_c.setBackgroundColor(Color.RED);
                        btn_c.setTextColor(Color.BLACK);

                        if ("B".equals(answer_correct)) {
                            btn_b.setBackgroundColor(Color.GREEN);
                            btn_b.setTextColor(Color.BLACK);
                        }
                        if ("A".equals(answer_correct)) {
                            btn_a.setBackgroundColor(Color.GREEN);
                            btn_a.setTextColor(Color.BLACK);
                        }
                        if ("D".equals(answer_correct)) {
                            btn_d.setBackgroundColor(Color.GREEN);
                            btn_d.setTextColor(Color.BLACK);
                        }
                        if ("E".equals(answer_correct)) {
                            btn_e.setBackgroundColor(Color.GREEN);
                            btn_e.setTextColor(Color.BLACK);
                        }
                    }
                }

                if (userAnswers[indexArray].equals("D")) {
                    if (userAnswers[indexArray].equals(answer_correct)) {
                        btn_d.setBackgroundColor(Color.GREEN);
                        btn_d.setTextColor(Color.BLACK);
                    } else {
                        btn_d.setBackgroundColor(Color.RED);
                        btn_d.setTextColor(Color.BLACK);

                        if ("B".equals(answer_correct)) {
                            btn_b.setBackgroundColor(Color.GREEN);
                            btn_b.setTextColor(Color.BLACK);
                        }
                        if ("C".equals(answer_correct)) {
                            btn_c.setBackgroundColor(Color.GREEN);
                            btn_c.setTextColor(Color.BLACK);
                        }
                        if ("A".equals(answer_correct)) {
                            btn_a.setBackgroundColor(Color.GREEN);
                            btn_a.setTextColor(Color.BLACK);
                        }
                        if ("E".equals(answer_correct)) {
                            btn_e.setBackgroundColor(Color.GREEN);
                            btn_e.setTextColor(Color.BLACK);
                        }
                    }
                }

                if (userAnswers[indexArray].equals("E")) {
                    if (userAnswers[indexArray].equals(answer_correct)) {
                        btn_e.setBackgroundColor(Color.GREEN);
                        btn_e.setTextColor(Color.BLACK);
                    } else {
                        btn_e.setBackgroundColor(Color.RED);
                        btn_e.setTextColor(Color.BLACK);

                        if ("B".equals(answer_correct)) {
                            btn_b.setBackgroundColor(Color.GREEN);
                            btn_b.setTextColor(Color.BLACK);
                        }
                        if ("C".equals(answer_correct)) {
                            btn_c.setBackgroundColor(Color.GREEN);
                            btn_c.setTextColor(Color.BLACK);
                        }
                        if ("D".equals(answer_correct)) {
                            btn_d.setBackgroundColor(Color.GREEN);
                            btn_d.setTextColor(Color.BLACK);
                        }
                        if ("A".equals(answer_correct)) {
                            btn_a.setBackgroundColor(Color.GREEN);
                            btn_a.setTextColor(Color.BLACK);
                        }
                    }
                }

                // Locks the answers again, so the replayed question cannot be counted twice. The
                // counters are also redrawn.
                disabledButtons();
            }
        }

        // Grades choice A: green and correctAnswers + 1 on a match, otherwise red with the right
        // button marked green and wrongAnswers + 1. The letter is then stored, and the screen
        // either advances on a timer (auto mode) or unlocks next.
        btn_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("A".equals(answer_correct)) {
                    btn_a.setBackgroundColor(Color.GREEN);
                    btn_a.setTextColor(Color.BLACK);
                    correctAnswers++;
                } else {
                    btn_a.setBackgroundColor(Color.RED);
                    btn_a.setTextColor(Color.BLACK);

                    if ("B".equals(answer_correct)) {
                        btn_b.setBackgroundColor(Color.GREEN);
                        btn_b.setTextColor(Color.BLACK);
                    }
                    if ("C".equals(answer_correct)) {
                        btn_c.setBackgroundColor(Color.GREEN);
                        btn_c.setTextColor(Color.BLACK);
                    }
                    if ("D".equals(answer_correct)) {
                        btn_d.setBackgroundColor(Color.GREEN);
                        btn_d.setTextColor(Color.BLACK);
                    }
                    if ("E".equals(answer_correct)) {
                        btn_e.setBackgroundColor(Color.GREEN);
                        btn_e.setTextColor(Color.BLACK);
                    }
                    wrongAnswers++;
                }
                // Recording the letter is what the later screens and the saved state read. It also
                // lets a recreated screen replay this answer through the indexArray check.
                userAnswers[indexArray] = "A";
                // Disabling all answers right after counting keeps a second tap from changing the
                // counters again.
                disabledButtons();

                if (displayWay == 1) {
                    changeActivity();
                } else {
                    btn_next.setEnabled(true);
                    btn_next.setTextColor(Color.BLACK);
                }
            }
        });

        // Same grading, recording and advancing steps as choice A, applied to letter B.
        btn_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("B".equals(answer_correct)) {
                    btn_b.setBackgroundColor(Color.GREEN);
                    btn_b.setTextColor(Color.BLACK);
                    correctAnswers++;
                } else {
                    btn_b.setBackgroundColor(Color.RED);
                    btn_b.setTextColor(Color.BLACK);

                    if ("A".equals(answer_correct)) {
                        btn_a.setBackgroundColor(Color.GREEN);
                        btn_a.setTextColor(Color.BLACK);
                    }
                    if ("C".equals(answer_correct)) {
                        btn_c.setBackgroundColor(Color.GREEN);
                        btn_c.setTextColor(Color.BLACK);
                    }
                    if ("D".equals(answer_correct)) {
                        btn_d.setBackgroundColor(Color.GREEN);
                        btn_d.setTextColor(Color.BLACK);
                    }
                    if ("E".equals(answer_correct)) {
                        btn_e.setBackgroundColor(Color.GREEN);
                        btn_e.setTextColor(Color.BLACK);
                    }
                    wrongAnswers++;
                }
                userAnswers[indexArray] = "B";
                disabledButtons();

                if (displayWay == 1) {
                    changeActivity();
                } else {
                    btn_next.setEnabled(true);
                    btn_next.setTextColor(Color.BLACK);
                }
            }
        });

        // Same grading, recording and advancing steps as choice A, applied to letter C.
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("C".equals(answer_correct)) {
                    btn_c.setBackgroundColor(Color.GREEN);
                    btn_c.setTextColor(Color.BLACK);
                    correctAnswers++;
                } else {
                    btn_c.setBackgroundColor(Color.RED);
                    btn_c.setTextColor(Color.BLACK);

                    if ("B".equals(answer_correct)) {
                        btn_b.setBackgroundColor(Color.GREEN);
                        btn_b.setTextColor(Color.BLACK);
                    }
                    if ("A".equals(answer_correct)) {
                        btn_a.setBackgroundColor(Color.GREEN);
                        btn_a.setTextColor(Color.BLACK);
                    }
                    if ("D".equals(answer_correct)) {
                        btn_d.setBackgroundColor(Color.GREEN);
                        btn_d.setTextColor(Color.BLACK);
                    }
                    if ("E".equals(answer_correct)) {
                        btn_e.setBackgroundColor(Color.GREEN);
                        btn_e.setTextColor(Color.BLACK);
                    }
                    wrongAnswers++;
                }
                userAnswers[indexArray] = "C";
                disabledButtons();

                if (displayWay == 1) {
                    changeActivity();
                } else {
                    btn_next.setEnabled(true);
                    btn_next.setTextColor(Color.BLACK);
                }
            }
        });

        // Same grading, recording and advancing steps as choice A, applied to letter D.
        btn_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("D".equals(answer_correct)) {
                    btn_d.setBackgroundColor(Color.GREEN);
                    btn_d.setTextColor(Color.BLACK);
                    correctAnswers++;
                } else {
                    btn_d.setBackgroundColor(Color.RED);
                    btn_d.setTextColor(Color.BLACK);

                    if ("B".equals(answer_correct)) {
                        btn_b.setBackgroundColor(Color.GREEN);
                        btn_b.setTextColor(Color.BLACK);
                    }
                    if ("C".equals(answer_correct)) {
                        btn_c.setBackgroundColor(Color.GREEN);
                        btn_c.setTextColor(Color.BLACK);
                    }
                    if ("A".equals(answer_correct)) {
                        btn_a.setBackgroundColor(Color.GREEN);
                        btn_a.setTextColor(Color.BLACK);
                    }
                    if ("E".equals(answer_correct)) {
                        btn_e.setBackgroundColor(Color.GREEN);
                        btn_e.setTextColor(Color.BLACK);
                    }
                    wrongAnswers++;
                }
                userAnswers[indexArray] = "D";
                disabledButtons();

                if (displayWay == 1) {
                    changeActivity();
                } else {
                    btn_next.setEnabled(true);
                    btn_next.setTextColor(Color.BLACK);
                }
            }
        });

        // Same grading, recording and advancing steps as choice A, applied to letter E.
        btn_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("E".equals(answer_correct)) {
                    btn_e.setBackgroundColor(Color.GREEN);
                    btn_e.setTextColor(Color.BLACK);
                    correctAnswers++;
                } else {
                    btn_e.setBackgroundColor(Color.RED);
                    btn_e.setTextColor(Color.BLACK);

                    if ("B".equals(answer_correct)) {
                        btn_b.setBackgroundColor(Color.GREEN);
                        btn_b.setTextColor(Color.BLACK);
                    }
                    if ("C".equals(answer_correct)) {
                        btn_c.setBackgroundColor(Color.GREEN);
                        btn_c.setTextColor(Color.BLACK);
                    }
                    if ("D".equals(answer_correct)) {
                        btn_d.setBackgroundColor(Color.GREEN);
                        btn_d.setTextColor(Color.BLACK);
                    }
                    if ("A".equals(answer_correct)) {
                        btn_a.setBackgroundColor(Color.GREEN);
                        btn_a.setTextColor(Color.BLACK);
                    }
                    wrongAnswers++;
                }
                userAnswers[indexArray] = "E";
                disabledButtons();

                if (displayWay == 1) {
                    changeActivity();
                } else {
                    btn_next.setEnabled(true);
                    btn_next.setTextColor(Color.BLACK);
                }
            }
        });

        // Reachable only in manual mode, and only once an answer is recorded, because next stays
        // disabled until then.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });

        // Opens LearnAnswers with the full session state, including the live clock value and
        // module 1. This screen is not finished, so it stays beneath the new one.
        seeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newAct = new Intent(context, LearnAnswers.class);
                //wstawiam dane do przekazania
                newAct.putExtra("question", numberQuestion);
                newAct.putExtra("numberOfAllQuestions", userQuestions.length);
                newAct.putExtra("userQuestionsLearn", userQuestions);
                newAct.putExtra("userAnswersLearn", userAnswers);
                newAct.putExtra("correctAnswers", correctAnswers);
                newAct.putExtra("wrongAnswers", wrongAnswers);
                newAct.putExtra("timeValue", updatedTime);
                newAct.putExtra("module", 1);
                startActivity(newAct); //otwarcie
            }
        });
    }

    //formatowanie czasu na godziny, minuty, sekundy
    private static String convertMilliSeconds(long updatedTime) {
        // Splits milliseconds into hours, minutes and seconds, each padded to two digits. For
        // example, 3,725,000 ms is 3725 s, which is 62 min 5 s and then 1 h 2 min, giving
        // "01:02:05". Hours are not wrapped at 24.
        long secs = updatedTime / 1000;
        long minutes = secs / 60;
        secs = secs % 60;

        long hours = minutes / 60;
        minutes = minutes % 60;

        return String.format("%02d", hours) + ":"
                + String.format("%02d", minutes) + ":"
                + String.format("%02d", secs);
    }

    //obsługa kliknięcia back przycisku
    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving the module. Only "Tak" goes on to the save
        // question, and "Nie" just closes the dialog.
        final AlertDialog backDialog = new AlertDialog.Builder(Learn.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Zamknij")
                .setMessage("Czy na pewno chcesz wyjść z modułu NAUKA?")
                .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSavedValues();
                    }
                })
                .setNegativeButton("Nie", null)
                .create();
        backDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Both buttons get the same dp size, converted from pixels as in onCreate.
                int textSizeB = (int) (getResources().getDimension(R.dimen.text_size_alertButton) / getResources().getDisplayMetrics().density);
                backDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeB);
                backDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeB);
            }
        });
        backDialog.show();
        int textSizeM = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
        ((TextView) backDialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeM);
        int id = context.getResources().getIdentifier("alertTitle", "id", "android");
        View alertView = backDialog.findViewById(id);
        if (alertView instanceof TextView) {
            int textSizeT = (int) (getResources().getDimension(R.dimen.text_size_alertTitle) / getResources().getDisplayMetrics().density);
            ((TextView) alertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeT);
        }
    }

    private void onSavedValues() {
        // Offers three exits, each stopping the stopwatch, finishing and opening MainActivity.
        // Save stores the current state with status 1, "Nie" stores nothing, and "Wyczyść"
        // overwrites the slot with reset values and status 0.
        final AlertDialog savedDialog = new AlertDialog.Builder(Learn.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Pytanie")
                .setMessage("Czy zapisać Twój aktualny stan, od którego możesz rozpocząć następnym razem?")
                .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The arrays are stored as comma-joined strings in the slot matching the
                        // chosen database, together with the current position, counters and clock.
                        myDbHelper.updateSavedValues(idSavedValues, numberQuestion, correctAnswers,
                                wrongAnswers, updatedTime, 1,
                                convertArrayToString(userQuestions), convertArrayToString(userAnswers), dbkpp);
                        // The stopwatch is removed before leaving, so the reposting runnable stops
                        // even before onDestroy runs.
                        customHandler.removeCallbacks(updateTimerThread);
                        Intent i = new Intent(context, MainActivity.class);
                        dialog.dismiss();
                        finish();
                        startActivity(i);
                    }
                })
                .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customHandler.removeCallbacks(updateTimerThread);
                        Intent i = new Intent(context, MainActivity.class);
                        dialog.dismiss();
                        finish();
                        startActivity(i);
                    }
                })
                .setNeutralButton("Wyczyść", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset row: position 1, zero counters, zero time, status 0, and "0" in
                        // place of both arrays.
                        myDbHelper.updateSavedValues(idSavedValues, 1, 0, 0, 0L, 0, "0", "0", dbkpp);
                        customHandler.removeCallbacks(updateTimerThread);
                        Intent i = new Intent(context, MainActivity.class);
                        dialog.dismiss();
                        finish();
                        startActivity(i);
                    }
                })
                .create();
        savedDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int textSizeB = (int) (getResources().getDimension(R.dimen.text_size_alertButton) / getResources().getDisplayMetrics().density);
                // Clear is enabled only when the slot's stored status is non-zero, that is when
                // something is saved there to clear.
                if (myDbHelper.getSavedValues(idSavedValues).getStatus() == 0) {
                    savedDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
                } else {
                    savedDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
                }
                savedDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeB);
                savedDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeB);
                savedDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeB);
            }
        });
        savedDialog.show();
        int textSizeM = (int) (getResources().getDimension(R.dimen.text_size_alertMessage) / getResources().getDisplayMetrics().density);
        ((TextView) savedDialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeM);
        int id = context.getResources().getIdentifier("alertTitle", "id", "android");
        View alertView = savedDialog.findViewById(id);
        if (alertView instanceof TextView) {
            int textSizeT = (int) (getResources().getDimension(R.dimen.text_size_alertTitle) / getResources().getDisplayMetrics().density);
            ((TextView) alertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeT);
        }
    }

    //blokowanie przycisków odpowiedzi
    private void disabledButtons() {
        // Called after every graded answer, both when clicked and when replayed. Besides locking
        // the answers it redraws both counters so they match the updated totals.
        btn_a.setEnabled(false);
        btn_b.setEnabled(false);
        btn_c.setEnabled(false);
        btn_d.setEnabled(false);
        btn_e.setEnabled(false);
        // In auto mode the answers view is locked too, because the screen is about to be replaced.
        if (displayWay == 1) {
            seeBtn.setEnabled(false);
        }
        final String correctAnswHead = " " + correctAnswers.toString() + " ";
        final String wrongAnswHead = " " + wrongAnswers.toString() + " ";
        correctCount.setText(correctAnswHead);
        wrongCount.setText(wrongAnswHead);
    }

    //zmiana activity z delay
    private void changeActivity() {
        // Maps settings_timing to the wait before auto-advancing: "1" to "5" mean that many
        // seconds, and "0" means no wait. Any other value keeps the 1000 ms default.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int tickInterval = 1000;
        int delayMilis = 1000;

        if (Objects.equals(prefs.getString("settings_timing", ""), "1")) {
            delayMilis = 1000;
            tickInterval = 1000;
        }
        if (Objects.equals(prefs.getString("settings_timing", ""), "2")) {
            delayMilis = 2000;
            tickInterval = 1000;
        }
        if (Objects.equals(prefs.getString("settings_timing", ""), "3")) {
            delayMilis = 3000;
            tickInterval = 1000;
        }
        if (Objects.equals(prefs.getString("settings_timing", ""), "4")) {
            delayMilis = 4000;
            tickInterval = 1000;
        }
        if (Objects.equals(prefs.getString("settings_timing", ""), "5")) {
            delayMilis = 5000;
            tickInterval = 1000;
        }
        if (Objects.equals(prefs.getString("settings_timing", ""), "0")) {
            delayMilis = 0;
            tickInterval = 0;
        }
        // The timer is used only for its onFinish, and the ticks do nothing. With a zero duration
        // it finishes right after starting.
        new CountDownTimer(delayMilis, tickInterval) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // After the last question the session goes to LearnSummary. Otherwise the same
                // screen is started for the next position with all counters and arrays handed on.
                if (numberQuestion.equals(userQuestions.length)) {
                    customHandler.removeCallbacks(updateTimerThread);
                    Intent newAct = new Intent(context, LearnSummary.class);
                    newAct.putExtra("correctAnswers", correctAnswers);
                    newAct.putExtra("wrongAnswers", wrongAnswers);
                    newAct.putExtra("timeValue", updatedTime);
                    newAct.putExtra("userQuestionsLearn", userQuestions);
                    newAct.putExtra("userAnswersLearn", userAnswers);
                    finish();
                    startActivity(newAct);
                } else {
                    // The position is advanced before it is put in the intent, so the new screen
                    // shows the following question.
                    numberQuestion++;
                    Intent newAct = new Intent(context, Learn.class);
                    newAct.putExtra("question", numberQuestion);
                    newAct.putExtra("correctAnswers", correctAnswers);
                    newAct.putExtra("wrongAnswers", wrongAnswers);
                    newAct.putExtra("timeValue", updatedTime);
                    newAct.putExtra("userQuestionsLearn", userQuestions);
                    newAct.putExtra("userAnswersLearn", userAnswers);
                    finish();
                    startActivity(newAct);
                }
            }
        }.start();
    }

    /**
     * Joins the entries with commas and no trailing separator: ["12","7","3"] becomes "12,7,3". A
     * null entry is written as "null", and an empty array gives "".
     */
    private static String convertArrayToString(String[] array) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            str.append(array[i]);
            if (i < array.length - 1) {
                str.append(strSeparator);
            }
        }
        return str.toString();
    }

    //następne pytanie
    private void nextQuestion() {
        // On the summary path updatedTime is raised to at least the carried time. If the stopwatch
        // has not yet run on this screen, updatedTime is still 0 and the carried time would be
        // lost.
        if (numberQuestion.equals(userQuestions.length)) {
            if (updatedTime < timeSwapBuff) {
                updatedTime = timeSwapBuff;
            }
            customHandler.removeCallbacks(updateTimerThread);
            Intent newAct = new Intent(context, LearnSummary.class);
            newAct.putExtra("correctAnswers", correctAnswers);
            newAct.putExtra("wrongAnswers", wrongAnswers);
            newAct.putExtra("timeValue", updatedTime);
            newAct.putExtra("userQuestionsLearn", userQuestions);
            newAct.putExtra("userAnswersLearn", userAnswers);
            finish();
            startActivity(newAct);
        } else {
            // finish() before startActivity keeps only one screen of this kind in the back stack
            // as the user moves forward.
            numberQuestion++;
            Intent newAct = new Intent(context, Learn.class);
            newAct.putExtra("question", numberQuestion);
            newAct.putExtra("correctAnswers", correctAnswers);
            newAct.putExtra("wrongAnswers", wrongAnswers);
            newAct.putExtra("timeValue", updatedTime);
            newAct.putExtra("userQuestionsLearn", userQuestions);
            newAct.putExtra("userAnswersLearn", userAnswers);
            finish();
            startActivity(newAct);
        }
    }

    //stoper
    private final Runnable updateTimerThread = new Runnable() {

        public void run() {
            // Total time is the carried time plus uptime since this screen was created. For
            // example, 60,000 ms carried plus 5,500 ms elapsed gives 65,500 ms, shown as
            // "00:01:05".
            long timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            long secs = updatedTime / 1000;
            long minutes = secs / 60;
            secs = secs % 60;

            long hours = minutes / 60;
            minutes = minutes % 60;

            String formatedTime =
                    String.format("%02d", hours) + ":"
                            + String.format("%02d", minutes) + ":"
                            + String.format("%02d", secs);

            // The clock view is looked up again on each run before its text is replaced.
            timerCount = findViewById(R.id.tv_count_time);
            timerCount.setText(formatedTime);

            // Reposting with zero delay runs the update again on the next pass of the message
            // queue. It continues until removeCallbacks runs in onSavedValues, changeActivity,
            // nextQuestion or onDestroy.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Shown with the application context for the long duration, so it can still appear after this
     * screen finishes.
     */
    private static void showCustomToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStart() {
        // The keep-screen-on flag follows the preference each time the screen becomes visible.
        // onPause and onStop clear it again.
        super.onStart();
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPref.getBoolean("keep_screen_on", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        // Clears the flag as soon as the screen loses focus, so the display can turn off while
        // another screen or dialog activity is in front.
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
        // Whichever way the screen goes (next question, timed move, rotation), its clock goes too.
        customHandler.removeCallbacks(updateTimerThread);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the counters, position and live clock. On recreation the clock value becomes
        // timeSwapBuff while startTime restarts, so the displayed time continues from this total.
        outState.putInt("correct", correctAnswers);
        outState.putInt("wrong", wrongAnswers);
        outState.putInt("number", numberQuestion);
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
        // Asks the root to receive the window insets again, so the system-bar padding set up in
        // onCreate is applied after the screen returns.
        findViewById(R.id.rootLayout).requestApplyInsets();
    }
}
