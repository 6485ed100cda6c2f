/*
 * Month-grid date picker. onCreate reads the holiday flag and an optional start date, points month
 * at day 1 of the selected date's month, and draws the grid. The grid holds the seven weekday
 * headers, then blank cells, then the days; offset links a cell position to a day number and is
 * shared by drawing and click handling. In normal mode a day tap returns at once; in holiday mode
 * it only moves the highlight, and the am, pm or whole-day button returns the leave.
 */
package com.evladex.ding.dong.school.utils.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.DateUtils;
import com.evladex.ding.dong.school.utils.general.XToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择日期：传入date(Date)，点一天后返回date(yyyy-MM-dd)；
 * holiday=true时为请假，选好一天和天数后按上午/下午/一天返回ldays、lonoff(1上午 2下午 3一天)、ldate(yyyy年MM月dd日)
 */
public class CalendarActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.monthTv)
	private TextView monthTv;
	@ViewInject(R.id.dayGrid)
	private GridView dayGrid;
	@ViewInject(R.id.holidayLayout)
	private View holidayLayout;
	@ViewInject(R.id.daysEt)
	private EditText daysEt;

	/**
	 * Read once in onCreate; it decides whether a day tap returns or only highlights.
	 */
	private boolean holiday;
	/** 显示的月份 */
	private Calendar month = Calendar.getInstance();
	/** 选中的日期 */
	private Calendar selected = Calendar.getInstance();
	/** 当月1日前的空格数（含星期行） */
	private int offset;

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.prevMonth)
	public void prevMonth(View v) {
		// Adding to MONTH also rolls the year, so January minus one month gives December of the
		// previous year; the day stays at 1, so nothing is clipped at month end.
		month.add(Calendar.MONTH, -1);
		showMonth();
	}

	@OnClick(R.id.nextMonth)
	public void nextMonth(View v) {
		month.add(Calendar.MONTH, 1);
		showMonth();
	}

	@OnClick(R.id.amBtn)
	public void am(View v) {
		leave(1);
	}

	@OnClick(R.id.pmBtn)
	public void pm(View v) {
		leave(2);
	}

	@OnClick(R.id.dayBtn)
	public void day(View v) {
		leave(3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		holiday = getIntent().getBooleanExtra("holiday", false);
		Date date = (Date) getIntent().getSerializableExtra("date");
		if (date != null) {
			selected.setTime(date);
		}
		// month is copied from selected and then pinned to day 1, so DAY_OF_WEEK later gives the
		// weekday of the first.
		month.setTime(selected.getTime());
		month.set(Calendar.DAY_OF_MONTH, 1);
		titleTv.setText(holiday ? "请假日期" : "选择日期");
		holidayLayout.setVisibility(holiday ? View.VISIBLE : View.GONE);
		dayGrid.setOnItemClickListener(this);
		showMonth();
	}

	private void showMonth() {
		monthTv.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		List<String> cells = new ArrayList<String>();
		for (String w : WEEK) {
			cells.add(w);
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the order of WEEK; a
		// month starting on Wednesday (4) gives offset 7 + 4 - 1 = 10, which is three blanks after
		// the headers.
		offset = WEEK.length + month.get(Calendar.DAY_OF_WEEK) - 1;
		// Blank cells fill positions 7 up to offset - 1.
		while (cells.size() < offset) {
			cells.add("");
		}
		for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			cells.add(String.valueOf(d));
		}
		dayGrid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cells) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				// A position maps back to a day as position - offset + 1, so position 10 with
				// offset 10 is day 1; header and blank cells give zero or less and never match.
				boolean isSelected = position - offset + 1 == selected.get(Calendar.DAY_OF_MONTH)
						&& month.get(Calendar.MONTH) == selected.get(Calendar.MONTH)
						&& month.get(Calendar.YEAR) == selected.get(Calendar.YEAR);
				tv.setBackgroundColor(isSelected ? Color.rgb(0, 166, 240) : Color.TRANSPARENT);
				tv.setTextColor(isSelected ? Color.WHITE : Color.rgb(51, 51, 51));
				return tv;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and blank cells are ignored.
		if (position < offset) {
			return;
		}
		// Copies the shown month first so that the year and month follow the grid, then sets the
		// tapped day.
		selected.setTime(month.getTime());
		selected.set(Calendar.DAY_OF_MONTH, position - offset + 1);
		// Holiday mode only redraws to move the highlight; leave() sends the result later.
		if (holiday) {
			((ArrayAdapter<?>) dayGrid.getAdapter()).notifyDataSetChanged();
		} else {
			Intent intent = new Intent();
			// The result is yyyy-MM-dd text, not a Date.
			intent.putExtra("date", DateUtils.getDateString(selected.getTime()));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void leave(int lonoff) {
		int ldays = 0;
		try {
			// Empty or non-numeric input leaves ldays at 0, which the next check rejects, just as
			// it rejects negatives.
			ldays = Integer.parseInt(daysEt.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		if (ldays < 1) {
			XToast.show(context, "请填写请假天数");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("ldays", ldays);
		intent.putExtra("lonoff", lonoff);
		// Calendar months are 0-based, hence the + 1; %02d pads, so month index 2 becomes "03".
		intent.putExtra("ldate", String.format("%d年%02d月%02d日", selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1,
				selected.get(Calendar.DAY_OF_MONTH)));
		setResult(RESULT_OK, intent);
		finish();
	}
}
