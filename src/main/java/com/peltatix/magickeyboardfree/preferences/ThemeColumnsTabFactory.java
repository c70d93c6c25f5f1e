/*
 * Builds the colour tab of the theme designer. The activity's swatch views are split across two
 * vertical columns, with the activity's colour picker to their right. These views are activity
 * fields rather than created here, and a view with a parent cannot be added again, so the tab can
 * be built only while they are unattached. Building it also sets the keyboard preview's background
 * to black.
 */
package com.peltatix.magickeyboardfree.preferences;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

class ThemeColumnsTabFactory implements TabHost.TabContentFactory {

	final ThemeDesignerActivity activity;
	
	ThemeColumnsTabFactory(ThemeDesignerActivity activity) {
		this.activity = activity;
	}
	
	public View createTabContent(String tag) {
        // Each column is labelWidth wide and the picker height minus padding on both sides tall.
        // Weight 1 makes the columns share spare width.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(activity.labelWidth, activity.pickerHeight - activity.padding * 2, 1.0f);

        // create tab content
        LinearLayout tabContent = new LinearLayout(activity);
        tabContent.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout content1 = new LinearLayout(activity);
        LinearLayout content2 = new LinearLayout(activity);
        content1.setOrientation(LinearLayout.VERTICAL);
        content2.setOrientation(LinearLayout.VERTICAL);
        
        // add colour selection buttons
        content1.addView(activity.alphaKeyStyle1);
        // Swatches alternate between the columns: styles 1 and 3 go on the left and 2 and 4 on the
        // right, and the suggestion swatches pair up the same way.
        content2.addView(activity.alphaKeyStyle2);
        content1.addView(activity.alphaKeyStyle3);
        content2.addView(activity.alphaKeyStyle4);
        content1.addView(activity.symbolKeyStyle1);
        content2.addView(activity.symbolKeyStyle2);
        content1.addView(activity.symbolKeyStyle3);
        content2.addView(activity.symbolKeyStyle4);
        content1.addView(activity.blankSuggestion); 
        content2.addView(activity.firstSuggestion); 
        content1.addView(activity.thirdSuggestion); 
        content2.addView(activity.xxSuggestion); 
        content1.setLayoutParams(buttonParams);
        tabContent.addView(content1);
        content2.setLayoutParams(buttonParams); 
        tabContent.addView(content2);
        tabContent.addView(activity.colourPicker);
 
        activity.keyboardView.setBackgroundColor(Color.BLACK);
            
		return tabContent;
	};		
}
