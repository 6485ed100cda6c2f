/*
 * Checks where WelcomeActivity sends the user (login, main screen or ad) depending on the saved
 * login and saved ad, and how AdvertisementActivity counts down, opens its link or skips. The
 * splash helper advances the main looper's clock past the splash delay. It then waits for the next
 * start, because the automatic login behind it answers on another thread. Login info is stored
 * through SPUtils before a splash run, and App.user is cleared so that only the splash's own login
 * can set it.
 */
package com.evladex.ding.dong.school.activity;

import static com.evladex.ding.dong.school.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.user.LoginActivity;
import com.evladex.ding.dong.school.entry.LoginInfo;
import com.evladex.ding.dong.school.utils.general.SPUtils;
import com.evladex.ding.dong.school.utils.general.XUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context APP = RuntimeEnvironment.getApplication();

	/** Runs the splash past its delay until it starts the next screen (then finishes, as Android would); that screen's class name. */
	private static String splash() {
		await(() -> true); // the server is up
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		await(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		c.pause().stop().destroy();
		return next.getComponent().getClassName();
	}

	/**
	 * Does not wait: it is only for starts already queued, and it throws NullPointerException if
	 * none is.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashAsksForALoginOrLogsInWithTheSavedOne() {
		assertEquals(LoginActivity.class.getName(), splash());

		SPUtils.saveLoginInfo(new LoginInfo("13800000001", XUtils.md5("111111")), APP);
		assertEquals(MainActivity.class.getName(), splash());
		assertEquals("王芳", App.user.getSname());
		assertEquals("1", JPushInterface.getAlias());
		assertFalse(JPushInterface.isPushStopped(APP));

		App.user = null;
		SPUtils.saveLoginInfo(new LoginInfo("13800000001", XUtils.md5("000000")), APP);
		assertEquals(LoginActivity.class.getName(), splash());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAdSavedByTheMainScreenShowsAtTheNextStart() {
		Backend.login("13800000001", "111111");
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> SPUtils.getAdInfo(APP) != null);
		SPUtils.saveLoginInfo(new LoginInfo("13800000001", XUtils.md5("111111")), APP);
		App.user = null;
		assertEquals(AdvertisementActivity.class.getName(), splash());
		assertNotNull(App.user);

		AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
		assertNotNull(ad.findViewById(R.id.adv_page).getBackground());
		ad.findViewById(R.id.adv_page).performClick();
		Intent link = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(server.Server.url("adver.html"), link.getDataString());

		ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("1", ((TextView) ad.findViewById(R.id.textView)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(MainActivity.class.getName(), started(ad));

		ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
		ad.findViewById(R.id.timetask).performClick();
		assertEquals(MainActivity.class.getName(), started(ad));
		assertTrue(ad.isFinishing());
	}
}
