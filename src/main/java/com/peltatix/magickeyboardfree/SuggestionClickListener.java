/*
 * Handles a tap on the voice suggestion list. It clears focus from the list views, copies the
 * tapped string into the current word held by AppData, and then closes the activity.
 */
package com.peltatix.magickeyboardfree;

import android.view.View;
import android.widget.AdapterView;

import com.peltatix.magickeyboardfree.model.AppData;

import java.util.ArrayList;

class SuggestionClickListener implements AdapterView.OnItemClickListener
{
    final VoiceRecognitionActivity activity;

    private final ArrayList suggestions;

    SuggestionClickListener(VoiceRecognitionActivity voiceRecognitionActivity, ArrayList suggestions)
    {
        this.activity = voiceRecognitionActivity;
        this.suggestions = suggestions;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        activity.resultList.clearFocus();

        if (view != null)
            view.clearFocus();

        adapterView.clearFocus();

        // A position past the end of the list, or a null entry, leaves the current word unchanged,
        // but the activity still finishes below.
        if (suggestions != null && suggestions.size() > position)
        {
            if (suggestions.get(position) != null)
            {
                String suggestion = (String) suggestions.get(position);
                AppData.getCurrentWord().setText(suggestion);
            }
        }

        this.activity.finish();
    }
}
