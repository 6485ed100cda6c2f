/*
 * Sets a new password in one of two flows, picked by the "user_type" extra: 2 resets a forgotten
 * password and any other value registers. initView reads the phone and code extras once. Submit
 * sends both of them with the MD5 hash of the typed password, through forget or regist. On success
 * the plain password goes back to the caller through setResult and the activity finishes. On a
 * token error one token refresh is tried, and afterGetToken replays the same request chosen by its
 * tag.
 */
package com.evladex.ding.dong.school.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.general.XUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

// 设置密码：注册或忘记密码
public class PasswordActivity extends BaseAnnotationActivity {
	// 1 注册 2 忘记密码
	private int type;
	/**
	 * Taken from intent extras in initView; null if the caller did not supply them.
	 */
	private String phone;
	private String code;
	/**
	 * Confirmed plain password, set just before the request so gotoLogin can return it to the
	 * caller.
	 */
	private String pass;
	@ViewInject(R.id.pass1Et)
	private EditText pass1Et;
	@ViewInject(R.id.pass2Et)
	private EditText pass2Et;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.step)
	private ImageView step;
	@ViewInject(R.id.proView)
	private View proView;

	@OnClick(2131427707)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.protocal)
	public void protocal(View v) {
		startBActivitySimple(ProActivity.class);
	}

	@OnClick(2131427532)
	public void submit(View v) {
		XLog.logd("next");
		// Only type 2 takes the forget path; the default 1 or any other value registers.
		if (type == 2) {
			forget();
		} else {
			regist();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// Defaults to 1 when the extra is absent, so a missing extra means registration.
		type = intent.getIntExtra("user_type", 1);
		code = intent.getStringExtra("code");
		phone = intent.getStringExtra("phone");
		if (type == 2) {
			titleTv.setText(R.string.forgettitle);
			step.setImageResource(R.drawable.step_two1);
			// The protocol link is only meaningful for registration; INVISIBLE hides it but keeps
			// its layout space.
			proView.setVisibility(View.INVISIBLE);
		} else {
			titleTv.setText(R.string.registertitle);
			step.setImageResource(R.drawable.step_two1);
			proView.setVisibility(View.VISIBLE);
		}
	}

	private void regist() {
		String pass1 = pass1Et.getText().toString();
		String pass2 = pass2Et.getText().toString();
		// Only the first field is checked for emptiness; an empty second field fails the equality
		// test instead. For example, "abc" and "abd" show the mismatch toast and send nothing.
		if (pass1.length() == 0) {
			XToast.show(context, "请输入密码");
		} else if (!pass1.equals(pass2)) {
			XToast.show(context, "两次输入的密码不一致");
		} else {
			pass=pass2;
			// The server receives the MD5 hash; the plain text stays in pass.
			String password = XUtils.md5(pass);
			ApiService.regist(context, phone, password, code,
					new XHttpResponse(context, "regist") {

						@Override
						public void onServiceSuccess(String response) {
							XToast.show(context, "注册成功");
							gotoLogin();
						}

						@Override
						public void onServiceFail(String error) {
							XToast.show(context, error);
						}

						@Override
						public void onServiceTokenError() {
							// The first token error refreshes the token under tag "regist". A
							// second one resets the counter and shows a network-check toast
							// instead of retrying again.
							if (tryTime == 0) {
								tryTime++;
								getToken("regist");
							} else {
								tryTime = 0;
								XToast.show(context, "请检查网络连接");
							}
						}

					});

		}
	}

	/**
	 * Returns the plain password under the "pass" key with RESULT_OK.
	 */
	protected void gotoLogin() {
        Intent data = new Intent();
        data.putExtra("pass", pass);
		setResult(RESULT_OK, data);
        finish();
	}
	
	private void forget() {
		String pass1 = pass1Et.getText().toString();
		String pass2 = pass2Et.getText().toString();
		if (pass1.length() == 0) {
			XToast.show(context, "请输入密码");
		} else if (!pass1.equals(pass2)) {
			XToast.show(context, "两次输入的密码不一致");
		} else {
			pass=pass2;
			String password = XUtils.md5(pass);
			ApiService.forget(context, phone, password, code,
					new XHttpResponse(context, "forget") {

						@Override
						public void onServiceSuccess(String response) {
							XToast.show(context, "修改成功");
							gotoLogin();
						}

						@Override
						public void onServiceFail(String error) {
							XToast.show(context, error);
						}

						@Override
						public void onServiceTokenError() {
							// Same single-retry rule as registration, tagged "forget" so
							// afterGetToken reruns this flow.
							if (tryTime == 0) {
								tryTime++;
								getToken("forget");
							} else {
								tryTime = 0;
								XToast.show(context, "请检查网络连接");
							}
						}

					});

		}
	}

	@Override
	public void afterGetToken(String tag) {
		XLog.logi(tag+"ii");
		// Replays only if the refresh set isTokenOK; any tag other than "regist" runs forget.
		if (isTokenOK) {
			if (tag.equals("regist")) {
				regist();
			} else {
				forget();
			}
		}
	}
}
