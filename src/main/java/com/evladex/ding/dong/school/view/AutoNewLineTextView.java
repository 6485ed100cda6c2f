/*
 * A plain TextView used as one tag, with only a code constructor.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;
import android.widget.TextView;

/**
 * AutoNewLineLinearLayout中的一个标签
 */
public class AutoNewLineTextView extends TextView {
	public AutoNewLineTextView(Context context) {
		super(context);
	}
}
