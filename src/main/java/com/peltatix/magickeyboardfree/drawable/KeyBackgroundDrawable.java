/*
 * Builds a key background that changes with view state. Pressed shows a gradient from dark gray to
 * a lighter gray, selected shows a gradient from gray down to the given colour, and any other
 * state shows solid black.
 */
package com.peltatix.magickeyboardfree.drawable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class KeyBackgroundDrawable extends StateListDrawable
{
    public KeyBackgroundDrawable(int colour, int cornerPx)
    {
        super();

        GradientDrawable gdSelected = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF999999, colour});
        gdSelected.setShape(GradientDrawable.RECTANGLE);
        // The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top two corners are rounded by cornerPx.
        gdSelected.setCornerRadii(new float[]{cornerPx, cornerPx, cornerPx, cornerPx, 0, 0, 0, 0});

        GradientDrawable gdPressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.DKGRAY, 0xFF999999});
        gdPressed.setShape(GradientDrawable.RECTANGLE);
        gdPressed.setCornerRadii(new float[]{cornerPx, cornerPx, cornerPx, cornerPx, 0, 0, 0, 0});

        ColorDrawable cdNormal = new ColorDrawable(Color.BLACK);

        // StateListDrawable uses the first added state that matches, so pressed wins over
        // selected, and the wildcard must stay last as the fallback.
        this.addState(new int[]{android.R.attr.state_pressed},gdPressed);
        this.addState(new int[]{android.R.attr.state_selected},gdSelected);
        this.addState(StateSet.WILD_CARD, cdNormal);
    }
}
