package com.peltatix.magickeyboardfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peltatix.magickeyboardfree.model.AppData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The keyboard bound to a text field in an activity, as Android binds an input method, with
 * touches on the keyboard view at each key's position.
 */
public class KeyboardHarness {

    public final ServiceController<KeyboardInputService> controller;
    public final KeyboardInputService ime;
    public final LinearLayout inputView;
    public final CustomKeyboardView keyboardView;
    public final SuggestionsView suggestionsView;
    public final ActivityController<Activity> activity;
    public final EditText field;
    public final EditorInfo editorInfo = new EditorInfo();
    public final RecordingConnection connection;
    /** The keys that reach the field, as key codes of their down events. */
    public final List<Integer> fieldKeys = new ArrayList<Integer>();
    private int selectionStart;
    private int selectionEnd;

    /** The field's connection, noting the context menu actions and completions that reach it. */
    public static class RecordingConnection extends InputConnectionWrapper {
        public final List<Integer> menuActions = new ArrayList<Integer>();
        public final List<CompletionInfo> completions = new ArrayList<CompletionInfo>();

        RecordingConnection(InputConnection target) {
            super(target, true);
        }

        @Override
        public boolean performContextMenuAction(int id) {
            menuActions.add(id);
            return super.performContextMenuAction(id);
        }

        @Override
        public boolean commitCompletion(CompletionInfo text) {
            completions.add(text);
            return super.commitCompletion(text);
        }
    }

    public KeyboardHarness(int inputType, int imeOptions) {
        activity = Robolectric.buildActivity(Activity.class).setup();
        field = new EditText(activity.get());
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        field.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                fieldKeys.add(keyCode);
            }
            return false;
        });
        activity.get().setContentView(field);
        field.requestFocus();
        activity.windowFocusChanged(true);

        controller = Robolectric.buildService(KeyboardInputService.class).create();
        ime = controller.get();
        inputView = (LinearLayout) ime.onCreateInputView();
        ime.setInputView(inputView);
        suggestionsView = (SuggestionsView) inputView.getChildAt(0);
        keyboardView = (CustomKeyboardView) inputView.getChildAt(1);

        connection = new RecordingConnection(field.onCreateInputConnection(editorInfo));
        ime.onCreateInputMethodInterface().startInput(connection, editorInfo);
        ime.onStartInputView(editorInfo, false);
        ShadowLooper.idleMainLooper();
        measure();
    }

    public KeyboardHarness() {
        this(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_ACTION_DONE);
    }

    /** Lays the input view out at the screen's width. */
    public void measure() {
        int width = ime.getResources().getDisplayMetrics().widthPixels;
        inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
    }

    public String text() {
        return field.getText().toString();
    }

    public List<Key> keys() {
        return keyboardView.getKeyboard().getKeys();
    }

    /** The key of the current layout with this label (either case) or this code. */
    public Key key(String label) {
        for (Key key : keys()) {
            if ((key.label != null && key.label.toString().equals(label))
                    || (key.shiftedLabel != null && key.shiftedLabel.toString().equals(label))) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    public Key key(int code) {
        for (Key key : keys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key with code " + code);
    }

    public void press(Key key) {
        touch(MotionEvent.ACTION_DOWN, key);
    }

    public void release(Key key) {
        touch(MotionEvent.ACTION_UP, key);
    }

    public void tap(Key key) {
        press(key);
        release(key);
    }

    public void tap(String label) {
        tap(key(label));
    }

    public void tap(int code) {
        tap(key(code));
    }

    /** A touch at the middle of the key; a key keeps its left edge in y and its top in row. */
    public void touch(int action, Key key) {
        touchAt(action, key.y + key.width / 2f + keyboardView.getPaddingLeft(),
                key.row + key.height / 2f + keyboardView.getPaddingTop());
    }

    public void touchAt(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        keyboardView.onTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
        updateSelection();
    }

    /** A key of a physical keyboard, as Android hands it to the input method. */
    public boolean hardwareKey(KeyEvent event) {
        boolean handled = ime.onKeyDown(event.getKeyCode(), event);
        ShadowLooper.idleMainLooper();
        updateSelection();
        return handled;
    }

    /** Android tells the input method when the field's selection has moved. */
    public void updateSelection() {
        Editable text = field.getText();
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        if (start != selectionStart || end != selectionEnd) {
            ime.onUpdateSelection(selectionStart, selectionEnd, start, end,
                    BaseInputConnection.getComposingSpanStart(text), BaseInputConnection.getComposingSpanEnd(text));
            selectionStart = start;
            selectionEnd = end;
            ShadowLooper.idleMainLooper();
        }
    }

    /** Types text by tapping keys, switching layouts and shift as a user would. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            String s = String.valueOf(c);
            if (c == ' ') {
                tap(32);
                continue;
            }
            // Shift once for a capital; off again takes two presses, through caps lock.
            for (int presses = 0; Character.isLetter(c) && Character.isUpperCase(c) != keyboardView.isShifted() && presses < 3; presses++) {
                tap(-1);
            }
            tap(s);
        }
    }

    /** The suggestion bar's items, as they are drawn. */
    public List<String> bar() {
        return Host.texts(AppData.getSuggestionList().getItems());
    }

    /** Draws the bar as a frame on screen would. */
    public void drawBar() {
        suggestionsView.draw(new Canvas(Bitmap.createBitmap(Math.max(1, suggestionsView.getWidth()),
                Math.max(1, suggestionsView.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Taps the bar where the item at this index is drawn. */
    public void tapSuggestion(int index) {
        drawBar();
        for (int x = 1; x < suggestionsView.computeHorizontalScrollRange(); x += 4) {
            barTouch(MotionEvent.ACTION_DOWN, x);
            drawBar();
            if ((Integer) field(suggestionsView, "highlightIndex") == index) {
                barTouch(MotionEvent.ACTION_UP, x);
                return;
            }
        }
        throw new AssertionError("no suggestion " + index + " in " + bar());
    }

    public void barTouch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, suggestionsView.getHeight() / 2f, 0);
        suggestionsView.onTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
        updateSelection();
    }

    /** Holds a key down for a time, then lets go. */
    public void hold(Key key, long millis) {
        press(key);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        release(key);
    }

    /** Opens a key's popup with a long press and lets go over the popup key with this code or label. */
    public void longPressAndPick(Key key, Object pick) {
        press(key);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        CustomKeyboardView mini = (CustomKeyboardView) field(keyboardView, "miniKeyboard");
        int miniX = (Integer) field(keyboardView, "miniKeyboardX");
        for (Object o : mini.getKeyboard().getKeys()) {
            Key popupKey = (Key) o;
            if (pick.equals(popupKey.codes[0]) || pick.equals(String.valueOf(popupKey.label))) {
                touchAt(MotionEvent.ACTION_UP, miniX + popupKey.y + popupKey.width / 2f, 10);
                return;
            }
        }
        throw new AssertionError("no popup key " + pick);
    }

    /** Reads a private member that no accessor shows. */
    public static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // Declared higher up.
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The field closes: a touch in progress is cancelled and the input finishes, then the service goes. */
    public void close() {
        touchAt(MotionEvent.ACTION_CANCEL, 0, 0);
        try {
            Method finish = InputMethodService.class.getDeclaredMethod("doFinishInput");
            finish.setAccessible(true);
            finish.invoke(ime);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        controller.destroy();
        activity.pause().stop().destroy();
    }
}
