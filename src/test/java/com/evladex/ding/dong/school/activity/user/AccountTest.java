/*
 * Exercises sign-up, forgotten-password reset and password change under Robolectric.
 * AuthorCodeActivity is opened with user_type 1 for registration or 2 for a forgotten password;
 * after a valid SMS code it starts PasswordActivity, whose result is passed back by hand so the
 * code screen can finish with the phone and password. SMS codes are read from Account.CODES under
 * the phone, a space and the purpose. Success is shown by logging in with the new password through
 * Backend or by comparing the stored md5 hash.
 */
package com.evladex.ding.dong.school.activity.user;

import static com.evladex.ding.dong.school.Backend.await;
import static com.evladex.ding.dong.school.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.LoginInfo;
import com.evladex.ding.dong.school.utils.general.SPUtils;
import com.evladex.ding.dong.school.utils.general.XUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Account;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Casting to TextView covers the EditText fields as well.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** AuthorCodeActivity of user_type: sends the code and goes on to PasswordActivity, whose intent it returns. */
	private static Intent passCode(AuthorCodeActivity a, String phone, String type) {
		type(a, R.id.phoneEt, phone);
		assertEquals("短信已发送", toast(() -> a.findViewById(R.id.codeBtn).performClick()));
		// Once the code is sent, the code button is no longer clickable.
		assertFalse(a.findViewById(R.id.codeBtn).isClickable());
		type(a, R.id.codeEt, Account.CODES.get(phone + " " + type));
		a.findViewById(R.id.nextBtn).performClick();
		ShadowActivity shadow = shadowOf(a);
		// nextBtn checks the code with the server before starting PasswordActivity for result, so
		// the test polls for it.
		await(() -> shadow.peekNextStartedActivityForResult() != null);
		return shadow.getNextStartedActivity();
	}

	private static AuthorCodeActivity authorCode(int userType) {
		// user_type picks the flow; the tests expect 1 to show the register title and 2 the
		// forgotten-password title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorCodeActivity.class).putExtra("user_type", userType);
		return Robolectric.buildActivity(AuthorCodeActivity.class, intent).setup().get();
	}

	@Test
	public void registerHandsThePasswordBackAndTheUserCanLogIn() {
		AuthorCodeActivity a = authorCode(1);
		assertEquals("注册", text(a, R.id.titleTv));
		// Ten digits fail the phone check on the code button; an empty phone is caught on next
		// before any code check.
		type(a, R.id.phoneEt, "1390000001");
		assertEquals("请填入正确的11位手机号码", toast(() -> a.findViewById(R.id.codeBtn).performClick()));
		assertEquals("请输入手机号", toast(() -> { type(a, R.id.phoneEt, ""); a.findViewById(R.id.nextBtn).performClick(); }));
		type(a, R.id.phoneEt, "13900000011");
		assertEquals("请输入验证码", toast(() -> a.findViewById(R.id.nextBtn).performClick()));
		// A code that doesn't match gives the wrong-code toast.
		type(a, R.id.codeEt, "abc");
		assertEquals("验证码错误", toast(() -> a.findViewById(R.id.nextBtn).performClick()));

		Intent toPassword = passCode(a, "13900000011", "reg");
		assertEquals(1, toPassword.getIntExtra("user_type", 0));
		PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, toPassword).setup().get();
		// The agreement link opens ProActivity.
		p.findViewById(R.id.protocal).performClick();
		assertEquals(ProActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		type(p, R.id.pass1Et, "abc123");
		type(p, R.id.pass2Et, "abc124");
		assertEquals("两次输入的密码不一致", toast(() -> p.findViewById(R.id.submitBtn).performClick()));
		type(p, R.id.pass2Et, "abc123");
		// On success the password screen finishes and returns the password under "pass".
		assertEquals("注册成功", toast(() -> p.findViewById(R.id.submitBtn).performClick()));
		assertTrue(p.isFinishing());
		Intent result = shadowOf(p).getResultIntent();
		assertEquals("abc123", result.getStringExtra("pass"));

		// Passing that result back makes the code screen finish with both "phone" and "pass", the
		// extras LoginActivity reads.
		shadowOf(a).receiveResult(toPassword, Activity.RESULT_OK, result);
		assertTrue(a.isFinishing());
		assertEquals("13900000011", shadowOf(a).getResultIntent().getStringExtra("phone"));
		assertEquals("abc123", shadowOf(a).getResultIntent().getStringExtra("pass"));
		// Logging in with the new credentials shows the account now exists.
		Backend.login("13900000011", "abc123");
	}

	@Test
	public void userAgreementShowsItsText() {
		ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
		assertEquals("用户协议", text(pro, R.id.titleTv));
		assertTrue(text(pro, R.id.contentTv).startsWith("欢迎使用"));
	}

	@Test
	public void forgottenPasswordReplacesTheOldOne() {
		AuthorCodeActivity a = authorCode(2);
		assertEquals("忘记密码", text(a, R.id.titleTv));
		Intent toPassword = passCode(a, "13800000005", "reset");
		PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, toPassword).setup().get();
		// The reset flow hides the agreement view.
		assertEquals(android.view.View.INVISIBLE, p.findViewById(R.id.proView).getVisibility());
		type(p, R.id.pass1Et, "newpass5");
		type(p, R.id.pass2Et, "newpass5");
		assertEquals("修改成功", toast(() -> p.findViewById(R.id.submitBtn).performClick()));
		// The backend stores the md5 of the password, so the new hash is compared directly.
		assertEquals(XUtils.md5("newpass5"), Account.find(Account.DATA.getAsJsonArray("users"), "phone", "13800000005").get("pass").getAsString());
		Backend.login("13800000005", "newpass5");
	}

	@Test
	public void changePasswordChecksItsFieldsAndStoresTheNewHash() {
		Backend.login("13800000006", "666666");
		// Seeds the saved login with the md5 of the current password; the end of the test expects
		// it replaced by the new hash.
		SPUtils.saveLoginInfo(new LoginInfo("13800000006", XUtils.md5("666666")), RuntimeEnvironment.getApplication());
		ResetPassActivity r = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
		Runnable submit = () -> r.findViewById(R.id.submitBtn).performClick();
		// Checks run in this order: empty old, empty new, empty confirm, new differs from confirm,
		// new equals old, then the server's old-password check.
		assertEquals("请输入旧密码", toast(submit));
		type(r, R.id.pass1Et, "000000");
		assertEquals("请输入新密码", toast(submit));
		type(r, R.id.pass2Et, "666666");
		assertEquals("请输入确认新密码", toast(submit));
		type(r, R.id.pass3Et, "777777");
		assertEquals("新密码输入不一致", toast(submit));
		type(r, R.id.pass1Et, "666666");
		type(r, R.id.pass3Et, "666666");
		assertEquals("新密码不能和旧密码一致", toast(submit));
		type(r, R.id.pass1Et, "000000");
		type(r, R.id.pass2Et, "777777");
		type(r, R.id.pass3Et, "777777");
		// 000000 passes every local check but the server rejects it as the old password.
		assertEquals("旧密码错误", toast(submit));
		type(r, R.id.pass1Et, "666666");
		assertEquals("密码修改成功", toast(submit));
		assertTrue(r.isFinishing());
		LoginInfo saved = SPUtils.getLoginInfo(RuntimeEnvironment.getApplication());
		assertNotNull(saved);
		assertEquals(XUtils.md5("777777"), saved.getLoginPass());
	}
}
