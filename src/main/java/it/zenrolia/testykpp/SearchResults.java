/*
 * Lists every question that matches the search phrase passed in the intent, showing each answer
 * with the correct one in green. onCreate shows a spinner that cannot be cancelled and starts a
 * worker thread that runs getListData. getListData queries the helper, posts the hit count to the
 * title and builds one QuestionItem per hit. The UI thread then sets the list adapter and closes
 * the dialog. The screen-on flag follows the "keep_screen_on" preference: it is added in onStart
 * and onResume and cleared in onPause and onStop.
 */
package it.zenrolia.testykpp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SearchResults extends AppCompatActivity {

    TextView answersTitle;
    private DataDBHelper myDbHelper;
    private Context context;
    /**
     * Written by the worker thread, then read by the UI runnable posted right after it.
     */
    private ArrayList<QuestionItem> questionsDetails;
    private ProgressDialog dialog;
    private ListView answersList;
    /**
     * Set on the worker thread; the title runnable reads it later, once it runs on the UI thread.
     */
    String [] searchResults;
    private String searchPhrase;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reuses the exam answers layout, which provides answers_title, ExamAnswersList and
        // rootLayout.
        setContentView(R.layout.activity_exam_answers);

        context = getApplicationContext();
        myDbHelper = new DataDBHelper(this);

        // Pads the root by the system bar insets; onResume asks for the insets again.
        UiUtils.applySystemBarInsetsAllSides(findViewById(R.id.rootLayout));

        //read search key value
        Intent intent = getIntent();
        searchPhrase = intent.getStringExtra("searchPhrase");

        answersTitle = findViewById(R.id.answers_title);
        // Shows a count of 0 until getListData posts the real number.
        answersTitle.setText(getResources().getString(R.string.search_results) + " " + 0);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Poczekaj, trwa wyszukiwanie i ładowanie wyników...");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        // The database query and image decoding run off the UI thread; views are touched only
        // through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                questionsDetails = getListData();
                runOnUiThread(new Runnable() {
                    public void run() {
                        answersList = findViewById(R.id.ExamAnswersList);
                        // The adapter is built from questionsDetails, which the worker assigned
                        // before posting this runnable.
                        answersList.setAdapter(new CustomAdapter(context, questionsDetails));
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    private ArrayList<QuestionItem> getListData(){

        ArrayList<QuestionItem> listMyData = new ArrayList<>();

        // Each entry is a question number as text, for example "12"; it is parsed below.
        searchResults = myDbHelper.getSearchResultsQuestions(searchPhrase);
        runOnUiThread(new Runnable() {
            public void run() {
                answersTitle.setText(getResources().getString(R.string.search_results) + " " + searchResults.length);
            }
        });

        for (int i = 0; i < searchResults.length; i++) {

            // A non-numeric entry throws NumberFormatException, which is not caught here.
            long number = Integer.parseInt(searchResults[i]);

            QuestionItem questionDetails = new QuestionItem();

            // Builds a label such as "Pytanie nr 12:\n" followed by the question text.
            questionDetails.setStatus("Pytanie nr " + myDbHelper.getQuestion(number).getNumber() + ":\n" + myDbHelper.getQuestion(number).getQuestion());
            questionDetails.setColorStatus(Color.BLACK);

            //show image if exist
            try
            {
                // The image name from the question is opened from the app assets; an IOException
                // leaves the item without an image.
                AssetManager am = getAssets();
                InputStream inputStream = am.open(myDbHelper.getQuestion(number).getImage());
                questionDetails.setQuestionImage(Drawable.createFromStream(inputStream, null));
                inputStream.close();
            }
            catch(IOException e) {
                // Empty image
            }

            questionDetails.setA("A. " + myDbHelper.getQuestion(number).getA());
            questionDetails.setB("B. " + myDbHelper.getQuestion(number).getB());
            questionDetails.setC("C. " + myDbHelper.getQuestion(number).getC());
            questionDetails.setD("D. " + myDbHelper.getQuestion(number).getD());
            questionDetails.setE("E. " + myDbHelper.getQuestion(number).getE());
            questionDetails.setColorTextA(Color.WHITE);
            questionDetails.setColorTextB(Color.WHITE);
            questionDetails.setColorTextC(Color.WHITE);
            questionDetails.setColorTextD(Color.WHITE);
            questionDetails.setColorTextE(Color.WHITE);
            // Every answer starts as white text on dark blue.
            questionDetails.setColorA(Color.parseColor("#27357f"));
            questionDetails.setColorB(Color.parseColor("#27357f"));
            questionDetails.setColorC(Color.parseColor("#27357f"));
            questionDetails.setColorD(Color.parseColor("#27357f"));
            questionDetails.setColorE(Color.parseColor("#27357f"));
            // The comparisons are case-sensitive, so only an answer string of exactly "A" to "E"
            // turns one answer green with black text.
            if ("A".equals(myDbHelper.getQuestion(number).getAnswer())) {
                questionDetails.setColorA(Color.GREEN);
                questionDetails.setColorTextA(Color.BLACK);
            }
            if ("B".equals(myDbHelper.getQuestion(number).getAnswer())) {
                questionDetails.setColorB(Color.GREEN);
                questionDetails.setColorTextB(Color.BLACK);
            }
            if ("C".equals(myDbHelper.getQuestion(number).getAnswer())) {
                questionDetails.setColorC(Color.GREEN);
                questionDetails.setColorTextC(Color.BLACK);
            }
            if ("D".equals(myDbHelper.getQuestion(number).getAnswer())) {
                questionDetails.setColorD(Color.GREEN);
                questionDetails.setColorTextD(Color.BLACK);
            }
            if ("E".equals(myDbHelper.getQuestion(number).getAnswer())) {
                questionDetails.setColorE(Color.GREEN);
                questionDetails.setColorTextE(Color.BLACK);
            }
            listMyData.add(questionDetails);

        }

        dialog.dismiss();
        return listMyData;
    }

    @Override
    public void onBackPressed() {

        // Finishes this screen and opens MainActivity fresh instead of going back through the
        // activity stack.
        Intent intent = new Intent(context, MainActivity.class);
        this.finish();
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With readAgain false, defaults from the settings XML are written only if they were never
        // set before.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keep_screen_on", false)) getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        // Remove the window flag
        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Remove the window flag
        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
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
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keep_screen_on", false)) getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Re-runs the inset listener so the root padding matches the current system bars.
        findViewById(R.id.rootLayout).requestApplyInsets();
    }
}
