/*
 * A vertical strip with the letters A to Z and a # sign, each drawn centered in an equal-height
 * cell. Down and move events map the touch height to a cell, show that letter in the optional
 * TextView and report it to the listener. Up and cancel hide the TextView.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母条：按下或滑过某个字母时通知监听者，并在提示框中显示该字母
 */
public class SideBar extends View {
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#00A6F0"));
		// Raw pixels, not scaled for density.
		paint.setTextSize(24);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline is the bottom of each cell, at h × (i + 1).
			canvas.drawText(LETTERS[i], (getWidth() - paint.measureText(LETTERS[i])) / 2, h * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// Example: height 540 gives 27 cells of 20 px each; y = 105 gives 105 / 540 × 27 = 5.25,
		// which becomes 5, or "F".
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		// Clamping keeps a drag above or below the strip on the first or last letter.
		String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, i))];
		if (textView != null) {
			textView.setText(letter);
			textView.setVisibility(View.VISIBLE);
		}
		if (listener != null) {
			// Reported on every move event, even when the letter has not changed.
			listener.onTouchingLetterChanged(letter);
		}
		return true;
	}
}
