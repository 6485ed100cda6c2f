/*
 * Builds a DatePickerDialog seeded from the text view's current value and rewrites that text view
 * when a day is set.
 */
package com.evladex.ding.dong.school.utils.general;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期选择对话框：从输入框里的日期(yyyy-MM-dd，没有时为今天)开始，选定后写回输入框
 */
public class DateTimePickDialogUtil {
	private Activity activity;

	public DateTimePickDialogUtil(Activity activity) {
		this.activity = activity;
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		// DateUtils.getDate falls back to the current time for text it cannot parse, so an empty
		// field opens on today.
		calendar.setTime(DateUtils.getDate(inputDate.getText().toString()));
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The dialog's month is 0-based, hence the + 1; zero padding keeps the text in the
				// yyyy-MM-dd form that getDate parses.
				inputDate.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
