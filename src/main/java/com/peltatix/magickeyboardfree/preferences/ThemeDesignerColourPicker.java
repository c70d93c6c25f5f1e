/*
 * Colour picker panel: a colour grid that fills the space above a hue bar, each view holding this
 * panel. Grid selections go to the listener passed in, and hue bar changes go to a
 * ColourPickerProgressListener on this panel.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

public class ThemeDesignerColourPicker extends LinearLayout {

    int width;

    int sliderMargin;
    int sliderPadding;

    ColourGridView svView;
    private HueSeekBar hueSlider;

    public ThemeDesignerColourPicker(Context context, ColourSelectionListener listener, int pickerWidth) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);

        width = pickerWidth;

        // A 777px picker gives a margin of 54 and padding of 23.
        sliderMargin = (int)(width * 0.07f);
        sliderPadding = (int)(width * 0.03f);

        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams hueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        svView = new ColourGridView(this, context);
        svView.setLayoutParams(gridParams);

        hueSlider = new HueSeekBar(this, context);
        hueSlider.setLayoutParams(hueParams);
        hueSlider.setOnSeekBarChangeListener(new ColourPickerProgressListener(this));

        svView.setListener(listener);

        this.addView(svView);
        this.addView(hueSlider);

    }

    /**
     * The result comes straight from the hue bar's getHue.
     */
    public int getSelectedColour() {
        return hueSlider.getHue();
    }

    /**
     * Converts to HSV and drops alpha: hue in degrees 0–360, saturation and value 0–1, so pure red
     * gives 0, 1, 1. The hue bar takes hue and saturation, the grid all three, and invalidate
     * redraws the grid.
     */
    public void setSelectedColour(int rgbColour) {
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(rgbColour), Color.green(rgbColour), Color.blue(rgbColour), hsv);
        hueSlider.setHue(hsv[0], hsv[1]);
        svView.selectByLevels(hsv[0], hsv[1], hsv[2]);
        svView.invalidate();
    }
}
