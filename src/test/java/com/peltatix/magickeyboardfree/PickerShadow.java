package com.peltatix.magickeyboardfree;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Android shows its input method picker when asked; here the request is noted. */
@Implements(InputMethodManager.class)
public class PickerShadow extends ShadowInputMethodManager {

    public static int pickerRequests;

    @Implementation
    protected void showInputMethodPicker() {
        pickerRequests++;
    }
}
