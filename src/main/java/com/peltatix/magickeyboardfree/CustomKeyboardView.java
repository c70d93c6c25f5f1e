/*
 * Draws a soft keyboard into an off-screen bitmap, turns touches into key events for a
 * KeyActionListener, and shows a one-key preview bubble and a popup mini keyboard built from a
 * key's popup characters. configure must run after construction: it creates the optional shared
 * handler, popup window and preview window, and only then do applyThemeAndSizes and
 * configurePaints style them. setKeyboard supplies the keys array that all drawing, hit-testing
 * and key firing index into. Invalidation grows a dirty rectangle, onDraw repaints it through
 * redrawBuffer and copies the bitmap to the screen, while redrawKey repaints one key at once. The
 * mini keyboard is another instance of this class fed with touches forwarded by its parent, and
 * the static handler and touchedKey are shared by every instance.
 */
package com.peltatix.magickeyboardfree;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.peltatix.magickeyboardfree.model.AppData;

import java.util.List;

/**
 * Clicking this view dismisses the mini keyboard popup, through onClick.
 */
public class CustomKeyboardView extends View implements View.OnClickListener {

    /**
     * Index meaning no key. getKeyAt returns it on a miss, and the negative value is what the
     * range checks in redrawKey, fireKeyUp and fireKeyDown reject.
     */
    static final int NOT_A_KEY = -1;
    /**
     * Shared by all instances and rewritten by each constructor: the mean of the screen's width
     * and height in pixels, divided by 480.
     */
    private static float density = 1;

    /**
     * Handler message codes for key repeat and long press. The press branch of onTouchEvent stores
     * the key index in arg1 of both.
     */
    private static final int MSG_REPEAT = 3;
    private static final int MSG_LONGPRESS = 4;

    private KeyboardLayout keyboard;

    /**
     * Label text size and the base for the icon, preview and hint sizes, all set together in
     * applyThemeAndSizes.
     */
    private int keyHeight;
    /**
     * A hundredth of 1.1 times the screen width. It widens the preview bubble and moves the mini
     * keyboard left of its key.
     */
    private int keyGap;
    /**
     * Height of the preview bubble and of the mini keyboard row: the configured key height times
     * 1.1.
     */
    private int rowHeight;

    /**
     * Derived from keyHeight in applyThemeAndSizes; see the worked numbers there.
     */
    private int iconSize;
    private int largeTextSize;
    private int mediumTextSize;
    private int previewTextSize;

    /**
     * Array copy of the layout's key list made by setKeyboard. Every key index in this class,
     * including pressedKeyIndex and touchedKey, refers to this array.
     */
    private Key[] keys;

    // Touch screen support
    private boolean proximityCorrectionEnabled;

    /**
     * Per-state key drawables, rebuilt from the active theme on each applyThemeAndSizes call. The
     * popup keyboard builds them with foreground and background colours swapped.
     */
    private GradientDrawable keyBackground;
    private GradientDrawable keyBorder;
    private GradientDrawable shiftKeyBackground;
    private GradientDrawable previewBackground;
    private GradientDrawable panelBackground;
    private GradientDrawable popupBackground;
    private GradientDrawable actionKeyBackground;
    private GradientDrawable modifierKeyBackground;
    private GradientDrawable activeKeyBackground;

    // Mini keyboard support
    private int miniKeyboardLayoutId;
    /**
     * Layout resources read in the constructor. miniKeyboardLayoutId both inflates the mini
     * keyboard view and builds its KeyboardLayout, and a value of zero makes onKeyPressed refuse
     * popups. previewLayoutId is inflated as the PreviewTextView.
     */
    private int previewLayoutId;

    // Working variables
    private int[] windowLocation;

    // Variables for dealing with multiple pointers
    private int previousPointerCount = 1;
    /**
     * Key that fires when the finger lifts. It is static, so the main keyboard and its mini
     * keyboard, both instances of this class, read and write one value, which is why onTouchEvent
     * clears it before forwarding a lift.
     */
    private static int touchedKey = NOT_A_KEY;

    long lastTouchTime;
    /**
     * Set by redrawKey so that redrawBuffer can repaint just this key. redrawBuffer clears it
     * after every pass.
     */
    private Key highlightedKey;

    /**
     * Static, so the first view configured with a handler creates it and later views reuse it.
     * destroy on any such view removes every queued message and drops it for all of them.
     */
    private static Handler handler;

    /**
     * Recreated by createMiniKeyboard on every popup and dropped by dismissPopup.
     */
    private CustomKeyboardView miniKeyboard;

    /**
     * While set, onTouchEvent forwards moves and lifts to the mini keyboard and redrawBuffer dims
     * this keyboard.
     */
    private boolean miniKeyboardShowing;
    /**
     * Window position of the mini keyboard popup. onTouchEvent subtracts the x value to map
     * touches into the mini keyboard.
     */
    private int miniKeyboardX;
    private int miniKeyboardY;

    /**
     * Bitmap holding the drawn keys. onDraw copies it to the screen, and redrawBuffer reallocates
     * it when it is null or when layoutDirty is set and the view size changed.
     */
    private Bitmap buffer;
    private boolean needsRedraw;

    /**
     * Canvas over buffer. cancelPopups drops both together, and the reallocation in redrawBuffer
     * creates a new pair.
     */
    private Canvas bufferCanvas;
    /**
     * Forces redrawBuffer to check the bitmap size and repaint the whole view. Set by
     * invalidateKeys and setKeyboard.
     */
    private boolean layoutDirty;

    // Key preview popup
    private boolean previewEnabled;
    /**
     * Copy of keyHeight. Popups are lifted above the touched key by rowHeight plus this value.
     */
    private int baseKeyHeight;
    /**
     * Margin of about two density units. It pads the mini keyboard, enlarges both popups and is
     * the left clamp used when placing them.
     */
    private int edgeOffset;
    /**
     * Squared, scaled average key size computed by computeAverageKeySize.
     */
    private int averageKeyArea;
    /**
     * Outline width for the stroke and icon paints, never below 2 pixels.
     */
    private int strokeWidth;
    /**
     * Window for the one-key preview. showPreview replaces it with a fresh window when showing it
     * throws.
     */
    PopupWindow previewPopup;
    /**
     * Window hosting the mini keyboard. It exists only when configure was given withPopup.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated preview content. It stays null on a popup keyboard, and every styling step checks
     * for that.
     */
    private PreviewTextView previewText;

    /**
     * Paints for ordinary keys. The alt pair draws keys in the active state, and the hint paints
     * draw a key's first popup character.
     */
    private Paint labelPaint;
    private Paint hintPaint;

    private Paint altLabelPaint;
    private Paint altHintPaint;

    /**
     * Paints for special keys, meaning negative codes or code 10. The function pair is used while
     * idle and the special pair while active.
     */
    private Paint functionPaint;
    private Paint functionHintPaint;
    private Paint specialPaint;
    private Paint specialHintPaint;

    /**
     * Outline paints for special keys without a label: strokePaint while idle, iconPaint while
     * active. previewText also draws its icons with iconPaint.
     */
    private Paint strokePaint;
    private Paint iconPaint;

    /**
     * Fill for the main keyboard's bitmap, taken from the theme. The popup keyboard clears to
     * transparent instead.
     */
    private int backgroundColor = Color.TRANSPARENT;

    /**
     * Key currently drawn as pressed. This is separate from touchedKey, which decides what fires
     * on release.
     */
    private int pressedKeyIndex = NOT_A_KEY;

    /**
     * Once destroy sets it, onDraw and cancelPopups return at once.
     */
    private boolean destroyed = false;
    /**
     * True only for views configured with a handler. Every use of the shared handler checks it, so
     * a mini keyboard, configured without one, never posts or removes messages.
     */
    private boolean handlerEnabled = false;

    /**
     * Part of the bitmap to repaint. invalidateKeys and redrawKey grow it, and each redrawBuffer
     * pass empties it.
     */
    private Rect dirtyRect;
    /**
     * Scratch rectangle that receives the canvas clip bounds in redrawBuffer.
     */
    private Rect clipRect;

    /**
     * Receives key events. The mini keyboard gets an ActionForwarder pointing back at its parent
     * view.
     */
    KeyActionListener keyListener;

    /**
     * Reads display metrics and the two layout ids only. configure must still run to size and
     * colour the paints.
     */
    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics dm=getResources().getDisplayMetrics();
        // The integer division runs before the float one. A 1080 by 1920 screen gives 1500 / 480f
        // = 3.125, so edgeOffset rounds 6.25 to 6 and strokeWidth truncates 7.8125 to 7.
        density=(dm.widthPixels + dm.heightPixels) / 2 / 480f;
        edgeOffset=Math.round(2f * density);
        strokeWidth=(int) Math.max(2f, 2.5f * density);

        // Only a starting value: applyThemeAndSizes recomputes it from the settings.
        previewEnabled=false;

        labelPaint=new Paint();
        hintPaint=new Paint();

        altLabelPaint=new Paint();
        altHintPaint=new Paint();

        functionPaint=new Paint();
        functionHintPaint=new Paint();
        specialPaint=new Paint();
        specialHintPaint=new Paint();

