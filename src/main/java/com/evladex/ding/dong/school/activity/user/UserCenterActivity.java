/*
 * Shows the current user's name and phone from App.user and offers logout and role switching.
 * Logout first asks for confirmation in a dialog, then calls the logout API. On success it stops
 * push, sends a broadcast with a close action and opens LoginActivity flagged with isLogout. Role
 * switching lists the user's roles. Picking the role whose rid matches the current one only shows
 * a toast; otherwise changeRole is called, App.user is replaced by the returned user and initView
 * refreshes the labels. initView reads App.user directly, so it must already be set.
 */
package com.evladex.ding.dong.school.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.RoleSelectAdapter;
import com.evladex.ding.dong.school.entry.Role;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.LoginResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.ParentResult;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

public class UserCenterActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	/**
	 * Bound to the moneyTv view but filled with the phone number in initView.
	 */
	@ViewInject(R.id.moneyTv)
	private TextView phoneTv;
	@ViewInject(R.id.birthTv)
	private TextView birthTv;
	@ViewInject(R.id.schoolTv)
	private TextView schoolTv;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightTV)
	private TextView rightTV;
	@ViewInject(R.id.optionTV)
	private TextView optionTV;

	@OnClick(2131427410)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.loginout)
	public void loginout(View v) {
		// ----显示对话框
		showSimpleDialog();
	}

	/**
	 * Builds a confirmation dialog from dialog_simple1: the sure button logs out, and the cancel
	 * button only closes the dialog.
	 */
	private void showSimpleDialog() {
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_simple1, null);
		((TextView) view.findViewById(R.id.titleTv)).setText("您确定要退出吗？");
		View sureView = view.findViewById(R.id.sureView);
		View cancelView = view.findViewById(R.id.cancelView);
		sureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The logout request is asynchronous, so the dialog closes without waiting for its
				// result.
				loginout();
				dialog.dismiss();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	protected void loginout() {
		ApiService.logout(context, new XHttpResponse(context, "logout") {

			@Override
			public void onServiceSuccess(String response) {
				JPushInterface.stopPush(getApplicationContext());
				// The toast shows the server's errmsg text even on success.
				ParentResult result = GsonUtils.fromJson(response,
						ParentResult.class);
				XToast.show(context, result.getErrmsg());
				Intent intent = new Intent();
				// Sent as an implicit broadcast; only receivers registered for this exact action
				// respond.
				intent.setAction("com.hong.xing.cheng.xin.close");
				sendBroadcast(intent);
				Intent loginIntent = new Intent(context, LoginActivity.class);
				loginIntent.putExtra("isLogout", true);
				startActivity(loginIntent);
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}

		});
	}

	@OnClick(R.id.optionTV)
	public void changeRole(View v) {
		showRoleSelectList(App.user);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		initView();
	}

	private void initView() {
		titleTv.setText("个人中心");
		rightTV.setText("注销");
		rightTV.setVisibility(View.VISIBLE);
		// Exactly one role hides the switch option. Any other count, including zero, shows it.
		if (App.user.getRoles().size() == 1) {
			optionTV.setVisibility(View.INVISIBLE);
		} else {
			optionTV.setVisibility(View.VISIBLE);
			optionTV.setText("切换");
		}
		nameTv.setText("姓名:" + App.user.getSname());
		phoneTv.setText("电话:" + App.user.getPhone());
	}

	/**
	 * The dialog adapter and the click handler both index user.getRoles(), so a list position maps
	 * directly to a role.
	 */
	protected void showRoleSelectList(final User user) {
		// ----显示对话框
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_role_select, null);
		roleDialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		RoleSelectAdapter adapter = new RoleSelectAdapter(context,
				user.getRoles());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Role role = user.getRoles().get(position);
				// On a match the dialog stays open so another role can be chosen.
				if (role.getRid() == App.user.getRid()) {
					XLog.logw("选择的角色与当前相同");
					XToast.show(context, "选择的角色与当前相同");
				} else {
					// Closed before the request starts, so a failure only shows a toast and the
					// list must be reopened to try again.
					roleDialog.dismiss();
					ApiService.changeRole(context, role.getRid() + "",
							new XHttpResponse(context, "changeRole") {

								@Override
								public void onServiceSuccess(String response) {
									LoginResult result = GsonUtils.fromJson(
											response, LoginResult.class);
									User newUser = result.getData();
									// The default role is set on the user object whose roles were
									// listed, just before App.user is replaced by newUser.
									user.setDefaultRole(role);
									App.user = newUser;
									XToast.show(context, "切换角色成功");

									// Reruns initView to update the name, phone and switch
									// visibility from the new App.user.
									initView();
								}

								@Override
								public void onServiceFail(String error) {
									XToast.show(context, error);
								}

							});
				}

			}
		});
		roleDialog.show();
	}
}
