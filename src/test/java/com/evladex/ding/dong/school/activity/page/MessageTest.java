/*
 * Robolectric tests for the message pages: each list fragment is hosted in a bare
 * FragmentActivity, logged in through Backend, and driven by tapping rows, the load-more footer,
 * popups and compose screens. List positions count one header row, so data row n is position n + 1
 * in title, longPress and the clicks. Compose tests add photos from the project's picker and from
 * the camera, whose shots land in XContants.IMAGEPATH and are cleared after each test.
 * refusedLoadMore is also used by other test classes: it logs out, checks the refused page and
 * logs back in, so callers pass the credentials they logged in with.
 */
package com.evladex.ding.dong.school.activity.page;

import static com.evladex.ding.dong.school.Backend.await;
import static com.evladex.ding.dong.school.activity.MainTest.button;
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

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.EditText;

import com.evladex.ding.dong.school.activity.notice.WriteNoticeActivity;
import com.evladex.ding.dong.school.imageselector.ImageSelectorActivity;
import com.evladex.ding.dong.school.utils.general.XContants;
import com.evladex.ding.dong.school.view.HoriGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/** The camera's shots stay in the app's photo folder, which other pickers list: remove them. */
	@After
	public void clearShots() {
		// listFiles is null when the folder was never made, hence the check in the loop condition.
		File[] shots = new File(XContants.IMAGEPATH).listFiles();
		for (int i = 0; shots != null && i < shots.length; i++) {
			shots[i].delete();
		}
	}

	static FragmentActivity host(Fragment fragment) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commit only schedules the transaction; executing it now makes the fragment's views
		// findable through the returned activity.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	static int rows(ListView list) {
		// Counts data rows only; for example, 4 items with one header and one footer give 2.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The title (textView1) of data row n. */
	static String title(ListView list, int n) {
		// n + 1 skips the single header row.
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

	static void toast(String text) {
		// Polls until the latest toast matches; the expected text is the receiver of equals, so a
		// null latest toast just keeps the wait going.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the delete action of the popup on top (the long-press or header menu). */
	static void popupDelete(Activity a) {
		// The window manager's last added view is the top popup, and llHeader is the item tapped
		// in it.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews();
		views.get(views.size() - 1).findViewById(R.id.llHeader).performClick();
	}

	static void longPress(ListView list, int n) {
		// Calls the listener directly with position n + 1 rather than simulating a touch.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(n + 1, null, list), n + 1, n + 1);
	}

	static File file(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(name.getBytes());
		out.close();
		return f;
	}

	/** The add cell (last) of a compose screen's photo strip, then the sheet's button. */
	static Intent addPhoto(Activity a, String title) {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.imageGallery);
		// The add cell is the strip's last item, so it stays reachable however many photos are
		// already in.
		click(grid, grid.getAdapter().getCount() - 1);
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title).performClick();
		return started(a);
	}

	/** Picks the gallery's first picture in the project's picker. */
	static void fromGallery(Activity a) throws Exception {
		// Puts one picture where the picker looks, so it shows at position 0.
		file(new File(Environment.getExternalStorageDirectory(), "ImageSelector/Pictures"), "a.jpg");
		Intent open = addPhoto(a, "图库");
		ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, open).setup().get();
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gridView);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
		picker.findViewById(R.id.submitTv).performClick();
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	static void fromCamera(Activity a) throws Exception {
		Intent camera = addPhoto(a, "相机");
		// The camera intent names the shot file through EXTRA_OUTPUT; that file is written before
		// RESULT_OK comes back with no data, so the screen reads the shot from the path it chose.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file(shot.getParentFile(), shot.getName());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Taps load more once the list shows rows, with its user logged out: the page is refused, the footer stops loading. */
	public static void refusedLoadMore(ListView list, String phone, String pass) {
		// Waits for the first page before logging out, so that page loads and the next one is
		// refused.
		await(() -> rows(list) > 0);
		Backend.logout();
		// The footer is the list's last position.
		TextView more = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("请先登录", Backend.toast(more::performClick));
		// The footer text returns to its idle label instead of staying in its loading state.
		assertEquals("查看更多", more.getText().toString());
		// Logs back in so the caller can go on.
		Backend.login(phone, pass);
	}

	static void chooseClass(Activity a, String depname) {
		// leftLayout shows middleSelLayout, whose buttons are labelled with class names.
		a.findViewById(R.id.leftLayout).performClick();
		button(a.findViewById(R.id.middleSelLayout), depname).performClick();
	}

	@Test
	public void parentReadsNoticesWithPhotosAndContactsTheTeacher() {
		Backend.login("13800000001", "111111");
		FragmentActivity a = host(new PageItemNoticeFragment());
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// A parent sees two class notices and no write tab.
		await(() -> rows(list) == 2);
		assertEquals("家长会通知", title(list, 0));
		assertEquals(View.GONE, a.findViewById(R.id.tab_write).getVisibility());
		// load more asks for page 2, which is empty: page 1 is not shown twice
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		toast("没有更多数据了");
		assertEquals(2, rows(list));
		a.findViewById(R.id.tab_mingpian).performClick();
		await(() -> rows(list) == 1);
		assertEquals("元旦放假通知", title(list, 0));
		// Clears the earlier identical toast so the wait below needs a new one.
		ShadowToast.reset();
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.tab_chengxin).performClick();
		await(() -> rows(list) == 2);
		// Position 1 is data row 0, whose nid goes to the detail screen.
		click(list, 1);
		Intent intent = started(a);
		assertEquals("n1", intent.getStringExtra("nid"));
		NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
		await(() -> text(d, R.id.titleTv).equals("家长会通知"));
		assertEquals("来自:一年级(1)班", text(d, R.id.fromTv));
		assertEquals("张老师", text(d, R.id.teacherTv));
		AdapterView<?> photos = (AdapterView<?>) d.findViewById(R.id.imageGallery);
		// One photo is in the strip; its URL is handed to PictrueActivity, whose pager shows that
		// single page.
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
		// Five rows are on the first page, and load more brings a sixth.
		await(() -> rows(list) == 5);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		await(() -> rows(list) == 6);
		assertEquals("系统升级", title(list, 0));
		// Position 6 is data row 5, the last one loaded.
		click(list, 6);
		SysNoticeDetailActivity d = Robolectric.buildActivity(SysNoticeDetailActivity.class, started(a)).setup().get();
		assertEquals("欢迎使用", text(d, R.id.titleTv));
		assertEquals("欢迎使用叮咚校园。", text(d, R.id.contentTv));
		assertEquals("2026-12-01 10:00:00", text(d, R.id.dateTv));
	}

	@Test
	public void aRefusedPageStopsLoadingAndIsAskedForAgain() {
		Backend.login("13800000003", "333333");
		ListView list = (ListView) host(new PageItemSystemFragment()).findViewById(R.id.listview);
		refusedLoadMore(list, "13800000003", "333333");
		// After the refusal and re-login, the same footer loads the page that was refused.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		await(() -> rows(list) == 6);
		// The other three fragments are checked under the teacher's login.
		Backend.login("13800000002", "222222");
		refusedLoadMore((ListView) host(new PageItemNoticeFragment()).findViewById(R.id.listView1), "13800000002", "222222");
		refusedLoadMore((ListView) host(new PageItemHomeworkFragment()).findViewById(R.id.listview), "13800000002", "222222");
		refusedLoadMore((ListView) host(new PageItemLeaveFragment()).findViewById(R.id.listview), "13800000002", "222222");
	}

	@Test
	public void teacherWritesANoticeWithPhotosAndDeletesNotices() throws Exception {
		Backend.login("13800000002", "222222");
		WriteNoticeActivity w = Robolectric.buildActivity(WriteNoticeActivity.class).setup().get();
		// Send checks the title, then the content, before anything is sent.
		w.findViewById(R.id.okTV).performClick();
		toast("请填写标题");
		((EditText) w.findViewById(R.id.titleEt)).setText("运动会通知");
		w.findViewById(R.id.okTV).performClick();
		toast("请填写内容");
		((EditText) w.findViewById(R.id.contentEt)).setText("下周一举行运动会。");
		chooseClass(w, "一年级(2)班");
		assertEquals("发送到:一年级(2)班", text(w, R.id.publishDestationTv));
		fromGallery(w);
		fromCamera(w);
		// the gallery picture is removed again: only the shot goes out
		click((AdapterView<?>) w.findViewById(R.id.imageGallery), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		w.findViewById(R.id.okTV).performClick();
		toast("发送通知成功");

		FragmentActivity a = host(new PageItemNoticeFragment());
		ListView list = (ListView) a.findViewById(R.id.listView1);
		await(() -> rows(list) == 2);
		assertEquals("运动会通知", title(list, 0));
		click(list, 1);
		NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, started(a)).setup().get();
		await(() -> text(d, R.id.titleTv).equals("运动会通知"));
		assertEquals(1, ((AdapterView<?>) d.findViewById(R.id.imageGallery)).getAdapter().getCount());
		// A long press on data row 0 offers delete; afterwards only the other notice stays.
		longPress(list, 0);
		popupDelete(a);
		toast("操作成功");
		await(() -> rows(list) == 1 && title(list, 0).equals("二班体检"));
		click(list, 1);
		NoticeDetailActivity own = Robolectric.buildActivity(NoticeDetailActivity.class, started(a)).setup().get();
		// Deleting from the detail screen finishes it with RESULT_OK.
		own.findViewById(R.id.img2IV).performClick();
		popupDelete(own);
		await(own::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(own).getResultCode());
	}

	@Test
	public void teacherPublishesHomeworkThatIsReadAndDeleted() throws Exception {
		Backend.login("13800000002", "222222");
		HomeworkPublishActivity p = Robolectric.buildActivity(HomeworkPublishActivity.class).setup().get();
		p.findViewById(R.id.kemuTv).performClick();
		// Row 1 of the subject dialog is 数学.
		click((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.roleListView), 1);
		assertEquals("数学", text(p, R.id.kemuTv));
		chooseClass(p, "一年级(2)班");
		((EditText) p.findViewById(R.id.contentEt)).setText("口算练习两页。");
		fromGallery(p);
		fromCamera(p);
		p.findViewById(R.id.sure).performClick();
		toast("布置作业成功");

		FragmentActivity a = host(new PageItemHomeworkFragment());
		ListView list = (ListView) a.findViewById(R.id.listview);
		await(() -> rows(list) == 1);
		assertEquals("数学作业", title(list, 0));
		click(list, 1);
		HomeworkDetailActivity d = Robolectric.buildActivity(HomeworkDetailActivity.class, started(a)).setup().get();
		await(() -> text(d, R.id.contentTv).equals("口算练习两页。"));
		// Both the gallery photo and the camera photo went out with this homework.
		assertEquals(2, ((AdapterView<?>) d.findViewById(R.id.imageGallery)).getAdapter().getCount());
		HoriGridView strip = (HoriGridView) d.findViewById(R.id.imageGallery);
		// The strip must lay the two photos out in one row, so its width holds at least two item
		// sizes.
		await(() -> strip.getWidth() >= 2 * strip.getItemSize()); // the photos side by side, not one column
		// Deleting from the detail screen finishes it.
		d.findViewById(R.id.img2Layout).performClick();
		popupDelete(d);
		await(d::isFinishing);

		// a parent removes a homework from the list
		Backend.login("13800000001", "111111");
		FragmentActivity b = host(new PageItemHomeworkFragment());
		ListView mine = (ListView) b.findViewById(R.id.listview);
		// The parent sees two homeworks and no publish button; deleting data row 1 leaves 语文作业.
		await(() -> rows(mine) == 2);
		assertEquals(View.GONE, b.findViewById(R.id.publishHomework).getVisibility());
		longPress(mine, 1);
		popupDelete(b);
		await(() -> rows(mine) == 1 && title(mine, 0).equals("语文作业"));
	}

	@Test
	public void parentAsksForLeaveTheTeacherRepliesAndTheParentDeletes() {
		Backend.login("13800000001", "111111");
		FragmentActivity a = host(new PageItemLeaveFragment());
		a.findViewById(R.id.forLeaveTv).performClick();
		LeaveForActivity f = Robolectric.buildActivity(LeaveForActivity.class, started(a)).setup().get();
		await(() -> text(f, R.id.destTv).equals("张老师"));
		f.findViewById(R.id.sureBtn).performClick();
		toast("请选择请假日期");
		f.findViewById(R.id.dateTv).performClick();
		// Hands back the date screen's result with a chosen date and leave length; the detail text
		// checked later is built from these extras.
		shadowOf(f).receiveResult(started(f), Activity.RESULT_OK,
				new Intent().putExtra("ldays", 2).putExtra("lonoff", 3).putExtra("ldate", "2026年12月21日"));
		((EditText) f.findViewById(R.id.contentEt)).setText("发烧");
		f.findViewById(R.id.sureBtn).performClick();
		toast("请假成功");

		Backend.login("13800000002", "222222");
		FragmentActivity t = host(new PageItemLeaveFragment());
		ListView list = (ListView) t.findViewById(R.id.listview);
		await(() -> rows(list) > 0);
		click(list, 1);
		Intent open = started(t);
		LeaveDetailActivity d = Robolectric.buildActivity(LeaveDetailActivity.class, open).setup().get();
		await(() -> text(d, R.id.leaveContentTv).equals("2026年12月21日请假2天:一天 发烧"));
		assertEquals("请假人:王芳", text(d, R.id.publishDestationTv));
		((EditText) d.findViewById(R.id.contentEt)).setText("好的，注意休息");
		d.findViewById(R.id.sureBtn).performClick();
		toast("回复成功");
		// A second detail screen from the same intent shows the stored leave, and leftIV closes
		// it.
		LeaveDetailActivity again = Robolectric.buildActivity(LeaveDetailActivity.class, open).setup().get();
		await(() -> text(again, R.id.leaveContentTv).length() > 0);
		again.findViewById(R.id.leftIV).performClick();
		await(again::isFinishing);

		Backend.login("13800000001", "111111");
		FragmentActivity b = host(new PageItemLeaveFragment());
		ListView mine = (ListView) b.findViewById(R.id.listview);
		await(() -> rows(mine) > 0);
		// The row count is taken before the delete, so the check below holds however many leaves
		// already exist.
		int count = rows(mine);
		// The parent opens the same leave and sees the teacher's reply.
		LeaveDetailActivity read = Robolectric.buildActivity(LeaveDetailActivity.class, open).setup().get();
		await(() -> text(read, R.id.rcontentTv).equals("好的，注意休息"));
		// textPHONE dials the teacher's number.
		read.findViewById(R.id.textPHONE).performClick();
		assertEquals("tel:13800000002", started(read).getData().toString());
		longPress(mine, 0);
		popupDelete(b);
		toast("操作成功");
		await(() -> rows(mine) == count - 1);
	}
}
