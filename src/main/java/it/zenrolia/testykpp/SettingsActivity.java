package it.zenrolia.testykpp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.WindowManager.LayoutParams;

import java.util.Objects;

/**
 * Shows the preferences from R.xml.settings and keeps each bound preference's summary in step with
 * its stored value.
 */
public class SettingsActivity extends PreferenceActivity {
	private Context context;

	@Override
	protected void onStart() {
		super.onStart();
		// No defaults are loaded here, so an unset keep_screen_on reads as false.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keep_screen_on",false)) getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		context = getApplicationContext();

        addPreferencesFromResource(R.xml.settings);

		// These keys must exist in R.xml.settings; a missing one gives null, and binding it
		// throws.
		bindPreferenceSummaryToValue(findPreference("settings_switching_type"));
		bindPreferenceSummaryToValue(findPreference("settings_timing"));
		bindPreferenceSummaryToValue(findPreference("settings_dbkpp"));
    }

	// Preference with the key based - setting listener summary after changing settings
	private final Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {

			String stringValue = value.toString();

			if (preference instanceof ListPreference) {
				// For list preferences, look up the correct display value in the preference's 'entries' list
				ListPreference listPreference = (ListPreference) preference;
				// A value not in the list gives -1, which clears the summary.
				int index = listPreference.findIndexOfValue(stringValue);

				// Set the summary to reflect the new value.
				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
			} else {
				// For all other preferences, set the summary to the value's simple string representation.
				preference.setSummary(stringValue);
			}

			// Values are compared as strings; anything other than "0" or "-1" leaves the timing
			// preference enabled or disabled as it was.
			if (preference.getKey().equals("settings_switching_type")) {
			    Preference myPref = findPreference("settings_timing");
				// Enable setting timing after change type of switching - automatic next question (timing 0)
			        if (value.equals("0")){
			        	myPref.setEnabled(true);
			        }
				// Disable setting timing after change type of switching - manual change (timing -1)
					if (value.equals("-1")){
						myPref.setEnabled(false);
					}
			}
			// Returning true lets the new value be stored.
			return true;
		}
	};

	/**
	 * An unset key is read as "", which matches no list value, so its summary starts empty.
	 */
	private void bindPreferenceSummaryToValue(Preference preference) {
		preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

		// Trigger the listener immediately with the preference's
		// current value.
		sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
			Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(preference.getContext())
			.getString(preference.getKey(), "")));
	}

    @Override
    public void onBackPressed() {

		Intent intent = new Intent(context, MainActivity.class);
		this.finish();
		startActivity(intent);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The flag that onPause cleared comes back here, also when onStart is skipped.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("keep_screen_on",false)) getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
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
}
