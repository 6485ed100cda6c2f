/*
 * Drives MainActivity and its four tab fragments under Robolectric against the server that Backend
 * starts, checking tab switching, the version and ad flows, and what each tab shows. Most tests
 * log in through Backend.login before building the activity, so App.user is already set when
 * MainActivity reads it during setup. Requests answer on real threads, so every check that depends
 * on an answer goes through Backend.await, which also runs the main looper between polls. The
 * server's endpoints and account records are static and shared by later tests, so tests that
 * change them put the old ones back in a finally block.
 */
package com.evladex.ding.dong.school.activity;

import static com.evladex.ding.dong.school.Backend.await;
import static com.evladex.ding.dong.school.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.classgroup.ClassGroupActivity;
import com.evladex.ding.dong.school.activity.contact.ContactActivity;
import com.evladex.ding.dong.school.activity.interest.InterestMainActivity;
import com.evladex.ding.dong.school.activity.user.LoginActivity;
import com.evladex.ding.dong.school.activity.fragment.MyViewPager;
import com.evladex.ding.dong.school.utils.general.XUtils;
import com.evladex.ding.dong.school.utils.update.UpdateService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * The login must come first: test withoutAUser shows that building MainActivity with App.user
	 * null sends the app to LoginActivity instead. setup() runs the activity through create,
	 * start, resume and visible.
	 */
	public static MainActivity main(String phone, String pass) {
		Backend.login(phone, pass);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Idling the main looper first lets pending fragment transactions commit before the lookup.
	 * Fragments are tagged with their tab index as a string, so index 2 looks up tag "2". The
	 * result is null both when the fragment was never added and when it is added but hidden, which
	 * is how the tab test tells the shown tab from the others.
	 */
	public static View tab(MainActivity m, int index) {
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = m.getSupportFragmentManager().findFragmentByTag(index + "");
		return f != null && f.isVisible() ? f.getView() : null;
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView, and
	 * NullPointerException if root has no such view.
	 */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view with this text under panel (a button of a switch panel or a dialog). */
	public static View button(View panel, String text) {
		// Depth-first search: Button is a TextView subclass, so buttons match here too, and the
		// text must be equal in full, not just contained.
		if (panel instanceof TextView && ((TextView) panel).getText().toString().equals(text)) {
			return panel;
		}
		// The instanceof test sits in the loop condition, so a leaf that is not a ViewGroup skips
		// the loop and ends with null.
		for (int i = 0; panel instanceof ViewGroup && i < ((ViewGroup) panel).getChildCount(); i++) {
			View v = button(((ViewGroup) panel).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Waits for a start to be queued, then pops it with getNextStartedActivity, so two calls in a
	 * row return two different starts; a test that expects a start never gets one fails after
	 * Backend.await's 10 s.
	 */
	public static String started(Activity a) {
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void fourTabsShowTheirPagesWithTheirLooksAndBackAsksOnce() {
		MainActivity m = main("13800000001", "111111");
		// Each row holds the tab's clickable view, icon, label and the drawable its icon should
		// load when selected.
		int[][] tabs = { { R.id.tab_chengxin, R.id.tab_chengxin_img, R.id.tab_chengxin_text, R.drawable.home_b },
				{ R.id.tab_mingpian, R.id.tab_mingpian_img, R.id.tab_mingpian_text, R.drawable.ziyuan_b },
				{ R.id.tab_chengxin2, R.id.tab_chengxin_img2, R.id.tab_chengxin_text2, R.drawable.tongxun_b },
				{ R.id.tab_mingpian2, R.id.tab_mingpian_img2, R.id.tab_mingpian_text2, R.drawable.quan_b } };
		// The tab bar has no id of its own here: it is taken as the last child of the view that
		// holds main_content.
		ViewGroup root = (ViewGroup) m.findViewById(R.id.main_content).getParent();
		View bar = root.getChildAt(root.getChildCount() - 1);
		for (int i = 3; i >= 0; i--) {
			bar.findViewById(tabs[i][0]).performClick();
			for (int j = 0; j < 4; j++) {
				assertEquals(i == j, tab(m, j) != null);
				int color = i == j ? Color.parseColor("#00A6F0") : Color.parseColor("#999999");
				View tabView = bar.findViewById(tabs[j][0]);
				assertEquals(color, ((TextView) tabView.findViewById(tabs[j][2])).getCurrentTextColor());
				// getCreatedFromResId gives the resource the drawable was loaded from, so the icon
				// check compares resources, not pixels.
				int icon = shadowOf(((ImageView) tabView.findViewById(tabs[j][1])).getDrawable()).getCreatedFromResId();
				assertEquals(i == j, icon == tabs[j][3]);
			}
		}
		// true means MainActivity handled the back key itself instead of passing it on to finish.
		assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
	}

	@Test
	public void aRecreatedMainScreenShowsItsTabOnce() {
		Backend.login("13800000001", "111111");
		ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
		m.get().findViewById(R.id.tab_mingpian).performClick();
		m.recreate();
		assertEquals(2, ((ViewGroup) m.get().findViewById(R.id.main_content)).getChildCount());
		assertNotNull(tab(m.get(), 0));
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		MainActivity m = main("13800000002", "222222");
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，是否更新？", text(d.getWindow().getDecorView(), R.id.titleTv));
		d.findViewById(R.id.sureView).performClick();
		await(() -> shadowOf(m).peekNextStartedActivity() != null);
		Intent install = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new String(Files.readAllBytes(new File(UpdateService.APK).toPath()), "UTF-8").endsWith("2.0"));
	}

	@Test
	public void aVersionAnswerThatDoesNotParseAndNoAdLeaveTheMainScreenAsItIs() {
		Backend.login("13800000002", "222222");
		boolean[] asked = new boolean[2];
		server.Server.Endpoint version = answer("appVersion", r -> asked[0] = true); // data true: no version to parse
		server.Server.Endpoint ad = answer("getLoadAdv", r -> {
			asked[1] = true;
			return JsonParser.parseString("{\"ds\":[]}");
		});
		try {
			MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Waiting for both flags only proves the requests arrived; the 300 ms pause lets their
			// answers reach the main thread before the checks that nothing was shown.
			await(() -> asked[0] && asked[1]);
			Backend.pause(300);
			assertNull(ShadowDialog.getLatestDialog());
			assertNotNull(tab(m, 0));
		} finally {
			server.Server.on("appVersion", version);
			server.Server.on("getLoadAdv", ad);
		}
	}

	@Test
	public void anAdPictureThatDoesNotDecodeLeavesTheAppRunning() {
		Backend.login("13800000001", "111111");
		server.Server.Endpoint ad = answer("getLoadAdv", r -> JsonParser.parseString("{\"ds\":[{\"actid\":\"9\",\"actimg\":\""
				+ server.Server.url("adver.html") + "\",\"actcode\":\"\"}]}"));
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a page is no picture, as on a device
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			Backend.pause(1000); // the download thread
			assertNull(crash[0]);
		} finally {
			// Both the handler and the endpoint go back in finally so a failure here cannot leak
			// into other tests.
			Thread.setDefaultUncaughtExceptionHandler(handler);
			server.Server.on("getLoadAdv", ad);
		}
	}

	/** Makes the server answer method through e; returns the endpoint it had. */
	private static server.Server.Endpoint answer(String method, server.Server.Endpoint e) {
		// ENDPOINTS is read by reflection only to fetch the current endpoint. old is null if the
		// method had none, and callers hand it back to Server.on to restore it.
		Map<String, server.Server.Endpoint> endpoints = ReflectionHelpers.getStaticField(server.Server.class, "ENDPOINTS");
		server.Server.Endpoint old = endpoints.get(method);
		server.Server.on(method, e);
		return old;
	}

	@Test
	public void messagesTabSwitchesChildAndHasTheMenu() {
		MainActivity m = main("13800000001", "111111");
		m.findViewById(R.id.tab_mingpian).performClick();
		View page = tab(m, 1);
		assertEquals("消息中心", text(page, R.id.textTV));
		MyViewPager pager = (MyViewPager) page.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("请假", pager.getAdapter().getPageTitle(2));
		assertEquals("王小明", text(page, R.id.text1TV));
		page.findViewById(R.id.middleLayout).performClick();
		button(page.findViewById(R.id.middleSelLayout), "王小红").performClick();
		assertEquals("王小红", text(page, R.id.text1TV));
		assertEquals("102", App.user.getDefaultChild().getSid());

		page.findViewById(R.id.rightLayout).performClick();
		// The popup is looked up through the application's shadow, which records the latest
		// PopupWindow shown anywhere in the app.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menuSetting).performClick();
		assertEquals(SettingActivity.class.getName(), started(m));
	}

	@Test
	public void contactsTabListsTheClassFiltersAndOffersCallAndSms() {
		MainActivity m = main("13800000002", "222222");
		m.findViewById(R.id.tab_chengxin2).performClick();
		View page = tab(m, 2);
		ListView list = (ListView) page.findViewById(R.id.contactLV);
		await(() -> list.getAdapter().getCount() > 0);
		assertEquals("一年级(1)班", text(page, R.id.text1TV));
		int all = list.getAdapter().getCount();
		((TextView) page.findViewById(R.id.filter_edit)).setText("王");
		assertEquals(1, list.getAdapter().getCount());
		// The item view comes fresh from the adapter, as ListView.performItemClick only passes it
		// on to the listener.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("王芳 13800000001", text(pop.getContentView(), R.id.nameTv));
		pop.getContentView().findViewById(R.id.callView).performClick();
		Intent call = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		page.findViewById(R.id.middleLayout).performClick();
		button(page.findViewById(R.id.middleSelLayout), "一年级(2)班").performClick();
		// The reload is detected only by a change in count, so this needs the two classes to have
		// different numbers of contacts; equal sizes would make await time out.
		await(() -> list.getAdapter().getCount() != all);
		assertEquals("一年级(2)班", text(page, R.id.text1TV));
		assertEquals("12", App.user.getDefaultClass().getDepid());
	}

	@Test
	public void addressBookOpensForAParentWithoutAClassOfHisOwn() {
		Backend.login("13800000001", "111111");
		ContactActivity book = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertEquals("通讯录", text(book.getWindow().getDecorView(), R.id.titleTv));
	}

	@Test
	public void contactsShowOnceARoleSwitchBringsAClass() {
		JsonObject u = server.Account.userById("6"); // a parent without children
		String pass = u.get("pass").getAsString(); // AccountTest changes it
		u.addProperty("pass", XUtils.md5("666666"));
		u.getAsJsonArray("roles").add(2);
		u.add("classes", JsonParser.parseString("[\"11\"]"));
		try {
			MainActivity m = main("13800000006", "666666");
			m.findViewById(R.id.tab_chengxin2).performClick();
			assertEquals(View.INVISIBLE, tab(m, 2).findViewById(R.id.mainLayout).getVisibility());
			m.findViewById(R.id.tab_chengxin).performClick();
			View home = tab(m, 0);
			home.findViewById(R.id.leftLayout).performClick();
			assertEquals("切换角色成功", toast(() -> button(home.findViewById(R.id.leftSelLayout), "老师").performClick()));
			m.findViewById(R.id.tab_chengxin2).performClick();
			assertEquals(View.VISIBLE, tab(m, 2).findViewById(R.id.mainLayout).getVisibility());
		} finally {
			// remove(1) drops the role added above only while the account starts with exactly one
			// role. rid is reset because the test does not know what the switch left there.
			u.addProperty("rid", 1);
			u.getAsJsonArray("roles").remove(1);
			u.remove("classes");
			u.addProperty("pass", pass);
		}
	}

	@Test
	public void withoutAUserTheMainScreenAsksForALoginAndItsContactsTabOpensEmpty() {
		// Calling into Backend loads that class, whose static block starts the server. The
		// condition is already true, so nothing waits.
		await(() -> true); // the server is up
		App.user = null;
		// With App.user null, MainActivity must toast the user-data error and start LoginActivity,
		// and the contacts tab must open with an empty list instead of loading.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast("用户数据错误,请重新登录"));
		assertEquals(LoginActivity.class.getName(), started(m));
		m.findViewById(R.id.tab_chengxin2).performClick();
		assertEquals(0, ((ListView) tab(m, 2).findViewById(R.id.contactLV)).getCount());
	}

	@Test
	public void interestTabOpensShopAndCircleForAUserAndShowsComingSoon() {
		MainActivity m = main("13800000001", "111111");
		m.findViewById(R.id.tab_mingpian2).performClick();
		View page = tab(m, 3);
		page.findViewById(R.id.storyView).performClick();
		// started pops each start, so the following check sees only the start made by
		// questionView.
		assertEquals(InterestMainActivity.class.getName(), started(m));
		page.findViewById(R.id.questionView).performClick();
		assertEquals(ClassGroupActivity.class.getName(), started(m));
		page.findViewById(R.id.pageCutView).performClick();
		assertEquals("校园圈", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.nameTv));
		page.findViewById(R.id.internationalView).performClick();
		assertEquals("同城圈", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.nameTv));
		App.user = null;
		assertEquals("用户未登录", toast(() -> page.findViewById(R.id.storyView).performClick()));
	}
}
