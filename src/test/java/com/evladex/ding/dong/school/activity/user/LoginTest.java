/*
 * Tests LoginActivity under Robolectric. A short phone, an empty password and a wrong password
 * each produce a toast; a correct login starts MainActivity, sets App.user, saves the md5 of the
 * password and sets the push alias and tags. The register and forgot buttons open
 * AuthorCodeActivity with user_type 1 or 2, and a registration result passed to onActivityResult
 * logs the new account straight in.
 */
package com.evladex.ding.dong.school.activity.user;

import static com.evladex.ding.dong.school.Backend.await;
import static com.evladex.ding.dong.school.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.MainActivity;
import com.evladex.ding.dong.school.utils.general.SPUtils;
import com.evladex.ding.dong.school.utils.general.XUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static LoginActivity login(String phone, String pass) {
		await(() -> true); // the server is up
		// Every launch passes isLogout true; the helper then fills the phone and password fields
		// directly.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isLogout", true);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		((TextView) a.findViewById(R.id.phoneEt)).setText(phone);
		((TextView) a.findViewById(R.id.passEt)).setText(pass);
		return a;
	}

	private static String next(Activity a) {
		ShadowActivity s = shadowOf(a);
		// Reaching MainActivity waits on a server reply, so the helper polls before reading the
		// class name.
		await(() -> s.peekNextStartedActivity() != null);
		return s.getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginOpensTheMainScreenAndIsSaved() {
		// Ten digits fail the phone check before any request is made.
		LoginActivity a = login("1380000000", "111111");
		assertEquals("请输入11位手机号码", toast(() -> a.findViewById(R.id.loginBtn).performClick()));
		LoginActivity b = login("13800000002", "");
		assertEquals("请输入密码", toast(() -> b.findViewById(R.id.loginBtn).performClick()));
		LoginActivity c = login("13800000002", "123");
		assertEquals("手机号或密码错误", toast(() -> c.findViewById(R.id.loginBtn).performClick()));

		LoginActivity d = login("13800000002", "222222");
		d.findViewById(R.id.loginBtn).performClick();
		assertEquals(MainActivity.class.getName(), next(d));
		assertEquals("张老师", App.user.getSname());
		assertEquals(XUtils.md5("222222"), SPUtils.getLoginInfo(d).getLoginPass());
		// After login the push alias and the tag set are both expected to be "2".
		assertEquals("2", JPushInterface.getAlias());
		assertTrue(JPushInterface.getTags().contains("2"));
	}

	@Test
	public void registerAndForgetLeadToTheirScreensAndARegistrationLogsIn() {
		LoginActivity a = login("", "");
		a.findViewById(R.id.registBtn).performClick();
		Intent reg = shadowOf(a).getNextStartedActivity();
		assertEquals(AuthorCodeActivity.class.getName(), reg.getComponent().getClassName());
		assertEquals(1, reg.getIntExtra("user_type", 0));
		a.findViewById(R.id.forgetBtn).performClick();
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("user_type", 0));

		Intent done = new Intent().putExtra("phone", "13800000003").putExtra("pass", "333333");
		// Calls onActivityResult directly with the request code the screen used, supplying the
		// phone and pass that AuthorCodeActivity returns on success.
		a.onActivityResult(shadowOf(a).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, done);
		assertEquals(MainActivity.class.getName(), next(a));
		assertEquals("刘校长", App.user.getSname());
	}
}
