/*
 * Robolectric tests that drive the home tab of MainActivity for three seeded accounts against the
 * Backend test server. Each test gets its activity from main with a phone number and password,
 * takes the home view with tab(m, 0), and reads widgets through the MainTest helpers text and
 * button. Anything filled from a server reply is polled with await before it is asserted. Icon
 * taps are checked through started, which reads the next intent the activity started, and
 * toast-only actions through Backend.toast. The third test edits a seeded account on the server
 * and undoes the edit in a finally block, because other tests log in as that account.
 */
package com.evladex.ding.dong.school.activity.fragment;

import static com.evladex.ding.dong.school.Backend.await;
import static com.evladex.ding.dong.school.Backend.toast;
import static com.evladex.ding.dong.school.activity.MainTest.button;
import static com.evladex.ding.dong.school.activity.MainTest.main;
import static com.evladex.ding.dong.school.activity.MainTest.started;
import static com.evladex.ding.dong.school.activity.MainTest.tab;
import static com.evladex.ding.dong.school.activity.MainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.FestivalActiveActivity;
import com.evladex.ding.dong.school.activity.MainActivity;
import com.evladex.ding.dong.school.activity.note.NoteActivity;
import com.evladex.ding.dong.school.activity.record.ChildRecordListActivity;
import com.evladex.ding.dong.school.activity.share.ShareActivity;
import com.evladex.ding.dong.school.activity.user.ResetPassActivity;
import com.evladex.ding.dong.school.activity.usercenter.PersonalInfoActivity;
import com.evladex.ding.dong.school.activity.usercenter.UserInfoActivty;
import com.evladex.ding.dong.school.entry.LoginInfo;
import com.evladex.ding.dong.school.utils.general.SPUtils;
import com.evladex.ding.dong.school.utils.general.XUtils;
import com.evladex.ding.dong.school.view.pageview.CycleViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Account;

