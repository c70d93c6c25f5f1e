/*
 * Runs the platform speech recognizer and shows its matches in a list. onCreate finishes at once
 * if no activity handles ACTION_RECOGNIZE_SPEECH or if setup throws. Otherwise it broadcasts a
 * voice-details request and starts recognition using the user's result count and keyboard locale.
 * onActivityResult fills the list and routes item clicks to SuggestionClickListener. Any other
 * result finishes the activity.
 */
package com.peltatix.magickeyboardfree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peltatix.magickeyboardfree.model.AppData;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognitionActivity extends Activity {

	ListView resultList;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setTitle(null);
		setContentView(R.layout.voice_recognition);
		resultList = (ListView) findViewById(R.id.list);
		List<ResolveInfo> activities = null;
		try {
			activities = getPackageManager().queryIntentActivities(new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities == null || activities.size() == 0) {
				finish();
				return;
			} else {
				requestVoiceDetails();
				// When more than one result is wanted, the list is brought in front of the
				// layout's other views.
				if (AppData.getVoice().getNumberVoiceSuggestions() > 1) {
					this.resultList.bringToFront();
				}
				startRecognizer();
			}
		} catch (Exception e) {
			finish();
		}
	}

	private void startRecognizer() {

		Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
		speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,AppData.getVoice().getNumberVoiceSuggestions());
        // Turns a locale such as "en_US" into the hyphenated tag "en-US".
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, AppData.getKeyboard().getLocale().replace('_', '-'));

		// onActivityResult accepts only this request code together with RESULT_OK.
		startActivityForResult(speechIntent, 1234);


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1234 && resultCode == RESULT_OK) {
			ArrayList matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			ArrayAdapter<String> av = new ArrayAdapter<String>(this,R.layout.speech_recognition_result, matches);
			resultList.setOnItemClickListener(new SuggestionClickListener(this, matches));
			resultList.setAdapter(av);
			// With one or fewer suggestions configured, the first match is clicked automatically.
			if (AppData.getVoice().getNumberVoiceSuggestions() <= 1) {
				resultList.performItemClick(null, 0, 0);
			}

		} else {
			finish();
		}

	}

	/**
	 * Request the voice details from the voice recognition service
	 *
	 */
	private void requestVoiceDetails() {
		Intent detailsIntent = RecognizerIntent.getVoiceDetailsIntent(this);
		sendOrderedBroadcast(detailsIntent, null,null, null, Activity.RESULT_OK, null, null);
	}

}
