/*
 * Changes a logged-in user's password. The old, new and confirmation fields are checked in a fixed
 * order, then the old and new passwords are MD5-hashed and sent to the server. On success the
 * stored login info is updated with the new hash so the saved credentials match the server. A
 * token error triggers one refresh, after which afterGetToken reruns the update.
 */
package com.evladex.ding.dong.school.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.LoginInfo;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.SPUtils;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.general.XUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

public class ResetPassActivity extends BaseAnnotationActivity {
	private static final int ResetPass_REQUEST = 112;

	private boolean isLogout;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.pass1Et)
	private EditText pass1Et;
	@ViewInject(R.id.pass2Et)
	private EditText pass2Et;
	@ViewInject(R.id.pass3Et)
	private EditText pass3Et;

	@ViewInject(R.id.leftIV)
	private ImageView leftIV;

	@OnClick(2131427707)
	public void back(View v) {
		finish();
	}

	@OnClick(2131427532)
	public void login(View v) {
		String pass1 = pass1Et.getText().toString();
		String pass2 = pass2Et.getText().toString();
		String pass3 = pass3Et.getText().toString();
		// The rules are checked in order and only the first failing rule's message is shown. Old
		// "a", new "b", confirm "b" passes. New "a" equal to old "a" is rejected.
		if (pass1.length() == 0) {
			XToast.show(context, "请输入旧密码");
		} else if (pass2.length() == 0) {
			XToast.show(context, "请输入新密码");
		} else if (pass3.length() == 0) {
			XToast.show(context, "请输入确认新密码");
		} else if (!pass2.equals(pass3)) {
			XToast.show(context, "新密码输入不一致");
		} else if (pass2.equals(pass1)) {
			XToast.show(context, "新密码不能和旧密码一致");
		} else {
			updatepass();
		}
	}

	private void updatepass() {
		// Reads the fields again rather than taking parameters, so a replay after a token refresh
		// uses the current field contents.
		String pass1 = pass1Et.getText().toString();
		String pass2 = pass2Et.getText().toString();
		final String md5Pass1 = XUtils.md5(pass1);
		final String md5Pass2 =  XUtils.md5(pass2);
		ApiService.resetPass(context, md5Pass1, md5Pass2,
				new XHttpResponse(context, "resetpass") {

					@Override
					public void onServiceSuccess(String response) {
						LoginInfo loginInfo = SPUtils.getLoginInfo(context);
						// Stores the same hash that was sent, keeping the saved credentials in
						// step with the server.
						loginInfo.setLoginPass(md5Pass2);
						SPUtils.saveLoginInfo(loginInfo, context);
						XToast.show(context, "密码修改成功");
						finish();
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(context, error);
					}

					@Override
					public void onServiceTokenError() {
						// The first token error requests a new token; the second resets the
						// counter and shows a network-check toast.
						if (tryTime == 0) {
							tryTime++;
							getToken("login");
						} else {
							tryTime = 0;
							XToast.show(context, "请检查网络连接");
						}
					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpass);
		leftIV.setImageResource(R.drawable.back);
		titleTv.setText("修改密码");
	}

	@Override
	public void afterGetToken(String tag) {
		// The tag is ignored; any successful refresh reruns updatepass.
		if (isTokenOK) {
			updatepass();
		}
	}

}
