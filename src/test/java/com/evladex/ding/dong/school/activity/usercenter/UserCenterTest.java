/*
 * Checks the user-centre screen for the first parent account: its profile texts and the screen
 * each menu row starts. It also checks the logout flow, which confirms in a dialog, clears the
 * saved login and App.user, starts the login screen flagged isLogout, and finishes.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import static com.evladex.ding.dong.school.Backend.await;
import static com.evladex.ding.dong.school.activity.MainTest.started;
import static com.evladex.ding.dong.school.activity.MainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.user.LoginActivity;
import com.evladex.ding.dong.school.activity.user.ResetPassActivity;
import com.evladex.ding.dong.school.entry.LoginInfo;
import com.evladex.ding.dong.school.utils.general.SPUtils;
import com.evladex.ding.dong.school.utils.general.XUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Test
	public void userCentreShowsTheUserOpensItsPagesAndLogsOut() {
		Backend.login("13800000001", "111111");
		UserInfoActivty u = Robolectric.buildActivity(UserInfoActivty.class).setup().get();
		View root = u.getWindow().getDecorView();
		assertEquals("王芳", text(root, R.id.nameTv));
		assertEquals("家长", text(root, R.id.roleTv));
		assertEquals("绑定手机号:13800000001", text(root, R.id.textView1));
		assertEquals("孩子信息", text(root, R.id.tv_itemsg));
		// Parallel arrays: tapping rows[i] must start screens[i], compared by class name with what
		// MainTest.started reports.
		int[] rows = { R.id.orderBt, R.id.addressBt, R.id.publishBt, R.id.infoBt, R.id.changeRoleBt };
		Class<?>[] screens = { MyOrderActivity.class, AddressManageActivity.class, MyPublishActivity.class,
				PersonalInfoActivity.class, ResetPassActivity.class };
		for (int i = 0; i < rows.length; i++) {
			u.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(u));
		}

		// Saves a login first, so the null check after logout proves it was cleared rather than
		// never stored.
		SPUtils.saveLoginInfo(new LoginInfo("13800000001", XUtils.md5("111111")), u);
		u.findViewById(R.id.logoutBt).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出吗?", text(d.getWindow().getDecorView(), R.id.titleTv));
		d.findViewById(R.id.sureView).performClick();
		// The login screen is not started by the time the click returns, so its start is polled.
		await(() -> shadowOf(u).peekNextStartedActivity() != null);
		Intent login = shadowOf(u).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isLogout", false));
		assertNull(SPUtils.getLoginInfo(u));
		assertNull(App.user);
		assertTrue(u.isFinishing());
	}
}
