/*
 * Lists one day's sign-in records per class and lets the user change the day with arrows or a
 * calendar screen and change the classes with a pop-up. The query is built from three fields
 * shared by every handler. depid holds comma-joined class depids, or a teacher's first class.
 * state is set to null in onCreate. date holds the text shown in dateTv. Each handler updates
 * these fields first and then calls getData, which passes them to ApiService.recordList and fills
 * the adapter with the returned records. onCreate reads userRole before initView, which hides
 * recordTypeView for parents, and reads date only after initView has written dateTv.
 */
package com.evladex.ding.dong.school.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.RecordClassAdapter;
import com.evladex.ding.dong.school.entry.ClassRecord;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.RecordClassResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.school.utils.general.DateUtils;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.SchoolClassPopInterface;
import com.evladex.ding.dong.school.view.SchoolClassPopWindow;
import com.evladex.ding.dong.school.view.StatePopInterface;
import com.evladex.ding.dong.school.view.StatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassRecordListActivity extends BaseAnnotationActivity{
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.listview)
	private ListView listview;
	
	@ViewInject(R.id.dateTv)
	private TextView dateTv;
	
	@ViewInject(R.id.recordItem)
	private View recordItem;
	
	@ViewInject(R.id.recordTypeView)
	private View recordTypeView;
	
	@ViewInject(R.id.stateLayout)
	private View stateLayout;
	
	private RecordClassAdapter adapter;
	
	/**
	 * Read in onCreate before initView, which uses it to hide the record type view for parents.
	 */
	private User.UserRole userRole;

	/**
	 * Day behind dateTv, kept as a Date so the arrows can step it and the calendar screen can
	 * receive it.
	 */
	private Date curDate;
	/**
	 * Class filter sent to recordList: comma-joined depids, a single depid for a teacher, or null
	 * when there are no classes.
	 */
	private String depid;
	private String state;
	/**
	 * Text of the day sent to recordList; it always matches what dateTv shows after each handler
	 * runs.
	 */
	private String date;
	
	private static final int CALENDER_REQUEST = 104;
	
	@OnClick(R.id.btnBack)
	public void back(View view){
		finish();
	}

	@OnClick(R.id.calendarLayout)
	public void showDate(View view){
		// Passes curDate as the "date" extra. The chosen day comes back in onActivityResult under
		// CALENDER_REQUEST.
		Intent intent = new Intent(this, CalendarActivity.class);
        intent.putExtra("date", curDate);
        startActivityForResult(intent, CALENDER_REQUEST);
	}

	@OnClick(R.id.dateLeftIv)
	public void dateLeft(View view){
		curDate = DateUtils.getBeforeDay(curDate);
        String dateString = DateUtils.getDateString(curDate);
        dateTv.setText(dateString);
        // date is read back from dateTv, so it holds exactly the text just shown, and that text is
        // what recordList receives.
        date = dateTv.getText().toString();
        getData();
	}

	@OnClick(R.id.dateRightIv)
	public void dateRight(View view){
		curDate = DateUtils.getNextDay(curDate);
        String dateString = DateUtils.getDateString(curDate);
        dateTv.setText(dateString);
        date = dateTv.getText().toString();
        getData();
	}
	
	
	@OnClick(R.id.classBtn)
	public void showClass(View view){
		SchoolClassPopWindow menu = new SchoolClassPopWindow(context);
		menu.setMenuInterface(new SchoolClassPopInterface() {
			@Override
			public void selectClass(List<com.evladex.ding.dong.school.entry.Class> data) {
				for (com.evladex.ding.dong.school.entry.Class cls:data){
					XLog.logd(cls.getDepname());
				}
				// Replaces depid with the chosen classes' depids joined by commas. An empty
				// selection makes it null.
				depid =getClassIdArrayString(data);
				XLog.logi(depid);
				getData();
			}
		});
		menu.showPopupWindow(view);
	}

	@OnClick(R.id.stateBtn)
	public void showState(View view){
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
		setContentView(R.layout.activity_class_record_list);
		userRole = App.user.getUserRole();
		// initView reads userRole, so the role has to be set first.
		initView();		
		depid = getClassIdArrayString(App.user.getClasses());
		state = null;
		// Read after initView has written today's text into dateTv; reading it earlier would get
		// the layout's initial text.
		date = dateTv.getText().toString();
		// A non-null depid means the class list had at least one entry, so get(0) has an element
		// to return.
		if(userRole == User.UserRole.Teacher && depid != null){
			// Teachers query only their first class, replacing the joined list. A teacher with no
			// class keeps the null depid.
			depid = App.user.getClasses().get(0).getDepid();
		}
        getData();
	}
	
	private void initView() {
		titleTv.setText("签到信息");
		stateLayout.setVisibility(View.GONE);
		if(userRole == User.UserRole.Parent){
			recordTypeView.setVisibility(View.GONE);
		}
		curDate = new Date();
		String date = DateUtils.getDateString(curDate);
		dateTv.setText(date);
		recordItem.setBackgroundColor(Color.rgb(242, 242, 242));
		
		adapter = new RecordClassAdapter(context, new ArrayList<ClassRecord>());
		listview.setAdapter(adapter);
	}
	
	private void getData(){
		// depid, state and date are taken as they stand at call time, which is why every handler
		// updates them before calling here.
		ApiService.recordList(context, depid, state, date, new XHttpResponse(context, "recordList") {
			@Override
			public void onServiceSuccess(String response) {
				RecordClassResult result = GsonUtils.fromJson(response, RecordClassResult.class);
				List<ClassRecord> data = result.getData();
				// An empty response clears the rows shown before.
				if(data == null || data.size() == 0){
					adapter.setList(new ArrayList<ClassRecord>());
					XToast.show(ClassRecordListActivity.this.context, "当前日期无签到信息");
					return;
				}
				XLog.logv("data count = "+data.size());
				// A non-empty answer replaces the rows; a failure below only shows the message and
				// keeps them.
				adapter.setList(data);
			}
			
			@Override
			public void onServiceFail(String info) {
				XToast.show(ClassRecordListActivity.this.context, info);
			}
			
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A cancel or another request code leaves the date, the filter and the list unchanged.
	    if (resultCode == Activity.RESULT_OK) {
	        switch (requestCode) {
	            case CALENDER_REQUEST:
	            	// date takes the returned text directly, and curDate is parsed from it so that
	            	// the arrows step from the chosen day.
	            	date = data.getStringExtra("date");
	            	dateTv.setText(date);
	            	curDate = DateUtils.getDate(date);
	            	getData();
	            	break;
	        }
	    }
	}
	private String getClassIdArrayString(List<com.evladex.ding.dong.school.entry.Class> list){
		// No classes, whether the list is null or empty, gives null, not an empty string.
		if(list == null || list.size() == 0){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Joins depids with commas and none at the end. Classes with depids "3", "7" and "9" give
		// "3,7,9", and one class gives its depid alone.
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).getDepid());
			if(i<list.size()-1){
				sb.append(",");
			}
		}
		return sb.toString();
	}

}
