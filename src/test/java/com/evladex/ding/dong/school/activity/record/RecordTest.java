package com.evladex.ding.dong.school.activity.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.school.utils.general.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	/** Taps the day cell showing TEXT. */
	static void tapDay(Activity a, String text) {
		GridView grid = a.findViewById(R.id.dayGrid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(null, i, 0);
				return;
			}
		}
	}

	@Test
	public void calendarReturnsTheDayOrALeave() {
		Intent intent = new Intent().putExtra("date", DateUtils.getDate("2026-03-10"));
		Activity a = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
		a.findViewById(R.id.nextMonth).performClick();
		assertEquals("2026年4月", ((TextView) a.findViewById(R.id.monthTv)).getText().toString());
		tapDay(a, "15");
		ShadowActivity s = shadowOf(a);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		assertEquals("2026-04-15", s.getResultIntent().getStringExtra("date"));

		a = Robolectric.buildActivity(CalendarActivity.class, intent.putExtra("holiday", true)).setup().get();
		tapDay(a, "12");
		((TextView) a.findViewById(R.id.daysEt)).setText("");
		a.findViewById(R.id.pmBtn).performClick();
		assertEquals("请填写请假天数", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.daysEt)).setText("2");
		a.findViewById(R.id.pmBtn).performClick();
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(2, r.getIntExtra("ldays", 0));
		assertEquals(2, r.getIntExtra("lonoff", 0));
		assertEquals("2026年3月12日", r.getStringExtra("ldate"));
	}
}
