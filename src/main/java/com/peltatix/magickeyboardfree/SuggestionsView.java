/*
 * Draws a horizontal strip of suggestion cells straight onto the canvas and turns taps into
 * suggestion picks. onDraw lays the cells out left to right, each at least the per-orientation
 * slot width wide, stores the total width as the scroll range and records the cell under the touch
 * point in highlightIndex. onTouchEvent updates touchX, feeds the gesture detector and, on a
 * release without a drag, passes highlightIndex to the input service. Scrolling moves getScrollX
 * toward targetScroll in steps on each draw. Inside this class targetScroll is only ever reset to
 * 0, and together with dragged and downX it is package-visible. Colours come from the active theme
 * at construction and again through refreshTheme or applyColors.
 */
package com.peltatix.magickeyboardfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.peltatix.fuzzy.Suggestion;
import com.peltatix.magickeyboardfree.model.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays word suggestions. Supports swipe gestures over the words.
 */
public class SuggestionsView extends LinearLayout {

	/**
	 * Both fields are static, so updating them in one instance changes the sizes used by every
	 * instance.
	 */
	private static int slotWidth;
	private static int textSize;

	private Rect backgroundPadding;
	private Paint textPaint;
	private Paint altPaint;
	private Paint dimPaint;
	private Paint selectedPaint;

	private Drawable cellBackground;

	/**
	 * -1 means no finger is down; onDraw compares this against each cell's bounds.
	 */
	private int touchX = -1;
	private int keyboardHeight;
	/**
	 * Holds the cell found under the touch during the last draw; reset to -1 on release and on
	 * updateSuggestions.
	 */
	private int highlightIndex;

	boolean dragged;
	private boolean popupOnScreen;

	int scrollRange;
	int targetScroll = 0;

	private GestureDetector gestureDetector;
	/**
	 * Recomputed as half the text size in updateTextSize.
	 */
	private int cellPadding = 10;
	/**
	 * After updateSuggestions this field refers to the list returned by getItems(), so a later
	 * setSuggestions clears and refills that same list object.
	 */
	private List suggestions = new ArrayList();
	private boolean interactive;
	int downX;

