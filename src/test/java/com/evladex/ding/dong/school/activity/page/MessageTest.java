package com.evladex.ding.dong.school.activity.page;

import static com.evladex.ding.dong.school.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.classgroup.PictrueActivity;
import com.evladex.ding.dong.school.activity.notice.NoticeDetailActivity;
import com.evladex.ding.dong.school.activity.notice.SysNoticeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	static FragmentActivity host(Fragment fragment) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The title (textView1) of data row n. */
	static String title(ListView list, int n) {
		View row = list.getAdapter().getView(n + 1, null, list);
		return ((TextView) row.findViewById(R.id.textView1)).getText().toString();
	}

	static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void parentReadsNoticesWithPhotosAndContactsTheTeacher() {
		Backend.login("13800000001", "111111");
		App.user.setDefaultChild(App.user.getChildren().get(0));
		FragmentActivity a = host(new PageItemNoticeFragment());
		ListView list = (ListView) a.findViewById(R.id.listView1);
		await(() -> rows(list) == 2);
		assertEquals("家长会通知", title(list, 0));
		assertEquals(View.GONE, a.findViewById(R.id.tab_write).getVisibility());
		a.findViewById(R.id.tab_mingpian).performClick();
		await(() -> rows(list) == 1);
		assertEquals("元旦放假通知", title(list, 0));
		ShadowToast.reset();
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.tab_chengxin).performClick();
		await(() -> rows(list) == 2);
		click(list, 1);
		Intent intent = started(a);
		assertEquals("n1", intent.getStringExtra("nid"));
		NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
		await(() -> text(d, R.id.titleTv).equals("家长会通知"));
		assertEquals("来自:一年级(1)班", text(d, R.id.fromTv));
		assertEquals("张老师", text(d, R.id.teacherTv));
		AdapterView<?> photos = (AdapterView<?>) d.findViewById(R.id.imageGallery);
		assertEquals(1, photos.getAdapter().getCount());
		click(photos, 0);
		Intent photo = started(d);
		assertEquals("http://localhost:8090/files/seed1.png", photo.getStringArrayListExtra("array").get(0));
		ViewPager pager = (ViewPager) Robolectric.buildActivity(PictrueActivity.class, photo).setup().get().findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		d.findViewById(2131427432).performClick();
		assertEquals("smsto:13800000002", started(d).getData().toString());
		d.findViewById(2131427415).performClick();
		assertEquals(Intent.ACTION_CALL, started(d).getAction());
	}

	@Test
	public void systemNoticesLoadPageByPageAndOpen() {
		Backend.login("13800000003", "333333");
		FragmentActivity a = host(new PageItemSystemFragment());
		ListView list = (ListView) a.findViewById(R.id.listview);
		await(() -> rows(list) == 5);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		await(() -> rows(list) == 6);
		assertEquals("系统升级", title(list, 0));
		click(list, 6);
		SysNoticeDetailActivity d = Robolectric.buildActivity(SysNoticeDetailActivity.class, started(a)).setup().get();
		assertEquals("欢迎使用", text(d, R.id.titleTv));
		assertEquals("欢迎使用叮咚校园。", text(d, R.id.contentTv));
		assertEquals("2026-12-01 10:00:00", text(d, R.id.dateTv));
	}
}