/**
 * Runs under Robolectric, so activities, fragments and the shadowOf helpers work on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void parentSeesChildrenLatestSignInBannerPicksAndTheIcons() {
		MainActivity m = main("13800000001", "111111");
		View home = tab(m, 0);
		assertEquals("王小明", text(home, R.id.userNameTv));
		// The sign-in line is set only after a server reply, so the test polls until the text has
		// its expected prefix before reading it.
		await(() -> text(home, R.id.infoDetailTv).startsWith("最后一次签到时间"));
		// Kept so the later await can tell when switching child has replaced this text.
		String first = text(home, R.id.infoDetailTv);
		// Tapping the name area opens the child picker, which must be visible before one of its
		// buttons is tapped.
		home.findViewById(R.id.middleLayout).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.middleSelLayout).getVisibility());
		button(home.findViewById(R.id.middleSelLayout), "王小红").performClick();
		assertEquals("王小红", text(home, R.id.userNameTv));
		await(() -> !text(home, R.id.infoDetailTv).equals(first));
		// Switching child also changes the default child held on App.user, here to the second
		// seeded child.
		assertEquals("102", App.user.getDefaultChild().getSid());

		LinearLayout picks = (LinearLayout) home.findViewById(R.id.educationRecommodLayout);
		// The recommendation rows come from the server; the seed gives three.
		await(() -> picks.getChildCount() == 3);
		picks.getChildAt(0).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each later started(m)
		// call sees only the activity started after it.
		Intent pick = shadowOf(m).getNextStartedActivity();
		assertEquals(FestivalActiveActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("亲子阅读的十个方法", ((FestivalActive) pick.getSerializableExtra("active")).getTitle());
		CycleViewPager banner = (CycleViewPager) m.getSupportFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		// Waits until the banner reports isCycle before tapping its first page.
		await(banner::isCycle);
		((ViewGroup) banner.getView().findViewById(R.id.cycleViewPager)).getChildAt(0).performClick();
		assertEquals(FestivalActiveActivity.class.getName(), started(m));

		// Each icon is checked by the class of the activity it starts, except topIv, which only
		// toasts.
		home.findViewById(R.id.centerIv).performClick();
		assertEquals(PersonalInfoActivity.class.getName(), started(m));
		home.findViewById(R.id.bottomRtIv).performClick();
		assertEquals(ChildRecordListActivity.class.getName(), started(m));
		assertEquals("暂未开放", toast(() -> home.findViewById(R.id.topIv).performClick()));
		home.findViewById(R.id.pageView).performClick();
		assertEquals(NoteActivity.class.getName(), started(m));
		home.findViewById(R.id.moreView).performClick();
		assertEquals(ShareActivity.class.getName(), started(m));
		home.findViewById(R.id.rightLayout).performClick();
		// The top-right menu is a PopupWindow rather than part of the view tree, so it is fetched
		// from the application's shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menuUserCenter).performClick();
		assertEquals(UserInfoActivty.class.getName(), started(m));
		home.findViewById(R.id.topRtIv).performClick();
		assertNotNull(tab(m, 1));
		assertEquals(1, ((ViewPager) tab(m, 1).findViewById(R.id.pager)).getCurrentItem()); // 作业, at the first tap
	}

	@Test
	public void teacherSeesClassMissingSignInsAndLatestMessages() {
		MainActivity m = main("13800000002", "222222");
		View home = tab(m, 0);
		// For a teacher the name area shows the default class instead of a child.
		assertEquals("一年级(1)班", text(home, R.id.userNameTv));
		await(() -> text(home, R.id.unrate).startsWith("未签率"));
		// Both the total in right and the count in middd come from the first class's seeded
		// sign-ins.
		assertEquals("/共2", text(home, R.id.right));
		assertEquals("0", text(home, R.id.middd));
		LinearLayout latest = (LinearLayout) home.findViewById(R.id.messageLatestLayout);
		await(() -> latest.getChildCount() > 0);
		// The education block is hidden for a teacher.
		assertEquals(View.GONE, home.findViewById(R.id.educationLayout).getVisibility());
		latest.getChildAt(0).performClick();
		assertNotNull(tab(m, 1));
		assertEquals(2, ((ViewPager) tab(m, 1).findViewById(R.id.pager)).getCurrentItem()); // the row is a 请假

		// The message tap moved the main view to tab 1; this tab tap comes before the class picker
		// is used again.
		m.findViewById(R.id.tab_chengxin).performClick();
		home.findViewById(R.id.middleLayout).performClick();
		button(home.findViewById(R.id.middleSelLayout), "一年级(2)班").performClick();
		// The second class has one seeded member, so the total changes to /共1 once its data
		// arrives.
		await(() -> text(home, R.id.right).equals("/共1"));
		assertEquals("12", App.user.getDefaultClass().getDepid());
	}

	@Test
	public void roleSwitchAndTheDefaultPasswordNotice() {
		// Saves this account's login with the md5 of 123456 before logging in; the set-password
		// notice checked at the end shows for this account.
		SPUtils.saveLoginInfo(new LoginInfo("13800000004", XUtils.md5("123456")), RuntimeEnvironment.getApplication());
		// Adds role 3 to account 4 on the server so the role picker offers a third choice; the
		// finally block takes it out again.
		Account.userById("4").getAsJsonArray("roles").add(3);
		MainActivity m = main("13800000004", "123456");
		View home = tab(m, 0);
		try {
			assertEquals(View.VISIBLE, home.findViewById(R.id.leftLayout).getVisibility());
			home.findViewById(R.id.leftLayout).performClick();
			// Choosing this role only toasts and closes the picker without switching.
			assertEquals("校长角色暂未开放", toast(() -> button(home.findViewById(R.id.leftSelLayout), "校长").performClick()));
			assertEquals(View.GONE, home.findViewById(R.id.leftSelLayout).getVisibility());
			home.findViewById(R.id.leftLayout).performClick();
			assertEquals(View.VISIBLE, home.findViewById(R.id.leftSelLayout).getVisibility());
			// A real switch toasts, updates App.user's role name, the role label and the name
			// area, which now shows the teacher's class.
			assertEquals("切换角色成功", toast(() -> button(home.findViewById(R.id.leftSelLayout), "老师").performClick()));
			assertEquals("老师", App.user.getRname());
			assertEquals("老师", text(home, R.id.textTV));
			assertEquals("二年级(1)班", text(home, R.id.userNameTv));
		} finally {
			Account.userById("4").addProperty("rid", 1); // other tests log in as this parent
			// Removes by index 2, which is where the role added above lands when the seeded roles
			// array holds two entries.
			Account.userById("4").getAsJsonArray("roles").remove(2);
		}

		// The notice survives the role switch; tapping it opens the reset-password screen and
		// hides the notice.
		assertEquals(View.VISIBLE, home.findViewById(R.id.setPassLayout).getVisibility());
		home.findViewById(R.id.setPassTv).performClick();
		assertEquals(ResetPassActivity.class.getName(), started(m));
		assertEquals(View.GONE, home.findViewById(R.id.setPassLayout).getVisibility());
	}
}
