package it.zenrolia.testykpp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name, version and a short description. Back returns to the start screen.
 */
public class About extends AppCompatActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        context = getApplicationContext();
        UiUtils.applySystemBarInsetsAllSides(findViewById(R.id.rootLayout));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, MainActivity.class);
        this.finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Held on while this screen is in front; onPause and onStop clear it again.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keep_screen_on", false)) getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(R.id.rootLayout).requestApplyInsets();
    }
}
