/*
 * Robolectric tests that drive the notice, picture-picker and homework screens through their views
 * against the test backend, after Backend.login sets App.user. Helpers build the fixture pictures
 * in XContants.IMAGEPATH, read and tap list rows, and run the picker's sheet and its result
 * hand-back. call wraps one ApiService request in an XHttpResponse and blocks until a callback
 * fires. Tests share the picture folder and the server's account data, so each test that picks
 * runs pictures() first, and a server value changed mid-test is set back before the test goes on.
 */
package com.evladex.ding.dong.school.activity.notice;

import static com.evladex.ding.dong.school.Backend.await;
import static com.evladex.ding.dong.school.Backend.toast;
import static com.evladex.ding.dong.school.activity.MainTest.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.classgroup.PictrueActivity;
import com.evladex.ding.dong.school.activity.page.LeaveReplyActivity;
import com.evladex.ding.dong.school.activity.page.MessageTest;
import com.evladex.ding.dong.school.entry.Homework;
import com.evladex.ding.dong.school.entry.HomeworkResult;
import com.evladex.ding.dong.school.entry.HomeworkDetailResult;
import com.evladex.ding.dong.school.utils.general.XContants;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class Notice2Test {

	/** Puts files a.png, b.png into the pickers' folder and returns the path of the first. */
	static String pictures() throws IOException {
		// mkdirs comes before listFiles, which returns null for a missing folder; clearing old
		// files leaves exactly the two below, which the multi picker test counts.
		File dir = new File(XContants.IMAGEPATH);
		dir.mkdirs();
		for (File old : dir.listFiles()) {
			old.delete();
		}
		for (String name : new String[] { "a.png", "b.png" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			// Each file holds the bytes of its own name, so none is empty.
			out.write(name.getBytes());
			out.close();
		}
		// Callers get b.png's path by replacing the file name in this one.
		return dir.getAbsolutePath() + "/a.png";
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridView);
	}

	static void click(AdapterView<?> list, int position) {
		// A fresh row view is made with no convertView, and the position also serves as the item
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps "图库" in the action sheet on top, then picture n in ImageListActivity, and hands its answer back. */
	static void pick(Activity a, int n) {
		// Relies on the action sheet being the latest dialog, so the caller must open it just
		// before.
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图库").performClick();
		// getNextStartedActivity takes the intent off the shadow's queue; the same intent goes to
		// receiveResult below, so the result is matched to that request.
		Intent open = shadowOf(a).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(ImageListActivity.class, open).setup().get();
		click(grid(picker), n);
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** The list of NoticeActivity's tab n (0 class, 1 school). */
	static ListView tab(NoticeActivity a, int n) {
		// Tab fragments may still sit in pending transactions; running them first puts both tab
		// views under main_content.
		a.getSupportFragmentManager().executePendingTransactions();
		return (ListView) ((ViewGroup) a.findViewById(R.id.main_content)).getChildAt(n).findViewById(R.id.listView1);
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		// Unwrapping drops header and footer rows, so index i here is data row i, which is list
		// position i + 1 with the one header the clicks below assume.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			out.add(text(rows.getView(i, null, list), R.id.textView1));
		}
		return out;
	}

	/** One request through the app's client; its answer (or error message). */
	static String call(Consumer<XHttpResponse> request) {
		// A one-element array lets the anonymous callback hand back its value; null means no
		// answer yet.
		final String[] out = new String[1];
		request.accept(new XHttpResponse(RuntimeEnvironment.getApplication(), "test") {
			@Override
			public void onServiceSuccess(String response) {
				out[0] = response;
			}

			@Override
			public void onServiceFail(String error) {
				out[0] = error;
			}
		});
		// Waits until either callback has set a value, so an error message comes back the same way
		// as a response.
		await(() -> out[0] != null);
		return out[0];
	}

	@Test
	public void multiPickerReturnsThePicks() throws IOException {
		String a = pictures(), b = a.replace("a.png", "b.png");
		Activity multi = Robolectric.buildActivity(ImageMultiListActivity.class).setup().get();
		GridView g = grid(multi);
		assertEquals(2, g.getCount());
		// Tapping b.png's cell before a.png's sets the selection order, which the result list
		// keeps as [b, a].
		g.getAdapter().getView(1, null, g).findViewById(R.id.id_item_image).performClick();
		g.getAdapter().getView(0, null, g).findViewById(R.id.id_item_image).performClick();
		multi.findViewById(R.id.submitTv).performClick();
		assertEquals(Arrays.asList(b, a), shadowOf(multi).getResultIntent().getStringArrayListExtra("multiImagePath"));
	}

	@Test
	public void teacherWritesWithPhotoReadsItInBothSecondScreensAndDeletesIt() throws IOException {
		pictures();
		Backend.login("13800000002", "222222");
		// Index 1 is the teacher's second class.
		App.user.setDefaultClass(App.user.getClasses().get(1));
		NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView cls = tab(a, 0);
		a.findViewById(R.id.tab_mingpian).performClick();
		ListView school = tab(a, 1);
		await(() -> titles(school).contains("元旦放假通知"));
		// The +1 skips the list's header row.
		click(school, titles(school).indexOf("元旦放假通知") + 1);
		NoticeDetailActivity2 s = Robolectric.buildActivity(NoticeDetailActivity2.class, shadowOf(a).getNextStartedActivity()).setup().get();
		await(() -> text(s, R.id.noticeTitleTv).equals("标题:元旦放假通知"));
		assertEquals(View.INVISIBLE, s.findViewById(R.id.phoneIV).getVisibility());
		// Switches back to the class tab so the reload with the new notice is seen there.
		a.findViewById(R.id.tab_chengxin).performClick();

		a.findViewById(R.id.rightTV).performClick();
		// Kept so WriteNoticeActivity2's result can be handed back to the list once sending is
		// done.
		Intent write = shadowOf(a).getNextStartedActivity();
		WriteNoticeActivity2 w = Robolectric.buildActivity(WriteNoticeActivity2.class).setup().get();
		// An empty form is refused on the title first.
		assertEquals("请填写标题", toast(() -> w.findViewById(R.id.send).performClick()));
		((EditText) w.findViewById(R.id.titleEt)).setText("班会通知");
		((EditText) w.findViewById(R.id.contentEt)).setText("周一下午开班会。");
		w.findViewById(R.id.destLayout).performClick();
		// Row 1 of the audience dialog is the second class, shown next in destTv.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
		assertEquals("一年级(2)班", text(w, R.id.destTv));
		w.findViewById(R.id.addFile).performClick();
		pick(w, 0);
		// The attachment label lists the picked picture once it has been handled.
		await(() -> text(w, R.id.extraFileTv).equals("附件: image1,"));
		w.findViewById(R.id.send).performClick();
		await(w::isFinishing);
		// Returning RESULT_OK to NoticeActivity lets the class list reload with the new notice at
		// data index 0.
		shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
		await(() -> titles(cls).indexOf("班会通知") == 0);
		assertFalse(titles(cls).contains("秋游安排"));

		// Position 1 is data row 0, the new notice.
		click(cls, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		NoticeDetailActivity2 d = Robolectric.buildActivity(NoticeDetailActivity2.class, open).setup().get();
		await(() -> text(d, R.id.noticeTitleTv).equals("标题:班会通知"));
		assertEquals("来自:一年级(2)班  张老师", text(d, R.id.fromTv));
		ViewGroup content = (ViewGroup) d.findViewById(R.id.contentView);
		// The last child of contentView is the attached picture; tapping it opens PictrueActivity
		// with one path.
		content.getChildAt(content.getChildCount() - 1).performClick();
		Intent photo = shadowOf(d).getNextStartedActivity();
		assertEquals(PictrueActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(1, photo.getStringArrayListExtra("array").size());
		d.findViewById(R.id.msgIV).performClick();
		assertEquals("smsto:13800000002", shadowOf(d).getNextStartedActivity().getData().toString());
		d.findViewById(R.id.phoneIV).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(d).getNextStartedActivity().getAction());
		// The sender's phone is set to a short value on the server, a second detail screen opened
		// from the same intent loads it, and the server value is restored before the tap, so only
		// this screen holds the invalid number.
		server.Account.userById("2").addProperty("phone", "138");
		NoticeDetailActivity2 bad = Robolectric.buildActivity(NoticeDetailActivity2.class, open).setup().get();
		await(() -> text(bad, R.id.fromTv).length() > 0);
		server.Account.userById("2").addProperty("phone", "13800000002");
		assertEquals("号码无效", toast(() -> bad.findViewById(R.id.phoneIV).performClick()));

		// the swipe menu's "删除" (a teacher's, on the class tab), confirmed
		((ViewGroup) cls.getAdapter().getView(1, null, cls).getTag()).getChildAt(1).performClick();
		// Position 0 is the header; its text is cleared so that its refill marks the reload after
		// the confirmed delete.
		TextView head = (TextView) cls.getAdapter().getView(0, null, cls);
		head.setText("");
		assertEquals("操作成功", toast(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sureView).performClick()));
		await(() -> head.getText().length() > 0);
		assertFalse(titles(cls).contains("班会通知"));
	}

	@Test
	public void tabsOutliveARotationAndStopOnARefusedPage() {
		Backend.login("13800000002", "222222");
		ActivityController<NoticeActivity> c = Robolectric.buildActivity(NoticeActivity.class).setup();
		c.get().findViewById(R.id.tab_mingpian).performClick();
		// recreate rebuilds the activity as a rotation would, after the school tab was shown.
		NoticeActivity a = c.recreate().get();
		a.getSupportFragmentManager().executePendingTransactions();
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.main_content);
		// After recreation there are still exactly two tab views, and the second is hidden.
		assertEquals(2, tabs.getChildCount());
		assertEquals(View.GONE, tabs.getChildAt(1).getVisibility());
		// Each tab's list must stop loading when its next page is refused.
		MessageTest.refusedLoadMore(tab(a, 0), "13800000002", "222222");
		a.findViewById(R.id.tab_mingpian).performClick();
		MessageTest.refusedLoadMore(tab(a, 1), "13800000002", "222222");
	}

	@Test
	public void principalPicksTheAudienceAgain() {
		Backend.login("13800000003", "333333");
		WriteNoticeActivity2 w = Robolectric.buildActivity(WriteNoticeActivity2.class).setup().get();
		// A principal starts with 所有老师 as the audience; row 1 of the dialog switches it to 所有学生.
		assertEquals("所有老师", text(w, R.id.destTv));
		w.findViewById(R.id.destLayout).performClick();
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
		assertEquals("所有学生", text(w, R.id.destTv));
		w.findViewById(R.id.destLayout).performClick();
		// Reopening the dialog keeps row 1 checked.
		assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
	}

	@Test
	public void leaveReplyPublishesHomeworkToTheChosenClassWithAPickedImage() throws IOException {
		pictures();
		Backend.login("13800000002", "222222");
		// With no default class the screen makes the teacher pick one from middleSelLayout.
		App.user.setDefaultClass(null);
		LeaveReplyActivity p = Robolectric.buildActivity(LeaveReplyActivity.class).setup().get();
		p.findViewById(2131427713).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.middleSelLayout).getVisibility());
		button(p.findViewById(R.id.middleSelLayout), "一年级(2)班").performClick();
		assertEquals("布置给:一年级(2)班", text(p, R.id.publishDestationTv));
		((EditText) p.findViewById(R.id.contentEt)).setText("背诵第三课。");
		// Cell 0 of the strip opens the add-picture sheet; each pick is uploaded and logged under
		// tag school with its count.
		click((AdapterView<?>) p.findViewById(R.id.imageGallery), 0);
		pick(p, 1);
		await(() -> ShadowLog.getLogsForTag("school").stream().anyMatch(l -> l.msg.equals("上传1图成功")));
		// a second picture, uploaded and then removed, is not published
		click((AdapterView<?>) p.findViewById(R.id.imageGallery), 1);
		pick(p, 0);
		await(() -> ShadowLog.getLogsForTag("school").stream().anyMatch(l -> l.msg.equals("上传2图成功")));
		// Tapping cell 1, the second picture, and confirming removes it, so the detail below lists
		// one file.
		click((AdapterView<?>) p.findViewById(R.id.imageGallery), 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals("布置作业成功", toast(() -> p.findViewById(R.id.rightLayout2).performClick()));
		assertTrue(p.isFinishing());

		// Reads back the newest homework through the app's own client, then its detail by nid.
		Homework h = GsonUtils.fromJson(call(r -> ApiService.getHomework(p, "12", "1", r)), HomeworkResult.class).getData().get(0);
		String detail = call(r -> ApiService.getHomeworkDetail(p, h.getNid(), r));
		assertEquals("背诵第三课。", GsonUtils.fromJson(detail, HomeworkDetailResult.class).getData().getContent());
		assertEquals(1, GsonUtils.fromJson(detail, HomeworkDetailResult.class).getData().getFiles().size());
		// Deletes the published homework from the server after the checks.
		call(r -> ApiService.homeworkDelete(p, h.getNid(), "1", r));
		LeaveReplyActivity back = Robolectric.buildActivity(LeaveReplyActivity.class).setup().get();
		back.findViewById(2131427709).performClick();
		assertTrue(back.isFinishing());
	}
}
