/*
 * Full-screen theme editor that shows a two-tab editing panel of colour swatches, sliders and a
 * colour picker above a live keyboard and suggestion bar, which take the lower 40% of the screen.
 * onCreate must first derive every size from the display, then create the swatches, picker and
 * sliders, then build the preview views, and only then call createLayout to place them.
 * refreshPreview gathers all twelve swatch colours and four slider values into a Theme, stores it
 * as the designer theme in AppData, then reapplies colours and sizes to the preview. onPause
 * stores that theme again and commits the appearance settings to shared preferences.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.peltatix.fuzzy.QwertyNeighbors;
import com.peltatix.fuzzy.Suggestion;
import com.peltatix.magickeyboardfree.CustomKeyboardView;
import com.peltatix.magickeyboardfree.KeyboardLayout;
import com.peltatix.magickeyboardfree.R;
import com.peltatix.magickeyboardfree.SuggestionsView;
import com.peltatix.magickeyboardfree.Theme;
import com.peltatix.magickeyboardfree.drawable.KeyBackgroundDrawable;
import com.peltatix.magickeyboardfree.model.AppData;

import java.util.ArrayList;
import java.util.List;

public class ThemeDesignerActivity extends Activity {

    /**
     * Static layout params: the first lets a child share leftover space by weight, the second
     * makes a full-width row sized to its content.
     */
    static final LinearLayout.LayoutParams weightedParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
    static final LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Static top-to-bottom fills shared by every instance; the constructor gives each a 4px corner
     * radius, and the light and white ones use the same colour at both ends, so they draw flat.
     */
    public static final GradientDrawable darkGradient =
            new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF333333, 0xFF000000});
    public static final GradientDrawable lightGradient =
            new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFEEEEEE, 0xFFEEEEEE});
    public static final GradientDrawable greyGradient =
            new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF666666, 0xFF333333});
    public static final GradientDrawable whiteGradient =
            new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFEEEEEE, 0xFFEEEEEE});

    /**
     * The key swatches draw each part of a key from these. The part a swatch edits uses the
     * "Selected" variant, in the selection frame's light green; a swatch edits one part at a time.
     */
    public static final GradientDrawable keyBackgroundDrawable = greyGradient;
    /**
     * keyHighlightDrawable is the darkGradient object itself, just as keyBackgroundDrawable is
     * greyGradient, so any change to one name shows through the other.
     */
    public static final GradientDrawable keyHighlightDrawable = darkGradient;
    public static final GradientDrawable keyBackgroundDrawableSelected =
            new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFCCFF88, 0xFF668844});
    /**
     * The same object as keyBackgroundDrawableSelected, so a selected background and a selected
     * highlight always draw alike.
     */
    public static final GradientDrawable keyHighlightDrawableSelected = keyBackgroundDrawableSelected;

    public static final Paint labelPaint = new Paint();
    public static final Paint symbolPaint = new Paint();
    public static final Paint labelPaintSelected = new Paint();
    /**
     * The same Paint as labelPaintSelected, so the green the constructor sets there also colours
     * selected symbols.
     */
    public static final Paint symbolPaintSelected = labelPaintSelected;

    /**
     * Stroke-only paints: the dark pair draws in 0x666666 and the light pair in 0xEEEEEE, both
     * configured in the constructor.
     */
    public static final Paint darkPaint = new Paint();
    public static final Paint darkOutlinePaint = new Paint();
    public static final Paint lightPaint = new Paint();
    public static final Paint lightOutlinePaint = new Paint();

    ThemeSliderRow highlightSlider;
    ThemeSliderRow gradientSlider;

    private SuggestionsView suggestionsView;
    CustomKeyboardView keyboardView;
    KeyboardLayout keyboard;

    /**
     * Pixel sizes derived in onCreate from the display metrics; see the worked example there.
     */
    int screenWidth;
    int screenHeight;

    private int pickerWidth;

    int labelWidth;
    int padding;

    private int tabHeight;

    int pickerHeight;
    private int keyboardHeight;

    /**
     * Key swatches: styles 1 to 4 edit background, background gradient, edge and text colour,
     * first for letter keys, then for symbol keys; buildTheme reads them in that order.
     */
    ThemeSwatchView alphaKeyStyle1;
    ThemeSwatchView alphaKeyStyle2;
    ThemeSwatchView alphaKeyStyle3;
    ThemeSwatchView alphaKeyStyle4;
    ThemeSwatchView symbolKeyStyle1;
    ThemeSwatchView symbolKeyStyle2;
    ThemeSwatchView symbolKeyStyle3;
    ThemeSwatchView symbolKeyStyle4;

    /**
     * Suggestion-bar swatches, which buildTheme maps to screen background (blank), bar background
     * (first), bar text (third) and auto text colour (xx).
     */
    ColourSwatchView firstSuggestion;
    ColourSwatchView blankSuggestion;
    ColourSwatchView thirdSuggestion;
    ColourSwatchView xxSuggestion;

    /**
     * The swatch chosen for editing. It is declared as ColourSwatchView but starts out holding a
     * ThemeSwatchView, so ThemeSwatchView must be assignable to ColourSwatchView. deselectAll does
     * not reset this field.
     */
    ColourSwatchView selectedButton;

    ThemeSliderRow spacingSlider;
    ThemeSliderRow cornerSlider;

    ThemeDesignerColourPicker colourPicker;

    /**
     * Sets up the static drawables and paints each time an activity is constructed, so every
     * instance shares the same objects. The loop first sets all three text paints to near-white,
     * and only after it is labelPaintSelected turned green. Moving that line above the loop would
     * undo the green.
     */
    public ThemeDesignerActivity() {
        darkGradient.setCornerRadius(4f);
        lightGradient.setCornerRadius(4f);
        greyGradient.setCornerRadius(4f);
        whiteGradient.setCornerRadius(4f);
        keyBackgroundDrawableSelected.setCornerRadius(4f);

        for (Paint paint : new Paint[]{labelPaint, symbolPaint, labelPaintSelected}) {
            paint.setColor(0xFFEEEEEE);
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        labelPaintSelected.setColor(0xFFCCFF88);

        darkPaint.setColor(0xFF666666);
        darkPaint.setAntiAlias(true);
        darkPaint.setTypeface(Typeface.DEFAULT);
        darkPaint.setStyle(Paint.Style.STROKE);
        darkPaint.setTextAlign(Paint.Align.CENTER);

        darkOutlinePaint.setColor(0xFF666666);
        darkOutlinePaint.setAntiAlias(true);
        darkOutlinePaint.setTypeface(Typeface.DEFAULT);
        darkOutlinePaint.setStyle(Paint.Style.STROKE);
        darkOutlinePaint.setTextAlign(Paint.Align.CENTER);

        lightPaint.setColor(0xFFEEEEEE);
        lightPaint.setAntiAlias(true);
        lightPaint.setTypeface(Typeface.DEFAULT);
        lightPaint.setStyle(Paint.Style.STROKE);
        lightPaint.setTextAlign(Paint.Align.CENTER);

        lightOutlinePaint.setColor(0xFFEEEEEE);
        lightOutlinePaint.setAntiAlias(true);
        lightOutlinePaint.setTypeface(Typeface.DEFAULT);
        lightOutlinePaint.setStyle(Paint.Style.STROKE);
        lightOutlinePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which createLayout calls last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // On a 1080×1920 display this gives pickerWidth 777, labelWidth 140, padding 21,
        // keyboardHeight 768 and tabHeight 192, so pickerHeight = 1920 − 768 − 192 = 960.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        pickerWidth = (int) (0.72 * screenWidth);
        labelWidth = (int)(screenWidth * 0.13d);
        padding = (int)(screenWidth * 0.02d);
        keyboardHeight = (int) (0.4f * screenHeight);
        tabHeight = (int) (0.1f * screenHeight);
        pickerHeight = screenHeight - keyboardHeight - tabHeight;

        // createColourPicker and createSliders read the sizes just computed, so these calls must
        // stay after them.
        createStyleButtons();
        createColourPicker();
        createSliders();

        // keyHeight is a fifth of the preview height (153 for 768); four of them are subtracted
        // below, and the suggestion bar gets the remainder.
        int suggOneHeight = (int) (keyboardHeight * 0.2f);
        int keyHeight = suggOneHeight;
        int waterMarkHeight = 0;

        keyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.input, null);
        keyboardView.configure(false, false, false, null);

        // For 768px at density 3: 768 − 4×153 − 0 − 6 (2dp) = 150px for the suggestion bar.
        int sugH = keyboardHeight - (keyHeight * 4) - waterMarkHeight
                - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());
        suggestionsView = new SuggestionsView(this, sugH, false);
        // Two sample words fill the preview bar, a plain "yy" and an alternate "xx", matching the
        // "yy" and "<xx>" swatches whose colours refreshPreview applies to the bar.
        List<Suggestion> suggestions = new ArrayList<Suggestion>(2);
        suggestions.add(new Suggestion("yy", false));
        Suggestion xxSugg = new Suggestion("xx", false);
        xxSugg.setAlternate(true);
        suggestions.add(xxSugg);
        suggestionsView.setSuggestions(suggestions);

        // The preview uses whichever layout id the keyboard held in AppData reports.
        int kybdLayout = AppData.getKeyboard().findKeyboardLayoutId(getResources(), getPackageName());

        keyboard = new KeyboardLayout(this, kybdLayout, 0,
                            new QwertyNeighbors(), true, true, keyHeight, waterMarkHeight);
        keyboardView.setKeyboard(keyboard);

        createLayout();
    }

    /**
     * The picker is pickerWidth wide and pickerHeight − 2×padding tall (960 − 42 = 918 in the
     * example), the same height as the tab content frame in createLayout. The bridge wrapping this
     * activity becomes the colour grid's listener.
     */
    private void createColourPicker() {

        final LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                pickerWidth, pickerHeight - padding * 2, 0);

        pickerParams.setMargins(0, 0, 0, 0);

        ColourSelectionBridge csl = new ColourSelectionBridge(this);

        colourPicker = new ThemeDesignerColourPicker(this, csl, pickerWidth);
        colourPicker.setLayoutParams(pickerParams);
    }


    /**
     * Each slider starts at the active theme's stored value. The following argument scales with
     * screen height, and range is the same for all four. At 1920px that argument is 16 for
     * spacing, 48 for corner, 19 for highlight and a fixed 100 for gradient percent, with range 19
     * + 10 = 29.
     */
    private void createSliders() {

        Theme theme = AppData.getAppearance().getActiveTheme();

        int range = (screenHeight / 100) + 10;

        spacingSlider = new ThemeSliderRow(this, this,
                theme.getKeyGapPx(), screenHeight/120, getResources().getString(R.string.key_spacing), range);
        cornerSlider= new ThemeSliderRow(this, this,
                theme.getKeyCornerPx(), screenHeight / 40, getResources().getString(R.string.key_corner), range);
        highlightSlider = new ThemeSliderRow(this, this,
                theme.getKeyHighlightPx(), screenHeight / 100, getResources().getString(R.string.key_highlight), range);
        gradientSlider = new ThemeSliderRow(this, this,
                theme.getKeyGradientPct(), 100, getResources().getString(R.string.key_gradient), range);
    }

    /**
     * Seeds every swatch from the active theme. Letter swatches preview an "a" key and symbol
     * swatches a "123" key flagged true. The alpha background swatch starts out selected and
     * recorded in selectedButton, so a swatch is being edited from the start.
     */
    private void createStyleButtons() {
        Theme theme = AppData.getAppearance().getActiveTheme();

        alphaKeyStyle1 = new ThemeSwatchView(this, this,
                theme.getKeyBackgroundColour(), false, "a", 'a', 1);     //Background
        alphaKeyStyle2 = new ThemeSwatchView(this, this,
                theme.getKeyBackgroundHighlightColour(), false, "a", 'a', 2); //Background Gradient
        alphaKeyStyle3 = new ThemeSwatchView(this, this,
                theme.getKeyForegroundColour(), false, "a", 'a', 3);      // Edge
        alphaKeyStyle4 = new ThemeSwatchView(this, this,
                theme.getKeySymbolForegroundColour(), false, "a", 'a', 4); // Alpha text

        symbolKeyStyle1 = new ThemeSwatchView(this, this,
                theme.getAltKeyBackgroundColour(), true, "123", -7, 1);     //Background
        symbolKeyStyle2 = new ThemeSwatchView(this, this,
                theme.getAltKeyBackgroundHighlightColour(), true, "123", -7, 2); //Background Gradient
        symbolKeyStyle3 = new ThemeSwatchView(this, this,
                theme.getAltKeyForegroundColour(), true, "123", -7, 3);      // Edge
        symbolKeyStyle4 = new ThemeSwatchView(this, this,
                theme.getAltKeySymbolForegroundColour(), true, "123", -7, 4); // symbol text

        blankSuggestion = new ColourSwatchView(this, this, "", theme.getScreenBackgroundColour(), 0);
        firstSuggestion = new ColourSwatchView(this, this, "yy", theme.getSuggBarBackgroundColour(), 1);
        thirdSuggestion = new ColourSwatchView(this, this, "yy", theme.getSuggBarForegroundColour(), 3);
        xxSuggestion = new ColourSwatchView(this, this, "<xx>", theme.getSuggBarAutoForegroundColour(), 3);

        alphaKeyStyle1.setSelected(true);
        selectedButton = alphaKeyStyle1;
    }

    /**
     * Builds the whole screen in code: a TabHost with the colour columns on the first tab and the
     * style content on the second, stacked above the preview of suggestions and keyboard.
     * TabHost.setup looks for a TabWidget with id android.R.id.tabs and a FrameLayout with id
     * android.R.id.tabcontent. Both therefore get those ids and are added to the host before
     * setup, and tabs are added only after it.
     */
    private void createLayout() {

        ThemeTabContentFactory tabStyleFactory = new ThemeTabContentFactory(this);
        ThemeColumnsTabFactory tabColumnsFactory = new ThemeColumnsTabFactory(this);

        TabHost tabs = new TabHost(this, null);
        final LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                tabHeight, 0.5f);

        final LinearLayout.LayoutParams tabWidgetParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                tabHeight);

        final TextView tabColourChoose = new TextView(this);
        // A grey key-style background with corner tabHeight/10; setTextSize takes sp, so a 192px
        // tab gets 10 + 19 = 29sp.
        tabColourChoose.setBackgroundDrawable(new KeyBackgroundDrawable(0xFF666666, tabHeight/10));
        tabColourChoose.setText(getResources().getString(R.string.themes_designer_colour).toUpperCase());
        tabColourChoose.setTextSize(10 + tabHeight/10);

        // ColorStateList uses the first row that matches, so the empty default row must stay last:
        // selected or pressed tabs draw white, the rest grey.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected }, // selected
                new int[] { android.R.attr.state_pressed },  // pressed
                new int[] { }                                // default
        };

        int[] tabColours = new int[] {
                 Color.WHITE,
                 Color.WHITE,
                 Color.GRAY
        };

        ColorStateList tabColoursList = new ColorStateList(states, tabColours);

        tabColourChoose.setTextColor(tabColoursList);
        tabColourChoose.setGravity(Gravity.CENTER);
        tabColourChoose.setLayoutParams(tabParams);

        final TextView tabContentChoose = new TextView(this);
        tabContentChoose.setBackgroundDrawable(new KeyBackgroundDrawable(0xFF666666, tabHeight/10));
        tabContentChoose.setText(getResources().getString(R.string.themes_designer_style).toUpperCase());
        tabContentChoose.setTextSize(10 + tabHeight/10);
        tabContentChoose.setTextColor(tabColoursList);
        tabContentChoose.setGravity(Gravity.CENTER);
        tabContentChoose.setLayoutParams(tabParams);

        final TabWidget tabWidget = new TabWidget(this);
        tabWidget.setPadding(0, 0, 0, 0);
        tabWidget.setId(android.R.id.tabs);
        tabWidget.setLayoutParams(tabWidgetParams);
        tabWidget.setBackgroundColor(0xFF000000);

        final LinearLayout.LayoutParams tabContentParams = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout tabFrameLayout = new FrameLayout(this);
        tabFrameLayout.setId(android.R.id.tabcontent);
        tabFrameLayout.setLayoutParams(tabContentParams);

        TabHost.TabSpec tabSpecColour;
        TabHost.TabSpec tabSpecStyle;

        tabSpecColour = tabs.newTabSpec("tab 1");
        tabSpecColour.setIndicator(tabColourChoose);
        tabSpecColour.setContent(tabColumnsFactory);

        tabSpecStyle = tabs.newTabSpec("tab 2");
        tabSpecStyle.setIndicator(tabContentChoose);
        tabSpecStyle.setContent(tabStyleFactory);

        // The content frame matches the picker's height (918 in the example), with margins on the
        // left, top and bottom but none on the right.
        final LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pickerHeight - padding * 2, 0);
        tabLayoutParams.setMargins(padding, padding, 0, padding);

        final LinearLayout tabLayout = new LinearLayout(this);
        tabLayout.setOrientation(LinearLayout.VERTICAL);
        tabLayout.addView(tabWidget);
        tabLayout.addView(tabFrameLayout, tabLayoutParams);

        tabs.addView(tabLayout);
        tabs.setup();
        tabs.addTab(tabSpecColour);
        tabs.addTab(tabSpecStyle);

        // Opens on the colour tab.
        tabs.setCurrentTab(0);

        // Besides its fixed keyboardHeight, the preview has weight 1 and can take any leftover
        // space below the tabs.
        LinearLayout.LayoutParams keyboardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                keyboardHeight, 1f);

        LinearLayout inputLayout = new LinearLayout(this);
        inputLayout.setLayoutParams(keyboardLayoutParams);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        inputLayout.addView(suggestionsView);
        inputLayout.addView(keyboardView);

        LinearLayout baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.addView(tabs);
        baseLayout.addView(inputLayout);
        baseLayout.setBackgroundColor(0xFF666666);

        setContentView(baseLayout);
    }

    /**
     * After the framework teardown, the preview views release what they hold and their references
     * are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        suggestionsView.releaseBackground();
        suggestionsView = null;
        keyboardView.destroy();
        keyboardView = null;
    }

    /**
     * Stores the current edits as the designer theme first. Then it re-sizes the keyboard with
     * keyboardHeight/5 (153 for 768, the same as keyHeight in onCreate) and recolours the bar from
     * the first, third and xx swatches. The blank swatch's screen colour is not passed here.
     */
    final void refreshPreview() {
        saveDesignerTheme();

        keyboardView.applyThemeAndSizes(keyboardHeight / 5);
        suggestionsView.applyColors(firstSuggestion.getColour(), thirdSuggestion.getColour(),
                                                    xxSuggestion.getColour());
    }

    /**
     * Reads each swatch's current colour and each slider's current value. The argument order must
     * match Theme's constructor, as the per-line notes record.
     */
    private Theme buildTheme() {
        return new Theme(
                alphaKeyStyle1.getColour(), // alphaKeyBackgroundColour
                alphaKeyStyle2.getColour(), // alphaKeyBackgroundHighlightColour
                alphaKeyStyle3.getColour(), // alphaKeyForegroundColour
                alphaKeyStyle4.getColour(), // alphaKeySymbolForegroundColour

                symbolKeyStyle1.getColour(), // symbolKeyBackgroundColour
                symbolKeyStyle2.getColour(), // symbolKeyBackgroundHighlightColour
                symbolKeyStyle3.getColour(), // symbolKeyForegroundColour
                symbolKeyStyle4.getColour(), // symbolKeySymbolForegroundColour

                blankSuggestion.getColour(), // screenBackgroundColour
                firstSuggestion.getColour(), // suggBarBackgroundColour
                thirdSuggestion.getColour(), // suggBarForegroundColour
                xxSuggestion.getColour(),    // suggBarAutoForegroundColour

                spacingSlider.getValue(),   // keyGapPx
                cornerSlider.getValue(),   // keyCornerPx
                highlightSlider.getValue(),// keyHighlightPx
                gradientSlider.getValue()// keyGradientPct
        );
    }

    /**
     * Covers every swatch created in createStyleButtons, so a swatch added there must be added
     * here too.
     */
    final void deselectAll() {
        alphaKeyStyle1.deselect();
        alphaKeyStyle2.deselect();
        alphaKeyStyle3.deselect();
        alphaKeyStyle4.deselect();
        symbolKeyStyle1.deselect();
        symbolKeyStyle2.deselect();
        symbolKeyStyle3.deselect();
        symbolKeyStyle4.deselect();
        firstSuggestion.deselect();
        blankSuggestion.deselect();
        thirdSuggestion.deselect();
        xxSuggestion.deselect();
    }

    /**
     * Frees the keyboard view's drawing buffer. The designer theme is then stored in AppData
     * before savePreferences writes the appearance settings out.
     */
    @Override
    protected void onPause() {
        super.onPause();
        keyboardView.recycleBuffer();
        saveDesignerTheme();
        savePreferences();
    }

    /**
     * Maps screen position p to slot −1 − p, a mapping that is its own inverse and that the menu
     * uses to read the slot back. Position −1 gives slot 0, −3 gives 2, and a position of 0 gives
     * −1. The theme is put in that slot and then selected with false as the flag.
     */
    private void saveDesignerTheme() {
        Theme theme = buildTheme();
        int screenIndex = -1 - AppData.getAppearance().getScreenPosition();
        AppData.getAppearance().setDesignerTheme(screenIndex, theme);
        AppData.getAppearance().selectDesignerTheme(screenIndex, false);
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored. The
     * menu activity makes the same call with false instead of true.
     */
    private void savePreferences() {
        // Save the user preferences
        SharedPreferences.Editor editor =
                getSharedPreferences("com.peltatix.magickeyboardfree_preferences",
                        Context.MODE_PRIVATE).edit();
        AppData.getAppearance().saveThemePreferences(editor, true);
        editor.commit();
    }
}
