/*
 * Covers the class circle: the topic list with load-more and its banner, posting with photos, the
 * topic detail with comments, moderation and the user's own topics. The class-circle list carries
 * an extra row before and after the topics, so topic index i sits at adapter row i + 1 and count
 * subtracts 2. login also sets a default class or child, as the home screen would, since these
 * screens are built without going through it. Every screen loads from the server on another
 * thread, so each check that depends on an answer first waits through Backend.await.
 */
package com.evladex.ding.dong.school.activity.classgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.interest.GoodlActivity;
import com.evladex.ding.dong.school.activity.usercenter.MyPublishActivity;
import com.evladex.ding.dong.school.entry.classgroup.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
	/** Logs in and picks the first child (a parent) or class, as the home screen does. */
	private static void login(String phone, String pass) {
		Backend.login(phone, pass);
		if (App.user.isSchoolPeople()) {
			App.user.setDefaultClass(App.user.getClasses().get(0));
		} else {
			App.user.setDefaultChild(App.user.getChildren().get(0));
		}
	}

	/**
	 * The activity goes back through holder so callers can reach it. Waiting for more than 2 rows
	 * means the two extra rows plus at least one topic have loaded.
	 */
	private static ListView open(Activity[] holder) {
		holder[0] = Robolectric.buildActivity(ClassGroupActivity.class).setup().get();
		ListView list = holder[0].findViewById(R.id.classGroupListView);
		Backend.await(() -> list.getAdapter().getCount() > 2);
		return list;
	}

	/** Topic i of the list (row 0 is the refresh header). */
	private static Topic topic(ListView list, int i) {
		return (Topic) list.getAdapter().getItem(i + 1);
	}

	private static java.util.List<String> titles(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			out.add(topic(list, i).getTitle());
		}
		return out;
	}

	private static int count(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/**
	 * Account 1 sees 5 topics. Clicking the last row, the one after the topics, loads more. The
	 * last topic is then the one with two attachments. The banner's first page, once visible,
	 * names a course, and its textView3 starts GoodlActivity with goodid "11".
	 */
	@Test
	public void listLoadMoreAndBanner() {
		login("13800000001", "111111");
		Activity[] a = new Activity[1];
		ListView list = open(a);
		assertEquals(5, count(list));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Backend.await(() -> count(list) > 5);
		Topic last = topic(list, count(list) - 1);
		assertEquals("秋游通知", last.getTitle());
		assertEquals(2, last.getAttachs().size());

		View banner = a[0].findViewById(R.id.icv_topView);
		Backend.await(() -> banner.getVisibility() == View.VISIBLE);
		// Idling lets the banner build its pages before the first page is read by child position.
		shadowOf(a[0].getMainLooper()).idle();
		View page = ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0);
		assertEquals("少儿英语暑期班", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
		page.findViewById(R.id.textView3).performClick();
		Intent good = shadowOf(a[0]).getNextStartedActivity();
		assertEquals(GoodlActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("11", good.getStringExtra("goodid"));
	}

	@Test
	public void postTopicWithoutRemovedPhoto() throws Exception {
		login("13800000001", "111111");
		Activity[] g = new Activity[1];
		ListView list = open(g);
		g[0].findViewById(R.id.rightLayout).performClick();
		Intent compose = shadowOf(g[0]).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(ClassGroupTopicActivity.class, compose).setup().get();
		assertEquals("请填写标题", Backend.toast(() -> a.findViewById(2131427349).performClick()));

		File dir = a.getCacheDir();
		AdapterView<?> grid = a.findViewById(R.id.imageGallery);
		for (String name : new String[] { "c1.jpg", "c2.jpg" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// The adding cell is the last cell of the grid, after any photos already picked.
			int add = grid.getAdapter().getCount() - 1;
			grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
			ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
			sheet.getChildAt(0).performClick();
			Intent pick = shadowOf(a).getNextStartedActivity();
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("multiImagePath", new File(dir, name).getAbsolutePath()));
		}
		// uploaded is a private map read by reflection; removing a photo before both uploads end
		// would test a different path.
		Map<?, ?> uploaded = ReflectionHelpers.getField(a, "uploaded");
		Backend.await(() -> uploaded.size() == 2);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// Two cells are the kept photo plus the adding cell.
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) a.findViewById(R.id.titleEt)).setText("新帖");
		((EditText) a.findViewById(R.id.contentEt)).setText("第二张照片");
		assertEquals("发布成功", Backend.toast(() -> a.findViewById(2131427349).performClick()));
		// Handing the composer's result code back to the list screen is what makes it reload and
		// show the new topic.
		shadowOf(g[0]).receiveResult(compose, shadowOf(a).getResultCode(), null);
		Backend.await(() -> topic(list, 0).getTitle().equals("新帖"));
		assertEquals(1, topic(list, 0).getAttachs().size());
		assertTrue(topic(list, 0).getAttachs().get(0).endsWith("_2.jpg"));
	}

	@Test
	public void detailPhotosAndComment() {
		login("13800000001", "111111");
		Activity a = Robolectric.buildActivity(ClassGroupTopicDetailActivity.class,
				new Intent().putExtra("topicid", "1")).setup().get();
		TextView title = a.findViewById(R.id.titleTv);
		Backend.await(() -> title.getText().toString().equals("秋游通知"));
		assertEquals("来自张老师  2026-11-20 08:30", ((TextView) a.findViewById(R.id.halfTitleTv)).getText().toString());
		AdapterView<?> photos = a.findViewById(R.id.imageGallery);
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(PictrueActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getStringArrayListExtra("array").size());
		assertEquals(1, viewer.getIntExtra("position", 0));

		a.findViewById(R.id.commentTv).performClick();
		shadowOf(a.getMainLooper()).idle();
		// The comment tab is the second child of gct_content, added when commentTv is clicked and
		// committed by the idle above.
		ViewGroup tab = (ViewGroup) ((ViewGroup) a.findViewById(R.id.gct_content)).getChildAt(1);
		TextView countTv = tab.findViewById(R.id.textView1);
		ListView comments = tab.findViewById(R.id.listview);
		Backend.await(() -> countTv.getText().length() > 0);
		int before = comments.getAdapter().getCount();
		assertEquals("全部评论(" + before + ")", countTv.getText().toString());
		a.findViewById(R.id.rightIV).performClick();
		// getRootView climbs from the send button to the dialog's root, so the content field is
		// found in the same dialog.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.send).getRootView();
		((EditText) dialog.findViewById(R.id.contentEt)).setText("我也去");
		assertEquals("评价成功", Backend.toast(() -> dialog.findViewById(R.id.send).performClick()));
		Backend.await(() -> comments.getAdapter().getCount() == before + 1);
		assertEquals("全部评论(" + (before + 1) + ")", countTv.getText().toString());
	}

	@Test
	public void detailKeepsOneCopyOfEachTabAfterARotation() {
		login("13800000001", "111111");
		ActivityController<ClassGroupTopicDetailActivity> c = Robolectric.buildActivity(ClassGroupTopicDetailActivity.class,
				new Intent().putExtra("topicid", "1")).setup();
		c.get().findViewById(R.id.commentTv).performClick();
		shadowOf(c.get().getMainLooper()).idle();
		c.recreate();
		c.get().findViewById(R.id.commentTv).performClick();
		shadowOf(c.get().getMainLooper()).idle();
		ViewGroup content = c.get().findViewById(R.id.gct_content);
		assertEquals(2, content.getChildCount());
		assertEquals(View.GONE, content.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());
	}

	@Test
	public void moderateMuteAndDelete() {
		login("13800000002", "222222");
		Activity[] a = new Activity[1];
		ListView list = open(a);
		int row = titles(list).indexOf("出售二手教辅");
		// row is a topic index, so the adapter row is row + 1. The row's tag holds its action
		// menu, whose children 0 and 1 are clicked here. If the title is missing, indexOf gives -1
		// and row 0 is used.
		ViewGroup menu = (ViewGroup) list.getAdapter().getView(row + 1, null, list).getTag();
		assertEquals("操作成功", Backend.toast(() -> menu.getChildAt(0).performClick()));
		assertEquals("操作成功", Backend.toast(() -> menu.getChildAt(1).performClick()));
		Backend.await(() -> !titles(list).contains("出售二手教辅"));

		login("13800000007", "777777");
		Activity b = Robolectric.buildActivity(ClassGroupTopicActivity.class).setup().get();
		((EditText) b.findViewById(R.id.titleEt)).setText("还能发吗");
		((EditText) b.findViewById(R.id.contentEt)).setText("试试");
		assertEquals("发布失败", Backend.toast(() -> b.findViewById(2131427349).performClick()));

		login("13800000001", "111111");
		// open reuses a, replacing the moderator's activity with the parent's.
		ListView parents = open(a);
		ViewGroup menu2 = (ViewGroup) parents.getAdapter().getView(1, null, parents).getTag();
		assertEquals("仅校长或老师有此权限操作", Backend.toast(() -> menu2.getChildAt(1).performClick()));
	}

	@Test
	public void myPublishedTopics() {
		login("13800000001", "111111");
		Activity a = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		Backend.await(() -> list.getAdapter().getCount() >= 2);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals("1", ((Topic) list.getAdapter().getItem(i)).getUid());
		}
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassGroupTopicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((Topic) list.getAdapter().getItem(0)).getFid(), detail.getStringExtra("topicid"));
	}
}