	public SuggestionsView(Context context, int height, boolean interactive) {
		super(context);

		dimPaint = new Paint();
		this.interactive = interactive;
		dimPaint.setColor(0x99000000);

		keyboardHeight = height;

		// The highlighted cell is filled with the foreground colour while selectedPaint uses the
		// background colour, which inverts the touched cell.
		cellBackground = new PaintDrawable(AppData.getAppearance()
				.getActiveTheme().getSuggBarForegroundColour());

		setBackgroundColor(AppData.getAppearance().getActiveTheme().getSuggBarBackgroundColour());

		backgroundPadding = new Rect(0, 0, 0, 0);

		// Only the top padding is used later, as the top edge of highlight cells and separators.
		if (getBackground() != null)
			getBackground().getPadding(backgroundPadding);

		textPaint = new Paint();
		textPaint.setColor(AppData.getAppearance().getActiveTheme().getSuggBarForegroundColour());
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(0);

		altPaint = new Paint();
		altPaint.setColor(AppData.getAppearance().getActiveTheme().getSuggBarAutoForegroundColour());
		altPaint.setAntiAlias(true);
		altPaint.setStrokeWidth(0);

		selectedPaint = new Paint();
		selectedPaint.setColor(AppData.getAppearance().getActiveTheme().getSuggBarBackgroundColour());
		selectedPaint.setAntiAlias(true);
		selectedPaint.setStrokeWidth(0);

		updateTextSize(keyboardHeight);

		// The detector exists only for interactive views; onTouchEvent uses it only inside its
		// interactive branch.
		if (interactive)
			gestureDetector = new GestureDetector(new SuggestionsScrollListener(
					this));

		setHorizontalFadingEdgeEnabled(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

	}

	private void updateTextSize(int height) {

		final DisplayMetrics displayMetrics = getResources()
				.getDisplayMetrics();

		// Portrait uses min(48% of bar height, max(3.3% of screen height, 14)); landscape uses 60%
		// and 5.5%. With a bar height of 100 on a 1920-high portrait screen, the result is min(48,
		// 63) = 48, giving cellPadding 24.
		if (displayMetrics.heightPixels > displayMetrics.widthPixels)
			textSize = (int) Math.min(height * 0.48f,
					(int) Math.max((displayMetrics.heightPixels * 0.033f), 14));
		else
			textSize = (int) Math.min(height * 0.60f,
					(int) Math.max((displayMetrics.heightPixels * 0.055f), 14));
		
		cellPadding = textSize / 2;

		textPaint.setTextSize(textSize);
		altPaint.setTextSize(textSize);
		selectedPaint.setTextSize(textSize);

	}

	/**
	 * Releases the background and the cell PaintDrawable.
	 */
	public void releaseBackground() {

		this.setBackgroundDrawable(null);
		cellBackground = null;
	}

	@Override
	public int computeHorizontalScrollRange() {
		return scrollRange;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Desired width of the view
		int desiredWidth = 50;

		int viewWidth = resolveSize(desiredWidth, widthMeasureSpec);
		int viewHeight = resolveSize(keyboardHeight, heightMeasureSpec);

		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (canvas != null) {
			super.onDraw(canvas);
		}

		scrollRange = 0;

		updateSlotWidth();

		final List suggestions = this.suggestions;

		final int height = getHeight();

		final Paint paint = textPaint;

		// Centres the text vertically using the baseline. With height 100, textSize 48 and an
		// ascent of -44, y = 26 + 44 = 70.
		final int y = (int) (((height - textPaint.getTextSize()) / 2) - paint
				.ascent());

		final int count = suggestions.size();

		int x = 0;

		for (int i = 0; i < count; i++) {

			final Suggestion suggestion = (Suggestion) suggestions.get(i);

			final String s;

			// Exact matches get a trailing " +" and suggestions with an alternate are wrapped in
			// angle brackets.
			if (suggestion.isExact()) {

				s = suggestion.getText() + " +";

			} else if (suggestion.hasAlternate())
				s = "<" + suggestion.getText() + ">";
			else
				s = suggestion.getText();

			// The three paints are shared by all cells, so underline and typeface are reset on
			// every pass before any emphasis is applied.
			selectedPaint.setUnderlineText(false);
			altPaint.setUnderlineText(false);
			paint.setUnderlineText(false);

			if (suggestion.isExact()) {

				selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
				altPaint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setTypeface(Typeface.DEFAULT_BOLD);

			} else {
				selectedPaint.setTypeface(Typeface.DEFAULT);
				altPaint.setTypeface(Typeface.DEFAULT);
				paint.setTypeface(Typeface.DEFAULT);
			}

			// Only the first cell gets best-suggestion emphasis, and only with auto-correct on and
			// a list that is not from recent words.
			if (i == 0 && AppData.getTyping().isAutoCorrect()
					&& !AppData.getSuggestionList().isFromRecent()) {

				if (AppData.getSuggestions().isUnderlineBestSuggestion()) {
					selectedPaint.setUnderlineText(true);
					altPaint.setUnderlineText(true);
					paint.setUnderlineText(true);
				}

				if (AppData.getSuggestions().isEmboldenBestSuggestion()) {
					selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
					altPaint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
				}

			}

			final float textWidth = paint.measureText(s);

			// The extra space is cellPadding/2 + cellPadding, since that never exceeds
			// 2*cellPadding. With a pad of 24, a text width of 100 and a slotWidth of 216, the
			// cell is max(216, 136) = 216 and the text starts 58px in.
			final int slotWidth = Math.max(SuggestionsView.slotWidth,
					(int) textWidth + Math.min(cellPadding / 2 + cellPadding, cellPadding * 2));

			final int textX = (slotWidth - (int) textWidth) / 2;

			if (canvas != null) {

				// A cell is highlighted when the touch lies between its left edge (offset by
				// targetScroll) and its right edge (offset by the current scroll) and no drag has
				// happened.
				if (touchX + targetScroll >= x && touchX + getScrollX() < x + slotWidth
						&& !dragged) {

					if (canvas != null) {

						canvas.translate(x, 0);
						cellBackground.setBounds(0, backgroundPadding.top,
								slotWidth, height);
						cellBackground.draw(canvas);
						canvas.translate(-x, 0);
					}

					canvas.drawText(s, x + textX, y, selectedPaint);

					// The pick on ACTION_UP relies on this value, which is set only during a draw
					// after the touch began.
					highlightIndex = i;

				} else if (suggestion.hasAlternate()) {

					canvas.drawText(s, x + textX, y, altPaint);

				} else {

					canvas.drawText(s, x + textX, y, paint);

				}

				// Draws a separator line at the right edge of every cell.
				final float linePos = x + slotWidth + 0.5f;
				canvas.drawLine(linePos, backgroundPadding.top, linePos,
						height + 1, paint);
			}

			x += slotWidth;
		}

		// The summed cell widths become the value returned by computeHorizontalScrollRange.
		scrollRange = x;

		// animateScroll calls invalidate, so each draw moves one more step until the target is
		// reached.
		if (targetScroll != getScrollX()) {

			animateScroll();

		}

		// The dim overlay is drawn for a single frame; the flag is cleared so the next draw is
		// undimmed unless it is set again.
		if (popupOnScreen) {

			canvas.drawRect(0f, 0f, getWidth(), getHeight(),
					dimPaint);

			popupOnScreen = false;

		}

	}

	private void animateScroll() {

		int scrollX = targetScroll;

		int scroll = getScrollX();

		// Moves 20px per frame toward the target and snaps onto it on the last step. From 0 to a
		// target of 50, it goes 20, 40, then 60 is clamped to 50 and layout is requested.
		if (scrollX > scroll) {

			scroll += 20;

			if (scroll >= scrollX) {
				scroll = scrollX;
				requestLayout();
			}
		} else {

			scroll -= 20;

			if (scroll <= scrollX) {
				scroll = scrollX;
				requestLayout();
			}
		}

		scrollTo(scroll, getScrollY());
		invalidate();

	}

	// ///////////////////////////////////////////////////////////////////////////
	// //////////////////// Scroll and Touch Logic ///////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (interactive) {
			int action = me.getAction();
			touchX = (int) me.getX();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = touchX;
				dragged = false;
				gestureDetector.onTouchEvent(me);

				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:

				if (gestureDetector.onTouchEvent(me)) {
				}
				break;
			case MotionEvent.ACTION_UP:

				// Only a tap (no drag) over a recorded cell picks that suggestion.
				if (!dragged && highlightIndex >= 0) {

					ServiceLocator.getInstance().getInputService().pickSuggestion(highlightIndex);
				}

				// Clearing both values keeps the next draw from highlighting any cell.
				highlightIndex = -1;
				touchX = -1;
				invalidate();
				requestLayout();
				break;
			}

		}
		// Touch events are always consumed, even when the view is not interactive.
		return true;

	}

	public void refreshTheme() {

		// Re-reads the key height so the bar height and text size follow the theme.
		keyboardHeight = AppData.getAppearance().getKeyHeightPx(getResources());

		updateTextSize(keyboardHeight);

		applyColors(AppData.getAppearance().getActiveTheme().getSuggBarBackgroundColour(), AppData
				.getAppearance().getActiveTheme().getSuggBarForegroundColour(), AppData.getAppearance()
				.getActiveTheme().getSuggBarAutoForegroundColour());

	}

	public void applyColors(int bg, int textCol, int altColor) {

		setBackgroundColor(bg);

		textPaint.setColor(textCol);

		// The selected text uses the bar's background colour so it contrasts with the cell fill in
		// the text colour.
		selectedPaint.setColor(bg);

		altPaint.setColor(altColor);

		// Recreates the cell drawable, which also restores it after releaseBackground set it to
		// null.
		cellBackground = new PaintDrawable(textCol);

		invalidate();
		requestLayout();
	}

	public void setSuggestions(List suggestions) {

		this.suggestions.clear();
		this.suggestions.addAll(suggestions);

	}

	public void updateSuggestions() {

		// Takes the current suggestion list and resets the touch state and scroll, so a new list
		// starts unscrolled with nothing highlighted.
		suggestions = AppData.getSuggestionList().getItems();

		touchX = -1;
		highlightIndex = -1;

		scrollTo(0, 0);
		targetScroll = 0;

		updateSlotWidth();

		invalidate();
		requestLayout();

	}

	private void updateSlotWidth() {

		final DisplayMetrics displayMetrics = getResources()
				.getDisplayMetrics();

		final int orientation = getResources().getConfiguration().orientation;

		// An orientation of 1 is Configuration.ORIENTATION_PORTRAIT. A 1080px-wide screen showing
		// 5 portrait suggestions gives slotWidth 216.
		if (orientation == 1) {

			slotWidth = displayMetrics.widthPixels
					/ AppData.getSuggestions().getNumSuggestionsPortrait();

		} else {

			slotWidth = displayMetrics.widthPixels
					/ AppData.getSuggestions().getNumSuggestionsLandscape();

		}

	}

	public void setPopupKeyboardOnScreen(boolean b) {

		// onDraw consumes the flag after drawing one dimmed frame.
		popupOnScreen = b;

	}

}
