/*
 * Logs the user in with phone and password, and starts the register and forgot-password flows
 * through AuthorCodeActivity. login(View) validates the input. login() then sends the MD5 of the
 * password. On success it resumes JPush and sets the user id as alias with the role rids as tags.
 * It also saves the phone and hashed password through SPUtils and passes the user to gotoMain.
 * gotoMain stores the user in App.user and then either opens MainActivity, when started with
 * isLogout, or returns RESULT_OK. When AuthorCodeActivity returns OK, the phone and password it
 * sends back are filled in and login() runs at once. Token errors retry once through getToken and
 * afterGetToken.
 */
package com.evladex.ding.dong.school.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.MainActivity;
import com.evladex.ding.dong.school.adapter.RoleSelectAdapter;
import com.evladex.ding.dong.school.entry.LoginInfo;
import com.evladex.ding.dong.school.entry.Role;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.LoginResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.XPushUtils;
import com.evladex.ding.dong.school.utils.general.Regex;
import com.evladex.ding.dong.school.utils.general.SPUtils;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.general.XUtils;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseAnnotationActivity {

	/**
	 * Shared by the forget and register launches, so onActivityResult handles both results the
	 * same way.
	 */
	private final static int CODE_REQUEST = 102;

	@ViewInject(R.id.leftIV)
	private ImageView leftIV;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;

	@ViewInject(R.id.passEt)
	private EditText passEt;

	/**
	 * Read from the "isLogout" extra in onCreate; it decides which branch gotoMain takes.
	 */
	private boolean isLogout; // 是否是注销后登录的

	/**
	 * 登录
	 * 
	 * @param v
	 */
	@OnClick(R.id.loginBtn)
	public void login(View v) {
		XLog.logd("loginBtn");
		String phone = phoneEt.getText().toString();
		String pass = passEt.getText().toString();
		// The phone must pass the regex check; the password is only checked for being non-empty.
		if (Regex.isMobileNO(phone) == false) {
			XLog.logd("手机号验证失败");
			XToast.show(context, "请输入11位手机号码");
		} else {
			if (pass.length() == 0) {
				XToast.show(context, "请输入密码");
			} else {
				login();
			}
		}
	}

	/**
	 * Reads the fields itself, so onActivityResult and afterGetToken can call it without the
	 * validation in login(View).
	 */
	private void login() {
		String phone = phoneEt.getText().toString();
		String pass = passEt.getText().toString();
		// The hash, not the typed password, is sent to the server and saved locally.
		String md5Pass = XUtils.md5(pass);
		ApiService.login(context, phone, md5Pass, new XHttpResponse(context,
				"login") {

			@Override
			public void onServiceSuccess(String msg) {

				// Push is resumed before the alias and tags are set below.
				JPushInterface.resumePush(getApplicationContext());

				LoginResult result = GsonUtils.fromJson(msg, LoginResult.class);
				User user = result.getData();

				// 设置推送别名和标签（标签为各角色的rid）
				Set<String> tags = new HashSet<String>();
				// Example: roles with rid 3 and 7 give the tags {"3","7"}; the HashSet keeps a
				// repeated rid only once.
				for (int i = 0; i < user.getRoles().size(); i++) {
					Role role = user.getRoles().get(i);
					tags.add(role.getRid() + "");
				}
				XPushUtils.setJPushAliasTag(context, user.getUserid(), tags);

				// 将登录信息（手机号和密码密码）保存在本地
				LoginInfo info = new LoginInfo(phone, md5Pass);
				// Stores the phone and the MD5 hash captured from the enclosing login() call.
				SPUtils.saveLoginInfo(info, context);

				gotoMain(user);
			}

			@Override
			public void onServiceFail(String msg) {
				XToast.show(context, msg);
			}

			@Override
			public void onServiceTokenError() {
				// Same pattern as the other screens: one token fetch, then a network toast, and
				// tryTime goes back to 0.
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

	/**
	 * 显示多个角色选择框
	 * 
	 * @param user
	 */
	protected void showRoleSelectList(final User user) {
		Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_role_select, null);
		roleDialog.setContentView(view);

		TextView userNameTv = (TextView) view.findViewById(R.id.userNameTv);
		// The dialog header shows the typed phone number followed by "用户".
		userNameTv.setText(phoneEt.getText().toString() + "用户");

		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		RoleSelectAdapter adapter = new RoleSelectAdapter(context,
				user.getRoles());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes the same user.getRoles() list given to the adapter, so the
				// tapped row becomes the default role.
				Role role = user.getRoles().get(position);
				user.setDefaultRole(role);
				gotoMain(user);
			}
		});
		roleDialog.show();
	}

	/**
	 * 忘记密码
	 * 
	 * @param v
	 */
	@OnClick(R.id.forgetBtn)
	public void forget(View v) {
		XLog.logd("forget");
		Intent intent = new Intent(this, AuthorCodeActivity.class);
		// 2 selects the password-reset flow in AuthorCodeActivity.initView.
		intent.putExtra("user_type", 2);
		startActivityForResult(intent, CODE_REQUEST);
	}

	/**
	 * 去注册
	 * 
	 * @param v
	 */
	@OnClick(R.id.registBtn)
	public void regist(View v) {
		XLog.logd("regist");
		Intent intent = new Intent(this, AuthorCodeActivity.class);
		// 1 selects the registration flow in AuthorCodeActivity.initView.
		intent.putExtra("user_type", 1);
		startActivityForResult(intent, CODE_REQUEST);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		isLogout = getIntent().getBooleanExtra("isLogout", false);
		leftIV.setImageResource(R.drawable.logo);
		titleTv.setText(R.string.logintitle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == CODE_REQUEST) {
			// On RESULT_OK, AuthorCodeActivity always sends an Intent with "phone" and "pass", so
			// data is set here.
			phoneEt.setText(data.getStringExtra("phone"));
			passEt.setText(data.getStringExtra("pass"));

			// 忘记密码和注册之后直接登录
			login();
		}
	}

	private void gotoMain(User user) {
		// App.user is what other screens read later, for example the role check in ShareActivity.
		App.user = user;
		// 如果是注销后登录的，那么登录后就是去首页
		if (isLogout) {
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			// Returns to the activity that started this screen for a result.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void afterGetToken(String action) {
		if (isTokenOK) {
			// Any action replays login() once the token fetch succeeded.
			login();
		}
	}
}
