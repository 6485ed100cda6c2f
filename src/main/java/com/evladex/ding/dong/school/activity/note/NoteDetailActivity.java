/*
 * Loads one note by the "mid" extra and fills the view by appending the server's values to label
 * prefixes. It shows either the stored reply or, for a teacher viewing an unanswered note, a
 * button that opens the reply screen. The call and SMS actions first check the note's phone with
 * Regex.isMobileNO and show a toast if it fails. When the reply screen returns RESULT_OK, this
 * screen finishes. The list screen started this one with startActivity, so it does not reload
 * after a reply.
 */
package com.evladex.ding.dong.school.activity.note;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.NoteDetail;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.NoteDetailResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.Regex;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

/**
 * 小纸条详情
 */
public class NoteDetailActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.fromTv)
	private TextView fromTv;
	@ViewInject(R.id.toTv)
	private TextView toTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;
	@ViewInject(R.id.noteTitleTv)
	private TextView noteTitleTv;
	@ViewInject(R.id.contentTv)
	private TextView contentTv;
	@ViewInject(R.id.rcontentTv)
	private TextView rcontentTv;
	@ViewInject(R.id.replyView)
	private View replyView;
	@ViewInject(R.id.replyEt)
	private EditText replyEt;
	@ViewInject(R.id.send)
	private View sendBtn;
	/**
	 * Stays null until the detail request succeeds, so phone and message do nothing before then.
	 */
	private NoteDetail noteDetail;
	private String mid;

	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}

	//拨打电话
	@OnClick(2131427482)
	public void phone(View v){
		if (noteDetail != null) {
			if (!Regex.isMobileNO(noteDetail.getPhone())) {
				XToast.show(context, "号码无效");
			} else {
				// ACTION_CALL places the call directly instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+noteDetail.getPhone()));
				startActivity(intent);
			}
		}
	}

	//发送短信
	@OnClick(2131427483)
	public void message(View v){
		if (noteDetail != null) {
			if (!Regex.isMobileNO(noteDetail.getPhone())) {
				XToast.show(context, "号码无效");
			} else {
				Uri smsToUri = Uri.parse("smsto:"+noteDetail.getPhone());
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				// Opens the messaging app addressed to the note's phone, with an empty draft body.
				mIntent.putExtra("sms_body", "");
				startActivity(mIntent);
			}
		}
	}

	//老师回复
	@OnClick(R.id.send)
	public void send(View v){
		Intent intent = new Intent(context, NoteReplyActivity.class);
		intent.putExtra("mid", mid);
		// Passes the same mid on, so the reply is posted against this note.
		startActivityForResult(intent, NOTE_REPLT_REQUEST);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_detail);
		initView();
	}

	private void initView() {
		mid = getIntent().getStringExtra("mid");
		titleTv.setText("小纸条");
		// These prefixes must be in place before the response arrives, because resetView appends
		// to the current text; toTv and noteTitleTv keep their layout text as the prefix.
		fromTv.setText("来自: ");
		timeTv.setText("时间: ");
		// Teachers see only the sender line and other roles see only the recipient line.
		if(App.user.getUserRole() == User.UserRole.Teacher) {
			toTv.setVisibility(View.GONE);
		}else {
			fromTv.setVisibility(View.GONE);
		}
		getData(mid);
	}

	private void getData(String mid) {
		XLog.logd("小纸条id:"+mid);
		ApiService.noteDetail(context, mid, new XHttpResponse(context, "获取小纸条详情") {
			@Override
			public void onServiceSuccess(String response) {
				NoteDetailResult result = GsonUtils.fromJson(response, NoteDetailResult.class);
				noteDetail = result.getData();
				resetView();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
	
	protected void resetView() {
		if (noteDetail != null) {
			// Appends rather than sets, so the result is the label prefix followed by the server
			// value.
			fromTv.setText(fromTv.getText().toString()+noteDetail.getFrom());
			toTv.setText(toTv.getText().toString()+noteDetail.getTo());
			timeTv.setText(timeTv.getText().toString()+noteDetail.getDate());
			noteTitleTv.setText(noteTitleTv.getText().toString()+noteDetail.getTitle());
			contentTv.setText(noteDetail.getContent());
			// An isreceive of 1 shows the reply text and hides the send button. Any other value
			// hides the reply area and shows send only to teachers.
			if (noteDetail.getIsreceive() == 1) {
				replyView.setVisibility(View.VISIBLE);	
				rcontentTv.setText(noteDetail.getRcontent());
				sendBtn.setVisibility(View.INVISIBLE);
			} else {
				replyView.setVisibility(View.INVISIBLE);
				if (App.user.getUserRole() == User.UserRole.Teacher) {
					sendBtn.setVisibility(View.VISIBLE);
				}else {
					sendBtn.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private static final int NOTE_REPLT_REQUEST = 108;
	private int ldays;
	private int lonoff;
	private String ldate;
	private int isleave;
	private static final int CALENDER_REQUEST = 104;
	private String toTeacherId;

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
		super.onActivityResult(reqCode, resCode, intent);
		if (resCode == RESULT_OK) {
			switch (reqCode) {
			// A sent reply closes the detail screen as well.
			case NOTE_REPLT_REQUEST:
				finish();
				break;
			}
		}
	}
}
