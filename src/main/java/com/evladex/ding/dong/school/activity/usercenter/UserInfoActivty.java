/*
 * Shows the personal centre for the logged-in user held in App.user and routes its buttons to
 * other screens. initView fills in the name, role, phone and a role-dependent label from App.user,
 * and it runs again after a role switch replaces that user. Logout goes through a confirmation
 * dialog and then a server call. On success, that call stops push, clears saved login data and
 * App.user, and returns to the login screen. showRoleSelectList lists the given user's roles and
 * asks the server to switch to the chosen one.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.user.LoginActivity;
import com.evladex.ding.dong.school.activity.user.ResetPassActivity;
import com.evladex.ding.dong.school.adapter.RoleSelectAdapter;
import com.evladex.ding.dong.school.entry.Role;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.LoginResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.SPUtils;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.ParentResult;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

/**
 * 个人中心
 */

public class UserInfoActivty extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.back)
	public void back(View v) {
		this.finish();
	}

	@ViewInject(R.id.nameTv)
	private TextView nameTv;

	@ViewInject(R.id.roleTv)
	private TextView roleTv;

	@ViewInject(R.id.textView1)
	private TextView phoneTv;

	@ViewInject(R.id.tv_itemsg)
	private TextView tv_itemsg;


	// 退出
	@OnClick(R.id.logoutBt)
	public void logout(View v) {
		showSimpleDialog();
	}

	// 更改
	@OnClick(R.id.changeRoleBt)
	public void changeRole(View v) {
		Intent intent = new Intent(context, ResetPassActivity.class);
		startActivity(intent);
	}

	// 我发布的
	@OnClick(R.id.publishBt)
	public void publish(View v) {
		startBActivitySimple(MyPublishActivity.class);
	}

	@OnClick(R.id.orderBt)
	public void order(View v) {
		XLog.logd("order");
		startBActivitySimple(MyOrderActivity.class);
	}

	// 我的地址
	@OnClick(R.id.addressBt)
	public void address(View v) {
		startBActivitySimple(AddressManageActivity.class);
	}

	@OnClick(R.id.infoBt)
	public void info(View v) {
		// Only Parent and Teacher have a target screen; for any other role the tap does nothing.
		if (App.user.getUserRole() == User.UserRole.Parent) {
			startBActivitySimple(PersonalInfoActivity.class);
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			startBActivitySimple(ClassInfoActivity.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_center);
		initView();
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		// App.user is read without a null check, so it must be set whenever this runs.
		nameTv.setText(App.user.getSname());
		roleTv.setText(App.user.getRoleString());
		phoneTv.setText("绑定手机号:" + App.user.getPhone());
		titleTv.setText("个人中心");

		// The label matches the targets in info(): child info for parents and class info for
		// teachers; any other role keeps the layout's own text.
		if (App.user.getUserRole() == User.UserRole.Parent) {
			tv_itemsg.setText("孩子信息");
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			tv_itemsg.setText("班级信息");
		}
	}

	protected void showRoleSelectList(final User user) {
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_role_select, null);
		roleDialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.roleListView);

		RoleSelectAdapter adapter = new RoleSelectAdapter(context,
				user.getRoles());
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes user.getRoles(), the same list given to the adapter, so a row maps
				// to its role.
				final Role role = user.getRoles().get(position);
				// Roles are compared by rid with the current user; choosing the current role only
				// shows a toast and leaves the dialog open for another choice.
				if (role.getRid() == App.user.getRid()) {
					XLog.logw("选择的角色与当前相同");
					XToast.show(context, "选择的角色与当前相同");
				} else {
					// The dialog closes before the request is sent, so a failed switch shows its
					// error with no list on screen.
					roleDialog.dismiss();
					// The default role is set on the passed user only once the server has
					// switched it.
					ApiService.changeRole(context, role.getRid()+"", new XHttpResponse(context, "changeRole"){

						@Override
						public void onServiceSuccess(String response) {
							// The response is parsed as a LoginResult, and its user replaces
							// App.user; initView then redraws from that new object.
							LoginResult result = GsonUtils.fromJson(response,LoginResult.class);
							User newUser=result.getData();
							user.setDefaultRole(role);
							App.user=newUser;
							XToast.show(context, "切换角色成功");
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

	private void showSimpleDialog() {
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_simple1, null);
		((TextView) view.findViewById(R.id.titleTv)).setText("您确定要退出吗?");
		View sureView = view.findViewById(R.id.sureView);
		View cancelView = view.findViewById(R.id.cancelView);
		sureView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logout is requested first, and the dialog closes at once without waiting for the
				// response.
				loginout();
				dialog.dismiss();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);

		// 设置宽度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The width is the default display's width in pixels.
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The dialog is set to 80% of the screen width, truncated to int, so a 1080-pixel display
		// gives 864; the attributes are applied after setContentView and before show.
		lp.width =(int) (width * 0.8); 
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	protected void loginout() {
		ApiService.logout(context, new XHttpResponse(context, "logout") {

			@Override
			public void onServiceSuccess(String response) {
				// On success, push is stopped, the server's errmsg is shown as the message,
				// RESULT_OK is returned to the caller, and the login screen is started with
				// isLogout set.
				JPushInterface.stopPush(getApplicationContext());
				ParentResult pr = GsonUtils.fromJson(response,
						ParentResult.class);
				XToast.show(context, pr.getErrmsg());
				setResult(RESULT_OK);
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("isLogout", true);
				context.startActivity(intent);
				finish();
				// Saved login info and App.user are cleared after finish(), so anything that reads
				// App.user afterwards sees null.
				SPUtils.clearUserLoginInfo(context);
				App.user = null;
			}

			@Override
			public void onServiceFail(String error) {
				// On failure only the error is shown; the saved info and App.user stay as they
				// were.
				XToast.show(context, error);
			}
		});
	}

}
