/*
 * Lets a parent compose a note from their first child to a teacher chosen from a list loaded from
 * the server, optionally as a leave request. Ticking the checkbox opens CalendarActivity, and its
 * result fills the leave fields, locks the title and content with generated text, and only then
 * shows the box as checked. Unticking leaves leave mode and clears both inputs. send checks the
 * recipient, title and content in that order, posts everything with noteWrite, and returns
 * RESULT_OK so the list screen reloads.
 */
package com.evladex.ding.dong.school.activity.note;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.Teacher;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.TeacherResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.school.utils.general.DateUtils;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发小纸条
 */
public class WriteNoteActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.fromTv)
	private TextView fromTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;
	@ViewInject(R.id.destTv)
	private TextView destTv;
	@ViewInject(R.id.contentEt)
	private EditText contentEt;
	@ViewInject(R.id.titleEt)
	private EditText titleEt;
	/**
	 * Null until the teacher request succeeds; until then the picker returns without showing
	 * anything.
	 */
	private List<Teacher> teacherList;
	
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}

	//发送
	@OnClick(R.id.send)
	public void send(View v){
		String title = titleEt.getText().toString().trim();
		String content = contentEt.getText().toString().trim();
		// toTeacherId is set by the default first teacher or by the picker, so it stays null when
		// the list is empty or failed to load.
		if (toTeacherId == null) {
			XToast.show(context, "请选择要发送的老师");
		} else if (title.length()==0) {
			XToast.show(context, "请填写标题");
		} else if (content.length()==0) {
			XToast.show(context, "请填写内容");
		} else {
			Children children = App.user.getChildren().get(0);
			String date = null;
			// The date is sent only for leave notes and is null otherwise. The year and month
			// markers become dashes and the day marker is dropped, turning the calendar's text
			// into a dash-separated date.
			if (isleave == 1) {
				date = ldate.replace("年", "-").replace("月", "-").replace("日", "");
			}
			XLog.logd("date="+date);
			// ldays and lonoff are sent even when isleave is 0, carrying 0 or the values from an
			// earlier calendar pick.
			ApiService.noteWrite(context, children.getSid(), toTeacherId, title, content, isleave+"", ldays+"", lonoff+"", date, new XHttpResponse(context, "发送小纸条") {
				@Override
				public void onServiceSuccess(String response) {
					XToast.show(context, "发送小纸条成功");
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
	
	// 选择收件人
	@OnClick(R.id.destTv)
	public void destSelect(View v) {
		// Only parents can change the recipient; for other roles the tap does nothing.
		if (App.user.getUserRole() == User.UserRole.Parent) {
			showTeacherSelect();
		}
	}
	
	private void showTeacherSelect() {
		if (teacherList == null) {
			return;
		}
		List<String> list = new ArrayList<>();
		for (int i = 0; i < teacherList.size(); i++) {
			Teacher teacher = teacherList.get(i);
			list.add(teacher.getSname());
		}
		String[] arr = list.toArray(new String[list.size()]);
		// Index 0 is pre-selected only for display; a tap sets both the label and toTeacherId, and
		// cancel leaves them unchanged.
		new AlertDialog.Builder(this).setTitle("选择老师").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    destTv.setText(teacherList.get(which).getSname());
                	toTeacherId = teacherList.get(which).getSid();
                }
            }).setNegativeButton("取消", null).show();
	}

	@ViewInject(R.id.checkBox)
	private CheckBox checkBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_note);
		initView();
		getTeacherData();
	}
	
	private void getTeacherData() {
		ApiService.teacherList(context, new XHttpResponse(context, "老师列表") {
			@Override
			public void onServiceSuccess(String response) {
				TeacherResult result = GsonUtils.fromJson(response, TeacherResult.class);
				teacherList = result.getData();
				// Defaults to the first teacher, so a parent can send without opening the picker.
				if (teacherList != null && teacherList.size() > 0) {
					Teacher teacher = teacherList.get(0);
					destTv.setText(teacher.getSname());
					toTeacherId = teacher.getSid();
				}
			}
			
			@Override
			public void onServiceFail(String error) {}
		});
	}

	private void initView() {
		titleTv.setText("小纸条");
		fromTv.setText("来自: "+App.user.getSname());
		timeTv.setText("时间: "+DateUtils.getDateWholeString(new Date()));
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked already reflects the state after this click.
				if (checkBox.isChecked()) {
					// stays unchecked until a leave date is picked
					Intent intent = new Intent(context, CalendarActivity.class);
					intent.putExtra("date", new Date());
					intent.putExtra("holiday", true);
					startActivityForResult(intent, CALENDER_REQUEST);
					checkBox.setChecked(false);
				} else {
					// Leaving leave mode re-enables both fields and clears them, discarding the
					// generated leave text along with anything typed.
					isleave = 0;
					contentEt.setEnabled(true);
					titleEt.setEnabled(true);
					contentEt.setText("");
					titleEt.setText("");
				}
			}
		});
	}

	private String toTeacherId;
	//请假使用到的字段
	private int ldays;
	private int lonoff;
	private String ldate;
	private int isleave;
	private static final int CALENDER_REQUEST = 104;
	
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
		super.onActivityResult(reqCode, resCode, intent);
		if (resCode == RESULT_OK) {
			switch (reqCode) {
			case CALENDER_REQUEST:
				checkBox.setChecked(true);
				// Each extra falls back to 0 if the calendar did not supply it.
				ldays = intent.getIntExtra("ldays", 0);
				lonoff = intent.getIntExtra("lonoff", 0);
				ldate = intent.getStringExtra("ldate");
				isleave = 1;
				titleEt.setText("请假");
				String content = "";
				// lonoff 1, 2 and 3 give morning, afternoon and whole-day labels; any other value
				// leaves the label empty.
				if (lonoff == 1) {
					content = "上午";
				} else if (lonoff == 2) {
					content = "下午";
				} else if (lonoff == 3) {
					content = "一天";
				} 
				contentEt.setText(ldate+"请假:"+content);
				// Disabling both fields keeps the generated leave text from being edited before it
				// is sent.
				contentEt.setEnabled(false);
				titleEt.setEnabled(false);
				break;
			}
		}
	}
}
