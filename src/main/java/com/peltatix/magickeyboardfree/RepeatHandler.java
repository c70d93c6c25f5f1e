package com.peltatix.magickeyboardfree;

import android.os.Handler;
import android.os.Message;

/**
 * Runs key repeats, preview dismissal and delayed presses on the looper of the thread that creates
 * it. arg1 carries the key code.
 */
class RepeatHandler extends Handler
{
	final CustomKeyboardView keyboardView;

	RepeatHandler(CustomKeyboardView view)
	{
		super();
		keyboardView = view;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// Each repeat posts the next one, so repeating goes on until message 3 is removed from
		// this handler.
		case 3:
		{
			// Key repeat
			keyboardView.lastTouchTime++;

			keyboardView.fireKeyUp(msg.arg1);

			Message repeatMsg = Message.obtain(this, 3);
			repeatMsg.arg1 = msg.arg1;

			// While lastTouchTime is below 8, the next repeat waits 100 ms. After that it waits 10
			// ms.
			if (keyboardView.lastTouchTime < 8)
			{
				sendMessageDelayed(repeatMsg, 100L);
				// Delivered later on; 
				// 100ms for the first few key repeats.
			}
			else if (keyboardView.lastTouchTime < 24)
			{
				sendMessageDelayed(repeatMsg, 10L);
				// Delivered later on; 
				// 10ms for the next key repeats.
			}
			else
			{
				sendMessageDelayed(repeatMsg, 10L);
				// Delivered later on; 
				// 10ms rest
			}
			break;
		}
		case 2:
			// Dismiss the preview popup
			if (keyboardView.previewPopup != null && keyboardView.previewPopup.isShowing())
				keyboardView.previewPopup.dismiss();
			break;
		// An arg2 of 1 is passed on as true.
		case 4:
		{
			// Delayed key press
			keyboardView.onKeyPressed(msg.arg1, msg.arg2 == 1);
			break;
		}
		default:
			break;
		}
	}
}
