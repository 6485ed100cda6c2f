/*
 * Robolectric tests for the sign-in record lists and the calendar picker. rows flattens the list's
 * row views into one string, so each check compares a whole screen, and await polls until that
 * string matches, failing with an expected-versus-actual message. pick taps a filter view and then
 * rows or the sure button in the latest popup window. Expected dates are built from today and
 * yesterday as DateUtils formats them, and the list screens move day by day with their arrow
 * views. One test edits a shared server account and restores it in finally.
 */
package com.evladex.ding.dong.school.activity.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.school.utils.general.DateUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Account;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	/** Taps the day cell showing TEXT. */
	static void tapDay(Activity a, String text) {
		GridView grid = a.findViewById(R.id.dayGrid);
		// Compares each adapter item with the text and clicks the first match with a null view;
		// when no cell matches, nothing is tapped.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(null, i, 0);
				return;
			}
		}
	}

	/**
	 * Computed once when the class loads; expected rows and dates are built from these values.
	 */
	static String today = DateUtils.getDateString(new Date());
	static String yesterday = DateUtils.getDateString(DateUtils.getBeforeDay(new Date()));

	/** The texts of the list's rows, cells joined by "|", rows by ", ". */
	static String rows(Activity a) {
		ListView lv = a.findViewById(R.id.listview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
			for (int j = 0; j < row.getChildCount(); j++) {
				// Cells are joined by | and rows by ", ": rows (1, A) and (2, B) give "1|A, 2|B".
				sb.append(j == 0 ? (i == 0 ? "" : ", ") : "|").append(((TextView) row.getChildAt(j)).getText());
			}
		}
		return sb.toString();
	}

	/** Waits until the list shows TEXT. */
	static void await(Activity a, String text) {
		try {
			Backend.await(() -> rows(a).equals(text));
		} catch (AssertionError e) {
			// When Backend.await gives up with an AssertionError, this comparison fails again and
			// now shows the expected and actual rows.
			assertEquals(text, rows(a));
		}
	}

	/** Taps the views of IDS in turn, then the popup's row N (-1: its sure button). */
	static void pick(Activity a, int id, int... rows) {
		a.findViewById(id).performClick();
		// The popup is looked up on the application as the latest one shown.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = p.getContentView().findViewById(R.id.listview);
		for (int n : rows) {
			// A negative entry taps the sure button instead of a row.
			if (n < 0) {
				p.getContentView().findViewById(R.id.sureBtn).performClick();
			} else {
				lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
			}
		}
	}

	@Test
	public void parentSeesTheChildrensSignInByChild() {
		Backend.login("13800000001", "111111");
		Activity a = Robolectric.buildActivity(ChildRecordListActivity.class).setup().get();
		// The list shows the day without dashes.
		String day = today.replace("-", "");
		await(a, "1|王小明|" + day + "|07:52|, 2|王小红|" + day + "|08:10|");
		// Popup row 2 keeps one child, and row 0 shows both children again.
		pick(a, R.id.classBtn, 2);
		assertEquals("孩子(王小红)", ((TextView) a.findViewById(R.id.classBtn)).getText().toString());
		await(a, "1|王小红|" + day + "|08:10|");
		pick(a, R.id.classBtn, 0);
		await(a, "1|王小明|" + day + "|07:52|, 2|王小红|" + day + "|08:10|");
	}

	@Test
	public void principalSeesEachClassByDayAndClasses() {
		Backend.login("13800000003", "333333");
		Activity a = Robolectric.buildActivity(ClassRecordListActivity.class).setup().get();
		// Each row is a class name followed by three counts.
		await(a, "一年级(1)班|2|2|0, 一年级(2)班|1|0|1, 二年级(1)班|1|1|0");
		// Goes one day back, which is why the calendar below opens on yesterday.
		a.findViewById(R.id.dateLeftIv).performClick();
		await(a, "一年级(1)班|2|2|0, 一年级(2)班|1|1|0, 二年级(1)班|1|1|0");
		// Taps rows 0 and 2, then sure, which leaves only 一年级(2)班.
		pick(a, R.id.classBtn, 0, 2, -1);
		await(a, "一年级(2)班|1|1|0");
		a.findViewById(R.id.calendarLayout).performClick();
		Intent cal = shadowOf(a).getNextStartedActivity();
		assertEquals(yesterday, DateUtils.getDateString((Date) cal.getSerializableExtra("date")));
		// The result gives today as a string, and the screen reloads for that day.
		shadowOf(a).receiveResult(cal, Activity.RESULT_OK, new Intent().putExtra("date", today));
		assertEquals(today, ((TextView) a.findViewById(R.id.dateTv)).getText().toString());
		await(a, "一年级(2)班|1|0|1");
		// a day with no sign-in: the rows of the day before go
		assertEquals("当前日期无签到信息", Backend.toast(() -> a.findViewById(R.id.dateRightIv).performClick()));
		assertEquals("", rows(a));
	}

	@Test
	public void teacherSeesStudentsByDayClassAndState() {
		Backend.login("13800000002", "222222");
		Activity a = Robolectric.buildActivity(StudentRecordListActivity.class).setup().get();
		// 补签 marks a missing time.
		await(a, "1|王小明|101|07:52|补签, 2|王小红|102|08:10|补签");
		a.findViewById(R.id.dateLeft).performClick();
		await(a, "1|王小明|101|07:50|16:35, 2|王小红|102|07:55|补签");
		// State row 1 filters the list down to one student.
		pick(a, R.id.stateItem, 1);
		await(a, "1|王小红|102|07:55|补签");
		// Class row 1 has no records on that day, so the list empties.
		assertEquals("当前日期无签到信息", Backend.toast(() -> pick(a, R.id.classItem, 1)));
		assertEquals("", rows(a));
		pick(a, R.id.stateItem, 0);
		await(a, "1|李小刚|103|08:01|16:40");
		a.findViewById(R.id.dateLayout).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("date", today));
		await(a, "1|李小刚|103|补签|补签");
	}

	@Test
	public void teacherMakesUpMissingTimes() {
		Backend.login("13800000002", "222222");
		Activity a = Robolectric.buildActivity(StudentRecordListActivity.class).setup().get();
		a.findViewById(R.id.dateLeft).performClick();
		await(a, "1|王小明|101|07:50|16:35, 2|王小红|102|07:55|补签");
		a.findViewById(R.id.dateLeft).performClick();
		await(a, "1|王小明|101|07:48|补签, 2|王小红|102|补签|补签");
		ListView lv = a.findViewById(R.id.listview);
		// Tapping the second row's missing in-time fills it, here with 08:00.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.inTimeTv).performClick();
		await(a, "1|王小明|101|07:48|补签, 2|王小红|102|08:00|补签");
		assertEquals("一键补签", ((TextView) a.findViewById(R.id.rightTV)).getText().toString());
		// After confirmation, one-key make-up fills both missing out-times with 16:30.
		a.findViewById(R.id.rightTV).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您确定要执行补签操作吗？", ((TextView) d.findViewById(R.id.titleTv)).getText().toString());
		d.findViewById(R.id.sureView).performClick();
		await(a, "1|王小明|101|07:48|16:30, 2|王小红|102|08:00|16:30");
		// no make-up for a day to come
		a.findViewById(R.id.dateRight).performClick();
		await(a, "1|王小明|101|07:50|16:35, 2|王小红|102|07:55|补签");
		a.findViewById(R.id.dateRight).performClick();
		await(a, "1|王小明|101|07:52|补签, 2|王小红|102|08:10|补签");
		assertEquals("当前日期无签到信息", Backend.toast(() -> a.findViewById(R.id.dateRight).performClick()));
		a.findViewById(R.id.rightTV).performClick();
		assertEquals("不能补签今天以后的日期",
				Backend.toast(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sureView).performClick()));
	}

	@Test
	public void teacherRoleSeesTheChildRecordsAndOpensTheListsWithNoClass() {
		// Edits the shared server account in place; finally puts its role and classes back.
		JsonObject u = Account.userById("4");
		u.addProperty("rid", 2);
		JsonElement classes = u.get("classes");
		try {
			Backend.login("13800000004", "123456");
			String row = "1|赵小丽|" + today.replace("-", "") + "|08:05|";
			await(Robolectric.buildActivity(ChildRecordListActivity.class).setup().get(), row);
			// Without classes, logging in again leads to the screens' no-class variants.
			u.remove("classes");
			Backend.login("13800000004", "123456");
			await(Robolectric.buildActivity(ChildRecordListActivity2.class).setup().get(), row);
			for (Class<? extends Activity> c : Arrays.asList(StudentRecordListActivity.class, StudentRecordListActivity2.class,
					ClassRecordListActivity.class, ClassRecordListActivity2.class)) {
				// Each list shows the no-record toast while it is being set up.
				assertEquals("当前日期无签到信息", Backend.toast(() -> Robolectric.buildActivity(c).setup()));
			}
		} finally {
			u.addProperty("rid", 1); // other tests log in as this parent
			u.add("classes", classes);
		}
	}

	@Test
	public void calendarReturnsTheDayOrALeave() {
		// Opens on the given month, and nextMonth moves one month forward.
		Intent intent = new Intent().putExtra("date", DateUtils.getDate("2026-03-10"));
		Activity a = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
		a.findViewById(R.id.nextMonth).performClick();
		assertEquals("2026年4月", ((TextView) a.findViewById(R.id.monthTv)).getText().toString());
		// Tapping a day sets RESULT_OK with that date at once.
		tapDay(a, "15");
		ShadowActivity s = shadowOf(a);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		assertEquals("2026-04-15", s.getResultIntent().getStringExtra("date"));

		// The same intent gains holiday, which turns the screen into a leave form.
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
		// The leave date is written with a zero-padded month.
		assertEquals("2026年03月12日", r.getStringExtra("ldate"));
	}
}
