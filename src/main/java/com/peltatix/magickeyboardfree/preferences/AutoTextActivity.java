/*
 * Shows the auto text entries in a list screen backed by an AutoTextAdapter. It loads the entries
 * from external storage each time the screen resumes and saves them each time it pauses. In the
 * restricted variant, once a load has succeeded, the options menu offers an add item. That item
 * opens a dialog holding an AutoTextEditor for a new empty entry, with save and cancel listeners.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.peltatix.fuzzy.StringPair;
import com.peltatix.magickeyboardfree.BuildFlags;
import com.peltatix.magickeyboardfree.R;
import com.peltatix.magickeyboardfree.model.AppData;

import java.io.File;

/**
 * Lists and edits auto text entries.
 */
public class AutoTextActivity extends ListActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.gc();
        super.onCreate(savedInstanceState);
        setTitle(R.string.auto_text);
        populateList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reads the file into the shared store
        // again.
        loadAutoText();
    }

    /**
     * Loads autotext entries.
     * @return true if a storage directory was available
     */
    private boolean loadAutoText() {
        // The directory can be null when external files are unavailable; load is then skipped and
        // the store keeps its previous loaded state.
        File dir = getStorageDir();
        boolean result = false;
        if (dir != null) {
            AppData.getAutoText().load(dir);
            result = true;
        }
        return result;
    }

    /**
     * Returns the storage directory for the version of Android in use.
     * @return File object for version of Android in use.
     */
    private File getStorageDir() {
        // Below API level 9 the root of external storage is used; from level 9 on, the app's own
        // external files directory is used.
        return Build.VERSION.SDK_INT < 9? Environment.getExternalStorageDirectory() : this.getExternalFilesDir(null);
    }

    private void populateList() {
        AutoTextAdapter adapter = new AutoTextAdapter(this);
        setListAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the menu from being shown, which happens outside the restricted
        // variant or before a successful load.
        boolean result = false;
        super.onCreateOptionsMenu(menu);

        if (BuildFlags.isRestrictedVariant && AppData.getAutoText().isLoaded()) {
            MenuItem item = menu.add(0, 0, 0, R.string.add);
            item.setIcon(R.drawable.menu_add);
            result = true;
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item opens the add dialog, since the add item is the only one this menu creates.
        super.onOptionsItemSelected(item);

        if (BuildFlags.isRestrictedVariant) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            // An entry with both parts empty makes AutoTextEditor treat it as new and fill its
            // fields with hint text.
            StringPair entry = new StringPair("", "");
            AutoTextEditor editor = new AutoTextEditor(this, entry);
            dialog.setView(editor);
            dialog.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(R.string.save),
                    new AutoTextSaveListener(this, editor, entry));
            dialog.setButton(Dialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                    new AutoTextCancelListener(this));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // On screens at least 480 pixels tall the dialog is pushed down by a tenth of the
            // height, for example 80 pixels on an 800 pixel screen; shorter screens keep y as it
            // was.
            if (screenHeight >= 480) {
                params.y = screenHeight / 10;
            }
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }

        // Reports every selection as handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Picks the same directory as getStorageDir. A null directory skips the save, and save
        // itself writes only in the restricted variant after a completed load.
        File dir = null;
        if (Build.VERSION.SDK_INT < 9) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = this.getExternalFilesDir(null);
        }
        if (dir != null) {
            AppData.getAutoText().save(dir);
        }
    }


}
