/*
 * Builds a vertical form of two single-line text fields, one for an auto text code and one for its
 * value, filled from a StringPair. When both parts of the pair are empty, the fields are filled
 * with hint strings instead and given touch and focus listeners built with those hints. getCode
 * and getValue read each field's current text, which is still the hint text if the user never
 * changed it.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peltatix.fuzzy.StringPair;
import com.peltatix.magickeyboardfree.R;

/**
 * Autotext edit view
 */

public class AutoTextEditor extends LinearLayout {

    /**
     * Shared by every instance and computed once from the first context's display metrics as 10
     * dp; for example, that is 15 pixels at density 1.5, and the cast truncates the float result.
     */
    private static int padding;

    EditText codeField;

    EditText valueField;

    public AutoTextEditor(Context context) {
        this(context, new StringPair("", ""));
    }

    public AutoTextEditor(Context context, StringPair entry) {
        super(context);

        String codeHint = getResources().getString(R.string.auto_text_code_hint);
        String valueHint = getResources().getString(R.string.auto_text_value_hint);

        if (padding == 0) {
            padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        }

        setOrientation(LinearLayout.VERTICAL);
        // Only a pair with both parts empty counts as new.
        boolean isNew = entry.getSecond().equals("") && entry.getFirst().equals("");
        codeField = new EditText(context);
        codeField.setPadding(padding, padding, padding, padding);
        codeField.setText(entry.getFirst());
        codeField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (isNew) {
            // Replaces the empty code set just above with the hint text.
            codeField.setText(codeHint);
            codeField.setOnTouchListener(new ClearPrefixTouchListener(this, codeHint));
        }
        valueField = new EditText(context);
        valueField.setPadding(padding, padding, padding, padding);
        valueField.setText(entry.getSecond());
        valueField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (isNew) {
            valueField.setText(valueHint);
            valueField.setOnTouchListener(new ClearSecondaryTouchListener(this, valueHint));
            valueField.setOnFocusChangeListener(new ClearOnFocusListener(this, valueHint));
        }
        addView(codeField);
        addView(valueField);
    }

    public String getCode() {
        return codeField.getText().toString();
    }

    public String getValue() {
        return valueField.getText().toString();
    }
}