        strokePaint=new Paint();
        iconPaint=new Paint();

        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, 0, 0);

        // Attribute indices within the KeyboardView styleable
        miniKeyboardLayoutId=a.getResourceId(9, 0);
        previewLayoutId=a.getResourceId(5, 0);
        // The array goes back to the pool here, so both ids must be read before this call.
        a.recycle();

        dirtyRect=new Rect();
        clipRect=new Rect(0, 0, 0, 0);
    }

    /**
     * Order matters here. The handler and both windows must exist before updateLayoutMetrics,
     * because applyThemeAndSizes styles the popup window and preview text only when they are
     * non-null. configurePaints runs last, so its setAlpha(255) makes the two label paints opaque
     * whatever alpha the theme colour had.
     */
    public void configure(boolean withHandler, boolean withPopup, boolean withPreview,
                          KeyActionListener listener) {
        if (withHandler) {
            handlerEnabled=true;
            createHandler();
        }

		if (withPopup) {
			createPopupWindow();
		}

		if (withPreview) {
			createPreviewPopup();
		}

        if (listener != null) {
            setKeyActionListener(listener);
        }

        updateLayoutMetrics();

        configurePaints();
    }

    /**
     * Turning clipping off lets the mini keyboard window extend past the screen edges.
     */
    private void createPopupWindow() {
        popupWindow=new PopupWindow(getContext());
        popupWindow.setClippingEnabled(false);
    }

    private void createPreviewPopup() {
        previewPopup=new PopupWindow(getContext());

        // Not touchable, so touches keep reaching the keyboard underneath while the preview is up.
        previewPopup.setTouchable(false);

        // A popup keyboard gets an empty preview window: previewText stays null and later styling
        // skips it.
        if (!isPopupKeyboard()) {
            previewText=(PreviewTextView) ((LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(previewLayoutId, null
                    );

            previewText.setIconPaint(iconPaint);

            previewPopup.setContentView(previewText);
        }
    }

    /**
     * Keeps an existing handler, so every later view shares the one created with the first view
     * passed to RepeatHandler.
     */
    private void createHandler() {
        if (handler == null) {
            handler=new RepeatHandler(this);
        }
    }

    /**
     * Sets only anti-aliasing, typeface, style and alignment. Sizes and colours come from
     * applyThemeAndSizes, so each paint needs both methods.
     */
    private void configurePaints() {
        labelPaint.setAntiAlias(true);
        labelPaint.setTypeface(Typeface.DEFAULT);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setTextAlign(Align.CENTER);
        labelPaint.setAlpha(255);

        altLabelPaint.setAntiAlias(true);
        altLabelPaint.setTypeface(Typeface.DEFAULT);
        altLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        altLabelPaint.setTextAlign(Align.CENTER);
        altLabelPaint.setAlpha(255);

        hintPaint.setAntiAlias(true);
        hintPaint.setTypeface(Typeface.DEFAULT);
        hintPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        hintPaint.setTextAlign(Align.CENTER);

        altHintPaint.setAntiAlias(true);
        altHintPaint.setTypeface(Typeface.DEFAULT);
        altHintPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        altHintPaint.setTextAlign(Align.CENTER);

        functionPaint.setAntiAlias(true);
        functionPaint.setTypeface(Typeface.DEFAULT);
        functionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        functionPaint.setTextAlign(Align.CENTER);
        specialPaint.setAntiAlias(true);
        specialPaint.setTypeface(Typeface.DEFAULT);
        specialPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        specialPaint.setTextAlign(Align.CENTER);

        functionHintPaint.setAntiAlias(true);
        functionHintPaint.setTypeface(Typeface.DEFAULT);
        functionHintPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        functionHintPaint.setTextAlign(Align.CENTER);

        specialHintPaint.setAntiAlias(true);
        specialHintPaint.setTypeface(Typeface.DEFAULT);
        specialHintPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        specialHintPaint.setTextAlign(Align.CENTER);

        // The two outline paints use STROKE style, unlike the FILL_AND_STROKE text paints, so
        // label-less icons are drawn as outlines.
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setTextAlign(Align.CENTER);

        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(strokeWidth);
        iconPaint.setTextAlign(Align.CENTER);
    }

    /**
     * Re-reads the configured key height from the appearance settings and restyles everything.
     * Call it again after those settings change.
     */
    public void updateLayoutMetrics() {

        int configuredHeight=AppData.getAppearance().getKeyHeightPx(getResources());

        applyThemeAndSizes(configuredHeight);
    }

    /**
     * Derives every size from the screen and configuredHeight, rebuilds the paint colours and key
     * drawables from the active theme, restyles the popups and schedules a full repaint.
     */
    public void applyThemeAndSizes(int configuredHeight) {

        Theme theme=AppData.getAppearance().getActiveTheme();

        DisplayMetrics dm=getContext().getResources().getDisplayMetrics();

        // Caps key height relative to the screen width, so a large setting cannot outgrow narrow
        // keys.
        int maxRowHeight=dm.widthPixels / 10;

        // Portrait example, 1080 by 1920 with configuredHeight 150: min(78, 86) gives 78, the cap
        // min(75.6, 78) gives keyHeight 75 and iconSize 63. Landscape takes larger shares of
        // configuredHeight and screen height but caps at half of a tenth of the width.
        if (dm.heightPixels > dm.widthPixels) {
            keyHeight=(int) Math.min(configuredHeight * 0.52f,
                    (int) Math.max(dm.heightPixels * .045f, 20));
            keyHeight=(int) Math.min(maxRowHeight * 0.7f, keyHeight);
            iconSize=(int) (keyHeight * 0.85f);
        } else {
            keyHeight=(int) Math.min(configuredHeight * 0.6f,
                    (int) Math.max(dm.heightPixels * .075f, 20));
            keyHeight=(int) Math.min(maxRowHeight * 0.5f, keyHeight);
            iconSize=(int) (keyHeight * 0.75f);
        }

        // Also the size of multi-character labels on the main keyboard, 56 for keyHeight 75.
        previewTextSize=(int) (keyHeight * 0.75f);

        // The mini keyboard never shows previews. The main keyboard shows them only when the
        // popup-keys setting allows it.
        previewEnabled=!isPopupKeyboard() && AppData.getPopupKeys().isKeyPreviewEnabled();

        // With keyHeight 75 these give 82 and 56. rowHeight uses the configured height rather than
        // keyHeight, so 150 gives 165.
        largeTextSize=(int) (keyHeight * 1.1f);
        mediumTextSize=(int) (keyHeight * 0.75f);
        rowHeight=(int) (computeRowHeight() * 1.1f);

        int displayWidth=(int) (getScreenWidth() * 1.1f);

        // A 1080 pixel wide screen gives 1188 / 100 = 11.
        keyGap=displayWidth / 100;
        baseKeyHeight=keyHeight;

        backgroundColor=theme.getScreenBackgroundColour();

        labelPaint.setTextSize(keyHeight);
        altLabelPaint.setTextSize(keyHeight);

        // Hints are drawn at 54 percent of the label size, 40.5 for keyHeight 75.
        hintPaint.setTextSize(keyHeight * 0.54f);
        altHintPaint.setTextSize(keyHeight * 0.54f);

        functionPaint.setTextSize(keyHeight);
        specialPaint.setTextSize(keyHeight);

        functionHintPaint.setTextSize(keyHeight * 0.54f);
        specialHintPaint.setTextSize(keyHeight * 0.54f);

        strokePaint.setTextSize(keyHeight);
        iconPaint.setTextSize(keyHeight);

        // cornerRadius stays whole for borders and panels, while rCorner shrinks for the fills
        // drawn inside the highlight ring. A highlight under 2 with a corner under 2 keeps the
        // corner; otherwise a highlight under 3 takes 1 off and a larger one takes 2, never below
        // zero. Corner 8 with highlight 4 gives 6.
        float cornerRadius=theme.getKeyCornerPx();
        float rCorner=theme.getKeyCornerPx();

        if(theme.getKeyHighlightPx()<2&&rCorner<2){
            rCorner=cornerRadius;
        }else if(theme.getKeyHighlightPx()<3){
            rCorner=Math.max(0f,cornerRadius-1);
        }else{
            rCorner=Math.max(0f,cornerRadius-2);
        }

        // The popup keyboard swaps colours: keys are filled with the foreground colour and labels
        // use the background colour. Only the main keyboard branch builds previewBackground,
        // panelBackground and popupBackground and colours the hint paints.
        if (isPopupKeyboard()) {
            labelPaint.setColor(theme.getKeyBackgroundColour());
            functionPaint.setColor(theme.getKeyBackgroundColour());
            strokePaint.setColor(theme.getKeyBackgroundColour());

            altLabelPaint.setColor(theme.getKeyForegroundColour());
            specialPaint.setColor(theme.getKeyForegroundColour());
            iconPaint.setColor(theme.getKeyForegroundColour());

            keyBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyForegroundColour(), theme.getKeyForegroundColour()}
            );
            keyBackground.setCornerRadius(rCorner);

            shiftKeyBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyBackgroundColour(), theme.getKeyBackgroundColourDark()}
            );
            shiftKeyBackground.setCornerRadius(rCorner);

            keyBorder=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyForegroundColour(), theme.getKeyForegroundColour()}
            );
            keyBorder.setCornerRadius(cornerRadius);

            actionKeyBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyForegroundColour(), theme.getKeyForegroundColour()}
            );
            actionKeyBackground.setCornerRadius(rCorner);

            activeKeyBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyBackgroundColour(), theme.getKeyBackgroundColour()}
            );
            activeKeyBackground.setCornerRadius(rCorner);

            modifierKeyBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyForegroundColour(), theme.getKeyForegroundColour()}
            );
            modifierKeyBackground.setCornerRadius(cornerRadius);
        } else {
            // On the main keyboard, active keys switch to solid foreground fills, drawn with the
            // alt and special paints in the background colour, so a press shows as inverted
            // colours.
            labelPaint.setColor(theme.getKeyForegroundColour());
            altLabelPaint.setColor(theme.getKeyBackgroundColour());
            hintPaint.setColor(theme.getKeySymbolForegroundColour());
            altHintPaint.setColor(theme.getKeyBackgroundColour());

            functionPaint.setColor(theme.getAltKeyForegroundColour());
            functionHintPaint.setColor(theme.getAltKeySymbolForegroundColour());
            specialHintPaint.setColor(theme.getKeyBackgroundColour());
            specialPaint.setColor(theme.getAltKeyForegroundColour());
            strokePaint.setColor(theme.getAltKeyForegroundColour());
            iconPaint.setColor(theme.getKeyBackgroundColour());

            keyBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyBackgroundColour(), theme.getKeyBackgroundColourDark()}
            );
            keyBackground.setCornerRadius(rCorner);

            keyBorder=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyBackgroundHighlightColour(),
                            theme.getKeyBackgroundHighlightColourDark()}
            );
            keyBorder.setCornerRadius(cornerRadius);

            shiftKeyBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyForegroundColour(), theme.getKeyForegroundColour()}
            );
            shiftKeyBackground.setCornerRadius(rCorner);

            actionKeyBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getAltKeyBackgroundColour(),
                            theme.getAltKeyBackgroundColourDark()}
            );
            actionKeyBackground.setCornerRadius(rCorner);

            activeKeyBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyForegroundColour(), theme.getKeyForegroundColour()}
            );
            activeKeyBackground.setCornerRadius(rCorner);

            modifierKeyBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getAltKeyBackgroundHighlightColour(),
                            theme.getAltKeyBackgroundHighlightColourDark()}
            );
            modifierKeyBackground.setCornerRadius(cornerRadius);

            previewBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyForegroundColour(), theme.getKeyForegroundColour()}
            );
            previewBackground.setCornerRadius(rCorner);

            panelBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyBackgroundColour(), theme.getKeyBackgroundColourDark()}
            );
            panelBackground.setCornerRadius(cornerRadius);

            popupBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyBackgroundColour(), theme.getKeyBackgroundColourDark()}
            );
            popupBackground.setCornerRadius(cornerRadius);
        }

        // The mini keyboard window gets its own drawable, one density unit rounder than the keys.
        // It is held in a local that shadows the field of the same name.
        if (popupWindow != null) {
            GradientDrawable popupBackground=new GradientDrawable(Orientation.TOP_BOTTOM,
                    new int[]{theme.getKeyBackgroundColour(), theme.getKeyBackgroundColourDark()}
            );

            float backCorner=theme.getKeyCornerPx() + density;
            popupBackground.setCornerRadius(backCorner);

            popupWindow.setBackgroundDrawable(popupBackground);
        }

        // The preview takes the key height as its text size here; showPreview overrides that size
        // per key.
        if (previewText != null) {
            previewText.setGradientDrawable(previewBackground);
            previewText.setBorder(edgeOffset);
            previewText.setTextSize(keyHeight);
            previewText.setTypeface(Typeface.DEFAULT);
        }

        if (previewPopup != null) {
            previewPopup.setBackgroundDrawable(popupBackground);
        }

        // Theme and size changes affect every key, so the whole bitmap is redrawn.
        invalidateKeys();
    }

    /**
     * Reads the same setting as updateLayoutMetrics. rowHeight therefore follows the setting even
     * when applyThemeAndSizes is called directly with another height.
     */
    private int computeRowHeight() {
        return AppData.getAppearance().getKeyHeightPx(getContext().getResources());
    }

    /**
     * Tears the view down for good. Popups and messages go first, while destroyed is still false
     * so cancelPopups does its work, then the references are dropped.
     */
    public void destroy() {
        cancelPopups();

        destroyed=true;

        // Clears the static handler for every view. The next view configured with withHandler
        // creates a new one.
        if (handlerEnabled && handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }

        keyboard=null;
        keyListener=null;

        // The mini keyboard is torn down the same way. Its handlerEnabled is false, so it leaves
        // the shared handler alone.
        if (miniKeyboard != null) {
            miniKeyboard.destroy();
            miniKeyboard=null;
        }

        setBackgroundDrawable(null);
        bufferCanvas=null;
        keyboard=null;

        if (previewPopup != null) {
            previewPopup.setBackgroundDrawable(null);
            previewPopup=null;
        }

        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(null);
            popupWindow=null;
        }

        if (previewText != null) {
            previewText.setBackgroundDrawable(null);
            previewText=null;
        }

        // onDraw returns early from here on, so the nulled paints and drawables are not read by
        // drawing.
        labelPaint=null;
        altLabelPaint=null;

        hintPaint=null;
        altHintPaint=null;

        functionPaint=null;
        functionHintPaint=null;
        specialHintPaint=null;
        specialPaint=null;

        strokePaint=null;
        iconPaint=null;

        keyBackground=null;
        keyBorder=null;
        shiftKeyBackground=null;
        previewBackground=null;
        panelBackground=null;
        popupBackground=null;
        actionKeyBackground=null;
        modifierKeyBackground=null;
        activeKeyBackground=null;

        keys=null;
        dirtyRect=null;
        clipRect=null;
    }

    // Release the buffer, if any and it will be reallocated on the next draw
    public void recycleBuffer() {
        // Also called on every size change and by cancelPopups. A null buffer makes the next draw
        // allocate a fresh bitmap and canvas.
        if (buffer != null) {
            buffer.recycle();
            buffer=null;
        }
    }

    /**
     * Does nothing when given the layout already shown. Otherwise it clears the old pressed key
     * and any queued repeat or long-press message before the swap, because those hold indices into
     * the old keys array. The new layout must be non-null, since its key list is read at once.
     */
    public void setKeyboard(KeyboardLayout keyboard) {
        if (keyboard != this.keyboard) {
            if (this.keyboard != null) {
                setPressedKey(NOT_A_KEY);
                cancelPendingMessages();
            }
            this.keyboard=keyboard;
            List<Key> keys=this.keyboard.getKeys();
            this.keys=keys.toArray(new Key[keys.size()]);
            requestLayout();

            // The buffer is checked against the new size on the next draw.
            layoutDirty=true;
            invalidateKeys();
            // Runs after keys is replaced, because it reads this.keys rather than the layout.
            computeAverageKeySize(keyboard);
        }
    }

    /**
     * Returns true, and repaints, only when the layout reports that its shift state changed.
     * Without a layout it returns false.
     */
    public boolean setShifted(boolean shiftState) {
        boolean shifted=false;
        if (keyboard != null) {
            if (keyboard.setShifted(shiftState)) {
                // The whole keyboard needs to be redrawn
                invalidateKeys();
                shifted=true;
            } else
                shifted=false;
        }

        return shifted;
    }

    /**
     * Returns the state of the shift key of the keyboard, if any.
     *
     * @return true if the keyboard is shifted, false otherwise or if there is no keyboard attached.
     */
    public boolean isShifted() {
        if (keyboard != null) {
            return keyboard.isShifted();
        }

        return false;
    }

    /**
     * Turns the Caps Lock state of the keyboard on or off and redraws the keys.
     *
     * @param modifier if true, the Caps Lock appears in the 'locked on' state.
     */
    public void setCapsLock(boolean modifier) {
        // Repaints every time, whether or not the lock state changed.
        if (keyboard != null) {
            keyboard.setModifierLocked(modifier);

            invalidateKeys();
        }
    }

    /**
     * redrawBuffer uses this to draw the key with code -1 as active while the lock is on.
     */
    public boolean isShiftLocked() {
        if (keyboard != null) {
            return keyboard.isModifierLocked();
        }

        return false;
    }

    /**
     * Enables or disables the key feedback popup that shows the pressed key above the finger.
     *
     * @param previewEnabled whether or not to enable the key feedback popup
     */
    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled=previewEnabled;
    }

    /**
     * Set the proximity correction feature on/off
     *
     * @param proximityCorrectionOn value
     */
    public void setProximityCorrectionEnabled(boolean proximityCorrectionOn) {
        proximityCorrectionEnabled=proximityCorrectionOn;
    }

    /**
     * Width is the widest row plus padding, capped at the size the parent offers whatever the spec
     * mode. Height is always the layout's total height plus padding, and with no layout the view
     * is just its padding.
     */
    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width=0;
        int height=0;

        if (keyboard == null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(),
                    getPaddingTop() + getPaddingBottom()
            );
        } else {
            width=keyboard.getMaxWidth() + getPaddingLeft() + getPaddingRight();
            int size=MeasureSpec.getSize(widthMeasureSpec);
            if (size < width)
                width=size;
            height=keyboard.getTotalHeight() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Compute the average key size (gap plus the smaller side of the key), scaled and squared.
     */
    private void computeAverageKeySize(KeyboardLayout layout) {
        // Summed over every key, then averaged, scaled and squared.
        int threshold=0;

        if (layout == null || keys == null) {
            return;
        }

        int count=0;
        Key[] keys=this.keys;
        for (Key key : keys) {
            // A key 100 wide and 150 high with gap 10 adds 110. If that is the average, 110 × 1.4
            // is 154 and the stored value is 154 squared, 23716.
            int width = key.gap + Math.min(key.width, key.height);
            threshold += width;
            count++;
        }

        // A negative sum or an empty key array leaves averageKeyArea as it was.
        if (threshold < 0 || count == 0)
            return;
        averageKeyArea=(int) (threshold * 1.4f / count);
        averageKeyArea=averageKeyArea * averageKeyArea;
    }

    @Override
    public void onClick(View v) {
        dismissPopup();
    }

    /**
     * The shifted label, trimmed, wins when shift is on and one exists. Otherwise the plain label
     * is returned untrimmed, or null for icon keys.
     */
    private String getKeyLabel(Key key, boolean isShifted) {
        String label;

        if (isShifted && key.shiftedLabel != null) {
            label=key.shiftedLabel.toString().trim();
        } else {
            if (key.label != null) {
                label=key.label.toString();
            } else {
                label=null;
            }
        }

        return label;
    }

    /**
     * Drops the bitmap so the next draw allocates one of the new size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recycleBuffer();
    }

    /**
     * Repaints the bitmap only when something was invalidated or it was freed, then copies it
     * whole to the view canvas.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (destroyed)
            return;
        super.onDraw(canvas);
        if (needsRedraw || buffer == null || layoutDirty) {
            redrawBuffer();
        }
        canvas.drawBitmap(buffer, 0, 0, null);
    }

    /**
     * Paints the dirty part of the bitmap. When the bitmap is missing or the layout changed, it
     * reallocates the bitmap if the size differs and widens the dirty area to the whole view. It
     * then clips to dirtyRect, fills the background and draws each key in that key's own
     * coordinates.
     */
    private void redrawBuffer() {
        Theme theme=AppData.getAppearance().getActiveTheme();

        if (buffer == null || layoutDirty) {
            if (buffer == null || buffer.getWidth() != getWidth() ||
                    buffer.getHeight() != getHeight()) {
                // Make sure our bitmap is at least 1x1
                int width=Math.max(1, getWidth());
                int height=Math.max(1, getHeight());
                // The old bitmap is recycled before the new one is allocated, so a resize never
                // holds two bitmaps.
                recycleBuffer();
                buffer=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bufferCanvas=new Canvas(buffer);
            }
            // invalidateKeys grows dirtyRect to the whole view and sets layoutDirty again, so
            // layoutDirty must be cleared after this call, not before.
            invalidateKeys();
            layoutDirty=false;
        }
        Canvas canvas=bufferCanvas;
        // REPLACE discards the previous pass's clip, so each pass draws only the current dirty
        // area.
        canvas.clipRect(dirtyRect, Region.Op.REPLACE);

        // Without a layout the bitmap keeps its old pixels and needsRedraw stays set, so every
        // draw tries again.
        if (keyboard == null)
            return;

        final boolean isPopupKeyboard=isPopupKeyboard();

        final Rect clipRegion=clipRect;
        final int kbdPaddingLeft=getPaddingLeft();
        final int kbdPaddingTop=getPaddingTop();
        final Key[] keys=this.keys;
        final Key invalidKey=highlightedKey;
        final boolean shiftState=isShifted();

        boolean drawSingleKey=false;
        // When redrawKey named a key and the clip lies inside that key's rectangle widened by one
        // pixel, the loop below skips all other keys. Key positions use key.y as the left edge and
        // key.row as the top.
        if (invalidKey != null && canvas.getClipBounds(clipRegion)) {
            if (invalidKey.y + kbdPaddingLeft - 1 <= clipRegion.left &&
                    invalidKey.row + kbdPaddingTop - 1 <= clipRegion.top &&
                    invalidKey.y + invalidKey.width + kbdPaddingLeft + 1 >= clipRegion.right &&
                    invalidKey.row + invalidKey.height + kbdPaddingTop + 1 >= clipRegion
                            .bottom) {
                drawSingleKey=true;
            }
        }

        // The popup keyboard clears to transparent, leaving the popup window's rounded background
        // visible around its keys.
        if (isPopupKeyboard) {
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        } else {
            canvas.drawColor(backgroundColor);
        }

        int keyCount=keys.length;
        final GradientDrawable keyBackground=this.keyBackground;
        final GradientDrawable keyBorder=this.keyBorder;
        final Paint labelPaint=this.labelPaint;
        final Paint hintPaint=this.hintPaint;
        // Orientation is judged from the screen size, not from the view size.
        final boolean portrait=getScreenHeight() > getScreenWidth();

        // Moves hints left by a quarter of the corner radius, for example 2 pixels for corner 8.
        float hintAdjustment=theme.getKeyCornerPx() / 4;

        // Half of the text size minus its descent, added to half the key height to place the label
        // baseline for all keys in this pass.
        float offsetY=(labelPaint.getTextSize() - labelPaint.descent()) / 2f;

        for (int i=0; i < keyCount; i++) {
            Key key=keys[i];

            if (drawSingleKey&&invalidKey!=key) {
                continue;
            }

            boolean isHintHolder=false;

            // On the main keyboard the key with code -3 is never drawn active.
            if (!isPopupKeyboard&&key.codes[0] == -3) {
                isHintHolder=true;
            }

            Paint drawPaint=null;
            Paint drawHintPaint=null;
            GradientDrawable drawBackground=null;
            GradientDrawable drawBorder=null;

            // A key is drawn active while its on flag is set. The key with code -1 is also drawn
            // active while the layout's modifier lock is on.
            boolean pressed=key.on&&!isHintHolder;
            boolean shiftedLock=isShiftLocked()&&key.codes[0]==-1;

            // Active special keys use activeKeyBackground with the icon or special paint, and
            // active ordinary keys use shiftKeyBackground with the alt paints; an active key gets
            // a border only on the popup keyboard. Idle special keys draw actionKeyBackground
            // inside modifierKeyBackground, and idle ordinary keys keyBackground inside keyBorder.
            if (pressed||shiftedLock) {
                if (isSpecialKey(key)) {
                    if (key.label == null) {
                        drawPaint=iconPaint;
                    } else {
                        drawPaint=specialPaint;
                    }

                    drawHintPaint=specialHintPaint;
                    drawBorder=isPopupKeyboard ? keyBorder:null;
                    drawBackground=activeKeyBackground;

                } else {
                    drawPaint=altLabelPaint;
                    drawHintPaint=altHintPaint;
                    drawBorder=isPopupKeyboard ? keyBorder:null;
                    drawBackground=shiftKeyBackground;
                }
            } else {
                if (isSpecialKey(key)) {
                    if (key.label == null) {
                        drawPaint=strokePaint;
                    } else {
                        drawPaint=functionPaint;
                    }

                    drawHintPaint=functionHintPaint;
                    drawBorder=modifierKeyBackground;
                    drawBackground=actionKeyBackground;
                } else {
                    drawPaint=labelPaint;
                    drawHintPaint=hintPaint;
                    drawBorder=keyBorder;
                    drawBackground=keyBackground;
                }
            }

            // applyKeyTextStyle sizes the paint from the label's length, and the size stays on the
            // shared paint until drawKey has drawn the label.
            String label=getKeyLabel(key, shiftState);
            applyKeyTextStyle(drawPaint, key, label);

            // Hints are drawn only on numeric layouts with long press and its character display
            // both enabled. The same settings are read for every key, so the result does not
            // change within a pass.
            boolean isNumericLayoutWithLongPressEnabled=getKeyboard().isNumericFlag()
                    &&AppData.getPopupKeys().
                    isLongPressEnabled()
                    &&AppData.getPopupKeys().
                    isLongPressCharsDisplayed();

            // drawKey works in key-local coordinates from (0, 0) to (width, height). The exact
            // reverse translation afterwards puts the next key back at the view origin.
            canvas.translate(key.y + kbdPaddingLeft, key.row + kbdPaddingTop);

            drawKey(canvas, key, label, isNumericLayoutWithLongPressEnabled,
                    drawBackground, drawBorder,
                    drawPaint, drawHintPaint,
                    previewTextSize,
                    iconSize,
                    theme.getKeyGapPx(),
                    theme.getKeyHighlightPx(),
                    offsetY,
                    hintAdjustment,
                    0f,
                    shiftState,
                    portrait
            );

            canvas.translate(-key.y - kbdPaddingLeft, -key.row - kbdPaddingTop);
        }

        // The single-key mode applies to one pass only.
        highlightedKey=null;

        // Overlay a dark rectangle to dim the keyboard
        if (miniKeyboardShowing) {
            // Drawn over the finished keys, so the whole keyboard dims while the mini keyboard is
            // showing.
            final Paint paint=new Paint();
            paint.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        needsRedraw=false;

        // Emptied so the next redrawKey starts its union from just its own key.
        dirtyRect.setEmpty();
    }

    /**
     * Sets the typeface and size on the paint the key will use. Popup keys are always bold, medium
     * size for labels longer than one character and large otherwise. On the main keyboard a
     * multi-character label uses previewTextSize, bold only on special keys, while a single
     * character or a missing label uses keyHeight with the user's bold and serif choices: with
     * keyHeight 75, "abc" gets 56 and "a" gets 75.
     */
    public void applyKeyTextStyle(final Paint paint, final Key key, final String label) {
        if (isPopupKeyboard()) {
            if (label != null && label.length() > 1) {
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(mediumTextSize);
            } else {
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(largeTextSize);
            }
        } else {
            if (label != null && label.length() > 1) {
                if (isSpecialKey(key)) {
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    paint.setTypeface(Typeface.DEFAULT);
                }
                paint.setTextSize(previewTextSize);
            } else {
                int style=AppData.getAppearance().isBoldKeys() ? Typeface.BOLD:Typeface.NORMAL;
                paint.setTypeface(Typeface.create(AppData.getAppearance().isSerifKeys()
                        ? Typeface.SERIF:Typeface.SANS_SERIF, style)
                );
                paint.setTextSize(keyHeight);
            }
        }
    }

    /**
     * Draws one key into a canvas already translated to the key's corner, using only its
     * arguments, so callers pass in all theme values. The background and optional border come
     * first, then one foreground chosen by the first case that matches: the code -1 path, the
     * label text, the coded icons and letters, and last the preview icon.
     */
    public static final void drawKey(
            final Canvas canvas,
            final Key key,
            final String label,
            final boolean isNumericLayoutWithLongPressEnabled,
            final GradientDrawable kbBackground,
            final GradientDrawable kbBorder,
            final Paint kbPaint,
            final Paint kbHintPaint,
            final int kbPreviewTextSize,
            final int kbIconSize,
            final int kbKeyGap,
            final int kbKeyHighlight,
            final float kbLabelOffsetY,
            final float kbHintAdjustment,
            final float kbHintOffsetY,
            final boolean isShift,
            final boolean portrait) {

        // With highlight 4 and gap 2 on a 100 by 150 key, the fill first spans 4 to 96 across and
        // 4 to 146 down, half a highlight inside the gap.
        if (kbKeyHighlight > 0) {
            int hlHalf=kbKeyHighlight / 2;
            kbBackground.setBounds(kbKeyGap + hlHalf, kbKeyGap + hlHalf,
                    key.width - kbKeyGap - hlHalf, key.height - kbKeyGap - hlHalf
            );
        } else {
            kbBackground.setBounds(kbKeyGap, kbKeyGap,
                    key.width - kbKeyGap, key.height - kbKeyGap
            );
        }

        // With a border, the fill is drawn, then the border over the gap box 2 to 98, then the
        // fill again at 6 to 94, leaving a ring of the border drawable as wide as the highlight.
        // Without a border or a highlight only the first fill is drawn.
        if (kbBorder != null && kbKeyHighlight > 0) {
            kbBorder.setBounds(kbKeyGap, kbKeyGap,
                    key.width - kbKeyGap, key.height - kbKeyGap
            );
            kbBackground.draw(canvas);

            kbBorder.draw(canvas);

            kbBackground.setBounds(kbKeyGap + kbKeyHighlight, kbKeyGap + kbKeyHighlight,
                    key.width - kbKeyGap - kbKeyHighlight, key.height - kbKeyGap - kbKeyHighlight
            );
            kbBackground.draw(canvas);
        } else {
            kbBackground.draw(canvas);
        }

        // For code -1 the triangle is filled when shift is on and outlined otherwise. Afterwards
        // the paint is left in STROKE style, whatever its style was before.
        if (key.codes[0] == -1) {
            if (isShift) {
                kbPaint.setStyle(Paint.Style.FILL);
            }
            Path path =
                    KeyIconShapes
                            .createTriangleIcon(kbIconSize, kbIconSize, key.width, key.height);
            canvas.drawPath(path, kbPaint);
            kbPaint.setStyle(Paint.Style.STROKE);
        } else if (label != null) {
            // The baseline sits at half the key height (integer division) plus the offset. On
            // numeric layouts with hints, keys with codes of zero or above other than 10 sit
            // lower, at height / 1.8 in portrait and / 1.9 in landscape: a 150 pixel key moves
            // from 75 to about 83.3 plus the offset.
            float labelAdjustment=isNumericLayoutWithLongPressEnabled &&
                    key.codes[0] >= 0 && key.codes[0] != 10 ?
                    portrait ? (float) (key.height / 1.8 + kbLabelOffsetY)
                            : (float) (key.height / 1.9 + kbLabelOffsetY)
                    : key.height / 2 + kbLabelOffsetY;
            canvas.drawText(label, key.width / 2, labelAdjustment, kbPaint);
            if (isNumericLayoutWithLongPressEnabled) {
                // Hints sit near the top right. Width 100, hint size 40.5 and adjustment 2 give x
                // 67, and height 150 gives baseline 40.5 + 12 = 52.5.
                int keyWidth = (int) (key.width * 0.90f - kbHintPaint.getTextSize() / 2
                        - kbHintAdjustment);
                float keyHeight = kbHintPaint.getTextSize() + (key.height * 0.08f) + kbHintOffsetY;
                // For code -7 the hint is the text after the first three characters of
                // getCurrentLocale, drawn only when that text is longer than three.
                if (key.codes[0] == -7){
                    if (ServiceLocator.getInstance().getDataService() != null) {
                        int keyWidthLeft = (int) (key.width * 0.85f - kbHintPaint.getTextSize() / 2);
                        String popupChars = ServiceLocator.getInstance().getDataService().getCurrentLocale();
                        if (popupChars != null && popupChars.length() > 3)
                            canvas.drawText(popupChars.substring(3), keyWidthLeft, keyHeight, kbHintPaint);
                    }
				}else if (key.popupCharacters != null && key.popupCharacters.length() > 0) {
                    canvas.drawText(Character.valueOf((key.popupCharacters.charAt(0))).toString(),
                            keyWidth, keyHeight, kbHintPaint
                    );
					// Keys labelled with a period or a comma also show their second popup
					// character near the left edge, so such keys need at least two popup
					// characters.
					if(label.charAt(0) == '.' || label.charAt(0) == ','){
						int keyWidthLeft2 = (int) (key.width * 0.1f + kbHintPaint.getTextSize()/2 + kbHintAdjustment);
						canvas.drawText(Character.valueOf((key.popupCharacters.charAt(1))).toString(),
								keyWidthLeft2, keyHeight, kbHintPaint
						);
					}
                }
            }
        } else if (key.codes[0] == -3) {
            // Keys without a label are matched by code to a drawn shape. Code -99 passes 1.5 times
            // the icon size as its second size argument.
            Path path=
                    KeyIconShapes.createShiftIcon(kbIconSize, kbIconSize, key.width, key.height);
            canvas.drawPath(path, kbPaint);
        } else if (key.codes[0] == -4) {
            Path path =
                    KeyIconShapes.createLeftArrowIcon(kbIconSize, kbIconSize, key.width, key.height);
            canvas.drawPath(path, kbPaint);
        } else if (key.codes[0] == 10) {
            Path path  =
                    KeyIconShapes.createArrowIcon(kbIconSize, kbIconSize, key.width, key.height);
            canvas.drawPath(path, kbPaint);
        } else if (key.codes[0] == -99) {
            KeyIconShapes
                    .drawLanguageIcon(canvas, kbPaint, kbIconSize, (int) (kbIconSize * 1.5f),
                            key.width, key.height
                    );
        } else if (key.codes[0] == -100) {
            KeyIconShapes.
                    drawSunIcon(canvas, kbPaint, kbIconSize, kbIconSize, key.width, key.height);
        } else if (key.codes[0] == -101) {
            Path path =
                    KeyIconShapes
                            .createSmallUpTriangleIcon(kbIconSize, kbIconSize, key.width, key.height);
            canvas.drawPath(path, kbPaint);
        } else if (key.codes[0] == -102) {
            Path path =
                    KeyIconShapes
                            .createSmallDownTriangleIcon(kbIconSize, kbIconSize, key.width, key.height);
            canvas.drawPath(path, kbPaint);
        } else if (key.codes[0] == -103) {
            Path path =
                    KeyIconShapes
                            .createSmallLeftTriangleIcon(kbIconSize, kbIconSize, key.width, key.height);
            canvas.drawPath(path, kbPaint);
        } else if (key.codes[0] == -104) {
            Path path =
                    KeyIconShapes
                            .createSmallRightTriangleIcon(kbIconSize, kbIconSize, key.width, key.height);
            canvas.drawPath(path, kbPaint);
        } else if (key.codes[0] == -200) {
            // Codes -200 to -203 draw one letter with its baseline at exactly mid-height, without
            // the label offset.
            canvas.drawText("C", key.width / 2, key.height / 2, kbPaint);
        } else if (key.codes[0] == -201) {
            canvas.drawText("P", key.width / 2, key.height / 2, kbPaint);
        } else if (key.codes[0] == -202) {
            canvas.drawText("S", key.width / 2, key.height / 2, kbPaint);
        } else if (key.codes[0] == -203) {
            canvas.drawText("U", key.width / 2, key.height / 2, kbPaint);
        } else if (key.previewIcon != null) {
            // The icon is centred at its intrinsic size: a 48 by 48 icon on a 100 by 150 key is
            // drawn at (26, 51).
            int dwd=key.previewIcon.getIntrinsicWidth();
            int dhe=key.previewIcon.getIntrinsicHeight();

            int dx=(key.width - dwd) / 2;
            int dy=(key.height - dhe) / 2;

            canvas.translate(dx, dy);

            key.previewIcon.setBounds(0, 0, dwd, dhe);
            key.previewIcon.draw(canvas);

            canvas.translate(-dx, -dy);
        }
    }

    /**
     * Special keys get the function paints and action backgrounds, bold multi-character labels,
     * and half the key gap in the preview.
     */
    private boolean isSpecialKey(Key key) {
        return key.codes[0] < 0 || key.codes[0] == 10;
    }

    /**
     * Maps a point, measured from inside the padding, to a key index. The first pass returns the
     * first key whose rectangle contains the point, edges included, so on a shared edge the
     * earlier key in the array wins.
     */
    private int getKeyAt(int x, int y) {
        int index;

        if (keys == null) {
            return NOT_A_KEY;
        }

        index=0;
        for (Key key : keys) {
            if (key.y <= x && key.row <= y
                    && key.width + key.y >= x && key.height + key.row >= y) {
                return index;
            }
            index++;
        }

        // Fall back to the nearest key in the same row, then in the same column
        index=0;
        // Second pass: the first key in the same row band that starts right of the point, for a
        // touch in a gap or before a row's first key.
        for (Key key : keys) {
            if (key.y > x && key.row <= y
                    && key.height + key.row >= y) {
                return index;
            }
            index++;
        }

        // Third pass, scanning from the end: the last key in array order that ends left of the
        // point within the row band, for a touch past the end of a row.
        for (int i=keys.length - 1; i >= 0; i--) {
            Key key=keys[i];
            if (key.width + key.y < x && key.row <= y && key.height + key.row >= y) {
                return i;
            }
        }

        // Last pass ignores the bottom edge: the last key whose horizontal span holds x and whose
        // top is at or above y, so a touch below all rows still maps to a key in that column.
        for (int i=keys.length - 1; i >= 0; i--) {
            Key key=keys[i];
            if (key.y <= x && key.row <= y && key.width + key.y >= x) {
                return i;
            }
        }

        return NOT_A_KEY;
    }

    /**
     * Measured once and then reused, so popups are placed from the position the view had on first
     * use.
     */
    private void ensureWindowLocation() {
        if (windowLocation == null) {
            windowLocation=new int[2];
            getLocationInWindow(windowLocation);
        }
    }

    /**
     * Marks the whole view dirty and forces a full bitmap pass on the next draw. The null check
     * covers calls made after destroy has cleared dirtyRect.
     */
    public void invalidateKeys() {
        if (dirtyRect != null) {
            dirtyRect.union(0, 0, getWidth(), getHeight());
        }
        needsRedraw=true;
        layoutDirty=true;
        invalidate();
    }

    /**
     * Repaints one key into the bitmap at once, then invalidates only that key's rectangle on
     * screen. An out-of-range index, NOT_A_KEY included, does nothing.
     */
    public void redrawKey(int index) {
        if (keys == null || index < 0 || index >= keys.length) {
            return;
        }
        Key key=keys[index];
        // Setting highlightedKey before redrawBuffer lets the pass skip other keys when the dirty
        // area is just this key; if layoutDirty is set, the whole view is repainted anyway.
        highlightedKey=key;
        dirtyRect.union(key.y + getPaddingLeft(),
                key.row + getPaddingTop(),
                key.y + key.width + getPaddingLeft(),
                key.row + key.height + getPaddingTop()
        );
        redrawBuffer();

        // Invalidate exact coordinates of key only
        invalidate(key.y + getPaddingLeft(), key.row + getPaddingTop(),
                key.y + key.width + getPaddingLeft(),
                key.row + key.height + getPaddingTop()
        );
    }

    /**
     * The view's id alone selects popup mode. Styling, previews, the background fill and release
     * handling all branch on it.
     */
    private boolean isPopupKeyboard() {
        return getId() == R.id.popup_kbd;
    }

    /**
     * Opens the mini keyboard for the key at this index, with poppedUp as the long-press flag that
     * uppercases the popup characters, and clears the pressed highlight on success. Returns false
     * when no mini layout is set, the index is out of range, or the key has nothing to show.
     */
    boolean onKeyPressed(int key, boolean poppedUp) {
        boolean popped=false;

        if (miniKeyboardLayoutId != 0) {
            if (key >= 0 && key < keys.length) {
                if (popped=showPopupKeys(keys[key], poppedUp)) {
                    setPressedKey(NOT_A_KEY);
                }
            }
        }

        return popped;
    }

    /**
     * Moves the pressed highlight and drives the preview. Nothing happens unless this view enabled
     * the shared handler, so mini keyboards are highlighted through updatePressedKey.
     */
    private void setPressedKey(int key) {
        int oldKey=pressedKeyIndex;
        pressedKeyIndex=key;

        if (handlerEnabled && handler != null) {
            cancelMessage(1);
            // Release the old key and press the new key
            if (oldKey != pressedKeyIndex) {
                if (oldKey != NOT_A_KEY && keys.length > oldKey) {
                    // The old key gets toggleWithSticky(true) only when no new key replaces it,
                    // that is on a full release.
                    keys[oldKey].toggleWithSticky(pressedKeyIndex != NOT_A_KEY ? false:true);
                    redrawKey(oldKey);
                }
                if (pressedKeyIndex != NOT_A_KEY && keys.length > pressedKeyIndex) {
                    keys[pressedKeyIndex].toggle();
                    redrawKey(pressedKeyIndex);
                }

                // On release, message 2 is queued after 100 ms if the preview is showing. On a new
                // press, message 2 is sent at once if the preview is showing, then a preview opens
                // unless the code is -99 or lower or equals 32; the shifted code is used when
                // shifted.
                if (previewEnabled && previewPopup != null) {
                    if (key == NOT_A_KEY) {
                        if (previewPopup.isShowing()) {
                            handler.sendMessageDelayed(handler.obtainMessage(2), 100);
                        }
                    } else if (key < keys.length) {
                        Key preview=keys[key];
                        int code;
                        if (isShifted() && preview.shiftedCodes != null) {
                            code=preview.shiftedCodes[0];
                        } else {
                            code=preview.codes[0];
                        }

                        if (previewPopup.isShowing()) {
                            handler.sendMessage(handler.obtainMessage(2));
                        }
                        if (code > -99 && code != 32) {
                            showPreview(preview);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the key into previewText, measures it at rowHeight and shows it above the key, clamped
     * to the screen.
     */
    private void showPreview(Key key) {
        Theme theme=AppData.getAppearance().getActiveTheme();

        boolean isPopped=isShifted();
        // A queued message 2 is dropped and any showing preview is closed before the new one
        // opens.
        cancelMessage(2);

        if (previewPopup.isShowing()) {
            previewPopup.dismiss();
        }

        if (isShifted() && key.shiftedCodes != null) {
            previewText.setKeyCode(key.shiftedCodes[0]);
        } else {
            previewText.setKeyCode(key.codes[0]);
        }

        // This bolds the shared altLabelPaint, which redrawBuffer also uses. applyKeyTextStyle
        // resets its typeface before each key is drawn.
        Paint paint=altLabelPaint;
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        previewText.setTextPaint(paint);
        previewText.setIconPaint(iconPaint);

        // Preview icons are 1.1 times iconSize, 69 for iconSize 63.
        int keWidth=(int) (iconSize * 1.1f);
        previewText.setIconSize(keWidth);

        if (key.previewIcon != null) {
            previewText.setText(null);
        } else if (key.label != null) {
            previewText.setText(getKeyLabel(key, isPopped));
            previewText.setTypeface(Typeface.DEFAULT_BOLD);

            // Multi-character previews use three quarters of the large size, 61 for largeTextSize
            // 82.
            if (key.label.length() > 1) {
                previewText.setTextSize((int) (largeTextSize * 0.75f));
            } else {
                previewText.setTextSize(largeTextSize);
            }
        } else {
            previewText.setText(null);
        }

        previewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY)
        );

        int gap;
        if (!isSpecialKey(key)) {
            gap=keyGap;
        } else {
            gap=keyGap / 2;
        }

        // Example: a key at x 200, row 300 and width 100, with keyGap 11, edgeOffset 6, theme gap
        // 2, rowHeight 165 and baseKeyHeight 75. The x offset is 200 - 6 - 11 + 2 = 185, the y
        // offset 300 - 240 + 2 = 62, and the window is 119 by 173, before the window location is
        // added.
        int popupWidth=key.width + gap;
        int popupOffsetX=key.y - edgeOffset - gap + theme.getKeyGapPx();
        int popupOffsetY=key.row - (rowHeight + baseKeyHeight) + theme.getKeyGapPx();

        previewText.setMinimumHeight(rowHeight);
        previewText.setMinimumWidth(popupWidth);

        ensureWindowLocation();

        int x=popupOffsetX + windowLocation[0];
        int y=popupOffsetY + windowLocation[1];

        int w=popupWidth + edgeOffset * 2 - theme.getKeyGapPx() * 2;
        int h=rowHeight + edgeOffset * 2 - theme.getKeyGapPx() * 2;

        int sw=getScreenWidth();

        // A popup that reaches the screen's right edge moves left by only twice edgeOffset, and
        // one starting left of edgeOffset is pinned to it.
        if (x + w >= sw) {
            x-=edgeOffset * 2;
        } else if (x < edgeOffset) {
            x=edgeOffset;
        }

        previewPopup.setWidth(w);
        previewPopup.setHeight(h);

        try {
            previewPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        } catch (Throwable t) {
            // If showing throws, a fresh window replaces the preview popup for later keys; this
            // key gets no preview.
            previewPopup=new PopupWindow(getContext());
            previewPopup.setContentView(previewText);
            previewPopup.setTouchable(false);
            previewPopup.setBackgroundDrawable(popupBackground);
        }
    }

    /**
     * Builds and shows the mini keyboard above popupKey. Keys without popup characters return
     * false, except the key with code -7, which is filled from the data service's locale list.
     * Returns true whenever the popup window exists, even if showing it throws.
     */
    protected boolean showPopupKeys(Key popupKey, boolean longPress) {

        boolean injected=popupKey.codes[0] == -7;

        if (popupKey.popupCharacters == null && !injected) {
            return false;
        }

        createMiniKeyboard(popupKey, longPress, injected);

        if (popupWindow != null) {
            // keyListener must be set: the listener is sent onRelease(0) before the popup opens.
            keyListener.onRelease(0);

            if (windowLocation == null) {
                windowLocation=new int[2];
                getLocationInWindow(windowLocation);
            }

            popupWindow.setContentView(miniKeyboard);
            // The edgeOffset padding on each side is why the window height and width below each
            // add twice edgeOffset.
            miniKeyboard.setPadding(edgeOffset, edgeOffset, edgeOffset, edgeOffset);

            // With rowHeight 165 and edgeOffset 6 the window is 177 high.
            int rowMeasureHeight=rowHeight + edgeOffset * 2;
            popupWindow.setHeight(rowMeasureHeight);

            int popupWidth=getPopupWidth(injected) + edgeOffset * 2;
            popupWindow.setWidth(popupWidth);

            // x starts half a key gap left of the key, and y lifts the popup by rowHeight plus
            // baseKeyHeight. Both are view coordinates until the window location is added.
            miniKeyboardX=popupKey.y - edgeOffset - keyGap / 2;
            miniKeyboardY=popupKey.row - (rowHeight + baseKeyHeight);

            ensureWindowLocation();

            miniKeyboardX+=windowLocation[0];
            miniKeyboardY+=windowLocation[1];

            int screenWidth=getScreenWidth();

            // From the right half of the screen the popup extends leftwards by all columns but
            // one. Four columns of 120 shift it 360 left, which brings the reversed default
            // character, the last one, over the touched key.
            if (popupKey.y >= screenWidth / 2) {
                miniKeyboardX-=getPopupShift();
            }

            // A popup that reaches the right edge moves left by twice edgeOffset, and one left of
            // edgeOffset is pinned to it.
            if (miniKeyboardX + popupWindow.getWidth() >= screenWidth) {
                miniKeyboardX-=edgeOffset * 2;
            } else if (miniKeyboardX < edgeOffset) {
                miniKeyboardX=edgeOffset;
            }

            try {
                popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, miniKeyboardX, miniKeyboardY);
                // The dim flag and the mini keyboard's shift state are set only after the window
                // has shown.
                miniKeyboardShowing=true;
                miniKeyboard.setShifted(isShifted());

            } catch (Throwable t) {
                // On failure a new window replaces the old one and updateLayoutMetrics restyles
                // it, but the mini keyboard stays hidden for this press.
                popupWindow=new PopupWindow(getContext());
                popupWindow.setClippingEnabled(false);
                popupWindow.setContentView(miniKeyboard);
                updateLayoutMetrics();
            }

            // Repaints so that the dimming overlay appears.
            invalidateKeys();

            return true;
        }

        return false;
    }

    /**
     * Total mini keyboard width, the key count times the layout's key width: 6 keys of 118 give
     * 708.
     */
    private int getPopupWidth(boolean injected) {
        int columns=miniKeyboard.getKeyboard().getKeys().size();
        return injected ? columns * miniKeyboard.getKeyboard().getKeyWidth() * 1 :
                columns * miniKeyboard.getKeyboard().getKeyWidth();
    }

    // Shift applied to popups opened from keys on the right half of the screen
    private int getPopupShift() {
        // Shift applied to popups from keys on the right half of the screen. One column gives no
        // shift, and n columns give (n - 1) key widths.
        int columns=miniKeyboard.getKeyboard().getKeys().size();
        return columns > 1 ? (columns - 1) * miniKeyboard.getKeyboard().getKeyWidth() : 0;
    }

    /**
     * Inflates a fresh mini keyboard on every call. It is wired to this view through an
     * ActionForwarder and configured without a handler, popups or preview, then given a one-row
     * layout and measured at the popup size.
     */
    private void createMiniKeyboard(Key popupKey, boolean longPress, boolean injected) {
        List<String> suggestions=null;

        LayoutInflater inflater=(LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ActionForwarder miniListener=new ActionForwarder(this);
        miniKeyboard=(CustomKeyboardView) inflater.inflate(miniKeyboardLayoutId, null);
        miniKeyboard.configure(false, false, false, miniListener);

        KeyboardLayout miniKeyboardLayout;
        int defaultCodeIndex=0;
        int rowHeightPx = rowHeight;

        if (injected) {
            if (ServiceLocator.getInstance().getDataService() != null) {
                suggestions=ServiceLocator.getInstance().getDataService().getAvailableLocales();
            }
            // Locale keys are 1.5 tenths of the screen wide, or 9.9 / (n + 3) tenths when there
            // are more than three. Six locales give 1.1, so 118 pixels each on a 1080 screen and
            // 708 in all.
            float multiplier = 1.5f;
            if(suggestions!=null&&suggestions.size()>3){
                multiplier = (float)9.9/(suggestions.size()+3);
            }
            miniKeyboardLayout=new KeyboardLayout(getContext(), miniKeyboardLayoutId, suggestions,
                    -1,
                    getPaddingLeft()+getPaddingRight(),
                    rowHeightPx,
                    (int)(multiplier*getScreenWidth()/10f)
					);
        } else {
            String popupChars=popupKey.popupCharacters.toString();

            // A long press puts the popup characters in upper case.
            if (longPress) {
                popupChars=popupChars.toString().toUpperCase();
            }

            // Outside numeric layouts, the key's other-case single character is put first.
            // Unshifted, label a with shiftedLabel A and popup characters xyz gives Axyz; when
            // shifted, the plain label is prepended instead.
            if (!keyboard.isNumericFlag()) {
                if (!isShifted()) {
                    if (popupKey.shiftedLabel != null && popupKey.shiftedLabel.length() == 1) {
                        popupChars=popupKey.shiftedLabel + popupChars;
                    }
                } else {
                    if (popupKey.label != null && popupKey.label.length() == 1) {
                        popupChars=popupKey.label + popupChars;
                    }
                }
            }

            // Reverse popupCharacters if the key is near the right edge since the first added key
            // appears on the right edge in this case, and add the default key to the 'end'.
            if (isOnRightSide(popupKey)) {
                // Axyz becomes zyxA, and defaultCodeIndex 3 selects A, which getPopupShift then
                // places nearest the touched key.
                popupChars=new StringBuffer(popupChars).reverse().toString();
                defaultCodeIndex=popupChars.length() - 1;
            }

            // Popup character keys are a ninth of the screen wide, 120 pixels on a 1080 screen.
            miniKeyboardLayout=new KeyboardLayout(getContext(), miniKeyboardLayoutId, popupChars,
                    -1,
                    getPaddingLeft()+getPaddingRight(),
                    rowHeightPx,
                    getScreenWidth()/9
					);

        }

        miniKeyboard.setKeyboard(miniKeyboardLayout);
        // The default character is highlighted before the finger moves, the first character unless
        // the list was reversed.
        miniKeyboard.updatePressedKey(defaultCodeIndex);

        // Measured with the same width and row height that showPopupKeys gives the window.
        miniKeyboard.measure(MeasureSpec.makeMeasureSpec(getPopupWidth(injected),
                MeasureSpec.EXACTLY
        ),
                MeasureSpec.makeMeasureSpec(rowHeightPx, MeasureSpec.EXACTLY)
        );
    }

    /**
     * Compares the key's left edge within the view with half the screen width.
     */
    private boolean isOnRightSide(Key popupKey) {
        return popupKey.y >= getScreenWidth() / 2;
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Closes the mini keyboard if it is showing, frees its bitmap, drops the view, clears the dim
     * flag and repaints. A popup that is not showing is left as it is.
     */
    final void dismissPopup() {
        if (popupWindow == null) {
            return;
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();

            if (miniKeyboard != null) {
                miniKeyboard.recycleBuffer();
                miniKeyboard=null;
            }

            miniKeyboardShowing=false;

            invalidateKeys();
        }
    }

    /**
     * Handles every event and always returns true. While the mini keyboard shows, moves and lifts
     * are rewritten into its coordinates and forwarded. Otherwise a lift or a lost pointer fires
     * the touched key, and a press or an added pointer fires the earlier key, presses the new one
     * and schedules repeat or long press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        int pointerCount=me.getPointerCount();
        int action=me.getActionMasked();

        if (miniKeyboardShowing && action != MotionEvent.ACTION_CANCEL) {

            // x is clamped into the mini keyboard's width and y fixed at 10 so the point lands in
            // its single row. touchedKey is cleared first because the mini keyboard shares it and
            // sets it from the lift point.
            if (action == MotionEvent.ACTION_UP) {
                int miniX=(int) (me.getX() - miniKeyboardX);

                if (miniX < 0) {
                    miniX=0;
                }

                if (miniX > miniKeyboard.getWidth()) {
                    miniX=miniKeyboard.getWidth() - 1;
                }

                me.setLocation(miniX, 10);
                touchedKey=NOT_A_KEY;
                miniKeyboard.onTouchEvent(me);
            }

            if (action == MotionEvent.ACTION_MOVE) {
                // A move is relabelled ACTION_MASK, which the first branch below turns into
                // highlighting the key under the pointer, so sliding across the mini keyboard
                // moves its highlight.
                me.setAction(MotionEvent.ACTION_MASK);
                int miniX=(int) (me.getX() - miniKeyboardX);

                if (miniX < 0) {
                    miniX=0;
                }

                if (miniX > miniKeyboard.getWidth()) {
                    miniX=miniKeyboard.getWidth() - 1;
                }

                me.setLocation(miniX, 10);
                miniKeyboard.onTouchEvent(me);
            }

            // Every event except cancel stops here while the popup shows, so no key of this
            // keyboard fires underneath it.
            return true;
        }

        // Forwarded moves arrive here. updatePressedKey reads keys[touchKey] directly, so the
        // point must hit a key.
        if (action == MotionEvent.ACTION_MASK) {
            int touchKey=getKeyAt((int) me.getX(0) - getPaddingLeft(),
                    (int) me.getY(0) - getPaddingTop()
            );
            updatePressedKey(touchKey);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dismissPopup();
            setPressedKey(NOT_A_KEY);
            cancelPendingMessages();
            lastTouchTime=0;
            touchedKey=NOT_A_KEY;
        } else if (action == MotionEvent.ACTION_UP || pointerCount < previousPointerCount) {
            lastTouchTime=0;
            dismissPopup();
            setPressedKey(NOT_A_KEY);
            cancelPendingMessages();
            int index=me.getActionIndex();
            int x=(int) me.getX(index) - getPaddingLeft();
            int y=(int) me.getY(index) - getPaddingTop();

            int touchKey=getKeyAt(x, y);

            if (pointerCount == 1) {
                if (isPopupKeyboard()) {
                    touchedKey=touchKey;
                }

                releaseKey(false);
            }
        } else if (action == MotionEvent.ACTION_DOWN || pointerCount > previousPointerCount) {
            // A press, or any event with more pointers than before, counts as a new touch.
            // releaseKey runs first, so the key held by an earlier finger fires as soon as the
            // next finger lands.
            int index=me.getActionIndex();
            int x=(int) me.getX(index) - getPaddingLeft();
            int y=(int) me.getY(index) - getPaddingTop();
            int touchDownKey=getKeyAt(x, y);

            releaseKey(false);

            touchedKey=touchDownKey;

            if (touchedKey >= 0) {
                fireKeyDown(touchedKey);
                setPressedKey(touchedKey);
                cancelMessage(MSG_REPEAT);
                cancelMessage(MSG_LONGPRESS);

                if (handlerEnabled && handler != null) {
                    // Repeatable keys queue a repeat after 500 ms. Otherwise, with long press on,
                    // a long-press message is queued after the configured delay, with arg2 set to
                    // 1 when the main keyboard is shifted.
                    if (keys[touchedKey].repeatable) {
                        Message msg_repeat=handler.obtainMessage(MSG_REPEAT);
                        msg_repeat.arg1=touchedKey;
                        handler.sendMessageDelayed(msg_repeat, 500);
                    } else if (AppData.getPopupKeys().isLongPressEnabled()) {
                        // schedule showing the mini keyboard
                        Message msg_longpress=handler.obtainMessage(MSG_LONGPRESS);
                        msg_longpress.arg1=touchedKey;
                        msg_longpress.arg2=getKeyboard().isMainKeyboardFlag()&&isShifted() ? 1:0;
                        handler.sendMessageDelayed(msg_longpress, AppData.getPopupKeys().getLongPressDelayMs());
                    }
                }
            }
        }

        // Stored after handling, so the next event is compared with this one. A plain move with an
        // unchanged pointer count matches no branch above.
        previousPointerCount=pointerCount;

        return true;
    }

    /**
     * Highlights touchKey and releases the old key without the handler check that setPressedKey
     * makes. When touchKey differs from the current key it must be a valid index.
     */
    private void updatePressedKey(int touchKey) {
        int oldTouchKey=pressedKeyIndex;
        pressedKeyIndex=touchKey;

        if (oldTouchKey != pressedKeyIndex) {
            if (oldTouchKey != NOT_A_KEY && keys.length > oldTouchKey) {
                keys[oldTouchKey].toggleWithSticky(pressedKeyIndex != NOT_A_KEY ? false:true);
                redrawKey(oldTouchKey);
            }

            Key mini=keys[touchKey];
            mini.toggle();
            redrawKey(touchKey);
        }
    }

    /**
     * Fires the key-up for touchedKey, repaints that key and clears touchedKey. It does nothing
     * when no key is held.
     */
    private void releaseKey(boolean previous) {
        int oldTouchKey=touchedKey;

        if (oldTouchKey != NOT_A_KEY) {
            fireKeyUp(oldTouchKey);
            redrawKey(oldTouchKey);
            touchedKey=NOT_A_KEY;
        }
    }

    /**
     * Sends the key's code through onKey, or its label through onText when getKeyCode returns
     * 999999 for a multi-character label; a code of 0 sends nothing. Nothing is sent without a
     * listener or for an out-of-range index.
     */
    final void fireKeyUp(int key) {
        if (keyListener == null) {
            return;
        }

        if (key < 0 || key >= keys.length) {
            return;
        }

        Key registered=keys[key];
        int code=getKeyCode(registered);

        // Multi-character labels are sent as text
        if (code == 999999) {
            if (keyboard.isShifted() && registered.shiftedLabel != null) {
                keyListener.onText(registered.shiftedLabel);
            } else {
                keyListener.onText(registered.label);
            }

        } else if (code != 0) {
            keyListener.onKey(code, null);
        }
    }

    /**
     * Reports the same code as fireKeyUp through onPress, including 999999 for multi-character
     * labels; a code of 0 is not reported.
     */
    private void fireKeyDown(int key) {
        if (keyListener == null) {
            return;
        }

        if (key < 0 || key >= keys.length) {
            return;
        }

        Key mini=keys[key];
        int code=getKeyCode(mini);

        if (code != 0) {
            keyListener.onPress(code);
        }
    }

    /**
     * Takes the first shifted code when shifted and present, otherwise the first code. A zero code
     * falls back to a one-character label's char value, so label a gives 97, and a longer label
     * gives 999999, which fireKeyUp turns into text.
     */
    private int getKeyCode(Key key) {
        int code;

        if (isShifted() && key.shiftedCodes != null) {
            code=key.shiftedCodes[0];
        } else {
            code=key.codes[0];
        }

        if (code == 0) {
            if (keyboard.isShifted() && key.shiftedLabel != null && key.shiftedLabel.length() == 1) {
                code=key.shiftedLabel.charAt(0);
            } else if (key.label != null && key.label.length() == 1) {
                code=key.label.charAt(0);
            } else if (key.label != null && key.label.length() > 1) {
                code=999999;
            }
        }
        return code;
    }

    /**
     * Closes both popups, drops queued messages and frees the bitmap and its canvas, so the next
     * draw reallocates both. Does nothing after destroy.
     */
    public void cancelPopups() {
        if (destroyed) {
            return;
        }

        if (previewPopup != null && previewPopup.isShowing()) {
            previewPopup.dismiss();
        }
        cancelPendingMessages();
        dismissPopup();
        recycleBuffer();

        if (bufferCanvas != null) {
            bufferCanvas=null;
        }
    }

    /**
     * Removes the repeat and long-press messages and message 1; a queued message 2 is left in
     * place.
     */
    private void cancelPendingMessages() {
        if (handlerEnabled && handler != null) {
            handler.removeMessages(MSG_REPEAT);
            handler.removeMessages(MSG_LONGPRESS);
            handler.removeMessages(1);
        }
    }

    private void cancelMessage(int msg) {
        if (handlerEnabled && handler != null) {
            handler.removeMessages(msg);
        }
    }

    /**
     * Leaving the window closes popups and frees the bitmap, so nothing stays queued or shown for
     * a detached view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelPopups();
    }

    /**
     * Closes the mini keyboard and returns whether it was showing. It reads popupWindow directly,
     * so the view must have been configured withPopup.
     */
    public boolean dismissMiniKeyboard() {
        boolean showing=false;

        if (popupWindow.isShowing()) {
            dismissPopup();
            showing=true;
        }

        return showing;
    }

    /**
     * The popup keyboard never shows previews, whatever is passed.
     */
    public void setShowPreview(boolean showPreview) {
        previewEnabled=isPopupKeyboard() ? false:showPreview;
    }

    private void setKeyActionListener(KeyActionListener listener) {
        this.keyListener=listener;
    }

    public KeyboardLayout getKeyboard() {
        return keyboard;
    }

}
