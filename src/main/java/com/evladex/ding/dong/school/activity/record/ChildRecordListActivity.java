/*
 * Shows a day's child sign-in records in a list and lets the user pick a child to narrow it.
 * onCreate reads the role of App.user, builds the view and adapter in initView, sets sid and then
 * calls getData. Every later refresh also goes through getData: the date arrows, the child picker
 * and a calendar result each trigger one. getData asks ApiService.recordChildList for records and
 * strips hyphens from each record's today value. For a parent with a chosen child it keeps only
 * that child's records before giving them to the adapter. The fields sid, curDate and userRole are
 * shared between these handlers and the response callback.
 */
package com.evladex.ding.dong.school.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.RecordChildAdapter;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.RecordChild;
import com.evladex.ding.dong.school.entry.RecordChildResult;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.DateUtils;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.ChildPopInterface;
import com.evladex.ding.dong.school.view.ChildPopWindow;
import com.evladex.ding.dong.school.view.StatePopInterface;
import com.evladex.ding.dong.school.view.StatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChildRecordListActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.listview)
	private ListView listview;

	@ViewInject(R.id.dateLeftIv)
	private View dateLeftIv;
	@ViewInject(R.id.dateTv)
	private TextView dateTv;
	@ViewInject(R.id.dateRightIv)
	private View dateRightIv;
	@ViewInject(R.id.recordItem)
	private View recordItem;

	@ViewInject(R.id.recordTypeView)
	private View recordTypeView;

	@ViewInject(R.id.stateLayout)
	private View stateLayout;

	private RecordChildAdapter adapter;

	/**
	 * Read once in onCreate; the response callback checks it on every answer to decide whether
	 * records are filtered by sid.
	 */
	private User.UserRole userRole;

	/**
	 * Day shown in dateTv. initView starts it at the current moment, and the arrow handlers and
	 * the calendar result move it.
	 */
	private Date curDate;
	private Button button;
	/**
	 * For a parent, "0" for all children or the sid of the child picked in the pop-up. For other
	 * roles, the comma-joined depids of the user's classes, or null when there are none.
	 */
	private String sid;

	private static final int CALENDER_REQUEST = 104;

	@OnClick(2131427703)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.calendarLayout)
	public void showDate(View view) {
	}

	@OnClick(R.id.dateLeftIv)
	public void dateLeft(View view) {
		// Moves curDate back one day, writes its text into dateTv and reloads the list.
		curDate = DateUtils.getBeforeDay(curDate);
		String date = DateUtils.getDateString(curDate);
		dateTv.setText(date);
		getData();
	}

	@OnClick(R.id.dateRightIv)
	public void dateRight(View view) {
		curDate = DateUtils.getNextDay(curDate);
		String date = DateUtils.getDateString(curDate);
		dateTv.setText(date);
		getData();
	}


	@OnClick(R.id.classBtn)
	public void showChild(View view) {
		// Hands the current sid to the pop-up. The callback replaces sid with the chosen child's
		// sid, puts the child's name on the class button and reloads, so the filter in getData
		// then keeps only that child.
		ChildPopWindow menu = new ChildPopWindow(context, sid);
		menu.setMenuInterface(new ChildPopInterface() {
			@Override
			public void selectChild(Children data) {
				sid = data.getSid();
                button.setText("孩子("+data.getSname()+")");
				getData();
			}
		});
		menu.showPopupWindow(view);
	}

	@OnClick(R.id.stateBtn)
	public void showState(View view) {
		StatePopWindow menu = new StatePopWindow(context);
		menu.setMenuInterface(new StatePopInterface() {

			@Override
			public void menuError() {

			}

			@Override
			public void menuAll() {

			}

		});
		menu.showPopupWindow(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_record_list);
		userRole = App.user.getUserRole();
		// Kept in a field so the child callback can rename the button later.
		button = (Button) findViewById(R.id.classBtn);
        button.setText("孩子(全部)");
		// initView must run before getData. It sets curDate, the date text and the adapter that
		// the response fills.
		initView();
		sid = getClassIdArrayString(App.user.getClasses());
		// Parents start with "0", all children, which replaces the joined class depids.
		if (userRole == User.UserRole.Parent) {
			sid = "0";
		}
		getData();
	}

	private void initView() {
		titleTv.setText("签到信息");
		dateLeftIv.setVisibility(View.INVISIBLE);
		dateRightIv.setVisibility(View.INVISIBLE);
		stateLayout.setVisibility(View.GONE);
		curDate = new Date();
		String date = DateUtils.getDateString(curDate);
		dateTv.setText(date);
		recordItem.setBackgroundColor(Color.rgb(242, 242, 242));

		adapter = new RecordChildAdapter(context, new ArrayList<RecordChild>());
		listview.setAdapter(adapter);
	}

	private void getData() {
		// recordChildList receives only the context and the callback; the per-child filter below
		// is applied here to the answer.
		ApiService.recordChildList(context,
				new XHttpResponse(context, "recordChildList") {
					@Override
					public void onServiceSuccess(String response) {
						RecordChildResult result = GsonUtils.fromJson(response,
								RecordChildResult.class);
						List<RecordChild> data = result.getData();
						// An empty response clears the rows shown before.
						if (data == null || data.size() == 0) {
							adapter.setList(new ArrayList<RecordChild>());
							XToast.show(ChildRecordListActivity.this.context, "当前日期无签到信息");
							return;
						}
						XLog.logv("data count = " + data.size());
						// Removes every hyphen from each record's today value in place, so a
						// "yyyy-MM-dd" style value becomes "yyyyMMdd" before the adapter shows it.
						for (int i = 0; i < data.size(); i++) {
							String today = data.get(i).getToday().replace("-","");
							data.get(i).setToday(today);
						}
						List<RecordChild> siddata = new ArrayList<RecordChild>();
						// "0" means all children. Non-parents have no child to pick (their sid holds class
						// depids, or null), so they see every record of the answer.
						if (userRole != User.UserRole.Parent || sid.equals("0")) {
							siddata = data;
						} else {
							// Keeps the records whose sid equals the chosen one, in answer order.
							// With sid "12" and records of sids "12", "15" and "12", the first and
							// third remain.
							for (int i = 0; i < data.size(); i++) {
								if (data.get(i).getSid().equals(sid)) {
									siddata.add(data.get(i));
								}
							}
						}
						adapter.setList(siddata);
					}

					@Override
					public void onServiceFail(String info) {
						// On failure only the message is shown; the rows from the last answer stay
						// in the list.
						XToast.show(ChildRecordListActivity.this.context, info);
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer for CALENDER_REQUEST changes anything. A cancel or another
		// request code leaves the date and the list as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CALENDER_REQUEST:
					// The chosen day comes back as a "date" string extra. It is shown as given and
					// parsed into curDate so that the arrows step from it.
					String date = data.getStringExtra("date");
					dateTv.setText(date);
					curDate = DateUtils.getDate(date);
					getData();
					break;
			}
		}
	}

	private String getClassIdArrayString(List<com.evladex.ding.dong.school.entry.Class> list) {
		// A null or empty class list gives null, not an empty string.
		if (list == null || list.size() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Joins each class's depid with commas, with none at the end. Depids "3", "7" and "9" give
		// "3,7,9"; a single class gives just its depid.
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).getDepid());
			if (i < list.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

}
