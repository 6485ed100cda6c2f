/*
 * Checks the settings screen and the screens it leads to (about, push settings), and the festival
 * page. The about and push tests build their activity with create, start and resume only. They
 * click before calling visible(), so a click made before the server's data arrives must start
 * nothing, or end up as the server's value. Backend.await then waits for the answers before
 * checking the result.
 */
package com.evladex.ding.dong.school.activity;

import static com.evladex.ding.dong.school.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.FestivalActive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * SettingActivity needs no login here: its two rows only start AboutActivity and
	 * PushSettingActivity, popped in order from the shadow.
	 */
	@Test
	public void settingsOpenAboutAndPushSettings() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("设置", text(setting, R.id.titleTv));
		setting.findViewById(R.id.aboutLayout).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.messageSettingLayout).performClick();
		assertEquals(PushSettingActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheVersionAndTheServersTexts() {
		Backend.login("13800000001", "111111");
		ActivityController<AboutActivity> c = Robolectric.buildActivity(AboutActivity.class).create().start().resume();
		AboutActivity about = c.get();
		about.findViewById(R.id.appInfo).performClick(); // before the texts arrive
		assertNull(shadowOf(about).getNextStartedActivity());
		c.visible();
		assertEquals("关于", text(about, R.id.titleTv));
		assertTrue(text(about, R.id.updateVersionTv).endsWith("(1.0)"));
		await(() -> ReflectionHelpers.getField(about, "about") != null);
		about.findViewById(R.id.updateInfo).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		AboutInstrotionActivity info = Robolectric.buildActivity(AboutInstrotionActivity.class, intent).setup().get();
		assertEquals("更新说明", text(info, R.id.titleTv));
		assertEquals("1.0：第一个版本。", text(info, R.id.contentTv));
	}

	private static int imageOf(PushSettingActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pushSwitchFlipsOnTheServer() {
		Backend.login("13800000004", "123456");
		ActivityController<PushSettingActivity> c = Robolectric.buildActivity(PushSettingActivity.class).create().start().resume();
		PushSettingActivity push = c.get();
		push.findViewById(R.id.msgCB1).performClick(); // before the settings arrive
		c.visible();
		// Compares the resource each drawable came from, so it works without real images.
		await(() -> imageOf(push, R.id.msgCB1) == R.drawable.handle_on);
		push.findViewById(R.id.msgCB1).performClick();
		await(() -> imageOf(push, R.id.msgCB1) == R.drawable.handle_off);
		assertEquals(R.drawable.handle_on, imageOf(push, R.id.msgCB));
		assertEquals(0, server.Account.userById("4").getAsJsonObject("msgconfig").get("notice").getAsInt());
	}

	@Test
	public void festivalPageShowsTheActiveAndAsksBeforeLeaving() {
		FestivalActive active = new FestivalActive();
		active.setTitle("元旦游园会");
		active.setImgurl(server.Server.url("festival.png"));
		active.setUrl("http://localhost:8090/files/festival.html");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FestivalActiveActivity.class).putExtra("active", active);
		FestivalActiveActivity page = Robolectric.buildActivity(FestivalActiveActivity.class, intent).setup().get();
		assertEquals("元旦游园会", text(page, R.id.titleTv));
		assertEquals(active.getUrl(), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.findViewById(R.id.backView).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确认退出，并返回到APP?", ((TextView) dialog.findViewById(R.id.titleTv)).getText().toString());
		dialog.findViewById(R.id.sureView).performClick();
		assertTrue(page.isFinishing());
	}
}
