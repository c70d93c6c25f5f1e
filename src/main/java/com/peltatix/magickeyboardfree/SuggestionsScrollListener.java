package com.peltatix.magickeyboardfree;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SuggestionsScrollListener extends GestureDetector.SimpleOnGestureListener {

	final SuggestionsView view; /** The suggestions view being scrolled */

	@Override
	public boolean onScroll(MotionEvent firstDown, MotionEvent currentTouch, float distanceX, float distanceY) {
		boolean consumed = false;

		/* Ignore movements shorter than a twentieth of the scrollable width */
		if (Math.abs(view.downX - currentTouch.getX()) < view.scrollRange / 20) {
			// Integer division: with scrollRange 1000, moves under 50 px are ignored, and below 20
			// the threshold is 0.
			return false;
		}
		int offset = view.getScrollX();
		view.dragged = true;
		int scrollTo = (int) (offset + distanceX);
		scrollTo = scrollTo < 0 ? 0 : scrollTo;
		// A step past scrollRange is undone. Offset 700, width 300, max 1000 and distanceX 20 give
		// 720, which passes the end, so 700 stays.
		scrollTo = ((scrollTo + view.getWidth()) > view.scrollRange) ? (int) (scrollTo - distanceX) : scrollTo;

		view.targetScroll = scrollTo;
		view.scrollTo(scrollTo, view.getScrollY());
		view.invalidate();
		consumed = true;

		return consumed;
	}

	SuggestionsScrollListener(SuggestionsView view) {
		this.view = view;
	}

}
