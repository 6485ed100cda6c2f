/*
 * Collects reply text for the note named by the "mid" extra and posts it with ApiService.noteReply
 * when the title-bar button is tapped. On success it returns RESULT_OK, which makes the calling
 * detail screen finish. On failure it shows the error and stays open so the text can be resent.
 */
package com.evladex.ding.dong.school.activity.note;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

/**
 * 小纸条回复
 */
public class NoteReplyActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightTV)
	private TextView rightTV;
	@ViewInject(R.id.replyEt)
	private EditText replyEt;
	private String mid;

	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}

	//发送
	@OnClick(R.id.rightTV)
	public void rightTV(View v){
		String content = replyEt.getText().toString();
		// Only an empty field is rejected; the text is not trimmed, so a reply made only of spaces
		// is sent as typed.
		if (content.length()==0) {
			XToast.show(context, "请输入回复内容");
		}else {
			ApiService.noteReply(context, mid, content, new XHttpResponse(context, "小纸条回复") {
				@Override
				public void onServiceSuccess(String response) {
					XToast.show(context, "回复成功");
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_reply);
		titleTv.setText("回复");
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setText("发送");
		// Holds null if the caller did not supply the "mid" extra.
		mid = getIntent().getStringExtra("mid");
	}

}
