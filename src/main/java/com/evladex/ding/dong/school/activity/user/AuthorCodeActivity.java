/*
 * Runs the first step of registration or password reset. The user enters a phone number, requests
 * an SMS code, and submits the code; the server checks it before PasswordActivity opens. The
 * user_type extra (2 for reset, anything else for register) picks the title and the code type sent
 * with the captcha request. A successful send starts a one-second Timer. The timer posts MSG_TIMER
 * to the handler, which counts down on the button and re-enables it once the count goes below
 * zero. A token error on either request triggers one getToken retry, and afterGetToken replays the
 * request named by its action string. When PasswordActivity returns OK, the phone and password are
 * passed back to the caller.
 */
package com.evladex.ding.dong.school.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.Regex;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码和注册第一页输入手机号，验证码
 * 
 */
public class AuthorCodeActivity extends BaseAnnotationActivity {

	/**
	 * Sent as codeType with the captcha request: "reg" for registration, "reset" for forgotten
	 * password.
	 */
	private final static String CODE_TYPE_REGIST = "reg";
	private final static String CODE_TYPE_FORGET = "reset";

	private final static int MSG_TIMER = 301;
	/**
	 * Request code for PasswordActivity; onActivityResult checks for it.
	 */
	private final static int PASS_REQUST = 101;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.step)
	private ImageView step; // 当前在注册步骤（或者忘记步骤）

	@ViewInject(R.id.codeBtn)
	private Button codeBtn;

	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;

	@ViewInject(R.id.codeEt)
	private EditText codeEt;

	private int type; // 写入密码页面是通过注册或者忘记步骤过来的
	private String codeType;
	private String phone;
	private String code;

	private Timer timer;
	/**
	 * Seconds left before the code button unlocks; the handler lowers it on each tick and
	 * resetAuthCode sets it back to 60.
	 */
	private int couterdown = 60;
	/**
	 * The Timer thread only posts messages here, so the button text changes run on the Handler's
	 * thread rather than on the Timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				couterdown--;
				// The first tick fires at once, so 60 becomes 59; the 61st tick gives -1 and
				// resets. The button therefore shows 59 down to 0 and unlocks about 60 seconds
				// after sending.
				if (couterdown < 0) {
					resetAuthCode();
				} else {
					codeBtn.setClickable(false);
					codeBtn.setText(couterdown + " (s)");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 退回
	 * 
	 * @param v
	 */
	@OnClick(2131427707)
	public void back(View v) {
		finish();
	}

	/**
	 * 下一步
	 * 
	 * @param v
	 */
	@OnClick(R.id.nextBtn)
	public void next(View v) {
		XLog.logd("next");
		phone = phoneEt.getText().toString();

		// This only checks that the phone field is not empty; getCode validates the format with
		// Regex.isMobileNO.
		if (phoneEt.length() == 0) {
			XToast.show(context, "请输入手机号");
		} else {
			code = codeEt.getText().toString();
			if (code.length() == 0) {
				XToast.show(context, "请输入验证码");
			} else {
				// checkCode reads both fields again itself, so afterGetToken can also call it.
				checkCode();
			}
		}
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param v
	 */
	@OnClick(R.id.codeBtn)
	public void getCode(View v) {
		XLog.logd("getCode");
		phone = phoneEt.getText().toString();
		// 验证
		if (Regex.isMobileNO(phone) == false) {
			XToast.show(context, "请填入正确的11位手机号码");
		} else {
			getCode();
		}
	}

	private void getCode() {
		phone = phoneEt.getText().toString();
		ApiService.captcha(context, phone, codeType, new XHttpResponse(context,
				"captcha") {
			@Override
			public void onServiceSuccess(String msg) {

				// 启动验证码定时器
				startMSGCounterDown();
				XToast.show(context, "短信已发送");
			}

			@Override
			public void onServiceFail(String msg) {
				XToast.show(context, msg);
			}

			@Override
			public void onServiceTokenError() {
				// tryTime 0 allows one token fetch; a second token error shows the network toast
				// and clears tryTime for the next attempt.
				if (tryTime == 0) {
					tryTime++;
					// afterGetToken matches "captcha" to replay getCode.
					getToken("captcha");
				} else {
					XToast.show(context, "请检查网络连接");
					tryTime = 0;
				}
			}
		});
	}

	/**
	 * 验证验证码是否正确
	 */
	private void checkCode() {
		phone = phoneEt.getText().toString();
		code = codeEt.getText().toString();
		ApiService.checkCaptcha(context, phone, code, new XHttpResponse(
				context, "checkCaptcha") {
			@Override
			public void onServiceSuccess(String msg) {
				Intent intent = new Intent(context, PasswordActivity.class);
				// The flow type, the verified code and the phone go to PasswordActivity.
				intent.putExtra("user_type", type);
				intent.putExtra("code", code);
				intent.putExtra("phone", phone);
				startActivityForResult(intent, PASS_REQUST);
			}

			@Override
			public void onServiceFail(String msg) {
				XToast.show(context, msg);
			}

			@Override
			public void onServiceTokenError() {
				if (tryTime == 0) {
					tryTime++;
					getToken("checkcaptcha");
				} else {
					XToast.show(context, "请检查网络连接");
					tryTime = 0;
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author_code);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// When the extra is missing, the default 1 selects registration.
		type = intent.getIntExtra("user_type", 1);// 2:忘记;1:注册
		if (type == 2) {// 忘记
			titleTv.setText(R.string.forgettitle);
			step.setImageResource(R.drawable.step_one1);
			codeType = CODE_TYPE_FORGET;
		} else { // 注册
			titleTv.setText(R.string.registertitle);
			step.setImageResource(R.drawable.step_one1);
			codeType = CODE_TYPE_REGIST;
		}
	}

	/**
	 * 启动verifycode按钮timer
	 */
	private void startMSGCounterDown() {
		// Cancels any earlier timer so a second send cannot double the tick rate.
		if (timer != null) {
			timer.cancel();
		}
		codeBtn.setClickable(false);
		// Timer(true) runs on a daemon thread, with no delay before the first tick and a period of
		// 1000 ms.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				Message message = new Message();
				message.what = MSG_TIMER;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	/**
	 * 重置verifycode按钮
	 */
	private void resetAuthCode() {
		if (timer != null) {
			timer.cancel();
		}
		codeBtn.setClickable(true);
		codeBtn.setText("发送验证码");
		couterdown = 60;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);

		// Passes the phone and the password from PasswordActivity on to the caller; LoginActivity
		// fills its fields with them and logs in.
		if (resultCode == RESULT_OK && requestCode == PASS_REQUST) {
			Intent data = new Intent();
			data.putExtra("phone", phone);
			data.putExtra("pass", resultIntent.getStringExtra("pass"));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void afterGetToken(String action) {
		XLog.logi(action + "ii");
		// isTokenOK comes from the base class; the request is replayed only when the token fetch
		// succeeded.
		if (isTokenOK) {
			if (action.equals("captcha")) {
				getCode();
			} else {
				checkCode();
			}
		}
	}
}
