/*
 * Limits typed input to ASCII digits and Latin letters of either case while reporting a plain text
 * input type, so the keyboard offers letters and not a number pad.
 */
package app.listener;

import android.text.InputType;
import android.text.method.DigitsKeyListener;

import io.gos.app.puser.ui.CouponListActivity;

public class AlphanumericKeyListener extends DigitsKeyListener {
	public AlphanumericKeyListener(final CouponListActivity owner) {
	}

	@Override
	public char[] getAcceptedChars() {
		return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}
