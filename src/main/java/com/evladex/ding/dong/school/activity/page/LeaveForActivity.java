/*
 * Leave request screen. On create it picks the child (the default child, else the first) and
 * fetches the teacher list, preselecting the first teacher. Tapping the teacher field opens a
 * single-choice dialog, and tapping the date opens CalendarActivity, whose result fills ldate,
 * ldays and lonoff. send() checks that a teacher and a date are chosen, builds the note text,
 * posts it through ApiService.noteWrite and finishes with RESULT_OK on success.
 */
package com.evladex.ding.dong.school.activity.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.Teacher;
import com.evladex.ding.dong.school.entry.jsondata.TeacherResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.Date;
import java.util.List;

/**
 * 家长请假：选老师、请假日期(天数、上午/下午/一天)，写原因，以请假小纸条发给老师
 */
public class LeaveForActivity extends BaseAnnotationActivity {
	private static final int CALENDER_REQUEST = 104;
	/**
	 * Indexed by lonoff from the calendar result: 1 morning, 2 afternoon, 3 whole day; index 0
	 * gives an empty label.
	 */
	private static final String[] PARTS = { "", "上午", "下午", "一天" };

	@ViewInject(R.id.textTV)
	private TextView titleTv;
	@ViewInject(R.id.childTv)
	private TextView childTv;
	@ViewInject(R.id.destTv)
	private TextView destTv;
	@ViewInject(R.id.dateTv)
	private TextView dateTv;
	@ViewInject(R.id.contentEt)
	private EditText contentEt;

	private Children child;
	private List<Teacher> teacherList;
	/**
	 * Stays null until the teacher list loads with at least one entry or the user picks a teacher;
	 * send() refuses while it is null.
	 */
	private String toTeacherId;
	private int ldays;
	private int lonoff;
	/**
	 * Null until a calendar result arrives, and send() refuses until then.
	 */
	private String ldate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_for);
		titleTv.setText("请假");
		// Assumes a logged-in user who has at least one child when no default child is set.
		child = App.user.getDefaultChild() != null ? App.user.getDefaultChild() : App.user.getChildren().get(0);
		childTv.setText("请假人: " + child.getSname());
		ApiService.teacherList(context, new XHttpResponse(context, "老师列表") {
			@Override
			public void onServiceSuccess(String response) {
				teacherList = GsonUtils.fromJson(response, TeacherResult.class).getData();
				// An empty or missing list leaves toTeacherId null.
				if (teacherList != null && teacherList.size() > 0) {
					destTv.setText(teacherList.get(0).getSname());
					toTeacherId = teacherList.get(0).getSid();
				}
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}

	@OnClick(R.id.leftIV)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.destTv)
	public void destSelect(View v) {
		// Before the list loads, the tap does nothing.
		if (teacherList == null) {
			return;
		}
		String[] arr = new String[teacherList.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = teacherList.get(i).getSname();
		}
		// Index 0 starts checked; which is the tapped index and maps straight into teacherList,
		// because arr follows its order.
		new AlertDialog.Builder(this).setTitle("选择老师").setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				destTv.setText(teacherList.get(which).getSname());
				toTeacherId = teacherList.get(which).getSid();
			}
		}).setNegativeButton("取消", null).show();
	}

	@OnClick(R.id.dateTv)
	public void dateSelect(View v) {
		Intent intent = new Intent(context, CalendarActivity.class);
		intent.putExtra("date", new Date());
		intent.putExtra("holiday", true);
		startActivityForResult(intent, CALENDER_REQUEST);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
		super.onActivityResult(reqCode, resCode, intent);
		// Both codes are checked, so cancelled or unrelated results are ignored.
		if (resCode == RESULT_OK && reqCode == CALENDER_REQUEST) {
			ldays = intent.getIntExtra("ldays", 0);
			lonoff = intent.getIntExtra("lonoff", 0);
			ldate = intent.getStringExtra("ldate");
			// With ldays 2 and lonoff 1, the label reads ldate followed by "2天 上午".
			dateTv.setText(ldate + " " + ldays + "天 " + PARTS[lonoff]);
		}
	}

	@OnClick(R.id.sureBtn)
	public void send(View v) {
		if (toTeacherId == null) {
			XToast.show(context, "请选择要发送的老师");
		} else if (ldate == null) {
			XToast.show(context, "请选择请假日期");
		} else {
			// Converts the Chinese date form to dashes: 年 and 月 become "-" and 日 is dropped, so
			// "X年Y月Z日" becomes "X-Y-Z".
			String date = ldate.replace("年", "-").replace("月", "-").replace("日", "");
			// The content repeats date, day count and part ahead of the trimmed reason; with an
			// empty reason, the trailing space is removed by content.trim() below.
			String content = ldate + "请假" + ldays + "天:" + PARTS[lonoff] + " " + contentEt.getText().toString().trim();
			// Passes the child id, teacher id, title, content, the literal "1", day count and part
			// as strings, and the dashed date.
			ApiService.noteWrite(context, child.getSid(), toTeacherId, "请假", content.trim(), "1", ldays + "", lonoff + "",
					date, new XHttpResponse(context, "请假") {
						@Override
						public void onServiceSuccess(String response) {
							XToast.show(context, "请假成功");
							// RESULT_OK lets the launching screen know a note was sent.
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void onServiceFail(String error) {
							XToast.show(context, error);
						}
					});
		}
	}
}
