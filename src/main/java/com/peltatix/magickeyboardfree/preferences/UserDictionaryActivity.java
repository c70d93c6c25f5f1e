/*
 * Lists the user dictionary words for the current keyboard locale and lets the user add one
 * through a dialog. onCreate starts BackgroundDataService and fills the list from the data service
 * obtained through ServiceLocator. The options menu's single item opens an editor dialog whose
 * save and cancel buttons are handled by separate listener classes.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.peltatix.fuzzy.UserWord;
import com.peltatix.magickeyboardfree.BackgroundDataService;
import com.peltatix.magickeyboardfree.R;
import com.peltatix.magickeyboardfree.ServiceLocator;
import com.peltatix.magickeyboardfree.model.AppData;

import java.util.List;

public class UserDictionaryActivity extends ListActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getResources().getString(R.string.user_dictionary);
        setTitle(title + " " + AppData.getKeyboard().getLocale());

        // Started before loadWords, which reads the word list from the data service.
        startService(new Intent(this, BackgroundDataService.class));
        loadWords();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void loadWords() {
        List<UserWord> userWords = ServiceLocator.getInstance().getDataService().getUserWords();
        setListAdapter(new UserDictionaryAdapter(this, userWords));
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 0, 0, R.string.add).setIcon(R.drawable.menu_add);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item opens the add dialog; the menu holds only the one item added above.
        super.onOptionsItemSelected(item);
        showEditDialog();
        return true;
    }

    private void showEditDialog() {
        // A blank word with frequency 127, which the editor shows as 127 / 50 = 2 stars.
        UserWord entry = new UserWord(0,"","",(short)127);
        AlertDialog dialog = new AlertDialog.Builder(UserDictionaryActivity.this).create();
        UserDictionaryEditor view = new UserDictionaryEditor(UserDictionaryActivity.this,entry.word,entry.key,entry.frequency);
        dialog.setView(view);
        String label = getResources().getString(R.string.save);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, label,new UserDictionarySaveListener(UserDictionaryActivity.this,view,entry));
        label = getResources().getString(R.string.cancel);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, label,new UserDictionaryCancelListener(UserDictionaryActivity.this));
        // Requested before show, since window features must be set before the dialog's content is
        // created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lparams = dialog.getWindow().getAttributes();
        lparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // On screens at least 480 pixels tall the dialog is lowered by a tenth of the height, for
        // example 80 px on an 800 px screen; shorter screens keep the default y.
        int vpos = getResources().getDisplayMetrics().heightPixels;
        if (vpos >= 480)
            lparams.y = vpos/10;
        dialog.getWindow().setAttributes(lparams);

        dialog.show();
    }
}
