/*
 * Dialog body for editing a user word: a text field without suggestions above a five-star rating
 * bar that stands for frequency in steps of 50.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class UserDictionaryEditor extends LinearLayout {
	private EditText wordField;
	private RatingBar frequencyBar;

	public UserDictionaryEditor(Context context) {
		// Empty word and frequency 0, so no stars are shown.
		this(context, "", 0, 0);
	}

	public UserDictionaryEditor(Context context, String word, int wordID, int frequency) {
		super(context);

		setOrientation(VERTICAL);
		wordField = new EditText(context);
		wordField.setText(word);
		wordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		addView(wordField);

		frequencyBar = new RatingBar(context, null, android.R.attr.ratingBarStyle );
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f);
		params.gravity = Gravity.CENTER_VERTICAL;
		frequencyBar.setLayoutParams(params);
		frequencyBar.setNumStars(5);
		frequencyBar.setStepSize(1);
		// Integer division truncates, so frequency 127 becomes 2 stars and getFrequency then
		// returns 100, not 127.
		frequencyBar.setRating((int)(frequency/50));
		addView(frequencyBar);
	}

	public String getWord() {
		return wordField.getText().toString();
	}

	public int getFrequency() {
		return 50 * ((int)frequencyBar.getRating());
	}
}
